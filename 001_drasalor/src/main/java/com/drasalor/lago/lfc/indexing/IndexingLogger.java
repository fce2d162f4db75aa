package com.drasalor.lago.lfc.indexing;

import com.drasalor.common.tools.logging.Logger;

import java.util.Date;

/**
 * Logger related to indexing operations.
 */
public class IndexingLogger {
	
	private final boolean enabled;
	
	/**
	 * Creates a new indexing logger.
	 * 
	 * @param enabled specifies if logging is enabled; in most cases this flag should be 
	 *        set to {@link IndexingRequest#isDurationLoggingEnabled()} of the {@link IndexingRequest} 
	 *        that controls the generation of logging text
	 */
	public IndexingLogger(boolean enabled){
		this.enabled = enabled;
	}
	
	/**
	 * Logs a duration, if enabled.
	 * 
	 * @param identifier the identifier of this duration, describing what activity is being measured
	 * @param duration the value of the measured duration in milliseconds
	 */
	public void logDuration(String identifier, long duration) {
        // The message is only built when enabled, so disabled logging costs no string work.
        // Example output: "load | Duration: 42 ms".
        if (enabled) {
        	StringBuilder buf = new StringBuilder();
        	buf.append(identifier);
        	buf.append(" | Duration: ");
        	buf.append(duration);
        	buf.append(" ms");
			logImpl(buf.toString());
		}
	}

	/**
	 * Logs the given text, if enabled.
	 * 
	 * @param text the text to log
	 */
	public void log(String text) {
        if (enabled) {
			logImpl(text);
		}
	}

	private final void logImpl(String text) {
		Logger.APPLICATION.log(text);
	}
	
	/**
	 * Returns a timestamp to be used with logDuration
	 * @return the current time in milliseconds
	 */
	public long getTimestamp(){
		// Wall-clock milliseconds since the epoch; durations are differences of two such values,
		// so a clock change between them skews the result.
		return new Date().getTime();
	}
}
