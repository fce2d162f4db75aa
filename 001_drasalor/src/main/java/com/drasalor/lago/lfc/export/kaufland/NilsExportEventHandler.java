package com.drasalor.lago.lfc.export.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.event.Envelope;
import com.drasalor.lago.lfc.export.event.IExportListener;
import com.drasalor.lago.lfc.export.event.MessageType;
import com.drasalor.lago.lfc.export.standard.StdExportEventHandler;
import com.drasalor.lago.lfc.export.standard.StdExportLogWriter;
import com.drasalor.lago.lfc.export.standard.StdExportMessage;
import com.drasalor.lago.lfc.export.standard.StdExportRes;
import com.drasalor.lago.lfc.export.standard.StdExportResult;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Writes export events to the log file and forwards them to listeners until a stop is requested.
 */
public class NilsExportEventHandler extends StdExportEventHandler
{
    public void register(IExportListener listener)
     {
      listeners.add(listener);
     }

/**
 * <p><b>send</b> send an event to all listeners</p>
 * @param envelope a new ExportEvent of a specific type
 */
	@Override
	public void send(Envelope envelope)
	{
		String toLog = "";

		/*
		 * Analyze event
		 */
		switch (envelope.getType())
		{
			/*
			 * update log and message on gui
			 */
			case INFO:
			// INFO and ERROR share this branch. If the database date cannot be read, the line is
			// logged without a timestamp.
			case ERROR:
				/*
				 * Log error
				 */
				try
				{
					//get current date
					toLog = loggingDateFormat.format(standardExport.getFilter().getCurrentDatabaseDate()) + " ";
				}
				catch (Exception e)
				{
					Logger.APPLICATION.error(e.getMessage());
				}

				toLog = toLog + "(" + envelope.getType() + ") " + envelope.getMessage();

				/*
				 * Send message.
				 */

				StdExportMessage m = new StdExportMessage(StdExportMessage.StdExpMessageTypeEnum.JOBMESSAGE, 0);
				m.setMessage(envelope.getMessage());
				standardExport.getExportListener().receiveMessage(m);
				log(toLog);
				break;

			/*
			 * log with progress and send message
			 */
			case UNRECOVERABLE:
			case WARNING:
			case PROGRESS:
				// Listeners get the message before the log text is formatted. If formatting fails,
				// for example without progress info, the plain "(TYPE) message" text is logged.
				toLog = "(" + envelope.getType() + ") " + envelope.getMessage();
				try
				{
					StdExportMessage m1 = new StdExportMessage(StdExportMessage.StdExpMessageTypeEnum.JOBMESSAGE, 0);
					m1.setMessage(envelope.getMessage());

					standardExport.getExportListener().receiveMessage(m1);
					// The percentage shown is taken from subStepsLeft.
					toLog = loggingDateFormat.format(standardExport.getFilter().getCurrentDatabaseDate()) + " " + toLog + " (" + envelope.getProgressInfo().subStepsLeft +"%)";
				}
				catch (Exception e)
				{
					Logger.APPLICATION.trace(e);
				}
				log(toLog);
				break;

			case USERCANCEL:
				toLog = "(" + envelope.getType() + ") " + envelope.getMessage();
				try
				{
					toLog = loggingDateFormat.format(standardExport.getFilter().getCurrentDatabaseDate()) + " " + toLog;
				}
				catch (Exception e)
				{
					System.out.println(e.getMessage());
				}
				log(toLog);
				// Once set, this and every later event skips the listeners and goes to the stop
				// branch below.
				stopExport = true;
				break;

			default:
		}

		// While stopping, the current envelope is not passed to listeners.
		if (stopExport)
		{
			try
			{
				closeLog(standardExport.doResult(standardExport.getFilter().getCurrentDatabaseDate()));
			}
			catch (ComoException e)
			{
				try {
					log("Exception: " + e.getStackTrace() + " \n" + e.getMessage());
					logWriter.close();
					logWriter = null;
				} catch (IOException e1) {
					e1.printStackTrace();
					send(new Envelope(MessageType.WARNING, "Closing"));
				}
				System.out.println(e.getMessage());
			}
		}
		/*
		 * Notify all listeners.
		 */
		else
		{
			// The listeners lock is held while iterating, so changes made under the same lock
			// cannot interleave.
			synchronized (listeners)
			{
				for (IExportListener listener : listeners)
				{
					listener.receive(envelope);
				}
			}
			notify(envelope);
		}
	}

	/**
	 * <p><b>openLog</b> open log for this run</p>
	 * @param ktykeyi the catalog type (0 for all)
	 * @param path a java.lang.String
	 * @param encoding the encoding of the log file
	 * @param start the start date of the export
	 * @param locale the locale for the date format
	 */
	public void openLog(int ktykeyi, String path, String encoding, Date start, Locale locale)
	{
		// Created first because the preamble below and every later send use it.
		loggingDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", locale);
		

		/*
		 * Open log-file and send initial messages.
		 */
		try

		{
			logWriter = new StdExportLogWriter(path, encoding);
			// Cleared only when the log opens, so after a failed open a previous stop state
			// remains.
			stopExport = false;
		}
		catch (UnsupportedEncodingException e)
		{
			send(new Envelope(MessageType.ERROR, "%var% encoding not supported., " + e.getLocalizedMessage(), encoding));
		}
		catch (FileNotFoundException e)
		{
			send(new Envelope(MessageType.ERROR, "File not found, " + e.getLocalizedMessage(), path));
		}


		// Tokens: %ktykeyi% is the catalog type (0 for all), %var% is the start date in dd.MM.yyyy
		// HH:mm:ss.
		String preamble = StdExportRes.toString(StdExportRes.nilsExportPreamble);
		Map<String, String> tokens = new HashMap<String, String>();
		tokens.put("%ktykeyi%", "" + ktykeyi);
		tokens.put("%var%", loggingDateFormat.format(start));
		tokens.put("%version%", NilsExport.version);
		String preambleOut = StringTools.replaceAll(preamble, tokens);
		log(preambleOut);
		
		log(StringTools.searchAndReplace( "%var% ### NILS export started ###", "%var%", loggingDateFormat.format(start)));
		
		return;
	}


  	@Override
	public void closeLog(StdExportResult expResult) {

		Date finish = expResult.getExportFinishDate();

		// The log is closed for every run, including a cancelled one. After a cancel, log() drops
		// the summary lines, since stopExport is set.
		if (logWriter != null)
		{
			/*
			 * Save result to log-file and close it.
			 */

			log(StringTools.searchAndReplace( "%var%\n%var% ### NILS export terminated ###", "%var%", loggingDateFormat.format(finish)));

			String result = StdExportRes.toString(StdExportRes.result);
			Map<String, String> tokens = new HashMap<String, String>();
			tokens.put("%var%", loggingDateFormat.format(finish));
			tokens.put("%errors%", "" + expResult.numErrors());
			tokens.put("%warnings%", "" + expResult.numWarnings());
			tokens.put("%linesWritten%", "" + expResult.getLinesWritten());
			String resultOut = StringTools.replaceAll(result, tokens);
			log(resultOut);

			try
			{
				logWriter.close();
				logWriter = null;
			}
			catch (IOException e)
			{
				Logger.APPLICATION.error(e.getMessage());
				send(new Envelope(MessageType.WARNING, "Closing"));
			}

		}
		return;
	}
}
