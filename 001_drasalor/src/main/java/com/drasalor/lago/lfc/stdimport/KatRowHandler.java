/*
 * Imports project (kat) rows. For each new key it finds the project by the configured key fields
 * within the current kty key. On the next record it then creates a new project with its default
 * variant, updates the existing one, or copies a template project, renaming or removing the
 * project it replaces. init must run first: it resets the run state, builds the lookup SELECT and
 * loads the season, cluster and variant type maps. handleRecord acts only after isCatalogChange or
 * isCatalogVariantTypeChange has set the change flags, and it uses the project key that handleKey
 * stored in StdImportCommon.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalog.CatalogCopier;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.impconfig.ImpForeignKey;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Row handler for the catalog category. Counters and change flags live in the instance across
 * rows, and report zeroes the counters again. Copies that map variant types are collected by
 * orderCopyProject and run only in endCatalog.
 */
public class KatRowHandler extends ImpRowHandler {

	/** prefix for names that should be deleted */
	private static final String delPrefix = "DEL_";

	/**
	 * Bind indexes are zero-based, so bind(0) fills :1 (katkeyi), bind(1) fills :2 (katbezc) and
	 * bind(2) fills :3 (katinac), as renameOld and restoreProjectName use them.
	 */
	private static final String updKatName = "UPDATE kat"
			+ " SET katbezc = :2, katinac = :3" + " WHERE katkeyi = :1";

	/**
	 * Default variant type key from the KATKAVKEY foreign key definition. getDefKvtKey returns it
	 * when no variant type column is configured (kvtIdx < 0).
	 */
	private int kvtKey = 0;

	/**
	 * Default template key from the VGBKEY foreign key definition. init sets it back to 0 when
	 * clusters are used and no vgb row with this key exists.
	 */
	private int defVgbKey = 0;

	/**
	 * Cluster of the default variant type. fillDataSet gives it to new projects when no cluster
	 * column is configured.
	 */
	private int cltKey = 0;

	/**
	 * Cluster of the default template. It stays 0 unless clusters are used, and fillDataSet
	 * compares it with a new project's cluster.
	 */
	private int vgbCltKey = 0;

	/**
	 * Database column that identifies a variant type from the import field. getDefKvtKey and init
	 * put it straight into SQL text.
	 */
	private String kvtIdent = null;

	/**
	 * True when the configuration has more than one field category. Skip warnings are logged only
	 * then, and only then does handleKey raise error 201 for a locked project.
	 */
	private boolean otherCategories = false;

	/**
	 * Field index of the katspes column, set only when that column carries the update flag; -1
	 * means the project state is never taken from the import.
	 */
	private int spesIdx = -1;

	/**
	 * Field index of the default variant type column, or -1 when the configured default key kvtKey
	 * is used instead.
	 */
	private int kvtIdx = -1;

	/**
	 * Set when the variant type category may insert. getDefKvtKey then queries the database for
	 * values the preloaded map does not know.
	 */
	private boolean kvtCrea = false;

	/**
	 * Update flag of the COPY column. It allows a template copy to replace an existing project,
	 * not only to create a new one.
	 */
	private boolean copyUpd = false;

	/**
	 * From the scope settings. Together with allowDone, these are the only flags under which
	 * isLocked does not treat a done project as locked.
	 */
	private boolean useLocked = false;

	/**
	 * Skip projects whose temporary lock bit is set, instead of importing into them.
	 */
	private boolean skipLocked = false;

	private boolean allowDone = false;

	/**
	 * Stays true until the first key change. A record arriving before any key was seen makes
	 * handleKey raise error 150.
	 */
	private boolean startFlag = true;

	/**
	 * Set by isCatalogChange and cleared by handleRecord, so only the first record of a project
	 * creates, updates or copies it.
	 */
	private boolean keyChange = false;

	/**
	 * Set by isCatalogVariantTypeChange. It lets handleRecord act for a new variant type row of
	 * the same project, which matters for deferred copies.
	 */
	private boolean foreignKeyChange = false;

	/**
	 * Number of key changes. report uses it to choose between the plural and the singular summary.
	 */
	private int changeCount = 0;
	private int insertCount = 0;
	private int updateCount = 0;
	private int copyCount = 0;
	private int renameCount = 0;
	private int removeCount = 0;

	/**
	 * Lookup statement built by init from the key fields. It stays null in single-project mode, so
	 * handleKey does no lookup there.
	 */
	private String katSelBef;

	/**
	 * Maps season values to keys; created only when a season foreign key is configured.
	 */
	private ImpReferenceHandler saiRefHandler = null;

	private ImpReferenceHandler cluRefHandler = null;

	private ImpReferenceHandler kvtRefHandler = null;

	/**
	 * Key and name pairs of the variant types of the current kty key. doCreateProject names the
	 * default variant after the matching entry.
	 */
	private LBArray kvtArr = new LBArray();

	/**
	 * Null unless init found a COPY column and the configuration may change data.
	 */
	private CopyCatalogInfo copyCatalog;

	/**
	 * Copy settings read once in init: field indexes of the template project, template variant
	 * type, target variant type and variant name (-1 when not configured), whether the template is
	 * found by import key, and the prepared template query. The two maps collect the variant type
	 * mappings of the current project, keyed by the target kvtinac, until endCatalog uses and
	 * clears them.
	 */
	class CopyCatalogInfo{

		final int templateProjectIdx;
		final int templateVariantTypeIdx;
		final int variantTypeIdx;
		final int variantNameIdx;
		final boolean useImportKey;
		final String katCopyBef;

		/**
		 * Target kvtinac to template kvtinac, and target kvtinac to new variant name.
		 * orderCopyProject fills both maps.
		 */
		final Map<String, String> targetVariantTypesMap = new HashMap<>();
		final Map<String, String> targetVariantNameMap = new HashMap<>();

		CopyCatalogInfo(int templateProjectIdx, int templateVariantTypeIdx, int variantTypeIdx, int variantNameIdx, boolean useImportKey, String katCopyBef){
			this.templateProjectIdx = templateProjectIdx;
			this.templateVariantTypeIdx = templateVariantTypeIdx;
			this.variantTypeIdx = variantTypeIdx;
			this.variantNameIdx = variantNameIdx;
			this.useImportKey = useImportKey;
			this.katCopyBef = katCopyBef;
		}

	}

	KatRowHandler(SQLAccess sqlAcc) {
		super(sqlAcc);
		kvtArr.setSortMode(1);
		katSelBef = null;
		copyCatalog = null;
	}

	/**
	 * Closed and archived projects are always locked. A done project is locked unless useLocked or
	 * allowDone is set. Any other state, such as in work or planning, is never locked.
	 */
	private boolean isLocked(int katSpes) {
		boolean ret = false;

		if (katSpes == KatspesEnum.CAT_LOCK_DONE.value) {
			if (!useLocked && !allowDone) {
				ret = true;
			}
		} else if (katSpes == KatspesEnum.CAT_LOCK_CLOSED.value || 
				katSpes == KatspesEnum.CAT_LOCK_ARCHIVED.value) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Tests bit 8 of katflgi. getCatalogCopySettings clears the same bit on copied projects.
	 */
	private static boolean isSoftLocked(int katFlag) {
		boolean ret = false;

		if ((katFlag & 8) != 0) {   // temporary lock
			ret = true;
		}

		return ret;
	}

	private static boolean isImportLocked(int katFlag) {
		boolean ret = false;

		if ((katFlag & 0x20) != 0) {   // import lock
			ret = true;
		}

		return ret;
	}

	/**
	 * Reads the project state field. A number from CAT_LOCK_INWORK to CAT_LOCK_PLANNING is used as
	 * is, and any other number raises error 130. Text that is not a number is read as a boolean:
	 * "true" gives planning, "false" gives in work.
	 */
	private static int getKatSpes(StdImportCommon importCommon, int spesIdx)
			throws StdImportException {
		int katSpes = -1;
		String fieldStr = importCommon.getField(spesIdx);

		try {
			katSpes = convertInt(fieldStr);
		} catch (StdImportException exc) {
		}

		// Reached both when convertInt failed and when the field literally holds -1.
		if (katSpes == -1) {
			if (convertBool(fieldStr)) {
				katSpes = KatspesEnum.CAT_LOCK_PLANNING.value;
			} else {
				katSpes = KatspesEnum.CAT_LOCK_INWORK.value;
			}
		} else if (katSpes < KatspesEnum.CAT_LOCK_INWORK.value
				|| katSpes > KatspesEnum.CAT_LOCK_PLANNING.value) {
			throw new StdImportException(130,
					"Project state (katspes): " + fieldStr);
		}

		return katSpes;
	}

	/**
	 * Copies import fields into katData. For an insert (update false) it first sets the kty key
	 * and, without a cluster column, the default cluster. It fills every field on insert but only
	 * fields with the update flag on update. Foreign keys are resolved through the season and
	 * cluster reference handlers, and fields with a negative row index are skipped.
	 */
	private void fillDataSet(StdImportCommon importCommon, KatData katData,
			boolean update, String katBez) throws StdImportException {
		if (!update) {
			katData.setKatktykeyi(importCommon.getKtyKey());

			if (cluRefHandler == null) {
				katData.setKatcltkeyi(cltKey);
			}
		}

		for (int idx = 0; idx < getFieldCount(); idx++) {
			ImportFieldDef fieldDef = getFieldDef(idx);

			if (!update || fieldDef.getUpdateFlag()) {
				if (fieldDef.isForeignKey()) {
					// The reference handler reads its column from the whole record and throws if
					// the value is unknown.
					if (fieldDef.getRowIndex() == 2) {   // season
						saiRefHandler.handleRecord(importCommon.getFields());
						katData.setKatsaikeyi(saiRefHandler.getKey());
					} else if (fieldDef.getRowIndex() == 7) {   // cluster
						cluRefHandler.handleRecord(importCommon.getFields());
						katData.setKatcltkeyi(cluRefHandler.getKey());
					}
				} else if (fieldDef.getRowIndex() == 12) {   // project state
					int spes = getKatSpes(importCommon, fieldDef
							.getFieldIndex());

					katData.setKatspes((short) spes);
				} else if (fieldDef.getRowIndex() >= 0) {
					// katBez is non-null only when getCatalogCopySettings passes the name of the
					// replaced project. That way a copy keeps the old name when the import leaves
					// the name empty.
					if (katBez != null
							&& fieldDef.getRowIndex() == 8   // project name
							&& importCommon.getField(fieldDef.getFieldIndex())
									.isEmpty()) {
						katData.setKatbezc(katBez);
					} else {
						setRowField(importCommon, fieldDef, null, katData,
								update);
					}
				}
			}
		}

		// Only new projects whose cluster equals the default template's cluster, and that got no
		// template from the import, receive defVgbKey. Without clusters vgbCltKey stays 0, so the
		// match is then against cluster key 0.
		if (!update) {
			if (katData.getKatcltkeyi() == vgbCltKey
					&& katData.getKatvgbkeyi() == 0) {
				katData.setKatvgbkeyi(defVgbKey);
			}
		}
	}

	/**
	 * Returns the default variant type key for a new project. Without a variant type column it
	 * returns kvtKey, which may be 0. Otherwise it maps the field value through kvtRefHandler.
	 */
	private int getDefKvtKey(StdImportCommon importCommon) throws Exception {
		int defKvtKey = 0;

		if (kvtIdx >= 0) {
			try {
				kvtRefHandler.handleRecord(importCommon.getFields());
				defKvtKey = kvtRefHandler.getKey();
			} catch (StdImportException exc) {
				// An unknown value gets one more database lookup when kvtCrea is set. This finds
				// variant types that did not exist when init filled the map, and caches them in
				// the handler and in kvtArr. SQL errors in this lookup are ignored, and if no key
				// was found the original mapping exception is rethrown.
				if (kvtCrea) {
					SQLAccess sqlAcc = getCursor();
					String kvtField = importCommon.getField(kvtIdx);

					try {
						sqlAcc.compile("SELECT kvtkeyi, kvtbezc"
								+ " FROM kvt WHERE kvtktykeyi = :1 AND "
								+ kvtIdent + " = :2");
						sqlAcc.bind(0, importCommon.getKtyKey());
						sqlAcc.bind(1, kvtField);
						sqlAcc.execute();

						if (sqlAcc.fetch()) {
							defKvtKey = sqlAcc.getLongValue(0);
							kvtRefHandler.addMapEntry(kvtField,
									Integer.valueOf(defKvtKey));
							kvtArr.add(defKvtKey, sqlAcc.getStringValue(1));
						}
					} catch (Exception exc2) {
						// ignore
					} finally {
						sqlAcc.endSelect();
					}
				}

				if (defKvtKey == 0) {
					throw exc;
				}
			}
		} else {
			defKvtKey = kvtKey;
		}

		return defKvtKey;
	}

	/**
	 * @return key of template project
	 */
	private int findCopyKey(StdImportCommon importCommon, CopyCatalogInfo copyCatalog) throws Exception {
		int katKey = 0;
		String copyStr = importCommon.getField(copyCatalog.templateProjectIdx);
		String errMsg = null;
		SQLAccess sqlAcc = getCursor();
		int errCode = 0;

		String identStr;
		if (copyCatalog.useImportKey) {
			identStr = "katinac";
		} else {
			identStr = "katbezc";
		}
		identStr += "='" + copyStr + "'";
		importCommon.logInfo("Find project to copy for " + identStr, getName());
		try {
			sqlAcc.compile(copyCatalog.katCopyBef);
			sqlAcc.bind(0, importCommon.getKtyKey());
			sqlAcc.bind(1, copyStr);

			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				if (katKey != 0) {
					katKey = 0;
					errMsg = "More than one project to copy found";
					errCode = 152;

					break;
				}

				katKey = sqlAcc.getLongValue(0);
			}

			if (katKey == 0 && errMsg == null) {
				errMsg = "No project to copy found";
				errCode = 151;
			}
		} catch (Exception e) {
			StdImportException importException = StdImportException.toImportException(e, getName());
			throw importException;

		} finally {
			sqlAcc.endSelect();
		}

		if (errMsg != null) {
			errMsg += " (";
			errMsg += identStr;
			errMsg += ")";

			throw new StdImportException(errCode, errMsg, getName());
		}

		return katKey;
	}

	/**
	 * Frees the name of a project about to be replaced by a copy. It renames the project in the
	 * database with the DEL_ prefix plus a numeric suffix until a unique name is written. katData
	 * itself is not changed, so callers still hold the original name.
	 */
	private void renameOld(KatData katData) throws Exception {
		int count = -1;
		SQLAccess sqlAcc = getCursor();
		String newBez = katData.getKatbezc();
		String newIna = katData.getKatinac();
		String suffix = "";
		int maxBezLen = KatData.getKatFieldLength(8);
		int maxInaLen = KatData.getKatFieldLength(22);

		KtyKeyObj ktyKeyObj = new KtyKeyObj(katData.getKatktykeyi());
		CatalogUtils catalogUtils = new CatalogUtils(sqlAcc);

		// First rename: "Proj" becomes "DEL_Proj", and a non-empty import key gets the prefix too.
		// count 1 means the first try has no suffix.
		if (!newBez.startsWith(delPrefix)) {
			newBez = delPrefix + newBez;

			if (newIna.length() != 0) {
				newIna = delPrefix + newIna;
			}

			count = 1;
		} else {
			// Already prefixed: "DEL_Proj_3" splits into the base "DEL_Proj" and count 3, so tries
			// go _3, _4 and on. A suffix of 0 or 1 is raised to 2. "DEL_Proj", whose text after
			// '_' is not a number, goes back to count 1.
			int found = newBez.lastIndexOf('_');

			if (found > 0 && found < newBez.length() - 1) {
				String numStr = newBez.substring(found + 1);

				try {
					count = convertInt(numStr);
				} catch (StdImportException e) {
				}
			}

			if (count >= 0) {
				newBez = newBez.substring(0, found);

				if (count < 2) {
					count = 2;
				}

				found = newIna.lastIndexOf('_');

				if (found > 0 && found < newIna.length() - 1) {
					newIna = newIna.substring(0, found);
				}
			} else {
				count = 1;
			}
		}

		// The pass with count 1 tries the name without suffix; every later pass appends "_" and
		// the count, which then rises by one per pass.
		for (;;) {
			if (count > 1) {
				suffix = "_" + count;
			}
			count++;

			// Cuts the base so that base plus suffix still fit the column, e.g. with room for 10
			// characters "DEL_Abcdefgh" and "_2" are written as "DEL_Abcd_2".
			if (newBez.length() + suffix.length() > maxBezLen) {
				newBez = newBez.substring(0, maxBezLen - suffix.length());
			}

			if (newIna.length() + suffix.length() >= maxInaLen) {
				newIna = newIna.substring(0, maxInaLen - suffix.length());
			}

			if (catalogUtils.isCatalogNameUnique(ktyKeyObj, newBez + suffix)) {
				try {
					sqlAcc.compile(updKatName);
					sqlAcc.bind(0, katData.getKatkeyi());
					sqlAcc.bind(1, newBez + suffix);

					if (newIna.length() > 0) {
						sqlAcc.bind(2, newIna + suffix);
					} else {
						sqlAcc.bind(2, newIna);
					}

					sqlAcc.execute();

					return;
				} catch (ComoException exc) {
					// A uniqueness violation from the update moves on to the next suffix; any
					// other database error is rethrown.
					if (exc.getErrorType() != null && exc.getErrorType() == ErrorType.DATABASE_UNIQUENESS_VIOLATION) {
						// get next name
					} else {
						throw exc;
					}
				}
			}
		}
	}

	/*
	 * Create structure with settings on the catalog copy.
	 */
	private CatalogCopySettings getCatalogCopySettings(SQLAccess sqlAcc, StdImportCommon importCommon, int templateKatKey, String projectName,
			boolean mapCatalogVariants) throws Exception {
		CatalogCopySettings copySettings = new CatalogCopySettings();
		int curKvtKey = 0;

		KatData katData = new KatData();
		katData.setKatkeyi(templateKatKey);

		if (!DataHandler.selRow(katData, sqlAcc)) {
			throw new StdImportException(151, "No project to copy found", getName());
		}

		katData.setKatspes((short) 0);
		katData.setKatflgi(katData.getKatflgi() & ~8);	/* reset temporary locking */
		fillDataSet(importCommon, katData, false, projectName);
		katData.setKatimpc(getDBImportKey());

		if (kvtIdx >= 0) {
			curKvtKey = getDefKvtKey(importCommon);
		}

		copySettings.sourceCatalog = katData;
		copySettings.variants = null;
		if (curKvtKey != 0) {
			copySettings.defaultVariant = new KvtKeyObj(curKvtKey);
		} else {
			copySettings.defaultVariant = null;
		}
		copySettings.assignedCatalogs = null;
		copySettings.assignedWorkgroups = null;
		copySettings.additionalLayoutVariants = null;
		copySettings.workingPlan = null;
		copySettings.resetDocumentStatus = false;
		copySettings.copyDocumentFiles = false;
		copySettings.copyOnlyDocStuff = false;
		copySettings.copyComponents = true;
		copySettings.copyMasterPageComponents = true;
		copySettings.copyArticles = true;
		copySettings.copyCatalogProperties = true;
		copySettings.elementFieldsToClear = null;
		copySettings.documentFieldsToClear = null;
		copySettings.pageFieldsToClear = null;
		copySettings.lfsURL = importCommon.getLfsURL();
		copySettings.lfsUser = importCommon.getLfsUser();
		copySettings.lfsPasswd = null;
		copySettings.elementWorkingPlan = null;
		copySettings.resetElementStatus = false;
		copySettings.targetCatalog = null;
		// mapCatalogVariants is true only for the deferred copy from endCatalog.
		if(mapCatalogVariants && ! copyCatalog.targetVariantTypesMap.isEmpty()){
			// Loads all kvtinac values of both sides with one query. If two rows share a kvtinac,
			// Collectors.toMap throws IllegalStateException.
			Set<KvtData> conditionalKvtDatas = new HashSet<>();
			for(Map.Entry<String, String> entry : copyCatalog.targetVariantTypesMap.entrySet()){
				KvtData conditionalKvtData = new KvtData();
				conditionalKvtData.setKvtinac(entry.getKey());
				conditionalKvtDatas.add(conditionalKvtData);

				conditionalKvtData = new KvtData();
				conditionalKvtData.setKvtinac(entry.getValue());
				conditionalKvtDatas.add(conditionalKvtData);
			}

			Map<String, Integer> kvtKeys = DataSetTools.getRows(sqlAcc, KvtData.class, new ArrayList<>(conditionalKvtDatas)).stream()
					.collect(Collectors.toMap(KvtData::getKvtinac, KvtData::getKvtkeyi));

			for(Map.Entry<String, String> entry : copyCatalog.targetVariantTypesMap.entrySet()){
				String targetVariantKey = entry.getKey();
				if(!kvtKeys.containsKey(targetVariantKey)){
					throw new ComoException("Invalid template project variant type kvtinac='" + targetVariantKey + "'",
							ErrorType.IMPORT_FAILED);
				}
				String templateVariantKey = entry.getValue();
				if(!kvtKeys.containsKey(templateVariantKey)){
					throw new ComoException("Invalid project variant type kvtinac='" + templateVariantKey + "'",
							ErrorType.IMPORT_FAILED);
				}
			}

			// Translates the kvtinac pairs into keys: template kvtkeyi to target kvtkeyi, and
			// target kvtkeyi to the variant name.
			copySettings.sourceVariantTypesMap = new ListMap();
			copyCatalog.targetVariantTypesMap.entrySet().forEach((entry) -> {
				String targetVariantKey = entry.getKey();
				String templateVariantKey = entry.getValue();

				copySettings.sourceVariantTypesMap.put(kvtKeys.get(templateVariantKey), kvtKeys.get(targetVariantKey));
			});

			if(! copyCatalog.targetVariantNameMap.isEmpty()){
				copySettings.variantNameMap = new HashMap<>();
				copyCatalog.targetVariantNameMap.entrySet().forEach((entry) -> {
					String targetVariantKey = entry.getKey();
					copySettings.variantNameMap.put(kvtKeys.get(targetVariantKey), entry.getValue());
				});
			}
		}

		return copySettings;
	}

	/**
	 * After a copy, erases the renamed old project when it has no pro rows with protyps 0. The
	 * count moves from renamed to removed, so report shows a replacement instead of a rename. If
	 * the count query fails, the old project is only kept renamed.
	 */
	private void deleteOldCatalog(SQLAccess sqlAcc, StdImportCommon importCommon, KatData oldKatData) throws ComoException {
		boolean delOld = false;
		String msg = "Old project renamed";

		try {
			sqlAcc.compile("SELECT count(*) FROM pro "
					+ " WHERE prokatkeyi = :1 AND protyps = 0");
			sqlAcc.bind(0, oldKatData.getKatkeyi());
			sqlAcc.execute();

			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) == 0) {
					delOld = true;
				}
			}
		} catch (Exception e) {
			// ignore
		} finally {
			sqlAcc.endSelect();
		}

		if (delOld) {
			KatKeyObj katKeyObj = oldKatData.createKeyObj();
			CatalogEraser eraser = new CatalogEraser(sqlAcc);

			eraser.erase(katKeyObj, importCommon.getLfsURL(), importCommon.getLfsUser(), importCommon.getLfsPasswd(), false);

			msg = "Old project removed";
			renameCount--;
			removeCount++;
		}

		importCommon.logMessage(msg + " (katkeyi=" + oldKatData.getKatkeyi() + ")", getName());
	}

	/**
	 * Puts back the original name and import key after a failed copy. A failure here is only
	 * logged, so the caller still throws the copy error.
	 */
	private void restoreProjectName(SQLAccess sqlAcc, StdImportCommon importCommon, KatData oldKatData) {
		try {
			sqlAcc.compile(updKatName);
			sqlAcc.bind(0, oldKatData.getKatkeyi());
			sqlAcc.bind(1, oldKatData.getKatbezc());
			sqlAcc.bind(2, oldKatData.getKatinac());

			sqlAcc.execute();
		} catch (Exception e2) {
			importCommon.logWarning(
					"Could not revert rename of original project after project copy error",
					getName(), false);
		}
	}

	/**
	 * Records that the current target variant type should come from the given template variant
	 * type. Repeating the same pair is accepted, and the variant name of the last record wins.
	 * Mapping one target to two different templates fails. Every error is logged and rethrown.
	 */
	private void orderCopyProject(StdImportCommon importCommon, String templateVariantTypeKey, String variantTypeKey, String variantName) throws ComoException{
		try{
			if(StringTools.isEmpty(templateVariantTypeKey)){
				throw new ComoException("Template variant type kvtinac is empty.", ErrorType.IMPORT_FAILED);
			}
			if(StringTools.isEmpty(variantTypeKey)){
				throw new ComoException("Target variant type kvtinac is empty.", ErrorType.IMPORT_FAILED);
			}

			String existingTemplateVariantTypeKey = copyCatalog.targetVariantTypesMap.get(variantTypeKey);
			if(existingTemplateVariantTypeKey != null){
				if(!existingTemplateVariantTypeKey.equals(templateVariantTypeKey)){
					throw new ComoException("Project variant type kvtinac='" + variantTypeKey +
							"' is mapped twice to different template variant types ('" + existingTemplateVariantTypeKey + "', '" + templateVariantTypeKey + "')",
							ErrorType.IMPORT_FAILED);
				}
			}

			copyCatalog.targetVariantTypesMap.put(variantTypeKey, templateVariantTypeKey);
			copyCatalog.targetVariantNameMap.put(variantTypeKey, variantName);
		}catch(ComoException e){
			importCommon.logError(e.getMessage(), getName(), true);
			throw e;
		}
	}

	/**
	 * Copies a template into the current project slot. An existing project that isLocked reports
	 * is returned unchanged as a clone, and handleRecord then skips it. Otherwise the old project
	 * is renamed first so the copy can take its name.
	 */
	private KatData doCopyProject(StdImportCommon importCommon, boolean mapCatalogVariants) throws Exception{
		SQLAccess sqlAcc = getCursor();
		KatData oldKatData = null;

		try{
			String oldBez = null;

			if (importCommon.getKatKey() != 0) {
				oldKatData = (KatData)DataSetTools.getRow(sqlAcc, new KatKeyObj(importCommon.getKatKey()));

				if(oldKatData != null){
					if (isLocked(oldKatData.getKatspes())) {
						return oldKatData.clone();
					}

					oldBez = oldKatData.getKatbezc();
					renameOld(oldKatData);
				}
			}

			// VER2 is used only when variant types are mapped.
			CatalogCopier.Version version =  mapCatalogVariants? CatalogCopier.Version.VER2 : CatalogCopier.Version.VER1;

			int templateKatKey = findCopyKey(importCommon, copyCatalog);
			CatalogCopySettings copySettings = getCatalogCopySettings(sqlAcc, importCommon, templateKatKey, oldBez, mapCatalogVariants);
			CatalogCopier catalogCopier = new CatalogCopier(sqlAcc, null, Locale.getDefault(), version);
			KatData katData = catalogCopier.copy(copySettings);
			copyCount++;

			// renameCount must rise before deleteOldCatalog, because a removal lowers it again.
			if (oldKatData != null) {
				renameCount++;
			}

			importCommon.setKatKey(katData.getKatkeyi(), false);
			importCommon.logMessage("Project copied (katkeyi="+
					katData.getKatkeyi() + ")", getName());

			// The copy kept a different default variant type than the one the import asked for;
			// this is only logged.
			if(copySettings.defaultVariant != null && copySettings.defaultVariant.getKvtkeyi() != importCommon.getKavKvt(katData.getKatkavkeyi())){
				importCommon.logWarning(
						"Copy project could not set default variant to given variant type",
						getName(), true);
			}

			if (oldKatData != null) {
				deleteOldCatalog(sqlAcc, importCommon, oldKatData);
			}
			return katData;
		}catch(Exception e){
			//error handling
			if(oldKatData != null){
				restoreProjectName(sqlAcc, importCommon, oldKatData);
			}
			importCommon.setKatKey(0, false);

			throw StdImportException.toImportException(e, getName());
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#getCategory()
	 */
	@Override
	public UnkCategoryEnum getCategory() {
		return UnkCategoryEnum.UNKKTG_CATALOG;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#getName()
	 */
	@Override
	public String getName() {
		return "KatRowHandler";
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#init(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	@Override
	public void init(StdImportCommon importCommon) throws ComoException {
		SQLAccess sqlAcc = getCursor();
		StdImport2Config importConfig = importCommon.getImportConfig();

		importCommon.logInfo("Initialize", getName());
		otherCategories = false;
		spesIdx = -1;
		kvtIdx = -1;
		kvtCrea = false;
		copyUpd = false;
		keyChange = false;
		foreignKeyChange = false;
		startFlag = true;
		changeCount = 0;
		insertCount = 0;
		updateCount = 0;
		copyCount = 0;
		renameCount = 0;
		removeCount = 0;
		kvtKey = 0;
		cltKey = 0;
		defVgbKey = 0;
		vgbCltKey = 0;
		kvtIdent = null;
		saiRefHandler = null;
		cluRefHandler = null;
		kvtRefHandler = null;
		copyCatalog = null;

		initCategory(importCommon,
						getCategory(),
						UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);

		useLocked = importConfig.getScopeSettings().isUpdateDoneCatalogs();
		// skip projects with temporary lock
		skipLocked = ((importConfig.getImportFlags()
				& 0x10000) != 0);
		// allow import into done projects
		allowDone = ((importConfig.getImportFlags()
				& 0x4000000) != 0);

		ImpForeignKey foreignKey = importConfig
				.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_VGBKEY);

		if (importConfig.getFieldCategories().length > 1) {
			otherCategories = true;
		}

		if (importConfig.isSingleKat()) {
			int katSpes = 0, katFlag = 0;
			katSelBef = null;

			importCommon.setKatKey(importConfig.getDefKatKey(), false);

			if (importCommon.getKatBez() == null) {
				throw new ComoException(
						"Catalog key of import configuration not found ("
								+ importConfig.getDefKatKey() + ")",
						ErrorType.IMPORT_CONFIGINVALID);
			}

			sqlAcc.compile("SELECT katspes, katflgi"
					+ " FROM kat WHERE katkeyi = :1");
			sqlAcc.bind(0, importConfig.getDefKatKey());
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				katSpes = sqlAcc.getLongValue(0);
				katFlag = sqlAcc.getLongValue(1);
			}

			if (isLocked(katSpes)) {
				throw new ComoException(
						"Default project of import configuration is locked ("
								+ importConfig.getDefKatKey() + ")",
						ErrorType.IMPORT_CONFIGINVALID);
			} else if (isImportLocked(katFlag)) {
				importCommon.setKatKey(0, false);
				importCommon.logWarning("Skip default project with import lock",
						getName(), false);
				importCommon.skipCatalog();

				return;
			} else if (skipLocked && isSoftLocked(katFlag)) {
				importCommon.setKatKey(0, false);
				importCommon.logWarning("Skip default project with temporary lock",
						getName(), false);
				importCommon.skipCatalog();

				return;
			} else if (importConfig.needVgbkey() && foreignKey.getFieldIdx() < 0 && foreignKey.getDefKey() == 0
					&& importCommon.getVgbKey() <= 0) {
				throw new ComoException(
						"Standard project has no default template",
						ErrorType.IMPORT_CONFIGINVALID);
			}
		} else {
			clearKeyContent();
			defVgbKey = foreignKey.getDefKey();

			if (importCommon.useCluster() && defVgbKey != 0) {
				sqlAcc.compile("SELECT vgbcltkeyi FROM vgb WHERE vgbkeyi = :1");
				sqlAcc.bind(0, defVgbKey);

				try {
					sqlAcc.execute();

					if (sqlAcc.fetch()) {
						vgbCltKey = sqlAcc.getLongValue(0);
					} else {
						defVgbKey = 0;
					}
				} finally {
					sqlAcc.endSelect();
				}
			}

			//copy project
			if (mayChange()) {
				ImportFieldDef fieldDef = findFieldDef("COPY");

				if (fieldDef != null) {
					int templateProjectIdx = fieldDef.getFieldIndex();

					if (fieldDef.getUpdateFlag()) {
						copyUpd = true;
					}

					// identify template project by import key instead of name
					boolean useInac = ((importConfig.getImportFlags()
							& 0x100000) != 0);
					String katCopyBef = "SELECT katkeyi, katbezc FROM kat"
							+ " WHERE katktykeyi = :1 AND ";

					katCopyBef +=   (useInac ? "katinac"
							: "katbezc");
					katCopyBef += " = :2";

					ImportCategoryDef variantTypeCategoryDef = importCommon.getImportConfig().getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);
					ImportFieldDef templateVariantTypeFieldDef = variantTypeCategoryDef != null ? variantTypeCategoryDef.findField("COPY") : null;
					int templateVariantTypeIdx = templateVariantTypeFieldDef != null ? templateVariantTypeFieldDef.getFieldIndex() : -1;
					ImportFieldDef variantTypeFieldDef = variantTypeCategoryDef != null ? variantTypeCategoryDef.findField(KvtData.getKvtFieldName(12)) : null;
					int variantTypeIdx = variantTypeFieldDef != null ? variantTypeFieldDef.getFieldIndex() : -1;

					ImportCategoryDef variantCategoryDef = importCommon.getImportConfig().getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANT);
					ImportFieldDef variantNameFieldDef = variantCategoryDef != null ? variantCategoryDef.findField(KavData.getKavFieldName(6)) : null;
					int variantNameIdx = variantNameFieldDef != null ? variantNameFieldDef.getFieldIndex() : -1;

					copyCatalog = new CopyCatalogInfo(templateProjectIdx, templateVariantTypeIdx, variantTypeIdx, variantNameIdx, useInac, katCopyBef);
				}
			}

			if (mayInsert()) {
				foreignKey = importConfig
						.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_KATKAVKEY);

				if(foreignKey == null){
					throw new ComoException(
							"No variant type key for default variant of new projects defined",
							ErrorType.IMPORT_CONFIGINVALID);
				}

				kvtIdx = foreignKey.getFieldIdx();
				kvtKey = foreignKey.getDefKey();

				if (kvtKey != 0) {
					cltKey = importCommon.getKvtClu(kvtKey);
				}

				if (kvtIdx >= 0) {
					ImportCategoryDef categoryDef = importConfig
							.getCategoryDef(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE);

					if (categoryDef != null && categoryDef.mayInsert()) {
						kvtCrea = true;
					}

					kvtIdent = foreignKey.getDBField();
					importCommon.logInfo("Use " + kvtIdent
							+ " for default variant type identification",
							getName());
					kvtRefHandler = new ImpReferenceHandler();
					kvtRefHandler.setParams(foreignKey.getFieldIdx(),
							"default variant type (kvt)", false);
				}

				try {
					String cmd = "SELECT kvtkeyi, kvtbezc";

					if (kvtIdent != null) {
						cmd += ", " + kvtIdent;
					}

					cmd += " FROM kvt WHERE kvtktykeyi = :1";
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, importCommon.getKtyKey());
					sqlAcc.execute();

					while (sqlAcc.fetch()) {
						int key = sqlAcc.getLongValue(0);
						String str = sqlAcc.getStringValue(1);
						kvtArr.add(key, str);

						if (kvtRefHandler != null) {
							str = sqlAcc.getStringValue(2);
							kvtRefHandler.addMapEntry(str, Integer.valueOf(key));
						}
					}
				} finally {
					sqlAcc.endSelect();
				}
			}

			if (mayUpdate() || mayInsert()) {
				ImportFieldDef fieldDef = findFieldDef("katspes");

				if (fieldDef != null && fieldDef.getUpdateFlag()) {
					spesIdx = fieldDef.getFieldIndex();
				}
			}

			int bIdx = 2;

			katSelBef = "SELECT katkeyi, katspes, katflgi, katvgbkeyi"
					+ " FROM kat WHERE katktykeyi = :1";

			for (int idx = 0; idx < getFieldCount(); idx++) {
				ImportFieldDef fieldDef = getFieldDef(idx);

				if (fieldDef.getKeyFlag()) {
					katSelBef += " AND " + fieldDef.getFieldName() + " = :"
							+ bIdx;
					bIdx++;
				}
			}

			foreignKey = importConfig
					.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_SAIKEY);

			if (foreignKey != null) {
				saiRefHandler = new ImpReferenceHandler();
				saiRefHandler.setParams(foreignKey.getFieldIdx(),
						"season (sai)", true);
				sqlAcc.compile("SELECT saibezc, saikeyi FROM sai WHERE saiktykeyi = :1");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				saiRefHandler.fetchMap(sqlAcc);
			}

			foreignKey = importConfig
					.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_CLTKEY);

			if (foreignKey != null) {
				cluRefHandler = new ImpReferenceHandler();
				cluRefHandler.setParams(foreignKey.getFieldIdx(),
						"cluster (clt)", false);
				sqlAcc.compile("SELECT cltbezc, cltkeyi FROM clt WHERE cltktykeyi = :1");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				cluRefHandler.fetchMap(sqlAcc);
			}

			if (mayInsert() && importCommon.useCluster()
					&& cluRefHandler == null && cltKey == 0) {
				throw new ComoException(
						"No default cluster key available for new projects",
						ErrorType.IMPORT_CONFIGINVALID);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#report(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	@Override
	public void report(StdImportCommon importCommon) {
		String message = null;

		importCommon.addInsert(insertCount + copyCount);
		importCommon.addUpdate(updateCount);

		if (changeCount > 1) {
			boolean didMsg = false;

			if (insertCount > 0 || updateCount > 0 || copyCount > 0) {
				message = "Catalogs: ";

				if (insertCount > 0) {
					message += (insertCount + " inserted");
					didMsg = true;
				}

				if (updateCount > 0) {
					if (didMsg) {
						message += ", ";
					}

					message += (updateCount + " updated");
					didMsg = true;
				}

				if (copyCount > 0) {
					if (didMsg) {
						message += ", ";
					}

					message += (copyCount + " copied");

					if (renameCount > 0) {
						message += (" with " + renameCount + " renames of old");
					}

					if (removeCount > 0) {
						if (renameCount > 0) {
							message += " and";
						}

						message += (" with " + removeCount + " replacements");
					}
				}
			}
		} else {
			if (insertCount > 0 || updateCount > 0 || copyCount > 0) {
				message = "Catalog ";

				if (insertCount > 0) {
					message += "inserted";
				}

				if (updateCount > 0) {
					message += "updated";
				}

				if (copyCount > 0) {
					message += "copied";

					if (renameCount > 0) {
						message += (" with rename of old");
					}

					if (removeCount > 0) {
						message += " with replacement";
					}
				}
			}
		}

		if (message != null) {
			importCommon.logMessage(message, getName());
		}

		changeCount = 0;
		insertCount = 0;
		updateCount = 0;
		copyCount = 0;
		renameCount = 0;
		removeCount = 0;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#startCatalog(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	@Override
	public void startCatalog(StdImportCommon importCommon) {
	}

	/**
	 * True only while orderCopyProject has recorded mappings that endCatalog has not yet used.
	 */
	public boolean mayCopyCatalog(){
		return copyCatalog != null && ! copyCatalog.targetVariantTypesMap.isEmpty();
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#endCatalog(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	@Override
	public void endCatalog(StdImportCommon importCommon) throws Exception{
		if(copyCatalog != null && ! copyCatalog.targetVariantTypesMap.isEmpty()){
			try {
				doCopyProject(importCommon, true);
			} finally {
				copyCatalog.targetVariantTypesMap.clear();
				copyCatalog.targetVariantNameMap.clear();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#handleKey(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	@Override
	public void handleKey(StdImportCommon importCommon) throws Exception {
		StdImportException importException = null;
		boolean katNew = false;

		if (keyChange) {
			startFlag = false;
			changeCount++;

			if (checkEmptyKey()) {
				importException = new StdImportException(150, null, getName());
			}

			// katSelBef is null in single-project mode, where init already set the project key.
			if (importException == null && katSelBef != null) {
				SQLAccess sqlAcc = getCursor();
				int katSpes = 0, katFlag = 0;
				int katKey = 0, vgbKey = 0;
				int katCount = 0;

				try {
					sqlAcc.compile(katSelBef);
					sqlAcc.bind(0, importCommon.getKtyKey());

					for (int idx = 0; idx < getKeyCount(); idx++) {
						sqlAcc.bind(idx + 1, getKeyField(idx));
					}

					sqlAcc.execute();

					// The last row wins, but katCount keeps track of duplicates.
					while (sqlAcc.fetch()) {
						katKey = sqlAcc.getLongValue(0);
						katSpes = sqlAcc.getLongValue(1);
						katFlag = sqlAcc.getLongValue(2);
						vgbKey = sqlAcc.getLongValue(3);
						katCount++;
					}

					if (katCount > 1) {
						importException = new StdImportException(152 /* too many projects found */, getKeyString(), getName());
						katKey = 0;
					} else if (katCount == 0) {
						if (!mayInsert()) {
							importException = new StdImportException(151 /* nonexistent project */, getKeyString(), getName());
						} else {
							katNew = true;
						}

					} else {
						// Skipping sets the key to 0 without the new flag, so handleRecord does
						// nothing for this project.
						if (isImportLocked(katFlag)) {
							if (otherCategories) {
								importCommon.logWarning(
										"Skip project with import lock",
										getName(), false);
							}

							importCommon.skipCatalog();
							katKey = 0;
						} else if (skipLocked && isSoftLocked(katFlag)) {
							if (otherCategories) {
								importCommon.logWarning(
										"Skip project with temporary lock",
										getName(), false);
							}

							importCommon.skipCatalog();
							katKey = 0;
						}

						// A locked state is acceptable only when the import may update and carries
						// a state column, since the row may unlock the project.
						if (!mayUpdate() || spesIdx < 0) {
							if (isLocked(katSpes)) {
								if (otherCategories) {
									importException = new StdImportException(
											201, "katkeyi = " + katKey, getName());
								}

								importCommon.skipCatalog();
								katKey = 0;
							}
						}
					}
				} catch (ComoException e) {
					importCommon.skipCatalog();
					importCommon.setKatKey(0, katNew);
					importException = StdImportException.toImportException(e, getName());
				} finally {
					// Runs after the catch as well and stores katKey again. When importException
					// is set, the code below clears the key once more.
					importCommon.setVgbKey(vgbKey);
					importCommon.setKatKey(katKey, katNew);
				}
			}
		} else if (startFlag) {
			importException = new StdImportException(150, null, getName());
		}

		if (importException != null) {
			importCommon.skipCatalog();
			importCommon.setKatKey(0, katNew);

			throw importException;
		}
	}

	/**
	 * Creates a new project without copying a template.
	 */
	private KatData doCreateProject(StdImportCommon importCommon) throws Exception{
		SQLAccess sqlAcc = getCursor();
		int katKey = 0;
		boolean katNew = true;

		KatData katData = new KatData();
		String impKey = getDBImportKey();
		int curKvtKey = getDefKvtKey(importCommon);
		fillDataSet(importCommon, katData, false, null);

		KavData kavData = new KavData();
		PavData pavData = new PavData();

		try {
			sqlAcc.beginWork ();

			DataHandler.newKey(kavData, sqlAcc);
			DataHandler.newKey(pavData, sqlAcc);
			katData.setKatkavkeyi(kavData.getKavkeyi());
			katData.setKatpavkeyi(pavData.getPavkeyi());
			katData.setKatimpc(impKey);
			DataHandler.insRow(katData, sqlAcc, true);
			pavData.setPavkatkeyi(katData.getKatkeyi());
			pavData.setPavbezc("Standard");
			pavData.setPavimpc(impKey);
			DataHandler.insRow(pavData, sqlAcc, false);

			kavData.setKavkatkeyi(katData.getKatkeyi());
			kavData.setKavkvtkeyi(curKvtKey);
			kavData.setKavbezc(kvtArr.getName(kvtArr.findKey(curKvtKey)));
			kavData.setKavimpc(impKey);
			DataHandler.insRow(kavData, sqlAcc, false);

			StampTools stampTool = new StampTools(getCursor());
			stampTool.setStamp(StampTools.STAMP_TYPES);

			sqlAcc.commit ();
			insertCount++;
			katKey = katData.getKatkeyi();
		} catch (ComoException e) {
			sqlAcc.rollBack();
			katNew = false;
			StdImportException importException = StdImportException.toImportException(e, getName());
			throw importException;
		} finally {
			// Stores the new key with the new flag on success, or key 0 without it after a
			// rollback.
			importCommon.setKatKey(katKey, katNew);
		}

		return katData;
	}

	/**
	 * Reloads the current project, applies the imported state and fields to a clone, and writes it
	 * only when a field differs. When the row is gone it clears the key, logs error 202 and
	 * returns null.
	 */
	private KatData doUpdateProject(StdImportCommon importCommon) throws Exception{
		SQLAccess sqlAcc = getCursor();
		try {
			KatData oldKatData = new KatData();
			oldKatData.setKatkeyi(importCommon.getKatKey());

			if (DataHandler.selRow(oldKatData, sqlAcc)) {
				short oldSpes = oldKatData.getKatspes();
				short spes = oldSpes;
				KatData katData = oldKatData.clone();

				if (spesIdx >= 0) {
					spes = (short)getKatSpes(importCommon, spesIdx);
					if (oldSpes != spes) {
						katData.setKatspes (spes);
					}
				}

				// Fields are skipped only when both the old and the new state are locked. For
				// example, changing a closed project to in work still applies the fields.
				if (!isLocked(spes) || !isLocked(oldSpes)) {
					fillDataSet(importCommon, katData, true, null);
				}

				IntArray diffArr = getDataSetDifference(katData, oldKatData, (IntArray)null);

				if (diffArr.size() > 0) {
					katData.setKatimpc(getDBImportKey());
					DataHandler.updRow(katData, sqlAcc);
					updateCount++;
				}

				return katData;
			} else {
				importCommon.setKatKey(0, false);
				importCommon.logError(202, "katkeyi = " + oldKatData.getKatkeyi(),
						getName(), true);
				return null;
			}
		} catch (ComoException e) {
			importCommon.setKatKey(0, false);
			throw StdImportException.toImportException(e, getName());
		}

	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#handleRecord(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception{
		boolean handleRow = false;

		if (keyChange || foreignKeyChange) {
			if (importCommon.getKatKey() == 0) {
				if (importCommon.isKatNew()) {
					handleRow = mayInsert();
				}
			} else {
				handleRow = mayUpdate();
			}

			keyChange = false;
			foreignKeyChange = false;
		}

		if (handleRow) {
			boolean doCopy = false;

			if (copyCatalog != null
					&& copyCatalog.templateProjectIdx >= 0 && (importCommon.getKatKey() == 0 || copyUpd)) {
				String templateProjectKey = importCommon.getField(copyCatalog.templateProjectIdx);
				doCopy = (!StringTools.isEmpty(templateProjectKey));
			}

			boolean katNew = true;
			KatData katData = null;

			if (doCopy) {

				String templateVariantTypeKey = copyCatalog.templateVariantTypeIdx != -1 ? importCommon.getField(copyCatalog.templateVariantTypeIdx) : null;
				String variantTypeKey = copyCatalog.variantTypeIdx != -1 ? importCommon.getField(copyCatalog.variantTypeIdx) : null;
				String variantName = copyCatalog.variantNameIdx != -1 ? importCommon.getField(copyCatalog.variantNameIdx) : null;

				// Without variant types the copy runs now. With them the record only adds a
				// mapping, and endCatalog copies later.
				if (StringTools.isEmpty(templateVariantTypeKey) && StringTools.isEmpty(variantTypeKey)) {
					katData = doCopyProject(importCommon, false);
				} else {
					orderCopyProject(importCommon, templateVariantTypeKey, variantTypeKey, variantName);
					katNew = false;
				}
			} else if (importCommon.getKatKey() == 0) {
				katData = doCreateProject(importCommon);
			} else {
				katNew = false;
				katData = doUpdateProject(importCommon);

			}

			// katData is null after a deferred copy or a missing row. Otherwise a project that is
			// still locked after the change is skipped and its key cleared.
			if (katData != null) {
				if (isLocked(katData.getKatspes())) {
					if (otherCategories) {
						importCommon.logWarning("Skip locked project", getName(),
								false);
					}

					importCommon.setKatKey(0, katNew);
					importCommon.skipCatalog();
				} else if (isImportLocked(katData.getKatflgi())) {
					if (otherCategories) {
						importCommon.logWarning("Skip project with import lock",
								getName(), false);
					}

					importCommon.setKatKey(0, katNew);
					importCommon.skipCatalog();
				} else if (skipLocked && isSoftLocked(katData.getKatflgi())) {
					if (otherCategories) {
						importCommon.logWarning("Skip project with temporary lock",
								getName(), false);
					}

					importCommon.setKatKey(0, katNew);
					importCommon.skipCatalog();
				}
			}
		}
	}

	/**
	 * The result is kept for handleKey and handleRecord.
	 */
	public boolean isCatalogChange(StdImportCommon importCommon)
			throws StdImportException {
		keyChange = isKeyChange(importCommon);
		return keyChange;
	}

	public boolean isCatalogVariantTypeChange(StdImportCommon importCommon) throws StdImportException {
		foreignKeyChange = isForeignKeyChange(importCommon);
		return foreignKeyChange;
	}

	/**
	 * Creates a PflRowHandler on this handler's cursor with the catalog category.
	 */
	PflRowHandler newPflRowHandler() throws StdImportException {
		return new PflRowHandler(getCursor(), getCategory());
	}
}
