package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

import java.util.Observable;

/**
 * Handles recreation of media previews for all media elements.
 */
public class FpoPreviewRecreationMgr extends Observable {

	/* ==================================================================== Re/Generator handling */

	/**
	 * Instance to get media elements.
	 */
	private MediaMgr mediaMgr = null;

	/**
	 * The current user.
	 */
	private String user = null;

	/**
	 * The runner to recreate previews, if any.
	 *
	 */
	private FpoPreviewRecreationWorker worker = null;

	/**
	 * The logger, if any.
	 */
	private AssetImportLogger logger;

	/* ==================================================================== Time frame definition */

	/**
	 * Start of the inactivity interval, in seconds of the day.
	 */
	private int inactiveFrom = 0;

	/**
	 * End of the inactivity interval, in seconds of the day.
	 */
	private int inactiveTo = 0;

	// ==================================================================== State handling

	/**
	 * The current state of recreation.
	 */
	private String state = "";

	// ==================================================================== Access serialization

	/**
	 * The current serializer, if any.
	 */
	private AccessSerializer as = null;

	/**
	 * The name of the service using the serializer, if any
	 */
	private String exName = null;

	// ==================================================================== init

	/**
	 * Creates the manager.
	 *
	 * @param mediaMgr The media manager to get media elements.
	 * @param user Current user
	 */
	public FpoPreviewRecreationMgr(
			MediaMgr mediaMgr,
			String   user)
	{
		this.mediaMgr = mediaMgr;
		this.user     = user;
	}

	// ==================================================================== Getters

	/**
	 * Gets the media manager.
	 *
	 * @return The media manager.
	 */
	MediaMgr getMediaMgr() {
		return mediaMgr;
	}

	/**
	 * Gets the username.
	 *
	 * @return the username.
	 */
	String getUser() {
		return user;
	}

	// ==================================================================== Access serialization

	/**
	 * Sets the access serializer for previews recreation to use, if any.
	 *
	 * @param as The access serializer to use, if any.
	 * @param exName The name of the service using the serializer, if any.
	 */
	public void setAccessSerializer(
			AccessSerializer as,
			String exName)
	{
		this.as = as;
		this.exName = exName;
	}

	/**
	 * Gets the access serializer set for previews recreation to use, if any.
	 *
	 * @return The access serializer, or {@code null}.
	 */
	public AccessSerializer getAccessSerializer() {
		return this.as;
	}

	/**
	 * Gets the name of the service using the serializer, if any.
	 *
	 * @return the name of the service using the serializer.
	 */
	public String getExecutorName() {
		return exName;
	}

	// ==================================================================== Define time frame of operation

	/**
	 * Sets the times when NOT to work 
	 * @param fromHour the hour of the day when not to work.
	 * @param fromMinute the minute of the day when not to work.
	 * @param toHour the hour of the day when to allow working again.
	 * @param toMinute the minute of the day when to allow working again.
	 */
	public void setInactive(int fromHour, int fromMinute, int toHour, int toMinute) {
		// Example: setInactive(22, 30, 6, 0) gives inactiveFrom 81000 and inactiveTo 21600.
		// Nothing here checks ranges, or that from comes before to.
		inactiveFrom = fromHour * 3600 + fromMinute * 60;
		inactiveTo = toHour * 3600 + toMinute * 60;
	}

	// ==================================================================== handling de/activation

	/**
	 * Starts the preview recreation, unless it is already running.
	 */
	public void start() throws ComoException {
		// Only one worker runs at a time; calling start while a worker runs does nothing.
		if (worker == null) {
			// The logger is set before the worker exists, so getLogger returns it for the worker's
			// whole run.
			logger = new AssetImportLogger(DataSourceAccessHandler.getSession(getMediaMgr().getSid()), user);
			worker = new FpoPreviewRecreationWorker(this);
			// The interval is handed over only at start, so setInactive calls made after start do
			// not reach the running worker.
			worker.setInactivityInterval(inactiveFrom, inactiveTo);
			worker.start();
		}
	}

	/**
	 * Asks the running worker, if any, to stop.
	 */
	public void stop() {
		if (worker != null) {
			// This only requests a stop. isWorking stays true until the worker calls done().
			worker.stopWorking();
		}
	}

	// ============================================================================================

	/**
	 * @return true if a preview generator is currently running.
	 */
	public boolean isWorking() {
		// True from start until done(), even after stop has been requested.
		return worker != null;
	}

	/**
	 * Called by worker upon job finish.
	 */
	void done() {
		// The worker is cleared before observers are notified, so they see isWorking() as false
		// and may call start again.
		worker = null;
		// Without setChanged, Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers();
		// The logger is cleared only after notification, so observers can still read it.
		if (worker == null) {
			logger = null;
		}
	}

	/**
	 * Sets the current state and notifies observers.
	 * @param newState the new state.
	 */
	void changeState(String newState) {
		state = newState;
		setChanged();
		notifyObservers();
	}

	/**
	 * Gets the current recreation state
	 *
	 * @return The current state.
	 */
	public String getState() {
		return state;
	}

	// ==================================================================== Getters, Setters

	/**
	 * Gets the logger active in recreation.
	 *
	 * @return The logger.
	 */
	public AssetImportLogger getLogger() {
		return logger;
	}
}
