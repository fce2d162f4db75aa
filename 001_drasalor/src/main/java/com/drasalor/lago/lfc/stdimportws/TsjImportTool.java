/*
 * Tracks one server-side import as a job row: startImport inserts the row, and saveCurrentState
 * and endImport update it. While the import runs, the log is written as text and extra files as
 * zip entries, both into in-memory buffers. endImport adds the log to the zip, stores the archive
 * bytes on the job and sets the final status from the exit code. Each database step takes its own
 * cursor from the factory and closes it when done.
 */
package com.drasalor.lago.lfc.stdimportws;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.imptools.ImportWriterLogger;
import com.drasalor.lago.lfc.stdimport.ImportExitCode;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjDataExt;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TsjImportTool
{
	private final CMCursorFactory cursorFactory;
	private final ByteArrayOutputStream importLoggerBuffer;
	private final ByteArrayOutputStream archiveStreamBuffer;
	
	private TsjData tsjData;
	private ImportWriterLogger importLogger;
	private IImportProgress importProgress;
	private ZipOutputStream archiveStream;

	public TsjImportTool(CMCursorFactory cursorFactory)
	{
		this.cursorFactory = cursorFactory;
		importLoggerBuffer = new ByteArrayOutputStream();
		archiveStreamBuffer = new ByteArrayOutputStream();
	}
	
	/**
	 * Creation, start, stop and last-activity dates all get the database's current date, so a new
	 * job starts with equal timestamps.
	 */
	public void startImport(TransferServerJobTypeEnum type) throws ComoException
	{
		try (SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			// Clearing these makes the next getImportLogger, getImportProgress and addToArchive
			// calls start fresh for the new job.
			importProgress = null;
			importLogger = null;
			archiveStream = null;
			tsjData = new TsjData();
			tsjData.setTsjtyps(type.value);
			tsjData.setTsjstas(TransferServerJobStatusEnum.IN_WORK.value);
			tsjData.setTsjcred(sqlAcc.getCurrentDate());
			tsjData.setTsjstad(tsjData.getTsjcred());
			tsjData.setTsjstpd(tsjData.getTsjcred());
			tsjData.setTsjdlad(tsjData.getTsjcred());
			DataHandler.insRow(tsjData, sqlAcc, true);
		}
	}
	
	public TransferServerJob getJob()
	{
		return new TransferServerJob(tsjData);
	}

	public UntKeyObj getConfiguration(String catalogTypeName, String configName, UntTypeEnum type) throws ComoException
	{
		try (SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			Query<UntKeyObj> query = new Query<UntKeyObj>("SELECT %A FROM unt, kty WHERE untktykeyi = ktykeyi AND ktybezc = :1 AND untbezc = :2 AND untarts = :3",
					UntKeyObj.class, sqlAcc);
			query.bind(0, catalogTypeName);
			query.bind(1, configName);
			query.bind(2, type.value);
			List<UntKeyObj> list = query.list();
			// Exactly one match is accepted; none or several raise a configuration error naming
			// the config and the type.
			switch (list.size())
			{
			case 0:
				throw new ComoException(String.format("Configuration %s of type %s not found.", configName, type), ErrorType.CONFIGURATION_ERROR);
			case 1:
				return list.get(0);
			default:
				throw new ComoException(String.format("Configuration %s of type %s not unique.", configName, type), ErrorType.CONFIGURATION_ERROR);
			}
		}
	}
	
	public AbstractImportLogger getImportLogger(String name)
	{
		if (importLogger == null)
		{
			// The log buffer is emptied only when a new logger is made, so the text of an earlier,
			// closed log is discarded at this point.
			importLoggerBuffer.reset();
			try
			{
				// The writer stays open for the logger's lifetime; getImportLog closes it.
				Writer osw = new OutputStreamWriter(importLoggerBuffer);
				importLogger = new ImportWriterLogger(osw, name);
				// Records the log name on the job only if startImport has already run.
				if (tsjData != null)
				{
					TsjDataExt.setJobLogFile(tsjData, name);
				}
			}
			catch (Exception e)
			{
				throw new ComoRuntimeException("Error initializing import logger.", e);
			}
		}
		return importLogger;
	}
	
	public byte[] getImportLog() throws ComoException
	{
		if (importLogger != null)
		{
			try
			{
				importLogger.close();
			}
			catch (IOException e)
			{
				throw new ComoException(ErrorType.IO_EXCEPTION, e);
			}
			// With the logger cleared, the next getImportLogger call resets the buffer and starts
			// a new log.
			importLogger = null;
		}
		return importLoggerBuffer.toByteArray();
	}
		
	public IImportProgress getImportProgress()
	{
		if (importProgress == null)
		{
			// Built on the job that is current at the first call; startImport clears it so that a
			// new job gets its own.
			importProgress = new TsjImportProgress(tsjData);
		}
		return importProgress;
	}
	
	public void addToArchive(String name, byte[] content) throws ComoException
	{
		if (archiveStream == null)
		{
			// Starting a new archive discards the bytes of any earlier archive that getArchive has
			// already closed.
			archiveStreamBuffer.reset();
			archiveStream = new ZipOutputStream(archiveStreamBuffer);
		}
		try
		{
			// Each call opens a new entry; java.util.zip rejects a duplicate entry name with a
			// ZipException, which is reported here as a ComoException.
			archiveStream.putNextEntry(new ZipEntry(name));
			archiveStream.write(content);
		}
		catch (IOException e)
		{
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}
	
	public byte[] getArchive() throws ComoException
	{
		if (archiveStream != null)
		{
			try
			{
				// Closing writes the zip central directory, so only the bytes read after close
				// form a complete archive.
				archiveStream.close();
			}
			catch (IOException e)
			{
				throw new ComoException(ErrorType.IO_EXCEPTION, e);
			}
			archiveStream = null;
		}
		return archiveStreamBuffer.toByteArray();
	}
	
	public String getBaseTransferFileName()
	{
		// For example, a job of type T with key 42 yields T_42, using the enum's string form.
		return TransferServerJobTypeEnum.getEnum(tsjData.getTsjtyps()) + "_" + tsjData.getTsjkeyi();
	}

	public void saveCurrentState() throws ComoException
	{
		if (archiveStream != null)
		{
			try
			{
				archiveStream.flush();
			}
			catch (IOException e)
			{
				throw new ComoException(ErrorType.IO_EXCEPTION, e);
			}
			// Flushing only pushes out buffered entry data, so the stored bytes are a snapshot
			// without the central directory that close writes.
			tsjData.setTsjmemb(archiveStreamBuffer.toByteArray());
			// The archive file name is set once, from the base name plus .zip, and kept on later
			// saves.
			if (tsjData.getTsjafpc().isEmpty())
			{
				tsjData.setTsjafpc(getBaseTransferFileName() + ".zip");
			}
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			tsjData.setTsjdlad(sqlAcc.getCurrentDate());
			DataHandler.updRow(tsjData, sqlAcc);
		}
	}

	public void endImport(ImportExitCode exitCode) throws ComoException
	{
		// The log must be closed and added before getArchive closes the zip; otherwise it would
		// not be part of the stored archive.
		if (importLogger != null)
		{
			tsjData.setTsjerri(importLogger.getErrorCount());
			tsjData.setTsjwari(importLogger.getWarningCount());
			addToArchive(importLogger.getLogLocation(), getImportLog());
		}
		if (archiveStream != null)
		{
			tsjData.setTsjmemb(getArchive());
			if (tsjData.getTsjafpc().isEmpty())
			{
				tsjData.setTsjafpc(getBaseTransferFileName() + ".zip");
			}
		}
		switch (exitCode)
		{
		case IMPEXIT_CANCELLED:
			tsjData.setTsjcafs((short) 1);
			tsjData.setTsjstas(TransferServerJobStatusEnum.CANCELED.value);
			break;
		case IMPEXIT_END_WITH_ERROR:
			// An error exit with no counted errors still records one, so the job shows as having
			// errors.
			if (tsjData.getTsjerri() == 0)
			{
				tsjData.setTsjerri(1);
			}
			tsjData.setTsjstas(TransferServerJobStatusEnum.COMPLETED.value);
			break;
		case IMPEXIT_END_WITH_WARNING:
			// Likewise, a warning exit records at least one warning.
			if (tsjData.getTsjwari() == 0)
			{
				tsjData.setTsjwari(1);
			}
			tsjData.setTsjstas(TransferServerJobStatusEnum.COMPLETED.value);
			break;
		case IMPEXIT_INIT_ERROR:
			tsjData.setTsjstas(TransferServerJobStatusEnum.FAILED.value);
			break;
		case IMPEXIT_RUN_ERROR:
			tsjData.setTsjstas(TransferServerJobStatusEnum.FAILED.value);
			break;
		case IMPEXIT_SUCCESS:
			tsjData.setTsjstas(TransferServerJobStatusEnum.COMPLETED.value);
			break;
		default:
			break;
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			tsjData.setTsjdlad(sqlAcc.getCurrentDate());
			// The end date equals the last-activity date of this final update.
			tsjData.setTsjendd(tsjData.getTsjdlad());
			DataHandler.updRow(tsjData, sqlAcc);
		}
	}
}
