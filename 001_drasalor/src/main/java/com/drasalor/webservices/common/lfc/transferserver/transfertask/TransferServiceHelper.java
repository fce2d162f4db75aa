/*
 * Manages scheduled transfer-server tasks (tsc rows) and the transfer configurations (unt rows)
 * they point to: deleting them, switching their disabled flag, listing them with cluster-based
 * visibility, and creating or updating them from TransferTaskTO objects. Raw queries and the
 * DataSetLoader both run on the single SQLAccess passed to the constructor, and each query follows
 * the order compile, bind, execute, fetch, endSelect. Rows are turned into TOs by
 * fillTransferTaskTO, which also formats the weekday bit mask and minute-of-day values as display
 * text. Two per-instance maps cache configuration rows and catalog names for as long as the helper
 * lives.
 */
package com.drasalor.webservices.common.lfc.transferserver.transfertask;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TscDataExt;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransferServiceHelper {

	private SQLAccess sqlAcc;
	private DataSetLoader loader;
	private RightsChecker rightsChecker;
	/**
	 * Caches catalog names by katkeyi. A catalog that cannot be loaded is stored as "", so a
	 * repeated lookup of the same missing key does not hit the database again.
	 */
	private Map<Integer, String> map_Katkey_Katname = new HashMap<Integer, String>();
	/**
	 * Caches loaded configurations for fillTransferTaskTO. It is never cleared, so it lasts as
	 * long as this helper instance.
	 */
	private Map<UntKeyObj, UntData> shortTimeCache = new HashMap<UntKeyObj, UntData>();
	/**
	 * Decides whether tasks of type IMPORT_OFFLINE_XT_DOCUMENT appear in getAllTransferTasks.
	 */
	private boolean showOfflineXT;
	private final IMasterDataAccessor masterAccessor;

	private Locale locale;

	public TransferServiceHelper(SQLAccess sqlAccess, RightsChecker rightsChecker, IMasterAccessor masterAccessor) throws ComoException {
		this.sqlAcc = sqlAccess;
		this.loader = new DataSetLoader(sqlAcc);
		this.rightsChecker = rightsChecker;
		this.masterAccessor = masterAccessor.getMasterDataAccessor();
		this.locale = masterAccessor.getLocale();

		// Read once when the helper is built, with false when the setting is absent, so a later
		// change in central config only takes effect in a new helper.
		this.showOfflineXT = this.masterAccessor.getGlobalCentralConfigAccessor().getBooleanValue(
				"LAGO", "Offline", "Enabled", false);

	}

	/**
	 * Handles each key in turn: the tsc row is deleted first, then every hierarchy assignment of
	 * type transfer-server configuration that refers to that task key.
	 */
	public void deleteTransferTasks(List<TscKeyObj> tscKeys) throws ComoException {
		OhzRemover remover = new OhzRemover(sqlAcc);
		for (TscKeyObj tscKey : tscKeys) {
			DataHandler.delRow(tscKey, sqlAcc);
			remover.deleteAllForObject(tscKey.getTsckeyi(), HirAssignmentTypeEnum.ASSIGNMENT_TRANSFER_SERVER_CONFIGURATION);
		}
	}

	/**
	 * Clears the DISABLED bit on each task that can still be loaded, then writes each one back.
	 * Keys that no longer load are skipped without an error.
	 */
	public void activateTransferTasks(List<TscKeyObj> tscKeys) throws ComoException {
		List<TscData> tscDatas = loadTscData(tscKeys);
		for (TscData tsc : tscDatas) {
			updateFlag(tsc, false, TransferServerJobFlags.DISABLED.value);
		}
		saveTasks(tscDatas);
	}

	/**
	 * Sets the DISABLED bit. updateFlag's "enable" argument means "set the bit", so true here
	 * turns the task off.
	 */
	public void deactivateTransferTasks(List<TscKeyObj> tscKeys) throws ComoException {
		List<TscData> tscDatas = loadTscData(tscKeys);
		for (TscData tsc : tscDatas) {
			updateFlag(tsc, true, TransferServerJobFlags.DISABLED.value);
		}
		saveTasks(tscDatas);
	}

	private void saveTasks(List<TscData> tscDatas) throws ComoException {
		for (TscData t : tscDatas) {
			DataHandler.updRow(t, sqlAcc);
		}
	}

	/**
	 * Loads all keys in one call. Results that are not TscData, which includes null for rows that
	 * cannot be found, are dropped, so the returned list can be shorter than the key list.
	 */
	private List<TscData> loadTscData(List<TscKeyObj> tscKeys) throws ComoException {
		DataSet[] dataSets = loader.loadAll(tscKeys.toArray(new DataSetKey[tscKeys.size()]));
		List<TscData> tscDatas = new ArrayList<TscData>();
		for (DataSet d : dataSets) {
			if (d instanceof TscData) {
				tscDatas.add((TscData) d);
			}
		}
		return tscDatas;
	}

	/**
	 * Works on the tsctods bit field. For example, with flag 4 and tsctods 5, true leaves 5 and
	 * false gives 1.
	 */
	private static void updateFlag(TscData tsc, boolean enable, int flag) {
		if (enable) {
			tsc.setTsctods(FlagTools.setFlag(tsc.getTsctods(), flag));
		} else {
			tsc.setTsctods(FlagTools.removeFlag(tsc.getTsctods(), flag));
		}
	}

	// Doubles single quotes so the value can be placed inside an SQL string literal
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds one TO per UntData, in the order of the input array. An empty array gives an empty
	 * list.
	 */
	public static List<TransferConfigTO> convertToTransferConfigTO(UntData[] untData) {
		List<TransferConfigTO> list = new ArrayList<TransferConfigTO>();
		for (UntData u : untData) {
			TransferConfigTO to = new TransferConfigTO();
			list.add(to);
			to.setUntId(u.getUntkeyi());
			to.setUntKtyKey(u.getUntktykeyi());
			to.setUntName(u.getUntbezc());
			to.setUntType(u.getUntarts());
			to.setUntKatKey(u.getUntkatkeyi());
			to.setUntHirKey(u.getUnthirkeyi());
		}
		return list;
	}

	/**
	 * Returns the tasks visible to the current user, optionally limited to one catalog type and
	 * one configuration type. The read loop expects the tsc columns first and then the seven
	 * joined columns, starting at index TscData.numTscFields(): unt name, catalog type key, kat1
	 * name, unt type, kty name and kat2 name.
	 */
	public List<TransferTaskTO> getAllTransferTasks(KtyKeyObj catalogType, String lagoUser, TransferTaskSortIdxEnum sortField, TransferServerJobTypeEnum transferType, boolean descending) throws ComoException {
		List<TransferTaskTO> transferTaskTOs = new ArrayList<TransferTaskTO>();
		String command = " SELECT %A, untbezc, untktykeyi, kat1.katbezc, untarts, ktybezc, kat2.katbezc FROM tsc LEFT JOIN unt ON tsctcokeyi = untkeyi LEFT JOIN kat kat1 ON untkatkeyi = kat1.katkeyi LEFT JOIN kty ON untktykeyi = ktykeyi LEFT JOIN kat kat2 ON $TSC_FIELD_CATALOG$ = kat2.katkeyi";
		// The second catalog join uses the tsc field that getTscFieldName(16) names, so kat2 is
		// the catalog that the task itself refers to.
		command = StringTools.searchAndReplace(command, "$TSC_FIELD_CATALOG$", TscData.getTscFieldName(16));
		CltKeyObj[] userClusters = rightsChecker.getAccessibleClusters();
		boolean whereClauseAdded = false;
		// Users who may see all clusters, or who get no cluster list, get no visibility filter.
		// Everyone else sees tasks whose owner belongs to one of their clusters, whose owner has
		// no bcz row at all, or that they own themselves.
		if ((userClusters != null) && !rightsChecker.maySeeAllClusters()) {
			// Sichtbarkeit als Nachtragsumsetze SYSADMIN oder Cluster-Mitglied
			// -> sehen All BCZ der Cluster, denen man angehört
			InClauseCreator inClauseCreator = new InClauseCreator("bczcltkeyi");
			for (CltKeyObj c : userClusters) {
				inClauseCreator.addkey(c.getCltkeyi());
			}
			String inClause = inClauseCreator.getClause();
			command += " WHERE ( tscnlbc IN ( SELECT DISTINCT bczbnunamc FROM bcz WHERE $CLUKEYIS$ ) OR tscnlbc IN ( SELECT bnunamc FROM bnu bnu1 WHERE NOT EXISTS ( SELECT 1 FROM bcz, bnu WHERE bnu1.bnunamc = bczbnunamc ) ) OR tscnlbc = '" + escapeSqlLiteral(lagoUser) + "' )";
			command = StringTools.searchAndReplace(command, "$CLUKEYIS$", inClause);
			whereClauseAdded = true;
		}

		// whereClauseAdded makes sure the first condition starts with WHERE and each later one
		// with AND, whichever of the three filters are present.
		if (catalogType != null) {
			if (!whereClauseAdded) {
				command += " WHERE ";
				whereClauseAdded = true;
			} else {
				command += " AND ";
			}
			// Tasks whose configuration join found no row have a NULL catalog type and are still
			// kept. The :1 placeholder is bound at index 0 further down.
			command += " (untktykeyi IS NULL OR untktykeyi =:1) ";
		}

		if (transferType != null && transferType.getTransferConfigType() != null) {
			if (!whereClauseAdded) {
				command += " WHERE ";
				whereClauseAdded = true;
			} else {
				command += " AND ";
			}
			command += " untarts = " + transferType.getTransferConfigType().value;
		}

		// With no sort field, rows are ordered by task type, then configuration name, then key.
		// The direction applies to all three columns.
		if (sortField == null) {
			command += " ORDER BY tsctyps" + (descending ? " DESC " : "") + ", untbezc" + (descending ? " DESC " : "") + ", tsckeyi" + (descending ? " DESC " : "");
		} else {
			String dbField = sortField.getDbFieldName() + (descending ? " DESC " : "");
			String dbField2 = "tsckeyi " + (descending ? " DESC " : "");
			// When sorting by start time, ties are broken by end time and then by key. For any
			// other field, ties are broken by key only.
			if (sortField.getDbFieldName().equals(TransferTaskSortIdxEnum.TSC_SORTKEY_FROMTIMEOFDAYMIN.getDbFieldName())) {
				dbField2 = TransferTaskSortIdxEnum.TSC_SORTKEY_TOTIMEOFDAYMIN.getDbFieldName() + (descending ? " DESC " : "") + ", " + dbField2;
			}
			command += " ORDER BY " + dbField + ", " + dbField2;
		}

		command = DataHandler.parseSQL(new TscData(), command, null, null, false);
		sqlAcc.compile(command);

		if (catalogType != null) {
			// Bound only when the catalog type condition was added, because only then does the
			// statement contain :1.
			sqlAcc.bind(0, catalogType.getKtykeyi());
		}

		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			TscData tsc = new TscData();
			TransferTaskTO task = new TransferTaskTO();

			DataHandler.getRow(tsc, sqlAcc, 0);
			task.setConfigurationName(sqlAcc.getStringValue(TscData.numTscFields()));
			// For one job type, the catalog type id is taken from tsctcokeyi, not from the joined
			// untktykeyi column.
			if (tsc.getTsctyps() != TransferServerJobTypeEnum.EXPORT_KAUFLAND_NILS.value) {
				task.setCatalogTypeId(sqlAcc.getShortValue(TscData.numTscFields() + 1));
			} else {
				task.setCatalogTypeId(tsc.getTsctcokeyi());
			}

			task.setCatalogName(sqlAcc.getStringValue(TscData.numTscFields() + 2));

			task.setTransferTaskType(tsc.getTsctyps());

			if ((task.getTransferTaskType() == TransferServerJobTypeEnum.EXPORT_STANDARD.value) || (task.getTransferTaskType() == TransferServerJobTypeEnum.EXPORT_XML.value)) {
				task.setCatalogId(sqlAcc.getLongValue(16));
				task.setCatalogName(sqlAcc.getStringValue(TscData.numTscFields() + 5));
			}

			//bei deaktivierter option, die Jobs von "Offline XT Import" nicht laden
			if (task.getTransferTaskType() == TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT.value && showOfflineXT == false) {
				// The row is skipped after its columns are read but before it is filled or added,
				// so it never reaches the result.
				continue;
			}

			fillTransferTaskTO(task, tsc, false);
			transferTaskTOs.add(task);
		}

		sqlAcc.endSelect();

		// Catalog type names are loaded only after endSelect, because the loader works on the same
		// sqlAcc as the finished select. A type that cannot be loaded gets an empty name, not
		// null.
		for (TransferTaskTO t : transferTaskTOs) {
			KtyData kty = (KtyData) loader.load(new KtyKeyObj(t.getCatalogTypeId()));
			if (kty != null) {
				t.setCatalogTypeName(kty.getKtybezc());
			} else {
				t.setCatalogTypeName("");
			}

		}

		return transferTaskTOs;
	}

	/**
	 * Counts tasks that use the given configuration. It stays 0 when no row is fetched.
	 */
	public int getTransferTaskCount(UntKeyObj untKey) throws ComoException {
		String cmd = "SELECT count(tsckeyi) FROM tsc WHERE tsctcokeyi = :1";
		int count = 0;
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, untKey.getUntkeyi());
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			count = sqlAcc.getLongValue(0);
		}
		sqlAcc.endSelect();
		return count;
	}

	/**
	 * Copies the tsc fields into the TO. The catalog id is finally taken from the export media key
	 * stored through TscDataExt. With loadConfName true, the configuration name and catalog type
	 * are taken from the cached unt row, and they are left unchanged when that row is missing.
	 */
	public void fillTransferTaskTO(TransferTaskTO task, TscData tsc, boolean loadConfName) throws ComoException {
		task.setCatalogId(tsc.getTsckeyi());
		task.setConfigurationId(tsc.getTsctcokeyi());

		task.setFromDayOfWeek(tsc.getTscfrds());
		task.setFromDayOfWeekStr(getDaysOfWeekStr(tsc.getTscfrds()));
		task.setFromTimeOfDayMin(tsc.getTscfrts());
		task.setFromTimeOfDayMinStr(stringFromTime(tsc.getTscfrts()));
		task.setToTimeOfDayMin(tsc.getTsctots());
		task.setToTimeOfDayMinStr(stringFromTime(tsc.getTsctots()));
		task.setTransferTaskId(tsc.getTsckeyi());
		task.setTransferTaskType(tsc.getTsctyps());
		task.setUserName(tsc.getTscnlbc());
		task.setRepetitionInterval(tsc.getTscreps());
		task.setFlags(tsc.getTsctods());
		// The task counts as enabled exactly when the DISABLED bit is not set in tsctods.
		task.setEnabled(!FlagTools.isFlag(tsc.getTsctods(), TransferServerJobFlags.DISABLED.value));
		task.setServerName(tsc.getTscsnmc());
		if (loadConfName) {
			UntData untData = getTransferConfiguration(new UntKeyObj(tsc.getTsctcokeyi()));
			if (untData != null) {
				task.setConfigurationName(untData.getUntbezc());
				task.setCatalogTypeId(untData.getUntktykeyi());
			}
		}

		task.setCatalogId(TscDataExt.getExportMediaKey(tsc).getKatkeyi());
		task.setPageFrom(TscDataExt.getExportPageFrom(tsc));
		task.setPageTo(TscDataExt.getExportPageTo(tsc));
	}

	/**
	 * Bit i of the mask is a weekday, with bit 0 Monday up to bit 6 Sunday. 127 (all seven bits)
	 * and 31 (Monday to Friday) get their own texts. Otherwise the day abbreviations are joined
	 * with ", ". For example, 33 (bits 0 and 5) gives the Monday and Saturday abbreviations.
	 */
	private String getDaysOfWeekStr(int daysOfWeek) {
		String daysOfWeekStr = "";
		ResourceMgr resMgr = ResourceMgr.getInstance(locale);

		if (daysOfWeek == 0b1111111) {
			daysOfWeekStr = resMgr.getText(TransferJobsViewResId.WholeWeek);
		} else if (daysOfWeek == 0b0011111) {
			daysOfWeekStr = resMgr.getText(TransferJobsViewResId.Mo_to_Fr);
		} else {
			for (int i = 0; i < 7; i++) {
				if ((daysOfWeek & (int) Math.pow(2, i)) > 0) {
					switch (i) {
						case 0:
							daysOfWeekStr += resMgr.getText(TransferJobsViewResId.Abr_Monday);
							break;
						case 1:
							daysOfWeekStr += resMgr.getText(TransferJobsViewResId.Abr_Tuesday);
							break;
						case 2:
							daysOfWeekStr += resMgr.getText(TransferJobsViewResId.Abr_Wednesday);
							break;
						case 3:
							daysOfWeekStr += resMgr.getText(TransferJobsViewResId.Abr_Thursday);
							break;
						case 4:
							daysOfWeekStr += resMgr.getText(TransferJobsViewResId.Abr_Friday);
							break;
						case 5:
							daysOfWeekStr += resMgr.getText(TransferJobsViewResId.Abr_Saturday);
							break;
						case 6:
							daysOfWeekStr += resMgr.getText(TransferJobsViewResId.Abr_Sunday);
							break;
						default:
							break;
					}
					daysOfWeekStr += ", ";
				}
			}
			// Removes the trailing ", " left after the last day. A mask with no weekday bits set
			// returns "".
			if (daysOfWeekStr.length() > 1) {
				daysOfWeekStr = daysOfWeekStr.substring(0, daysOfWeekStr.length() - 2);
			}

		}

		return daysOfWeekStr;
	}

	/**
	 * The loaded row is put back into the cache whether or not it is null. A null entry reads as a
	 * miss next time, so a missing configuration is looked up again on each call.
	 */
	private UntData getTransferConfiguration(UntKeyObj untKeyObj) throws ComoException {
		UntData untData = shortTimeCache.get(untKeyObj);
		if (untData == null) {
			untData = (UntData) loader.load(untKeyObj);
		}
		shortTimeCache.put(untKeyObj, untData);
		return untData;
	}

	/**
	 * Uses the catalog-name cache, so tasks that share an export catalog cause only one load.
	 */
	public void fillCatalogName(TransferTaskTO task, TscData tsc) throws ComoException {
		task.setCatalogName(getCatalogName(TscDataExt.getExportMediaKey(tsc)));
	}

	private String getCatalogName(KatKeyObj katKey) throws ComoException {
		String name = map_Katkey_Katname.get(katKey.getKatkeyi());
		if (name == null) {
			KatData katData = (KatData) loader.load(katKey);
			if (katData != null) {
				name = katData.getKatbezc();
			} else {
				name = "";
			}
		}
		map_Katkey_Katname.put(katKey.getKatkeyi(), name);
		return name;
	}

	/**
	 * Splits a minute-of-day count into hours and minutes, so 605 gives "10:05" and 0 gives
	 * "00:00".
	 */
	private static String stringFromTime(int minuteOfDay) {
		int hours = minuteOfDay / 60;
		int minutes = minuteOfDay - (60 * hours);
		return String.format("%02d:%02d", hours, minutes);
	}

	/**
	 * Writes one tsc row per TO, with the current database date as tscdlad. Numeric TO values are
	 * narrowed to short, so values outside the short range wrap around. The same TO objects are
	 * refreshed from the saved row and returned, not copies.
	 */
	public List<TransferTaskTO> createOrEditTransferTasks(List<TransferTaskTO> tscTOs) throws ComoException {
		TscData tsc;
		List<TransferTaskTO> result = new ArrayList<>();
		for (TransferTaskTO tscTO : tscTOs) {
			tsc = new TscData();
			tsc.setTscdlad(sqlAcc.getCurrentDate());
			tsc.setTscfrds((short) tscTO.getFromDayOfWeek());
			tsc.setTsckeyi(tscTO.getTransferTaskId());
			tsc.setTscnlbc(tscTO.getUserName());
			tsc.setTscreps((short) tscTO.getRepetitionInterval());
			tsc.setTscsnmc(tscTO.getServerName());
			tsc.setTsctcokeyi(tscTO.getConfigurationId());
			tsc.setTsctods((short) tscTO.getFlags());
			tsc.setTscfrts((short) tscTO.getFromTimeOfDayMin());
			tsc.setTsctots((short) tscTO.getToTimeOfDayMin());
			tsc.setTsctyps((short) tscTO.getTransferTaskType());

			// The export catalog and page range are stored only for the two export types. Other
			// task types keep whatever TscData has by default for those fields.
			if ((tscTO.getTransferTaskType() == TransferServerJobTypeEnum.EXPORT_STANDARD.value) || (tscTO.getTransferTaskType() == TransferServerJobTypeEnum.EXPORT_XML.value)) {
				TscDataExt.setExportMediaKey(tsc, new KatKeyObj(tscTO.getCatalogId()));
				TscDataExt.setExportPageFrom(tsc, tscTO.getPageFrom());
				TscDataExt.setExportPageTo(tsc, tscTO.getPageTo());
			}

			// A key of 0 marks a new task and is inserted. Any other key updates the existing row.
			if (tsc.getTsckeyi() == 0) {
				DataHandler.insRow(tsc, sqlAcc, true);
			} else {
				DataHandler.updRow(tsc, sqlAcc);
			}
			fillTransferTaskTO(tscTO, tsc, true);
			result.add(tscTO);
		}
		return result;
	}

	public List<TransferConfigTO> getTransferConfigurations(KtyKeyObj ktyKeyObj) throws ComoException {
		TransferConfigLoader untLoader = new TransferConfigLoader(sqlAcc);
		UntData[] untData = untLoader.getTransferConfigs(ktyKeyObj);
		return convertToTransferConfigTO(untData);
	}

	public List<TransferConfigTO> getTransferConfigurations(KtyKeyObj ktyKeyObj, UntTypeEnum jobType) throws ComoException {
		TransferConfigLoader untLoader = new TransferConfigLoader(sqlAcc);
		UntData[] untData = untLoader.getTransferConfigs(ktyKeyObj, jobType);
		return convertToTransferConfigTO(untData);
	}

	/**
	 * Lists the configurations of the given catalog type that can be used for upload: only
	 * import-like configuration types whose task has the hotfolder flag. Disabled tasks are
	 * included only for users who may administrate import schemes. The cluster visibility filter
	 * is the same one getAllTransferTasks uses.
	 */
	public List<TransferConfigTO> getTransferConfigurationsForUpload(KtyKeyObj ktyKeyObj, LagoUser lagoUser) throws ComoException {
		String command = "SELECT tsctcokeyi, tsctods, untarts FROM tsc, unt WHERE tsctcokeyi = untkeyi AND untktykeyi = :1 ";
		CltKeyObj[] userClusters = rightsChecker.getAccessibleClusters();
		if ((userClusters != null) && !rightsChecker.maySeeAllClusters()) {
			// Sichtbarkeit als Nachtragsumsetze SYSADMIN oder Cluster-Mitglied
			// -> sehen All BCZ der Cluster, denen man angehört
			InClauseCreator inClauseCreator = new InClauseCreator("bczcltkeyi");
			for (CltKeyObj c : userClusters) {
				inClauseCreator.addkey(c.getCltkeyi());
			}
			String inClause = inClauseCreator.getClause();
			command += " AND ( tscnlbc IN ( SELECT DISTINCT bczbnunamc FROM bcz "
					+ " WHERE $CLUKEYIS$ ) OR tscnlbc IN ( SELECT bnunamc FROM bnu bnu1 WHERE NOT EXISTS ("
					+ "SELECT 1 FROM bcz, bnu WHERE bnu1.bnunamc = bczbnunamc ) ) OR tscnlbc = '" + escapeSqlLiteral(lagoUser.getName()) + "' )";
			command = StringTools.searchAndReplace(command, "$CLUKEYIS$", inClause);
		}
		sqlAcc.compile(command);
		sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
		sqlAcc.execute();

		List<UntKeyObj> untKeys = new ArrayList<UntKeyObj>();
		while (sqlAcc.fetch()) {
			int untType = sqlAcc.getLongValue(2);
			if (untType == UntTypeEnum.COMPIMPORT.value
					|| untType == UntTypeEnum.STDIMPORT.value
					|| untType == UntTypeEnum.TRANSLATION.value
					|| untType == UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT.value) {
				int flags = sqlAcc.getLongValue(1);
				if (FlagTools.isFlag(flags, TransferServerJobFlags.TRANSFER_HOTFOLDER.value)
						&& (!FlagTools.isFlag(flags, TransferServerJobFlags.DISABLED.value) || rightsChecker.mayAdministrateImportSchemes())) {
					UntKeyObj untKey = new UntKeyObj(sqlAcc.getLongValue(0));
					// Several tasks can point to one configuration, so keys are deduplicated with
					// a linear scan that keeps first-seen order. This costs quadratic time in the
					// number of matching rows.
					boolean duplicate = false;
					for (UntKeyObj u : untKeys) {
						if (u.getUntkeyi() == untKey.getUntkeyi()) {
							duplicate = true;
							break;
						}
					}
					if (!duplicate) {
						untKeys.add(untKey);
					}

				}
			}
		}
		// All collected configurations are loaded in one call after the select loop has finished,
		// and each result is cast to UntData in the same order.
		DataSet[] dataSets = loader.loadAll(untKeys.toArray(new UntKeyObj[untKeys.size()]));
		UntData[] untData = new UntData[dataSets.length];
		for (int i = 0; i < dataSets.length; i++) {
			untData[i] = (UntData) dataSets[i];
		}

		return convertToTransferConfigTO(untData);

	}

}
