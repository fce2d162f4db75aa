package com.drasalor.lago.managers;

import com.drasalor.lago.model.datasets.BldKeyObj;

/**
 * This is the thread that executes Media imports.
 */


public class MediaImportThread extends Thread {
	
	
	private MediaMgr mediaMgr = null;               // media manager
	private MediaMgr.ImportData iData = null;       // data of medium to import
	private boolean isImportAsVariant = false;      // true, if wortking on variante
	private BldKeyObj newKey = null;                // resulting key of created medium
	private Throwable t = null;                     // caught exception
	
	
	/**
	 * Constructs a new MediaImportThread to perform
	 * a medium import.
	 *
	 * @param mediaMgr MediaMgr object.<br>
	 *        iData Description of the import to perform.<br>
	 *        isImportAsVariant True, if medium should be imported as variant
	 */
	public MediaImportThread(MediaMgr mediaMgr, MediaMgr.ImportData iData, 
	                            boolean isImportAsVariant)
	{
		this.mediaMgr = mediaMgr;
		this.iData = iData;
		this.isImportAsVariant = isImportAsVariant;
		this.setName("MediaImportThread");
	}
	
	
	
	/**
	 * Executes the thread.
	 */
	public void run (){
		// Any Throwable, including errors, is kept rather than propagated. The caller reads it
		// through getThrowable after the thread ends.
		try {
			this.newKey = this.mediaMgr.importMediumImpl(this.iData, this.isImportAsVariant);
		} catch(Throwable t) {
			this.t = t;
		}
	}
	
	
	
	/**
	 * Returns a caught exception.
	 *
	 * @return Throwable.
	 */
	public Throwable getThrowable () {
		return this.t;
	}
	
	
	
	
	/**
	 * Returns the key of the new created medium.
	 * Is called, after this.run() is completed.
	 *
 	 * @return BldKeyObj.
	 */
	public BldKeyObj getNewKey () {
		// This is null when the import threw or run has not completed, so check getThrowable
		// first.
		return this.newKey;
	}
	
	
	
	
	
}
