package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.task.AccessSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Observable;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Holds at most one import worker. Observers are notified on every state change and again when the
 * worker finishes.
 */
public class MediaImportJobMgr extends Observable {
	
	
	
	
	
	
	private MediaMgr mediaMgr = null;
	private FileMgr fileMgr = null;
	private String user = null;
	private MediaImportJobWorker worker = null;
	private File protFolder = null;
	private int inactiveFrom = 0;  // seconds
	private int inactiveTo = 0;    // seconds
	private String state = "";
	private AccessSerializer as = null;
	private String exName = null;
	private int pauseSeconds = 60;
	
	

	/**
	 * Constructs a new MediaImportJobMgr.
	 *
	 * @param mediaMgr MediaMgr instance to use.<br> 
	 *        fileMgr FileMgr instance to use<br>
	 *        user User name
	 *        protFolder Logging folder
	 */
	public MediaImportJobMgr(MediaMgr mediaMgr, FileMgr fileMgr, 
                             String user, File protFolder, int pauseSeconds) {
		this.mediaMgr = mediaMgr;
		this.fileMgr = fileMgr;
		this.user = user;
		this.protFolder = protFolder;
		this.pauseSeconds = pauseSeconds;
	}
	
	
	public FileMgr getFileMgr() {
		return this.fileMgr;
	}
	
	
	/**
	 * Rejects zero and negative values. The constructor does not apply this check.
	 */
	public void setPauseInterval (int seconds) {
		if (seconds < 1) {
			throw new IllegalArgumentException (
				"pause inteval must be greater than 0 seconds");
		}
		this.pauseSeconds = seconds;
	}
	
	
	public int getPauseInterval () {
		return this.pauseSeconds;
	}
	
	
	/**
	 * Returns the MediaMgr instance.
	 *
	 * @return MediaMgr.
	 */
	public MediaMgr getMediaMgr() {
		return this.mediaMgr;
	}
	
	/**
	 * Returns the user name to the current jobs.
	 *
	 * @return User name.
	 */
	public String getUser() {
		return this.user;
	}
	
	
	/**
	 * Returns the logging folder.
	 *
	 * @return File object.
	 */
	public File getProtFolder() {
		return this.protFolder;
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
	 * Stores the inactive window as seconds since midnight, e.g. 22:30 gives 81000 and 6:00 gives
	 * 21600. Inputs are not range-checked. The values reach the worker only in start(), so a later
	 * call does not change a running worker.
	 */
	public void setInactive(int fromHour, int fromMinute, int toHour, int toMinute) {
		this.inactiveFrom = (fromHour * 60 * 60) + (fromMinute * 60);
		this.inactiveTo = (toHour * 60 * 60) + (toMinute * 60);	
	}
	
	
	
	/**
	 * Starts the import.
	 */
	public void start() throws ComoException {
		// A second start while a worker exists does nothing.
		if (this.worker == null) {
			this.worker = new MediaImportJobWorker(this);
			this.worker.setInactivityInterval(this.inactiveFrom, this.inactiveTo);
			this.worker.start();
		}
	}
	
	
	
	
	/**
	 * Stops the import.
	 */
	public void stop() {
		// This only requests termination. The worker field stays set until done() clears it, so
		// isWorking() stays true until the worker has ended.
		if (this.worker != null) {
			this.worker.stopWorking();
		}
	}
	
	
	
	
	// Call back method of the worker thread.
	void done() {
		// Clearing the worker here lets start() create a new one, and observers then see
		// isWorking() as false.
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
	
	
	
	
	
	
	/**
	 * Writes a message to the logging file.
	 *
	 * @param msg Message to write.
	 */
	public void log(String msg) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		// The file is named "p" plus year, month and day, with month and day padded to two digits,
		// so each day gets its own file.
		String name = "p" + year + "-" + (month < 10 ? "0" : "") + month + "-" +
		(day < 10 ? "0" : "") + day + ".txt";
		String time = (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min
		+ ":" + (sec < 10 ? "0" : "") + sec + " ";
		File f = new File(this.protFolder, name);
		// Append mode keeps entries from earlier calls on the same day.
		try (FileWriter fw = new FileWriter(f, true)) {
			// An empty message writes only a line break with no timestamp.
			if (msg.length() > 0) {
				fw.write(time);
			}
			fw.write(msg);
			fw.write(System.getProperty("line.separator"));
			fw.close();
		} catch (IOException e) {
		    String message = ExceptionUtils.getStackTrace(e);
			Debug.println("can't write to import job protocol", "APPLICATION", 1);
			Debug.println("reason: " + message, "APPLICATION", 1);
		}
	}
	
	
	
	public void log(Throwable th) {
		this.log(ExceptionUtils.getStackTrace(th));
	}
	
	
}
