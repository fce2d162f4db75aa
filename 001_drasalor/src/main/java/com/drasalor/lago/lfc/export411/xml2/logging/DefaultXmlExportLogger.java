/*
 * Writes log lines to a Writer, each tagged ERR, WAR or INF and flushed at once. Timestamps are
 * shifted so that the clock reads the given start time at construction and then runs forward
 * normally. The error variant that takes a throwable writes the stack trace as one entry, then the
 * message as a second entry. When the cause is a ComoException, an English error text is appended
 * to the message. close closes the BufferedWriter and, through it, the wrapped output.
 */
package com.drasalor.lago.lfc.export411.xml2.logging;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.lago.lfc.export411.xml2.util.XmlFormatter;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class DefaultXmlExportLogger implements IXmlExportLogger, Closeable {

	private final BufferedWriter writer;
	private final XmlFormatter formatter;
	private final long timeOffset;

	public DefaultXmlExportLogger(Writer output, Date timeOfStart, Locale locale) {
		this.writer = new BufferedWriter(output);
		this.formatter = new XmlFormatter(locale);
		// For example, if the start time is 10:00:00 and construction happens at 10:00:05, the
		// offset is -5000 ms, so a line written at 10:00:07 shows 10:00:02.
		timeOffset = timeOfStart.getTime() - System.currentTimeMillis();
	}

	private void writeLine(String type, String line) {
		Date time = new Date(System.currentTimeMillis() + timeOffset);
		try {
			writer.write("[");
			writer.write(formatter.formatDateTime(time));
			writer.write("][");
			writer.write(type);
			writer.write("]: ");
			writer.write(line);
			writer.newLine();
			// Each line is flushed so it reaches the output even if close is never called; an
			// IOException is swallowed so a logging failure never interrupts the export.
			writer.flush();
		} catch (IOException e) {
			// Ignore.
		}
	}

	@Override
	public void error(String message) {
		this.writeLine("ERR", message);
	}

	@Override
	public void warning(String message) {
		this.writeLine("WAR", message);
	}

	@Override
	public void log(String message) {
		this.writeLine("INF", message);
	}

	@Override
	public void error(String message, Throwable exception) {
		Throwable t = exception;
		// A ServiceException is replaced by its cause so the trace and error text describe the
		// underlying failure; without a cause, the original is kept.
		if (t instanceof ServiceException) {
			t = t.getCause();
			if (t == null) {
				t = exception;
			}
		}
		String error = null;
		if (t instanceof ComoException) {
			ComoException e = (ComoException) t;
			error = ErrorTypeEnum2Resource.getText(Locale.ENGLISH, e.getErrorType(), e.getLocalizedMessage());
		}
		error(getStackTrace(t));
		// A null or empty error text leaves the message as passed in.
		if (error != null && !error.isEmpty()) {
			message = message + " (" + error + ")";
		}
		error(message);
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}

	private static String getStackTrace(Throwable t) {
		return getStackTraceWithException(t);
	}

	private static String getStackTraceWithException(Throwable t) {
		return ExceptionUtils.getStackTrace(t);
	}

}
