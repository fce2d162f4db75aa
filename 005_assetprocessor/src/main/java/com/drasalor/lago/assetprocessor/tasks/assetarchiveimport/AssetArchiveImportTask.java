/*
 * Runs a polling worker that imports or updates media assets from ZIP archives, one transfer job
 * at a time. execute reads the workplan, status, cluster and ignored-attribute settings, then
 * loops: it grabs the next job or sleeps, and hands each job to processJob. processJob checks the
 * archive's info.xml against known asset types, workplans and statuses, and picks update mode for
 * every existing asset with the same file name, or import mode otherwise. importOrUpdate then
 * writes the file row, the asset row, workflow, attributes, clusters, LFS files and thumbnail in
 * that order. Failures are recorded in failMsg/failCause and reported on the job; non-fatal
 * problems collect in a warnings buffer.
 */
package com.drasalor.lago.assetprocessor.tasks.assetarchiveimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.ZipArchiveReader;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.assetprocessor.tasks.Task;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.generictag.ArtBozFromGozCreator;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaarchiveimport.MediaArchiveImportInfo;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTools;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.managers.CentralConfigAccessor;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.DateMgr;
import com.drasalor.lago.managers.HirAssignmentMgr;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AssetArchiveImportTask extends Task {
	private static final String NAME = "AssetArchiveImportTask";
	private static final String DOTS = "...";
	private static final String KEY_LIST_SEPARATOR = ",";
	private static final String ATTRIBUTE_LIST_SEPARATOR = ",";

	/**
	 * Workplan and status names read from central configuration on each execute; processJob
	 * resolves them to rows for every job.
	 */
	private String workplanName;
	private String statusName;
	/**
	 * Cached tree of the global image hierarchy, keyed by node name. It starts empty and is only
	 * filled by updateHierarchy, so the first lookup that misses triggers a load.
	 */
	private final HierNode root = new HierNode(0, "root");
	/**
	 * Maps cluster name to cluster key; stays null if the rights checker returns no clusters,
	 * which disables cluster assignment in importOrUpdate.
	 */
	private HashMap<String, CltKeyObj> clusterMap = null;
	/**
	 * Attribute names from configuration that setAttributes neither removes nor overwrites on the
	 * asset.
	 */
	private List<String> ignoredAttributes = null;

	/**
	 * Last failure recorded by failJob. processJob reads it whenever a check or importOrUpdate
	 * reports failure; it is shared state across calls, not a return value.
	 */
	private String failMsg;
	private Throwable failCause;

	/**
	 * One hierarchy node with its database key and display name; children are built recursively by
	 * insertChildrenOfParent.
	 */
	private class HierNode {
		public HierNode(int key, String name) {
			this.key = key;
			this.name = name;
			this.children = new ArrayList<HierNode>();
		}

		/**
		 * Linear scan with exact, case-sensitive equals; the first child with the name wins, and
		 * null means no such child.
		 */
		public HierNode getChildByName(String name) {
			for (int i = 0; i < this.children.size(); i++) {
				if (name.equals(this.children.get(i).name)) {
					return this.children.get(i);
				}
			}
			return null;
		}

		public int key;

		public String name;

		public ArrayList<HierNode> children;
	}

	/**
	 * Current log action: NONE between jobs, set to UPDATE or IMPORT by processJob before
	 * importOrUpdate runs and reset afterwards.
	 */
	private AilActEnum action = AilActEnum.NONE;

	/*
	 * 
	 * Task
	 * 
	 */
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public AstTaskEnum getType() {
		return AstTaskEnum.ASSET_ARCHIVE_IMPORT;
	}

	@Override
	public void stop() {
		// Only sets the flag; the main loop and the one-second sleep loop check it, so the task
		// ends within about a second of the current job finishing.
		this.stop = true;
	}

	/**
	 * The first message gets a "WARNINGS: " prefix and later ones are joined with "; ", e.g. "a"
	 * then "b" gives "WARNINGS: a; b".
	 */
	private void addWarning(StringBuilder warnings, String msg) {
		if (warnings.length() > 0) {
			warnings.append("; ");
		} else {
			warnings.append("WARNINGS: ");
		}
		warnings.append(msg);
	}

	/**
	 * Appends a key to a comma list and cuts the result to the limit, ending in "...". For
	 * example, "12,34" plus 56 with limit 7 gives "12,34,56" (8 chars), which becomes "12,3" +
	 * "..." = "12,3...".
	 */
	private static String addToCommaSeparatedList(String original, int keyToAdd, int limit) {
		String toAdd = Integer.toString(keyToAdd);
		if (original.length() > 0) {
			toAdd = "," + toAdd;
		}
		String result = original + toAdd;
		// The cut keeps the total length exactly at limit, so limit must be at least DOTS.length()
		// or substring fails.
		if (result.length() > limit) {
			result = result.substring(0, limit - DOTS.length()) + DOTS;
		}
		return result;
	}

	@Override
	protected void execute() {
		// Without an environment nothing can be logged or registered, so the task exits silently.
		if (this.env == null) {
			return;
		}

		// Refreshes pause and inactive times and the log prefix before registering, so the
		// registration and all later logs use the current configuration.
		this.reloadConfiguration();
		AssetServerProcessRegistrator assetServerProcessRegistrator = new AssetServerProcessRegistrator(
				ApplicationId.LAGO_ASSET_PROCESSOR_MEDIA_ARCHIVE_IMPORT_TASK, this.logPrefix,
				this.env.getSessionId());
		assetServerProcessRegistrator.register(); // initialise
													// server-process-diagnose...

		try {
			CentralConfigAccessor cca = new CentralConfigAccessor(env.getSessionId());
			this.workplanName = cca.getValue("LAGO", "Assets", "ArchiveImportWorkplan");
			// Both settings are checked and logged before returning, so a log shows every missing
			// value at once.
			if (this.workplanName.length() == 0) {
				this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
						this.logPrefix + "no workplan for archive import specified in central configuration");
			}
			this.statusName = cca.getValue("LAGO", "Assets", "ArchiveImportStatus");
			if (this.statusName.length() == 0) {
				this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
						this.logPrefix + "no status for archive import specified in central configuration");
			}
			if (this.workplanName.length() == 0 || this.statusName.length() == 0) {
				return;
			}
			// The cluster name map is filled from the cltbezc name of each loaded cluster row;
			// with duplicate names the last row loaded wins.
			CltKeyObj[] clusterKeys = this.env.getMediaMgr().getRightsChecker().getAllClusters();
			if (clusterKeys != null) {
				this.clusterMap = new HashMap<>();
				DAOMgr daoMgr = new DAOMgr(this.env.getSessionId());
				CltData[] datas = daoMgr.loadAll(clusterKeys, CltData.class);
				Arrays.stream(datas).forEach(cltData -> this.clusterMap.put(cltData.getCltbezc(), cltData.createKeyObj()));
			}

			// An empty configuration value yields whatever stringToArray returns for an empty
			// string; each entry is trimmed so "a, b" matches "b".
			String attrNames = cca.getValue("LAGO", "Assets", "ArchiveImportIgnoredAttributes");
			this.ignoredAttributes =
					Arrays.stream(StringTools.stringToArray(attrNames, KEY_LIST_SEPARATOR)).map(String::trim).collect(Collectors.toList());
		} catch (ComoException ce) {
			this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
					this.logPrefix + "can't read central configuration", ce);
			return;
		}

		this.stop = false;
		// Runs until stop() is called; each pass processes at most one job.
		while (!this.stop) {
			// Hier starten des Prozessdiagnose.
			if (waitForActiveTimeSlot(assetServerProcessRegistrator)) {
				assetServerProcessRegistrator.update();

				TsjData tsjData = null;
				try {
					// A database error here is only logged; tsjData stays null and the task goes
					// to sleep as if no job existed.
					tsjData = this.env.getTransferMgr().grabNextMediaArchiveImportJob();
					if (tsjData != null) {
						String message = this.logPrefix + "grabbed Asset Archive Import job " + tsjData.getTsjkeyi() + " (id: "
								+ tsjData.getTsjinac() + ")";

						//Refresh: Status
						assetServerProcessRegistrator.updateWithStatusChange(
								ProcessRegistrationFlagsEnum.PROCESS_ALIVE, "status update", "", message);
						this.env.getLogger().log(null, this.action, AilMtyEnum.INFO, message);
					}
				} catch (ComoException ce) {
					this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
							this.logPrefix + "could not get next Media Archive Import job from database", ce);
				}

				// Sleeps in one-second steps so a stop request ends the wait early; e.g.
				// pauseSeconds 30 means up to 30 checks of the stop flag.
				if (tsjData == null) {

					//Refresh: Status
					assetServerProcessRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_ALIVE,
							"status update", "",
							this.logPrefix + "no Asset Archive Import job found, sleeping for " + this.pauseSeconds + " seconds");

					/*
					 * sleep
					 */
					int countDown = this.pauseSeconds;
					while (countDown > 0 && !this.stop) {
						try {
							countDown--;
							// An interrupt is only logged; the countdown was already decremented,
							// so the pause still ends on schedule.
							Thread.sleep(1 * 1000);
						} catch (InterruptedException ie) {
							this.env.getLogger().log(null, this.action, AilMtyEnum.INFO,
									this.logPrefix + "Sleeping " + this.getName() + " thread has been interrupted", ie);
						}
					}

				} else {
					// processJob handles all its own errors, so the loop continues with the next
					// job even after an unexpected exception.
					this.processJob(tsjData);
				}
			}
		}

		/*
		 * Serverprozess wird deregistriert
		 */
		assetServerProcessRegistrator.unregister();

	}

	private void processJob(TsjData tsjData) {
		// One SQL access is shared by startJob, importOrUpdate and endJob for this job and is
		// closed when the try block ends.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getMediaMgr().getSid());) {
			// Stamps the job's start date before anything else, so even jobs that fail the checks
			// below carry a start time.
			this.startJob(tsjData.createKeyObj(), sqlAcc);
			StringBuilder warnings = new StringBuilder();
			MediaArchiveImportInfo info = null;
			boolean hasAssetFiles = false;
			File zip = null;
			try {
				FileMgr fileMgr = this.env.getFileMgr();
				// Loads the archive stored under the job key with file type TYPE_ASSIMP; a read
				// error leaves info null and skips all steps below.
				zip = fileMgr.getFile(FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), 0);
				info = this.getInfoFromZip(zip);
				// hasAssetFiles decides whether this job may create a new asset and whether file,
				// LFS and thumbnail data are written at all.
				hasAssetFiles = this.hasAssetFiles(zip);
			} catch (ComoException ce) {
				this.failJob("ERROR, could not retrieve ZIP file for grabbed Media Archive Import job", ce);
			}

			// check asset type
			BtyData btyData = null;
			// Each check below runs only while info is non-null; a failing check records its
			// message and nulls info, so the first failure wins and later checks are skipped.
			if (info != null) {
				List<BtyKeyObj> visibleTypeKeys = Arrays.asList(this.env.getMediaMgr().getRightsChecker().getVisibleImageTypes());
				BtyData[] allTypes = this.env.getMediaMgr().getAllTypes();
				// Only types the current rights allow are considered, keyed by name; two visible
				// types with the same name make toMap throw, which ends in the outer Throwable
				// handler.
				Map<String, BtyData> typeMap = Arrays.stream(allTypes).filter(bty -> visibleTypeKeys.contains(bty.createKeyObj()))
						.collect(Collectors.toMap(BtyData::getBtybezc, Function.identity()));
				btyData = typeMap.get(info.getAssetType());
				if (btyData == null) {
					this.failJob("ERROR, unknown target asset type '" + info.getAssetType() + "'", null);
					info = null;
				}
			}

			// check workplan
			AbpData abpData = null;
			if (info != null) {
				// Workplans for asset objects are looked up by the configured workplan name; the
				// status is then searched only within that workplan.
				AbpData[] workplans = this.env.getWorkplanMgr().getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, null, null);
				Map<String, AbpData> workplanMap = Arrays.stream(workplans)
						.collect(Collectors.toMap(AbpData::getAbpbezc, Function.identity()));
				abpData = workplanMap.get(this.workplanName);
				if (abpData == null) {
					this.failJob("ERROR, unknown target workplan '" + this.workplanName + "'", null);
					info = null;
				}
			}

			// check status
			StaData staData = null;
			if (info != null) {
				StaData[] status = this.env.getWorkplanMgr().getWorkplanStatuses(abpData.createKeyObj());
				Map<String, StaData> statusMap = Arrays.stream(status).collect(Collectors.toMap(StaData::getStabezc, Function.identity()));
				staData = statusMap.get(this.statusName);
				if (staData == null) {
					this.failJob("ERROR, unknown target status '" + this.statusName + "'", null);
					info = null;
				}
			}

			// check for existing file
			BldKeyObj[] updKeys = null;
			if (info != null) {
				// Every asset already registered under the archive's file name becomes an update
				// target.
				updKeys = this.env.getMediaMgr().findFilename(info.getFileName());
				// With no matching asset, the archive must carry all four data files so a new
				// asset can be created; otherwise the job fails.
				if (updKeys.length == 0 && !hasAssetFiles) {
					this.failJob("ERROR, cannot update because file name '" + info.getFileName()
							+ "' is unknown; cannot import because archive does not contain asset files", null);
					info = null;
				}
			}

			// import or update
			if (info != null) {
				boolean ok = true;
				if (updKeys.length > 0) {
					this.action = AilActEnum.UPDATE;
					int keyIdx = 0;
					// Updates the matching assets in order and stops at the first failure, leaving
					// earlier updates in place.
					while (ok && keyIdx < updKeys.length) {
						ok = this.importOrUpdate(info, updKeys[keyIdx], btyData.createKeyObj(), staData.createKeyObj(), zip, hasAssetFiles,
								tsjData, warnings, sqlAcc);
						keyIdx++;
					}
				} else {
					this.action = AilActEnum.IMPORT;
					ok = this.importOrUpdate(info, null, btyData.createKeyObj(), staData.createKeyObj(), zip, hasAssetFiles, tsjData,
							warnings, sqlAcc);
				}
				// The job text is trimmed to the length of the job field at index 10; on success
				// it carries the collected warnings, possibly empty.
				if (ok) {
					this.env.getTransferMgr().updateGrabbedMediaImportJob(tsjData.createKeyObj(),
							TransferServerJobStatusEnum.COMPLETED, StringTools.abbreviate(warnings.toString(), TsjData.getTsjFieldLength(10)));
					// The stored archive is deleted only after success; a failed job keeps it.
					this.env.getFileMgr().delFile(FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi());
				} else {
					// failMsg was set by the step that returned false; the cause message is
					// appended, e.g. "ERROR, could not write bld row ...; <cause>".
					String msg = this.failMsg;
					if (this.failCause != null) {
						msg = msg + "; " + this.failCause.getMessage();
					}
					this.env.getTransferMgr().updateGrabbedMediaImportJob(tsjData.createKeyObj(),
							TransferServerJobStatusEnum.FAILED, StringTools.abbreviate(msg, TsjData.getTsjFieldLength(10)));
				}
			} else {
				// a check above failed: report its message with the job
				String msg = this.failMsg;
				if (this.failCause != null) {
					msg = msg + "; " + this.failCause.getMessage();
				}
				this.env.getTransferMgr().updateGrabbedMediaImportJob(tsjData.createKeyObj(),
						TransferServerJobStatusEnum.FAILED, StringTools.abbreviate(msg, TsjData.getTsjFieldLength(10)));
			}
			// endJob runs only on this normal path; when an exception reaches the catch below, the
			// job gets no end date.
			this.action = AilActEnum.NONE;
			this.endJob(tsjData.createKeyObj(), sqlAcc);
		} catch (Throwable t) {
			// In case of Throwable the SqlAccess-Connector was autoclosed.
			String msg = "ERROR, could not process Media Archive Import job";
			// Any exception or error while processing ends here: it is logged and the job is
			// marked FAILED, and a failure to do even that is logged too.
			this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR, msg, t);
			try {
				this.env.getTransferMgr().updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.FAILED,
						msg + "; " + t.getMessage());
			} catch (ComoException ce) {
				this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
						this.logPrefix + "could not set job " + tsjData.getTsjkeyi() + " to FAILED", ce);
			}
		}
	}

	// Transfer job is set to active task status
	private void startJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException {
		// Reads the job row again by key and sets its start date from the database's current date,
		// not the local clock.
		TsjData tsjData = (TsjData) DataSetTools.getRow(sqlAcc, jobKey);
		tsjData.setTsjstad(sqlAcc.getCurrentDate());
		DataSetTools.updRow(sqlAcc, tsjData);
	}

	// Transfer job is set to task status done
	private void endJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException {
		// Same read-modify-write as startJob, but for the end date.
		TsjData tsjData = (TsjData) DataSetTools.getRow(sqlAcc, jobKey);
		tsjData.setTsjendd(sqlAcc.getCurrentDate());
		DataSetTools.updRow(sqlAcc, tsjData);
	}

	/**
	 * Only records the message and cause; callers must still return false or null themselves so
	 * processJob reports the failure.
	 */
	private void failJob(String msg, Throwable t) {
		this.failMsg = msg;
		this.failCause = t;
	}

	private MediaArchiveImportInfo getInfoFromZip(File zip) {
		// The archive must contain an entry named info.xml; any I/O or parse error that surfaces
		// as IOException yields null and a recorded failure.
		try (ZipArchiveReader zar = new ZipArchiveReader(zip); InputStream is = zar.getInputStream("info.xml")) {
			MediaArchiveImportInfo info = new MediaArchiveImportInfo();
			info.deserialize(is);
			return info;
		} catch (IOException ioe) {
			this.failJob("ERROR, could not get 'info.xml' from ZIP file", ioe);
			return null;
		}
	}

	private boolean hasAssetFiles(File zip) {
		try (ZipArchiveReader zar = new ZipArchiveReader(zip)) {
			String[] entryNames = zar.getEntries();
			// True only if all four data entries exist; an archive missing any one is treated as
			// having no asset files.
			return StringTools.contains(entryNames, "hires.data") && StringTools.contains(entryNames, "fpo.data")
					&& StringTools.contains(entryNames, "preview.data")
					&& StringTools.contains(entryNames, "thumbnail.data");
		} catch (IOException ioe) {
			this.failJob("ERROR, could not get entry names from ZIP file", ioe);
			return false;
		}
	}

	private boolean importOrUpdate(MediaArchiveImportInfo info, BldKeyObj updKey, BtyKeyObj btyKey, StaKeyObj staKey, File archiveFile,
			boolean hasAssetFiles, TsjData tsjData,
			StringBuilder warnings, SQLAccess sqlAcc) throws ComoException {
		// Database time is used for the version timestamps written to the bid row.
		Date now = DateMgr.getCurrentDbDate(this.env.getSessionId());
		boolean ok = true;

		BldData bldData = new BldData();
		BidData bidData = new BidData();
		// For an update, the asset row is read first and its file row (bid) is loaded through the
		// asset's bid key.
		if (updKey != null) {
			// read recent bld and bid data
			bldData.setBldkeyi(updKey.getBldkeyi());
			DataHandler.selRow(bldData, sqlAcc);
			bidData.setBidkeyi(bldData.getBldbidkeyi());
			DataHandler.selRow(bidData, sqlAcc);
			// New files must not overwrite a file row shared by other assets, so a shared bid is
			// split off before writing.
			if (hasAssetFiles) {
				// check if shared bid: if yes split off the bid
				AssetFileTools aft = new AssetFileTools(sqlAcc);
				List<BldKeyObj> bldKeysUsingBid = aft.getAssetsForFile(bidData.createKeyObj());
				if (bldKeysUsingBid.size() > 1) {
					// call split
					BidKeyObj newBidKey = aft.splitOffFilesAndThumbnail(updKey, this.env.getMediaMgr().getFileMgr().getClient());
					// Re-reads the asset row and loads the bid row by the key the split returned,
					// so the writes below go to this asset's own file row.
					bldData.setBldkeyi(updKey.getBldkeyi());
					DataHandler.selRow(bldData, sqlAcc);
					bidData.setBidkeyi(newBidKey.getBidkeyi());
					DataHandler.selRow(bidData, sqlAcc);
				}
			}
		}
		// Without asset files the bid row is left untouched; the asset row below is then written
		// with the existing (update) or empty (import) bid key.
		if (hasAssetFiles && !this.writeBidRow(bidData, updKey != null, info, now, sqlAcc)) {
			ok = false;
		}
		// Each step runs only if all earlier ones succeeded; the order matters because later steps
		// need the key that writeBldRow assigns on insert.
		if (ok && !this.writeBldRow(bldData, btyKey, bidData.createKeyObj(), updKey != null, info, now, sqlAcc)) {
			ok = false;
		}
		// Workflow is started only for newly imported assets; updated assets keep their current
		// workflow state.
		if (ok && updKey == null && !this.setWorkflow(bldData.createKeyObj(), staKey)) {
			ok = false;
		}
		if (ok && !this.setAttributes(bldData.createKeyObj(), btyKey, info, warnings, sqlAcc)) {
			ok = false;
		}
		// Clusters are set only when the cluster map is loaded and the asset neither has cluster
		// copies nor is one itself.
		if (ok && this.clusterMap != null && !this.hasClusterCopies(bldData.createKeyObj(), sqlAcc)
				&& !this.isClusterCopy(bldData) && !this.setClusters(bldData.createKeyObj(), info, warnings, sqlAcc)) {
			ok = false;
		}
		// Files go to LFS under the bid key, so for a split bid they land on the new file row, not
		// the shared one.
		if (ok && hasAssetFiles && !this.processFilesFromZip(archiveFile, bidData.createKeyObj(), info, updKey != null, warnings, sqlAcc)) {
			ok = false;
		}
		if (ok) {

			try {
				// Re-reads the job row, since this method may run several times per job and each
				// run adds to it.
				tsjData = (TsjData) DataSetTools.getRow(sqlAcc, tsjData.createKeyObj());

				if (updKey == null) {
					tsjData.setTsjlf1i(bldData.getBldkeyi());
				} else {
					// Updated keys are appended to a comma list capped at the length of the job
					// field at index 25, e.g. "101,102" becomes "101,102,103".
					tsjData.setTsjtf1c(addToCommaSeparatedList(tsjData.getTsjtf1c(), updKey.getBldkeyi(), TsjData.getTsjFieldLength(25)));
				}

				DataHandler.updRow(tsjData, sqlAcc);
			} catch (ComoException ce) {
				this.failJob("ERROR could not update transfer server job " + tsjData.getTsjkeyi() + " with asset key", ce);
				ok = false;
			}
		}
		// Article and tag assignment is done for imports only; its errors become warnings and
		// never fail the job.
		if (ok && updKey == null) {
			this.assignArticles(bldData.createKeyObj(), info, warnings, sqlAcc);
		}
		// Metadata and hierarchy assignments only add warnings on error, so they cannot change ok.
		if (ok) {
			this.setMetadata(bldData.createKeyObj(), info, warnings, sqlAcc);
			this.setHierarchyAssignments(bldData.createKeyObj(), info, warnings);
		}

		if (!ok) {
			// A failed import is rolled back by deleting the partly created asset; a failed update
			// is only logged, and rows already written stay.
			if (updKey == null && (bldData != null && bldData.getBldkeyi() != 0)) {
				try {
					this.env.getMediaMgr().deleteMediumPhysically(bldData.createKeyObj());
				} catch (ComoException ce) {
					this.env.getLogger().log(bidData.getBidfnmc(), this.action, AilMtyEnum.ERROR,
							this.logPrefix + "could not physically delete asset with key " + bldData.getBldkeyi() + " after failed import",
							ce);
				}
			} else if (updKey != null && (bldData != null && bldData.getBldkeyi() != 0)) {
				this.env.getLogger().log(bidData.getBidfnmc(), this.action, AilMtyEnum.ERROR,
						this.logPrefix + "could not update asset with key " + bldData.getBldkeyi());
			}
		} else {
			this.env.getLogger().log(bidData.getBidfnmc(), this.action, AilMtyEnum.INFO,
					this.logPrefix + "asset " + bldData.getBldkeyi() + (updKey == null ? " imported" : " updated")
							+ " from Media Archive Import job " + tsjData.getTsjkeyi() + " (id: " + tsjData.getTsjinac() + ")");
		}

		return ok;
	}

	/**
	 * Copies the archive's file properties into the bid row. Update increments the version
	 * counters and import starts them at 0.
	 */
	private boolean writeBidRow(BidData bidData, boolean update, MediaArchiveImportInfo info, Date now, SQLAccess sqlAcc) {
		bidData.setBidfnmc(info.getFileName());
		bidData.setBidftyc(info.getFormat());
		bidData.setBidbrei(info.getPixelWidth());
		bidData.setBidhoei(info.getPixelHeight());
		bidData.setBidphwf(info.getPhysicalWidth());
		bidData.setBidphhf(info.getPhysicalHeight());
		bidData.setBiddeps((short) info.getColorDepth());
		bidData.setBidaufi(info.getDpi());
		bidData.setBidfszi(info.getFileSize());
		bidData.setBidcres(info.getCreatorId());
		bidData.setBidchki(info.getChecksum());
		bidData.setBidatys(info.getAssetClass());
		bidData.setBidpths(info.getClippingPath());
		bidData.setBidcors(info.isColorCorrected() ? (short) 1 : (short) 0);
		// For example, an update of a row with version 3 writes 4; the preview and FPO counters
		// follow the same rule.
		bidData.setBidvnrs(update ? (short) (bidData.getBidvnrs() + 1) : (short) 0);

		bidData.setBidpvni(update ? bidData.getBidpvni() + 1 : 0);
		bidData.setBidpvwd(now);

		bidData.setBidfvni(update ? bidData.getBidfvni() + 1 : 0);
		bidData.setBidfpod(now);
		bidData.setBidmfud(now);

		try {
			if (update) {
				DataHandler.updRow(bidData, sqlAcc);
			} else {
				DataHandler.insRow(bidData, sqlAcc, true);
			}
		} catch (ComoException ce) {
			this.failJob("ERROR, could not write bid row for grabbed Media Archive Import job", ce);
			return false;
		}
		return true;
	}

	private boolean writeBldRow(BldData bldData, BtyKeyObj btyKey, BidKeyObj bidKey, boolean update, MediaArchiveImportInfo info, Date now,
			SQLAccess sqlAcc) {
		// Links the asset row to the file row and type chosen in processJob; each boolean flag is
		// stored as short 1 or 0.
		bldData.setBldbidkeyi(bidKey.getBidkeyi());
		bldData.setBldbtykeyi(btyKey.getBtykeyi());
		bldData.setBldbezc(info.getAssetName());
		// A cluster copy keeps its existing import name; other assets get the name from the
		// archive.
		if (!this.isClusterCopy(bldData)) {
			bldData.setBldinac(info.getAssetImportName());
		}
		bldData.setBldinfc(info.getInfo());
		bldData.setBlddels(info.isLogicallyDeleted() ? (short) 1 : (short) 0);
		bldData.setBldldhs(info.isUseHiresForLayout() ? (short) 1 : (short) 0);
		bldData.setBldflas(info.isLayout() ? (short) 1 : (short) 0);
		bldData.setBldtmps(info.isTemporary() ? (short) 1 : (short) 0);
		bldData.setBldbwfs(info.isBlackAndWhite() ? (short) 1 : (short) 0);
		bldData.setBldnvls(info.isDontUse() ? (short) 1 : (short) 0);
		bldData.setBldspes(info.isLocked() ? (short) 1 : (short) 0);
		bldData.setBldvfrd(info.getValidFrom());
		bldData.setBldused(info.getValidTo());
		bldData.setBldvf1c(info.getUserField(0));
		bldData.setBldvf2c(info.getUserField(1));
		bldData.setBldvf3c(info.getUserField(2));
		bldData.setBldvf4c(info.getUserField(3));
		bldData.setBldvf5c(info.getUserField(4));
		bldData.setBldvf6c(info.getUserField(5));
		bldData.setBldvf7c(info.getUserField(6));
		bldData.setBldvf8c(info.getUserField(7));
		bldData.setBldvf9c(info.getUserField(8));
		bldData.setBldvf10c(info.getUserField(9));
		// Inverted flag: visible-for-all true writes 0 and false writes 1.
		bldData.setBldhids(info.isVisibleForAll() ? (short) 0 : (short) 1);
		// The creator is only filled when empty, so an update keeps the original creator while the
		// last-changed user is always overwritten.
		if (StringTools.isEmpty(bldData.getBlderbc())) {
			bldData.setBlderbc(info.getUserName());
		}		
		if (info.getCreationDate() != null) {
			bldData.setBlderfd(info.getCreationDate());
		}
		if (info.getModificationDate() != null) {
			bldData.setBlddlad(info.getModificationDate());
		}
		bldData.setBldnlbc(info.getUserName());
		bldData.setBldbenc("");

		// do not set Configuration date from here

		try {
			if (update) {
				DataHandler.updRow(bldData, sqlAcc);
			} else {
				DataHandler.insRow(bldData, sqlAcc, true);
			}
		} catch (ComoException ce) {
			this.failJob("ERROR, could not write bld row for grabbed Media Archive Import job", ce);
			return false;
		}
		return true;
	}

	/**
	 * Starts workflow for the new asset in the status resolved by processJob; an error fails the
	 * import.
	 */
	private boolean setWorkflow(BldKeyObj bldKey, StaKeyObj staKey) {
		try {
			this.env.getWorkflow().initWorkflow(new BldKeyObj[] { bldKey }, LagoDbObjType.DBOBJTYPE_BLD, staKey, null, null);
		} catch (ComoException ce) {
			this.failJob("ERROR, can't initiate workflow for imported asset", ce);
			return false;
		}
		return true;
	}

	/**
	 * Streams one ZIP entry to LFS under the given file type and key; a non-zero LFS code becomes
	 * an LFSException and a failure.
	 */
	private boolean sendToLfs(ZipArchiveReader zar, String filename, int fileKey, FileTypes lfsType, String lfsInfo, String assetFileName,
			StringBuilder warnings) {
		LFSClient client = this.env.getMediaMgr().getFileMgr().getClient();
		boolean sent = false;
		try (InputStream is = zar.getInputStream(filename)) {
			// The entry's uncompressed size is passed to LFS as an int.
			int size = (int) zar.getUncompressedEntrySize(filename);
			int lfsError = client.putFile(is, size, lfsType.name, fileKey, lfsInfo);
			if (lfsError != 0) {
				throw new LFSException(lfsError);
			}
			sent = true;
		} catch (ComoException ce) {
			this.failJob("ERROR, could not send file for LFS type " + lfsType.name + " from grabbed Media Archive Import job to LFS at "
					+ client.getServletUrl(), ce);
			return false;
		} catch (IOException ioe) {
			// The sent flag separates a read or upload error (fatal) from an error while closing
			// the stream after a successful upload (warning only).
			if (!sent) {
				this.failJob("ERROR, could not read file " + filename + " from ZIP file of grabbed Media Archive Import job", ioe);
				return false;
			}
			String msg = "could not close Zip stream from grabbed Media Archive Import job";
			this.env.getLogger().log(assetFileName, this.action, AilMtyEnum.WARNING, this.logPrefix + msg, ioe);
			addWarning(warnings, msg + ": " + ioe.getMessage());
		}
		return true;
	}

	private boolean processFilesFromZip(File zip, BidKeyObj bidKey, MediaArchiveImportInfo info, boolean update, StringBuilder warnings,
			SQLAccess sqlAcc) {
		// The opened flag separates a failure to open the archive (fatal) from one while closing
		// it (warning only).
		boolean ok = true;
		boolean opened = false;
		// Sends the hires, FPO and preview entries in that order and stops at the first failure.
		try (ZipArchiveReader zar = new ZipArchiveReader(zip)) {
			opened = true;
			ok = this.sendToLfs(zar, "hires.data", bidKey.getBidkeyi(), FileTypes.TYPE_HIRES, info.getHiresLfsInfo(), info.getFileName(),
					warnings);
			if (ok) {
				ok = this.sendToLfs(zar, "fpo.data", bidKey.getBidkeyi(), FileTypes.TYPE_FPO, info.getFpoLfsInfo(), info.getFileName(),
						warnings);
			}
			if (ok) {
				ok = this.sendToLfs(zar, "preview.data", bidKey.getBidkeyi(), FileTypes.TYPE_PREV, info.getPreviewLfsInfo(),
						info.getFileName(),
						warnings);
			}
			// The thumbnail entry is read fully into memory and stored as a blob row keyed by the
			// bid key and type THN_BLD.
			if (info != null) {
				try (InputStream is = zar.getInputStream("thumbnail.data"); ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
					StreamTools.copy(is, baos);
					ThnData thnData = new ThnData();
					thnData.setThnthnb(CMMediaBlob.wrapBlobData(baos.toByteArray()));
					
					thnData.setThnkavkeyi(0); // Only one thumbnail was inserted
					thnData.setThnobjkeyi(bidKey.getBidkeyi());
					thnData.setThntyps(ThumbtypEnum.THN_BLD.value);
										
					// On update, a missing thumbnail row is inserted instead; any other update
					// error is rethrown and fails the step.
					if (update) {
						try {
							DataHandler.updRow(thnData, sqlAcc);
						} catch (ComoException ce) {
							if (ce.hasCauseOfType(ErrorType.DATAHANDLER_UPDROW_NOT_FOUND)) {
								DataHandler.insRow(thnData, sqlAcc, true);
							} else {
								throw ce;
							}
						}
					} else {
						DataHandler.insRow(thnData, sqlAcc, true);
					}
				} catch (ComoException | IOException e) {
					this.failJob("ERROR, could not create thumbnail row for grabbed Media Archive Import job", e);
					return false;
				}
			}
		} catch (IOException ioe) {
			// info.getFileName is used below, so info must be non-null here, which importOrUpdate
			// guarantees.
			if (!opened) {
				this.failJob("ERROR, could not open ZIP file for grabbed Media Archive Import job", ioe);
				return false;
			}
			String msg = "could not close Zip file from grabbed Media Archive Import job";
			this.env.getLogger().log(info.getFileName(), this.action, AilMtyEnum.WARNING, this.logPrefix + msg, ioe);
			addWarning(warnings, msg + ": " + ioe.getMessage());
		}
		return ok;
	}

	/**
	 * Linear filter over all loaded rows; the cast assumes every DataSet is a HirData.
	 */
	private HirData[] getChildrenForParent(DataSet[] all, int parentKey) {
		ArrayList<HirData> list = new ArrayList<>();
		Arrays.stream(all).filter(data -> ((HirData) data).getHirhirkeyi() == parentKey)
				.forEach(data -> list.add((HirData) data));
		return list.toArray(new HirData[list.size()]);
	}

	/**
	 * Builds the subtree depth-first from the flat row list; each level rescans all rows, so the
	 * cost is one full pass per node.
	 */
	private void insertChildrenOfParent(DataSet[] all, int parentKey, HierNode parentNode) {
		HirData[] children = this.getChildrenForParent(all, parentKey);
		for (int i = 0; i < children.length; i++) {
			HierNode node = new HierNode(children[i].getHirkeyi(), children[i].getHirbezc());
			parentNode.children.add(node);
			this.insertChildrenOfParent(all, children[i].getHirkeyi(), node);
		}
	}

	/**
	 * Replaces the cached tree with the global image hierarchy, starting from rows whose parent
	 * key is 0 under the root.
	 */
	private void updateHierarchy() throws ComoException {
		this.root.children = new ArrayList<>();
		HirKeyObj[] keys = this.env.getHierarchyMgr().getAllKeysForDest(0, HirMasterTypeEnum.MASTER_GLOBAL,
				HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, null, new SortItemData[0]);
		DAOMgr daoMgr = new DAOMgr(this.env.getSessionId());
		DataSet[] dataArr = daoMgr.loadAll(keys);
		this.insertChildrenOfParent(dataArr, 0, this.root);
	}

	/**
	 * Deletes all existing media hierarchy links of the asset, then links each name path from the
	 * archive, e.g. ["A","B"] goes from root to child A and then to its child B.
	 */
	private void setHierarchyAssignments(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings) {
		HirAssignmentMgr hirAsgnMgr = this.env.getHierarchyAssignmentMgr();
		List<List<String>> hirPaths = info.getHierarchyAssignments();
		if (hirPaths == null) {
			return;
		}
		try {
			// remove list node assigments
			hirAsgnMgr.deleteInAllVariants(
					hirAsgnMgr.getAllForObject(key.getBldkeyi(), HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY));
			// Allows one reload of the cached tree: the first miss reloads it and restarts all
			// paths, and a miss in the second pass becomes a warning.
			int triesLeft = 2;
			while (triesLeft > 0) {
				triesLeft--;
				boolean retry = false;
				for (List<String> path : hirPaths) {
					HierNode node = this.root;
					int level = 0;
					// An empty path leaves node at the root, so an assignment to key 0 is made.
					while (node != null && level < path.size()) {
						node = node.getChildByName(path.get(level));
						level++;
					}
					// A null node means some name on the path was not found at its level.
					if (node != null) {
						// set assignment
						OhzData ohzData = new OhzData();
						ohzData.setOhzhirkeyi(node.key);
						ohzData.setOhzvarkeyi(0);
						ohzData.setOhzobjkeyi(key.getBldkeyi());
						ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
						ohzData.setOhzafgs((short) 1);
						hirAsgnMgr.addAssignment(ohzData, true);
					} else if (triesLeft > 0) {
						// reload the hierarchy and try again
						this.updateHierarchy();
						retry = true;
						break;
					} else {
						// The path appears in the warning as quoted names joined by "-".
						String pathStr = StringTools.stringArrayToString(path.toArray(new String[path.size()]), "\"", "-");
						addWarning(warnings, "hierarchy path " + pathStr + " does not exist");
					}
				}
				if (!retry) {
					break;
				}
			}
		} catch (ComoException ce) {
			String msg = "could not link asset with hierarchy node";
			this.env.getLogger().log(info.getFileName(), this.action, AilMtyEnum.WARNING, this.logPrefix + msg, ce);
			addWarning(warnings, msg + ": " + ce.getMessage());
		}
	}

	/**
	 * Scans the file name for article keys and properties, links the asset to those articles and
	 * generic tags, then adds generic tags from the archive's article tags.
	 */
	private void assignArticles(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		try {
			// assign img elements

			MediaMgr.IdScanResult scanResult = this.env.getMediaMgr().scanForIds(info.getFileName());
			// Article links are created only when the scan found keys, and tag links only when it
			// found properties.
			if (scanResult.artKeys != null && scanResult.artKeys.length > 0) {
				MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
				creator.assignByArtKeys(key.getBldkeyi(), scanResult.artKeys);
			}

			// assign generic tags
			if (scanResult.properties != null && !scanResult.properties.isEmpty()) {
				GenericTagAssignmentCreator gtaCreator = new GenericTagAssignmentCreator(sqlAcc);
				gtaCreator.assignToGenericTags(key, scanResult.properties);
				ArtBozFromGozCreator bfgCreator = new ArtBozFromGozCreator(sqlAcc);
				bfgCreator.createBozForGoz(key);
			}

			// generic tags from the article tags of the archive
			Set<Pair<String, String>> tagSet = info.getArticleTags();
			// Groups tag pairs by tag name, e.g. (color,red) and (color,blue) become color ->
			// [red, blue].
			ListMap<String, String> listMap = new ListMap<String, String>();
			Iterator<Pair<String, String>> iter = tagSet.iterator();
			while (iter.hasNext()) {
				Pair<String, String> pair = iter.next();
				listMap.add(pair.getFirst(), pair.getSecond());
			}
			HashMap<String, String[]> hashMap = new HashMap<>();
			for (String tag : listMap.keySet()) {
				List<String> valueList = listMap.get(tag);
				hashMap.put(tag, valueList.toArray(new String[valueList.size()]));
			}
			// Any error in this method becomes a warning without the exception text and does not
			// fail the job.
			this.env.getMediaMgr().assignToGenericTags(key.getBldkeyi(), hashMap);
			this.env.getMediaMgr().createBozForGoz(key);
		} catch (ComoException ce) {
			String msg = "could not assign articles to asset";
			this.env.getLogger().log(info.getFileName(), this.action, AilMtyEnum.WARNING, this.logPrefix + msg, ce);
			addWarning(warnings, msg);
		}
	}

	/**
	 * Replaces all metadata of the asset with the archive's tag/value pairs; on error, rows
	 * deleted before the failure are not restored.
	 */
	private void setMetadata(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		MediaMetadataTools tools = new MediaMetadataTools(sqlAcc);
		try {

			tools.deleteByMedia(key);
			Set<Map.Entry<String, String>> entries = info.getMetadata().entrySet();
			for (Map.Entry<String, String> entry : entries) {
				MmdData mmdData = new MmdData();
				mmdData.setMmdbldkeyi(key.getBldkeyi());
				mmdData.setMmdtagc(entry.getKey());
				mmdData.setMmdvalc(entry.getValue());
				tools.insert(mmdData);
			}
		} catch (ComoException ce) {
			String msg = "could not add metadata";
			this.env.getLogger().log(info.getFileName(), this.action, AilMtyEnum.WARNING, this.logPrefix + msg, ce);
			addWarning(warnings, msg);
		}
	}

	/**
	 * Removes every attribute of the asset except those of ignored types, then writes the
	 * archive's attributes except ignored names. Any database error fails the job.
	 */
	private boolean setAttributes(BldKeyObj key, BtyKeyObj btyKey, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		AssetAttributesTool tool = new AssetAttributesTool(sqlAcc);
		try {
			HashMap<String, BftKeyObj> nameToAttrTypeKey = tool.getAssetAttributeTypes(btyKey, false);
			// Translates ignored attribute names into type keys so existing rows, which store only
			// the type key, can be matched.
			List<BftKeyObj> ignoredAttrTypeKeys = nameToAttrTypeKey.entrySet().stream()
					.filter(entry -> this.ignoredAttributes.contains(entry.getKey()))
					.map(entry -> entry.getValue()).collect(Collectors.toList());
			List<BflData> bflList = tool.getAssetAttributes(List.of(key));
			for (BflData bfl : bflList) {
				if (!ignoredAttrTypeKeys.contains(new BftKeyObj(bfl.getBflbftkeyi()))) {
					tool.removeAssetAttribute(bfl.createKeyObj());
				}
			}
			Set<Map.Entry<String, Pair<String, String>>> entries = info.getAttributes().entrySet();
			for (Map.Entry<String, Pair<String, String>> entry : entries) {
				// Ignored names are skipped here too, so their current values on the asset stay as
				// they are.
				if (!this.ignoredAttributes.contains(entry.getKey())) {
					BftKeyObj bftKey = nameToAttrTypeKey.get(entry.getKey());
					if (bftKey != null) {
						tool.setAssetAttribute(key, bftKey, entry.getValue().getFirst(), entry.getValue().getSecond(), null);
					} else {
						addWarning(warnings, "Asset attribute type '" + entry.getKey() + "' does not exist");
					}
				}
			}
			return true;
		} catch (ComoException ce) {
			this.failJob("could not set asset attributes", ce);
			return false;
		}
	}

	/**
	 * Returns null when no cluster map was loaded or the name is unknown.
	 */
	private CltKeyObj getClusterKey(String clusterName) throws ComoException {
		if (this.clusterMap != null) {
			return this.clusterMap.get(clusterName);
		}
		return null;
	}

	/**
	 * Unknown cluster names become warnings; the known ones replace the asset's cluster
	 * assignments in a single call, even if the list is empty.
	 */
	private boolean setClusters(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(sqlAcc);
		List<CltKeyObj> cltKeyList = new ArrayList<>();
		try {
			for (String cluster : info.getClusters()){
				CltKeyObj clusterKey = this.getClusterKey(cluster);

				if (clusterKey != null) {
					cltKeyList.add(clusterKey);
				} else {
					addWarning(warnings, "cluster '" + cluster + "' does not exist");
				}
			}
			// With an empty list this call still runs, and what it does with no clusters decides
			// the asset's assignments.
			mwaTools.setMediaClusterAssignments(cltKeyList.toArray(new CltKeyObj[cltKeyList.size()]), key);
			return true;
		} catch (ComoException ce) {
			this.failJob("ERROR, could not set cluster assignments", ce);
			return false;
		}
	}

	/**
	 * True if other assets are registered as cluster copies of this one.
	 */
	private boolean hasClusterCopies(BldKeyObj assetKey, SQLAccess sqlAcc) throws ComoException {
		MediaTools mt = new MediaTools(sqlAcc);
		return !mt.getClusterCopies(assetKey).isEmpty();
	}

	/**
	 * A non-zero bldcoakeyi marks the row as a cluster copy of another asset.
	 */
	private boolean isClusterCopy(BldData bldData) {
		return bldData.getBldcoakeyi() != 0;
	}

	@Override
	public void reloadConfiguration() {
		// Decodes the task's stored configuration; on error the previous pause, inactive times and
		// log prefix stay in force.
		AstData ast = this.getTaskDefinitions();
		AssetProcessorTaskConfigCodec codec = new AssetProcessorTaskConfigCodec();

		try {
			codec.decode(ast.getAstbloc());
			// convert the activity times from minutes to seconds
			this.pauseSeconds = codec.getPauseSeconds();
			// Converts minutes to seconds, e.g. an inactive start of 90 minutes becomes 5400
			// seconds.
			this.inactiveFromSeconds = codec.getInactiveFrom() * 60;
			this.inactiveToSeconds = codec.getInactiveTo() * 60;
			this.logPrefix = "[" + this.env.getServerName() + "/" + ast.getAstbezc() + "] ";
		} catch (ComoException ce) {
			this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
					this.logPrefix + "could not reload task configuration", ce);
		}
	}
}
