package com.drasalor.maintenance.service.replicator.store;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;
import com.drasalor.common.tools.lfs3.LFSClient;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wraps one LFSClient built from the connection settings passed to the constructor.
 */
public class LFSHelper
{

	/**
	 * Subfolder where the lfs files (from volumes) are located
	 */
	private static final String LFSFILES_SUBDIRECTORY = "lfsfiles";

	private SQLAccess sqlAccess;

	private final CMDb db;
	
	private final String user;
	
	private final String password;
	
	private final String url;
	
	private final String linkUrl;
	
	private LFSClient lfsClient;
	
	int networkConnectionTimeout = 0;
	
	private static final Logger logger = LogManager.getLogger(LFSHelper.class.getName());
	
	/**
	 * show the progress of transferring a specific file
	 */
	public static class LFSFileReadProgress implements ILFSTransferProgressListener
	{
		private long startTime = 0;
		private final long secondsToWait;
	
		public LFSFileReadProgress(long secondsToWait)
		{
			startTime = Calendar.getInstance().getTimeInMillis();
			this.secondsToWait = secondsToWait;
		}
	
		@Override
		public boolean setProgress(long bytesTransferred, long bytesTotal, boolean serverServer)
		{
			boolean skip = false;
			
			// Skips only while nothing has arrived. With secondsToWait 30, a transfer still at
			// zero bytes after 30000 ms is skipped; once any byte arrives it never is. The clock
			// starts in the constructor, so create the listener right before the transfer.
			if (bytesTransferred == 0 && Calendar.getInstance().getTimeInMillis() > (startTime + (secondsToWait * 1000)))
			{
				skip = true;
			}
			return skip;
		}
	
		@Override
		public void done()
		{
		}
	}
	
	/**
	 * Creates a new LFSHelper
	 */
	public LFSHelper(final CMDb db, final SQLAccess sqlAccess, final String user, final String password, final String url, final String linkUrl, final int timeOutInMillis)
	{
		this.db = db;
		this.sqlAccess = sqlAccess;
		this.user = user;
		this.password = password;
		this.url = url;
		this.linkUrl = linkUrl;
		this.networkConnectionTimeout = timeOutInMillis;
		createLFSClient();
	}
	
	public void createLFSClient()
	{
		final String retUrl = (!url.startsWith("http://") && !url.startsWith("https://")) ? "http://" + url : url;
		
		this.lfsClient = new LFSClient();
		
		// set the lfs url depending on whether we only have a url to the server or also a url to a link
		if(linkUrl != null && !linkUrl.isEmpty())
		{
			lfsClient.setServletAndLink(retUrl, user, password, linkUrl);
		}
		else
		{
			lfsClient.setServlet(retUrl, user, password);
		}
		
		// Timeout in milliseconds as given to the constructor. Calling this method again replaces
		// the client with one built from the same settings.
		lfsClient.setNetworkTimeout(networkConnectionTimeout);
	}
	
	public void cleanVolumes()
	{
		lfsClient.cleanVolumes();
	}	

	/**
	 * checks whether the connection to the LFS server is ok.
	 * 
	 * @return true on success
	 * @throws ComoException on error
	 */
	public boolean checkConnection() throws ComoException
	{
		int error = this.lfsClient.exist(1, FileTypes.TYPE_AUXIL.name, false, new int[1]);
		// every result other than the error codes 8 and -1 counts as a working connection
		if(error != 8 && error != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private String calculateApproxTime(long totalSize, long alreadyFinishedSize, long spentTime)
	{
		// Remaining time scaled from progress: total 100, finished 25, spent 10000 ms gives (4 *
		// 10000 - 10000) / 1000 = 30, printed as "30 seconds". Results below one second count as
		// 1. Seconds are printed only when hours and minutes are both 0.
		final int result = (int) ((((double)totalSize / alreadyFinishedSize) * spentTime) - spentTime) / 1000;
		final StringBuilder retValue = new StringBuilder();
		
		final int seconds = Math.max(1, result);
		final int hours = seconds / 3600;
		final int minutes = (seconds % 3600) / 60;
		final int seconds2 = (seconds % 3600) % 60;
		
		if (hours > 0)
		{
			retValue.append(hours);
			retValue.append(" hours ");
		}
		
		if (minutes > 0)
		{
			retValue.append(minutes);
			retValue.append(" minutes");
		}
		
		if (hours == 0 && minutes == 0)
		{
			retValue.append(seconds2);
			retValue.append(" seconds");
		}
		
		return retValue.toString();
	}
}
