package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;

import java.util.Iterator;

/** Class for handling variant type assignment data rows
 * 
 * Records of exported records of this category contain a record of 
 * for each variant type assigned to a variant of the catalog.
 * 
 * Unlike other exported file types the exported file of this category
 * optionally contain a field "del" whose value can be "*" or empty. 
 * (don't import field "del" if present in importfields configuration)
 * When field "del" is "*" then this record should be deleted if present.
 * Other exported content has no meaning and might not be existing. 
 * 
 * Records for importing this category should add or update 
 * the type assignment to the variant.
 * 
 * An "old" variant type assignment is a type assignment existing before
 * the first record of a catalog was imported.
 * Depending on the deletion mode "old" records are deleted when missing
 * in the import records.
 * 
 * Variant type assignments can be migrating from one object
 * to another. This case is handled by deleting the old object
 * and creating a new object separately.
 */
public class KkzRowHandler extends ImpRowHandler {

	/** old kkz, not touched by import */
	private static final int KKZ_UNTOUCHED = 0;

	/** old kkz, value unchanged */
	private static final int KKZ_UNCHANGED = 1;

	/** new kkz, not existing in db */
	private static final int KKZ_NEW = 2;

	/** old kkz, value changed */
	private static final int KKZ_UPDATE = 3;

	/** old kkz, to be deleted */
	private static final int KKZ_DELETE = 4;

	/** new kkz, to be deleted because bevor delete */
	private static final int KKZ_NEWDELETE = 5;

	/** old kkz with same key to be deleted (type assignment migrating) */
	private static final int KKZ_DELREPL = 6;

	/** new kkz, to be created because deleted bevor */
	private static final int KKZ_NEWREPL = 7;

	/** Data for standard import of variant type assignments (kkz) */
	private static class ImpKkzData implements CMHashable
	{
		private int state = KKZ_UNTOUCHED;
		private KkzData kkzData = new KkzData();

		/* (non-Javadoc)
		 * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
		 */
		public int getCMHash() {
			// The hash key is the variant type key alone, so each hash holds at most one
			// assignment per variant type. A second variant with the same type is treated as
			// migration or as an error, never as a second entry.
			return kkzData.getKkzkvtkeyi();
		}

		/** Get if kkz is deleted or will be deleted */
		private boolean isDelete() {
			if (state == KKZ_DELETE || state == KKZ_NEWDELETE || state == KKZ_DELREPL)
				return true;
			return false;
		}

	}

	//	interface

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#getCategory()
	 */
	public UnkCategoryEnum getCategory() {
		return UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#getName()
	 */
	public String getName() {
		return "KkzRowHandler";
	}

	
	// implementation
	
	private void fillDataSet(StdImportCommon acImportCommon, KkzData aData, boolean aUpdate) throws StdImportException
	{
		int idx;
		
		aData.setKkzkavkeyi(acImportCommon.getKavKey());
		// On update the type key is the hash key and stays as loaded. Only inserts take the
		// current type key.
		if (!aUpdate)
			aData.setKkzkvtkeyi(curKvtKey);
		for (idx = 0; idx < getFieldCount(); ++idx)
		{
			ImportFieldDef lfcFld = getFieldDef(idx);
			if (aUpdate && !lfcFld.getUpdateFlag())
				continue;			
			// Foreign key fields and fields not mapped to a row column (negative index) are not
			// copied.
			if (!lfcFld.isForeignKey() && lfcFld.getRowIndex() >= 0)
				setRowField(acImportCommon, lfcFld, null, aData, aUpdate);
		}
	}

	/** Load existing variant type assignments for the specified catalog  */
	private void loadCatalog(StdImportCommon acImportCommon) throws Exception
	{
		SQLAccess lrCrs = getCursor();
		
		/* TODO Potential problem if too many data for SQL cursor 
		 * in big database */

		ImpKkzData lrKkz = new ImpKkzData();
		String lStmt = DataHandler.parseSQL(lrKkz.kkzData, // kkz data object
				"SELECT /*+ Ordered INDEX(kav kav_i2) */ kavkvtkeyi, "
				+ "%A "
				+ "FROM kav "
				+ "LEFT OUTER JOIN %T ON %T.kkzkavkeyi = kav.kavkeyi "
				+ "WHERE kavkatkeyi = :1",
				null, // kkz start field
				null, // kkz end field
				false, // no order clause
				-1);
		acImportCommon.logInfo("Load catalog data", getName());
		curKatKey = acImportCommon.getKatKey();
		lrCrs.compile(lStmt);
		lrCrs.bind(0, curKatKey); // TODO load only data of the selected variants
		try {
			lrCrs.execute();
			while (lrCrs.fetch()) {
				// add regular variant type
				int lKvtKey = lrCrs.getLongValue(0);
				katKvtKeys.addUni(lKvtKey);
				lKvtKey = lrCrs.getLongValue(1);
				// A zero from the outer join means the variant has no assignment row.
				if (lKvtKey == 0) // has no type assignment
					continue;
				// add old type assignment to old data set
				if (lrKkz == null)
					lrKkz = new ImpKkzData();
				// Column 0 holds the variant's type, so the assignment fields start at column 1.
				DataHandler.getRow(lrKkz.kkzData, lrCrs, 1); // do not get variant key
				oldKkzHash.add(lrKkz);
				// A fresh object is needed for each hashed entry, because the hash keeps the
				// reference.
				lrKkz = null; // do not reuse object control data
			}
		}
		finally {
			lrCrs.endSelect();
		}
	}

	/** Current catalog key */
	private int curKatKey = 0;
	
	/** Current kav key for record */
	private int curKavKey = 0;

	/** Current kvt key for record */
	private int curKvtKey = 0;

	/** kvt reference handler */
	private ImpReferenceHandler kvtRefHandler = new ImpReferenceHandler();
	
	/** Index of variant type reference field */
	private int kvtIdx = -1;

	/** List of regular variants of currentcatalog */
	private IntArray katKavKeys = new IntArray();

	/** List of variant type names of catalog */
	private LBArray kvtList = new LBArray();
	
	/** List of variant types of regular variants of catalog */ 
	private IntArray katKvtKeys = new IntArray();
	
	/** Hash table of imported variant type assignments */
	private CMHash<ImpKkzData> kkzHash = new CMHash();

	/** Hash table of existing (old) variant type assignments */
	private CMHash<ImpKkzData> oldKkzHash = new CMHash();

	/** number of inserted assignments */
	private int insertCount = 0;
	
	/** number of updated assignments */
	private int updateCount = 0;

	/** number of deleted assignments */
	private int deleteCount = 0;

	/** number of unprojected update records */
	private int noUpdCount = 0;

	/** error flag for catalog */
	private boolean errorFlag;

	/**
	 * Constructor
	 */
	public KkzRowHandler(SQLAccess aCursor) {
		super(aCursor);
	}
	
	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#init(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	public void init(StdImportCommon acImportCommon) throws Exception {
		acImportCommon.logInfo("Initialize", getName());
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		noUpdCount = 0;
		kvtIdx = -1;
		curKavKey = 0;
		curKvtKey = 0;
		kvtRefHandler.clearMap();
		kvtList.clear();
		kvtList.setSortMode(1);
		initCategory(acImportCommon);
		try {
			int idx;
			SQLAccess lrCrs = getCursor();

			// get index of variant type
			// TODO check if field is in to be updated fileds definition
			for (idx = 0; idx < getFieldCount(); ++idx) {
				ImportFieldDef lfcFld = getFieldDef(idx);
				// The first key field at row index 1 is the type reference. kvtIdx stays -1 if
				// there is none.
				if (lfcFld.getRowIndex() != 1 || !lfcFld.getKeyFlag())
					continue;
				kvtIdx = lfcFld.getFieldIndex();
				break;
			}
			// setup reference handler for variant type reference 
			kvtRefHandler.setParams(kvtIdx, "catalog variant type assignment (kvt)",
					false); // kvt belongs to unknown catalog
			// cache all variant types based on kvt.kvtktykeyi
			lrCrs.compile("SELECT /*+ INDEX(kvt kvtktykeyi_FK) */ kvtbezc, kvtkeyi "
					+ "FROM kvt "
					+ "WHERE kvtktykeyi = :1");
			// Caches all types of the current catalog type. Both maps are filled, so names can be
			// resolved to keys and back.
			lrCrs.bind(0, acImportCommon.getKtyKey());
			try {
				lrCrs.execute();
				while (lrCrs.fetch())
				{
					String lVal = lrCrs.getStringValue(0);
					int lKvtKey = lrCrs.getLongValue(1);
					kvtRefHandler.addMapEntry(lVal, Integer.valueOf(lKvtKey));
					kvtList.add(lKvtKey, lVal);
				}
			}
			finally {
				lrCrs.endSelect();
			}
			kvtList.setSortMode(1);
		} catch (Exception lExc) {
			StdImportException lSIExc = StdImportException.toImportException(lExc, getName());
			throw lSIExc;
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#report(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	public void report(StdImportCommon acImportCommon)
	{
		String lReport = "Project variant type to variant assignments: ";
		boolean inFront = false;

		acImportCommon.addInsert(insertCount);
		acImportCommon.addUpdate(updateCount);
		acImportCommon.addDelete(deleteCount);
		if (mayInsert())
		{
			lReport += String.valueOf(insertCount);
			lReport += " inserted";
			inFront = true;
		}
		if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE)
		{
			if (inFront)
				lReport += ", ";
			lReport += String.valueOf(deleteCount);
			lReport += " deleted";
			inFront = true;
		}
		if (mayUpdate())
		{
			if (inFront)
				lReport += ", ";
			lReport += String.valueOf(updateCount);
			lReport += " updated";
			inFront = true;
		}
		if (noUpdCount > 0)
		{
			if (inFront)
				lReport += ", ";
			lReport += String.valueOf(noUpdCount);
			lReport += " updates missed";
			inFront = true;
		}
		if (inFront)
			acImportCommon.logMessage(lReport, getName());
		// Counters are reset after being added to the totals, so each report covers only the
		// period since the last one.
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		noUpdCount = 0;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#startCatalog(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	public void startCatalog(StdImportCommon acImportCommon) throws Exception 
	{
		acImportCommon.logInfo("Start catalog", getName());
		errorFlag = false;
		// Per-catalog state is cleared here. The database load happens lazily in handleRecord.
		katKavKeys.clear();
		katKavKeys.setSortFlag(true);
		katKvtKeys.clear();
		katKvtKeys.setSortFlag(true);
		kkzHash.clear();
		oldKkzHash.clear();
	}
		
	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#endCatalog(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	public void endCatalog(StdImportCommon acImportCommon) throws Exception
	{
		// check imported data
		ImpKkzData lrIKkz;
		Iterator<ImpKkzData> lImpKkzIter = kkzHash.getIterator();
		SQLAccess lrCrs = getCursor();
		int lKvtKey;

		// check each imported type assignment if a regular variant type assignment
		while(lImpKkzIter.hasNext())
		{
			lrIKkz = lImpKkzIter.next();
			// Only new, updated or replacement assignments are checked. A conflict with a regular
			// variant type of another variant resets the state to KKZ_UNCHANGED, so the row is
			// neither inserted nor updated.
			if (lrIKkz.isDelete() || lrIKkz.state == KKZ_UNCHANGED) // deleted or same
				continue;
			// found new kkz (not changed from old kkz) 
			lKvtKey = lrIKkz.kkzData.getKkzkvtkeyi();
			// check if same type is already used as regular variant type
			if (katKvtKeys.find(lKvtKey) >= 0) // type exists as regular variant type
			{
				// A type used as a regular type is allowed only on the variant whose own regular
				// type it is.
				if (acImportCommon.getKavKvt(lrIKkz.kkzData.getKkzkavkeyi()) != lKvtKey)  // not used as regular variant type of own variant
				{
					// log error
					String lMsg = "Variant type \"";
					lrIKkz.state = KKZ_UNCHANGED;
					int idx = kvtList.findKey(lKvtKey);
					lMsg += kvtList.getName(idx);
					lMsg += "\" already used for regular variant";
					acImportCommon.logError(lMsg, getName(), false);
					errorFlag = true;
				}
			}
		}
		// Untouched old assignments are deleted only in the delete-missing modes, and only without
		// errors.
		if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSING || getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT)
		{
			// delete all old type assignments not touched
			if (errorFlag) // error
			{
				// The warning is logged only when there were unimported old assignments that could
				// have been deleted.
				if (oldKkzHash.size() > 0)
					acImportCommon.logWarning("No missing variant type assignments deleted for katkeyi " 
							+ String.valueOf(acImportCommon.getKatKey())	+ " due to errors", getName(), false);
			}
			else //  no error
			{
				lImpKkzIter = oldKkzHash.getIterator();
				while(lImpKkzIter.hasNext())
				{
					lrIKkz = lImpKkzIter.next();
					if (lrIKkz.state != KKZ_UNTOUCHED)
						continue;
					lrIKkz.state = KKZ_DELETE;
				}
			}
		}
		// delete old kkz not projected or new kkz from import
		// delete old kkz of migrating imported kkz
		try {
			// Old assignments, including KKZ_DELREPL copies, are deleted only without errors. This
			// runs before the inserts, so the old row of a migrating type is gone before the
			// replacement is inserted.
			if (!errorFlag) {
				lImpKkzIter = oldKkzHash.getIterator();
				while(lImpKkzIter.hasNext())
				{
					lrIKkz = lImpKkzIter.next();
					if (!lrIKkz.isDelete())
						continue;
					// old not projected kkz (might be regular variant type assignment)
					try {
						DataHandler.delRow(lrIKkz.kkzData, lrCrs);
						++deleteCount;
					} catch (Exception lExc) {
						acImportCommon.logError(lExc, getName(), false);
						errorFlag = true;
					}
				}
			}
			// delete imported type assignments marked for deletion
			lImpKkzIter = kkzHash.getIterator();
			while(lImpKkzIter.hasNext())
			{
				lrIKkz = lImpKkzIter.next();
				if (lrIKkz.state != KKZ_DELETE)
					continue;
				// imported kkz to delete		
				try {
					DataHandler.delRow(lrIKkz.kkzData, lrCrs);
					++deleteCount;
				} catch (Exception lExc) {
					acImportCommon.logError(lExc, getName(), false);
					errorFlag = true;
				}
			}
			lImpKkzIter = kkzHash.getIterator();
			while(lImpKkzIter.hasNext())
			{
				lrIKkz = lImpKkzIter.next();
				// recreate deleted type assignments
				if (lrIKkz.state == KKZ_NEWREPL)
				{
					// insert new kkz deleted because migrated
					if (!errorFlag) // no error
					{
						// recreate new kkz deleted because type assignment migration
						lrIKkz.state = KKZ_NEW; 
					}
					else
					{
						// error - do not create
						String lMsg = "Replacement variant type assignment \"";
						int idx = kvtList.findKey(lrIKkz.kkzData.getKkzkvtkeyi());
						lMsg += kvtList.getName(idx);
						lMsg += "\" not created due to errors";
						acImportCommon.logError(lMsg, getName(), false);
					}
				}
				// insert new kkz
				if (lrIKkz.state != KKZ_NEW)
					continue;
				// Insert and update failures are logged but do not set errorFlag, because no later
				// step depends on them.
				try {
					DataHandler.insRow(lrIKkz.kkzData, lrCrs, false); // nofetch
					++insertCount;
				} catch (Exception lExc) {
					acImportCommon.logError(lExc, getName(), false);
				}
			}
			lImpKkzIter = kkzHash.getIterator();
			while(lImpKkzIter.hasNext())
			{
				// update updated kkz
				lrIKkz = lImpKkzIter.next();
				if (lrIKkz.state != KKZ_UPDATE)
					continue;
				try {
					DataHandler.updRow(lrIKkz.kkzData, lrCrs);
					++updateCount;
				} catch (Exception lExc) {
					acImportCommon.logError(lExc, getName(), false);
				}
			}
		} catch (Exception lExc) {
			StdImportException lSIExc = StdImportException.toImportException(lExc, getName());
			throw lSIExc;
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#handleKey(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	public void handleKey(StdImportCommon acImportCommon) throws Exception
	{
		// no handling of key needed
		return;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.stdimport.ImpRowHandler#handleRecord(com.drasalor.lago.lfc.stdimport.StdImportCommon)
	 */
	public void handleRecord(StdImportCommon acImportCommon) throws Exception
	{
		ImpKkzData lrIKkz;
		StdImportException lSIExc = null;
		int kvtKey;
		
		kvtKey = acImportCommon.getKvtKey();
		// Records without a resolved catalog are skipped.
		if (acImportCommon.getKatKey() == 0) // no known catalog
			return;
		// read all previously existing kkz from database if catalog changed
		if (curKatKey != acImportCommon.getKatKey())
			loadCatalog(acImportCommon);
		// remember regular variant type assignment
		katKavKeys.addUni(acImportCommon.getKavKey());
		// This is the record's regular variant type, stored before kvtKey is replaced by the
		// referenced type below.
		katKvtKeys.addUni(kvtKey);
		// add variant type if unknown
		if (kvtList.findKey(kvtKey) < 0) // type not yet in list
		{
			SQLAccess lrCrs = getCursor();

			// get variant type name
			lrCrs.compile("SELECT kvtbezc FROM kvt WHERE kvtkeyi = :1");
			lrCrs.bind(0, kvtKey);
			try {
				lrCrs.execute();
				if (lrCrs.fetch())
				{
					// add type to list
					String lVal = lrCrs.getStringValue(0);
					kvtRefHandler.addMapEntry(lVal, Integer.valueOf(kvtKey));
					kvtList.add(kvtKey, lVal);
				}
			}
			finally {
				lrCrs.endSelect();
			}
		}
		try {
			// get variant type object key of type on variant record
			kvtRefHandler.handleRecord(acImportCommon.getFields()); // might throw error if unknown type
			kvtKey = kvtRefHandler.getKey();
			// if break in kavkeyi or kvtkeyi get old or crate new kkz object
			if (curKvtKey != kvtKey
					|| curKavKey != acImportCommon.getKavKey()) {
				lrIKkz = kkzHash.find(kvtKey);
				boolean lDelete = isDelete(acImportCommon.getFields());

				// new key combination
				curKavKey = acImportCommon.getKavKey();
				curKvtKey = kvtKey;

				if (lrIKkz == null) // not yet projected kkz
				{
					int lOldKavKey = 0;
					short lOldNums = 0;
					boolean lUpdate = false;

					// get existing (old) type assignment with same variant type
					lrIKkz = oldKkzHash.find(kvtKey);
					if (lrIKkz != null) // old type assignment exists
					{
						// remove from old data
						oldKkzHash.removeKey(kvtKey);
						lrIKkz.state = KKZ_UNCHANGED; // possibly updated
						lOldKavKey = lrIKkz.kkzData.getKkzkavkeyi();
						lOldNums = lrIKkz.kkzData.getKkznums();
						lUpdate = true; // assume update
					} 
					else
					{
						// new kkz 
						lrIKkz = new ImpKkzData();
						if (lDelete) // delete assignment not existing anymore
							lrIKkz.state = KKZ_NEWDELETE; // delete new kkz if present (migrating)
						else
							lrIKkz.state = KKZ_NEW; 
					}
					// fill new kkz set with import values
					fillDataSet(acImportCommon, lrIKkz.kkzData, lUpdate);
					if (lUpdate) // old assignment found
					{ 
						// assume unchanged or update
						if (lOldKavKey != lrIKkz.kkzData.getKkzkavkeyi()) // assignment migrating -> delete old
						{
							if (!lDelete) // not to delete because migrating
							{
								// The migrating assignment is split in two. A copy keyed to the
								// old variant goes into oldKkzHash as KKZ_DELREPL, and the
								// imported one becomes KKZ_NEWREPL. The key was removed from
								// oldKkzHash above, so the add cannot collide. endCatalog deletes
								// the copy and recreates the new one only when errorFlag is unset,
								// so both happen or neither does.
								ImpKkzData lrIKkzOld = new ImpKkzData();
								// set old assignment to delete
								lrIKkz.state = KKZ_NEWREPL; // recreate deleted assignment

								// assign new assignment to old assignment
								lrIKkzOld.kkzData.assign(lrIKkz.kkzData);
								lrIKkzOld.kkzData.setKkzkavkeyi(lOldKavKey);
								lrIKkzOld.state = KKZ_DELREPL; // delete old assignment
								oldKkzHash.add(lrIKkzOld);		// ... not yet deleted							
							}
						}
						else if (lDelete)
							lrIKkz.state = KKZ_DELETE;
						else if (lOldNums != lrIKkz.kkzData.getKkznums()) // else insert, noop, possibly update case
							lrIKkz.state = KKZ_UPDATE; // update
					}
					// In update-only mode, assignments that do not exist yet are not created. They
					// are counted as missed updates instead.
					if (!mayInsert() && mayUpdate() && (lrIKkz.state == KKZ_NEW || lrIKkz.state == KKZ_NEWREPL)) {
						// detect not item for update
						++noUpdCount;
						if (lrIKkz.state == KKZ_NEWREPL) // keep old assignment, not migrated
							oldKkzHash.removeKey(kvtKey);
						lrIKkz.state = KKZ_UNCHANGED; // noop, not imported
						String lInfo = "Project variant type assignment for update does not exist (kkzkavkeyi="
							+ String.valueOf(acImportCommon.getKavKey());
						lInfo += ", kkzkvtkeyi=" + String.valueOf(kvtKey);
						lInfo += ")";
						acImportCommon.logInfo(lInfo, getName());
					} else if (!lrIKkz.isDelete() && katKvtKeys.find(kvtKey) >= 0
							&& acImportCommon.getKvtKey() != kvtKey) {
						// another variant is using kvt type for regular variants
						// delete imported variant type assignment
						String lMsg = "Variant type \"";
						lrIKkz.state = KKZ_DELETE;
						lMsg += acImportCommon.getField(kvtIdx);
						lMsg += "\" already used for regular variant";
						lSIExc = new StdImportException(170, lMsg, getName());
					}
					kkzHash.add(lrIKkz);
				} else {
					// Either side being a deletion allows the same type to appear for two variants
					// in one import.
					if (lrIKkz.kkzData.getKkzkavkeyi() != curKavKey && !lrIKkz.isDelete() && !lDelete) {
						// variant type already assigned to another variant by this import
						String lMsg = "Variant type \"";
						if (kvtIdx != -1)
							lMsg += acImportCommon.getField(kvtIdx);
						else
							lMsg += "<undefined>";
						lMsg += "\" assigned to more than one variant";
						lSIExc = new StdImportException(170, lMsg, getName());
					}
				}
				// throw delayed exception after the assignment has been recorded
				if (lSIExc != null)
					throw lSIExc;
			}
		} catch (Exception lExc) {
			// Any error in a record sets errorFlag. endCatalog then skips deleting old and
			// migrated assignments and skips recreating replacements.
			errorFlag = true;
			lSIExc = StdImportException.toImportException(lExc, getName());
			throw lSIExc;
		}
	}

}
