/*
 * Routes the shared Debug output to a dated log file in a configured directory, to an optional
 * stdout printer and to a monitoring PrintStream printer. The constructor opens today's first
 * file. init then applies the configured topic filters and the console flag, and starts a daemon
 * timer. Every two minutes that timer switches to a new file when the date changes or the current
 * file passes 50 MB. Each switch removes the named Debug printers before it registers new ones.
 * lastDateString, logFilePart and logfile are read and written both by the timer thread and by
 * callers of createLogFile.
 */
package com.drasalor.webservices.common.application.logging;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.webservices.common.application.Initializer;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CommonLog{
	
	private static final String LOG_EXT = ".log";
	
	/**
	 * Created only by init, so no rollover happens before init and stopLogFileTimer does nothing
	 * until then.
	 */
	private Timer createNewLogFileTimer = null;
	/**
	 * Fixed-rate period in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	private static final long CREATE_NEW_LOG_FILE_PERIOD = 2 * 60 * 1000; //120 sec
	/**
	 * 50 * 1024 * 1024 = 52428800 bytes; the size is checked only on each timer tick, so a file
	 * can grow past this for up to one period.
	 */
	private static final long LOG_FIL_EMAX_SIZE = 50 * 1024 * 1024; //max 50 MB
	
	/**
	 * Day of the file in use, as yyyy-MM-dd; createLogFile sets it before trying to open the file,
	 * so it is set even when opening fails.
	 */
	private String lastDateString = null;
	private boolean additionalOutputToConsole = false;
	private String logFilesDirectoryPath = null;
	
	private PrintStream monitoringConsole = null;
	
	/**
	 * 0 for the first file of a day; raised by one on each size rollover and reset to 0 when the
	 * date changes.
	 */
	private int logFilePart = 0;
	private File logfile = null;

	private static final String LOG_FILE_PREFIX = "LagoWebServices.";
	
	/**
	 * Timer Task to create log file
	 */
	private class CreateNewLogFileTask extends TimerTask{
			
		/**
		 * On the first tick (delay 0) the date normally equals the one set by the constructor, so
		 * only the size check runs; for example, a 60 MB file on the same day raises logFilePart
		 * from 0 to 1 and opens LagoWebServices.<date>_1.log.
		 */
		public void run() {
			String currentDateString = getDateAsString();
			
			if(!currentDateString.equals(lastDateString)){
				// Date has changed
				logFilePart = 0;
				
				createLogFile(currentDateString, false);
			}
			else{
				if(hasLogFileMaxSixe()){
					logFilePart++;
					createLogFile(currentDateString, false);
				}
			}
		}
	}
	
	/**
	 * Opens today's file at construction so Debug output reaches a file before init; console
	 * output stays off here because additionalOutputToConsole is still false.
	 */
	public CommonLog(Initializer.InternalCreator internalCreator, String logFilesDirectoryPath, PrintStream monitoringConsole) {
		SafeGuard.notNull(internalCreator, "Not possible to create this class with null creator");
		this.logFilesDirectoryPath = logFilesDirectoryPath;
		this.monitoringConsole = monitoringConsole;
		createLogFile(getDateAsString(), true);
	}
	
	public void init(LWSCommonConfig config) {
		//Configure debug
		CreateNewLogFileTask createNewLogFileTask = null;
		configureDebugInfo(config);
		
		//Add console (only for development purpose)
		checkConsoleOutput();
		
		// create new log file
		createNewLogFileTask = new CreateNewLogFileTask();
		// Daemon timer, so it does not keep the JVM running; the first run is immediate.
		createNewLogFileTimer  = new Timer(true);
		createNewLogFileTimer.scheduleAtFixedRate(createNewLogFileTask, 0, CREATE_NEW_LOG_FILE_PERIOD);
	}
	
	public void stopLogFileTimer(){
		if(createNewLogFileTimer != null){
			createNewLogFileTimer.cancel();
		}
	}
	
	private String getDateAsString(){
		Date now = new Date();
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
		// between the timer thread and callers.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		String st = null;
		st = f.format(now);
		
		return st;
	}
	
	private boolean hasLogFileMaxSixe(){
		boolean hasMaxSize = false;
		// Strictly greater than the limit; a null logfile never counts as full.
		if(logfile != null && logfile.length() > LOG_FIL_EMAX_SIZE){
			hasMaxSize = true;
		}
		return hasMaxSize;
	}
	
	/**
	 * Removes the prefix and the .log extension from the name and parses what remains as
	 * yyyy-MM-dd; a ParseException yields null instead of an error.
	 */
	public static Date getLogFileCreationDate(String fileName) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String tempStr = null;
		Date retDate = null;

		try {
			tempStr = fileName.replace(LOG_FILE_PREFIX, "");
			tempStr = tempStr.replace(LOG_EXT, "");
			tempStr = tempStr.replace("_[\\d]*", "");
			
			retDate = df.parse(tempStr);
		}catch (ParseException e) {
			// is toally ok
		}
		
		return retDate;
	}

	/**
	 * Throws ComoRuntimeException when the directory cannot be created; the name is
	 * LagoWebServices.<date>.log for part 0, else LagoWebServices.<date>_<part>.log.
	 */
	private void createLogFileImpl(String dateAsString) throws FileNotFoundException {
		String fileName = null;
		
		//Check if log files directory exists and create it if not
		try{
			FileTools.createDir(logFilesDirectoryPath);
		}
		catch(Exception e){
			throw new ComoRuntimeException("Can't create the log files directory in (" + logFilesDirectoryPath + ")", e);
		}
		
		if(logFilePart == 0){
			fileName = LOG_FILE_PREFIX + dateAsString + LOG_EXT;
		}
		else{
			fileName = LOG_FILE_PREFIX + dateAsString + "_" + logFilePart + LOG_EXT;
		}
		logfile = new File(logFilesDirectoryPath + File.separator + fileName);

		//Create debug printer and add it to the debug printers list
		Debug.removeDebugPrinter("__lagowebservices_logfile__");
		// Opened in append mode, so reopening an existing name, such as after a restart on the
		// same day, adds to that file.
		PrintStream logfileOutStream = new PrintStream(new FileOutputStream(logfile, true));
		DebugPrinter logFilePrinter = new DebugPrinter("__lagowebservices_logfile__", logfileOutStream, true);
		Debug.setDebugPrinter(logFilePrinter);
		
		//Add console (only for development purpose)
		checkConsoleOutput();
		
		//Add monitoring console printer
		addMonitoringConsole();
	}
	
	private void checkConsoleOutput() {
		//Add console (only for development purpose)
		if(additionalOutputToConsole){
			Debug.removeDebugPrinter("___lagowebservices_console__");
			DebugPrinter consolePrinter = new DebugPrinter("___lagowebservices_console__", System.out);
			Debug.addDebugPrinter(consolePrinter);
		}
		else{
			Debug.removeDebugPrinter("___lagowebservices_console__");
		}
	}
	
	private void addMonitoringConsole(){
		//Replace the monitoring console printer
		Debug.removeDebugPrinter("___lagowebservices_monitoring_console__");
		DebugPrinter consolePrinter = new DebugPrinter("___lagowebservices_monitoring_console__", monitoringConsole);
		Debug.addDebugPrinter(consolePrinter);
	}
	
	/**
	 * Used by the constructor and the timer task; any failure is logged through Logger.APPLICATION
	 * and not thrown.
	 */
	public void createLogFile(String dateAsString, boolean init) {
		//If everything works fine, we can create the file and set the debug parameters for print writer
		try{
			lastDateString = dateAsString;
			
			createLogFileImpl(dateAsString);
		}
		catch(Exception e){
			Logger.APPLICATION.error("Error during creating log file", e);
		}
	}

	/**
	 * Turns Debug on and sets each topic filter from config; the performance filter is left
	 * unchanged when config returns null for it.
	 */
	private void configureDebugInfo(LWSCommonConfig config) {
		Debug.on();

		// Must be read before init calls checkConsoleOutput, which decides on this flag.
		additionalOutputToConsole = config.isAdditionalOutputToConsole();
		
		//Set the debug level for the different topics
		Logger.APPLICATION.setFilter(config.getDebugApplicationLevel());
		Logger.DATABASE.setFilter(config.getDebugDatabaseLevel());
		Logger.FILE.setFilter(config.getDebugFileLevel());
		Logger.HTTP.setFilter(config.getDebugHttpLevel());
		Logger.SERVER.setFilter(config.getDebugServerLevel());
		if(config.getDebugPerformanceLevel() != null){
			Logger.PERFORMANCE.setFilter(config.getDebugPerformanceLevel());
		}
	}
	
	public File getLogfile() {
		return logfile;
	}
}
