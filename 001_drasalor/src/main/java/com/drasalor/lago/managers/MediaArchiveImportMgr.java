package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

import java.util.Observable;

public class MediaArchiveImportMgr extends Observable {

	public MediaArchiveImportMgr(MediaMgr mediaMgr, String user) {
		super();
		this.mediaMgr = mediaMgr;
		this.user = user;
	}

	MediaMgr getMediaMgr() {
		return mediaMgr;
	}

	String getUser() {
		return user;
	}

	private MediaMgr mediaMgr = null;
	private String user = null;
	private MediaArchiveImportWorker worker = null;
	private AssetImportLogger logger;

	private int inactiveFrom = 0; // database times in seconds counted from 00:00 (midnight)
	private int inactiveTo = 0; // --"--
	private Exception fatalError = null;

	/*
	 * current archive import state
	 */
	private String state = "";

	/**
	 * Sets the interval from and to where no archive import runs. Database times are converted in a number of seconds
	 * counted from midnight (00:00).
	 * 
	 * @param fromHour
	 * @param fromMinute
	 * @param toHour
	 * @param toMinute
	 */
	public void setInactive(final int fromHour, final int fromMinute, final int toHour, final int toMinute) {
		// No range check is made. Example: 22:30 gives 22*3600 + 30*60 = 81000.
		this.inactiveFrom = fromHour * 3600 + fromMinute * 60;
		this.inactiveTo = toHour * 3600 + toMinute * 60;
	}

	/**
	 * Start the Archive import process.
	 * 
	 * @throws ComoException
	 */
	public void startMediaArchiveImportProcess() throws ComoException {

		// A start while a worker exists is ignored. Each new run gets a fresh logger and a cleared
		// fatalError.
		if (this.worker == null) {
			this.logger = new AssetImportLogger(DataSourceAccessHandler.getSession(this.getMediaMgr().getSid()),
					this.user);
			this.fatalError = null;
			this.worker = new MediaArchiveImportWorker(this);
			// The ints are passed by value, so setInactive calls made during a run do not reach
			// the running worker.
			this.worker.setInactivityInterval(this.inactiveFrom, this.inactiveTo);
			this.worker.start();
		}
	}

	/**
	 * Attempts to stop the Archive import process.
	 */
	public void stopMediaArchiveImportProcess() {
		if (this.worker != null) {
			// This only requests a stop. worker stays set, and isWorking true, until the worker
			// calls done().
			this.worker.stopWorking();
		}
	}

	/**
	 * 
	 * @return true if the worker thread is running
	 */
	public boolean isWorking() {
		return this.worker != null;
	}

	/**
	 * Used by worker to report a finished synchronization
	 */
	void done() {
		// worker is cleared before observers are notified, so they already see isWorking false.
		// logger is cleared only afterwards, so they can still read the run's log.
		this.worker = null;
		this.setChanged();
		this.notifyObservers();
		this.logger = null;
	}

	void changeState(String newState) {
		this.state = newState;
		// Without setChanged, notifyObservers does nothing.
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * 
	 * @return the current state
	 */
	public String getState() {
		return this.state;
	}

	public AssetImportLogger getLogger() {
		return this.logger;
	}
}
