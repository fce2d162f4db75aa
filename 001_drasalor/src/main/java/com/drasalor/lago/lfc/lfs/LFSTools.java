package com.drasalor.lago.lfc.lfs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSFileLock;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobCreator;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfjKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.lago.resources.enums.LFSAdministrationResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The LagoFS tables (lfs servlets, lft file types, lfj jobs, lfi files) and clients for a servlet.
 * The URL of a servlet is the central config value LAGO/&lt;servlet name&gt;/HostURL. Of the lfi rows of a
 * file (snapshot 0) the one of the servlet with the newest version is the master (lfimsts 1); a
 * lock is the user recorded on the master row (lfiusrc), as the servlets keep it.
 */
public class LFSTools {

	private static final String HOST_URL = "HostURL";

	private final SQLAccess sqlAcc;

	public LFSTools(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/** The URL of the servlet from the central configuration; empty when not configured. */
	public static String getLfsUrl(IAccessor centralConfig, String lfsName) throws ComoException {
		return centralConfig.getValue("LAGO", lfsName, HOST_URL, "");
	}

	public static LFSClient createClientWithLfsURL(String lfsUrl, String user, String password) {
		final LFSClient client = new LFSClient();
		client.setServlet(lfsUrl, user, password);
		return client;
	}

	/** A client for the servlet of the name, at its URL from the central configuration. */
	public LFSClient createClient(String lfsName, String user, String password) throws ComoException {
		final String url = new CentralConfigLoader(this.sqlAcc).getValue("LAGO", lfsName, HOST_URL);
		if (url == null || url.isEmpty()) {
			throw new ComoException("No HostURL configured for LFS " + lfsName);
		}
		return createClientWithLfsURL(url, user, password);
	}

	public LfsData[] getServlets() throws ComoException {
		return DataSetTools.allRows(this.sqlAcc, LfsData.class).toArray(new LfsData[0]);
	}

	public LftData[] getAllTypes() throws ComoException {
		return DataSetTools.allRows(this.sqlAcc, LftData.class).toArray(new LftData[0]);
	}

	public LftData getType(LftKeyObj key) throws ComoException {
		return DataSetTools.getRow(this.sqlAcc, key);
	}

	public LftKeyObj addType(LftData data) throws ComoException {
		DataHandler.insRow(data, this.sqlAcc, true);
		return data.createKeyObj();
	}

	public void updateType(LftData data) throws ComoException {
		DataHandler.updRow(data, this.sqlAcc);
	}

	public void deleteType(LftKeyObj key) throws ComoException {
		DataHandler.delRow(new LftData(key), this.sqlAcc);
	}

	/** The file types the program knows (FileTypes) that the lft table lacks. */
	public List<FileTypes> getMissingFileTypes() throws ComoException {
		final Set<String> names = new HashSet<>();
		for (LftData type : getAllTypes()) {
			names.add(type.getLftnamc());
		}
		final List<FileTypes> missing = new ArrayList<>();
		for (FileTypes fileType : FileTypes.values()) {
			if (!names.contains(fileType.name)) {
				missing.add(fileType);
			}
		}
		return missing;
	}

	public void createFileTypes(List<FileTypes> fileTypes) throws ComoException {
		for (FileTypes fileType : fileTypes) {
			final LftData data = new LftData();
			data.setLftnamc(fileType.name);
			data.setLfttyps((short) 0);
			addType(data);
		}
	}

	/** The number of files (lfi) whose master copy is on the servlet. */
	public int getMasteredFilesCount(LfsKeyObj servletKey) throws ComoException {
		this.sqlAcc.compile("SELECT COUNT(*) FROM lfi WHERE lfilfskeyi = :1 AND lfimsts = 1");
		this.sqlAcc.bind(0, servletKey.getLfskeyi());
		this.sqlAcc.execute();
		final int count = this.sqlAcc.fetch() ? this.sqlAcc.getLongValue(0) : 0;
		this.sqlAcc.endSelect();
		return count;
	}

	public LfjKeyObj addJob(LfjData data) throws ComoException {
		DataHandler.insRow(data, this.sqlAcc, true);
		return data.createKeyObj();
	}

	public void updateJob(LfjData data) throws ComoException {
		DataHandler.updRow(data, this.sqlAcc);
	}

	public void deleteLFSJobs(LfjKeyObj[] keys) throws ComoException {
		for (LfjKeyObj key : keys) {
			DataHandler.delRow(new LfjData(key), this.sqlAcc);
		}
	}

	public LfjData getJob(LfjKeyObj key) throws ComoException {
		return DataSetTools.getRow(this.sqlAcc, key);
	}

	public LfjData[] getJobs(LfjKeyObj[] keys) throws ComoException {
		final List<LfjData> jobs = DataSetTools.getRows(this.sqlAcc, Arrays.asList(keys));
		return jobs.toArray(new LfjData[0]);
	}

	/** The jobs of the filter (see LFSJobsFilterSQL). */
	public LfjKeyObj[] findJobs(String user, LfsKeyObj servletKey, int jobType, int jobStatus, Date dueDate)
			throws ComoException {
		LFSJobsFilterSQL.prepareStatement(this.sqlAcc, user, servletKey, jobType, jobStatus, dueDate, new int[0]);
		this.sqlAcc.execute();
		final List<LfjKeyObj> keys = new ArrayList<>();
		while (this.sqlAcc.fetch()) {
			keys.add(new LfjKeyObj(this.sqlAcc.getLongValue(0)));
		}
		return keys.toArray(new LfjKeyObj[0]);
	}

	/** The files locked by a user (file key, lft key, user). */
	public List<LFSFileLock> getAllLockedFiles() throws ComoException {
		this.sqlAcc.compile("SELECT lfifidi, lfilftkeyi, lfiusrc FROM lfi WHERE lfimsts = 1 AND lfiusrc IS NOT NULL AND lfiusrc <> ''");
		this.sqlAcc.execute();
		final List<LFSFileLock> locks = new ArrayList<>();
		while (this.sqlAcc.fetch()) {
			locks.add(new LFSFileLock(this.sqlAcc.getLongValue(0), this.sqlAcc.getLongValue(1), this.sqlAcc.getStringValue(2)));
		}
		return locks;
	}

	/** Clears the locks, each only while it is still held by its user. */
	public void removeLocks(List<LFSFileLock> locks) throws ComoException {
		for (LFSFileLock lock : locks) {
			this.sqlAcc.compile("UPDATE lfi SET lfiusrc = '' WHERE lfimsts = 1 AND lfifidi = :1 AND lfilftkeyi = :2 AND lfiusrc = :3");
			this.sqlAcc.bind(0, lock.getFileID());
			this.sqlAcc.bind(1, lock.getFileType());
			this.sqlAcc.bind(2, lock.getUser());
			this.sqlAcc.execute();
		}
	}

	/**
	 * Sets the master flags anew: for each file the row with the newest version is the master (of
	 * several servlets holding it, the one with the lowest key), all other rows are not.
	 */
	public void updateMasterFlags(ICMProgressMonitor progressMonitor, Locale locale) throws ComoException {
		this.sqlAcc.compile("UPDATE lfi SET lfimsts = CASE WHEN lfilfskeyi = (SELECT MIN(m.lfilfskeyi) FROM lfi m"
				+ " WHERE m.lfifidi = lfi.lfifidi AND m.lfilftkeyi = lfi.lfilftkeyi AND m.lfisnps = 0"
				+ " AND m.lfivnri = (SELECT MAX(v.lfivnri) FROM lfi v WHERE v.lfifidi = lfi.lfifidi AND v.lfilftkeyi = lfi.lfilftkeyi AND v.lfisnps = 0))"
				+ " THEN 1 ELSE 0 END WHERE lfisnps = 0");
		this.sqlAcc.execute();
	}

	/**
	 * Creates FPO recreation jobs for all assets whose current file has no FPO in the LFS. Deleted assets and
	 * assets without a file are skipped; an asset that already has an open recreation job gets that job's
	 * priority raised instead of a second job (see TransferServerJobCreator).
	 * 
	 * @param fileMgr the file manager used to ask the LFS whether an FPO exists
	 * @param progressMonitor reports one step per checked asset; cancelling stops before the next asset
	 * @param locale language of the task name shown in the progress monitor
	 */
	public void createMissingFPOs(FileMgr fileMgr, ICMProgressMonitor progressMonitor, Locale locale) throws ComoException {
		// The keys are read completely first, because the job creator uses the same cursor.
		this.sqlAcc.compile("SELECT bldkeyi, bldbidkeyi FROM bld WHERE bldbidkeyi <> 0 AND blddels = 0 ORDER BY bldkeyi");
		this.sqlAcc.execute();
		List<int[]> assets = new ArrayList<int[]>();
		while (this.sqlAcc.fetch()) {
			assets.add(new int[] { this.sqlAcc.getLongValue(0), this.sqlAcc.getLongValue(1) });
		}

		progressMonitor.beginTask(ResourceMgr.getInstance(locale).getText(LFSAdministrationResId.TASK_CREATE_MISSING_FPOS));
		progressMonitor.setItemCount(assets.size());
		try {
			TransferServerJobCreator jobCreator = new TransferServerJobCreator(this.sqlAcc);
			for (int[] asset : assets) {
				if (progressMonitor.isCanceled()) {
					break;
				}
				if (!fileMgr.existFile(FileTypes.TYPE_FPO.name, asset[1])) {
					jobCreator.createFpoPreviewRecreationJob(new BldKeyObj(asset[0]), FpoPreviewRecreationTypeEnum.FPO);
				}
				progressMonitor.worked(1);
			}
		} finally {
			progressMonitor.endTask();
		}
	}
}
