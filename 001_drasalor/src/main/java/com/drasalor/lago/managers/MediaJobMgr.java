package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;

import java.util.Observable;

/**
 * This module manages multimedia Jobs.
 */

public class MediaJobMgr extends Observable {
	
	
	
	
	
	

	private MediaMgr mediaMgr = null;
	private MediaJobWorker worker = null;
	private FileMgr fileMgr = null;
	private String state = "";
	/**
	 * The value is in minutes. 0 switches off resetting of stuck jobs in the worker.
	 */
	private int maxRuntimeMinutes = 0;   // mazimum time media jobs are returned to pending after
	                                     // being grabbed from pending
    private AccessSerializer as = null;
	private String exName = null;
	
	

	/**
	 * Constructs a new MediaJobMgr.
	 *
	 * @param mediaMgr MediaMgr instance to use.<br> 
	 *        fileMgr FileMgr instance to use<br>
	 */
	public MediaJobMgr(MediaMgr mediaMgr, FileMgr fileMgr) {
		this.mediaMgr = mediaMgr;
		this.fileMgr = fileMgr;
	}
	
	
	
	
	public MediaMgr getMediaMgr() {
		return this.mediaMgr;
	}
	
	public FileMgr getFileMgr() {
		return this.fileMgr;
	}
	
	
	
	
	/**
	 * Returns all failed media jobs.
	 *
	 * @return MjbData[].
	 */
	public MjbData[] getFailed() throws ComoException {
		// Each query opens its own statement, and try-with-resources closes it even on failure.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mediaMgr.getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			return tools.getFailed();
		}
	}
	

	
	/**
	 * Returns all pending media jobs.
	 *
	 * @return MjbData[].
	 */
	public MjbData[] getPending() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mediaMgr.getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			return tools.getPending();
		}
	}
	
	
	
	/**
	 * Returns all media jobs in work.
	 *
	 * @return MjbData[].
	 */
	public MjbData[] getInWork() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mediaMgr.getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			return tools.getInWork();
		}
	}
	
	
	
	
	
	/**
     * Sets the access serializer resource and the executor name.
     */
    public void setAccessSerializer(AccessSerializer as, String name)
    {
        this.as = as;
        this.exName = name;
    }
	
	
	
	/**
     * Returns the access serializer resource.
     *
     * @return AccessSerializer.
     */
    public AccessSerializer getAccessSerializer()
    {
        return this.as;
    }
    
    
    
    /**
     * Returns the executor (application) name.
     *
     * @return String.
     */
    public String getExecutorName()
    {
        return this.exName;
    }
	
	
	
	/**
	 * Starts the media job worker.
	 */
	public void start() {
		// Only one worker per manager. A second start while running does nothing.
		if (this.worker == null) {
			this.worker = new MediaJobWorker(this);
			this.worker.start();
		}
	}
	
	
	
	
	
	/**
	 * Stops the media job worker.
	 */
	public void stop() {
		// This only requests termination. isWorking() stays true until the worker calls done().
		if (this.worker != null) {
			this.worker.stopWorking();
		}
	}
	
	
	
	
	// Call back method of the worker thread.
	void done() {
		// Clearing the worker here lets start() create a new one.
		this.worker = null;
		this.setChanged();
		this.notifyObservers();
	}
	
	
	
	
	
	/**
	 * Returns if the module is in 'isWorking' state.
	 *
	 * @return True, if the module is in 'isWorking' state.
	 */
	public boolean isWorking() {
		return this.worker != null;
	}
	
	
	
	public void changeState (String newState) {
		this.state = newState;
		this.setChanged();
		this.notifyObservers();
	}
	
	
	public String getState() {
		return this.state;
	}
	
	
	
	
	public void removeMediaJob(MjbKeyObj key) throws ComoException {
		
		MjbKeyObj[] keys = new MjbKeyObj[] {key};
		MjbData[] dataArr = new MjbData[0];
		
		/*------------------------------------------------*
		 * delete the job data
		 *------------------------------------------------*/
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mediaMgr.getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			dataArr = tools.get(keys);
			// For an unknown key nothing is deleted, but the cache eviction and the DELETED
			// message below still happen.
			if (dataArr.length > 0) {
				
				/*------------------------------------------------*
				 * delete the result file (if exists)
				 *------------------------------------------------*/
				
				try {
					this.fileMgr.delFile(FileTypes.TYPE_MEDJOB.name, key.getMjbkeyi());
				} catch (LFSException e) {
					// LFS error 4 is tolerated here, so a job without a result file can still be
					// removed. Any other LFS error aborts before the row is deleted.
					if (e.getLfsError() != 4) {
						throw e;
					}
				}
				// The row is deleted only after the file step succeeds, so a failed file delete
				// leaves the job row in place.
				tools.delete(key);
			}
		}
		
		// This runs only if nothing above threw, after the statement is closed.
		ManagerCache.getInstance ().evict (key);
		ManagerCache.getInstance ().send (new DataSetMsg (keys, MjbKeyObj.class, DataSetMsg.Type.DELETED));
		
	}
	
	
	
	
	/**
	 * Evicts every key from the cache and then broadcasts a single UPDATED message covering all of
	 * them.
	 */
	public void reset(MjbKeyObj[] keys) throws ComoException {
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mediaMgr.getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			tools.reset(keys);
		}
		
		for (MjbKeyObj key : keys) {
			ManagerCache.getInstance ().evict (key);
		}
		
		ManagerCache.getInstance ().send (new DataSetMsg (keys, MjbKeyObj.class, DataSetMsg.Type.UPDATED));
		
	}
	
	
	
	
	public MjbKeyObj[] getMediaJobs(BldKeyObj[] mediaKeys) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mediaMgr.getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			return tools.getMediaJobs(mediaKeys);
		}
	}
	
	
	
	public void setMaxRuntime (int maxRuntimeMinutes) {
		this.maxRuntimeMinutes = maxRuntimeMinutes;
	}
	
	public int getMaxRuntime () {
		return this.maxRuntimeMinutes;
	}
	
	
	
	
	
	
}
