package com.drasalor.lago.globalmessagedistributor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Receives and sends global messages. Listeners register for a
 * message class and are notified about every distributed message
 * of exactly that class.
 * 
 */
public class GlobalMessageDistributor {
	
	/**
	 * All listener mapped by message type.
	 */
	private final ConcurrentMap<Class<?>, ConcurrentMap<IGlobalMessageListener,IGlobalMessageListener>> listeners = new ConcurrentHashMap<Class<?>, ConcurrentMap<IGlobalMessageListener,IGlobalMessageListener>>();

	/**
	 * Adds a listener. Listeners will be notified in no special order if they registered for this type.
	 * 
	 * @param messageClass the message class the listener registers for
	 * @param listener the listener to add
	 * @param removePreviouslyInstances whether listeners of the same class registered before are removed
	 */
	public void addListener(final Class<?> messageClass, final IGlobalMessageListener listener, boolean removePreviouslyInstances){
		// add the message class to the listeners map if not present 
		if(!listeners.containsKey(messageClass)){
			// Creates the per-class listener map on first registration. Each listener is its own
			// value, so the map serves as a set and a duplicate add has no effect.
			listeners.put(messageClass, new ConcurrentHashMap<IGlobalMessageListener, IGlobalMessageListener>());
		}

		// remove objects of the same listener class
		List<IGlobalMessageListener> toRemove = new ArrayList<IGlobalMessageListener>();
		// Matches the exact runtime class, so listeners of a subclass or superclass stay
		// registered.
		if(removePreviouslyInstances){
			for(IGlobalMessageListener lst : listeners.get(messageClass).keySet()){
				if(lst.getClass() ==  listener.getClass()){
					toRemove.add(lst);
				}
			}
		}
		// Removal comes before the put, so the new listener stays registered even if it was among
		// those removed.
		for(IGlobalMessageListener lst : toRemove){
			listeners.get(messageClass).remove(lst);
		}

		// add the listener to the messageClass
		listeners.get(messageClass).put(listener, listener);
	}
	
	/**
	 * Removes a listener.
	 * @param messageClass the message class the listener was registered for
	 * @param listener the listener to remove
	 */
	public void removeListener(final Class<?> messageClass, final IGlobalMessageListener listener){
		// A null argument or an unknown class is ignored. The entry for the class is kept even
		// when its map becomes empty.
		if(messageClass!=null && listener!=null && listeners.containsKey(messageClass)){
			listeners.get(messageClass).remove(listener);
		}
	}
	
	/**
	 * Distributes a global message to all listeners registered for the
	 * exact class of the message. Exceptions thrown by listeners are ignored.
	 * @param message the message to distribute
	 */
	public void distribute(final IGlobalMessageListener.IGlobalMessage message){
		// Only listeners of the message's exact runtime class are notified, not those of its
		// supertypes. Listeners run one after another on the calling thread. Listeners added or
		// removed meanwhile may or may not be notified.
		if(message!=null && listeners.containsKey(message.getClass())){
			for(final IGlobalMessageListener listener : listeners.get(message.getClass()).keySet()){
				try{
					// Catching Exception keeps one failing listener from stopping the rest. Errors
					// are not caught and end the loop.
					listener.globalMessageNotification(message);
				}catch (Exception e) {
				}
			}
		}
	}
}
