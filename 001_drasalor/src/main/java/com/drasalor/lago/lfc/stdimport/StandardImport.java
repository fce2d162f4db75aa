package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.CMVersion;
import com.drasalor.common.resource.tools.ImportErrorRes;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.AbstractImportSource;
import com.drasalor.common.tools.imptools.IImportDataSet;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.imptools.ReaderImportSource;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The class implements the import functionality.
 */
public class StandardImport {
	private static class ImportDataSetImpl implements IImportDataSet {
		private List<String> fields = null;

		ImportDataSetImpl() {
		}

		/**
		 * The same instance is reused for every line, and each line replaces the list.
		 */
		void setFields(List<String> fieldsParam) {
			fields = fieldsParam;
		}

		/**
		 * Indexes at or beyond the field count return null instead of throwing.
		 */
		@Override
		public String getField(int idx) {
			if (fields != null && fields.size() > idx)
				return fields.get(idx);

			return null;
		}

		@Override
		public int size() {
			return fields != null ? fields.size() : 0;
		}

	}

	/**
	 * The name of the import. Used for logging
	 */
	private String importName;

	/**
	 * The configuration.
	 */
	private StdImport2Config importConfig;

	/**
	 * The SQLAccess instance for database operations.
	 */
	private SQLAccess sqlAcc;

	/**
	 * The URL of the LAGO server. Can be used to access Lago resources.
	 */
	private final String lfsURL;

	/**
	 * The LAGO use to access server resources.
	 */
	private String user;

	private String passwd;

	/**
	 * The logger instance
	 */
	private AbstractImportLogger importLogger;

	/**
	 * The import source
	 */
	private AbstractImportSource importSource;

	/**
	 * The progress handler
	 */
	private IImportProgress importProgress;

	/**
	 * The report handler
	 */
	private ReportHandler reportHandler;

	/**
	 * The time of the last progress update.
	 */
	private long lastProgress;

	/**
	 * Number of lines without error.
	 */
	private int linesOk;

	/**
	 * Number of lines with error
	 */
	private int linesNotOk;

	/**
	 * The maximum number of error lines.
	 */
	private int maxLinesNotOk;

	/**
	 * Number of lines skipped
	 */

	private int linesSkipped;

	/**
	 * Overall error count
	 */
	private int errorCount;

	/**
	 * Overall warning count
	 */
	private int warningCount;

	/**
	 * Run flag. Import stops, when this flag is set to false.
	 */
	private boolean runFlag;

	/**
	 * Error flag. Is set after an error occurred.
	 */
	private boolean errorFlag;

	/**
	 * The error suppression flag used to ignore a single error.
	 */
	private boolean suppressError;

	/**
	 * Cancel flag: is set, when the import is canceled by the progress handler
	 */
	private boolean cancelFlag;

	/**
	 * Signals, that the current catalog has to be skipped.
	 */
	private boolean skipCatalog;

	/**
	 * Signals, that the current line has to be skipped.
	 */
	private boolean skipLine;

	/**
	 * The job data
	 */
	private UnjData unjData;

	/**
	 * The catalog key handler
	 */
	private KatRowHandler katRowHandler;

	/**
	 * The list of import key handler
	 */
	private List<ImpRowHandler> keyHandlerList;

	/**
	 * The list of all import row handler
	 */
	private List<ImpRowHandler> rowHandlerList;

	/**
	 * The list of imported catalog keys
	 */
	private IntArray katKeyList;

	/**
	 * Creates a StandardImport instance.
	 * 
	 * @param sqlAccParam The database access
	 * @param lfsURLParam The URL of the Lago server
	 * @param userParam   The user used to access the server resources
	 * @param passwdParam Password for userParam
	 */
	public StandardImport(SQLAccess sqlAccParam, String lfsURLParam, String userParam, String passwdParam) {
		if (null == sqlAccParam)
			throw new IllegalArgumentException("Database cursor must not be null");

		sqlAcc = sqlAccParam;

		if (null != lfsURLParam && lfsURLParam.length() > 0 && !lfsURLParam.startsWith("http")) {
			lfsURL = "http://" + lfsURLParam;
		} else {
			lfsURL = lfsURLParam;
		}

		user = userParam;
		passwd = passwdParam;

		// An empty or null user or password falls back to the database credentials.
		if (null == userParam || userParam.isEmpty()) {
			user = sqlAccParam.getUser();
		}
		if (null == passwdParam || passwdParam.isEmpty()) {
			passwd = sqlAccParam.getPassword(false);
		}

		importName = "StandardImport";

		unjData = new UnjData();
		importConfig = null;
		importSource = null;
		importLogger = null;
		importProgress = null;
		reportHandler = null;
		katRowHandler = null;
		keyHandlerList = new ArrayList<>();
		rowHandlerList = new ArrayList<>();
		katKeyList = new IntArray();
		maxLinesNotOk = 100;
	}

	/**
	 * Sets the maximum number of lines with error. Import stops if this number is
	 * reached and not more than 50% have no error.
	 * 
	 * @param maxLinesNotOkParam The maximum number of lines with error. The default
	 *                           value is 100. A value of -1 disables the function.
	 */
	public void setMaxLinesNotOk(int maxLinesNotOkParam) {
		maxLinesNotOk = maxLinesNotOkParam;
	}

	/**
	 * Adds the given number to the error lines number and subtracts them from the
	 * okay lines.
	 * 
	 * @param errorLines The number of lines to be added to error lines.
	 */
	public void addErrorLines(int errorLines) {
		// Moves lines from ok to not ok, so the total is unchanged. Example: 10 ok and 2 not ok,
		// after adding 3, become 7 and 5.
		linesNotOk += errorLines;
		linesOk -= errorLines;
	}

	/**
	 * Sets the report handler
	 * 
	 * @param reportHandlerParam The handler.
	 */
	public void setReportHandler(ReportHandler reportHandlerParam) {
		reportHandler = reportHandlerParam;
	}

	/**
	 * Formats the current line and returns it.
	 * 
	 * @return The log line string.
	 */
	String getLogLine() {
		StringBuilder line = new StringBuilder(
				"Line " + String.valueOf(importSource.getLineNumber()) + ": " + importSource.getLastLine());
		char last;

		// Strips one trailing line break, including a mixed pair. "abc\r\n" and "abc\n\r" lose
		// both characters, but "abc\n\n" loses only the last. The "Line N: " prefix keeps the
		// length above 2, so charAt(length - 2) stays in range.
		if ((last = line.charAt(line.length() - 1)) == '\r' || last == '\n') {
			char previous = line.charAt(line.length() - 2);

			if ((previous == '\r' || previous == '\n') && last != previous)
				line.setLength(line.length() - 2);
			else
				line.setLength(line.length() - 1);
		}

		return line.toString();
	}

	/**
	 * Writes the given line to the log.
	 */
	private void logLine() {
		// Log failures must not stop the import.
		try {
			importLogger.logMessage(getLogLine(), null);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Update progress displays in the client, check cancel flag. If the inner
	 * parameter is true, the method forces an update of the client. Otherwise the
	 * progress is just reported, if at least the interval time is passed since the
	 * last update.
	 * 
	 * @param inner true to force the progress update
	 * @return true, if process canceled.
	 */
	private boolean showProgress(boolean inner) {
		// An interval of 0 turns off progress updates, but cancellation is still polled.
		if (null != importProgress && 0 != importProgress.getProgressInterval()) {
			long currentTime = new Date().getTime();

			if (!inner) {
				if (currentTime - lastProgress >= importProgress.getProgressInterval())
					inner = true;
			}

			if (inner) {
				importProgress.setProgress(linesOk + linesNotOk + linesSkipped, linesNotOk, errorCount, warningCount);
				lastProgress = currentTime;
			}
		}

		// Once set, cancelFlag stays set until the next importData.
		if (!cancelFlag && null != importProgress) {
			cancelFlag = importProgress.isCanceled();

		}

		return cancelFlag;
	}

	/**
	 * Initialize the import.
	 * 
	 * @return the new StdImportCommon instance filled with the initial values
	 * @throws Exception
	 */
	private StdImportCommon init() throws Exception {
		int unjNum = 0;
		int retries = 0;

		boolean allocKey = true;
		KvtRowHandler kvtRowHandler = null;
		KavRowHandler kavRowHandler = null;
		KkzRowHandler kkzRowHandler = null;
		DokRowHandler dokRowHandler = null;
		ShoRowHandler shoRowHandler = null;
		ProRowHandler proRowHandler = null;
		ArtRowHandler artRowHandler = null;
		PrsRowHandler prsRowHandler = null;
		AflRowHandler aflRowHandler = null;
		KomRowHandler komRowHandler = null;
		PflRowHandler proPflRowHandler = null;
		LnkRowHandler artLnkRowHandler = null;

		String logMsg = "*** Start Import ***\n    Application version: ";

		keyHandlerList.clear();
		rowHandlerList.clear();

		logMsg += String.valueOf(CMVersion.getAppVersion());
		logMsg += "\n    Configuration: ";
		logMsg += importConfig.getName();
		logMsg += "\n    Source: ";
		logMsg += importSource.getSourceName();
		logMsg += "\n    Log: ";
		logMsg += importLogger.getLogLocation();

		logMessage(logMsg, importName);

		if (importConfig.showWarnings()) {
			String[] warnList = importConfig.getWarnings();

			if (null != warnList) {
				for (int idx = 0; idx < warnList.length; idx++) {
					logWarning(warnList[idx], "Configuration", false);
				}
			}
		}

		// set the database user
		if (DbVendor.ORACLE.equals(sqlAcc.getDb().getVendor())) {
			sqlAcc.loadCommand("cm_setuser");
			sqlAcc.bind(0, "Import");
			sqlAcc.execute();
			if (sqlAcc.isInFetch())
				sqlAcc.endSelect();
		} else if (DbVendor.POSTGRES.equals(sqlAcc.getDb().getVendor())) {
			sqlAcc.compile("SELECT cm_setuser( :1 )");
			sqlAcc.bind(0, "Import");
			sqlAcc.execute();
			if (sqlAcc.isInFetch())
				sqlAcc.endSelect();
		}

		unjData.setUnjuntkeyi(importConfig.getUntkeyi());
		unjData.setUnjimpc(importSource.getSourceName());
		unjData.setUnjlogc(importLogger.getLogLocation());
		unjData.setUnjstad(sqlAcc.getCurrentDate());

		sqlAcc.compile("SELECT max( unjnumi ) FROM unj WHERE unjuntkeyi = :1");
		sqlAcc.bind(0, importConfig.getUntkeyi());
		sqlAcc.execute();

		// The last fetched value wins. If no row is fetched, unjNum stays 0 and the first job
		// number is 1.
		while (sqlAcc.fetch()) {
			unjNum = sqlAcc.getLongValue(0);
		}

		// Job number is max + 1; retries only follow uniqueness violations. Example with max 7:
		// try 8, then 9 and 10 without key allocation, then 11 with the key reset to 0 and newly
		// allocated. A fourth violation is rethrown, so there are at most four inserts.
		while (true) {
			unjNum++;

			unjData.setUnjnumi(unjNum);

			try {
				DataHandler.insRow(unjData, sqlAcc, allocKey);
			} catch (Exception e) {
				// unique key violation: retry with the next job number, on the third
				// retry with a newly allocated key
				if (retries < 3 && e instanceof ComoException
						&& ((ComoException) e).hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
					retries++;

					if (retries == 3) {
						unjData.setUnjkeyi(0);
						allocKey = true;
					} else {
						allocKey = false;
					}

					continue;
				}

				throw e;
			}

			break;
		}

		// store the job key in the unt row
		sqlAcc.compile("UPDATE unt SET untunjkeyi = :2 WHERE untkeyi = :1");
		sqlAcc.bind(0, unjData.getUnjuntkeyi());
		sqlAcc.bind(1, unjData.getUnjkeyi());
		sqlAcc.execute();

		logMsg = "Import job key = ";
		logMsg += String.valueOf(unjData.getUnjkeyi());

		logMessage(logMsg, null);

		StdImportCommon importCommon = new StdImportCommon(this);

		importCommon.init();

		importCommon.setUnjKey(unjData.getUnjkeyi());

		// create row handler

		if (!importConfig.isOnlyVarType()) {
			katRowHandler = new KatRowHandler(sqlAcc);
			katRowHandler.init(importCommon);
			// The catalog handler's Pfl handler goes first in the list.
			keyHandlerList.add(katRowHandler.newPflRowHandler());
		} else {
			katRowHandler = null;
		}

		kvtRowHandler = new KvtRowHandler(sqlAcc);

		keyHandlerList.add(kvtRowHandler);

		if (!importConfig.isOnlyVarType()) {
			kavRowHandler = new KavRowHandler(sqlAcc);
			kkzRowHandler = new KkzRowHandler(sqlAcc);
			dokRowHandler = new DokRowHandler(sqlAcc);
			shoRowHandler = new ShoRowHandler(sqlAcc);
			proRowHandler = new ProRowHandler(sqlAcc);
			artRowHandler = new ArtRowHandler(sqlAcc);
			prsRowHandler = new PrsRowHandler(sqlAcc, artRowHandler);
			aflRowHandler = new AflRowHandler(sqlAcc);
			artLnkRowHandler = new LnkRowHandler(sqlAcc, artRowHandler);
			komRowHandler = new KomRowHandler(sqlAcc);
			proPflRowHandler = proRowHandler.getPflRowHandler();

			// The list order is the call order on each line. prsRowHandler and artLnkRowHandler
			// get artRowHandler and come after it, so the article key is handled first.
			keyHandlerList.add(kavRowHandler);
			keyHandlerList.add(kkzRowHandler);
			keyHandlerList.add(shoRowHandler);
			keyHandlerList.add(dokRowHandler);
			keyHandlerList.add(artRowHandler);
			keyHandlerList.add(aflRowHandler);
			keyHandlerList.add(artLnkRowHandler);
			keyHandlerList.add(prsRowHandler);
			keyHandlerList.add(artRowHandler.getPflRowHandler());
			keyHandlerList.add(proRowHandler);
			keyHandlerList.add(proPflRowHandler);
			keyHandlerList.add(komRowHandler);
		}

		// mayHandle is asked only after init. rowHandlerList keeps the order of keyHandlerList.
		for (int idx = 0; idx < keyHandlerList.size(); idx++) {
			ImpRowHandler impRowHandler = keyHandlerList.get(idx);

			impRowHandler.init(importCommon);

			if (impRowHandler.mayHandle())
				rowHandlerList.add(impRowHandler);
		}

		if (null != importProgress) {
			importProgress.setMessage("Sort import data");
		}

		showProgress(true);

		// Property fields are handed to the parser before startRead, whether the reader is used
		// directly or wrapped in a CompressedImportSource.
		if (importSource instanceof ReaderImportSource) {
			ReaderImportSource readerImportSource = (ReaderImportSource) importSource;
			readerImportSource.getParser().setPropFields(getPropFields(), importConfig.getListAssignChar(),
					importConfig.getListSeparatorChar());
		} else if (importSource instanceof CompressedImportSource) {
			CompressedImportSource compressedImportSource = (CompressedImportSource) importSource;
			if (compressedImportSource.getSource() instanceof ReaderImportSource) {
				ReaderImportSource compressedReader = (ReaderImportSource) compressedImportSource.getSource();
				compressedReader.getParser().setPropFields(getPropFields(), importConfig.getListAssignChar(),
						importConfig.getListSeparatorChar());
			}
		}

		IntArray sortArr = importConfig.getSortFields();
		importSource.setSortOrder(sortArr);
		importSource.startRead();

		return importCommon;
	}

	private Set<Integer> getPropFields() {
		Set<Integer> propFields = new HashSet<Integer>();
		getPropField(UnkCategoryEnum.UNKKTG_ARTICLE, "ATTRIB", propFields);
		getPropField(UnkCategoryEnum.UNKKTG_ELEMENT, "RASTER", propFields);
		getPropField(UnkCategoryEnum.UNKKTG_ARTICLE, "LINK", propFields);
		getPropField(UnkCategoryEnum.UNKKTG_PRICE, "ATTRIB", propFields);
		getPropField(UnkCategoryEnum.UNKKTG_ELEMENT, "ATTRIB", propFields);
		getPropField(UnkCategoryEnum.UNKKTG_CATALOG, "ATTRIB", propFields);
		getPropField(UnkCategoryEnum.UNKKTG_DOCUMENT, "ASSIGN", propFields);
		getPropField(UnkCategoryEnum.UNKKTG_ELEMENT, "ASSIGN", propFields);

		return propFields;
	}

	/**
	 * Categories or fields that are absent, or have a negative index, add nothing. The set removes
	 * duplicates.
	 */
	private void getPropField(UnkCategoryEnum category, String fieldName, Set<Integer> propFields) {
		ImportCategoryDef categoryDef = importConfig.getCategoryDef(category);
		if (categoryDef != null) {
			ImportFieldDef fieldDef = categoryDef.findField(fieldName);
			if (fieldDef != null && fieldDef.getFieldIndex() >= 0)
				propFields.add(fieldDef.getFieldIndex());
		}
	}

	/**
	 * Exit the import
	 * 
	 * @param exitCode The intended exit code.
	 * 
	 * @return The resulting exit code.
	 */
	private ImportExitCode endImport(ImportExitCode exitCode) {
		// The error count is at least the number of error lines.
		if (errorCount < linesNotOk) {
			logError("Import file contains " + linesNotOk + " lines with errors.", importName, false);
			errorCount = linesNotOk;
		}

		// The job row is updated only when its key is nonzero. A failed update is ignored so the
		// statistics and report still get written.
		if (0 != unjData.getUnjkeyi()) {
			unjData.setUnjerri(errorCount);
			unjData.setUnjwari(warningCount);

			try {
				unjData.setUnjendd(sqlAcc.getCurrentDate());
				DataHandler.updRow(unjData, sqlAcc);
			} catch (Exception e) {
				// ignore
			}
		}

		int lineCount = linesOk + linesNotOk + linesSkipped;

		// A successful run is downgraded to the end with errors or with warnings, and errors take
		// precedence.
		if (exitCode == ImportExitCode.IMPEXIT_SUCCESS) {
			if (errorCount > 0)
				exitCode = ImportExitCode.IMPEXIT_END_WITH_ERROR;
			else if (warningCount > 0)
				exitCode = ImportExitCode.IMPEXIT_END_WITH_WARNING;
		} else if (exitCode.value < ImportExitCode.IMPEXIT_CANCELLED.value) {
			logError("Import aborted because of error", importName, false);
		} else if (exitCode == ImportExitCode.IMPEXIT_CANCELLED) {
			logMessage("Import canceled", importName);
		}

		if (null != reportHandler) {
			reportHandler.setTransferFile(importSource.getSourceName());

			// The line count is kept if the report handler already has a positive one.
			if (reportHandler.getLineCount() <= 0) {
				reportHandler.setLineCount(lineCount);
			}

			reportHandler.setLinesOk(linesOk);
			reportHandler.setLinesNotOk(linesNotOk);

			writeReportFile();
		}

		String logMsg = "*** Import statistics ***";
		String impLine = "Standard Import configuration: " + importConfig.getName();
		impLine = "Import source: " + importSource.getSourceName();
		impLine = "Lines total: " + String.valueOf(lineCount);
		logMsg += "\n    " + impLine;
		impLine = "Lines ok: " + String.valueOf(linesOk);
		impLine = "Lines not ok: " + String.valueOf(linesNotOk + linesSkipped);
		logMsg += "\n    Lines not ok: " + String.valueOf(linesNotOk);
		logMsg += "\n    Lines skipped: " + String.valueOf(linesSkipped);
		logMsg += "\n    Errors: " + String.valueOf(errorCount);
		logMsg += "\n    Warnings: " + String.valueOf(warningCount);

		logMessage(logMsg, null);

		return exitCode;
	}

	/**
	 * Sets the error
	 */
	private void setError() {
		for (int idx = 0; idx < rowHandlerList.size(); idx++) {
			rowHandlerList.get(idx).setError();
		}
	}

	/**
	 * Lets the catalog handler and all row handlers that may handle records report
	 * them.
	 * 
	 * @param importCommon The common import data.
	 */
	private void report(StdImportCommon importCommon) {
		if (null != katRowHandler && katRowHandler.mayHandle())
			katRowHandler.report(importCommon);

		for (int idx = 0; idx < rowHandlerList.size(); idx++) {
			if (rowHandlerList.get(idx).mayHandle())
				rowHandlerList.get(idx).report(importCommon);
		}
	}

	/**
	 * End of catalog processing
	 * 
	 * @param importCommon
	 */
	private void endCatalog(StdImportCommon importCommon) {
		showProgress(true);

		for (int idx = 0; idx < keyHandlerList.size(); idx++) {
			try {
				keyHandlerList.get(idx).endCatalog(importCommon);
			} catch (Throwable e) {
				logError(e, null, false);
			}
		}

		report(importCommon);
	}

	/**
	 * Start the import of a new catalog.
	 * 
	 * @param importCommon The common Import data.
	 */
	private void startCatalog(StdImportCommon importCommon) {
		showProgress(true);

		String logMsg = "Start import of catalog '" + importCommon.getKatBez() + "' (katkeyi="
				+ String.valueOf(importCommon.getKatKey()) + ")";

		logMessage(logMsg, importName);

		// The key is recorded before the handlers start. getCatalogKeys therefore also lists a
		// catalog whose start failed and was skipped.
		katKeyList.add( importCommon.getKatKey());
		
		// The first handler that fails marks the catalog skipped, and the handlers after it get no
		// startCatalog.
		for (int idx = 0; idx < keyHandlerList.size(); idx++) {
			try {
				keyHandlerList.get(idx).startCatalog(importCommon);
			} catch (Exception e) {
				logError(e, null, false);
				skipCatalog = true;
				break;
			}
		}
	}

	/**
	 * Perform end import processing for each handler
	 * 
	 * @param importCommon the common import data
	 */
	private void endImport(StdImportCommon importCommon) {
		for (int idx = 0; idx < keyHandlerList.size(); idx++) {
			try {
				keyHandlerList.get(idx).exit(importCommon);
			} catch (Throwable e) {
				logError(e, null, false);
			}
		}
	}

	/**
	 * @return The URL of the LAGO server.
	 */
	String getLfsURL() {
		return lfsURL;
	}

	String getLfsUser() {
		return user;
	}

	String getLfsPasswd() {
		return passwd;
	}

	/**
	 * @return The current import configuration.
	 */
	public final StdImport2Config getImportConfig() {
		return importConfig;
	}

	public SQLAccess getCursor() {
		return sqlAcc;
	}

	/**
	 * @return The import job key
	 */
	public int getUnjKey() {
		return unjData.getUnjkeyi();
	}

	/**
	 * @return The number of records in the import file.
	 */
	public int getRecordCount() {
		int count = 0;

		if (null != importSource)
			count = importSource.getLineCount();

		return count;
	}

	/**
	 * @return true, if the import file contains extra the extra content field
	 *         (while using the configuration)
	 */
	public boolean hasExtraContent() {
		if (null != importSource) {
			return importSource.hasExtraContent();
		}

		return false;
	}

	/**
	 * Adds the passed number to the current insert count.
	 * 
	 * This method shall only be called for database tables that are not changed in
	 * data modules.
	 */
	public void addInsert(int count) {
		// Accumulated in the job row and written by endImport.
		count += unjData.getUnjinsi();
		unjData.setUnjinsi(count);
	}

	/**
	 * Adds the passed number to the current update count.
	 * 
	 * This method shall only be called for database tables that are not changed in
	 * data modules.
	 */
	public void addUpdate(int count) {
		count += unjData.getUnjupdi();
		unjData.setUnjupdi(count);
	}

	/**
	 * Adds the passed number to the current delete count.
	 * 
	 * This method shall only be called for database tables that are not changed in
	 * data modules.
	 */
	public void addDelete(int count) {
		count += unjData.getUnjdeli();
		unjData.setUnjdeli(count);
	}

	/**
	 * Looks up the text for the given error number and returns the text with the
	 * error number appended.
	 * 
	 * @param textNumber The error number.
	 * 
	 * @return The message text with the error number.
	 */
	public String getText(int textNumber) {
		// The error number is always appended: 121 gives "<text> [121]", or "Import error 121
		// [121]" when no text is found.
		String text = ImportErrorRes.getMessage(textNumber, Locale.getDefault());

		if (text == null)
			text = "Import error " + textNumber;

		text += " [" + textNumber + "]";

		return text;
	}

	private void writeReportFile() {
		if (null != reportHandler) {
			try {
				reportHandler.writeReportFile();
			} catch (Exception e) {
			} // ignore
		}
	}

	/**
	 * Logs the given message to the configured log.
	 * 
	 * @param message  The log message
	 * @param location The source code location that caused the message. Used only in
	 *                 severe or error messages.
	 */
	public void logMessage(String message, String location) {
		try {
			importLogger.logMessage(message, location);
		} catch (Exception e) {
			// No exception handling here.
			// If there are any problems with the file the import shall continue anyway.
		}
	}

	public void logInfo(String message, String location) {
		try {
			importLogger.logInfo(message, location);
		} catch (Exception e) {
			// No exception handling here.
			// If there are any problems with the file the import shall continue anyway.
		}
	}

	/**
	 * Logs the given message as warning and increments the warning counter.
	 * 
	 * @param message  The log message
	 * @param location The source code location that caused the message
	 * @param logLine  true, if also the current line shall be logged. This may
	 *                 depend on the importLogger configuration.
	 */
	public void logWarning(String message, String location, boolean logLine) {
		// The warning count increases even if writing the log fails.
		warningCount++;

		try {
			importLogger.logWarning(message, location);
		} catch (Exception e) {
			// No exception handling here.
			// If there are any problems with the file the import shall continue anyway.
		}

		// The line is logged only if the logger logs warning lines.
		if (logLine && importLogger.getLogWarn())
			logLine();
	}

	/**
	 * Logs a warning message based on an error number and increments the warning
	 * counter.
	 * 
	 * @param error    The error number
	 * @param errParam The error parameter. It may contain additional information to
	 *                 the error number. It is appended to the error message.
	 * @param location The source code location that caused the message
	 * @param logLine  true, if also the current line shall be logged. This may
	 *                 depend on the importLogger configuration.
	 */
	public void logWarning(int error, String errParam, String location, boolean logLine) {
		String warnText = getText(error);

		if (errParam != null)
			warnText += ": " + errParam;

		logWarning(warnText, location, logLine);
	}

	/**
	 * Logs the error with the given message and increments the error counter.
	 * 
	 * @param message The error message
	 * @param logLine true, if also the current line shall be logged. This may
	 *                depend on the importLogger configuration.
	 */
	public void logError(String message, String location, boolean logLine) {
		// The error count and errorFlag change even when suppressed. Suppression only hides the
		// log output and is used up by this one error.
		addErrors(1);
		errorFlag = true;

		if (!suppressError) {
			try {
				importLogger.logError(message, location);
			} catch (Exception e) {
				// No exception handling here.
				// If there are any problems with the file the import shall continue anyway.
			}

			if (logLine)
				logLine();

		} else {
			suppressError = false;
		}
	}

	/**
	 * Logs an error message based on an error number and increments the error
	 * counter.
	 * 
	 * @param error    The error number
	 * @param errParam The error parameter. It may contain additional information to
	 *                 the error number. It is appended to the error message.
	 * @param logLine  true, if also the current line shall be logged. This may
	 *                 depend on the importLogger configuration.
	 */
	public void logError(int error, String errParam, String location, boolean logLine) {
		String errText = getText(error);

		if (errParam != null)
			errText += ": " + errParam;

		logError(errText, location, logLine);
	}

	/**
	 * Logs the error message of an StdImportException.
	 * 
	 * @param importException The exception
	 * @param logLine         true, if also the current line shall be logged. This
	 *                        depends with the importLogger configuration.
	 */
	public void logError(StdImportException importException, boolean logLine) {
		// Error number 0 has no resource text, so the message and parameter are joined directly.
		if (importException.getErrNum() == 0) {
			String errMsg = importException.getErrMessage() + ": " + importException.getErrParam();

			logError(errMsg, importException.getErrLocation(), logLine);
		} else {
			logError(importException.getErrNum(), importException.getErrParam(), importException.getErrLocation(),
					logLine);
		}
	}

	/**
	 * Logs a thrown exception. If the exception is of type StdImportException or
	 * can be translated into one, the mapped error message is used. Otherwise the
	 * full stack trace is logged.
	 * 
	 * @param exception The exception
	 * @param location  The location. If null, the location from either the
	 *                  StdImportException exception or the importName string is
	 *                  used.
	 * @param logLine   true, if also the current line shall be logged. This depends
	 *                  on the importLogger configuration.
	 */
	void logError(Throwable exception, String location, boolean logLine) {
		StdImportException importException = null;

		// A given location replaces the one stored in the exception.
		if (exception instanceof StdImportException) {
			importException = (StdImportException) exception;

			if (location != null)
				importException.setErrLocation(location);
		} else {
			if (location == null)
				location = importName;

			// Other exceptions are translated when possible. Otherwise the full stack trace is
			// logged.
			if (exception instanceof Exception && StdImportException.mayTranslate((Exception) exception)) {
				try {
					importException = new StdImportException((Exception) exception, location);
				} catch (Exception e) {
					// Just catch, don't do anything. The original exception is kept for reporting.
				}
			}
		}

		if (importException != null) {
			logError(importException, logLine);
		} else {
			String message = ExceptionUtils.getStackTrace(exception);

			if (message == null)
				message = exception.toString();

			logError(message, location, logLine);
		}
	}

	/**
	 * Signals the StandardImport class, that the current catalog shall be skipped
	 */
	public void skipCatalog() {
		skipCatalog = true;
	}

	/**
	 * Signals the StandardImport class, that the current line shall be skipped. The
	 * flag is reset before the next line is processed.
	 */
	public void skipLine() {
		skipLine = true;
	}

	/**
	 * Used in a message handler to suppress logging of the next error. The line is
	 * then counted as skipped. The flag is reset with the next error and before the
	 * next line is processed. It has to be set each time before an error is logged.
	 */
	public void suppressError() {
		suppressError = true;
	}

	/**
	 * Signals the StandardImport, that the import shall be stopped
	 */
	public void stopImport() {
		// Also skips the rest of the current line.
		runFlag = false;
		skipLine = true;
	}

	/**
	 * The core import method.
	 * 
	 * @param importConfigParam
	 * @param importSourceParam
	 * @param importLoggerParam
	 * @param importProgressParam
	 * @return The resulting exit code.
	 */
	public ImportExitCode importData(StdImport2Config importConfigParam, AbstractImportSource importSourceParam,
			AbstractImportLogger importLoggerParam, IImportProgress importProgressParam) {
		ImportExitCode exitCode = ImportExitCode.IMPEXIT_INIT_ERROR;
		StdImportCommon importCommon = null;
		int idx;
		int lineCount = 0;

		boolean catalogChange = false;
		boolean inCatalog = false;
		List<String> importFields = null;

		ImportDataSetImpl importDataSet = new ImportDataSetImpl();

		if (importConfigParam == null)
			throw new IllegalArgumentException("Import configuration must not be null");

		if (importSourceParam == null)
			throw new IllegalArgumentException("Import data source must not be null");

		if (importLoggerParam == null)
			throw new IllegalArgumentException("Import logger must not be null");

		importConfig = importConfigParam;
		importLogger = importLoggerParam;

		try {
			importSource = new CompressedImportSource(importConfigParam, importSourceParam);
		} catch (Exception e1) {
			importSource = null;
			logError(e1, importName, false);
			return ImportExitCode.IMPEXIT_INIT_ERROR;
		}
		importProgress = importProgressParam;

		importName = "StandardImport";
		lastProgress = 0;

		// The counters and flags are reset so one instance can run several imports.
		unjData.clear();

		linesOk = 0;
		linesNotOk = 0;
		linesSkipped = 0;
		errorCount = 0;
		warningCount = 0;

		runFlag = true;
		errorFlag = false;
		suppressError = false;
		cancelFlag = false;
		skipCatalog = false;

		keyHandlerList.clear();
		rowHandlerList.clear();
		katKeyList.clear();

		// Example: with getMaxField 9 a record needs 10 fields, or 11 with extra content. This
		// must follow the importSource assignment, because hasExtraContent reads it.
		int minFields = importConfigParam.getMaxField() + 1;

		if (hasExtraContent())
			minFields++;

		if (null != importProgress) {
			importProgress.setMessage("Initialize Import");
		}

		// A cancel here ends the run before init, so no job row is inserted.
		if (showProgress(true))
			return endImport(ImportExitCode.IMPEXIT_CANCELLED);

		try {
			importCommon = init();
			// The exit code stays IMPEXIT_RUN_ERROR unless the source ends or the run is canceled.
			// Breaking for too many error lines keeps it.
			exitCode = ImportExitCode.IMPEXIT_RUN_ERROR;

			if (null != importProgress) {
				importProgress.setMessage("Run import");
			}

			if (showProgress(true)) {
				exitCode = ImportExitCode.IMPEXIT_CANCELLED;
				runFlag = false;
			}

			errorFlag = false;

			while (runFlag) {
				skipLine = false;
				errorFlag = false;
				suppressError = false;

				if (showProgress(false)) {
					exitCode = ImportExitCode.IMPEXIT_CANCELLED;
					break;
				}

				// Logged before reading records 101, 201 and so on.
				if (lineCount != 0 && (lineCount % 100 == 0))
					logInfo(String.valueOf(lineCount) + " lines processed", importName);

				try {
					importFields = importSource.readRecord();

					// A null record marks the end of the source. It is the only path that sets
					// IMPEXIT_SUCCESS.
					if (null == importFields) {
						exitCode = ImportExitCode.IMPEXIT_SUCCESS;
						break;
					} else {
						lineCount++;
					}
				} catch (Exception e) {
					// After a read failure, importFields still holds the previous record, but
					// skipLine keeps it from being used.
					skipLine = true;
					logError(e, importName, false);
				}

				if (!skipLine && null != importFields) {
					// The second parameter of error 121 reads found/required, for example "8/10".
					if (importFields.size() < minFields) {
						// record has fewer fields than the configuration requires
						logError(121, String.valueOf(importFields.size()) + "/" + minFields,
								importName, true);
						skipLine = true;
					} else {
						importDataSet.setFields(importFields);
						importCommon.setFields(importDataSet);
					}
				}

				catalogChange = false;

				if (!skipLine && katRowHandler != null) {
					try {
						catalogChange = katRowHandler.isCatalogChange(importCommon);
					} catch (Exception e) {
						skipLine = true;
						logError(e, null, true);
					}
				}

				// The open catalog is finished before the new catalog's key is handled.
				if (catalogChange && inCatalog) {
					endCatalog(importCommon);
				}

				if (catalogChange) {
					skipCatalog = false;

					try {
						katRowHandler.handleKey(importCommon);

						if (!skipCatalog) {
							// handle fields immediately
							if (katRowHandler.mayHandle())
								katRowHandler.handleRecord(importCommon);

							if (0 == importCommon.getKatKey())
								skipCatalog = true;
						}
					} catch (Exception e) {
						skipCatalog = true;
						logError(e, null, true);
					}

					// A skipped catalog does not count as a change. If no catalog is open, line
					// 1216 still calls startCatalog.
					if (skipCatalog)
						catalogChange = false;
				} else if (null != katRowHandler && katRowHandler.isCatalogVariantTypeChange(importCommon)
						&& katRowHandler.mayHandle()) {
					katRowHandler.handleRecord(importCommon);
				} else if (!inCatalog && importCommon.getKatKey() != 0 && !skipLine && !skipCatalog
						&& katRowHandler != null) {
					catalogChange = true;
				}

				// With no open catalog this runs on every line until inCatalog is set. With a
				// catalog key of 0 the handlers therefore get startCatalog again on each line.
				if (catalogChange || !inCatalog) {
					startCatalog(importCommon);

					if (skipCatalog == false && importCommon.getKatKey() != 0)
						inCatalog = true;
				}

				if (!skipCatalog)

					try {

						// Every key handler sees the key before any row handler sees the record. A
						// handler that calls skipLine stops the remaining ones for this line. An
						// exception also ends this line's handler calls and is logged with the
						// line.
						for (idx = 0; !skipLine && idx < keyHandlerList.size(); idx++) {
							keyHandlerList.get(idx).handleKey(importCommon);
						}

						for (idx = 0; !skipLine && idx < rowHandlerList.size(); idx++) {
							rowHandlerList.get(idx).handleRecord(importCommon);
						}
					} catch (Exception e) {
						logError(e, null, true);
					}

				// Each line is counted exactly once: skipped, ok or not ok. endImport sums these
				// three into the line total.
				if (!errorFlag) {
					if (skipCatalog || skipLine)
						linesSkipped++;
					else
						linesOk++;
				} else {
					// Handlers are told about the error only while a catalog is open.
					if (inCatalog)
						setError();

					// The line counts as skipped only if suppressError is still set when the line
					// ends.
					if (suppressError)
						linesSkipped++;
					else
						linesNotOk++;

					// Abort rule, checked only for lines with errors: with the default 100, a run
					// stops at 100 error lines when only 99 lines are ok, but continues at 100
					// error lines against 150 ok lines. Any value below 0 disables it. The runFlag
					// test keeps error 122 from being logged after stopImport was called.
					if (runFlag && maxLinesNotOk > -1 && linesNotOk >= maxLinesNotOk && linesNotOk > linesOk) {
						// too many lines with errors
						logError(122, null, importName, false);
						errorFlag = false;
						break;
					}
				}
			}

			showProgress(true);

			if (katRowHandler == null)
				report(importCommon);
			else if (inCatalog)
				endCatalog(importCommon);
			
			// katRowHandler is not in keyHandlerList (only its Pfl handler is), so this is the
			// only place its endCatalog is called. It is called only when mayCopyCatalog is true.
			if( null != katRowHandler && katRowHandler.mayCopyCatalog()) {
				katRowHandler.endCatalog(importCommon);
			}

			showProgress(true);

		} catch (Throwable e) {
			// Cleared so that the fatal error is always written.
			suppressError = false;
			logError(e, importName, false);
			errorFlag = false;

			// Without a catalog handler, or with a catalog open, the handlers still report what
			// they did before the failure.
			if (inCatalog || katRowHandler == null) {
				logError("Import terminates because of error", importName, false);
				errorFlag = false;
				report(importCommon);
			}
		} finally {
			// Handlers get exit even after a fatal error. This runs before endImport(exitCode)
			// writes the job row, the report and the statistics.
			endImport(importCommon);

			if (null != importProgress) {
				importProgress.setMessage("Import finished");
			}
		}

		return endImport(exitCode);
	}

	/**
	 * Adds the given count to the overall error count.
	 * 
	 * @param errors The number of errors to be added to the overall error count.
	 */
	public void addErrors(int errors) {
		errorCount += errors;
	}

	/**
	 * @return The overall error count.
	 */
	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * @return The overall warning count
	 */
	public int getWarningCount() {
		return warningCount;
	}

	/**
	 * @return The keys of the imported catalogs.
	 */
	public int[] getCatalogKeys() {
		return katKeyList.toArray();
	}
}
