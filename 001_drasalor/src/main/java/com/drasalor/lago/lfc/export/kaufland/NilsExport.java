/*
 * Runs one NILS export from start to finish and reports the outcome as a StdExportResult. The
 * constructor creates the event handler and the writer; if the writer cannot open the export file,
 * the IOException is kept and only raised as a ComoException when startExport is called.
 * startExport then opens the log and has the filter load every row in one query. It hands all rows
 * to the writer at once, closes the writer, sends progress messages, builds the result and closes
 * the log. doResult reads fields that startExport sets, so it needs a prior startExport call.
 */
package com.drasalor.lago.lfc.export.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.export.dataprovider.SingleDataLoader;
import com.drasalor.lago.lfc.export.event.Envelope;
import com.drasalor.lago.lfc.export.event.IExportListener;
import com.drasalor.lago.lfc.export.event.MessageType;
import com.drasalor.lago.lfc.export.event.ProgressInfo;
import com.drasalor.lago.lfc.export.event.ProgressStep;
import com.drasalor.lago.lfc.export.standard.StdExportResult;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the NILS export: reads the data via the filter and writes it with the writer.
 */
public class NilsExport
{
	/**
	 * Put into the log preamble as the %version% token by the event handler's openLog.
	 */
	public static String version = "3.10";

	//configuration
	NilsExportConfig config = null;

	private File outFile = null;
	private File logFile = null;
	private NilsExportFilter filter;
	private NilsExportWriter writer;
	/**
	 * Set only when the constructor fails to create the writer, and read by startExport in that
	 * case.
	 */
	private IOException writerError;

	//to display progress info
	private float progress;
	private NilsExportEventHandler event;
	private AtomicBoolean stopExport = new AtomicBoolean(false);

	private File logging;

	/**
	 * Taken from the database clock through the filter, not from the local machine, so the log and
	 * the result share one time base.
	 */
	private Date start;

	private int numWarnings;
	private int numErrors;



	/**
	 * Never throws on an unwritable export file; that failure surfaces later from startExport.
	 */
	public NilsExport(SingleDataLoader loader, NilsExportConfig config)
	{
		this.config = config;

		//Execute event stuff.
		event = new NilsExportEventHandler();

		//initialize writer
		try
		{
			writer = new NilsExportWriter(this.config);
		}
		catch (IOException e)
		{
			Logger.APPLICATION.error(e.getMessage());
			writerError = e;
		}
	}

	public void register(IExportListener listener)
	{
		event.register(listener);
	}

	public void unregister(IExportListener listener)
	{
		event.unregister(listener);
	}

	/**
	 * Sends USERCANCEL to the handler, which logs the cancel and closes the log instead of passing
	 * the envelope on to listeners.
	 */
	public void abortExport()
	{
		/*
		 * Abort Loading.
		 */
		stopExport.set(true);
		event.send(new Envelope(MessageType.USERCANCEL, "User cancelled export."));
	}

	/**
	 * <p>Start export</p>
	 * @throws ComoException e
	 */
	public StdExportResult startExport(NilsExportFilter filter) throws ComoException
	{
		this.filter = filter;
		// The writer is null only when its constructor threw, so writerError is set here.
		if (writer == null)
		{
			throw new ComoException(writerError.getMessage(), writerError);
		}

		outFile = config.getExportFile();
		logFile = config.getLogFile();
		return startExportImpl();
	}

	/**
	 * <p>Start the export-procedure</p>
	 *
	 * @throws ComoException e
	 */
	private StdExportResult startExportImpl() throws ComoException
	{
		logging = config.getLogFile();
		
		// Opens the log before any progress message is sent, so the messages that follow can be
		// written to it.
		event.openLog(config.getKtykeyi(), logging.getPath(), config.getEncoding(), filter.getCurrentDatabaseDate(), config.getLocale());
		
		start = filter.getCurrentDatabaseDate();

		long theStart = System.currentTimeMillis();
		
		// The whole result set is held in memory and written in a single writeBunch call.
		String[][] wholeExport = filter.doNilsExport(config.getKtykeyi());
		writer.writeBunch(wholeExport); // give the writer the whole export at once.
		
		progress = 100F;
		event.send(new Envelope(MessageType.PROGRESS, "finished writing data.", new ProgressInfo(ProgressStep.EXPORT_ARTICLES,
				(int) progress)));
        // Closing the writer also flushes the lines that writeLine's every-20-lines flush has not
        // written yet.
        writer.cancel();

		long theEnd = System.currentTimeMillis();

		Date finish = filter.getCurrentDatabaseDate();
		// Milliseconds to seconds, for example 2500 ms gives 2.5.
		float theDuration = (theEnd - theStart) / 1000F;
		event.send(new Envelope(MessageType.PROGRESS, "Nils export took " + theDuration + " seconds.", new ProgressInfo(
				ProgressStep.EXPORT_CATALOG, (int) progress)));

		//report this as result
		StdExportResult result = doResult(finish);


		/*
		 * Close log
		 */
		event.closeLog(result);

		return result;
	}

	/**
	 * The line count comes from the writer, and the warning and error counts come from this
	 * object's fields.
	 */
	public StdExportResult doResult(Date finish)
	{
		StdExportResult result = new StdExportResult(outFile, outFile.exists(), logging, logging.exists(), start, finish,
				numWarnings, numErrors, false, writer.getLinesWritten(), 0, logFile.getName());
		return result;
	}
}
