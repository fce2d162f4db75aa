package com.drasalor.webservices.common.processes;

import com.drasalor.common.tools.filemanager.FileCache;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.utils.LockController;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class defines a thread that performs clean ups of the given cache
 * directories according to the cache policies. The process will perform
 * the clean up every clearingInterval minutes as long as it is active.
 */
public class FileMgrCacheCleanUpProcess extends Thread
{
	/** Max amount of temporary file sets */
	private static final int MAX_ENTRIES = 300;
	/** A flag indicating whether this process keeps running */
	private boolean active = true;
	/** The interval in which the application will perform the cache clean up */
	private final int clearingInterval = 5;
	/** A map of polices identifying how much data will be stored in the cache */
	private final Map<FileTypes, Integer> cachePolices;
	/** A list of directories where the cache files are stored */
	private final List<File> cacheDirectories;

	/**
	 * Constructor.
	 * @param cacheDirectories : the folders where the cached files are stored
	 * @param cachePolices : how much files are allowed in the cache
	 */
	public FileMgrCacheCleanUpProcess(List<File> cacheDirectories, Map<FileTypes, Integer> cachePolices)
	{
		// An empty list is rejected as well. Otherwise run would loop without ever reaching a
		// sleep.
		if(cacheDirectories == null || cacheDirectories.isEmpty())
		{
			throw new IllegalArgumentException("The parameter cacheDirectories may not be NULL");
		}

		this.cacheDirectories = cacheDirectories;
		// Without policies, every file type falls back to MAX_ENTRIES.
		this.cachePolices = cachePolices != null ? cachePolices : new HashMap<>();
		this.setName("LagoWebServices-FileMgrCacheCleanUpProcess");
	}

	/**
	 * Executes the clean up process asynchronously
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		while (this.isActive())
		{
			for(File cacheDirectory : cacheDirectories)
			{
				LockController lock = LockController.getLockController(cacheDirectory.getAbsolutePath());
				// The lock is held for the whole policy check and is released in finally even when
				// the check throws.
				lock.getLock().lock();
				try
				{
					final FileCache cache = new FileCache(cacheDirectory);
					for(FileTypes fileType : FileTypes.values())
					{
						Integer maxEntries = this.cachePolices.get(fileType);
						maxEntries = maxEntries != null ? maxEntries : MAX_ENTRIES;
						// The second limit is always one above the first, for example 300 and 301
						// for types without a policy.
						cache.setCachePolicy(fileType.name, maxEntries, maxEntries + 1);
					}

					cache.checkCachePolicies();
				}
				catch (Exception e)
				{
					Logger.APPLICATION.error("Couldn't clean the LFS cache!", e);
				}
				finally
				{
					lock.getLock().unlock();
				}

				try
				{
					// The sleep runs once per directory. With three directories, each one is
					// cleaned every 15 minutes.
					Thread.sleep(this.clearingInterval * 60 * 1000);
				}
				catch (InterruptedException ie)
				{
					// Interruption ends the outer loop only after the remaining directories of
					// this round have been handled.
					this.setActive(false);
				}
				catch (Exception ie)
				{
					Logger.SERVER.error(ie);
				}
			}
		}
	}

	/**
	 * Returns the flag indicating whether this process keeps running.
	 * @return is this process active
	 */
	public boolean isActive()
	{
		return this.active;
	}

	/**
	 * Sets the flag indicating whether this process keeps running
	 * @param active : the actual state
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}
}
