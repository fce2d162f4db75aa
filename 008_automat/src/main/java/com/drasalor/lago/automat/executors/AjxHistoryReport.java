/*
 * Writes a project's history report for the last 48 hours to a spreadsheet file. The job's first
 * numeric field is the catalog key, its jse key names the settings row with the file name template
 * and target directory, and that row's lf1 field names the xcg row passed to the export. Two
 * temporary directories under tmpFilesDir are created for the master accessor and deleted in the
 * finally block whatever the outcome. Any exception inside the main block reaches the caller
 * wrapped in a ComoRuntimeException.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.historyreport.HistoryReportExport;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistorySettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class AjxHistoryReport implements AutomatJobExecutor
{
	
	/**
	 * Parent directory for the per-job temporary folders. If it is missing or cannot be written
	 * to, Files.createTempDirectory throws an IOException.
	 */
	private String tmpFilesDir;
	
	public AjxHistoryReport(final String tmpFilesDir)
	{
		this.tmpFilesDir = tmpFilesDir;
	}
	
	@Override
	public boolean execute(final Automat automat, final AquData jobData) throws ComoException
	{
		// create tempFolder for every user
		// save historyReport to file
		final KatKeyObj katKey = new KatKeyObj(jobData.getAqulf1i());
		// Runs before any cursor or folder is opened, so a missing key fails with nothing to clean
		// up.
		SafeGuard.notEmptyKey(katKey, "Project key missing.");
		
		final CMCursorFactory cursorFactory = automat.getCursorFactory();
		final DBStorageAccessor dbAccessor = new DBStorageAccessor(automat.getCursorFactory());
		// The model configuration is loaded for the user named in the job's text field.
		final ModelConfigurationAccessor modelConfigurationAccessor = ModelConfigurationAccessor.getInstance(jobData.getAqutf1c(), dbAccessor);
		
		String userTempFolderPath = null;
		String tempFolderPath = null;
		// try-with-resources closes the cursor before the finally block deletes the temporary
		// folders.
		try (final SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			final DataSetLoader loader = new DataSetLoader(sqlAccess);
			final KatData katData = (KatData) loader.load(katKey);
			final JseData jseData = (JseData) loader.load(new JseKeyObj(jobData.getAqujsekeyi()));
			final XcgData xcgData = (XcgData) loader.load(new XcgKeyObj(jseData.getJself1i()));
			final BnuKeyObj bnuKey = new BnuKeyObj(jobData.getAqutf1c());

			try
			{
				// The user name is only a prefix; Files.createTempDirectory adds a random suffix,
				// so two jobs for the same user get separate folders.
				userTempFolderPath = Files.createTempDirectory(Path.of(tmpFilesDir), jobData.getAqutf1c())
				        .toFile()
				        .getAbsolutePath();
				Logger.APPLICATION.log("Temporary folder " + userTempFolderPath + " created");
				tempFolderPath = Files.createTempDirectory(Path.of(tmpFilesDir), "globalLBMTempDir").toFile().getAbsolutePath();
				Logger.APPLICATION.log("Temporary folder " + tempFolderPath + " created");
			}
			catch (final IOException e)
			{
				// If the first creation fails, both paths are still null in the message. If the
				// second fails, the first folder exists and the finally block still removes it.
				final String message = "Cannot create temporary folders: " + userTempFolderPath + ", " + tempFolderPath;
				Logger.APPLICATION.error(message, e);
				throw new ComoException(message, ErrorType.IO_EXCEPTION, e);
			}
			
			final MasterAccessor masterAccessor = createMasterAccessor(automat, bnuKey, userTempFolderPath, tempFolderPath, null);
			
			final HistoryReportExport historyReportExport = new HistoryReportExport(cursorFactory, masterAccessor, modelConfigurationAccessor, new UserConfigDataProvider(cursorFactory), new HistoryLoaderHelper(new HistoryCache(HistorySettings.getMaxCacheSize()), masterAccessor.getMasterDataAccessor()));

			// Job key 17 gives "HistoryReport_17.xlsx". A non-empty name in the jse row replaces
			// this default after placeholder expansion.
			String fileName = "HistoryReport_" + jobData.getAqukeyi() + ".xlsx";
			if (!jseData.getJsefnmc().isEmpty())
			{
				fileName = jseData.getJsefnmc();
				fileName = parseFileName(fileName, cursorFactory, sqlAccess.getCurrentDate(), automat.getLocale());
			}
			final String path = jseData.getJsetf1c();
			// The target directory from jsetf1c must already exist. This exception is wrapped
			// again by the catch below.
			if (!new File(path).exists())
			{
				final String msg = "Path " + path + " for history report does not exist.";
				Logger.APPLICATION.error(msg);
				throw new ComoRuntimeException(msg);
			}
			final File file = new File(path, fileName);
			// The report covers every variant of the project.
			final List<KavKeyObj> kavKeys = Arrays.asList(CatalogVariantLoader.getAllKavKeys(sqlAccess, katKey));

			// The window uses the database time, not the JVM clock. A database time of 12:00 gives
			// a range from 12:00 two days earlier up to 12:00 now.
			final Calendar cal = Calendar.getInstance();
			cal.setTime(sqlAccess.getCurrentDate());
			final Date tillDate = cal.getTime();
			cal.add(Calendar.HOUR, -48);
			final Date fromDate = cal.getTime();

			historyReportExport.export(file, katData, kavKeys, xcgData, fromDate, tillDate);
		}
		catch (final Exception e)
		{
			// Every exception in the block is rewrapped here, including the ComoException for the
			// folders and the missing-path error, so callers see a ComoRuntimeException.
			throw new ComoRuntimeException("Unable to execute automat history report job.", e);
		}
		finally
		{
			// Deletion failures are only logged, so they never replace the job's result or an
			// exception already thrown.
			try
			{
				if (userTempFolderPath != null)
				{
					FileUtils.deleteDirectory(Path.of(userTempFolderPath).toFile());
					Logger.APPLICATION.log("Temporary folder " + userTempFolderPath + " deleted");
				}
				if (tempFolderPath != null)
				{
					FileUtils.deleteDirectory(Path.of(tempFolderPath).toFile());
					Logger.APPLICATION.log("Temporary folder " + tempFolderPath + " deleted");
				}
			}
			catch (final IOException e)
			{
				final String message = "Cannot delete temporary folders: " + userTempFolderPath + ", " + tempFolderPath;
				Logger.APPLICATION.error(message, e);
			}
		}
		
		// Reached only when the export finished without an exception.
		return true;
	}
	
	/**
	 * Expands placeholders in the file name template with a TokenParser, using the database date
	 * and the automat's locale, and then formats the result as a string. Backslashes are doubled
	 * before parsing, so a name with one backslash reaches the parser with two. On a ComoException
	 * the unexpanded template is returned and the job goes on with it.
	 */
	private String parseFileName(final String fileName, final CMCursorFactory cursorFactory, final Date date, final Locale locale)
	{
		final DefaultErrorHandler errHandler = new DefaultErrorHandler();
		final PlaceholderEvaluator evaluator = new PlaceholderEvaluator(null, null, null, errHandler, "-", false, false);
		final DefaultFormatter formatter = new DefaultFormatter();
		final IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
		final TokenParser parser = new TokenParser(placeholderDataProvider, formatter, evaluator, errHandler);
		try
		{
			final Context context = new Context(placeholderDataProvider, date, locale);
			final String parsed = parser.parse(context, fileName.replace("\\", "\\\\"));
			return formatter.formatString(parsed, FieldType.STRING);
		}
		catch (final ComoException e)
		{
			Logger.APPLICATION.error("Error parsing file name for history report", e);
			return fileName;
		}
	}
	
}
