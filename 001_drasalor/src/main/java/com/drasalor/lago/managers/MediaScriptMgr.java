package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.natives.mac.MacFile;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.task.AccessSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Observable;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * manager to execute media scripts
 * 
 */
public class MediaScriptMgr extends Observable
{
	private MediaMgr					mediaMgr				= null;
	private String					user					= null;
	private MediaScriptWorker			worker					= null;
	private Exception				fatalError				= null;
		
	private File					badFolder				= null;
	private File					protFolder				= null;
	
	private String					state					= "";
	
	private int						inactiveFrom			= 0;
	private int						inactiveTo				= 0;
	
	/**
	 * pause interval for folder based script monitoring and script execution
	 */
	private int						pauseSeconds			= 60;
	
	/**
	 * Both stay null until setAccessSerializer is called.
	 */
	private AccessSerializer 		as						= null;
	private String						exName					= null;	
	
	
	/**
	 * constructor
	 * @param mediaMgr	the media manager to use for every script operation
	 * @param user		the acting user
	 * @param badFolder		the bad folder to move failed scripts to
	 * @param protFolder	the protocol folder to store job execution protocols in
	 */
	public MediaScriptMgr(MediaMgr mediaMgr,String user,File badFolder,File protFolder)
	{
		this.mediaMgr	= mediaMgr;
		this.user		= user;
		this.badFolder	= badFolder;
		this.protFolder	= protFolder;
	}
	
	/**
	 * static accessor for resource strings, used within this class
	 * <p>
	 * @param resName	resource name
	 * @return	the internationalized string 
	 */
	private String getRes(String resName)
	{
		// Resource keys are prefixed with the class name, e.g. "cantCopyToBad1" becomes
		// "MediaScriptMgr.cantCopyToBad1".
		return(MediaScriptRes.getString(MediaScriptMgr.class.getSimpleName()+"."+resName));
	}
	
	/**
	 * get the main media manager to use for every operation defined in scripts
	 * <p>
	 * @return	the media manager
	 */
	MediaMgr getMediaMgr()
	{
		return(mediaMgr);
	}
	
	/**
	 * set the pause interval for folder based script executing
	 * any scripts in the script folder are checked every interval seconds
	 * <p>
	 * @param seconds	interval in seconds
	 */
	public void setPauseInterval(int seconds)
	{
		// Zero and negative intervals are rejected.
		if (seconds < 1) {
			throw new IllegalArgumentException("pause inteval must be greater than 0 seconds");
		}
		this.pauseSeconds = seconds;
	}
	
	/**
	 * get the defined pause interval
	 * <p>
	 * @return	pause interval in seconds
	 */
	public int getPauseInterval()
	{
		return(pauseSeconds);
	}
	
	/**
	 * get the acting user
	 * <p>
	 * @return	acting user
	 */
	String getUser()
	{
		return(user);
	}
	
	/**
	 * get the bad folder
	 * <p>
	 * @return	bad folder to move any faulty scripts to
	 */
	File getBadFolder()
	{
		return(badFolder);
	}
	
	/**
	 * get the protocol folder
	 * <p>
	 * @return	protocol folder to store protocol file in for every script execution
	 */
	File getProtFolder()
	{
		return(protFolder);
	}
	
	/**
	 * set an access serializer, every script is executed using this access serializer
	 * to prohibit parallel execution of more than one script
	 * <p>
	 * @param as	the access serializer
	 * @param name		name used as the executors name for any access serializing
	 */
	public void setAccessSerializer(AccessSerializer as,String name)
	{
		this.as = as;
		this.exName = name;
	}
	
	/**
	 * get the access serializer, can be {@code null}
	 * <p>
	 * @return	served access serializer or {@code null}
	 */
	public AccessSerializer getAccessSerializer()
	{
		return(as);
	}
	
	/**
	 * get the executor name, can be {@code null}
	 * <p>
	 * @return executor name or {@code null}
	 */
	public String getExecutorName()
	{
		return(exName);
	}
	
	/**
	 * set the media script inactivity interval, e.g. interval during which no media script may be executed
	 * <p>
	 * @param fromHour	start hour
	 * @param fromMinute	start minute
	 * @param toHour		finish hour	
	 * @param toMinute		finish minute
	 */
	public void setInactive(int fromHour,int fromMinute,int toHour,int toMinute)
	{
		// Stored as seconds since midnight, e.g. 22:30 becomes 22*3600 + 30*60 = 81000. The values
		// are not range-checked.
		this.inactiveFrom = fromHour * 3600 + fromMinute * 60;
		this.inactiveTo   = toHour * 3600 + toMinute * 60;
	}
	
	/**
	 * execute a script
	 * <p>
	 * @param script	file reference to a script file
	 * <p>
	 * @throws ComoException 
	 */
	public void executeScript(File script) throws ComoException
	{
		// Only one worker runs at a time; a call made while one is active is ignored. An earlier
		// fatal error is cleared only when a new worker starts.
		if (worker == null)
		{
			fatalError	= null;
			worker 		= new MediaScriptWorker(this);
			worker.setScript(script);
			// The interval values are passed at start, so later setInactive calls do not reach a
			// running worker.
			worker.setInactivityInterval(inactiveFrom,inactiveTo);
			worker.start();
		}
	}
	
	/**
	 * start monitoring a folder
	 * <p>
	 * @param folder	monitor folder
	 * @throws ComoException 
	 */
	public void startMonitorFolder(File folder) throws ComoException
	{
		if (worker == null)
		{
			fatalError	= null;
			worker 		= new MediaScriptWorker(this);
			worker.setFolder(folder);
			worker.setInactivityInterval(inactiveFrom,inactiveTo);
			worker.start();
		}
	}
	
	/**
	 * stop monitoring, if currently a script monitoring thread is active 
	 */
	public void stopMonitorFolder()
	{
		// This only asks the worker to stop. isExecutingScript stays true until the worker calls
		// done or handleFatalError.
		if (worker != null) {
			worker.stopWorking();
		}
	}
	
	/**
	 * tells, if there is an active script execution running in background
	 * <p>
	 * @return {@code true} if active script execution, {@code false} otherwise
	 */
	public boolean isExecutingScript()
	{
		return(worker != null);
	}
	
	/**
	 * get the fatal error
	 * if there was a fatal error during folder monitoring/script executing, this method
	 * returns it. Otherwise 'null' is returned
	 * <p>
	 * @return 	internal error or {@code null}
	 */
	public Exception getFatalError()
	{
		return(fatalError);
	}
	
	/**
	 * script executing is finished here
	 */
	void done()
	{
		// The worker is cleared before observers are notified, so they already see
		// isExecutingScript as false.
		worker 		= null;
		this.setChanged();
		this.notifyObservers();
	}
	
	/**
	 * script executing finally failed
	 * <p>
	 * @param e	internal error
	 */
	void handleFatalError(Exception e)
	{
		worker 		= null;
		// The error is kept until the next executeScript or startMonitorFolder call.
		fatalError	= e;
		this.setChanged();
		this.notifyObservers();
	}
	
	/**
	 * script manager changes its internal state
	 * <p>
	 * @param newState	new state description
	 */
	void changeState(String newState)
	{
		// setChanged is required, because Observable.notifyObservers does nothing unless the
		// changed flag is set.
		this.state = newState;
		this.setChanged();
		this.notifyObservers();
	}
	
	/**
	 * get the actual internal state of this script manager
	 * <p>
	 * @return actual state desription
	 */
	public String getState()
	{
		return(this.state);
	}
	
	/**
	 * write and log a protocol message
	 * <p>
	 * @param msg message to write to the protocol file
	 */
	void log(String msg)
	{ 
		// Every protocol line also becomes the current state and notifies observers.
		changeState(msg);
		Calendar cal	= Calendar.getInstance();
		int year	= cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the +1.
		int month	= cal.get(Calendar.MONTH)+1;
		int day		= cal.get(Calendar.DAY_OF_MONTH);
		int hour	= cal.get(Calendar.HOUR_OF_DAY);
		int min		= cal.get(Calendar.MINUTE);
		int sec		= cal.get(Calendar.SECOND);
		
		// One protocol file per day, with month and day zero-padded: month 3, day 5 give "-03-05".
		String name = "p"+year+"-"+(month<10?"0":"")+month+"-"+(day<10?"0":"")+day+".txt";
		String time = (hour<10?"0":"")+hour+
					":"+(min<10?"0":"")+min+
					":"+(sec<10?"0":"")+sec+" ";
		
		File logFile = new File(protFolder,name);
		// Append mode, so all lines from the same day go into one file. A write failure is only
		// reported through Debug and is never thrown.
		try (FileWriter fw = new FileWriter(logFile,true)){
			// An empty message writes a bare line separator with no timestamp.
			if (msg.length() > 0) {
				fw.write(time);
			}
			fw.write(msg);
			fw.write(System.getProperty("line.separator"));
			fw.close();
		} catch (IOException ioe) {
			final String message = ExceptionUtils.getStackTrace(ioe);
			Debug.println("can't write to script protocol","APPLICATION",1);
			Debug.println("reason: " + message,"APPLICATION",1);
		}
	}

	/**
	 * write the stack trace of the given throwable into the protocol file
	 * <p>
	 * @param th	throwable/exception to write stacktrace to the protocol file
	 */
	void log(Throwable th)
	{
		log(ExceptionUtils.getStackTrace(th));
	}
	
	/**
	 * move the given file (script) to the bad folder
	 * <p>
	 * @param script	script file to move to the bad folder
	 */
	void moveScriptToBad(File script)
	{
		final File target = new File(badFolder,script.getName());
		// The script is copied, not moved; the source stays in place until removeScript deletes
		// it.
		if (System.getProperty("os.name").startsWith("Mac"))
		{
			try {
				final MacFile macFile = new MacFile(script);
				macFile.copyTo(target);
			} catch (ComoException ce) {
				// A failed copy is logged to the protocol and not thrown.
				log(getRes("cantCopyToBad1")+" "+script.getAbsolutePath()+" "+getRes("cantCopyToBad2"));
				log(ce);
			} 
		} else {
			try {
				FileTools.copy(script,target,false);
			} catch (IOException ioe) {
				log(getRes("cantCopyToBad1")+" "+script.getAbsolutePath()+" "+getRes("cantCopyToBad2"));
				log(ioe);
			}
		}
	}
	
	/**
	 * remove a given script file
	 * <p>
	 * @param script	script file to remove
	 */
	void removeScript(File script)
	{
		// A missing file is not an error; only a failed delete of an existing file is logged.
		if (script.exists() && !script.delete()) {
			log(getRes("cantDelFromScriptFolder1")+" "+script.getAbsolutePath()+" "+getRes("cantDelFromScriptFolder2"));
		}
	}
}
