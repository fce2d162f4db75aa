package com.drasalor.common.tools.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgBroadcaster;
import com.drasalor.common.tools.message.IMsgListener;

/**
 * Cached items by id (a key given to get or evict stands for the item with its id). With a
 * capacity, the least recently used items are dropped. Messages sent to the cache go to its
 * listeners, which evict what a change makes stale.
 */
public class Cache implements IMsgBroadcaster {

	/** Decides which items an eviction removes. */
	public interface IEvict {
		boolean mayEvict(ICacheable item);
	}

	private final int capacity;
	private final Map<Object, ICacheable> items;
	private final List<IMsgListener> listeners = new ArrayList<>();
	private final java.util.Set<Object> notAvailable = new java.util.HashSet<>();
	private final Map<Object, Long> putTimes = new java.util.HashMap<>();

	public Cache() {
		this(0);
	}

	/** A cache of at most capacity items; 0 is unlimited. */
	public Cache(int capacity) {
		this.capacity = capacity;
		this.items = new LinkedHashMap<>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, ICacheable> eldest) {
				boolean drop = Cache.this.capacity > 0 && size() > Cache.this.capacity;
				if (drop) {
					putTimes.remove(eldest.getKey());
				}
				return drop;
			}
		};
	}

	private static Object idOf(Object key) {
		return key instanceof ICacheable c ? c.getId() : key;
	}

	public synchronized void put(ICacheable... newItems) {
		for (ICacheable item : newItems) {
			if (item != null) {
				items.put(item.getId(), item);
				putTimes.put(item.getId(), System.currentTimeMillis());
				notAvailable.remove(item.getId());
			}
		}
	}

	public synchronized void put(java.util.Collection<? extends ICacheable> newItems) {
		put(newItems.toArray(new ICacheable[0]));
	}

	/** Remembers that the key has no data in the database. */
	public synchronized void putDataNotAvail(Object key) {
		notAvailable.add(idOf(key));
	}

	/** True if putDataNotAvail was called for the key (and it was not put or evicted since). */
	public synchronized boolean isMarkedAsNotAvail(Object key) {
		return notAvailable.contains(idOf(key));
	}

	/** The item with the id (or the id of the key), or null. */
	public synchronized ICacheable get(Object key) {
		Object id = idOf(key);
		ICacheable item = items.get(id);
		if (item != null && item.getMaxLifeTime() > 0 && System.currentTimeMillis() - putTimes.get(id) > item.getMaxLifeTime()) {
			evict(id);
			return null;
		}
		return item;
	}

	/** Removes the item with the id (or the id of the key or item); returns it or null. */
	public synchronized ICacheable evict(Object key) {
		notAvailable.remove(idOf(key));
		putTimes.remove(idOf(key));
		return items.remove(idOf(key));
	}

	/** Removes every item the evicter selects. */
	public synchronized void evict(IEvict evicter) {
		for (Iterator<ICacheable> it = items.values().iterator(); it.hasNext();) {
			if (evicter.mayEvict(it.next())) {
				it.remove();
			}
		}
	}

	public synchronized void clear() {
		items.clear();
		putTimes.clear();
		notAvailable.clear();
	}

	@Override
	public void addListener(IMsgListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	@Override
	public void send(IMsg message) {
		List<IMsgListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<>(listeners);
		}
		for (IMsgListener listener : copy) {
			listener.receive(message);
		}
	}

	public void send(IMsg[] messages) {
		for (IMsg message : messages) {
			send(message);
		}
	}
}
