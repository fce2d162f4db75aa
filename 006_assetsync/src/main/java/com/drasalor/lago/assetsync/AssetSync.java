package com.drasalor.lago.assetsync;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.mediascript.MediaScriptCreator;
import com.drasalor.lago.lfc.mediascript.MediaScriptCreator.Field;
import com.drasalor.lago.lfc.mediascript.MediaScriptVocabulary;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * A worker thread that reloads its configuration, runs one sync, sleeps and repeats until
 * stopSynchronization is called. Each run writes one XML script per asset into the export path.
 */
public class AssetSync extends Thread {

	/**
	 * The same pattern is used to write and parse LastSync; both must stay in step.
	 */
	private static final String LAST_SYNC_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String ENCODING = "UTF-8";

	// Input/context
	protected LMBContext context;

	// Flow control
	private boolean stopRequested;
	private boolean running;

	// Configuration
	private ArrayList<Integer> typeKeys;
	// Asset Marker
	private String markerField;
	private String markerContent;
	private File exportPath;
	private int checkIntervalMinutes;
	private boolean allowImport;
	private Date lastSync;
	private HashMap<Integer, String> typeMap;
	private HashMap<Short, Pair<String, String>> statusMap;

	// intra-run memory
	private HashMap<Integer, String> physicallyDeleted;
	/**
	 * Both maps are replaced at the start of each run and read by the later parts of the same run.
	 */
	private HashMap<Integer, BldData> fileModified;
	private boolean runIncomplete;

	// SQL commands
	private static final String CMD_GET_STATUS = "SELECT wobstakeys FROM wob where wobobjkeyi = :1 AND wobtyps = :2";
	private static final String CMD_GET_STATUS_AND_WORKPLANS = "SELECT stakeys, stabezc, abpbezc FROM sta, abp WHERE staabpkeyi = abpkeyi AND abptyps = "
			+ LagoDbObjType.DBOBJTYPE_BLD.value;

	// all supported fields
	public static final List<Field> SUPPORTED_FIELDS = Arrays.asList(
			Field.FIELD_CREATED_BY, Field.FIELD_CREATED_FROM,
			Field.FIELD_DONT_USE_ANYMORE_FLAG, Field.FIELD_HIDDEN_FLAG,
			Field.FIELD_NAME, Field.FIELD_USERFIELD1, Field.FIELD_USERFIELD2,
			Field.FIELD_USERFIELD3, Field.FIELD_USERFIELD4,
			Field.FIELD_USERFIELD5, Field.FIELD_USERFIELD6,
			Field.FIELD_USERFIELD7, Field.FIELD_USERFIELD8,
			Field.FIELD_USERFIELD9, Field.FIELD_USERFIELD10,
			Field.FIELD_VALID_FROM, Field.FIELD_VALID_TO);
	/**
	 * This list is rebuilt on every config update from the Fields entry and holds only entries of
	 * SUPPORTED_FIELDS.
	 */
	private List<Field> synchronizedFields;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 */
	public AssetSync(LMBContext context) {
		// init input/context structures
		this.context = context;

		// init flow control flags
		stopRequested = false;
		running = false;

		// init config
		typeKeys = new ArrayList<Integer>();
		typeMap = new HashMap<Integer, String>();
		statusMap = new HashMap<Short, Pair<String, String>>();
	}

	/**
	 * run method
	 */
	@Override
	public void run() {
		startSynchronization();
	}

	/**
	 * start the asset synchronization
	 */
	public void startSynchronization() {

		// Resetting the flag allows the loop to be started again after an earlier stop.
		stopRequested = false;

		while (!stopRequested) {
			running = true;

			try {
				// The configuration is reloaded before every run, so changes apply without a
				// restart. On a faulty config the run is skipped, but the loop still sleeps for
				// checkIntervalMinutes.
				boolean ok = updateConfig();
				if (ok) {
					executeSync();
				}
			} catch (Throwable t) {
				log("synchronization interrupted:");
				log(t);
			}

			// sleep
			try {
				log("Sleeping for " + checkIntervalMinutes + " minutes ...");

				// Sleeping in one-second steps lets stopSynchronization take effect within about a
				// second instead of after the whole interval. For example, 10 minutes is 600
				// single sleeps.
				for (int min = 0; !stopRequested && min < checkIntervalMinutes; min++) {
					for (int sec = 0; !stopRequested && sec < 60; sec++) {
						Thread.sleep(1000);
					}
				}
			} catch (InterruptedException ie) {
				log("WARNING: sleeping asset sync interrupted");
			}
			log("woke up from sleeping");

		}

		running = false;
	}

	/**
	 * Request the asset synchronization to stop
	 */
	public void stopSynchronization() {
		stopRequested = true;
	}

	/**
	 * Check, if the asset sync is running
	 * 
	 * @return running
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * execute an asset sync run
	 * 
	 * @throws ComoException
	 */
	protected void executeSync() throws ComoException {
		log("execute a sync run ...");
		log("last sync was "
				+ (lastSync != null ? lastSync.toString() : "not detected"));

		// The sync date comes from the database before any part runs and is stored only after all
		// parts finish. The next run therefore compares against the database clock, and rows
		// changed during this run are picked up again rather than missed.
		try (SQLAccess sqlAcc = context.getCursor()) {

			// get the current date
			Date syncDate = sqlAcc.getCurrentDate();
			runIncomplete = false;

			// Sync part 1: assets that have been physically deleted
			// (= exist in history table)
			log("--- part 1: physically deleted assets ---");
			// store the list of physically deleted assets to be able to skip
			// them in the other parts of the sync
			physicallyDeleted = syncPhysicallyDeletedAssets(sqlAcc);

			// Sync part 2: assets that have updated files since last sync
			log("--- part 2: assets with updated files ---");
			// store the list of assets with updated files to be able to skip
			// them in the other parts of the sync
			fileModified = syncAssetsWithUpdatedFiles(sqlAcc);

			// Sync part 3: assets with updated data but without updated files
			log("--- part 3: assets with data changes but without updated files ---");
			syncAssetsWithChangedData(sqlAcc);

			// Sync part 4: logically deleted assets
			log("--- part 4: logically deleted assets ---");
			syncLogicallyDeletedAssets(sqlAcc);

			// write back last sync date
			if (!stopRequested && !runIncomplete) {
				writeLastSync(syncDate, sqlAcc);
			}
		}
	}

	/**
	 * stage 1 of synchronization: assets that have been physically deleted
	 * (exist in history table)
	 *
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @throws ComoException
	 *             upon error
	 */
	private HashMap<Integer, String> syncPhysicallyDeletedAssets(SQLAccess sqlAcc)
			throws ComoException {
		HashMap<Integer, String> physDel = new HashMap<>();

		// build and execute select for physically deleted assets
		InClauseCreator histInClause = new InClauseCreator("bldhbtykeyi");
		for (Integer key : typeKeys) {
			histInClause.addkey(key);
		}
		StringBuilder sb = new StringBuilder(
				"SELECT bldhkeyi, bidhfnmc FROM bldh, bidh WHERE bidhkeyi = bldhbidkeyi AND ");
		sb.append(histInClause.getClause());
		sb.append(" AND ").append("bldhaccs = 2");
		// Without a last sync date the filter is left out, so every matching history row is
		// returned, as on a first sync.
		if (lastSync != null) {
			sb.append(" AND bldhatsd > :1");
		}

		log(sb.toString());
		sqlAcc.compile(sb.toString());

		if (lastSync != null) {
			sqlAcc.bind(0, lastSync);
		}
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			// The map is keyed by asset key and holds the file name; a repeated key keeps the last
			// file name fetched.
			physDel.put(sqlAcc.getLongValue(0), sqlAcc.getStringValue(1));
		}
		log("found assets: " + physDel.size());

		// process list
		for (Entry<Integer, String> e : physDel.entrySet()) {

			// A stop request ends the loop between assets; the current script is always completed
			// first.
			if (stopRequested)
				break;

			// open new xml file
			File xmlFile = createXmlFile(e.getValue());

			// write xml file
			log("write script to physically delete '" + e.getValue() + "'");
			try (FileOutputStream os = new FileOutputStream(xmlFile);
					XmlWriter writer = MediaScriptCreator.startScript(os,
							ENCODING)) {

				// write delete part
				MediaScriptCreator.writeDelete(
						MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
								.value(), e.getValue(), true, writer);

				// close script
				MediaScriptCreator.endScript(writer);

				// File is closed automatically by try-with-resources
			} catch (IOException ioe) {
				log("could not write XML script file " + xmlFile.getAbsolutePath());
				log(ioe);
			}
		}
		return physDel;
	}

	/**
	 * stage 2 of synchronization: assets that have new file content
	 *
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @throws ComoException
	 *             upon error
	 */
	private HashMap<Integer, BldData> syncAssetsWithUpdatedFiles(SQLAccess sqlAcc)
			throws ComoException {

		HashMap<Integer, BldData> modified = new HashMap<>();

		// build and execute select for assets with updated files
		InClauseCreator inClause = new InClauseCreator("bldbtykeyi");
		for (Integer key : typeKeys) {
			inClause.addkey(key);
		}

		if (!stopRequested) {

			StringBuilder sb = new StringBuilder(
					"SELECT %A FROM bld, bid WHERE bldbidkeyi = bidkeyi AND ");
			sb.append(inClause.getClause());
			// The marker content has single quotes doubled to fit inside the SQL literal, so
			// "O'Neil" becomes 'O''Neil'. The field name is inserted as is; updateConfig accepts
			// only names of the form bldvf<N>c.
			sb.append(" AND ").append(markerField).append(" = '")
					.append(markerContent.replace("'", "''")).append("'");
			if (lastSync != null) {
				// Part 2 filters on bidmfud, while parts 3 to 5 filter on blddlad.
				sb.append(" AND bidmfud > :1");
			}

			BldData data = new BldData();
			String cmd = DataHandler.parseSQL(data, sb.toString(), null, null,
					false);

			log(cmd);
			sqlAcc.compile(cmd);
			if (lastSync != null) {
				log("bind date: " + lastSync.toString());
				sqlAcc.bind(0, lastSync);
			}

			sqlAcc.execute();
			while (DataHandler.fetchRow(data, sqlAcc, null)) {
				// check if the asset is NOT in the list of physically deleted
				// assets - if it is, this asset change does not need to be
				// synced
				if (!physicallyDeleted.containsKey(data.getBldkeyi())) {
					modified.put(data.getBldkeyi(), data);
				}
				// A fresh BldData is needed for every row because the fetched object is stored in
				// the map; reusing one instance would leave every entry pointing at the last row
				// read.
				data = new BldData();
			}
			log("found assets: " + modified.size());

			// process list
			AssetFileTools tools = new AssetFileTools(sqlAcc);
			for (Entry<Integer, BldData> e : modified.entrySet()) {

				if (stopRequested)
					break;

				// read BidData
				BidData bidData = tools.get(new BidKeyObj(e.getValue()
						.getBldbidkeyi()));

				// open new xml file
				File xmlFile = createXmlFile(bidData.getBidfnmc());

				// write xml file
				try (FileOutputStream os = new FileOutputStream(xmlFile);
						XmlWriter writer = MediaScriptCreator.startScript(os,
								ENCODING)) {

					// transfer the hires file to export directory
					transferHires(bidData);

					if (getAllowImport()) {
						log("write script to update-import '"
								+ bidData.getBidfnmc() + "'");

						// look up status name and workplan name for this asset
						short staKeys = getAssetStatusKey(sqlAcc, e.getValue()
								.getBldkeyi());
						String workplanName = statusMap.get(staKeys)
								.getSecond();
						String statusName = statusMap.get(staKeys).getFirst();

						// write asset update import
						MediaScriptCreator.startUpdateImport(writer);
						MediaScriptCreator.writeUpdate(
								MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
										.value(), bidData.getBidfnmc(),
								bidData.getBidfnmc(), e.getValue(), synchronizedFields,
								e.getValue().getBlddels() == 0, writer);
						MediaScriptCreator.writeImport(bidData.getBidfnmc(),
								typeMap.get(e.getValue().getBldbtykeyi()),
								workplanName, statusName, e.getValue(), synchronizedFields,
								writer);

						// close update import
						MediaScriptCreator.endUpdateImport(writer);
					} else {
						log("write script to update '" + bidData.getBidfnmc()
								+ "'");

						// write asset update
						MediaScriptCreator.writeUpdate(
								MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
										.value(), bidData.getBidfnmc(),
								bidData.getBidfnmc(), e.getValue(), synchronizedFields,
								e.getValue().getBlddels() == 0, writer);
					}

					// close script
					MediaScriptCreator.endScript(writer);

					// File is automatically closed by try-with-resources.
				} catch (IOException ioe) {
					log("could not write XML script file "
							+ xmlFile.getAbsolutePath());
					log(ioe);
					xmlFile.delete();
					runIncomplete = true;
				} catch (ComoException ce) {
					log(ce);
					xmlFile.delete();
					runIncomplete = true;
				}
			}

		}
		return modified;
	}

	/**
	 * stage 3 of synchronization: assets with data changes but without updated
	 * files
	 *
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @throws ComoException
	 *             upon error
	 */
	private void syncAssetsWithChangedData(SQLAccess sqlAcc) throws ComoException {

		HashMap<Integer, BldData> dataModified = new HashMap<>();

		// build and execute select for assets with changed data
		InClauseCreator inClause = new InClauseCreator("bldbtykeyi");
		for (Integer key : typeKeys) {
			inClause.addkey(key);
		}

		if (!stopRequested) {

			StringBuilder sb = new StringBuilder(
					"SELECT %A FROM %T WHERE ");
			sb.append(inClause.getClause());
			sb.append(" AND ").append(markerField).append(" = '")
					.append(markerContent.replace("'", "''")).append("'");
			if (lastSync != null) {
				sb.append(" AND blddlad > :1");
			}

			BldData data = new BldData();
			String cmd = DataHandler.parseSQL(data, sb.toString(), null, null,
					false);

			log(cmd);
			sqlAcc.compile(cmd);
			if (lastSync != null) {
				log("bind date: " + lastSync.toString());
				sqlAcc.bind(0, lastSync);
			}

			sqlAcc.execute();
			while (DataHandler.fetchRow(data, sqlAcc, null)) {
				// check if the asset is NOT in the list of physically deleted
				// assets - if it is, this asset does not need to be
				// synced - and if the file has changed, then this is also not
				// needed
				Integer key = data.getBldkeyi();
				// Assets already scripted in part 1 or part 2 are left out, so each asset gets at
				// most one script from parts 1 to 3.
				if (!physicallyDeleted.containsKey(key)
						&& !fileModified.containsKey(key)) {
					dataModified.put(key, data);
				}
				data = new BldData();
			}
			log("found assets: " + dataModified.size());

			// process list
			AssetFileTools tools = new AssetFileTools(sqlAcc);
			for (Entry<Integer, BldData> e : dataModified.entrySet()) {

				if (stopRequested)
					break;

				// read BidData
				BidData bidData = tools.get(new BidKeyObj(e.getValue()
						.getBldbidkeyi()));

				// open new xml file
				File xmlFile = createXmlFile(bidData.getBidfnmc());

				// write xml file
				try (FileOutputStream os = new FileOutputStream(xmlFile);
						XmlWriter writer = MediaScriptCreator.startScript(os,
								ENCODING)) {

					if (getAllowImport()) {
						log("write script to update-import '"
								+ bidData.getBidfnmc() + "'");

						// transfer the hires file to export directory
						transferHires(bidData);

						// look up status name and workplan name for this asset
						short staKeys = getAssetStatusKey(sqlAcc, e.getValue()
								.getBldkeyi());
						String workplanName = statusMap.get(staKeys)
								.getSecond();
						String statusName = statusMap.get(staKeys).getFirst();

						// write asset update import
						MediaScriptCreator.startUpdateImport(writer);
						// Unlike part 2, null is passed where part 2 passes the file name a second
						// time.
						MediaScriptCreator.writeUpdate(
								MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
										.value(), bidData.getBidfnmc(),
								null, e.getValue(), synchronizedFields, e.getValue()
										.getBlddels() == 0, writer);
						MediaScriptCreator.writeImport(bidData.getBidfnmc(),
								typeMap.get(e.getValue().getBldbtykeyi()),
								workplanName, statusName, e.getValue(), synchronizedFields,
								writer);

						// close update import
						MediaScriptCreator.endUpdateImport(writer);
					} else {
						log("write script to update '" + bidData.getBidfnmc()
								+ "'");

						// write asset update
						MediaScriptCreator.writeUpdate(
								MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
										.value(), bidData.getBidfnmc(),
								null, e.getValue(), synchronizedFields, e.getValue()
										.getBlddels() == 0, writer);
					}

					// close script
					MediaScriptCreator.endScript(writer);

					// File is automatically closed by try-with-resources.
				} catch (IOException ioe) {
					log("could not write XML script file "
							+ xmlFile.getAbsolutePath());
					log(ioe);
					xmlFile.delete();
					runIncomplete = true;
				} catch (ComoException ce) {
					log(ce);
					xmlFile.delete();
					runIncomplete = true;
				}
			}

		}
	}

	/**
	 * stage 4 of synchronization: logically deleted assets
	 *
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @throws ComoException
	 *             upon error
	 */
	private void syncLogicallyDeletedAssets(SQLAccess sqlAcc) throws ComoException {

		HashMap<Integer, BldData> logicallyDeleted = new HashMap<>();

		// build and execute select for logically deleted assets
		InClauseCreator inClause = new InClauseCreator("bldbtykeyi");
		for (Integer key : typeKeys) {
			inClause.addkey(key);
		}

		if (!stopRequested) {

			StringBuilder sb = new StringBuilder(
					"SELECT %A FROM %T WHERE ");
			sb.append(inClause.getClause());
			// This query has no marker filter, unlike parts 2 and 3. Assets found here are
			// excluded only when physically deleted, so an asset also handled in part 2 or 3 gets
			// a second script, which createXmlFile names with a _2 suffix.
			sb.append(" AND blddels = 1");
			if (lastSync != null) {
				sb.append(" AND blddlad > :1");
			}

			BldData data = new BldData();
			String cmd = DataHandler.parseSQL(data, sb.toString(), null, null,
					false);

			log(cmd);
			sqlAcc.compile(cmd);
			if (lastSync != null) {
				log("bind date: " + lastSync.toString());
				sqlAcc.bind(0, lastSync);
			}

			sqlAcc.execute();
			while (DataHandler.fetchRow(data, sqlAcc, null)) {
				// check if the asset is NOT in the list of physically deleted
				// assets - if it is, it needs to be deleted also in here, but
				// that will already have been handled in the previous step
				Integer key = data.getBldkeyi();
				if (!physicallyDeleted.containsKey(key)) {
					logicallyDeleted.put(key, data);
				}
				data = new BldData();
			}
			log("found assets: " + logicallyDeleted.size());

			// process list
			AssetFileTools tools = new AssetFileTools(sqlAcc);
			for (Entry<Integer, BldData> e : logicallyDeleted.entrySet()) {

				if (stopRequested)
					break;

				// read BidData
				BidData bidData = tools.get(new BidKeyObj(e.getValue()
						.getBldbidkeyi()));

				// open new xml file
				File xmlFile = createXmlFile(bidData.getBidfnmc());

				// write xml file
				try (FileOutputStream os = new FileOutputStream(xmlFile);
						XmlWriter writer = MediaScriptCreator.startScript(os,
								ENCODING)) {

					if (getAllowImport()) {
						// transfer the hires file to export directory
						transferHires(bidData);

						log("write script to update-import '"
								+ bidData.getBidfnmc() + "'");

						// look up status name and workplan name for this asset
						short staKeys = getAssetStatusKey(sqlAcc, e.getValue()
								.getBldkeyi());
						String workplanName = statusMap.get(staKeys)
								.getSecond();
						String statusName = statusMap.get(staKeys).getFirst();

						// write asset update import
						MediaScriptCreator.startUpdateImport(writer);
						MediaScriptCreator.writeUpdate(
								MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
										.value(), bidData.getBidfnmc(),
								bidData.getBidfnmc(), e.getValue(), synchronizedFields,
								false, writer);
						MediaScriptCreator.writeImport(bidData.getBidfnmc(),
								typeMap.get(e.getValue().getBldbtykeyi()),
								workplanName, statusName, e.getValue(), synchronizedFields,
								writer);

						// close update import
						MediaScriptCreator.endUpdateImport(writer);
					}

					log("write script to logically delete '"
							+ e.getValue() + "'");

					// write asset delete
					MediaScriptCreator.writeDelete(
							MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
									.value(), bidData.getBidfnmc(), false,
							writer);

					// close script
					MediaScriptCreator.endScript(writer);

					// File is automatically closed by try-with-resources.
				} catch (IOException ioe) {
					log("could not write XML script file "
							+ xmlFile.getAbsolutePath());
					log(ioe);
					xmlFile.delete();
					runIncomplete = true;
				} catch (ComoException ce) {
					log(ce);
					xmlFile.delete();
					runIncomplete = true;
				}
			}
		}
	}

	/**
	 * stage 5 of synchronization: logically undeleted assets
	 *
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @throws ComoException
	 *             upon error
	 */
	@SuppressWarnings("unused")
	private void syncLogicallyUndeletedAssets(SQLAccess sqlAcc) throws ComoException {

		HashMap<Integer, BldData> logicallyUndeleted = new HashMap<>();

		// build and execute select for logically undeleted assets
		InClauseCreator inClause = new InClauseCreator("bldbtykeyi");
		for (Integer key : typeKeys) {
			inClause.addkey(key);
		}

		if (!stopRequested) {

			StringBuilder sb = new StringBuilder(
					"SELECT %A FROM %T WHERE ");
			sb.append(inClause.getClause());
			// The IS NULL branch is needed because "<>" never matches a NULL column in SQL, so
			// assets with no marker value would otherwise be missed.
			sb.append(" AND (").append(markerField).append(" IS NULL");
			sb.append(" OR ").append(markerField).append(" <> '")
					.append(markerContent.replace("'", "''")).append("')");
			sb.append(" AND blddels = 0");
			if (lastSync != null) {
				sb.append(" AND blddlad > :1");
			}

			BldData data = new BldData();
			String cmd = DataHandler.parseSQL(data, sb.toString(), null, null,
					false);

			log(cmd);
			sqlAcc.compile(cmd);
			if (lastSync != null) {
				log("bind date: " + lastSync.toString());
				sqlAcc.bind(0, lastSync);
			}

			sqlAcc.execute();
			while (DataHandler.fetchRow(data, sqlAcc, null)) {
				// physically deleted assets are not excluded here
				Integer key = data.getBldkeyi();
				logicallyUndeleted.put(key, data);
				data = new BldData();
			}
			log("found assets: " + logicallyUndeleted.size());

			// process list
			AssetFileTools tools = new AssetFileTools(sqlAcc);
			for (Entry<Integer, BldData> e : logicallyUndeleted.entrySet()) {

				if (stopRequested)
					break;

				// read BidData
				BidData bidData = tools.get(new BidKeyObj(e.getValue()
						.getBldbidkeyi()));

				// open new xml file
				File xmlFile = createXmlFile(bidData.getBidfnmc());

				// write xml file
				try (FileOutputStream os = new FileOutputStream(xmlFile);
						XmlWriter writer = MediaScriptCreator.startScript(os,
								ENCODING)) {

					if (getAllowImport()) {
						// transfer the hires file to export directory
						transferHires(bidData);

						log("write script to update-import '"
								+ bidData.getBidfnmc() + "'");

						// look up status name and workplan name for this asset
						short staKeys = getAssetStatusKey(sqlAcc, e.getValue()
								.getBldkeyi());
						String workplanName = statusMap.get(staKeys)
								.getSecond();
						String statusName = statusMap.get(staKeys).getFirst();

						// write asset update import
						MediaScriptCreator.startUpdateImport(writer);
						MediaScriptCreator.writeUpdate(
								MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
										.value(), bidData.getBidfnmc(),
								bidData.getBidfnmc(), e.getValue(), synchronizedFields,
								false, writer);
						MediaScriptCreator.writeImport(bidData.getBidfnmc(),
								typeMap.get(e.getValue().getBldbtykeyi()),
								workplanName, statusName, e.getValue(), synchronizedFields,
								writer);

						// close update import
						MediaScriptCreator.endUpdateImport(writer);
					}

					log("write script to logically undelete '"
							+ e.getValue() + "'");

					// write asset undelete
					MediaScriptCreator.writeUndelete(
							MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME
									.value(), bidData.getBidfnmc(), writer);

					// close script
					MediaScriptCreator.endScript(writer);

					// File is automatically closed by try-with-resources.
				} catch (IOException ioe) {
					log("could not write XML script file "
							+ xmlFile.getAbsolutePath());
					log(ioe);
					xmlFile.delete();
					runIncomplete = true;
				} catch (ComoException ce) {
					log(ce);
					xmlFile.delete();
					runIncomplete = true;
				}
			}
		}
	}

	/**
	 * Get the LFS client from the context
	 * 
	 * @return lfsClient
	 * 
	 * @throws ComoException
	 *             upon error (retrieving client)
	 */
	protected LFSClient getLFSClient() throws ComoException {
		return context.getLfsClient();
	}

	/**
	 * get the export path
	 * 
	 * @return exportPath
	 */
	protected File getExportPath() {
		return exportPath;
	}

	/**
	 * get allow import (instead of simple update)
	 * 
	 * @return allowImport
	 */
	protected boolean getAllowImport() {
		return allowImport;
	}

	/**
	 * read and evaluate configuration
	 * 
	 * @return true in case of successful start even with warnings, false in
	 *         case of faulty configuration
	 * 
	 * @throws ComoException
	 *             upon inner error in updating
	 */
	protected boolean updateConfig() throws ComoException {
		log("updating configuration data ...");

		String configuration = "LAGO";
		String section = "AssetSync";
		boolean error = false;

		try (SQLAccess sqlAcc = context.getCursor()) {

			// read config
			String typeList = getCCValue(sqlAcc, configuration, section,
					"AssetTypes");
			String marker = getCCValue(sqlAcc, configuration, section,
					"AssetMarker");
			String exportPath = getCCValue(sqlAcc, configuration, section,
					"ExportPath");
			String checkInterval = getCCValue(sqlAcc, configuration, section,
					"CheckInterval");
			String lastSync = getCCValue(sqlAcc, configuration, section,
					"LastSync");
			String allowImport = getCCValue(sqlAcc, configuration, section,
					"AllowImport");
			String fields = getCCValue(sqlAcc, configuration, section, "Fields");
			log("from central config:");
			log("typeList: '" + typeList + "'");
			log("marker: '" + marker + "'");
			log("exportPath: '" + exportPath + "'");
			log("checkInterval: '" + checkInterval + "'");
			log("lastSync: '" + lastSync + "'");
			log("allowImport: '" + allowImport + "'");
			log("fields: '" + fields + "'");

			// process config
			typeKeys.clear();
			if (typeList != null && typeList.length() > 0) {
				String[] types = StringTools.stringToArray(typeList, ",");

				StringBuilder sb = new StringBuilder(
						"SELECT DISTINCT btykeyi, btybezc FROM bty WHERE btybezc IN(");
				for (int i = 0; i < types.length; i++) {
					if (i > 0) {
						sb.append(",");
					}
					// Each type name is trimmed and has quotes doubled, so "Image, Logo" becomes
					// IN('Image','Logo'). Names not found in bty simply add no key.
					sb.append("'").append(types[i].trim().replace("'", "''")).append("'");
				}
				sb.append(")");

				sqlAcc.compile(sb.toString());
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					int typeKey = sqlAcc.getLongValue(0);
					String typeName = sqlAcc.getStringValue(1);

					typeKeys.add(typeKey);
					typeMap.put(typeKey, typeName);
				}

				sb = new StringBuilder("asset type key list: ");
				for (Integer k : typeKeys) {
					sb.append(k.toString()).append(' ');
				}
				log(sb.toString());
			}
			// An empty type list is only a warning and does not make updateConfig return false.
			if (typeKeys.isEmpty()) {
				log("WARNING: no asset types for sync configured");
			}

			if (marker != null && marker.length() > 0) {
				String[] parts = StringTools.stringToArray(marker, ",");
				// The content is split at commas, so a marker text that itself contains a comma
				// gives more than two parts and is rejected.
				if (parts.length != 2) {
					log("ERROR: asset marker specification must have two comma-separated components");
					error = true;
				} else {
					parts[0] = parts[0].trim();
					parts[1] = parts[1].trim();

					// check, if the field specification is actually correct
					if (parts[0].startsWith("bldvf") && parts[0].endsWith("c")) {
						try {
							int num = Integer.parseInt(parts[0].substring(5,
									parts[0].length() - 1));
							if (num < 1 || num > 10) {
								log("ERROR: asset marker field specification '"
										+ parts[0] + "' not valid");
								error = true;
							}

							if (parts[1].length() == 0) {
								log("ERROR: asset marker field content must not be empty");
								error = true;
							}

							// finally, in case of no error, accept the config
							if (!error) {
								markerField = parts[0];
								markerContent = parts[1];
								log("marker field: '" + markerField
										+ "', marker text: '" + markerContent
										+ "'");
							}
						} catch (NumberFormatException nfe) {
							log("ERROR: asset marker field specification '"
									+ parts[0] + "' not valid");
							error = true;
						}
					} else {
						log("ERROR: asset marker field specification '"
								+ parts[0] + "' not valid");
						error = true;
					}
				}
			} else {
				log("ERROR: no asset marker configured");
				error = true;
			}

			if (exportPath != null && exportPath.length() > 0) {
				// check, if the export path exists and create it, if not
				exportPath = exportPath.trim();
				File path = new File(exportPath);
				if (!path.exists()) {
					if (!path.mkdirs()) {
						log("ERROR: export path '" + path.getAbsolutePath()
								+ "' does not exist and couldn't be created");
						error = true;
					} else {
						log("export path '" + path.getAbsolutePath()
								+ "' successfully created");
						this.exportPath = new File(exportPath);
					}
				} else {
					log("export path '" + path.getAbsolutePath() + "' found");
					this.exportPath = new File(exportPath);
				}
			} else {
				log("ERROR: no export path configured");
				error = true;
			}

			if (checkInterval != null && checkInterval.length() > 0) {
				try {
					int num = Integer.parseInt(checkInterval.trim());
					// A non-positive or non-numeric interval falls back to 10 minutes with only a
					// warning.
					if (num > 0) {
						checkIntervalMinutes = num;
					} else {
						log("WARNING: invalid check interval '"
								+ checkInterval.trim() + "'; using 10 minutes");
						checkIntervalMinutes = 10;
					}
				} catch (NumberFormatException nfe) {
					log("WARNING: invalid check interval '"
							+ checkInterval.trim() + "'; using 10 minutes");
					checkIntervalMinutes = 10;
				}
			} else {
				log("WARNING: no check interval configured; using 10 minutes");
				checkIntervalMinutes = 10;
			}

			if (lastSync != null && lastSync.length() > 0) {
				try {
					// A new SimpleDateFormat is created on each call because the class is not
					// thread-safe. An unparseable value clears lastSync, so the next run treats
					// every matching asset as changed.
					this.lastSync = new SimpleDateFormat(LAST_SYNC_FORMAT)
							.parse(lastSync);
				} catch (ParseException pe) {
					log("WARNING: could not parse date of last sync '"
							+ lastSync + "'; will act like first sync");
					this.lastSync = null;
				}
			} else {
				this.lastSync = null;
			}

			// the other parameters cannot be wrong, they are just booleans
			this.allowImport = allowImport != null
					&& "y".equals(allowImport.trim().toLowerCase());

			// get list of all status and workplans for asset status and name
			// determination
			statusMap.clear();
			// The map is rebuilt on each config update. The first value of each pair is the status
			// name and the second is the workplan name.
			sqlAcc.compile(CMD_GET_STATUS_AND_WORKPLANS);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				short staKey = sqlAcc.getShortValue(0);
				String staName = sqlAcc.getStringValue(1);
				String wpName = sqlAcc.getStringValue(2);

				statusMap.put(staKey, new Pair<String, String>(staName, wpName));
			}

			// determine the fields to synchronize
			synchronizedFields = new ArrayList<Field>();
			String[] fieldAr = StringTools.stringToArray(fields);
			boolean unknownFieldDetected = false;
			for (String field : fieldAr) {
				Field f = Field.getEnum(field.trim());
				// Unknown or unsupported specifiers are dropped with a warning and do not count as
				// a configuration error.
				if (SUPPORTED_FIELDS.contains(f)) {
					synchronizedFields.add(f);
				} else {
					unknownFieldDetected = true;
					log("WARNING: unsupported field specifier '" + field.trim()
							+ "'");
				}
			}
			if (unknownFieldDetected) {
				StringBuilder sb = new StringBuilder(
						"supported field specifiers are:");
				for (Field f : SUPPORTED_FIELDS) {
					sb.append(" ").append(f.value);
				}
				log(sb.toString());
			}
		}

		return !error;
	}

	/**
	 * shortcut for internal logging call
	 * 
	 * @param message
	 *            the message to log
	 */
	private void log(String message) {
		Logger.APPLICATION.log(message);
	}

	/**
	 * shortcut for internal logging call
	 * 
	 * @param t
	 *            the exception to log
	 */
	private void log(Throwable t) {
		Logger.APPLICATION.log(t);
	}

	/**
	 * Transfer the hires file to the export directory
	 * 
	 * @param data
	 *            the asset whose hires file we want to transfer
	 * 
	 * @throws ComoException
	 *             upon lfs errors
	 */
	private void transferHires(BidData data) throws ComoException {
		LFSClient client = getLFSClient();
		StringBuilder info = new StringBuilder();
		String targetFile = new File(getExportPath(), data.getBidfnmc())
				.getAbsolutePath();
		log("transfer hires file for asset " + data.getBidkeyi()
				+ " from LagoFS at " + client.getServletUrl()
				+ " to " + targetFile);
		int lfsErr = client.transferToFile(data.getBidkeyi(),
				FileTypes.TYPE_HIRES.name, info, targetFile, false);

		// Any non-zero LFS code is turned into a ComoException that carries the error text.
		if (lfsErr != 0) {
			throw new ComoException("can't transfer hires file for asset "
					+ data.getBidkeyi() + " from LagoFS at " + client.getServletUrl()
					+ " to " + targetFile + ", LFSClient reports error "
					+ lfsErr + " (" + LFSError.getLongErrorText(lfsErr) + ")",
					ErrorType.LFS_ERROR);

		}
	}

	/**
	 * get an XML file name from the asset filename
	 * 
	 * @param assetFileName
	 *            the asset filename, e.g. "mybild.jpg"
	 * @return an XML filename in the export directory, e.g. "mybild.xml"
	 */
	private File createXmlFile(String assetFileName) {
		// create XML filename
		String fixedPart = assetFileName;
		// Only the last extension is removed, so "archive.tar.gz" becomes "archive.tar.xml". A
		// name without a dot is used whole.
		int pos = fixedPart.lastIndexOf('.');
		if (pos > -1) {
			fixedPart = fixedPart.substring(0, pos);
		}
		File xmlFile = new File(getExportPath(), fixedPart + ".xml");
		int count = 1;
		// The counter is incremented before first use, so names run mybild.xml, mybild_2.xml,
		// mybild_3.xml, and existing files are never overwritten.
		while (xmlFile.exists()) {
			count++;
			xmlFile = new File(getExportPath(), fixedPart + "_" + count
					+ ".xml");
		}
		return xmlFile;
	}

	/**
	 * write LastSync date to the config
	 * 
	 * @param date
	 *            the the date used as last synced date
	 * 
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @throws ComoException
	 *             upon error
	 */
	private void writeLastSync(Date date, SQLAccess sqlAcc) throws ComoException {
		String configuration = "LAGO";
		String section = "AssetSync";
		String tag = "LastSync";

		// get accessor for the central config table
		IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance()
				.createAccessor(sqlAcc).getGlobalCentralConfigAccessor();

		// write date
		String asString = new SimpleDateFormat(LAST_SYNC_FORMAT).format(date);
		// The date is written in LAST_SYNC_FORMAT so updateConfig can parse it back. Dropping
		// fractional seconds makes the next "> :1" comparison slightly earlier, so rows from that
		// same second may be scripted twice but are not skipped.
		log("writing last sync: " + asString);
		ccAcc.setValue(configuration, section, tag, asString);
	}

	/**
	 * get the status key for an asset
	 * 
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @param assetKey
	 *            the BLD (not BID) key of the asset whose status to get
	 * 
	 * @return staKeys
	 *            the status key
	 * 
	 * @throws ComoException
	 *             upon database errors
	 */
	private short getAssetStatusKey(SQLAccess sqlAcc, int assetKey) throws ComoException {

		short staKeys = 0;

		sqlAcc.compile(CMD_GET_STATUS);
		sqlAcc.bind(0, assetKey);
		sqlAcc.bind(1, LagoDbObjType.DBOBJTYPE_BLD.value);
		log(CMD_GET_STATUS);
		log(":1 = " + assetKey + ", :2 = " + LagoDbObjType.DBOBJTYPE_BLD.value);
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			staKeys = sqlAcc.getShortValue(0);
		}
		// The select is ended before the exception can be thrown, so the cursor is released either
		// way.
		sqlAcc.endSelect();

		// A missing row leaves the default 0, so a stored status key of 0 is also reported as not
		// found.
		if (staKeys == 0) {
			throw new ComoException(
					"can't determine status for asset with key: " + assetKey,
					ErrorType.WORKPLAN_STATUS_NOT_FOUND);
		}

		return staKeys;
	}

	/**
	 * get a value from the central config table
	 * 
	 * @param sqlAcc
	 *            the object to use for communications with the database. Must
	 *            be connected already.
	 * 
	 * @param configuration
	 *            namc field specification
	 * 
	 * @param section
	 *            secc field specification
	 * 
	 * @param tag
	 *            tagc field specification
	 *
	 * @return the configured value, or empty String (never null) if not found
	 *
	 * @throws ComoException
	 *             upon database errors
	 */
	private String getCCValue(SQLAccess sqlAcc, String configuration,
			String section, String tag) throws ComoException {

		// The configuration, section and tag are inserted without quoting; every caller in this
		// class passes fixed literals.
		StringBuilder sb = new StringBuilder("SELECT cnfvalc FROM cnf")
				.append(" WHERE cnfnamc = '").append(configuration)
				.append("' AND cnfsecc = '").append(section)
				.append("' AND cnftagc = '").append(tag).append("'");

		sqlAcc.compile(sb.toString());
		sqlAcc.execute();
		String value = null;
		if (sqlAcc.fetch()) {
			value = sqlAcc.getStringValue(0);
		}
		sqlAcc.endSelect();

		// Callers test only for length, so a missing config row and an empty value are handled the
		// same.
		if (value == null) {
			value = "";
		}
		return value;
	}
}
