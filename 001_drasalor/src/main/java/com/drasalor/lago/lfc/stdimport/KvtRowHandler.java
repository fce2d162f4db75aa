/*
 * Imports project variant types into the kvt table, one input line at a time, and either inserts
 * new rows or updates existing ones. init loads four things: the existing kvt keys indexed by
 * import key, the existing rows when changes are allowed, the default cluster and language, and
 * name-to-key maps for clusters and languages. For each line, handleKey resolves the import key to
 * a kvt key and stores it on importCommon, and handleRecord then reads that key to decide between
 * insert and update. report adds the counters to importCommon totals and resets them, and exit
 * sets the change stamps once if anything was written.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.impconfig.ImpForeignKey;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * Import handler for project variant types
 */
public class KvtRowHandler extends ImpRowHandler {
	/**
	 * Default variant type key from the import configuration, handed to importCommon in init and
	 * again at each catalog start.
	 */
	private int defKvtKey;

	private int insertCount = 0;

	private int updateCount = 0;

	private int deleteCount = 0;

	/**
	 * Counts missing keys (error 151) while updates were allowed, reported as "updates missed".
	 */
	private int noUpdCount = 0;

	/**
	 * Cluster of the catalog whose variant types are loaded into cltKvts; when a catalog with a
	 * different cluster starts, that list is reloaded.
	 */
	private int cltKey = 0;
	/**
	 * Cluster and language taken from the default variant type row, used for new rows when the
	 * line maps no cluster or language.
	 */
	private int defCltKey = 0;
	private int defLanKey = 0;
	/**
	 * Set by any insert or update so that exit writes the stamps only when something changed.
	 */
	private boolean doStamp = false;

    private IntArray cltKvts = new IntArray();
	/**
	 * Maps import keys to kvt keys; new rows are added to it so later lines with the same key find
	 * them.
	 */
	private ImpKeyHandler kvtKeyHandler = new ImpKeyHandler();

	/**
	 * Both handlers stay null unless inserts are allowed and the matching column (row index 2 or
	 * 3) is mapped.
	 */
	private ImpReferenceHandler cltRefHandler = null;
	private ImpReferenceHandler lanRefHandler = null;

	/**
	 * Existing rows of this type, loaded only when changes are allowed; a row is removed from it
	 * once handleRecord processes it.
	 */
	private CMHash<KvtData> kvtHash = new CMHash<KvtData>();

	/**
	 * Keys already written in this run, so a repeated key is not updated twice.
	 */
	private IntArray kvtDone = new IntArray();
	/**
	 * Import keys already reported as failing; each is thrown only once and later hits are
	 * suppressed.
	 */
	private Set<String> missList = new HashSet<String>();

	/**
	 * Constructor.
	 * 
	 * @param sqlAcc database cursor
	 */
	public KvtRowHandler(SQLAccess sqlAcc) {
		super(sqlAcc);
	}

	/**
	 * @return category UNKKTG_CATVARIANTTYPE
	 */
	@Override
	public UnkCategoryEnum getCategory() {
		return UnkCategoryEnum.UNKKTG_CATVARIANTTYPE;
	}

	/**
	 * @return KvtRowHandler
	 */
	@Override
	public String getName() {
		return "KvtRowHandler";
	}

	/**
	 * This method takes the value for each field. If the field belongs to the
	 * update fields (or this is an insert) it copies the field into the data
	 * set - as far as no other handler is responsible
	 * 
	 * @throws StdImportException
	 */
	private void fillDataSet(StdImportCommon importCommon, KvtData kvtData,
			boolean update) throws StdImportException {
		// On insert the fixed fields are seeded first; the catalog cluster wins over defCltKey,
		// and the foreign key loop below may still overwrite cluster and language.
		if (!update) {
			kvtData.setKvtktykeyi(importCommon.getKtyKey());
			kvtData.setKvtimpc(getDBImportKey());
			if( importCommon.getKatCluKey() != 0 )
				kvtData.setKvtcltkeyi(importCommon.getKatCluKey());
			else
				kvtData.setKvtcltkeyi(defCltKey);
			kvtData.setKvtlankeyi(defLanKey);
		}
		for (int idx = 0; idx < getFieldCount(); idx++) {
			ImportFieldDef fieldDef = getFieldDef(idx);
			if (!update || fieldDef.getUpdateFlag()) {
				if( fieldDef.isForeignKey() ) {
					// Row index 2 is the cluster and row index 3 the language, resolved by name
					// through the reference maps. A line's cluster must equal the catalog cluster
					// when the catalog has one: catalog 5 with line cluster 7 gives error 170.
					if( fieldDef.getRowIndex() == 2 ) { 
						cltRefHandler.handleRecord(importCommon.getFields());
						if( importCommon.getKatCluKey() == 0 || importCommon.getKatCluKey() == cltRefHandler.getKey() )
							kvtData.setKvtcltkeyi(cltRefHandler.getKey());
						else
							throw new StdImportException(170, "Cluster of new project variant type and current project do not match", getName());
					} else {
						if( fieldDef.getRowIndex() == 3 ) {
							lanRefHandler.handleRecord(importCommon.getFields());
							kvtData.setKvtlankeyi(lanRefHandler.getKey());
						}
					}
				} else {
					// A negative row index means the field has no column in the input line.
					if (fieldDef.getRowIndex() >= 0)
						setRowField(importCommon, fieldDef, null, kvtData, update);
				}
			}
		}
	}

	/**
	 * initialization: read the existing variant types, clusters and languages
	 * 
	 * @param importCommon
	 * @throws Exception
	 */
	@Override
	public void init(StdImportCommon importCommon) throws Exception { 
		StdImport2Config importConfig = importCommon.getImportConfig();
		importCommon.logInfo("Initialize", getName());

		// Every field is reset here, so one handler instance can run several imports.
		this.defKvtKey = 0;
		this.cltKey = 0;
		this.defCltKey = 0;
		this.defLanKey = 0;
		this.doStamp = false;
		
		this.kvtKeyHandler.clear();
		this.cltRefHandler = null;
		this.lanRefHandler = null;
		this.kvtHash.clear();
		this.kvtDone.clear();
		this.kvtDone.setSortFlag(true);
		this.missList.clear();
		
		initCategory(importCommon);
		try {
			SQLAccess sqlAcc = getCursor();
			KvtData kvtData = null;
			int[] kvtFields;
			this.defKvtKey = importConfig.getDefKvtKey();
			// A single variant type configuration cannot work without a default key.
			if( importConfig.isSingleKav() && this.defKvtKey == 0 )
				throw new ComoException("Catalog variant type key of import configuration is 0", ErrorType.IMPORT_CONFIGINVALID);
			importCommon.setKvtKey(this.defKvtKey);
			// The key select lists kvtkeyi plus each key field; with key fields A and B it reads
			// "SELECT kvtkeyi, A, B FROM kvt WHERE kvtktykeyi = :1".
			if (this.getKeyCount() > 0) {
				String kvtSelImp = "SELECT kvtkeyi";
				for (int idx = 0; idx < this.getKeyCount(); idx++) {
					ImportFieldDef fieldDef = this.getKeyFieldDef(idx);
					kvtSelImp += ", " + fieldDef.getFieldName();
				}
				kvtSelImp += " FROM kvt WHERE kvtktykeyi = :1";
				sqlAcc.compile(kvtSelImp);
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				this.kvtKeyHandler.fetchEntries(sqlAcc);
			}
			// handle changes / deletions
			if (this.mayChange()) {
				// The template carries the current type key. The first fetched row reuses it, and
				// every later row gets a new object because the hash keeps each one.
				kvtData = new KvtData();
				kvtData.setKvtktykeyi(importCommon.getKtyKey());
				try {
					kvtFields = new int[] { 1 };
					DataHandler.execute(kvtData, sqlAcc, 1, null, null, kvtFields, -1);
					while (sqlAcc.fetch()) {
						if( kvtData == null )
							kvtData = new KvtData();
						DataHandler.getRow(kvtData, sqlAcc, 0);
						this.kvtHash.add(kvtData);
						kvtData = null;
					}
				} finally {
					sqlAcc.endSelect();
				}
			}
			if (mayInsert()) {
				int cltIdx = -1;
				int lanIdx = -1; 
				// Finds which input columns supply the cluster (row 2) and the language (row 3).
				for (int idx = 0; idx < getFieldCount(); idx++) {
					ImportFieldDef fieldDef = getFieldDef(idx);
					if (fieldDef.getRowIndex() == 2 )
						cltIdx = fieldDef.getFieldIndex();
					if (fieldDef.getRowIndex() == 3 )
						lanIdx = fieldDef.getFieldIndex();
				}
				// Defaults come from the default kvt row in kvtHash, which is filled only when
				// changes are allowed; otherwise they stay 0.
				if( cltIdx < 0 || lanIdx < 0 ) {
					kvtData = this.kvtHash.find( importConfig.getDefKvtKey() );
					if( kvtData != null ) {
						this.defCltKey = kvtData.getKvtcltkeyi();
						this.defLanKey = kvtData.getKvtlankeyi();
					}
				}
				if( cltIdx >= 0 ) {
					ImpForeignKey foreignKey = importConfig.getForeignKeyDef ( ImpForeignKeyEnum.IMPFOREIGN_CLTKEY );
					this.cltRefHandler = new ImpReferenceHandler();
					this.cltRefHandler.setParams ( foreignKey.getFieldIdx(), "cluster (clt)", false );
					sqlAcc.compile("SELECT cltbezc, cltkeyi FROM clt WHERE cltktykeyi = :1");
					sqlAcc.bind(0, importCommon.getKtyKey());
					sqlAcc.execute();
					this.cltRefHandler.fetchMap(sqlAcc);
				}
				// When clusters are used, a new row needs a cluster either from the line or from
				// the default row.
				if( mayInsert() && importCommon.useCluster() && this.cltRefHandler == null && this.defCltKey == 0 )
					throw new ComoException("No default cluster key available for new project variant types", ErrorType.IMPORT_CONFIGINVALID);
				if( lanIdx >= 0 ) {
					ImpForeignKey foreignKey = importConfig.getForeignKeyDef ( ImpForeignKeyEnum.IMPFOREIGN_LANKEY );
					this.lanRefHandler = new ImpReferenceHandler();
					this.lanRefHandler.setParams ( foreignKey.getFieldIdx(), "language (lan)", false );
					// Languages are not filtered by type key, unlike clusters.
					sqlAcc.compile("SELECT lanbezc, lankeyi FROM lan");
					sqlAcc.execute();
					this.lanRefHandler.fetchMap(sqlAcc);
				}
			}
		} catch (Exception e) {
			// Any failure, including configuration errors, is rethrown as a StdImportException
			// tagged with this handler's name.
			StdImportException importException = StdImportException.toImportException(e, this.getName());
			throw importException;
		}
	}

	/**
	 * all records are done. Set the change stamps if anything was written
	 * 
	 * @param importCommon
	 * @throws Exception
	 */
	@Override
	public void exit(StdImportCommon importCommon) throws Exception {
		// The flag is cleared after stamping, so a second exit call without new writes stamps
		// nothing.
		if (this.doStamp ) { 
			StampTools stampTool = new StampTools ( this.getCursor() );
			stampTool.setStamp (StampTools.STAMP_TYPES);
			stampTool.setStamp (StampId.USERRIGHTS);
			doStamp = false;
		}
	}

	/**
	 * Write some informational output
	 * 
	 * @param importCommon
	 */
	@Override
	public void report(StdImportCommon importCommon) { 
		String message;
		boolean didMsg;

		message = "Project variant types: ";
		didMsg = false;
		// Totals go to importCommon before the counters reset below, so each report covers only
		// the activity since the previous one.
		importCommon.addInsert(insertCount);
		importCommon.addUpdate(updateCount);
		importCommon.addDelete(deleteCount);
		if (this.mayInsert()) {
			// Parts are joined by commas, for example "Project variant types: 3 inserted, 0
			// deleted, 2 updated".
			message += String.valueOf(insertCount);
			message += " inserted";
			didMsg = true;
		}
		if (this.getDelMode() != UnkDeleteEnum.UNKDEL_NONE) {
			if (didMsg)
				message += ", ";
			message += String.valueOf(deleteCount);
			message += " deleted";
			didMsg = true;
		}
		if (this.mayUpdate()) {
			if (didMsg)
				message += ", ";
			message += String.valueOf(updateCount);
			message += " updated";
			didMsg = true;
		}
		if (this.noUpdCount > 0) {
			if (didMsg)
				message += ", ";
			message += String.valueOf(noUpdCount);
			message += " updates missed";
			didMsg = true;
		}
		if (didMsg)
			importCommon.logMessage(message, this.getName());
		this.insertCount = 0;
		this.updateCount = 0;
		this.deleteCount = 0;
		this.noUpdCount = 0;
	}

	/**
	 * start a catalog. Resets the key content and loads the variant types of
	 * the catalog cluster when the cluster changes
	 * 
	 * @param importCommon
	 * @throws Exception
	 */
	@Override
	public void startCatalog(StdImportCommon importCommon) throws Exception {
		importCommon.logInfo("Start catalog", getName());
		// Each catalog starts from the default key until handleKey resolves a line's own key.
		importCommon.setKvtKey(this.defKvtKey);
		this.clearKeyContent();
		// The list is reloaded only on a cluster change; cluster 0 leaves it empty.
		if (this.cltKey != importCommon.getKatCluKey()) {
		    this.cltKvts.clear();
		    this.cltKey = importCommon.getKatCluKey();
		    if( this.cltKey != 0 ) {
		    	SQLAccess sqlAcc = this.getCursor();
				sqlAcc.compile("SELECT /*+ INDEX(kvt kvtcltkeyi_FK) */ kvtkeyi FROM kvt WHERE kvtcltkeyi = :1");
				sqlAcc.bind(0, importCommon.getKatCluKey() );
				try {
					sqlAcc.execute();
					while( sqlAcc.fetch() ) {
					    int kvtKey = sqlAcc.getLongValue(0);
					    this.cltKvts.add(kvtKey);
					}
				} finally {
					sqlAcc.endSelect();
				}
		    }
		}
	}

	/**
	 * finish a catalog.
	 */
	@Override
	public void endCatalog(StdImportCommon importCommon) throws Exception {
	}

	/**
	 * Handle a key for the kvt-record 
	 * 
	 * @param importCommon
	 */
	@Override
	public void handleKey(StdImportCommon importCommon) throws Exception {
		StdImportException importException;
		
		// Runs only when key fields exist and differ from the previous line; otherwise the kvt key
		// from the last key change stays on importCommon.
		if( this.getKeyCount() > 0 && this.isKeyChange(importCommon) ) {
			int kvtKey = 0;
			importException = null;
			String impKey = getImportKey();
			// An import key that matches several existing rows gives 152. A missing key without
			// insert permission gives 151, and otherwise a missing key leaves kvtKey at 0, which
			// handleRecord treats as a new row.
			if( this.kvtKeyHandler.isMultiImp(impKey) )
				importException = new StdImportException(152, getKeyString(), getName());
			else {
				kvtKey = this.kvtKeyHandler.findKey(impKey);
				if (kvtKey == 0 && !this.mayInsert() )
					importException = new StdImportException(151, getKeyString(), getName());
			}
			importCommon.setKvtKey( kvtKey );
			// The line is skipped. Only the first failure for a given key throws and counts, and
			// later ones are suppressed.
			if( importException != null ) {
				importCommon.skipLine();
				if( !this.missList.contains(impKey) ) {
					this.missList.add(impKey);
					if( importException.getErrNum() == 151 && this.mayUpdate() )
						noUpdCount++;
					throw importException;
				} else 
					importCommon.suppressError();
			}
		}
		
	}

	/**
	 * Handle a single line: insert a new variant type or update the existing one
	 * 
	 * @param importCommon
	 */
	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception {
		int kvtKey;
		boolean handleRow = true;
		
		kvtKey = importCommon.getKvtKey();
		// Key 0 means insert if allowed; an existing key means update only if allowed and not
		// already done in this run.
		if( kvtKey == 0 )
			handleRow = this.mayInsert();
		else if( !this.mayUpdate() || this.kvtDone.find(kvtKey) >= 0 )
			handleRow = false;
		if( handleRow ) {
			SQLAccess sqlAcc = this.getCursor();
			boolean updateFlag = false;
			KvtData oldKvtData = null;
			KvtData kvtData = new KvtData();
			StdImportException importException = null;
			
			if (kvtKey != 0) {
				// The row is removed from kvtHash once copied.
				oldKvtData = this.kvtHash.find(kvtKey);
				kvtData.assign(oldKvtData);
				updateFlag = true;
				this.kvtHash.removeKey(kvtKey);
			} 
			try {
				this.fillDataSet(importCommon, kvtData, updateFlag);
				if (oldKvtData == null) {
					// The row's new key is read back after the insert, recorded in the key
					// handler, and set on importCommon for later handlers.
					DataHandler.insRow(kvtData, sqlAcc, true);
					this.doStamp = true;
					this.insertCount++;
					kvtKey = kvtData.getKvtkeyi();
					this.kvtKeyHandler.addEntry(kvtKey, this.getImportKey());
					importCommon
						.logInfo("New catalog variant type " + String.valueOf(kvtKey), getName());
					importCommon.setKvtKey(kvtKey);
				} else if (this.mayUpdate()) {
					// The row is written only when a field differs, and only then is the import
					// key restamped.
					if (this.getDataSetDifference(kvtData, oldKvtData,
							(IntArray) null).size() > 0) {
						kvtData.setKvtimpc(this.getDBImportKey());
						DataHandler.updRow(kvtData, sqlAcc);
						this.doStamp = true;
						this.updateCount++;
					}
				}
				// Marked done even when no difference was written, so later lines with this key
				// skip the row.
				this.kvtDone.add(kvtKey);
			} catch (Exception e) {
				importException = StdImportException.toImportException(e, getName());
			}
			// A failed insert skips the rest of the catalog, while a failed update only rethrows.
			if( importException != null ) {
				if( !updateFlag )
					importCommon.skipCatalog();
				throw importException;
			}
		}
	}
}
