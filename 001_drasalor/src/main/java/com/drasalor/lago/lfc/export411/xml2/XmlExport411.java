/*
 * Runs an XML export of catalog data, writing the XML and a log to a file pair or to caller
 * streams, and records paths, counts and dates on a transfer job record. export creates or reuses
 * that job and opens the streams. doExport wraps them in an XmlWriter and a logger, and doExport0
 * then builds the placeholders, progress counting and error tracking before handing everything to
 * XmlLago35Transfer.write. ErrorTracker counts errors and warnings on the job and aborts the
 * running transfer once an error limit is passed. The progress helpers turn per-task item counts
 * into a 0–100 figure, weighted by which export parts the config enables.
 */
package com.drasalor.lago.lfc.export411.xml2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.export.tools.TokenFormatter;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.export411.xml2.logging.DefaultXmlExportLogger;
import com.drasalor.lago.lfc.export411.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.export411.xml2.logging.PrintusXmlExportErrorHandler;
import com.drasalor.lago.lfc.export411.xml2.logging.PrintusXmlExportEventListener;
import com.drasalor.lago.lfc.export411.xml2.logging.XmlExportErrorHandler;
import com.drasalor.lago.lfc.export411.xml2.nodes.XmlLago35Transfer;
import com.drasalor.lago.lfc.export411.xml2.util.VarKeyMapper;
import com.drasalor.lago.lfc.export411.xml2.util.XmlContextRevisor;
import com.drasalor.lago.lfc.export411.xml2.util.XmlDAOMgr;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWriter;
import com.drasalor.lago.lfc.export411.xml2.util.XmlFormatter;
import com.drasalor.lago.lfc.export411.xml2.util.XmlPlaceholderDataProvider;
import com.drasalor.lago.lfc.export411.xml2.util.XmlPlaceholders;
import com.drasalor.lago.lfc.mediajob.IMediaJobDataHandler;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdaterFactory;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.token.TokenContext;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlExport411
{
	/**
	 * Supplies the central config read for the error limit and variant id normalization, and is
	 * wrapped in an XmlPlaceholderDataProvider for each export.
	 */
	private final IPlaceholderDataProvider placeholderDataProvider;
	private final XmlDAOMgr xmlDaoMgr;

	private final IMediaJobDataHandler handler;

	private final BlockingFileMgr fileMgr;
	/**
	 * Synchronized list shared by reference with eventNotifier, so listeners added later,
	 * including printusListener, receive events of the export already set up.
	 */
	private final List<IXmlExportEventListener> listeners;
	private final ListenerEventNotifier eventNotifier;

	/**
	 * Single instance reused across exports; addEventListener's contains check keeps it from being
	 * registered twice when several Printus exports run on this object.
	 */
	private final PrintusXmlExportEventListener printusListener;

	/**
	 * Set only while doExport0 runs the transfer and reset to null afterwards, so ErrorTracker can
	 * abort the transfer that is currently running.
	 */
	private XmlLago35Transfer lagotransfer;

	/**
	 * Created by the first file-based export and reused by later file-based calls; the
	 * stream-based export always creates its own job instead.
	 */
	private UnjData unj;

	// ---------------------------------------------------------------------------
	// inner class ErrorTracker
	// ---------------------------------------------------------------------------

	private static class ErrorTracker implements IXmlExportLogger
	{
		private final IXmlExportLogger logger;
		private final IXmlExportEventListener listener;
		private final XmlExport411 xmlExport;
		/**
		 * The result's transfer job holds the counters: unjerri for errors and unjwari for
		 * warnings.
		 */
		private final XmlExportResult xmlResult;
		/**
		 * -1 means unlimited; 0 aborts on the first error, because the check is count greater than
		 * limit.
		 */
		private final int maxErrorCount;
		private final boolean treatWarningsAsErrors;

		/**
		 * Cleared after the first abort so that later errors keep counting but do not request the
		 * abort again.
		 */
		private boolean running;

		public ErrorTracker(IXmlExportLogger logger, IXmlExportEventListener listener,
				XmlExport411 xmlExport, XmlExportResult xmlResult, int maxErrorCount,
				boolean treatWarningsAsErrors)
		{
			this.logger = logger;
			this.listener = listener;
			this.xmlExport = xmlExport;
			this.xmlResult = xmlResult;
			this.maxErrorCount = maxErrorCount;
			this.treatWarningsAsErrors = treatWarningsAsErrors;

			running = true;
		}

		/**
		 * Logs the error, counts it (possibly aborting the transfer), then tells the listeners.
		 */
		public void error(String message)
		{
			logger.error(message);
			incError();
			listener.error();
		}

		public void warning(String message)
		{
			// doExport0 passes false, so warnings there are only logged and counted as warnings.
			if (treatWarningsAsErrors)
			{
				error(message);
			}
			else
			{
				logger.warning(message);
				xmlResult.getTransferJob().setUnjwari(
						xmlResult.getTransferJob().getUnjwari() + 1);
				listener.warning();
			}
		}

		public void log(String message)
		{
			logger.log(message);
		}

		public void error(String message, Throwable t)
		{
			logger.error(message, t);
			incError();
			listener.error();
		}

		private void incError()
		{
			// Example: with maxErrorCount 2 the third error raises unjerri to 3, which exceeds 2
			// and aborts the transfer; with 0 the first error already aborts.
			xmlResult.getTransferJob().setUnjerri(xmlResult.getTransferJob().getUnjerri() + 1);
			if ((maxErrorCount > -1) && (xmlResult.getTransferJob().getUnjerri() > maxErrorCount)
					&& running)
			{
				running = false;
				XmlLago35Transfer transfer = xmlExport.lagotransfer;
				// No transfer is running outside doExport0, so errors logged then are counted
				// without any abort.
				if (transfer != null)
				{
					transfer.abortExport("Maximum error count reached, cancelling export.");
				}
			}
		}
	}

	// ---------------------------------------------------------------------------
	// inner class ListenerEventNotifier
	// ---------------------------------------------------------------------------

	private static class ListenerEventNotifier implements IXmlExportEventListener
	{
		/**
		 * Same list instance as the outer listeners field, so registrations made after
		 * construction are seen.
		 */
		private final List<IXmlExportEventListener> listeners;

		public ListenerEventNotifier(List<IXmlExportEventListener> listeners)
		{
			this.listeners = listeners;
		}

		public void beginTask(XmlExportTask task, int itemCount)
		{
			for (IXmlExportEventListener listener : listeners)
			{
				listener.beginTask(task, itemCount);
			}
		}

		public void error()
		{
			for (IXmlExportEventListener listener : listeners)
			{
				listener.error();
			}
		}

		public void progress(int progress)
		{
			for (IXmlExportEventListener listener : listeners)
			{
				listener.progress(progress);
			}
		}

		public void warning()
		{
			for (IXmlExportEventListener listener : listeners)
			{
				listener.warning();
			}
		}

		public void worked(int amount)
		{
			for (IXmlExportEventListener listener : listeners)
			{
				listener.worked(amount);
			}
		}

		/**
		 * The export counts as canceled as soon as any one listener reports cancellation.
		 */
		public boolean isCanceled()
		{
			for (IXmlExportEventListener listener : listeners)
			{
				if (listener.isCanceled())
				{
					return true;
				}
			}

			return false;
		}
	}

	// ---------------------------------------------------------------------------
	// inner class ListenerProgressNotifier
	// ---------------------------------------------------------------------------

	private static class ListenerProgressNotifier implements ICMProgressMonitor
	{
		private final IXmlExportEventListener listener;
		private final ProgressCounter pc;
		/**
		 * Task announced by beginTask but not yet passed to the listener; setItemCount announces
		 * it with its count, and endTask announces it with 0 if no count ever came.
		 */
		private XmlExportTask currentTask;
		private int progress;
		private boolean canceled;

		/**
		 * Time in milliseconds of the last listener poll; 0 makes the first isCanceled call poll
		 * at once.
		 */
		private long askCanceled;

		private static final long checkCancelInterval = 3000;

		public ListenerProgressNotifier(IXmlExportEventListener listener, ProgressCounter pc)
		{
			this.listener = listener;
			this.pc = pc;

			askCanceled = 0;
			canceled = false;
		}

		public void beginTask(String task)
		{
			currentTask = XmlExportTask.getEnum(task);
			pc.beginTask(task);
		}

		public void cancel()
		{
			canceled = true;
		}

		public void endTask()
		{
			if (currentTask != null)
			{
				listener.beginTask(currentTask, 0);
			}

			currentTask = null;
			pc.endTask();
		}

		public boolean isCanceled()
		{
			// Listeners are polled at most once per checkCancelInterval; between polls the cached
			// answer is returned. Once canceled is true it is never reset.
			if (!canceled && (System.currentTimeMillis() - askCanceled) >= checkCancelInterval)
			{
				askCanceled = System.currentTimeMillis();
				canceled = listener.isCanceled();
			}

			return canceled;
		}

		public void setItemCount(int itemCount)
		{
			if (currentTask != null)
			{
				listener.beginTask(currentTask, itemCount);
				currentTask = null;
			}

			pc.setItemCount(itemCount);
		}

		/**
		 * Forwards the raw amount, then sends a progress event only when the integer percentage
		 * actually changes, to avoid repeated identical events.
		 */
		public void worked(int amount)
		{
			listener.worked(amount);
			pc.worked(amount);

			int old = progress;
			progress = pc.getProgress();
			if (old != progress)
			{
				listener.progress(progress);
			}
		}

		public void errorOccurred(Exception exception)
		{
			// Nothing to do...
		}
	}

	// ---------------------------------------------------------------------------
	// inner class ProgressCounter
	// ---------------------------------------------------------------------------

	private static class ProgressCounter implements ICMProgressMonitor
	{
		private static final int TOTAL_WORK = 100;

		/**
		 * For each task, 0.0 when the config disables it, otherwise its weight divided by the sum
		 * of all enabled weights, so enabled shares add up to 1.
		 */
		private final Map<XmlExportTask, Double> weights = new HashMap<XmlExportTask, Double>();
		private double factor;
		private double progress;
		private XmlExportTask currentTask;

		public ProgressCounter(Xml2ExportConfig config)
		{
			double sum = 0.0d;

			// MASTER_DATA is always counted; every other task depends on its config flag.
			for (XmlExportTask task : XmlExportTask.values())
			{
				boolean bAddWeight = false;
				switch (task)
				{
					case ELEMENTS:
						bAddWeight = config.isProducts();
						break;

					case ARTICLES:
						bAddWeight = config.isArticles();
						break;

					case PICTURES:
						bAddWeight = config.isPictAssignments() || config.isPictCmp();
						break;

					case MEDIA_JOBS:
						bAddWeight = config.isPictCmpExportFormat();
						break;

					case DOCUMENTS:
						bAddWeight = config.isDocuments();
						break;

					case SHOPS:
						bAddWeight = config.isShops();
						break;

					case INDEX:
						bAddWeight = config.isIndex();
						break;

					case MASTER_DATA:
						bAddWeight = true;
						break;

					default:
						bAddWeight = false;
						break;
				}

				// null marks an enabled task whose share is computed once the total sum is known.
				Double value = null;
				if (bAddWeight)
				{
					sum += task.weight;
				}
				else
				{
					value = Double.valueOf(0.0d);
				}

				weights.put(task, value);
			}

			// Example: if only ELEMENTS with weight 3 and MASTER_DATA with weight 1 are enabled,
			// sum is 4 and they get 0.75 and 0.25. If sum is 0 the null entries stay null and
			// contribute nothing.
			for (Map.Entry<XmlExportTask, Double> entry : weights.entrySet())
			{
				if ((entry.getValue() == null) && (sum != 0.0d))
				{
					double value = entry.getKey().weight / sum;
					weights.put(entry.getKey(), Double.valueOf(value));
				}
			}
		}

		/**
		 * Until setItemCount runs, factor is the task's raw share, not a per-item amount.
		 */
		public void beginTask(String task)
		{
			XmlExportTask xmlTask = XmlExportTask.getEnum(task);

			factor = 0.0d;
			Double weight = weights.get(xmlTask);
			if (weight != null)
			{
				factor = weight.doubleValue();
			}

			currentTask = xmlTask;
		}

		public void cancel()
		{
			// Not implemented
		}

		/**
		 * factor is zero when setItemCount got no positive count or the task has no weight, so the
		 * task's whole share is added at once here instead of per item.
		 */
		public void endTask()
		{
			if ((factor == 0.0d) && (currentTask != null))
			{
				Double weight = weights.get(currentTask);
				if (weight != null)
				{
					progress += TOTAL_WORK * weight.doubleValue();
				}
			}

			currentTask = null;
		}

		public boolean isCanceled()
		{
			return false;
		}

		/**
		 * Example: a share of 0.75 gives 75 points; with 300 items factor is 0.25, so worked(4)
		 * adds 1 point. A count of 0 or less leaves factor at 0.
		 */
		public void setItemCount(int itemCount)
		{
			Double weight = null;
			if (currentTask != null)
			{
				weight = weights.get(currentTask);
			}

			double wnAmount = 0.0d;
			if (weight != null)
			{
				wnAmount = TOTAL_WORK * weight.doubleValue();
			}

			factor = 0.0d;
			if (itemCount > 0)
			{
				factor = wnAmount / itemCount;
			}
		}

		public void worked(int amount)
		{
			progress += (amount * factor);
		}

		/**
		 * Truncates, so 74.9 accumulated points report as 74.
		 */
		public int getProgress()
		{
			return (int) progress;
		}

		public void errorOccurred(Exception exception)
		{
			// NOP
		}
	}

	// ---------------------------------------------------------------------------
	// Initializing ...
	// ---------------------------------------------------------------------------

	public XmlExport411(IDataSetLoader dataSetLoader, IMediaJobDataHandler mediaJobDataHandler,
			IPlaceholderDataProvider placeholderDataProvider, BlockingFileMgr fileMgr)
	{
		xmlDaoMgr = new XmlDAOMgr(dataSetLoader);
		this.handler = mediaJobDataHandler;
		this.placeholderDataProvider = placeholderDataProvider;
		this.fileMgr = fileMgr;

		// Synchronized because listeners may be added or removed from other threads while an
		// export notifies them.
		listeners = Collections.synchronizedList(new ArrayList<IXmlExportEventListener>());
		eventNotifier = new ListenerEventNotifier(listeners);

		printusListener = new PrintusXmlExportEventListener();
	}

	public IPlaceholderDataProvider getPlaceholderDataProvider()
	{
		return (placeholderDataProvider);
	}

	/**
	 * Ignores null and listeners already registered, so each listener is notified once per event.
	 */
	public void addEventListener(IXmlExportEventListener listener)
	{
		if (listener != null)
		{
			if (!listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	public void removeEventListener(IXmlExportEventListener listener)
	{
		// Removal of an unregistered or null listener changes nothing.
		listeners.remove(listener);
	}

	// ---------------------------------------------------------------------------
	// API methods
	// ---------------------------------------------------------------------------

	public XmlExportResult export(AbstractExportFilter filter, File exportFile, File logFile)
			throws ComoException
	{
		// A job left from an earlier file export is reused, so its counters keep accumulating
		// across calls.
		if (unj == null)
		{
			unj = newTransferJob(filter);
		}

		XmlExportResult result = new XmlExportResult(unj);

		// Fatal message prefix staged before each risky step; on IOException the exception text is
		// appended, e.g. a failed log file open yields "Log file not found: " plus the message.
		result.setFatalErrorMessage("Export file not found: ");

		try (OutputStream xmlStream = new FileOutputStream(exportFile))
		{
			result.setTransferFile(exportFile);
			result.setFatalErrorMessage("Log file not found: ");
			try (OutputStream logStream = new FileOutputStream(logFile))
			{
				result.setLoggingFile(logFile);
				// Cleared once both files are open; doExport stages its own messages from here on.
				result.setFatalErrorMessage(null);
				result.getTransferJob().setUnjimpc(exportFile.getAbsolutePath());
				result.getTransferJob().setUnjlogc(logFile.getAbsolutePath());

				doExport(filter, result, xmlStream, logStream);
			}
		}
		catch (IOException e)
		{
			String msg = result.getFatalErrorMessage();
			result.setFatalErrorMessage(msg + e.getMessage());
			return result;
		}
		finally
		{
			// Runs after try-with-resources has closed both streams, deleting the export file only
			// when doExport0 flagged it.
			if (result.isTransferFileDeleted())
			{
				FileTools.deleteFile(exportFile);
			}
		}
		return result;
	}

	/**
	 * Stream-based variant: always a fresh transfer job and no transfer file, which makes
	 * doExport0 switch picture references to LFS URLs.
	 */
	public XmlExportResult export(AbstractExportFilter filter, OutputStream xmlStream,
			OutputStream logStream) throws ComoException
	{
		XmlExportResult result = new XmlExportResult(newTransferJob(filter));
		doExport(filter, result, xmlStream, logStream);
		return result;
	}

	/**
	 * Builds the job from the config's UntData with the filter's export time as start date, stores
	 * it through the transfer jobs handler, and records it as the catalog's last job, per page
	 * range when one is configured.
	 */
	private UnjData newTransferJob(AbstractExportFilter filter) throws ComoException
	{
		UntData untData = filter.getConfig().getUntData();

		UnjData unjData = new UnjData();
		unjData.setUnjuntkeyi(untData.getUntkeyi());
		unjData.setUnjarts(untData.getUntarts());
		unjData.setUnjstad(filter.getTimeOfExport());

		filter.getTransferJobsHandler().create(unjData);

		if (filter.getConfig().getPageRange() != null)
		{
			filter.getTransferJobsHandler().setLastTransferJob(filter.getConfig().getCatalog(),
					filter.getConfig().getPageRange(), unjData.createKeyObj());
		}
		else
		{
			filter.getTransferJobsHandler().setLastTransferJob(filter.getConfig().getCatalog(),
					unjData.createKeyObj());
		}

		return unjData;
	}

	// ---------------------------------------------------------------------------
	// export implementation
	// ---------------------------------------------------------------------------

	private void doExport(AbstractExportFilter filter, XmlExportResult result,
			OutputStream xmlStream, OutputStream logStream) throws ComoException
	{
		// Staged messages tell which setup step failed if the writer or logger constructor throws
		// IOException.
		result.setFatalErrorMessage("Setting up XML writer failed: ");

		try (XmlWriter xmlWriter = new XmlWriter(xmlStream, "UTF-8"))
		{
			result.setFatalErrorMessage("Setting up log writer failed: ");
			try (DefaultXmlExportLogger logger = new DefaultXmlExportLogger(new OutputStreamWriter(
					logStream, "UTF-8"), result.getTransferJob().getUnjstad(), filter
					.getConfig().getLocale()))
			{
				result.setFatalErrorMessage(null);
				doExport0(filter, result, xmlWriter, logger);
			}
		}
		catch (IOException e)
		{
			String msg = result.getFatalErrorMessage();
			result.setFatalErrorMessage(msg + e.getMessage());
			return;
		}
		finally
		{
			// Persists the job's counters, paths and dates whether the export succeeded, failed or
			// could not open its writers.
			filter.getTransferJobsHandler().update(result.getTransferJob());
		}
	}

	private void doExport0(AbstractExportFilter filter, XmlExportResult result, XmlWriter xmlWriter,
			DefaultXmlExportLogger logger) throws ComoException
	{
		Xml2ExportConfig config = filter.getConfig();
		// Only the stream-based export leaves the transfer file unset.
		if (result.getTransferFile() == null)
		{
			config.setPictLfsUrl(true);
		}

		int maxErrorCount = getMaxErrorCount(config, logger);
		// Passes eventNotifier, so error and warning events reach every registered listener.
		ErrorTracker tracker = new ErrorTracker(logger, eventNotifier, this, result, maxErrorCount,
				false);

		tracker.log("Export started.");

		IAccessor centralConfig = this.placeholderDataProvider.getCentralConfig();
		// Defaults to true when the central config has no entry.
		boolean normalizeVariantIds = centralConfig.getBooleanValue("LAGO", "Export",
				"XmlExportNormalizeVariantIds", true);

		ProgressCounter progressCounter = new ProgressCounter(config);
		ListenerProgressNotifier progressNotifier = new ListenerProgressNotifier(eventNotifier,
				progressCounter);

		XmlPlaceholders placeholders = newPlaceholders(filter, config, result, tracker);
		// The second argument is the negation of the config flag.
		VarKeyMapper varKeyMapper = new VarKeyMapper(normalizeVariantIds,
				!config.isMaterializeVariantTypeAssignments());
		XmlExportWriter writer = new XmlExportWriter(xmlWriter, config.getLocale(), varKeyMapper);

		result.setFatalErrorMessage(null);

		// Assigned before write so the ErrorTracker can abort this transfer; the placeholders get
		// the same worker.
		this.lagotransfer = new XmlLago35Transfer(centralConfig, placeholders, filter, xmlDaoMgr,
				handler, config, tracker, progressNotifier, fileMgr, writer, result, varKeyMapper);
		placeholders.setXmlExportWorker(lagotransfer);
		try
		{
			lagotransfer.write();

			// The monitor is the ListenerProgressNotifier, so cancellation comes from the polled
			// listeners.
			if (lagotransfer.getMonitor().isCanceled())
			{
				result.setCanceled(true);
			}

			if (result.isCanceled())
			{
				tracker.warning("Export has been canceled.");
			}
			else if (result.isFatal())
			{
				tracker.warning("Export has failed.");
			}
			else
			{
				// The end date is written only for a run that was neither canceled nor fatal.
				result.getTransferJob().setUnjendd(filter.getCurrentDatabaseDate());
			}
		}
		catch (IOException e)
		{
			tracker.error("Export failed.", e);
			result.setFatalErrorMessage("Export failed: " + e.getMessage());
		}
		finally
		{
			// Cleared even on failure so later errors never reach a finished transfer.
			this.lagotransfer = null;
		}

		// The flag is acted on only by the file-based export's finally block; for stream exports
		// it is just recorded in the result.
		if (config.isDeleteOnError() && (result.isCanceled() || result.isFatal()))
		{
			tracker.warning("Export has failed, export file deleted.");
			result.setTransferFileDeleted(true);
		}
		else if (config.isShopMandatory() && !result.isShopsExported())
		{
			tracker.warning("Export does not contain shops, export file deleted.");
			result.setTransferFileDeleted(true);
		}

		// Counts come from the transfer job, which includes warnings logged here in doExport0.
		tracker.log(String.format("Export finished with %d warnings and %d errors.", result
				.getTransferJob().getUnjwari(), result.getTransferJob().getUnjerri()));
	}

	/**
	 * stopOnError yields 0, aborting on the first error. Otherwise the central config limit is
	 * used, where 0 and a failed lookup both mean unlimited (-1).
	 */
	private int getMaxErrorCount(Xml2ExportConfig config, IXmlExportLogger logger)
	{
		int maxErrorCount = -1;
		if (config.isStopOnError())
		{
			maxErrorCount = 0;
		}
		else
		{
			try
			{
				maxErrorCount = placeholderDataProvider.getCentralConfig().getIntValue("LAGO",
						"Export", "XmlExportErrorLimit", -1);
			}
			catch (ComoException e)
			{
				logger.error("Loading export error limit failed, falling back to no limit.", e);
			}

			if (maxErrorCount == 0)
			{
				maxErrorCount = -1;
			}
		}
		return maxErrorCount;
	}

	/**
	 * Printus customers get a Printus error handler that is also wired into the shared Printus
	 * listener. The token parser and mark updater share one evaluator, while the script
	 * interpreter gets a separate one; the Context carries the job start date, locale, UntData,
	 * server job and user name.
	 */
	private XmlPlaceholders newPlaceholders(AbstractExportFilter filter, Xml2ExportConfig config,
			XmlExportResult result, IXmlExportLogger logger) throws ComoException
	{
		XmlExportErrorHandler errorHandler;
		if (CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(filter.getCustomer()))
		{
			errorHandler = new PrintusXmlExportErrorHandler(logger);

			printusListener.setErrorHandler((PrintusXmlExportErrorHandler) errorHandler);
			addEventListener(printusListener);
		}
		else
		{
			errorHandler = new XmlExportErrorHandler(logger);
		}

		IPlaceholderEvaluator placeholderEvaluator = PlaceholderEvaluator.newEvaluator(
				errorHandler, "", false);
		IPlaceholderEvaluator scriptEvaluator = PlaceholderEvaluator.newEvaluator(errorHandler, "",
				false);

		XmlPlaceholderDataProvider xmlDataProvider = new XmlPlaceholderDataProvider(
				placeholderDataProvider, xmlDaoMgr);

		TokenParser tokenParser = new TokenParser(xmlDataProvider, new TokenFormatter(
				config.getLocale()), placeholderEvaluator, errorHandler);
		tokenParser.setTokenContext(TokenContext.DOCUMENT);
		tokenParser.setReplaceIllegalPathCharacters(true);

		IPlaceholderMarkUpdater placeholderUpdater = PlaceholderMarkUpdaterFactory
				.createMarkUpdaterForXmlExport(xmlDataProvider, new XmlFormatter(
						config.getLocale()), errorHandler, placeholderEvaluator, " ");

		ScriptInterpreter scriptInterpreter = new ScriptInterpreter(xmlDataProvider,
				new XmlFormatter(config.getLocale()), scriptEvaluator);

		XmlContextRevisor revisor = new XmlContextRevisor();
		Context context = new Context(revisor, xmlDataProvider, result.getTransferJob()
				.getUnjstad(), config.getLocale());
		context.setUnt(config.getUntData());
		context.setTsj(config.getTransferServerJob());

		BnuData bnuData = new BnuData();
		bnuData.setBnunamc(config.getUser());
		context.setBnu(bnuData);

		return new XmlPlaceholders(logger, context, revisor, tokenParser, placeholderUpdater,
				scriptInterpreter, xmlDataProvider);
	}

	// ---------------------------------------------------------------------------
	// setter / getter
	// ---------------------------------------------------------------------------

	public XmlDAOMgr getXmlDaoMgr()
	{
		return (xmlDaoMgr);
	}
}
