package com.drasalor.lfs3.servlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manage read- and write- locks of files.
 * To prevent concurrent access to one single file,
 * and avoid simultaneous deletion and fetching, for example, we maintain a lock.
 * Of course, access to the lock must be synchronized, in order to avoid
 * concurrent lock creation of the same file.
 * <p>
 * The lock manager allows multiple concurrent read locks,
 * but only one write lock.
 */
public class LFSLockMgr {

	/** Describe the server that this lock manager relates to. */
	LFSServer _server = null;

	/** The write access locks that are currently held */
	private Hashtable<String, Integer> _writeLocks;

	/** The read access locks that are currently held */
	private Hashtable<String, Integer> _readLocks;

	/** How many times to try to acquire a lock (at most) */
	private int _tryCount = 1;

	/** How many seconds to wait between try counts */
	private int _retryInterval = 3;

	/** Constructor does not acquire a lock - do this separately. */
	LFSLockMgr(LFSServer server, int tryCount, int retryInterval)
	{
		_server = server;
		_writeLocks = new Hashtable<>();
		_readLocks = new Hashtable<>();
		_tryCount = tryCount;
		_retryInterval = retryInterval;
	}


	/**
	 * Try to acquire a read- or write- lock on the given file.
	 * It will try _tryCount times to acquire the lock,
	 * waiting _retryInterval seconds between the tries.
	 * If successful we return a new LFSLock object, otherwise we return null.
	 */
	public LFSLock acquireLock(String filename,
										boolean bWriteAccess)
	{
		LFSLock lock = null;
		// With a try count of 0 or less no attempt is made and null is returned.
		int tryCount = _tryCount;
		StringBuffer lockDescr = new StringBuffer();
		if (bWriteAccess) {
			lockDescr.append(" write");
		} else {
			lockDescr.append(" read");
		}
		lockDescr.append(" access lock for "+filename);

		while (tryCount > 0) {
			_server.getLogger().log(3,
							"try " + (_tryCount - tryCount + 1) + " of " + _tryCount + " to acquire" + lockDescr);
			tryCount--;

			// we synchronize the whole acquiring process
			// to avoid problems with concurrency for lock creation
			// when two threads want to create a lock at the same time.
			synchronized(this) {
				// lock hashtables
				if (bWriteAccess) {
					// A write lock is granted only when the file has neither a write lock nor any
					// read lock. Its stored count is always 1.
					Object entry = _writeLocks.get(filename);
					if (entry == null) {
						entry = _readLocks.get(filename);
						if (entry == null) {
							lock = new LFSLock(filename, bWriteAccess);
							_writeLocks.put(filename, 1);
							tryCount = 0;
						}
					}
				} else {
					// Read locks are granted whenever there is no write lock, and each one raises
					// the file's reader count.
					Object entry = _writeLocks.get(filename);
					if (entry == null) {
						int readCount = 0;
						entry = _readLocks.get(filename);
						if (entry != null) {
							readCount = ((Integer) entry).intValue();
						}
						readCount++;
						_readLocks.put(filename, readCount);
						lock = new LFSLock(filename, bWriteAccess);
						tryCount = 0;
					}
				}
			} // end of synchronized
			// end of lock hashtables

			// try to sleep after a not successful try
			if (lock == null && tryCount > 0) {
				_server.getLogger().log(3,
							"failed to acquire" + lockDescr + " : put thread to sleep");
				try {
					// An interrupt is only logged and then the next attempt follows, so
					// interrupting does not shorten the retry sequence.
					Thread.sleep(_retryInterval * 1000);
				} catch (InterruptedException e) {
					_server.getLogger().log(3,
								"encountered exception when trying to put current thread to sleep");
					_server.getLogger().log(3, e);
				}
			} else {
				if (lock == null) {
					_server.getLogger().log(3,
							"failed to acquire" + lockDescr);
				} else {
					_server.getLogger().log(3,
						"successfully acquired" + lockDescr);
				}
			}
		}
		return lock;
	}

	/** Release the given lock. */
	public synchronized void releaseLock(LFSLock lock)
	{
		// A null result from a failed acquireLock can be passed here without effect.
		if (lock == null) {
			return;
		}

		// A write lock is removed by filename alone, and the holder is not checked.
		if (lock.getWriteAccess() == true) {
			_writeLocks.remove(lock.getFilename());
			_server.getLogger().log(3,
					"removed write access lock for " + lock.getFilename());
		} else {
			Integer entry =	_readLocks.get(lock.getFilename());
			if (entry != null) {
				int readCount = entry;
				if (readCount > 0) {
					// The entry is removed when the count reaches zero, so a write lock can be
					// acquired again and dump() no longer lists the file.
					if (--readCount > 0) {
						_readLocks.put(lock.getFilename(), readCount);
					} else {
						_readLocks.remove(lock.getFilename());
					}
					_server.getLogger().log(3,
							"removed read access lock for " + lock.getFilename());
				}
			}
		}
	}

	/**
	 * Return a hashtable that maps file names to their number of write access locks.<br>
	 * This method returns a copy of the hashtable of locks, hence changing the
	 * contents of the hashtable will not affect the lock manager's list of locks.
	 */
	public Hashtable<String, Integer> getWriteLocks()
	{
		Hashtable<String, Integer> result = new Hashtable<>();
		result.putAll(_writeLocks);
		return result;
	}

	/**
	 * Return a hashtable that maps file names to their number of read access locks.<br>
	 * This method returns a copy of the hashtable of locks, hence changing the
	 * contents of the hashtable will not affect the lock manager's list of locks.
	 */
	public Hashtable<String, Integer> getReadLocks()
	{
		Hashtable<String, Integer> result = new Hashtable<>();
		result.putAll(_readLocks);
		return result;
	}

	/**
	 *  Dump lock manager contents into a list of strings, one line per lock entry.
	 */
	public Vector<String> dump()
	{
		Enumeration<String> e;
		String fileName;
		Vector<String> lockList = new Vector<>();

		lockList.add("LockManager status:");

		// write locks
		e = _writeLocks.keys();
		if (!e.hasMoreElements()) {
			lockList.add("(no write access locks)");
		}
		while (e.hasMoreElements()) {
			fileName = e.nextElement();
			lockList.add(fileName + " " +
					_writeLocks.get(fileName).intValue() +
					" write access locks");
		}

		// read locks
		e = _readLocks.keys();
		if (!e.hasMoreElements()) {
			lockList.add("(no read access locks)");
		}
		while (e.hasMoreElements()) {
			fileName = e.nextElement();
			lockList.add(fileName + " " +
					_readLocks.get(fileName).intValue() +
					" read access locks");
		}
		return lockList;
	}
}
