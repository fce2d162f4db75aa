package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Row handler for catalog variants in catalog import.
 *
 */
public class KavRowHandler extends ImpRowHandler {

	/**
	 * Default key of variant to use for update/insert in single variant mode.
	 */
	private int defKvtKey = 0;
	/**
	 * Select statement for imported key values.
	 */
	private String kavSelImp = null;
	/**
	 * Number of inserted rows.
	 */
	private int insertCount = 0;
	/**
	 * Number of updated rows.
	 */
	private int updateCount = 0;
	/**
	 * Number of catalog variants deleted
	 */
	private int deleteCount = 0;
	/**
	 * Number of not found updates
	 */
	private int noUpdCount = 0;
	/**
	 * Active KVT key.
	 */
	private int curKvtKey = 0;
	/**
	 * Set of done kav values
	 */
	private IntArray kavDone;
	/**
	 * Set of deleted kav values
	 */
	private IntArray kavDel;
	/**
	 * Set of del violation kav values
	 */
	private IntArray delError;
	/**
	 * Map of existing kavKey values to kavData sets.
	 */
	private Map<Integer, KavData> kavHash;
	/**
	 * Key handler object for import keys.
	 */
	private ImpKeyHandler kavKeyHandler = new ImpKeyHandler();
	/**
	 * Map of kavkvtkeyi values to kavkeyi values
	 */
	private Map<Integer, Integer> kvtKavMap;
	/**
	 * Map of kvtkeyi values to kvtbezc values
	 */
	private Map<Integer, String> kvtBezMap;
	/**
	 * List of not found import keys.
	 */
	private Set<String> missList;

	KavRowHandler(SQLAccess sqlAcc) {
		super(sqlAcc);
		this.kavDone = new IntArray();
		this.kavDone.setSortFlag(true);
		this.kavDel = new IntArray();
		this.kavDel.setSortFlag(true);
		this.delError = new IntArray();
		this.delError.setSortFlag(true);
		this.kavHash = new HashMap<Integer, KavData>();
		this.kvtKavMap = new HashMap<Integer, Integer>();
		this.kvtBezMap = new HashMap<Integer, String>();
		this.missList = new HashSet<String>();
	}

	/**
	 * Fill data set with values provided from external.
	 *
	 * @param importCommon Common data for current import
	 * @param kavData kavData data set to fill
	 * @param update     *true* if existing kavData set is updated
	 * @throws StdImportException Contained exception in case of error.
	 */
	private void fillDataSet(StdImportCommon importCommon, KavData kavData, boolean update) throws StdImportException {
		// A zero catalog key marks a data set that did not come from the database, so it will be
		// inserted. Only then are the catalog, variant, import key and name set; existing rows
		// keep their stored values for these.
		if (kavData.getKavkatkeyi() == 0) {
			kavData.setKavkatkeyi(importCommon.getKatKey());
			kavData.setKavkvtkeyi(importCommon.getKvtKey());
			kavData.setKavimpc(getDBImportKey());
			// The name map is loaded in init only when inserts are allowed. Without an entry, the
			// name is left unset.
			String kvtBez = this.kvtBezMap.get(importCommon.getKvtKey());
			if (kvtBez != null) {
				kavData.setKavbezc(kvtBez);
			}
		}
		for (int idx = 0; idx < getFieldCount(); idx++) {
			ImportFieldDef fieldDef = getFieldDef(idx);
			// On update, only fields flagged for update are taken. Foreign keys and fields without
			// a row position are never taken from the import row.
			if (update && !fieldDef.getUpdateFlag())
				continue;
			if (fieldDef.isForeignKey() || fieldDef.getRowIndex() < 0)
				continue;
			setRowField(importCommon, fieldDef, null, kavData, update);
		}
	}

	/**
	 * Check whether current error has to be suppressed.
	 * Error is suppressed if the current import key was already reported as missing.
	 *
	 * @param importCommon Common data for current import
	 * @return *true* if the error was suppressed
	 */
	private boolean checkSuppress(StdImportCommon importCommon) {
		// The first error for an import key records that key and is reported. Every later error
		// for the same key in this catalog is suppressed.
		boolean ret = false;
		String errVal = getImportKey();

		if (this.missList.contains(errVal)) {
			importCommon.suppressError();
			ret = true;
		} else {
			this.missList.add(errVal);
		}
		return ret;
	}



	/*
	 * ====================================================================
	 * Overridden generic key handling methods
	 */

	/**
	 * Get key value from handler data (fields and current variant).
	 *
	 * @return Key value
	 */
	@Override
	final String getImportKey() {
		// With no key fields filled but a variant active, a key is built from the prefix, "kvtkey"
		// and the variant key, e.g. prefix + "kvtkey17" for variant 17. If curKvtKey is 0, the
		// empty key is returned unchanged.
		String impKey = super.getImportKey();
		if (impKey.isEmpty() && this.curKvtKey != 0) {
			StringBuilder strBuf = new StringBuilder(ImpKeyHandler.getPrefix());
			strBuf.append("kvtkey");
			strBuf.append(this.curKvtKey);
			impKey = strBuf.toString();
		}
		return impKey;
	}

	/**
	 * Get key value from handler data (fields and current variant) that will be
	 * stored in the database (i.e. kavimpc).
	 *
	 * @return Key value to be stored in the database
	 */
	@Override
	final String getDBImportKey() {
		String impKey = getImportKey();
		// If the limit is L, keys of length L or more are cut to L-1 characters. For example, with
		// L=20 a 25-character key keeps its first 19.
		if (impKey.length() >= ProData.getProFieldLength(41)) {
			return impKey.substring(0, ProData.getProFieldLength(41) - 1);
		} else {
			return impKey;
		}
	}

	/*
	 * ====================================================================
	 * Interface methods
	 */

	/**
	 * Get category of unknown objects for row handler.
	 *
	 * @return Category of unknown objects associated with this handler
	 */
	@Override
	public UnkCategoryEnum getCategory() {
		return UnkCategoryEnum.UNKKTG_CATVARIANT;
	}

	/**
	 * Get name of import row handler class.
	 */
	@Override
	public String getName() {
		return "KavRowHandler";
	}

	/*
	 * --------------------------------------------------------------------
	 * Methods for generic StdImport processing
	 */

	/**
	 * Initialize project variant import handler.
	 *
	 * @param importCommon Common data for current import
	 * @throws Exception Contained exception in case of error.
	 */
	@Override
	public void init(StdImportCommon importCommon) throws Exception {
		SQLAccess sqlAcc;
		StdImport2Config importConfig = importCommon.getImportConfig();
		importCommon.logInfo("Initialize", getName());
		// This resets per-import state. Per-catalog state is reset in startCatalog.
		this.defKvtKey = 0;
		this.insertCount = 0;
		this.updateCount = 0;
		this.deleteCount = 0;
		this.noUpdCount = 0;
		this.curKvtKey = 0;
		this.kavSelImp = null;
		this.kavKeyHandler.clear();
		this.kvtBezMap.clear();
		initCategory(importCommon);
		try {
			if (importConfig.isSingleKav()) {
				this.defKvtKey = importConfig.getDefKvtKey();
			}
			if (getKeyCount() > 0) {
				// Columns are kavkeyi first, then the key fields in key definition order, for one
				// catalog bound at :1.
				this.kavSelImp = "SELECT /*+ INDEX(kav kav_i2) */ kavkeyi";
				for (int idx = 0; idx < getKeyCount(); idx++) {
					ImportFieldDef fieldDef = getKeyFieldDef(idx);
					this.kavSelImp = this.kavSelImp + ", " + fieldDef.getFieldName();
				}
				this.kavSelImp = this.kavSelImp + " FROM kav WHERE kavkatkeyi = :1";
			}
			// Variant names are only needed to fill new variants.
			if (mayInsert()) {
				sqlAcc = getCursor();
				sqlAcc.compile(
						"SELECT /*+ INDEX(kvt kvtktykeyi_FK) */ kvtbezc, kvtkeyi FROM kvt WHERE kvtktykeyi = :1");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					String kvtBez = sqlAcc.getStringValue(0);
					int kvtKey = sqlAcc.getLongValue(1);
					this.kvtBezMap.put(kvtKey, kvtBez);
				}
			}
		} catch (Exception e) {
			StdImportException importException = StdImportException.toImportException(e, getName());
			throw importException;
		}
	}

	/**
	 * Report statistics for import row handler.
	 *
	 * @param importCommon Common data for current import
	 */
	@Override
	public void report(StdImportCommon importCommon) {
		String message = "Project variants: ";
		boolean didMsg = false;

		// Totals are handed to the common counters and then reset below, so a later report does
		// not count them twice.
		importCommon.addInsert(this.insertCount);
		importCommon.addUpdate(this.updateCount);
		importCommon.addDelete(this.deleteCount);
		if (mayInsert()) {
			message = message + String.valueOf(this.insertCount);
			message = message + " inserted";
			didMsg = true;
		}
		if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE) {
			if (didMsg)
				message = message + ", ";
			message = message + String.valueOf(this.deleteCount);
			message = message + " deleted";
			didMsg = true;
		}
		if (mayUpdate()) {
			if (didMsg)
				message = message + ", ";
			message = message + String.valueOf(this.updateCount);
			message = message + " updated";
			didMsg = true;
		}
		if (this.noUpdCount > 0) {
			if (didMsg)
				message = message + ", ";
			message = message + String.valueOf(this.noUpdCount);
			message = message + " updates missed";
			didMsg = true;
		}
		if (didMsg) {
			importCommon.logMessage(message, getName());
		}
		this.insertCount = 0;
		this.updateCount = 0;
		this.deleteCount = 0;
		this.noUpdCount = 0;
	}

	/**
	 * Method called when starting a catalog.
	 *
	 * @param importCommon Common data for current import
	 * @throws Exception Contained exception in case of error.
	 */
	@Override
	public void startCatalog(StdImportCommon importCommon) throws Exception {
		SQLAccess sqlAcc = getCursor();
		StdImportException importException = null;
		int kavKey = 0;
		importCommon.logInfo("Start catalog", getName());
		this.curKvtKey = 0;
		this.kavHash.clear();
		this.kavDone.clear();
		this.kavDel.clear();
		this.delError.clear();
		this.kvtKavMap.clear();
		this.missList.clear();
		clearKeyContent();
		try {
			if (mayChange()) {
				KavData kavData = new KavData();
				kavData.setKavkatkeyi(importCommon.getKatKey());
				int kavFields[] = { 1 };
				DataHandler.execute(kavData, sqlAcc, 1, null, null, kavFields, -1);
				// The first row reuses the query data set. After that, each row gets a fresh
				// object, because the hash keeps a reference to the stored one.
				while (sqlAcc.fetch()) {
					if (kavData == null) {
						kavData = new KavData();
					}
					DataHandler.getRow(kavData, sqlAcc, 0);
					this.kavHash.put(kavData.getKavkeyi(), kavData);
					this.kvtKavMap.put(kavData.getKavkvtkeyi(), kavData.getKavkeyi());
					kavData = null;
				}
				// In single-variant mode the default variant must already exist in the catalog. If
				// it does not, error 210 is raised after the finally block, so the catalog is
				// skipped.
				if (importCommon.getImportConfig().isSingleKav()) {
					Integer kavKeyInt = this.kvtKavMap.get(this.defKvtKey);
					if (kavKeyInt != null) {
						kavKey = kavKeyInt;
					} else {
						importException = new StdImportException(210,
								"kavkvtkeyi=" + String.valueOf(this.defKvtKey), getName());
					}
				}
			} else if (importCommon.getImportConfig().isSingleKav()) {
				// Without change rights, only the default variant is looked up. With no row,
				// kavKey stays 0 and error 210 follows.
				sqlAcc.compile(
						"SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = :1 AND kavkvtkeyi = :2");
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.bind(1, this.defKvtKey);
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					kavKey = sqlAcc.getLongValue(0);
					this.kvtKavMap.put(this.defKvtKey, kavKey);
				}
				if (kavKey == 0) {
					importException = new StdImportException(210,
							"kavkvtkeyi=" + String.valueOf(this.defKvtKey), getName());
				}
			} else {
				int curKav;
				int curKvt;
				/*
				 * Fill hash map for selection
				 */
				this.kavKeyHandler.clear();
				sqlAcc.compile("SELECT /*+ INDEX(kav kav_i2) */ kavkeyi, kavkvtkeyi FROM kav WHERE kavkatkeyi = :1");
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					curKav = sqlAcc.getLongValue(0);
					curKvt = sqlAcc.getLongValue(1);
					this.kvtKavMap.put(curKvt, curKav);
				}
				// Import keys are only indexed when key fields are configured.
				if (this.kavSelImp != null) {
					sqlAcc.compile(this.kavSelImp);
					sqlAcc.bind(0, importCommon.getKatKey());
					sqlAcc.execute();
					this.kavKeyHandler.fetchEntries(sqlAcc);
				}
			}
			/*
			 * Read imported variants (if any)
			 */
			sqlAcc.compile(
					"SELECT /*+ Ordered INDEX(kav kav_i2) */ kkzkavkeyi, kkzkvtkeyi FROM kav, kkz WHERE kavkatkeyi = :1 AND kkzkavkeyi = kavkeyi");
			sqlAcc.bind(0, importCommon.getKatKey());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int curKav = sqlAcc.getLongValue(0);
				int curKvt = sqlAcc.getLongValue(1);
				this.kvtKavMap.put(curKvt, curKav);
			}
		} catch (Exception e) {
			// Any failure skips the whole catalog.
			importCommon.skipCatalog();
			if (e instanceof StdImportException) {
				importException = (StdImportException) e;
				importException.setErrLocation(getName());
			} else {
				importException = new StdImportException(e, getName());
			}
		} finally {
			// The variant key is always published. It is 0 when no default variant was found or
			// reading failed.
			importCommon.setKavKey(kavKey);
		}
		if (importException != null) {
			importCommon.skipCatalog();
			throw importException;
		}
	}

	/**
	 * Method called when ending a catalog. In this import handler there is nothing
	 * to be done when ending a catalog.
	 *
	 * @param importCommon Common data for current import
	 */
	@Override
	public void endCatalog(StdImportCommon importCommon) {
	}

	/**
	 * Method called with new key value
	 *
	 * @param importCommon Common data for current import
	 * @throws Exception Contained exception in case of error.
	 */
	@Override
	public void handleKey(StdImportCommon importCommon) throws Exception {
		int kavKey = 0;
		/*
		 * Check key change
		 */
		if (!importCommon.getImportConfig().isSingleKav()) {
			// Only in multi-variant mode is the variant resolved per key. In single mode, the key
			// set in startCatalog stays for the whole catalog. Resolution is repeated when the key
			// fields change or the common variant key differs from the active one.
			if (isKeyChange(importCommon) || (this.curKvtKey != importCommon.getKvtKey())) {
				int kvtKey = 0;
				StdImportException importException = null;
				if (getKeyCount() == 0) {
					/*
					 * Import file contains only kvt key values, i.e. no import unique keys
					 */
					kvtKey = importCommon.getKvtKey();
					// Variant key 0 leaves kavKey at 0 without an error.
					if (kvtKey != 0) {
						Integer kavKeyInt = this.kvtKavMap.get(kvtKey);
						if (kavKeyInt != null) {
							kavKey = kavKeyInt;
						} else {
							if (!mayInsert()) {
								importException = new StdImportException(151,
										"No project variant for kavkvtkeyi=" + String.valueOf(kvtKey), getName());
							}
						}
					}
				} else {
					String impKey = getImportKey();
					// An import key matching several variants is rejected with 152.
					if (this.kavKeyHandler.isMultiImp(impKey)) {
						importException = new StdImportException(152, getKeyString(),
								getName());
					} else {
						kavKey = this.kavKeyHandler.findKey(impKey);
						if (kavKey == 0) {
							if (!mayInsert()) {
								importException = new StdImportException(151, getKeyString(),
										getName());
							} else if (this.kvtKavMap.get(importCommon.getKvtKey()) != null) {
								importException = new StdImportException(151, getKeyString(),
										getName());
							} else {
								kvtKey = importCommon.getKvtKey();
							}
						}
					}
				}
				// This must be set before checkSuppress, because the suppression key built by
				// getImportKey depends on curKvtKey.
				this.curKvtKey = kvtKey;
				importCommon.setKavKey(kavKey);
				// The common variant key is replaced only for a variant still to be inserted.
				if ((kavKey == 0) && (kvtKey != 0)) {
					importCommon.setKvtKey(kvtKey);
				}
				if (importException != null) {
					importCommon.skipLine();
					if (!checkSuppress(importCommon)) {
						// Only the first miss per key is counted and thrown. Repeated misses are
						// suppressed silently.
						if ((importException.getErrNum() == 151) && mayUpdate()) {
							this.noUpdCount++;
						}
						throw importException;
					}
				}
			}
		}
		/*
		 * Check against deleted variants
		 */
		if ((kavKey = importCommon.getKavKey()) != 0) {
			if (this.kavDel.find(kavKey) >= 0) {
				importCommon.skipLine();
				if (!isDelete(importCommon.getFields())) {
					// Non-delete lines for a deleted variant are skipped and reported once per
					// variant.
					if (this.delError.find(kavKey) < 0) {
						this.delError.add(kavKey);
						String param = "Project variant deletion inconsistent (";
						if (getKeyCount() == 0) {
							param = param + "kvtkeyi=" + String.valueOf(importCommon.getKvtKey()) + ")";
						} else {
							param = param + getKeyString() + ")";
						}
						importCommon.logError(170, param, getName(), true);
					}
				}
			}
		} else {
			// Without a variant and without insert rights, the line is ignored.
			if (!mayInsert()) {
				importCommon.skipLine();
			}
		}
	}

	/**
	 * Handle line record.
	 *
	 * @param importCommon Common data for current import
	 * @throws Exception Contained exception in case of error.
	 */
	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception {
		boolean handleRow = true;
		int kavKey = importCommon.getKavKey();
		int kvtKey = importCommon.getKvtKey();
		StdImportException importException = null;
		try {
			if (isDelete(importCommon.getFields())) {
				handleRow = false;
				importCommon.skipLine();
				if (kavKey != 0) {
					// A variant already written in this catalog is not erased. It is only marked
					// as deleted, and the inconsistency is reported once.
					if (this.kavDone.find(kavKey) >= 0) {
						/*
						 * Variant was already imported
						 */
						if (this.delError.find(kavKey) < 0) {
							this.kavDel.addUni(kavKey);
							this.delError.add(kavKey);
							String param = "Project variant deletion inconsistent (";
							if (getKeyCount() == 0) {
								param = param + "kvtkeyi=" + String.valueOf(kvtKey) + ")";
							} else {
								param = param + getKeyString() + ")";
							}
							importCommon.logError(170, param, getName(), true);
						}
					} else {
						KavKeyObj kavKeyObj = new KavKeyObj(kavKey);
						// The variant is marked as deleted before erasing, so later lines for it
						// are skipped by handleKey.
						this.kavDel.addUni(kavKey);
						CatalogEraser catalogEraser = new CatalogEraser(getCursor());
						catalogEraser.erase(kavKeyObj, importCommon.getLfsURL(), importCommon.getLfsUser(),
								importCommon.getLfsPasswd());
						this.deleteCount++;
					}
				}
			}
		} catch (Exception e) {
			importException = StdImportException.toImportException(e, getName());
		}
		if (importException != null) {
			throw importException;
		}
		if (handleRow) {
			// A new variant needs a variant key and insert rights. An existing one is written once
			// per catalog, and only if updates are allowed or the catalog is new.
			if (kavKey == 0) {
				if (kvtKey != 0) {
					handleRow = mayInsert();
				} else {
					handleRow = false;
				}
			} else {
				if ((!mayUpdate() && !importCommon.isKatNew()) || (this.kavDone.find(kavKey) >= 0)) {
					handleRow = false;
				}
			}
		}
		if (handleRow) {
			SQLAccess sqlAcc = getCursor();
			boolean updateFlag = false;
			KavData oldKavData = null;
			KavData kavData = new KavData();
			if (kavKey != 0) {
				Integer kavInt = kavKey;
				oldKavData = this.kavHash.get(kavInt);
				kavData.assign(oldKavData);
				// Removing the entry means old data is consumed by the first write. kavDone keeps
				// later records from reaching this point.
				this.kavHash.remove(kavInt);
				// In a new catalog, existing rows are treated as fresh data and counted as
				// inserts.
				updateFlag = !importCommon.isKatNew();
			}
			try {
				fillDataSet(importCommon, kavData, updateFlag);
				if (oldKavData == null) {
					/*
					 * Insert
					 */
					DataHandler.insRow(kavData, sqlAcc, true);
					this.insertCount++;
					// The key is read back after the insert. It is mapped so later lines with the
					// same variant key find this variant.
					kavKey = kavData.getKavkeyi();
					this.kvtKavMap.put(kavData.getKavkvtkeyi(), kavKey);
					importCommon.logInfo("New catalog variant " + String.valueOf(kavKey), getName());
					importCommon.addKavKey(kavKey);
					importCommon.setKavKey(kavKey);
				} else {
					/*
					 * Update
					 */
					if (getDataSetDifference(kavData, oldKavData, (IntArray) null).size() > 0) {
						kavData.setKavimpc(getDBImportKey());
						DataHandler.updRow(kavData, sqlAcc);
						if (updateFlag) {
							this.updateCount++;
						} else {
							this.insertCount++;
						}
					}
				}
				this.kavDone.add(kavKey);
			} catch (Exception e) {
				importException = StdImportException.toImportException(e, getName());
			}
			if (importException != null) {
				// A failed insert skips the rest of the catalog. A failed update affects only this
				// record.
				if (oldKavData == null) {
					importCommon.skipCatalog();
				}
				throw importException;
			}
		}
	}

}
