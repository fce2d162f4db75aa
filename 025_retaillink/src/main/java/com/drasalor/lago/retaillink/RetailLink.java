/*
 * Polls database history tables for assignment changes and article changes and passes each new
 * entry to a creation, modification or deletion handler. `init` must run first: it reads the
 * pause, assignment-key field and feature-article settings, checks that the logging triggers exist
 * and builds the handlers. Each loop pass in `startRunning` restores the last processed history
 * keys from a persistence row. It then reads newer entries from both history tables, merges them
 * by timestamp, dispatches them in that order and writes the highest keys back.
 * `lastAezhKeyProcessed` and `lastArthKeyProcessed` carry the keys between these steps.
 */
package com.drasalor.lago.retaillink;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.historyconfig.TriggerAction;
import com.drasalor.lago.lfc.retaillink.AezCreationHandler;
import com.drasalor.lago.lfc.retaillink.AezDeletionHandler;
import com.drasalor.lago.lfc.retaillink.AezModificationHandler;
import com.drasalor.lago.lfc.retaillink.ArtModificationHandler;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.PstData;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

/**
 * processor for changes that are relevant to the retail link
 */
public class RetailLink extends Thread {
	private static final String PROPKEY_PAUSE = "Pause";
	private static final String PROPKEY_ASSIGNMENTKEY_FIELD = "AssignmentKeyField";
	/**
	 * Property names read by `init`; `AssignmentKeyField` must name a field of `ArtData`.
	 */
	private static final String PROPKEY_FEATURE_ARTICLES_LIST = "FeatureArticlesList";

	/** separates feature articles in FeatureArticlesList property key */
	private static final String FEATURE_ARTICLE_LIST_DELIMITER = ",";

	/**
	 * Persistence row id and stored-value layout; keys 17 and 42 are written as
	 * "lastAezhKey:17,lastArthKey:42".
	 */
	private static final String PERSISTENCE_RESOURCE_ID = "RetailLink_Last_Run";
	private static final String PERSISTENCE_LAST_AEZH_KEY = "lastAezhKey:";
	private static final String PERSISTENCE_LAST_ARTH_KEY = "lastArthKey:";
	private static final String PERSISTENCE_KEY_SEPARATOR = ",";

	/**
	 * Passed unchanged to every handler.
	 */
	private static final String FOLLOWER_MARK = "Link";

	protected LMBContext context;
	/**
	 * Set by `stopRunning` and polled by the run loop and its one-second sleep steps.
	 */
	private boolean stopRequested;
	/**
	 * True while the loop in `startRunning` is active; `RetailLinkPlugin.stop` polls it to wait
	 * for the loop to end.
	 */
	private boolean running;
	private int pauseSeconds = 10;
	private List<String> featureArticlesList = new ArrayList<>();

	/**
	 * Highest history log keys handled so far; history reads select only entries with a greater
	 * key, so 0 selects every entry with a positive key.
	 */
	private int lastAezhKeyProcessed = 0;
	private int lastArthKeyProcessed = 0;

	private AezCreationHandler aezCreationHandler;
	private AezDeletionHandler aezDeletionHandler;
	private AezModificationHandler aezModificationHandler;
	
	private ArtModificationHandler artModificationHandler;

	public RetailLink(LMBContext context) {
		this.context = context;
		stopRequested = false;
		running = false;
	}

	/**
	 * initialize the retail link
	 *
	 * @param properties to use
	 * @throws ComoException in case of no valid configuration provided
	 */
	public void init(CMProperties properties) throws ComoException {
		// check pause setting
		String value = properties.getProperty(PROPKEY_PAUSE);
		// A missing or non-numeric value keeps the default of 10 seconds.
		if (!StringTools.isEmpty(value)) {
			try {
				pauseSeconds = Integer.parseInt(value.trim());
			} catch (NumberFormatException nfe) {
				log("WARNING: invalid setting for pause interval: '" + value + "', defaulting to " + pauseSeconds + " seconds");
			}
		} else {
			log("WARNING: no pause interval defined, defaulting to " + pauseSeconds + " seconds");
		}

		// check assignment key field
		value = properties.getProperty(PROPKEY_ASSIGNMENTKEY_FIELD);
		// The field name must resolve to a column index of `ArtData`; -1 means it does not, and
		// `init` fails before any handler exists.
		if (-1 == AbstractDataSet.indexOf(ArtData.class, value.trim())) {
			throw new ComoException("ERROR: invalid assignment key field '" + value + "'", ErrorType.PRECONDITION_FAILED);
		}
		String assignmentKeyField = value.trim();

		// read feature articles
		String strFeatureArticlesList = properties.getProperty(PROPKEY_FEATURE_ARTICLES_LIST);
		if (!StringTools.isEmpty(strFeatureArticlesList)) {
			// Entries are split on commas and trimmed, and blank ones are dropped; "A, ,B" yields
			// [A, B]. A list left empty aborts `init`.
			featureArticlesList.clear();
			String[] markers = StringTools.stringToArray(strFeatureArticlesList, FEATURE_ARTICLE_LIST_DELIMITER);
			for (String marker :  markers) {
				String m = marker.trim();
				if (!StringTools.isEmpty(m)) {
					featureArticlesList.add(m);
				}
			}
		}

		if (featureArticlesList.isEmpty()) {
			throw new ComoException("ERROR: feature articles list is empty", ErrorType.PRECONDITION_FAILED);
		}

		// Trigger checks run before the handlers are built, so a missing trigger fails `init` with
		// no handler created.
		checkTriggers();

		// All four handlers share one cursor factory, assignment-key field, feature list and mark.
		aezCreationHandler = new AezCreationHandler(context.getCursorFactory(), assignmentKeyField, featureArticlesList, FOLLOWER_MARK);
		aezDeletionHandler = new AezDeletionHandler(context.getCursorFactory(), assignmentKeyField, featureArticlesList, FOLLOWER_MARK);
		aezModificationHandler = new AezModificationHandler(context.getCursorFactory(), assignmentKeyField, featureArticlesList, FOLLOWER_MARK);
		artModificationHandler = new ArtModificationHandler(context.getCursorFactory(), assignmentKeyField, featureArticlesList, FOLLOWER_MARK);
	}

	/**
	 * check trigger
	 * <ul>
	 *     <li>Oracle: in all_triggers</li>
	 *     <li>PostgreSQL: in pg_trigger</li>
	 * </ul>
	 *
	 * @param triggerName to check
	 * @throws ComoException if trigger does not exist
	 */
	private void checkTrigger(String triggerName) throws ComoException {
		// Opens its own cursor, closed by try-with-resources even when the check throws.
		try (SQLAccess sqlAcc = context.getCursor()) {
			String cmd = null;
			String triggerNameAdjusted = null;
			// Trigger names are case-folded to match how each catalog stores unquoted names: upper
			// case in Oracle's `all_triggers`, lower case in PostgreSQL's `pg_trigger`. Internal
			// PostgreSQL triggers are excluded.
			if (DbVendor.ORACLE.equals(sqlAcc.getDb().getVendor())) {
				// upper case trigger names on ORACLE
				triggerNameAdjusted = triggerName.toUpperCase();
				cmd = "SELECT 1 FROM all_triggers WHERE trigger_name = '" + triggerNameAdjusted + "'";
			} else if (DbVendor.POSTGRES.equals(sqlAcc.getDb().getVendor())) {
				triggerNameAdjusted = triggerName.toLowerCase();
				cmd = "SELECT 1 FROM pg_trigger WHERE NOT tgisinternal AND tgname = '" + triggerNameAdjusted + "'";
			} else {
				throw new ComoException("can check trigger existence only on Oracle or PostgreSQL", ErrorType.PRECONDITION_FAILED);
			}
			sqlAcc.compile(cmd);
			sqlAcc.execute();

			// No row leaves `result` at 0, so a missing trigger and any result other than 1 both
			// raise the precondition error.
			long result = 0;
			if (sqlAcc.fetch()) {
				result = sqlAcc.getLongValue(0);
			}
			sqlAcc.endSelect();

			if (result != 1) {
				throw new ComoException("trigger " + triggerNameAdjusted + " not found", ErrorType.PRECONDITION_FAILED);
			}
		}
	}

	/**
	 * check if all required triggers exist
	 * @throws ComoException in case of trigger not existing
	 */
	private void checkTriggers() throws ComoException {
		// Insert, update and delete triggers on aez, plus the update trigger on art, are required.
		checkTrigger("aez_logins");
		checkTrigger("aez_logupd");
		checkTrigger("aez_logdel");

		checkTrigger("art_logupd");
	}

	/**
	 * get start time of date
	 * @param date
	 * @return same day, but time is 0:0:0.0
	 */
	private Date startOfDay(Date date) {
		// Uses the default time zone, so "start of day" is local midnight.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * 	read aez history entries that are new since last run
	 *
	 * @return list of AezhData that are relevant to the retail link
	 * @throws ComoException in case of error
	 */
	private List<AezhData> readAezHistory() throws ComoException {
		// Builds the result from three queries that share the key filter: rows whose `katvtod` is
		// today or later, rows whose `katvtod` equals the start of `CMDate.getDefaultDate()`, and
		// rows matched through the category keys listed in `KtyData`. The first two also filter on
		// the in-work and planning lock `katspes` values; the third does not. A HashSet joins
		// them, so rows that are equal under the data set's equals appear once. The returned order
		// is unspecified, and the caller sorts it.
		try ( SQLAccess sqlAcc = context.getCursor()) {
			AezhData aezhCond = new AezhData();
			aezhCond.setAezhlogkeyi(lastAezhKeyProcessed, ConditionEnum.Greater); // only after last run key

			KavData kavCond = new KavData();
			KatData katCond1 = new KatData();
			katCond1.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);

			KatData katCond2 = new KatData();
			katCond2.setKatspes(KatspesEnum.CAT_LOCK_PLANNING.value);

			KatData katCond3 = new KatData();
			// "Today" comes from the database clock, not from the JVM.
			katCond3.setKatvtod(startOfDay(sqlAcc.getCurrentDate()), ConditionEnum.GreaterOrEqual); // only relevant ones, i.e. still valid or no enddate
			KatData katCond4 = new KatData();
			katCond4.setKatvtod(startOfDay(CMDate.getDefaultDate()));

			// find all changes that are "active"
			// some specials ...
			List<AezhData> validToTodayOrLater = DataSetTools.getRows(sqlAcc, AezhData.class,  aezhCond, kavCond, katCond1, katCond2, katCond3);
			List<AezhData> noValidTo = DataSetTools.getRows(sqlAcc, AezhData.class, aezhCond, kavCond, katCond1, katCond2, katCond4);
			HashSet<AezhData> all = new HashSet<>(validToTodayOrLater); // part 1 of all
			all.addAll(noValidTo);  									// part 2 of all

			// masterprojects are allowed ...
			List<KtyData> ktyList = DataSetTools.allRows(sqlAcc, KtyData.class);

			ArrayList<DataSet> condList = new ArrayList<>();
			condList.add(aezhCond);
			condList.add(kavCond);
			// One `KatData` condition per `KtyData` row, keyed by its `ktykatkeyi`.
			for (KtyData ktyData : ktyList) {
				KatData kat = new KatData();
				kat.setKatkeyi(ktyData.getKtykatkeyi());
				condList.add(kat);
			}

			List<AezhData> inMasterProjects = DataSetTools.getRows(sqlAcc, AezhData.class, condList);
			all.addAll(inMasterProjects); // inWerk, geplant are overruled by masterprojects
			return new ArrayList<>(all);
		}
	}

	/**
	 * 	read art history entries that are new since last run
	 *
	 * @return list of ArthData that are relevant to the retail link
	 * @throws ComoException in case of error
	 */
	private List<ArthData> readArtHistory() throws ComoException {
		// Same three-query selection as `readAezHistory`, applied to the art history table and
		// `lastArthKeyProcessed`.
		try ( SQLAccess sqlAcc = context.getCursor()) {
			ArthData arthCond = new ArthData();
			arthCond.setArthlogkeyi(lastArthKeyProcessed, ConditionEnum.Greater); // only after last run key

			KavData kavCond = new KavData();
			KatData katCond1 = new KatData();
			katCond1.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value);

			KatData katCond2 = new KatData();
			katCond2.setKatspes(KatspesEnum.CAT_LOCK_PLANNING.value);

			KatData katCond3 = new KatData();
			katCond3.setKatvtod(startOfDay(sqlAcc.getCurrentDate()), ConditionEnum.GreaterOrEqual); // only relevant ones, i.e. still valid or no enddate
			KatData katCond4 = new KatData();
			katCond4.setKatvtod(startOfDay(CMDate.getDefaultDate()));

			// find all changes that are "active"
			// some specials ...
			List<ArthData> validToTodayOrLater = DataSetTools.getRows(sqlAcc, ArthData.class,  arthCond, kavCond, katCond1, katCond2, katCond3);
			List<ArthData> noValidTo = DataSetTools.getRows(sqlAcc, ArthData.class, arthCond, kavCond, katCond1, katCond2, katCond4);
			HashSet<ArthData> all = new HashSet<>(validToTodayOrLater); // part 1 of all
			all.addAll(noValidTo);  									// part 2 of all

			// masterprojects are allowed ...
			List<KtyData> ktyList = DataSetTools.allRows(sqlAcc, KtyData.class);

			ArrayList<DataSet> condList = new ArrayList<>();
			condList.add(arthCond);
			condList.add(kavCond);
			for (KtyData ktyData : ktyList) {
				KatData kat = new KatData();
				kat.setKatkeyi(ktyData.getKtykatkeyi());
				condList.add(kat);
			}

			List<ArthData> inMasterProjects = DataSetTools.getRows(sqlAcc, ArthData.class, condList);
			all.addAll(inMasterProjects); // inWerk, geplant are overruled by masterprojects
			return new ArrayList<>(all);
		}
	}

	@Override
	public void run() {
		// Entry point when started as a thread; `startRunning` can also be called directly and
		// then blocks its caller.
		startRunning(); // start according to thread
	}

	public void startRunning() {
		stopRequested = false;
		// Any `Throwable` from a run is logged and the loop continues with the next pause, so one
		// failing pass does not end the thread.
		while (!stopRequested) {
			running = true;
			try {
				executeRun();
			} catch (Throwable t) {
				log("retail link updating interrupted:");
				log(t);
			}
			try {
				log("Sleeping for " + pauseSeconds + " seconds ...");
				int sec = 0;
				// Sleeps in one-second steps so a stop request ends the pause within about a
				// second; a pause of 0 or less skips sleeping.
				while ((!stopRequested) && sec < pauseSeconds) {
					Thread.sleep(1000);
					sec++;
				}
			} catch (InterruptedException ie) {
				log("WARNING: sleeping retail link updater interrupted");
				Thread.currentThread().interrupt();
			}
			log("woke up from sleeping");
		}
		running = false;
	}

	public void stopRunning() {
		stopRequested = true;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * execute the retail link
	 * @throws ComoException in case of error
	 */
	private void executeRun() throws ComoException {
		log("execute a run ...");

		// Steps run in order: restore keys, read both histories, merge, process and persist. If
		// processing throws, `writeLastRun` is skipped, and the next pass reloads the stored keys
		// and reads the same entries again.
		try(SQLAccess sqlAcc = context.getCursor()) {
			Date runDate = sqlAcc.getCurrentDate();
			// restore last run
			int[] lastHistoryKeysProcessed = readLastRun(sqlAcc);
			// The in-memory keys are replaced only when a stored record parses to two keys;
			// otherwise the values from the previous pass remain.
			if (lastHistoryKeysProcessed.length == 2) {
				lastAezhKeyProcessed = lastHistoryKeysProcessed[0];
				lastArthKeyProcessed = lastHistoryKeysProcessed[1];
			}
			log("previous run processed up to aezhkeyi " + lastAezhKeyProcessed + ", arthkeyi " + lastArthKeyProcessed);

			List<AezhData> aezChanges = readAezHistory();
			List<ArthData> artChanges = readArtHistory();

			// sort aez and art changes by date
			List<DataSet> mergedAndSorted = mergeAndSortChanges(aezChanges, artChanges);

			// execute actions according to changes in history
			processChanges(mergedAndSorted);

			// persist last run
			writeLastRun(sqlAcc, runDate, lastAezhKeyProcessed, lastArthKeyProcessed);

		}
	}

	private Date getDate(DataSet d) {
		if (d instanceof AezhData aezh) {
			return aezh.getAezhatsd();
		} else if (d instanceof ArthData arth) {
			return arth.getArthatsd();
		}
		throw new ComoRuntimeException("argument must be AezhData or ArthData", ErrorType.INVALID_ARGUMENT);
	}

	private List<DataSet> mergeAndSortChanges(List<AezhData> aezChanges, List<ArthData> artChanges) {
		// Both histories are ordered by their timestamp columns. `sorted` on this ordered stream
		// is stable, so on equal timestamps aez entries stay ahead of art entries.
		return Stream.<DataSet>concat(aezChanges.stream(), artChanges.stream())
				.sorted(Comparator.comparing(this::getDate))
				.toList();
	}

	private void processChanges(List<DataSet> changeList) throws ComoException {
		for (DataSet d : changeList) {
			if (d instanceof AezhData aezh) {
				processAez(aezh);
				// Keys only move upward, so the stored value is the highest key handled, whatever
				// the date order.
				if (lastAezhKeyProcessed < aezh.getAezhlogkeyi()) {
					lastAezhKeyProcessed = aezh.getAezhlogkeyi();
				}
			} else if (d instanceof ArthData arth) {
				processArt(arth);
				if (lastArthKeyProcessed < arth.getArthlogkeyi()) {
					lastArthKeyProcessed = arth.getArthlogkeyi();
				}
			}
		}
	}

	private void processAez(AezhData aezh) throws ComoException {
		// Access codes other than insert, update and delete are not dispatched, but their keys
		// still advance in `processChanges`, so they are not read again.
		if (aezh.getAezhaccs() == TriggerAction.INSERT.value){
			aezCreationHandler.processAezCreation(aezh);
		} else if (aezh.getAezhaccs() == TriggerAction.UPDATE.value) {
			aezModificationHandler.processAezModification(aezh);
		} else if (aezh.getAezhaccs() == TriggerAction.DELETE.value) {
			aezDeletionHandler.processAezDeletion(aezh);
		}
	}

	private void processArt(ArthData arth) throws ComoException {
		// Only updates are dispatched for articles.
		if (arth.getArthaccs() == TriggerAction.UPDATE.value){
			artModificationHandler.processArtModification(arth);
		}
	}

	private void log(String message) {
		Logger.APPLICATION.log(message);
	}

	private void log(Throwable t) {
		Logger.APPLICATION.log(t);
	}

	/**
	 * Creates the row on first use and sets both date fields to `date`. Later calls only refresh
	 * the last-access date and the key string.
	 */
	private void writeLastRun(SQLAccess sqlAcc, Date date, int lastAezhKey, int lastArthKey) throws ComoException {
		PstData pstCond = new PstData();
		pstCond.setPstridc(PERSISTENCE_RESOURCE_ID);

		PstData pst = DataSetTools.getRow(sqlAcc, PstData.class, pstCond);
		if (pst == null) {
			pst = new PstData();
			pst.setPstridc(PERSISTENCE_RESOURCE_ID);
			pst.setPstdlad(date);
			pst.setPsterfd(date);
			pst.setPstdtsc(PERSISTENCE_LAST_AEZH_KEY + lastAezhKey + PERSISTENCE_KEY_SEPARATOR + PERSISTENCE_LAST_ARTH_KEY + lastArthKey);
			DataSetTools.insRow(sqlAcc, pst, true);
		} else {
			pst.setPstdlad(date);
			pst.setPstdtsc(PERSISTENCE_LAST_AEZH_KEY + lastAezhKey + PERSISTENCE_KEY_SEPARATOR + PERSISTENCE_LAST_ARTH_KEY + lastArthKey);
			DataSetTools.updRow(sqlAcc, pst);
		}
	}

	private int[] readLastRun(SQLAccess sqlAcc) throws ComoException {
		PstData pstCond = new PstData();
		pstCond.setPstridc(PERSISTENCE_RESOURCE_ID);

		PstData pst = DataSetTools.getRow(sqlAcc, PstData.class, pstCond);
		if (pst != null) {
			String value = pst.getPstdtsc();
			// Removing both prefixes turns "lastAezhKey:17,lastArthKey:42" into "17,42". Only a
			// two-value result is returned; anything else gives an empty array, which `executeRun`
			// ignores.
			value = value.replace(PERSISTENCE_LAST_AEZH_KEY, "").replace(PERSISTENCE_LAST_ARTH_KEY, "");
			int[] keys = StringTools.stringToIntArray(value);
			if (keys.length == 2) {
				return new int[] {keys[0], keys[1]};
			}
		}
		return new int[] {};
	}

}
