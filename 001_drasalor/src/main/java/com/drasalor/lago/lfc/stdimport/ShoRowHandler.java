/*
 * Imports rows into the sho table for one catalog at a time, matching each row to an existing shop
 * through its import key and inserting, updating or erasing one row per shop variant. The caller
 * drives it in a fixed order: init once, then startCatalog, handleKey and handleRecord for each
 * input row, endCatalog, and report. handleKey ends the previous key with shoEnd and looks up
 * shoKey; the next handleRecord loads that shop's rows with shoStart and writes the data. Rows
 * whose shoshokeyi reference or master variant is not yet known wait in savedShopList or
 * missMasterList until endCatalog. Three ImpKeyStorage sets record shop/variant pairs written,
 * erased and preexisting, and they decide master checks and the deletion of missing shops.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.shops.ShopDescription;
import com.drasalor.lago.lfc.shops.ShopForwardScope;
import com.drasalor.lago.lfc.shops.ShopScope;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.util.ArrayList;
import java.util.List;

/* External maintained shops need special treatment:
 * - during import shoshokeyi must be treated as own foreign key 
 * - shovarkeyi may be 0 if master shop is global and applies to all variants
 *   and therefore unique key for master shop must consist of it's import key AND shovarkeyi
 * - records with references to other shops (shoshokeyi) must also be
 *   deferred until all records have been loaded since import key of 
 *   master shop may be defined later
 * Those additional import keys must not be handled by ImpKeyHandler
 * since they must be remembered during import only.
 */

public class ShoRowHandler extends ImpRowHandler {
	
	private static final String shoSel = "SELECT /*+ INDEX(sho pk_sho) */ %I FROM sho WHERE shokeyi = :1";
	
	/**
	 * Both statements bind :1 to shokeyi and :2 to the variant key, so only that one variant of
	 * the shop loses its psz and sho rows; psz comes first.
	 */
	private static final SqlBatch.Cmd [] removeShopVar = {
		new SqlBatch.Cmd("DELETE FROM psz WHERE pszshokeyi = :1 AND pszkavkeyi = :2", "psz"),
		new SqlBatch.Cmd("DELETE FROM sho WHERE shokeyi = :1 AND shovarkeyi = :2", "sho")
	};
	
	/**
	 * Used by eraseShop when the variant key is 0 and removes the shop's psz and sho rows for
	 * every variant.
	 */
	private static final SqlBatch.Cmd [] removeShopGlob = {
		new SqlBatch.Cmd("DELETE FROM psz WHERE pszshokeyi = :1", "psz"),
		new SqlBatch.Cmd("DELETE FROM sho WHERE shokeyi = :1", "sho")
	};
	
	/**
	 * Set when the import key cannot be used; while true, handleRecord drops every record until
	 * handleKey clears it on the next key change.
	 */
	private boolean keyError = false;
	/**
	 * When true, findKey skips the lookup and returns 0.
	 */
	private boolean allNew = false;
	/**
	 * The counters add up across the calls for a catalog; report passes them to importCommon and
	 * sets them back to zero.
	 */
	private int insertCount = 0;
	private int updateCount = 0;
	private int deleteCount = 0;
	private int noUpdCount = 0;
	private int scopeCount = 0;

	/**
	 * Field indices that are compared for updates and handed to shopScope; built in init from the
	 * row fields plus three fixed indices, less the reverse fields that have a usable scope.
	 */
	private IntArray useFieldArr = new IntArray();
	private IntArray ignoreFields = new IntArray();
	/**
	 * Created in init only when mayChange() holds; handleRecord and shoEnd use it only on paths
	 * that need that permission.
	 */
	private ShopForwardScope shopScope = null;

	/**
	 * Raised by handleKey on a new key and cleared by the first handleRecord, which then runs
	 * shoStart.
	 */
	private boolean shoChange = false;
	/**
	 * True when the current shop is stored as one row with shovarkeyi 0; handleRecord then maps
	 * every variant to 0, so only the first record of the key is written.
	 */
	private boolean isGlobal = false;
	/**
	 * shokeyi of the current import key; 0 until findKey finds it or the first insert for the key
	 * sets it.
	 */
	private int shoKey = 0;
	/**
	 * Stays -1 when no shoshokeyi field is configured, which turns off master lookups and
	 * preloading of shoOldStore.
	 */
	private int shoShoKeyIdx = -1;		// Index of field shoshokeyi
	private String keyFldName = null;		// First key field of master shop
	/**
	 * Variant keys already handled for the current key; a later record for a listed variant is
	 * ignored, and shoEnd compares the list with the catalog's variants.
	 */
	private IntArray kavDone = new IntArray();
	/**
	 * Set when an update of a non-global row changed a catalog-scope field, so shoEnd must push
	 * shoGlobal to the remaining variants.
	 */
	private boolean globUpd = false;
	/**
	 * Set by any record or key error in the catalog; endCatalog then skips the deletion of missing
	 * shops.
	 */
	private boolean errorFlag = false;

	/**
	 * Maps import keys to shokeyi; filled from the database in startCatalog and extended after
	 * each insert so later references can resolve.
	 */
	private ImpKeyHandler shoKeyHdl = new ImpKeyHandler();
	/**
	 * Shop/variant pairs inserted or updated in this catalog; serves as the set of valid masters
	 * and as the keep-list for deleting missing shops.
	 */
	private ImpKeyStorage shoKeyStore = new ImpKeyStorage();
	/**
	 * Pairs erased by eraseShop, so a master removed during the run is not taken as existing.
	 */
	private ImpKeyStorage shoDelStore = new ImpKeyStorage();
	/**
	 * Pairs that existed before the import; loaded only when shoshokeyi is configured and inserts
	 * are allowed.
	 */
	private ImpKeyStorage shoOldStore = new ImpKeyStorage();
	private String selImpKey = null;
	private String selSho = null;

	/**
	 * Data set of the first record of the current key; new variants are copied from it and
	 * catalog-scope fields of later records must equal it.
	 */
	private ShoData shoGlobal = new ShoData();
	/**
	 * Rows of the current shop loaded by shoStart; cleared only by shoEnd, so shoEnd must run
	 * before the next shoStart.
	 */
	private List<ShoData> shoList = new ArrayList<ShoData>();
	
	/**
	 * Pending group for the current key; once set, later rows of the key are added to it and not
	 * written in handleRecord.
	 */
	private SavedNewShop currSavedShop = null;
	private List<SavedNewShop> savedShopList = new ArrayList<SavedNewShop>();
	private List<MissMasterShop> missMasterList = new ArrayList<MissMasterShop>();
	
	/**
	 * Holds new rows of one import key whose master shop's import key was unknown when they were
	 * read; impKey is the master's import key, and logLines[i] belongs to shoArr[i].
	 */
	private static class SavedNewShop {
		
		private final String impKey;
		private final List<String> logLines;
		private final List<ShoData> shoArr;
		
		private SavedNewShop(String impKeyParam, ShoData shoData, String logLineParam) {
			impKey = impKeyParam;
			logLines = new ArrayList<String>();
			logLines.add(logLineParam);
			shoArr = new ArrayList<ShoData>();
			shoArr.add(shoData);
		}
		
		private void addSho(ShoData shoData, String logLineParam) {
			shoArr.add(shoData);
			logLines.add(logLineParam);
		}
	}
	
	/**
	 * One new variant row whose master shop is known by key but has no row for this variant yet,
	 * with the log line and error text used if it never resolves.
	 */
	private static class MissMasterShop {
		
		private final ShoData shoData;
		private final String logLine;
		private final String errParam;
		
		private MissMasterShop(ShoData shoDataParam, String logLineParam, String errParamParam) {
			shoData = shoDataParam;
			logLine = logLineParam;
			errParam = errParamParam;
		}
	}

	
	ShoRowHandler(SQLAccess sqlAcc) {
		super(sqlAcc);
	}
	
	/**
	 * Returns "" when the shoshokeyi field is empty, else the import key built from that single
	 * value; expects shoShoKeyIdx to be set, which holds on every path that reaches it.
	 */
	private String getShoShoImpKey(StdImportCommon importCommon) {
		
		String shoShoStr;
		
		shoShoStr = importCommon.getField(shoShoKeyIdx);
		if (shoShoStr.length() > 0) {
			String [] impKeyFld = new String[1];
			impKeyFld[0] = importCommon.getField(shoShoKeyIdx);
			return ImpKeyHandler.getImportKey(impKeyFld);
		} else {
			return shoShoStr;
		}
	}
	
	/**
	 * Returns the first loaded row whose variant equals kavKey or whose shogfgs is non-zero, so a
	 * row with shogfgs set matches any variant; null if none matches.
	 */
	private ShoData findData(int kavKey) {
		
		ShoData shoData = null;
		
		for (int idx = 0; idx < shoList.size(); idx++) {
			shoData = shoList.get(idx);
			if (shoData.getShovarkeyi() == kavKey  ||  shoData.getShogfgs() != 0) {
				return shoData;
			}
		}
		return null;
	}

	
	/**
	 * Copies the configured fields of the current input row into shoData and returns true only
	 * when the shoshokeyi import key is given but no shop is known for it yet.
	 */
	private boolean fillDataSet(StdImportCommon importCommon, ShoData shoData, BloData bloData, boolean update) throws StdImportException {
		
		boolean noParent = false;
		boolean noReverse = false; 	
		ImportFieldDef fieldDef;
		String fieldStr;
		
		// A new row gets the current shop key, the catalog key and the master catalog type;
		// reverse-flagged fields are skipped when rows for this shop already exist, so those
		// stored values stay.
		if (!update) {
			shoData.setShokeyi(shoKey);
			shoData.setShomaskeyi(importCommon.getKatKey());
			shoData.setShomtys(ShomtysEnum.MASTER_CATALOG.value);
			noReverse = shoList.size() > 0;
		}
		shoData.setShoimpc(getDBImportKey());
		for (int idx = 0; idx < getFieldCount(); idx++) {
			fieldDef = getFieldDef(idx);
			// On update, fields without the update flag keep the values copied from the old row.
			if (update && !fieldDef.getUpdateFlag()) {
				continue;
			}
			if (noReverse  &&  fieldDef.getReverseFlag()) {
				continue;
			}
			if (fieldDef.isForeignKey()) {
				if (fieldDef.getRowIndex() == 2) {
						// If master shop already exists shoshokeyi on variant need not to be resolved
					if (currSavedShop == null  &&  shoData.getShokeyi() == 0) {
						String impKey = getShoShoImpKey(importCommon);
						if (impKey.length() > 0) {
							int shoShoKey = shoKeyHdl.findKey(impKey);
							if (shoShoKey != 0) {
								// One import key that maps to several shops cannot give a unique
								// master, so the key is marked bad and error 152 is raised.
								if (shoKeyHdl.isMultiImp(impKey)) {
									keyError = true;
									throw new StdImportException(152, keyFldName + "=" + importCommon.getField(shoShoKeyIdx), getName() + " (shoshokeyi)");
								} else {
									shoData.setShoshokeyi(shoShoKey);
								}
							} else {
								noParent = true;
							}
						}
					}
				}
			} else {
				if (fieldDef.getRowIndex() >= 0) {
					setRowField(importCommon, fieldDef, null, shoData, update);
				} else if ("SHODESC".equals(fieldDef.getFieldName())) {
					fieldStr = importCommon.getField(fieldDef.getFieldIndex());
					ShopDescription.write(bloData, fieldStr != null ? fieldStr : "");
				}
			}
		}
		// New rows take the record's variant unless shogfgs is non-zero, in which case the variant
		// from the copied reference row is kept.
		if (!update) {
			if (shoData.getShogfgs() == 0) {
				shoData.setShovarkeyi(importCommon.getKavKey());
			}
		}
		return noParent;
	}
	
	/**
	 * Returns 0 when handling is not allowed, allNew is set, or the import key is unknown; throws
	 * 152 when the key matches more than one shop.
	 */
	private int findKey(StdImportCommon importCommon) throws StdImportException {
	
		String impKey;
		int key = 0;
	
		if (mayHandle()) {
			if (!allNew) {
				impKey = getImportKey();
				key = shoKeyHdl.findKey(impKey);
				if (key != 0) {
					if (shoKeyHdl.isMultiImp(impKey)) {
						keyError = true;
						throw new StdImportException(152, getKeyString(), getName());
					}
				}
			}
		}
		return key;
	}
	
	/**
	 * Deletes one shop variant and, recursively, the shops whose shoshokeyi points to it, and
	 * returns the number of erased shops.
	 */
	private int eraseShop(ShoKeyObj shoKeyObj) throws Exception {
		
		List<ShoKeyObj> subShops = new ArrayList<ShoKeyObj>();
		ShoKeyObj subShoKey;
		SqlBatch.Cmd [] batchArr;
		SqlBatchProcessor processor;
		int count = 0;
		
		SQLAccess sqlAcc = getCursor();
		try {
			// For a global shop every referencing shop is collected; for a variant, its own
			// referencing rows and also global ones, but the global ones only if the master has no
			// row for any other variant.
			if (shoKeyObj.getShovarkeyi() == 0) {
				sqlAcc.compile("SELECT shokeyi, shovarkeyi FROM sho WHERE shoshokeyi = :1");
				sqlAcc.bind(0, shoKeyObj.getShokeyi());
			} else {
				sqlAcc.compile("SELECT shokeyi, shovarkeyi FROM sho s1 WHERE shoshokeyi = :1 AND ( "
								+ "shovarkeyi = :2 OR ( "
								+ "shovarkeyi = 0 AND NOT EXISTS "
								+ "( SELECT 1 FROM sho s2 WHERE s2.shokeyi = :1 AND s2.shovarkeyi <> "
								+ ":2 ) ) )");
				DataHandler.bindAll(shoKeyObj, sqlAcc, false, -1);
			}
			// The referencing shops are read fully and the select is closed before the delete
			// batch reuses the cursor.
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				subShoKey = new ShoKeyObj();
				DataHandler.getRow(subShoKey, sqlAcc, 0);
				subShops.add(subShoKey);
			}
		} finally {
			sqlAcc.endSelect();
		}
		if (shoKeyObj.getShovarkeyi() == 0) {
			batchArr = removeShopGlob;
		} else {
			batchArr = removeShopVar;
		}
		processor = new SqlBatchProcessor(new SqlBatch(batchArr), false);
		processor.execute(sqlAcc, shoKeyObj.getShokeyi(), shoKeyObj.getShovarkeyi());
		// A negative count from the cursor is counted as one erased shop.
		if ((count = sqlAcc.getCount()) < 0) {
			count = 1;
		}
		// Recorded before the recursion so master checks later in the run treat this pair as gone.
		shoDelStore.addKey(shoKeyObj.getShokeyi(), 0, shoKeyObj.getShovarkeyi());
		for (ShoKeyObj subSho : subShops) {
			count += eraseShop(subSho);
		}
		return count;
	}
	

	/**
	 * Loads the existing rows of shoKey into shoList and decides isGlobal from the first loaded
	 * row; a new key (shoKey 0) leaves the list empty.
	 */
	private void shoStart(StdImportCommon importCommon) throws Exception {
		
			// Preload all shop entries for the current shop key
		ShoData shoData;
	
		kavDone.clear();
		isGlobal = false;
		currSavedShop = null;
		if (mayHandle()) {
			if (shoKey != 0) {
				SQLAccess sqlAcc = getCursor();
				try {
					sqlAcc.compile(selSho);
					sqlAcc.bind(0, shoKey);
					if (importCommon.getImportConfig().isSingleKav()) {
						sqlAcc.bind(1, importCommon.getKavKey());
					}
					sqlAcc.execute();
					while (sqlAcc.fetch()) {
						shoData = new ShoData();
						DataHandler.getRow(shoData, sqlAcc, 0);
						shoList.add(shoData);
					}
					// In single-variant mode nothing found for this variant falls back to all rows
					// of the shop, so a global row or another variant can still be the base for a
					// new row.
					if (shoList.isEmpty()) {
						if (importCommon.getImportConfig().isSingleKav()) {
							String sqlCmd = DataHandler.parseSQL(shoGlobal, shoSel, null, null, false);
							sqlAcc.compile(sqlCmd);
							sqlAcc.bind(0, shoKey);
							sqlAcc.execute();
							while (sqlAcc.fetch()) {
								shoData = new ShoData();
								DataHandler.getRow(shoData, sqlAcc, 0);
								shoList.add(shoData);
							}
						}
					}
					if (shoList.size() > 0) {
						shoData = shoList.get(0);
						if (shoData.getShovarkeyi() == 0) {
							isGlobal = true;
						}
					}
				} catch (Exception exc) {
					throw StdImportException.toImportException(exc, getName());
				} finally {
					sqlAcc.endSelect();
				}
			}
		}				
	}
	
	
	/**
	 * Ends the current key: if a catalog-scope field changed on a variant and not every catalog
	 * variant was processed, shoGlobal is applied to the others through shopScope; a failure there
	 * is logged and does not stop the import.
	 */
	private void shoEnd(StdImportCommon importCommon) throws Exception {
		
		if (globUpd) {
			if (!kavDone.equals(importCommon.getKatKavArr())) {
				SQLAccess sqlAcc = getCursor();
				try {
					int count = shopScope.update(sqlAcc, FieldScopeEnum.SCOPE_CATALOG, shoGlobal, true);
					scopeCount += count;
				} catch (Exception exc) {
					importCommon.logError(exc, getName(), false);
				}
			}
		}
		kavDone.clear();
		shoList.clear();
		globUpd = false;
	}
	
	
	@Override
	public UnkCategoryEnum getCategory() {
		return UnkCategoryEnum.UNKKTG_SHOP;
	}
	
	@Override
	public String getName() {
		return "ShoRowHandler";
	}
	
	/**
	 * Resets all state and prepares the field arrays and SQL texts that the later calls reuse.
	 */
	@Override
	public void init(StdImportCommon importCommon) throws Exception {
	
		SQLAccess sqlAcc = getCursor();
		ImportFieldDef fieldDef;
		IntArray reverseFields;
		ScopeInfo scopeInfo;
		StringBuilder buffer = null;
		FieldScopeEnum scope;
		ShoData shoData = null;
		StdImport2Config importConfig = importCommon.getImportConfig();
	
		importCommon.logInfo("Initialize", getName());
		keyError = false;
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		noUpdCount = 0;
		scopeCount = 0;
		useFieldArr.clear();
		ignoreFields.clear();
		shopScope = null;
		shoChange = false;
		shoKey = 0;
		shoShoKeyIdx = -1;
		keyFldName = null;
		kavDone.clear();
		globUpd = false;
		errorFlag = false;
		selImpKey = null;
		selSho = null;
		shoList.clear();
		initCategory(importCommon);
		try {
			if (mayChange()) {
					// Field array for forward scoping
				scopeInfo = ShopScope.getScopeInfo(importConfig.getCatalogType());
				reverseFields = getReverseFields();
				fieldDef = findFieldDef("shoshokeyi");
				if (fieldDef != null) {
					shoShoKeyIdx = fieldDef.getFieldIndex();
				}
					// Add always used fields
				useFieldArr.addAll(getRowFields());
				// Three fixed field indices are always compared; addUni adds each only once.
				useFieldArr.addUni(8);
				useFieldArr.addUni(1);
				useFieldArr.addUni(13);
				// Check if scopes are defined for all reverse fields
				for (int idx = 0; idx < reverseFields.size(); idx++) {
					int field = reverseFields.get(idx);
					scope = scopeInfo.getScope(field);
					// Reverse handling needs a scope wider than the variant; such fields are
					// dropped from reverseFields, so they stay in useFieldArr and are listed in
					// the warning.
					if (scope == null || scope == FieldScopeEnum.SCOPE_VARIANT) {
								// Log list of fields where reverse makes no sense
							reverseFields.removeByIndex(idx--);
							if (buffer == null) {
								buffer = new StringBuilder();
							} else {
								buffer.append(", "); 
							}
							if (shoData == null) {
								shoData = new ShoData();
							}
							buffer.append(shoData.getFieldName(field));
					}
				}
				if (buffer != null) {
					importCommon.logWarning("Reverse preferred configured for shop fields (" + buffer.toString() + ") with variant scope", getName(), false);
				}
				// The remaining reverse fields are no longer compared or scoped forward.
				useFieldArr.remove(reverseFields);
				ignoreFields.addUni(12);
				ignoreFields.addUni(11);
				shopScope = new ShopForwardScope(ScopeSettings.newInstance(sqlAcc));
				shopScope.init(scopeInfo, useFieldArr.getArray());
			}
			if (mayHandle()) {
				if (getKeyCount() > 0) {
					selImpKey = "SELECT /*+ INDEX(sho sho_i2) */ DISTINCT shokeyi";
					for (int idx = 0; idx < getKeyCount(); idx++) {
						fieldDef = getKeyFieldDef(idx);
						selImpKey += (", " + fieldDef.getFieldName());
						// keyFldName is taken from the first key field only when shoshokeyi is
						// configured, since it labels shoshokeyi errors.
						if (idx == 0) {
							if (shoShoKeyIdx >= 0) {
								keyFldName = fieldDef.getFieldName();
							}
						}
					}
					selImpKey += (" FROM sho WHERE shomaskeyi = :1 AND shomtys = " + ShomtysEnum.MASTER_CATALOG.value + " ORDER BY shokeyi");
					selSho = shoSel;
					if (importCommon.getImportConfig().isSingleKav()) {
						selSho += " AND shovarkeyi = :2";
					}
					selSho = DataHandler.parseSQL(shoGlobal, selSho, null, null, false);
				}
			}
		} catch (Exception exc) {
			throw StdImportException.toImportException(exc, getName());
		}
	}
	
	/**
	 * Builds one summary line such as "Shops: 3 inserted, 2 updated" when inserts and updates are
	 * allowed, delete mode is none and both counts are as shown; it gives "Shops: did nothing"
	 * when no part applies.
	 */
	@Override
	public void report(StdImportCommon importCommon) {
	
		String message = "Shops: ";
		boolean didMsg = false;
	
		importCommon.addInsert(insertCount);
		importCommon.addUpdate(updateCount);
		importCommon.addDelete(deleteCount);
		if (mayInsert()) {
			message += String.valueOf(insertCount);
			message += " inserted";
			didMsg = true;
		}
		if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE) {
			if (didMsg) {
				message += ", ";
			}
			message += String.valueOf(deleteCount);
			if (isDeleteLogical()) {
				message += " logical";
			}
			message += " deleted";
			didMsg = true;
		}
		if (mayUpdate()) {
			if (didMsg) {
				message += ", ";
			}
			message += String.valueOf(updateCount);
			message += " updated";
			didMsg = true;
		}
		if (noUpdCount > 0) {
			if (didMsg) {
				message += ", ";
			}
			message += String.valueOf(noUpdCount);
			message += " updates missed";
			didMsg = true;
		}
		if (scopeCount > 0) {
			if (didMsg) {
				message += ", ";
			}
			message += String.valueOf(scopeCount);
			message += " updated by scoping";
			didMsg = true;
		}		
		if (!didMsg) {
			message += "did nothing";
		}
		importCommon.logMessage(message, getName());
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		noUpdCount = 0;
		scopeCount = 0;
	}
	
	/**
	 * Clears all per-catalog state and, for a catalog that already exists, preloads the import
	 * keys and the existing shop variants.
	 */
	@Override
	public void startCatalog(StdImportCommon importCommon) throws Exception {
	
	String sqlCommand;
	SQLAccess sqlAcc = getCursor();
	StdImportException importException = null;
	
		importCommon.logInfo("Start catalog", getName());
		shoKey = 0;
		shoChange = false;
		keyError = false;
		errorFlag = false;
		kavDone.clear();
		shoList.clear();
		savedShopList.clear();
		shoKeyStore.clear();
		shoDelStore.clear();
		shoOldStore.clear();
		shoKeyHdl.clear();
		clearKeyContent();
		try {
			if (getKeyCount() > 0) {
				if (!importCommon.isKatNew()) {
					sqlCommand = selImpKey;
					importCommon.logInfo("Preload import keys", getName());
					sqlAcc.compile(sqlCommand);
					sqlAcc.bind(0, importCommon.getKatKey());
					sqlAcc.execute();
					shoKeyHdl.fetchEntries(sqlAcc);
					// Keys that map to more than one shop only cause a warning here; findKey and
					// fillDataSet reject them when they are used.
					if (shoKeyHdl.checkMultiKey().size() > 0) {
						importCommon.logWarning(153, "Shop in catalog", getName(), false);
					}
					if (shoShoKeyIdx >= 0  &&  mayInsert()) {
						importCommon.logInfo("Preload existing shops for hierarchy", getName());
						sqlCommand = "SELECT shokeyi, shovarkeyi FROM sho WHERE shomaskeyi = :1 "
								+ "AND shomtys = " + ShomtysEnum.MASTER_CATALOG.value;
						// In single-variant mode only the current variant is loaded, otherwise
						// every variant except the global 0.
						if (importCommon.getImportConfig().isSingleKav()) {
							sqlCommand += " AND shovarkeyi = :2";
						} else {
							sqlCommand += " AND shovarkeyi <> 0";
						}
						sqlAcc.compile(sqlCommand);
						sqlAcc.bind(0, importCommon.getKatKey());
						if (importCommon.getImportConfig().isSingleKav()) {
							sqlAcc.bind(1, importCommon.getKavKey());
						}
						try {
							sqlAcc.execute();
							while (sqlAcc.fetch()) {
								shoOldStore.addKey(sqlAcc.getLongValue(0), 0, sqlAcc.getLongValue(1));
							}
						} finally {
							sqlAcc.endSelect();
						}
					}
				}
			}
		} catch (Exception exc) {
			// The exception is kept and thrown after the try block.
			importException = StdImportException.toImportException(exc, getName());
		}
		if (importException != null) {
			throw importException;
		}
	}
	
	/**
	 * Finishes the last key, writes the pending rows whose masters are now known, logs those that
	 * stay unresolved, and erases shops of the catalog that were not imported when delete mode
	 * asks for it.
	 */
	@Override
	public void endCatalog(StdImportCommon importCommon) throws Exception {
	
		boolean run = false;
		int idx; 
		int sIdx; 
		int curShoKey;
		int varKey;
		int shoShoKey;
		ShoData shoData;
		SavedNewShop savedNewShop;
		String impKey;
		MissMasterShop missMasterShop;
		SQLAccess sqlAcc = getCursor();
		int shoShoCount = 0;
		String refVal;
		String errParam;
		int addErrors = 0;
		int addErrLines = 0;
		ImpKeyStorage delStore;
		IntArray shoArr;
		IntArray varArr;
		ShoKeyObj shoKeyObj;
		String sqlCommand;
		
		shoEnd(importCommon);
		// Repeats as long as a pass wrote a group, because a newly inserted shop can be the master
		// that another pending group is waiting for.
		do {
			run = false;
			for (idx = savedShopList.size() - 1; idx >= 0; idx--) {
				savedNewShop = savedShopList.get(idx);
				impKey = savedNewShop.impKey;
				shoShoKey = shoKeyHdl.findKey(impKey);
				if (shoShoKey != 0) {
					curShoKey = 0;
					run = true;
					shoShoCount += 1;
					for (sIdx = 0; sIdx < savedNewShop.shoArr.size(); sIdx++) {
						shoData = savedNewShop.shoArr.get(sIdx);
						// The first written row of a group starts with shokeyi 0; the insert flag
						// is true only for that row, and the shokeyi it then holds is shared by
						// the group's later rows.
						shoData.setShokeyi(curShoKey);
						shoData.setShoshokeyi(shoShoKey);
						// A row is written only if its master has this variant, either imported in
						// this run or present before and not erased; otherwise error 161 is logged
						// for that row alone.
						if (!shoKeyStore.hasKey(shoData.getShoshokeyi(), shoData.getShovarkeyi())
								&& (!shoOldStore.hasKey(shoData.getShoshokeyi(), shoData.getShovarkeyi()) || shoDelStore.hasKey(shoData.getShoshokeyi(), shoData.getShovarkeyi()))) {
							errParam = "Missing master shop (shoshokeyi = " + shoData.getShoshokeyi() + ", shovarkeyi = " + shoData.getShovarkeyi() + ")";
							importCommon.logError(161, errParam, getName(), false);
							importCommon.logMessage(savedNewShop.logLines.get(sIdx), null);
							addErrLines += 1;
						} else {
							DataHandler.insRow(shoData, sqlAcc, curShoKey == 0);
							insertCount += 1;
							if (curShoKey == 0) {
								curShoKey = shoData.getShokeyi();
								// Registering the new shop's import key lets groups that reference
								// it resolve in the next pass.
								shoKeyHdl.addEntry(curShoKey, getImportKey(shoData));
							}
							shoKeyStore.addKey(curShoKey, 0, shoData.getShovarkeyi());
						}
					}
					savedShopList.remove(idx);
				}
			}
		} while (run);
		if (shoShoCount > 0) {
			importCommon.logInfo("Resolved " + String.valueOf(shoShoCount) + " references to master shops", getName());
		}
		// Groups still waiting have an unknown master key: errorFlag blocks the deletion of
		// missing shops, and for a group of three rows addErrLines grows by 3 and addErrors by 2.
		for (idx = 0; idx < savedShopList.size(); idx++) {
			errorFlag = true;
			savedNewShop = savedShopList.get(idx);
			refVal = savedNewShop.impKey.substring(ImpKeyHandler.getPrefix().length());
			importCommon.logError(161, "shoshokeyi" + " (" + keyFldName + "=" + refVal + ")", getName(), false);
			importCommon.logMessage(savedNewShop.logLines.get(0), null);
			addErrLines += savedNewShop.shoArr.size();
			addErrors += savedNewShop.shoArr.size() - 1;
		}
		savedShopList.clear();
		if (missMasterList.size() > 0) {
			run = true;
			// Each insert adds its pair to shoKeyStore, which can make another waiting row valid,
			// so passes repeat until one writes nothing.
			while (run) {
				run = false;
				for (idx = missMasterList.size() - 1; idx >= 0; idx--) {
					missMasterShop = missMasterList.get(idx);
					if (shoKeyStore.hasKey(missMasterShop.shoData.getShoshokeyi(), missMasterShop.shoData.getShovarkeyi())) {
						DataHandler.insRow(missMasterShop.shoData, sqlAcc, false, true);
						insertCount += 1;
						run = true;
						shoKeyStore.addKey(missMasterShop.shoData.getShokeyi(), 0, missMasterShop.shoData.getShovarkeyi());
						missMasterList.remove(idx);
					}
				}
			}
			for (idx = 0; idx < missMasterList.size(); idx++) {
				missMasterShop = missMasterList.get(idx);
				importCommon.logError(161, missMasterShop.errParam, getName(), false);
				importCommon.logMessage(missMasterShop.logLine, null);
				addErrLines += 1;
			}
			missMasterList.clear();
		}
		if (addErrors > 0) {
			importCommon.addErrorLines(addErrors);
		}
		if (addErrLines > 0) {
			importCommon.addErrorLines(addErrLines);
		}
		// All pairs are gathered in delStore before the first eraseShop call, so the fetch loop
		// ends before the cursor runs the deletes.
		if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSING  ||  getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
			if (errorFlag) {
				importCommon.logWarning("No shops deleted for katkeyi " + String.valueOf(importCommon.getKatKey()) + " due to errors", getName(), false);
			} else {
				delStore = new ImpKeyStorage();
				shoKeyObj = new ShoKeyObj();
				sqlCommand = "SELECT shokeyi, shovarkeyi FROM sho WHERE shomaskeyi = :1 AND shomtys = " + ShomtysEnum.MASTER_CATALOG.value;
				if (importCommon.getImportConfig().isSingleKav()) {
					sqlCommand += " AND ( shovarkeyi = :2 OR shovarkeyi = 0 )";
				}
				if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
					// UNKDEL_MISSIMPORT limits the deletion to shops whose shoimpc starts with the
					// import prefix.
					sqlCommand += " AND shoimpc like '" + ImpKeyHandler.getPrefix() + "%'";
				}
				sqlCommand += " ORDER BY shokeyi";
				sqlAcc.compile(sqlCommand);
				sqlAcc.bind(0, importCommon.getKatKey());
				if (importCommon.getImportConfig().isSingleKav()) {
					sqlAcc.bind(1, importCommon.getKavKey());
				}
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					curShoKey = sqlAcc.getLongValue(0);
					varKey    = sqlAcc.getLongValue(1);
					if (!shoKeyStore.hasKey(curShoKey, varKey)) {
						delStore.addKey(curShoKey, 0, varKey);
					}
				}
				shoArr = delStore.getKeys();
				for (int shoIdx = 0; shoIdx < shoArr.size(); shoIdx++) {
					curShoKey = shoArr.get(shoIdx);
					shoKeyObj.setShokeyi(curShoKey);
					varArr = delStore.getVariants(curShoKey);
					for (int varIdx = 0; varIdx < varArr.size(); varIdx++) {
						shoKeyObj.setShovarkeyi(varArr.get(varIdx));
						deleteCount += eraseShop(shoKeyObj);
					}					
				}
			}
		}
	}
	
	/**
	 * On a new key, ends the previous key and looks up shokeyi; any error is logged, and a lookup
	 * failure also sets keyError and errorFlag, so this key's records are skipped and no missing
	 * shops are deleted.
	 */
	@Override
	public void handleKey(StdImportCommon importCommon) throws Exception {
	
		try {
			if (isKeyChange(importCommon)) {
				shoEnd(importCommon);
				shoChange = true;
				keyError = false;
				try {
					shoKey = findKey(importCommon);
				} catch (Exception exc) {
					keyError = true;
					errorFlag = true;
					throw StdImportException.toImportException(exc, getName());
				}
			}
		} catch (Exception exc) {
			importCommon.logError(exc, getName(), true);
		}
	}
	
	/**
	 * Writes the current record as one shop variant: erase on a delete marker, update of the
	 * loaded row, or insert based on an earlier row; errors are logged, set errorFlag, and do not
	 * stop the import.
	 */
	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception {
	
		boolean handle = false;
		boolean first = false;
		ShoData oldShoData = null;
	
		if (keyError) {
			return;
		}
		try {
			int kavKey = importCommon.getKavKey();
			if (shoChange) {
				shoChange = false;
				if (!keyError) {
					shoStart(importCommon);
					first = true;
				}
			}
			if (isGlobal) {
					/* If global exists and is updated, apply it on all variants
					 * If global does not yet exist, insert always on global (0)
					 */
				kavKey = 0;
			}
			if (!keyError) {
				// Only the first record per variant of a key is used; when isGlobal holds, every
				// record maps to 0, so just the first one counts.
				if (kavDone.find(kavKey) < 0) {
					handle = true;
					oldShoData = findData(kavKey);
					kavDone.add(kavKey);
				}
			} 
			if (handle) {
				if (isDelete(importCommon.getFields())) {
					handle = false;
					if (oldShoData != null) {
						deleteCount += eraseShop(oldShoData.createKeyObj());
					}
				}
			}
			if (handle) {
				// Without insert permission a missing shop is skipped; it counts as a missed
				// update only when updates are allowed and the shop itself exists.
				if (!mayInsert()) {
					if (oldShoData == null) {
						handle = false;
						if (mayUpdate()  &&  shoKey != 0) {
							noUpdCount += 1;
							String infoMsg = "Shop for update does not exist (shokeyi=" + String.valueOf(shoKey);
							infoMsg += (", shovarkeyi=" + String.valueOf(kavKey) + ")");
							importCommon.logInfo(infoMsg, getName());
						}
					}
				}
			}
			if (handle) {
				handle = mayChange();
			}
			if (handle) {
				boolean insert = true;
				boolean missMaster = false;	
				ShoData refShoData = null;
				MissMasterShop missMasterShop;
				String errParam = null;
				
				ShoData shoData = new ShoData();
				BloData bloData = new BloData();

				if (oldShoData != null) {
					insert = false;
					shoData.assign(oldShoData);
				} else {
							// Define row for new initial reference
					if (!first) {
								// New entry is based on the first entry of this key
						refShoData = shoGlobal;
					} else {
						if (shoList.size() > 0) {
										// New global entry based on existing variant
							refShoData = shoList.get(0);
						}
					}
					if (refShoData != null) {
						shoData.assign(refShoData);
					}
				}
				// A true result opens a new pending group; otherwise the row joins an active
				// group, so all rows of such a key wait for endCatalog.
				if (fillDataSet(importCommon, shoData, bloData, !insert)) {
					currSavedShop = new SavedNewShop(getShoShoImpKey(importCommon), shoData, importCommon.getLogLine());
					savedShopList.add(currSavedShop);
				} else {
					if (currSavedShop != null) {
						currSavedShop.addSho(shoData, importCommon.getLogLine());
					}
				}

				if (first) {
					// When the first record makes a new row with shovarkeyi 0, the key switches to
					// global mode and later variants are not written.
					if (shoKey == 0 && shoData.getShovarkeyi() == 0) {
						isGlobal = true;
						kavKey = 0;
						kavDone.add(kavKey);
					}
				}
				int [] katScopeArr = shopScope.getScopeFields(FieldScopeEnum.SCOPE_CATALOG);
				if (!first && katScopeArr != null  &&  katScopeArr.length > 0) {
						// Catalog scope fields must not differ at variant level
					IntArray sectionArr = getDataSetDifference(shoData, shoGlobal, useFieldArr).section(katScopeArr);
					if (sectionArr != null  &&  sectionArr.size() > 0) {
						errParam = "fields ";
						for (int idx = 0; idx < sectionArr.size(); idx++) {
							if (idx > 0) {
								errParam += ", ";
							}
							errParam += shoData.getFieldName(sectionArr.get(idx));
						}
						throw new StdImportException(171, errParam, getName());
					}
				}
				if (currSavedShop == null) {
					SQLAccess sqlAcc = getCursor();
					if (insert) {
						// A new variant that references a master needs that master's row for the
						// same variant, imported now or preexisting and not erased.
						if (shoData.getShoshokeyi() != 0 && kavKey != 0) {
							if (!shoKeyStore.hasKey(shoData.getShoshokeyi(), kavKey)) {
								if (shoOldStore.hasKey(shoData.getShoshokeyi(), kavKey) && !shoDelStore.hasKey(shoData.getShoshokeyi(), kavKey)) {
									missMaster = false;
								} else {
									errParam = "Missing master shop (shoshokeyi = " + shoData.getShoshokeyi() + ", shovarkeyi = " + shoData.getShovarkeyi() + ")";
										// Master shop already imported or deleted without this variant cannot be resolved later
									if (shoKeyStore.getVariants(shoData.getShoshokeyi()) != null  ||  shoDelStore.hasKey(shoData.getShoshokeyi(), kavKey)) {
										throw new StdImportException(161, errParam, getName());
									}
									missMaster = true;
								}
							}
						}
					}
					shoData.setShodlad(sqlAcc.getCurrentDate());
					if (insert) {
						if (missMaster) {
							missMasterShop = new MissMasterShop(shoData, importCommon.getLogLine(), errParam);
							missMasterList.add(missMasterShop);
						} else {
							DataHandler.insRow(shoData, sqlAcc, true);					
							// The description blob is written only if it is non-empty and field 3
							// of bloData was set, keyed by the new shop and variant.
							if (bloData.getBloblob().length > 0  &&  bloData.isModified(3)) {
								bloData.setBloobjkeyi(shoData.getShokeyi());
								bloData.setBlokavkeyi(shoData.getShovarkeyi());
								bloData.setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);
								DataHandler.insRow(bloData, sqlAcc, false);
							}
							insertCount += 1;
							// The first insert of a new key sets shoKey and registers the import
							// key, so later variants and references find it.
							if (shoKey == 0) {
								shoKey = shoData.getShokeyi();
								shoKeyHdl.addEntry(shoKey, getImportKey());
							}
						}
					} else {
						// The row is written only when a compared field differs; a catalog-scope
						// change on a non-global row sets globUpd for shoEnd.
						IntArray diffArr = getDataSetDifference(shoData, oldShoData, useFieldArr);
						if (diffArr.size() > 0) {
							shopScope.update(sqlAcc, FieldScopeEnum.SCOPE_VARIANT, shoData, true);
							updateCount += 1;
							if (!isGlobal) {
								IntArray sectionArr = diffArr.section(katScopeArr);
								if (sectionArr.size() > 0) {
									globUpd = true;
								}
							}
						}
						if (bloData.getBloblob().length > 0  &&  bloData.isModified(3)) {
							bloData.setBloobjkeyi(oldShoData.getShokeyi());
							bloData.setBlokavkeyi(oldShoData.getShovarkeyi());
							bloData.setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);
							DataHandler.updRow(bloData, sqlAcc);
						}
					}
					// The pair marks the variant as present for master checks and keeps it from
					// deletion; waiting rows are added only when they are written.
					if (!missMaster) {
						shoKeyStore.addKey(shoKey, 0, kavKey);
					}
				}
				// The first record's final data set is the base for the key's later variants and
				// the catalog-scope comparison.
				if (first) {
					shoGlobal.assign(shoData);
				}
			}
		} catch (Exception exc) {
			errorFlag = true;
			importCommon.logError(exc, getName(), true);
		}
	}
}
