/*
 * Holds the state of one running transfer job and hands out the resources its steps need. It wraps
 * the job record, its transfer configuration and the server context, collects files for the job
 * archive and external logs, and keeps the preprocess result and postprocess commands. A report
 * handler and a master data accessor are created lazily. As a CMCursorFactory it wraps each cursor
 * from the server context, and its database helpers open, use and close such a cursor per call.
 */
package com.drasalor.lago.transfer.runners;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessAutoCloseableWrapper;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.ZipArchiveWriter;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferConfigDataAccess;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.lfc.transfer.config.UcnLoader;
import com.drasalor.lago.lfc.transfer.server.job.JobContextTools;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UcnData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.core.config.LfsSettings;
import com.drasalor.lago.transfer.core.config.ServerSettings;
import com.drasalor.lago.transfer.runners.helpers.JobCleaner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobContext implements CMCursorFactory
{
	private final TransferServerJob job;
	private final UntData transferConfiguration;
	private final TSContext context;
	private final JobLogger logger;
	/**
	 * Files to add to the job archive, mapped to their path inside the archive; null means no
	 * relative path was given.
	 */
	private final Map<File, File> archived;
	/**
	 * Log files of external processes for the log archive; a set, so adding the same file twice
	 * keeps one entry.
	 */
	private final Set<File> externalLogs;
	private File preprocessLog;
	private boolean usingJobLogFile;
	/**
	 * Null until setPreprocessReturnCode is called, which hasPreprocessReturnCode checks.
	 */
	private Integer preprocessReturnCode;
	/**
	 * Created on first use by getPostprocessList.
	 */
	private List<TransferProcess> postprocessList;
	private boolean outputRemoved;
	/**
	 * Built once by getReportHandler when the configuration has a report path.
	 */
	private ReportHandler reportHandler;
	private IMasterDataAccessor masterData; //lazy


	public boolean containsArchive(File file_)
	{
		return this.archived.containsKey(file_);
	}

	public boolean containsExternalLog(File logFile_)
	{
		return this.externalLogs.contains(logFile_);
	}

	/**
	 * Starts with no archived files, no external logs and job log file use enabled.
	 */
	public JobContext(TransferServerJob job_, UntData transferConfiguration_, TSContext context_)
	{
		this.job = job_;
		this.transferConfiguration = transferConfiguration_;
		this.context = context_;
		this.logger = new JobLogger(this);
		this.archived = new HashMap<>();
		this.externalLogs = new HashSet<>();
		usingJobLogFile = true;
	}

	public TSContext getTransferContext()
	{
		return context;
	}

	public TransferServerJob getJob()
	{
		return job;
	}

	public UntData getTransferConfiguration()
	{
		return transferConfiguration;
	}

	public void releaseCursor(SQLAccess sqlAcc_)
	{
		context.releaseCursor(sqlAcc_);
	}

	public ServerSettings getSettings()
	{
		return context.getSettings();
	}

	public JobLogger getLogger()
	{
		return logger;
	}

	/**
	 * Stores the absolute path in the job record; null clears it.
	 */
	public void setJobLogFile(File jobLog_)
	{
		if (jobLog_ != null)
		{
			job.setJobLogFile(jobLog_.getAbsolutePath());
		}
		else
		{
			job.setJobLogFile(null);
		}
	}

	/**
	 * Reads the path back from the job; a null or empty path gives null rather than a File.
	 */
	public File getJobLogFile()
	{
		String log = job.getJobLogFile();
		if (log != null && log.length() > 0)
		{
			return new File(log);
		}
		else
		{
			return null;
		}
	}

	public boolean isUsingJobLogFile()
	{
		return usingJobLogFile;
	}

	public void setUsingJobLogFile(boolean enable_bln_)
	{
		usingJobLogFile = enable_bln_;
	}

	public boolean isTreatWarningsAsError()
	{
		// True when the job's flags contain the TREAT_WARNINGS_AS_ERROR bit.
		return FlagTools.isFlag(job.getFlags(), TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR.value);
	}

	public void addExternalToArchive(File file_, File relative_)
	{
		this.archived.put(file_, relative_);
	}

	public void addExternalToLogArchive(File file_)
	{
		this.externalLogs.add(file_);
	}

	/**
	 * Only the archive map counts here; external logs are checked by hasExternalLogs.
	 */
	public boolean hasExternals()
	{
		return archived.size() > 0;
	}

	public boolean hasExternalLogs()
	{
		return externalLogs.size() > 0;
	}

	/**
	 * Adds each registered file that JobCleaner.isArchivable accepts under its stored relative
	 * path and skips the rest; HashMap iteration gives no fixed order.
	 */
	public void archiveExternals(ZipArchiveWriter archive_) throws IOException
	{
		for (Map.Entry<File, File> file : this.archived.entrySet())
		{
			if (JobCleaner.isArchivable(file.getKey()))
			{
				archive_.addFile(file.getKey(), file.getValue());
			}
		}
	}

	/**
	 * Log files go in with a null relative path.
	 */
	public void archiveExternalLogs(ZipArchiveWriter logArchive_) throws IOException
	{
		for (File file : this.externalLogs)
		{
			if (JobCleaner.isArchivable(file))
			{
				logArchive_.addFile(file, null);
			}
		}
	}

	public void setPreprocessReturnCode(int returnCode_)
	{
		preprocessReturnCode = returnCode_;
	}

	public boolean hasPreprocessReturnCode()
	{
		return preprocessReturnCode != null;
	}

	/**
	 * Unboxes the stored value, so call it only after hasPreprocessReturnCode returns true; a null
	 * Integer would throw a NullPointerException.
	 */
	public int getPreprocessReturnCode()
	{
		return preprocessReturnCode;
	}

	public void setPreprocessLog(File preprocessLog_)
	{
		this.preprocessLog = preprocessLog_;
	}

	public File getPreprocessLog()
	{
		return preprocessLog;
	}

	/**
	 * Tokens in the command are resolved through parseTokens before the process is built, so the
	 * list holds resolved commands.
	 */
	public void addPostprocess(String command_) throws ComoException
	{
		command_ = parseTokens(command_);
		addPostprocess(new TransferProcess(command_));
	}

	public void addPostprocess(TransferProcess process_) throws ComoException
	{
		getPostprocessList().add(process_);
	}

	public List<TransferProcess> getPostprocessList()
	{
		if (postprocessList == null)
		{
			postprocessList = new ArrayList<>();
		}
		return this.postprocessList;
	}

	/**
	 * Writes the job to its tsj row, then assigns the written data set back to the job so the job
	 * holds whatever the update left in it. The caller owns and closes the cursor.
	 */
	public void updateDatabase(SQLAccess sqlAcc_) throws ComoException
	{
		TsjData tsjData = this.job.createTsjData();
		DataHandler.updRow(tsjData, sqlAcc_);
		this.job.assign(tsjData);
	}

	public void setOutputRemoved(boolean outputRemoved_)
	{
		this.outputRemoved = outputRemoved_;
	}

	public boolean isOutputRemoved()
	{
		return this.outputRemoved;
	}

	/**
	 * Returns false instead of throwing when storing fails with a ComoException; other exceptions
	 * still propagate.
	 */
	public boolean storeJobSilently()
	{
		try
		{
			storeJob();
			return true;
		}
		catch (ComoException e)
		{
			return false;
		}
	}

	/**
	 * Stamps the job with the cursor's current date before writing, and closes the cursor even
	 * when the update fails.
	 */
	public void storeJob() throws ComoException
	{
		SQLAccess sqlAcc = getCursor();
		try
		{
			this.job.setLastChangeDate(sqlAcc.getCurrentDate());
			updateDatabase(sqlAcc);
		}
		finally
		{
			sqlAcc.close();
		}
	}

	/**
	 * Combines the held UntData with the unk data, channel assignments and ucn data loaded for the
	 * job's config key; ucn data is set only when the loader returns non-null.
	 */
	public TransferBaseConfig getTransferBaseConfig() throws ComoException
	{
		SQLAccess sqlAcc = getCursor();
		try
		{
			TransferConfigDataAccess loader = new TransferConfigDataAccess(sqlAcc);
			TransferBaseConfig transferBaseConfig = new TransferBaseConfig();
			transferBaseConfig.setUntData(transferConfiguration);
			transferBaseConfig.setUnkData(loader.getUnkData(job.getConfigKey()));

			transferBaseConfig.setChannelAssignments(loader.loadChannelAssignments(job.getConfigKey()));

			UcnLoader ucnLoader = new UcnLoader(sqlAcc);
			UcnData[] ucnData = ucnLoader.getUcnData(job.getConfigKey());
			if(ucnData != null)
			{
				transferBaseConfig.setUcnData(ucnData);
			}
			return transferBaseConfig;
		}
		finally
		{
			sqlAcc.close();
		}
	}

	/**
	 * Falls back to the server name when the job's creator is null or empty.
	 */
	public String getCurrentUser()
	{
		String username = job.getCreator();
		if (username == null || username.length() <= 0)
		{
			return getSettings().getServerName();
		}
		return username;
	}

	public File getTransferFile()
	{
		return new File(job.getTransferFile());
	}

	/**
	 * Each call wraps a new cursor from the server context with this object as the factory;
	 * callers must close it.
	 */
	@Override
	public SQLAccess getCursor() throws ComoException
	{
		SQLAccess sqlAcc = new SQLAccessAutoCloseableWrapper(context.getCursor(), this);
		return sqlAcc;
	}

	public LFSClient getLfsClient() throws ComoException
	{
		// A new client is built on each call from the LFS URL, user name and password in the
		// settings.
		LFSClient lfsClient = new LFSClient();
		lfsClient.setServlet(getSettings().getLfsSettings().getLfsUrl(),getSettings().getLfsSettings().getLfsUsername(),getSettings().getLfsSettings().getLfsPassword());
		return lfsClient;
	}

	public BlockingFileMgr getFileMgr() throws ComoException
	{
		ServerSettings settings = getSettings();
		LfsSettings lfsSettings = settings.getLfsSettings();
		File cacheRoot = lfsSettings.getLfsCachePath();
		// The file manager comes from the message bus context for the configured LFS cache path.
		return context.getMessageBusContext().getFileMgr(cacheRoot);
	}

	/**
	 * The shorter overloads pass null for the omitted context data, content variant and time.
	 */
	public String parseTokens(String string_) throws ComoException
	{
		return parseTokens(string_, null, null);
	}

	public String parseTokens(String string_, List<Object> contextDataList_) throws ComoException
	{
		return parseTokens(string_, contextDataList_, null);
	}

	public String parseTokens(String string_, List<Object> contextDataList_, KavData contentVariant_) throws ComoException
	{
		return parseTokens(string_, contextDataList_, contentVariant_, null);
	}

	/**
	 * Opens a cursor for the token lookup and closes it afterwards, so each call uses one cursor.
	 */
	public String parseTokens(String string_, List<Object> contextDataList_, KavData contentVariant_, Date currentTime_) throws ComoException
	{
		SQLAccess sqlAcc = getCursor();
		try
		{
			return JobContextTools.parseTokens(sqlAcc, string_, job, transferConfiguration, getSettings().getLocale(), contextDataList_, contentVariant_, currentTime_);
		}
		finally
		{
			sqlAcc.close();
		}
	}

	/**
	 * Builds the handler only on the first call with a non-empty report path: the path is
	 * token-parsed and registered for the job archive without a relative path, then used with the
	 * job key, configuration name, start date, locale, current user and kty key. With an empty
	 * path nothing is built and the current value, possibly null, is returned.
	 */
	public ReportHandler getReportHandler() throws ComoException
	{
		String path = transferConfiguration.getUntrepc();
		if(!path.isEmpty() && reportHandler == null)
		{
			path = parseTokens(path);
			addExternalToArchive(new File(path), null);
			try(SQLAccess sqlAcc = getCursor())
			{
				reportHandler = new ReportHandler(context.getMessageBusContext().getPwCrypt(),
						new File(path),
						new TsjKeyObj(job.getKey()),
						transferConfiguration.getUntbezc(),
						job.getStartDate(),
						getSettings().getLocale(),
						new CMLoginToken(getCurrentUser(),""),
						new KtyKeyObj(transferConfiguration.getUntktykeyi()),
						LagoContext.getLagoUrl());
			}
		}
		return reportHandler;
	}

	/**
	 * True only after getReportHandler has built a handler.
	 */
	public boolean isReportHandler()
	{
		return reportHandler != null;
	}

	public IMasterDataAccessor getMasterData()
	{
		// Created on the first call from the factory instance, with this context as the cursor
		// factory, and reused afterwards.
		if(masterData == null)
		{
			IMasterDataAccessorFactory f = LFCMasterDataAccessorFactory.getInstance();
			masterData = f.createAccessor(this);
		}
		return masterData;
	}
}
