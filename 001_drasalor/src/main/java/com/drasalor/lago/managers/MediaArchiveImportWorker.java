/*
 * Runs a background thread that keeps taking media archive import jobs from the transfer job queue
 * and applies each job's ZIP archive to the asset database. The archive holds an info.xml
 * description and, optionally, four data files. run alternates between processJobs, which handles
 * jobs until the queue is empty, and a pause of about one minute. processJobs checks the job's
 * asset type, workplan and status. It then calls importOrUpdate once to create a new asset, or
 * once for each existing asset with the same file name. importOrUpdate writes the BID and BLD
 * rows, the workflow, attributes, clusters, LFS files, thumbnail, articles, metadata and hierarchy
 * links. Helpers report failure by returning false after storing a message with failJob, and
 * processJobs writes that message into the job row. The cluster map, ignored attribute names and
 * cached hierarchy tree are shared across all jobs; the stop flag set by stopWorking ends every
 * loop.
 */
package com.drasalor.lago.managers;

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
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.common.tools.types.WraparoundRange;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.generictag.ArtBozFromGozCreator;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaarchiveimport.MediaArchiveImportInfo;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTools;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.model.datasets.AbpData;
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
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.AssetServerResId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MediaArchiveImportWorker extends Thread {
	private static final String			DOTS					= "...";
	//separates keys in a list of keys
	private static final String			KEY_LIST_SEPARATOR		= ",";
	//separates elements in an attribute list
	private static final String			ATTRIBUTE_LIST_SEPARATOR= ",";

	private final MediaArchiveImportMgr	mgr;
	private final HirMgr				hirMgr;
	private final IWorkflow				wfMgr;
	private final WorkplanMgr			wpMgr;
	private final TransferMgr			transferMgr;

	private final String				workplanName;
	private final String				statusName;

	/**
	 * Set by stopWorking and tested by run, processJobs and waitForActiveTimeSlot, so every wait
	 * loop ends within about one second of a stop request.
	 */
	private boolean						stop			= false;
	//inactivity is off by default, by setting it from=to
	private int							inactiveFrom	= 0;
	private int							inactiveTo		= 0;

	/**
	 * Cached copy of the global image hierarchy, rebuilt by updateHierarchy. It starts with no
	 * children, so the first hierarchy path looked up always misses and forces a load from the
	 * database.
	 */
	private final HierNode				root			= new HierNode(0, "root");

	/**
	 * Maps cluster name to cluster key, filled once in the constructor. It stays null when the
	 * rights checker returns no clusters, and in that case importOrUpdate skips cluster assignment
	 * entirely.
	 */
	private HashMap< String, CltKeyObj > clusterMap 	= null;

	/**
	 * Names of asset attributes that setAttributes neither deletes nor overwrites, read once from
	 * central configuration.
	 */
	private List<String> 				ignoredAttributes = null;

	/**
	 * Registered when run starts, refreshed by update() on each job loop pass and each inactivity
	 * check, and unregistered after the main loop ends.
	 */
	private AssetServerProcessRegistrator processRegistrator = null;

	//internal variables for storing fail information
	private String						failMsg;
	/**
	 * Each failJob call overwrites both fields, so the last failure recorded wins. processJobs
	 * reads them when it builds the FAILED status text.
	 */
	private Throwable					failCause;

	/**
	 * Node of the cached hierarchy tree. key is the hierarchy row key, with 0 for the synthetic
	 * root, and name is the level name that hierarchy paths are matched against.
	 */
	private class HierNode {
		public int			key;
		public String		name;
		public ArrayList< HierNode > children;

		public HierNode(int key, String name) {
			this.key = key;
			this.name = name;
			children = new ArrayList< HierNode >();
		}

		/**
		 * Linear search over the direct children only; when several siblings share a name, the
		 * first one added wins.
		 */
		public HierNode getChildByName(String name) {
			for (int i = 0; i < children.size(); i++) {
				if (name.equals(children.get(i).name)) {
					return children.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * All managers are built on the media manager's session id. The workplan name, status name and
	 * ignored attribute list come from central configuration, so a change there needs a new
	 * worker.
	 */
	public MediaArchiveImportWorker(MediaArchiveImportMgr mgr) throws ComoException {
		this.mgr = mgr;
		wfMgr = new StatelessWorkflowSyncMgr(this.mgr.getUser(), this.mgr.getMediaMgr()
			.getSid());
		wpMgr = new WorkplanMgr(this.mgr.getMediaMgr()
			.getSid());
		hirMgr = new HirMgr(this.mgr.getMediaMgr()
			.getSid());
		transferMgr = new TransferMgr(this.mgr.getMediaMgr()
			.getSid());
		CentralConfigAccessor cca = new CentralConfigAccessor(this.mgr.getMediaMgr()
			.getSid());
		workplanName = cca.getValue("LAGO", "Assets", "ArchiveImportWorkplan");
		statusName = cca.getValue("LAGO", "Assets", "ArchiveImportStatus");
		CltKeyObj[] clusterKeys = this.mgr.getMediaMgr()
			.getRightsChecker()
			.getAllClusters();
		if (clusterKeys != null) {
			// Keyed by the cluster name field, so if two clusters share a name the one loaded
			// later replaces the earlier one.
			clusterMap = new HashMap< String, CltKeyObj >();
			DAOMgr daoMgr = new DAOMgr(this.mgr.getMediaMgr()
				.getSid());
			CltData[] datas = daoMgr.loadAll(clusterKeys, CltData.class);
			Arrays.stream(datas)
				.forEach(cltData -> clusterMap.put(cltData.getCltbezc(), cltData.createKeyObj()));
		}
		String attrNames = cca.getValue("LAGO", "Assets", "ArchiveImportIgnoredAttributes");
		// Splits the configured value at commas and trims each part; for example "a, b" gives the
		// list [a, b].
		ignoredAttributes = Arrays.stream(StringTools.stringToArray(attrNames, ATTRIBUTE_LIST_SEPARATOR))
		.map(String::trim)
		.collect(Collectors.toList()); 
		processRegistrator = new AssetServerProcessRegistrator(ApplicationId.ASSET_SERVER_MEDIA_ARCHIVE_IMPORT, this.mgr.getMediaMgr().getSid());
		setName("MediaArchiveImportWorker");
	}

	/**
	 * The first message gets the prefix "WARNINGS: " and later ones are joined with "; ". For
	 * example, adding "x" and then "y" yields "WARNINGS: x; y". The result becomes the completed
	 * job's status text.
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
	 * Both values are compared against seconds since midnight in waitForActiveTimeSlot, so they
	 * must be given in seconds; for example 22:00 is 79200.
	 */
	public void setInactivityInterval(int from, int to) {
		inactiveFrom = from;
		inactiveTo = to;
	}

	/**
	 * Blocks while the current time lies in the inactive range, publishing the Inactive state and
	 * rechecking once per second. Returns false only when stop was set, which tells processJobs to
	 * take no further jobs.
	 */
	private boolean waitForActiveTimeSlot() {
		boolean inactive = false;
		do {
			processRegistrator.update();
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			// Minute resolution in seconds: 13:30 gives 13*3600 + 30*60 = 48600. Seconds within
			// the minute are ignored.
			int now = hour * 60 * 60 + min * 60;
			// The range is built again on each pass, so a new interval set while waiting takes
			// effect at the next check.
			WraparoundRange< Integer > range = new WraparoundRange< Integer >(inactiveFrom, inactiveTo);
			inactive = range.inRange(now);
			try {
				if (inactive) {
					mgr.changeState(mgr.getMediaMgr()
						.getResourceMgr()
						.getText(AssetServerResId.Inactive));
					Thread.sleep(1000);
				}
			}
			catch (InterruptedException ie) {
				// An interrupt is only logged; the loop keeps checking the time and the stop flag.
				mgr.getLogger()
					.log(null, AilActEnum.UPDATE, AilMtyEnum.WARNING,
						"Sleeping MediaArchiveImportWorker thread has been interrupted", ie);
			}
		} while (inactive && !stop);
		return !stop;
	}

	@Override
	public void run() {
		// The process is registered before the first job and unregistered only after mgr.done(),
		// so it stays visible for the whole lifetime of the thread.
		processRegistrator.register();
		while (!stop) {
			processJobs();

			try {
				// The pause counts down one second at a time and checks stop each time, so a stop
				// request cuts the 60-second wait short. An interrupt also ends the pause early.
				for (int counter = 60; counter > 0 && !stop; counter--) {
					mgr.changeState("PAUSE ... " + counter);
					sleep(1000);
				}
			}
			catch (InterruptedException ie) {
				mgr.getLogger()
					.log(null, AilActEnum.NONE, AilMtyEnum.WARNING,
						"Sleeping MediaArchiveImportWorker thread has been interrupted", ie);
			}
		}
		// Reached only after stopWorking; the manager is told the worker is finished before the
		// registration is removed.
		mgr.done();
		processRegistrator.unregister();
	}

	/**
	 * Handles one job per pass until grabNextMediaArchiveImportJob returns nothing or stop is set.
	 * Every check that fails sets info to null, so later checks and the import are skipped and the
	 * job ends FAILED with the stored message.
	 */
	private void processJobs() {
		while (stop == false) {
			processRegistrator.update();
			if (waitForActiveTimeSlot()) {
				TsjData tsjData = null;
				try {
					// When this call throws, tsjData stays null and the loop ends the same way as
					// for an empty queue, so the next attempt comes after run's pause.
					tsjData = transferMgr.grabNextMediaArchiveImportJob();
					if (tsjData != null) {
						mgr.getLogger()
							.log(null, AilActEnum.IMPORT, AilMtyEnum.INFO,
								"grabbed Media Archive Import job " + tsjData.getTsjkeyi() + " (id: "
									+ tsjData.getTsjinac() + ")");
					}
				}
				catch (ComoException ce) {
					mgr.getLogger()
						.log(null, AilActEnum.IMPORT, AilMtyEnum.ERROR,
							"could not get next Media Archive Import job from database", ce);
				}
				//if there is no job, we have processed all jobs, so break out of job loop
				if (tsjData == null) {
					mgr.getLogger()
						.log(null, AilActEnum.IMPORT, AilMtyEnum.INFO, "no Media Archive Import job found");
					break;
				}

				mgr.changeState("Archive import job " + tsjData.getTsjkeyi());

				// One SQL access is shared by startJob, importOrUpdate and its helpers, and endJob
				// for this job, and it is closed when the block ends.
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr()
					.getSid())) {
					// Marks the job start time in its own row before any archive work, so the
					// stored start time covers reading the ZIP.
					startJob(tsjData.createKeyObj(), sqlAcc);
					StringBuilder warnings = new StringBuilder();
					MediaArchiveImportInfo info = null;
					boolean hasAssetFiles = false;
					File zip = null;
					//get the XML info; if there is no info.xml, or if the ZIP file does not exist,
					//stop processing this job, it's a fail
					try {
						FileMgr fileMgr = mgr.getMediaMgr()
							.getFileMgr();
						// A ZIP that cannot be found or read leaves info null, and the job fails
						// with the stored message.
						zip = fileMgr.getFile(FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), 0);
						info = getInfoFromZip(zip);
						// false means the archive lacks at least one of the four data files. Such
						// a job can only update existing assets and cannot create one.
						hasAssetFiles = hasAssetFiles(zip);
					}
					catch (ComoException ce) {
						failJob("ERROR, could not retrieve ZIP file for grabbed Media Archive Import job", ce);
					}
					//check the asset type
					BtyData btyData = null;
					if (info != null) {
						List< BtyKeyObj > visibleTypeKeys = Arrays.asList(mgr.getMediaMgr()
							.getRightsChecker()
							.getVisibleImageTypes());
						BtyData[] allTypes = mgr.getMediaMgr()
							.getAllTypes();
						// Collectors.toMap throws IllegalStateException when two visible types
						// share a name. That lands in the outer Throwable handler, which sets the
						// job to FAILED.
						Map< String, BtyData > typeMap = Arrays
							.stream(allTypes)
							.filter(bty -> visibleTypeKeys.contains(bty.createKeyObj()))
							.collect(Collectors.toMap(BtyData::getBtybezc, Function.identity()));
						btyData = typeMap.get(info.getAssetType());
						if (btyData == null) {
							failJob("ERROR, unknown target asset type '" + info.getAssetType() + "'", null);
							info = null;
						}
					}
					//find workplan and status: the target destination is in the AssetServer config
					AbpData abpData = null;
					if (info != null) {
						// The workplan and status maps below are keyed by name the same way, so
						// duplicate names there also fail the whole job through the outer handler.
						AbpData[] workplans = wpMgr.getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, null, null);
						Map< String, AbpData > workplanMap = Arrays.stream(workplans).collect(
							Collectors.toMap(AbpData::getAbpbezc, Function.identity()));
						abpData = workplanMap.get(workplanName);
						if (abpData == null) {
							failJob("ERROR, unknown target workplan '" + workplanName + "'", null);
							info = null;
						}
					}

					StaData staData = null;
					if (info != null) {
						StaData[] status = wpMgr.getWorkplanStatuses(abpData.createKeyObj());
						Map< String, StaData > statusMap = Arrays.stream(status).collect(
							Collectors.toMap(StaData::getStabezc, Function.identity()));
						staData = statusMap.get(statusName);
						if (staData == null) {
							failJob("ERROR, unknown target status '" + statusName + "'", null);
							info = null;
						}
					}
					//check if we're updating an existing asset
					BldKeyObj[] updKeys = null;
					if (info != null) {
						// Every asset whose file name equals the archive's file name becomes an
						// update target. Only when there are none is a new asset created.
						updKeys = mgr.getMediaMgr()
							.findFilename(info.getFileName());
						if (updKeys.length == 0 && hasAssetFiles == false) {
							failJob("ERROR, cannot update because file name '" + info.getFileName()
								+ "' is unknown; cannot import because archive does not contain asset files",
								null);
							info = null;
						}
					}

					//import or update
					if (info != null) {
						boolean ok = true;

						// Targets are updated in order and the loop stops at the first failure.
						// Assets already updated before the failure keep their changes, although
						// the job is marked FAILED.
						if (updKeys.length > 0) {
							for (int keyIdx = 0; ok && keyIdx < updKeys.length; keyIdx++) {
								ok = importOrUpdate(info, updKeys[keyIdx], btyData.createKeyObj(),
									staData.createKeyObj(), zip, hasAssetFiles, tsjData, warnings, sqlAcc);
							}
						} else {
							ok = importOrUpdate(info, null, btyData.createKeyObj(),
								staData.createKeyObj(), zip, hasAssetFiles, tsjData, warnings, sqlAcc);
						}

						// On success the warnings are cut to the length returned for job field 10,
						// and the uploaded ZIP is deleted. On failure the ZIP stays in the file
						// manager.
						if (ok) {
							transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(),
								TransferServerJobStatusEnum.COMPLETED,
								StringTools.abbreviate(warnings.toString(), TsjData
									.getTsjFieldLength(10)));
							mgr.getMediaMgr()
								.getFileMgr()
								.delFile(FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi());
						} else {
							//if a specific error message was set, use it, otherwise use generic message
							String msg = (failMsg != null) ? failMsg : "ERROR, import or update failed";
							if (failCause != null) {
								msg += "; " + failCause.getMessage();
							}
							transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(),
								TransferServerJobStatusEnum.FAILED,
								StringTools.abbreviate(msg,
									TsjData.getTsjFieldLength(10)));
						}
					}
					else {
						//if a specific error message was set, use it, otherwise use generic message
						String msg = (failMsg != null) ? failMsg : "ERROR, import or update failed";
						if (failCause != null) {
							msg += "; " + failCause.getMessage();
						}
						transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(),
							TransferServerJobStatusEnum.FAILED,
							StringTools.abbreviate(msg,
								TsjData.getTsjFieldLength(10)));
					}

					// Reached only when no exception occurred, so jobs ending in the Throwable
					// handler get no end time.
					endJob(tsjData.createKeyObj(), sqlAcc);

				}
				catch (Throwable t) {
					//to prevent an endless sequence of attempts on a complete failure, 
					//set the job to FAILED.
					String msg = "ERROR, could not process Media Archive Import job";
					mgr.getLogger()
						.log(null, AilActEnum.IMPORT, AilMtyEnum.ERROR, msg, t);
					try {
						// The job is set to FAILED even after an unexpected error, so grabbing it
						// again does not repeat the same failure.
						transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(),
							TransferServerJobStatusEnum.FAILED, msg + "; " + t.getMessage());
					}
					catch (ComoException ce) {
						mgr.getLogger()
							.log(null, AilActEnum.IMPORT, AilMtyEnum.ERROR,
								"could not set job " + tsjData.getTsjkeyi() + " to FAILED", ce);
					}
				}
			}
		}
	}

	/**
	 * Creates a new asset when updKey is null; otherwise it rewrites the asset updKey. Steps run
	 * in a fixed order, each only while ok is still true. Articles, metadata and hierarchy links
	 * run after the job row is updated and only add warnings. A failed new import is removed
	 * physically, while a failed update is only logged.
	 */
	private boolean importOrUpdate(
			MediaArchiveImportInfo info,
			BldKeyObj updKey,
			BtyKeyObj btyKey,
			StaKeyObj staKey,
			File archiveFile,
			boolean hasAssetFiles,
			TsjData tsjData,
			StringBuilder warnings,
			SQLAccess sqlAcc) throws ComoException {
		Date now = DateMgr.getCurrentDbDate(mgr.getMediaMgr()
			.getSid());
		//write the rows to BID and BLD
		//fail immediately if one fails
		//if copies are to be updated, don't create a new BID if there is no new file
		//to be imported
		boolean ok = true;
		BldData bldData = new BldData();
		BidData bidData = new BidData();
		if (updKey != null) {
			//load BID before splitting!
			bldData.setBldkeyi(updKey.getBldkeyi());
			//Data get _must_ be done outside the following is-same-BID 
			//test, as otherwise BID is not loaded properly
			DataHandler.selRow(bldData, sqlAcc);
			// The BID to rewrite is the one the BLD row points to, so the BLD row has to be loaded
			// first.
			bidData.setBidkeyi(bldData.getBldbidkeyi());
			DataHandler.selRow(bidData, sqlAcc);

			if (hasAssetFiles) {
				//if there are asset files, it is possible that the asset
				//does not share a BID with all its copies, and _even if_ it currently
				//does share a BID, this might change as we are going to introduce 
				//a new BID shortly
				//so we find out which copies currently share this asset's BID and
				//then split them off into a new BID

				AssetFileTools aft = new AssetFileTools(sqlAcc);
				List< BldKeyObj > bldKeysUsingBid = aft.getAssetsForFile(bidData.createKeyObj());
				// New files must not overwrite files that other assets still share. When more than
				// one asset uses this BID, this asset is given its own copy, and both rows are
				// reloaded so later steps work on the new BID.
				if (bldKeysUsingBid.size() > 1) {
					BidKeyObj newBidKey = aft.splitOffFilesAndThumbnail(updKey, mgr.getMediaMgr()
						.getFileMgr()
						.getClient());
					//reload BID after splitting!
					bldData.setBldkeyi(updKey.getBldkeyi());
					DataHandler.selRow(bldData, sqlAcc);
					bidData.setBidkeyi(newBidKey.getBidkeyi());
					DataHandler.selRow(bidData, sqlAcc);
				}
			}
		}

		//if there are asset files with this archive, write a BID row
		//with updated info data
		if (hasAssetFiles) {
			// Without data files the BID row is left untouched. That only happens for updates,
			// because processJobs fails new imports that lack asset files.
			if (!writeBidRow(bidData, updKey != null, info, now, sqlAcc)) {
				ok = false;
			}
		}

		if (ok) {
			// For a new asset this uses the key of the BID row just inserted, so it relies on
			// insRow having filled in that key.
			if (!writeBldRow(bldData, btyKey, bidData.createKeyObj(), updKey != null, info, now, sqlAcc)) {
				ok = false;
			}
		}

		//set worklow, if it is a new asset
		if (ok && updKey == null) {
			// Only new assets get a workflow, placed in the configured target status; updates keep
			// their current workflow state.
			if (!setWorkflow(bldData.createKeyObj(), staKey)) {
				ok = false;
			}
		}

		if (ok) {
			// Ignored attributes survive; every other stored attribute is replaced by the
			// archive's list.
			if (!setAttributes(bldData.createKeyObj(), btyKey, info, warnings, sqlAcc)) {
				ok = false;
			}
		}

		//Since we cannot import this way into the cluster copy,
		//setting a cluster only matters for masters.
		if (ok && clusterMap != null) {
			//we must not set clusters for a cluster master (it has cluster copies assigned)
			//or for a cluster copy, it don't have them!
			if (!hasClusterCopies(bldData.createKeyObj(), sqlAcc) && !isClusterCopy(bldData)) {
				// Reached only for assets that are neither cluster masters with copies nor cluster
				// copies; the others keep their cluster assignments unchanged.
				if (!setClusters(bldData.createKeyObj(), info, warnings, sqlAcc)) {
					ok = false;
				}
			}
		}

		//process the single files
		if (ok && hasAssetFiles) {
			// Files go to LFS under the BID key, so after a split they land on this asset's own
			// BID and not on the shared one.
			if (processFilesFromZip(archiveFile, bidData.createKeyObj(), info, updKey != null, warnings, sqlAcc) == false) {
				ok = false;
			}
		}

		//set the keys in the transfer server import job entry to the imported/updated asset
		if (ok) {
			try {
				// A new import stores its asset key in tsjlf1i. Updates append their keys to the
				// comma list in tsjtf1c, so one job updating three assets records all three.
				if (updKey == null) {
					tsjData.setTsjlf1i(bldData.getBldkeyi());
				}
				else {
					tsjData.setTsjtf1c(addToCommaSeparatedList(tsjData.getTsjtf1c(), updKey.getBldkeyi(), TsjData.getTsjFieldLength(25)));
				}
				DataHandler.updRow(tsjData, sqlAcc);
			}
			catch (ComoException ce) {
				failJob("ERROR could not update transfer server job " + tsjData.getTsjkeyi() + " with asset key", ce);
				ok = false;
			}
		}

		//Process article numbers, generic tags and generic object tags
		//only process for newly imported assets
		if (ok && updKey == null) {
			// Article and tag links are derived only for newly created assets; updates keep their
			// existing links.
			assignArticles(bldData.createKeyObj(), info, warnings, sqlAcc);
		}

		//Image metadata
		if (ok) {
			// Both steps replace the existing metadata and hierarchy links for the asset, but a
			// failure only adds a warning and never fails the job.
			setMetadata(bldData.createKeyObj(), info, warnings, sqlAcc);
			setHierarchyAssignments(bldData.createKeyObj(), info, warnings);
		}
		//END complex operations relying on successful initial insert
		//roll back (roughly - physical deletion is best approximation we have) in failing BLD

		if (ok == false) {
			// Deleting is possible only when a BLD key was assigned. If the BLD insert itself
			// failed, nothing is deleted, and a BID row written earlier is not removed here.
			if (updKey == null) {
				//physically delete asset
				if (bldData != null && bldData.getBldkeyi() != 0) {
					try {
						mgr.getMediaMgr()
							.deleteMediumPhysically(bldData.createKeyObj());
					}
					catch (ComoException ce) {
						mgr.getLogger()
							.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.ERROR,
								"could not physically delete asset with key " + bldData.getBldkeyi()
									+ " after failed import",
								ce);
					}
				}
			}
			else {
				// Rows already written before the failing step stay as written; the failure is
				// only logged.
				if (bldData != null && bldData.getBldkeyi() != 0) {
					mgr.getLogger()
						.log(bidData.getBidfnmc(), AilActEnum.UPDATE, AilMtyEnum.ERROR,
							"could not update asset with key " + bldData.getBldkeyi());
				}
			}
		}
		else {
			mgr.getLogger()
				.log(bidData.getBidfnmc(), (updKey == null) ? AilActEnum.IMPORT : AilActEnum.UPDATE, AilMtyEnum.INFO,
					"asset " + bldData.getBldkeyi() + ((updKey == null) ? " imported" : " updated")
						+ " from Media Archive Import job "
						+ tsjData.getTsjkeyi() + " (id: " + tsjData.getTsjinac() + ")");
		}
		return ok;
	}
	
	//if the list contains many elements, the result is abbreviated with "..."
	private static String addToCommaSeparatedList(String original, int keyToAdd, int limit) {
		// Requires a non-null original and a limit of at least three. A separator is added only
		// when the list already has content, so "" plus 12 gives "12".
		String toAdd = Integer.toString(keyToAdd);
		if (original.length() > 0) {
			toAdd = KEY_LIST_SEPARATOR + toAdd;
		}
		String result = original + toAdd;
		// Example with limit 7: "12,34" plus 56 gives "12,34,56" (8 chars), cut to "12,3...".
		// Adding 78 later gives "12,3...,78", which is cut back to "12,3...", so once full the
		// list stops growing.
		if (result.length() > limit) {
			result = result.substring(0, limit - DOTS.length()) + DOTS;
		}
		return result;
	}

	/**
	 * Only raises the flag. The current job finishes, and the thread exits at its next check of
	 * stop.
	 */
	public void stopWorking() {
		stop = true;
	}

	/**
	 * Records the reason without throwing; the caller must also return false or null so
	 * processJobs treats the step as failed.
	 */
	private void failJob(String msg, Throwable t) {
		failMsg = msg;
		failCause = t;
	}

	/**
	 * Reloads the job row by key instead of writing the grabbed copy, and takes the time from the
	 * database through the SQL access.
	 */
	private void startJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException {
		TsjData tsjData = (TsjData) DataSetTools.getRow(sqlAcc, jobKey);
		tsjData.setTsjstad(sqlAcc.getCurrentDate());
		DataSetTools.updRow(sqlAcc, tsjData);
	}

	/**
	 * Loads the job row again, so the asset keys written by importOrUpdate into the same row are
	 * kept when the end time is stored.
	 */
	private void endJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException {
		TsjData tsjData = (TsjData) DataSetTools.getRow(sqlAcc, jobKey);
		tsjData.setTsjendd(sqlAcc.getCurrentDate());
		DataSetTools.updRow(sqlAcc, tsjData);
	}

	/**
	 * Copies the file facts from info.xml into the BID row, then updates the row on an update or
	 * inserts it for a new asset.
	 */
	private boolean writeBidRow(BidData bidData, boolean update, MediaArchiveImportInfo info,
			Date now, SQLAccess sqlAcc) {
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
		// Version counters rise by one from the loaded row on update; for example 3 becomes 4. A
		// new row starts at 0. After a split the counters continue from the split-off BID's
		// values.
		bidData.setBidvnrs(
				update ? (short) (bidData.getBidvnrs() + 1) : (short) 0);
		bidData.setBidpvni(update ? bidData.getBidpvni() + 1 : 0);
		// The three file dates all receive the same database time taken once at the start of
		// importOrUpdate.
		bidData.setBidpvwd(now);
		bidData.setBidfvni(update ? bidData.getBidfvni() + 1 : 0);		
		bidData.setBidfpod(now);
		bidData.setBidmfud(now);

		try {
			if (update) {
				DataHandler.updRow(bidData, sqlAcc);
			}
			else {
				DataHandler.insRow(bidData, sqlAcc, true);
			}
			return true;
		}
		catch (ComoException ce) {
			failJob("ERROR, could not write bid row for grabbed Media Archive Import job", ce);
			return false;
		}
	}

	/**
	 * Fills the BLD row from info.xml, pointing it at the given BID and asset type, then updates
	 * it on an update or inserts it for a new asset.
	 */
	private boolean writeBldRow(BldData bldData, BtyKeyObj btyKey, BidKeyObj bidKey,
			boolean update, MediaArchiveImportInfo info, Date now, SQLAccess sqlAcc) {
		// On update bldData already holds the loaded row, so fields not set here keep their stored
		// values.
		bldData.setBldbidkeyi(bidKey.getBidkeyi());
		bldData.setBldbtykeyi(btyKey.getBtykeyi());
		bldData.setBldbezc(info.getAssetName());
		//don't change asset name of cluster copies
		if (isClusterCopy(bldData) == false) {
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
		//be careful: invisible for all is stored as 0, but we have
		//a visible for all switch, so we flip it!
		bldData.setBldhids(info.isVisibleForAll() ? (short) 0 : (short) 1);
		//Created by,modified by,last accessed by;
		if (StringTools.isEmpty(bldData.getBlderbc())) {
			// The creator name is set only when none is stored, so updates keep the original
			// creator while the last-modified-by name below is always replaced.
			bldData.setBlderbc(info.getUserName());	
		}
		// A missing creation or modification date in info.xml leaves the stored date unchanged
		// instead of clearing it.
		if (info.getCreationDate() != null) {
			bldData.setBlderfd(info.getCreationDate());
		}
		if (info.getModificationDate() != null) {
			bldData.setBlddlad(info.getModificationDate());
		}
		bldData.setBldnlbc(info.getUserName());
		bldData.setBldbenc("");

		try {
			if (update) {
				DataHandler.updRow(bldData, sqlAcc);
			}
			else {
				DataHandler.insRow(bldData, sqlAcc, true);
			}
			return true;
		}
		catch (ComoException ce) {
			failJob("ERROR, could not write bld row for grabbed Media Archive Import job", ce);
			return false;
		}
	}

	/**
	 * Starts the workplan for a single asset directly in the configured target status.
	 */
	private boolean setWorkflow(BldKeyObj bldKey, StaKeyObj staKey) {
		try {
			wfMgr.initWorkflow(new BldKeyObj[] {
					bldKey
			}, LagoDbObjType.DBOBJTYPE_BLD, staKey, null, null);
			return true;
		}
		catch (ComoException ce) {
			failJob("ERROR, can't initiate workflow for imported asset", ce);
			return false;
		}
	}

	/**
	 * Reads only the info.xml entry. Any IOException, including a missing entry or an unreadable
	 * archive, records a failure and returns null.
	 */
	private MediaArchiveImportInfo getInfoFromZip(File zip) {
		try (ZipArchiveReader zar = new ZipArchiveReader(zip)) {
			try (InputStream is = zar.getInputStream("info.xml")) {
				MediaArchiveImportInfo info = new MediaArchiveImportInfo();
				info.deserialize(is);
				return info;
			}
		}
		catch (IOException ioe) {
			failJob("ERROR, could not get 'info.xml' from ZIP file", ioe);
		}
		return null;
	}

	/**
	 * All four data entries must be present; missing any one makes the archive an update-only
	 * archive without files. A read error records a failure and also returns false.
	 */
	private boolean hasAssetFiles(File zip) {
		try (ZipArchiveReader zar = new ZipArchiveReader(zip)) {
			String[] entryNames = zar.getEntries();
			return StringTools.contains(entryNames, "hires.data") &&
				StringTools.contains(entryNames, "fpo.data") &&
				StringTools.contains(entryNames, "preview.data") &&
				StringTools.contains(entryNames, "thumbnail.data");
		}
		catch (IOException ioe) {
			failJob("ERROR, could not get entry names from ZIP file", ioe);
		}
		return false;
	}

	/**
	 * Streams one archive entry to LFS under the given key and type. A non-zero LFS result becomes
	 * an exception, so both LFS errors and read errors record a failure and return false.
	 */
	private boolean sendToLfs(ZipArchiveReader zar, String filename, int fileKey,
			FileTypes lfsType,
			String lfsInfo, String assetFileName, StringBuilder warnings) {
		LFSClient client = mgr.getMediaMgr()
			.getFileMgr()
			.getClient();
		try (InputStream is = zar.getInputStream(filename)) {
			// The uncompressed size is narrowed to int before it is passed to putFile.
			int size = (int) zar
				.getUncompressedEntrySize(filename);
			int lfsError = client.putFile(is, size, lfsType.name, fileKey, lfsInfo);
			if (lfsError != 0) {
				throw new LFSException(lfsError);
			}
		}
		catch (ComoException ce) {
			failJob("ERROR, could not send file for LFS type " + lfsType.name + " from grabbed Media Archive Import job to LFS at "
					+ client.getServletUrl(), ce);
			return false;
		}
		catch (IOException ioe) {
			failJob("ERROR, could not read file for LFS type " + lfsType.name + " from grabbed Media Archive Import job", ioe);
			return false;
		}
		return true;
	}

	/**
	 * Sends the hires, FPO and preview entries in that order and stops at the first failed upload.
	 * The thumbnail entry is then read into memory and written as a thumbnail row for the BID.
	 */
	private boolean processFilesFromZip(File zip, BidKeyObj bidKey, MediaArchiveImportInfo info,
			boolean update, StringBuilder warnings, SQLAccess sqlAcc) {
		boolean ok = true;
		try (ZipArchiveReader zar = new ZipArchiveReader(zip)) {
			//hires, fpo, preview and thumbnail files
			ok = sendToLfs(zar, "hires.data", bidKey.getBidkeyi(), FileTypes.TYPE_HIRES,
				info.getHiresLfsInfo(), info.getFileName(), warnings);
			if (ok) {
				ok = sendToLfs(zar, "fpo.data", bidKey.getBidkeyi(), FileTypes.TYPE_FPO,
					info.getFpoLfsInfo(), info.getFileName(), warnings);
			}
			if (ok) {
				ok = sendToLfs(zar, "preview.data", bidKey.getBidkeyi(), FileTypes.TYPE_PREV,
					info.getPreviewLfsInfo(), info.getFileName(), warnings);
			}
			//thumbnail
			if (info != null) {
				// The thumbnail row is keyed by the BID key and the asset thumbnail type, with
				// variant key 0.
				try (InputStream is = zar.getInputStream("thumbnail.data")) {
					try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
						StreamTools.copy(is, baos);
						ThnData thnData = new ThnData();
						thnData.setThnthnb(CMMediaBlob.wrapBlobData(baos.toByteArray()));
						thnData.setThnkavkeyi(0);
						thnData.setThnobjkeyi(bidKey.getBidkeyi());
						thnData.setThntyps(ThumbtypEnum.THN_BLD.value);
						// On update the existing thumbnail row is rewritten. When none exists yet,
						// the not-found error triggers an insert; any other database error fails
						// the step.
						if (update) {
							try {
								DataHandler.updRow(thnData, sqlAcc);
							}
							catch (ComoException ce) {
								if (ce.hasCauseOfType(ErrorType.DATAHANDLER_UPDROW_NOT_FOUND)) {
									DataHandler.insRow(thnData, sqlAcc, true);
								}
								else {
									throw ce;
								}
							}
						}
						else {
							DataHandler.insRow(thnData, sqlAcc, true);
						}
					}
				}
				catch (ComoException | IOException e) {
					failJob("ERROR, could not create thumbnail row for grabbed Media Archive Import job", e);
					return false;
				}
			}
		}
		catch (IOException ioe) {
			// Reached only when closing the archive fails, so it becomes a warning and the result
			// of the uploads stands.
			String msg = "could not close Zip file from grabbed Media Archive Import job";
			mgr.getLogger()
				.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.WARNING, msg, ioe);
			addWarning(warnings, msg + ": " + ioe.getMessage());
		}
		return ok;
	}

	/**
	 * Linear scan of all loaded rows for the given parent key; called once per node, so building
	 * the tree reads the whole array for every node.
	 */
	private HirData[] getChildrenForParent(DataSet[] all, int parentKey) {
		ArrayList< HirData > list = new ArrayList< HirData >();
		Arrays.stream(all)
			.filter(data -> {
				HirData hirData = (HirData) data;
				return hirData.getHirhirkeyi() == parentKey;
			})
			.forEach(data -> list.add((HirData) data));
		return list.toArray(new HirData[list.size()]);
	}

	/**
	 * Depth-first build: each child row becomes a node and its own children are attached
	 * recursively. Top-level rows are those with parent key 0.
	 */
	private void insertChildrenOfParent(DataSet[] all, int parentKey, HierNode parentNode) {
		HirData[] children = getChildrenForParent(all, parentKey);
		for (int i = 0; i < children.length; i++) {
			HierNode node = new HierNode(children[i].getHirkeyi(), children[i].getHirbezc());
			parentNode.children.add(node);
			insertChildrenOfParent(all, children[i].getHirkeyi(), node);
		}
	}

	/**
	 * Rebuilds the cached tree from scratch. Old children are dropped first, so nodes removed from
	 * the database also disappear from the cache.
	 */
	private void updateHierarchy() throws ComoException {
		root.children = new ArrayList< HierNode >();
		HirKeyObj[] keys = hirMgr.getAllKeysForDest(0, HirMasterTypeEnum.MASTER_GLOBAL,
			HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, null, new SortItemData[0]);
		DAOMgr daoMgr = new DAOMgr(mgr.getMediaMgr()
			.getSid());
		DataSet[] dataArr = daoMgr.loadAll(keys);
		insertChildrenOfParent(dataArr, 0, root);
	}

	/**
	 * A null path list leaves existing links alone, while an empty list removes them all. Each
	 * path is walked level by level by name from the root, and the node reached is linked to the
	 * asset.
	 */
	private void setHierarchyAssignments(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings) {
		HirAssignmentMgr hirAsgnMgr = new HirAssignmentMgr(mgr.getMediaMgr()
			.getSid());
		List< List< String > > hirPaths = info.getHierarchyAssignments();
		if (hirPaths == null) {
			return;
		}
		try {
			//delete all media hierarchy assignments for the asset
			hirAsgnMgr.deleteInAllVariants(hirAsgnMgr.getAllForObject(key.getBldkeyi(),
				HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY));
			//set new assignments
			int triesLeft = 2;
			// At most two passes. On the first miss the cache is reloaded, links made so far are
			// deleted, and all paths start again. Misses in the second pass only add warnings.
			while (triesLeft > 0) {
				triesLeft--;
				boolean restart = false;
				for (List< String > path : hirPaths) {
					HierNode node = root;
					// Example: path [A, B] moves from root to child A and then to A's child B. If
					// either name is missing, node becomes null and the path counts as a miss.
					for (int level = 0; node != null && level < path.size(); level++) {
						node = node.getChildByName(path.get(level));
					}
					if (node != null) {
						OhzData ohzData = new OhzData();
						ohzData.setOhzhirkeyi(node.key);
						ohzData.setOhzvarkeyi(0);
						ohzData.setOhzobjkeyi(key.getBldkeyi());
						ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
						ohzData.setOhzafgs((short) 1);
						hirAsgnMgr.addAssignment(ohzData, true);
					}
					else {
						if (triesLeft > 0) {
							//if we cannot find a node based on the cached hierarchy, update the cache
							//and check again: the hierarchy might have changed
							updateHierarchy();
							hirAsgnMgr.deleteInAllVariants(hirAsgnMgr.getAllForObject(key.getBldkeyi(),
								HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY));
							restart = true;
							break;
						}
						String pathStr = StringTools.stringArrayToString(path.toArray(new String[path.size()]),
							"\"", "-");
						addWarning(warnings, "hierarchy path " + pathStr + " does not exist");
					}
				}
				// A pass that finishes without a reload ends the loop, so a miss in the second
				// pass still keeps the links for the paths that were found.
				if (!restart) {
					break;
				}
			}
		}
		catch (ComoException ce) {
			String msg = "could not link asset with hierarchy node";
			mgr.getLogger()
				.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.WARNING, msg, ce);
			addWarning(warnings, msg + ": " + ce.getMessage());
		}
	}

	/**
	 * Builds article and generic tag links from IDs found in the file name and from info.xml tags.
	 * Any failure only adds a warning, because the asset already exists at this point.
	 */
	private void assignArticles(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		try {
			//we assign our object to IDs (article ID, generic object and generic tag map IDs)
			MediaMgr.IdScanResult scanResult = mgr.getMediaMgr().scanForIds(info.getFileName());
			//easy case
			if (scanResult.artKeys != null && scanResult.artKeys.length > 0) {
				// Article keys found in the file name are linked directly.
				MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
				creator.assignByArtKeys(key.getBldkeyi(), scanResult.artKeys);
			}
			//more complex: we must find matching generic objects for articles and assign object to it
			if (scanResult.properties != null && scanResult.properties.isEmpty() == false) {
				// Properties found in the file name are matched to generic tags first, and article
				// links are then derived from the matching generic objects.
				GenericTagAssignmentCreator gtaCreator = new GenericTagAssignmentCreator(sqlAcc);
				gtaCreator.assignToGenericTags(key, scanResult.properties);	
				ArtBozFromGozCreator bfgCreator = new ArtBozFromGozCreator(sqlAcc);
				bfgCreator.createBozForGoz(key);
			}
			//generic tags
			//first group them by tag:
			Set< Pair< String, String > > tagSet = info.getArticleTags();
			// Groups the tag/value pairs by tag, so pairs (color, red) and (color, blue) become
			// color -> [red, blue] for assignToGenericTags.
			ListMap< String, String > listMap = new ListMap< String, String >();
			final Iterator< Pair< String, String > > iter = tagSet.iterator();
			while (iter.hasNext()) {
				final Pair< String, String > pair = iter.next();
				listMap.add(pair.getFirst(), pair.getSecond());
			}
			//turn it into map tag->id
			HashMap< String, String[] > hashMap = new HashMap< String, String[] >();
			for (String tag : listMap.keySet()) {
				List< String > valueList = listMap.get(tag);
				hashMap.put(tag, valueList.toArray(new String[valueList.size()]));
			}
			// After the tags from info.xml are assigned, article links are derived from generic
			// objects again so the new tags are included.
			mgr.getMediaMgr()
				.assignToGenericTags(key.getBldkeyi(), hashMap);
			mgr.getMediaMgr().createBozForGoz(key);
		}
		catch (ComoException ce) {
			String msg = "could not assign articles to asset";
			mgr.getLogger()
				.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.WARNING, msg, ce);
			addWarning(warnings, msg);
		}
	}

	/**
	 * Replaces all metadata rows: existing rows for the asset are deleted before each info.xml tag
	 * is inserted as its own row. A failure adds a warning only.
	 */
	private void setMetadata(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		MediaMetadataTools tools = new MediaMetadataTools(sqlAcc);
		try {
			// When the delete succeeds but a later insert fails, the asset keeps only the rows
			// inserted so far.
			tools.deleteByMedia(key);
			Set< Map.Entry< String, String > > entries = info.getMetadata().entrySet();
			for (Map.Entry< String, String > entry : entries) {
				MmdData mmdData = new MmdData();
				mmdData.setMmdbldkeyi(key.getBldkeyi());
				mmdData.setMmdtagc(entry.getKey());
				mmdData.setMmdvalc(entry.getValue());
				tools.insert(mmdData);
			}
		}
		catch (ComoException ce) {
			String msg = "could not add metadata";
			mgr.getLogger()
				.log(info.getFileName(), AilActEnum.IMPORT, AilMtyEnum.WARNING, msg, ce);
			addWarning(warnings, msg);
		}
	}

	/**
	 * Attribute types are looked up by name for the asset type. Stored attributes whose type is
	 * ignored are left alone, and all other stored attributes are removed. Non-ignored info.xml
	 * entries are then set again; unknown names give a warning, and a database error fails the
	 * job.
	 */
	private boolean setAttributes(BldKeyObj key, BtyKeyObj btyKey, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		AssetAttributesTool tool = new AssetAttributesTool(sqlAcc);
		try {
			//remove non-ignored attributes
			//we delete the ones that shall be imported, and we do not
			//touch the ones that are ignored
			HashMap< String, BftKeyObj > nameToAttrTypeKey = tool.getAssetAttributeTypes(btyKey, false);
			// Ignored names are matched against the type names known for this asset type; names
			// listed in configuration without a matching type have no effect here.
			List< BftKeyObj > ignoredAttrTypeKeys = nameToAttrTypeKey.entrySet().stream().filter(entry -> ignoredAttributes.contains(entry.getKey())).map(entry -> entry.getValue()).collect(Collectors.toList());
			List< BflData > bflList = tool.getAssetAttributes(List.of(key));
			for (BflData bfl : bflList) {
				//remove the non-ignored attributes
				if (ignoredAttrTypeKeys.contains(new BftKeyObj(bfl.getBflbftkeyi())) == false) {
					// Removal happens before the new values are added, so an attribute that
					// appears only in the stored data is gone after the import.
					tool.removeAssetAttribute(bfl.createKeyObj());
				}
			}
			//add attributes in imported list (skip any ignored attribute!)
			Set< Map.Entry< String, Pair< String,String > > > entries = info.getAttributes().entrySet();
			for (Map.Entry< String, Pair< String, String > > entry : entries) {
				// The value pair is passed as its first and second parts; entries with ignored
				// names are skipped even when info.xml contains them.
				if (ignoredAttributes.contains(entry.getKey()) == false) {
					BftKeyObj bftKey = nameToAttrTypeKey.get(entry.getKey());
					if (bftKey != null) {
						tool.setAssetAttribute(key, bftKey, entry.getValue().getFirst(), entry.getValue().getSecond(), null);
					}
					else {
						addWarning(warnings, "Asset attribute type '" + entry.getKey() + "' does not exist");
					}					
				}
			}
			return true;
		}

		catch (ComoException ce) {
			failJob("could not set asset attributes", ce);
			return false;
		}
	}

	/**
	 * Returns null both when no cluster map was loaded and when the name is unknown.
	 */
	private CltKeyObj getClusterKey(String clusterName) throws ComoException {
		if (clusterMap != null) {
			return clusterMap.get(clusterName);
		}
		return null;
	}

	/**
	 * Unknown cluster names are skipped with a warning, and the remaining keys are passed to
	 * setMediaClusterAssignments in one call, even when the list is empty.
	 */
	private boolean setClusters(BldKeyObj key, MediaArchiveImportInfo info, StringBuilder warnings, SQLAccess sqlAcc) {
		MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(sqlAcc);
		List< CltKeyObj > cltKeyList = new ArrayList< CltKeyObj >();
		try {
			for (String cluster : info.getClusters()) {
				CltKeyObj clusterKey = getClusterKey(cluster);
				if (clusterKey != null) {
					cltKeyList.add(clusterKey);
				}
				else {
					addWarning(warnings, "cluster '" + cluster + "' does not exist");
				}
			}
			mwaTools.setMediaClusterAssignments(
				cltKeyList.toArray(new CltKeyObj[cltKeyList.size()]), key);
			return true;
		}
		catch (ComoException ce) {
			failJob("ERROR, could not set cluster assignments", ce);
			return false;
		}

	}

	/**
	 * A non-empty list of cluster copies marks the asset as a cluster master.
	 */
	private boolean hasClusterCopies(BldKeyObj assetKey, SQLAccess sqlAcc) throws ComoException {
		MediaTools mt = new MediaTools(sqlAcc);
		return mt.getClusterCopies(assetKey).isEmpty() == false;
	}

	/**
	 * Any non-zero bldcoakeyi marks a cluster copy. writeBldRow relies on this to keep the copy's
	 * bldinac unchanged.
	 */
	private boolean isClusterCopy(BldData bldData) {
		return bldData.getBldcoakeyi() != 0;
	}
}
