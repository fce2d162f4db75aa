package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

/**
 * Class to modify the assignment of generic tags to articles.<br><br>
 * 
 * <table>
 * <tr><td><b>Main database tables used:</b></td></tr>
 * <tr><td>afl, kat, gta, goz</td></tr>
 * <tr><td><b>Important Procedures:</b></td></tr>
 * <tr><td>save(GtaAttributeData, FieldScopeEnum, boolean, int)</td></tr>
 * <tr><td>delete(AflKeyObj, FieldScopeEnum)</td></tr>
 * <tr><td>getDelCommand(FieldScopeEnum, boolean)</td></tr>
 * <tr><td>bindDelAll(AflKeyObj, FieldScopeEnum)</td></tr>
 * <tr><td>bindDel(GozData, FieldScopeEnum)</td></tr>
 * <tr><td>getInsCommand(FieldScopeEnum)</td></tr>
 * <tr><td>bindIns(AflKeyObj, int, FieldScopeEnum)</td></tr>
 * </table>		
 */
public class GtaAttributeWriter {

	//reusable statement for deletion
	// remove selected goz-row
	private final static String delGoz = "DELETE /*+ INDEX(goz pk_goz) */ FROM goz WHERE";
	/**
	 * :1 is one gta key; save() uses this to remove single assignments that are no longer wanted.
	 */
	private final static String delWhereGoz = " gozgtakeyi = :1";
	/**
	 * Used by delete(): :1 is a field type key, and every tag whose gtatagc equals that type's
	 * ftybezc is removed, so all values of that attribute go at once.
	 */
	private final static String delWhereTag = 
		" gozgtakeyi IN ( SELECT /*+ Ordered INDEX(fty pk_fty) INDEX(gta gta_i2) */ gtakeyi FROM fty, gta" +
		" WHERE ftykeyi = :1 AND gtatagc = ftybezc )";
	/**
	 * :2 is the object key and :3 the assignment type. The scope fragments below add :4, a variant
	 * key from which the set of related variants is derived.
	 */
	private final static String delWhereObj =
		" AND gozobjkeyi = :2 AND goztyps = :3";
	private static String deleteKav = " AND gozvarkeyi = :4";
	private static String deleteKvt = " AND gozvarkeyi IN ( SELECT /*+ Ordered INDEX(v1 pk_kav) INDEX(v2 kavkvtkeyi_FK) */ v2.kavkeyi FROM kav v1, kav v2 WHERE v1.kavkeyi = :4 AND v2.kavkvtkeyi = v1.kavkvtkeyi )";
	private static String deleteKat = " AND gozvarkeyi IN ( SELECT /*+ Ordered INDEX(v1 pk_kav) INDEX(v2 kav_i2) */ v2.kavkeyi FROM kav v1, kav v2 WHERE v1.kavkeyi = :4 AND v2.kavkatkeyi = v1.kavkatkeyi )";
	private static String deleteSai = " AND gozvarkeyi IN ( SELECT /*+ INDEX(v1 kav_i2) */ kavkeyi FROM kav v1 WHERE kavkatkeyi IN ( SELECT /*+ Ordered INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) */ k2.katkeyi FROM kav v2, kat k1, kat k2 WHERE v2.kavkeyi = :4 AND k1.katkeyi = v2.kavkatkeyi AND k2.katsaikeyi = k1.katsaikeyi ) )";
	private static String deleteKvtSai = " AND gozvarkeyi IN ( SELECT /*+ INDEX(v1 kav_i2) */ kavkeyi FROM kav v1 WHERE ( kavkatkeyi, kavkvtkeyi ) IN ( SELECT /*+ Ordered INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) */ k2.katkeyi, v2.kavkvtkeyi FROM kav v2, kat k1, kat k2 WHERE v2.kavkeyi = :4 AND k1.katkeyi = v2.kavkatkeyi AND k2.katsaikeyi = k1.katsaikeyi ) )";
	private static String deleteClu = " AND gozvarkeyi IN ( SELECT /*+ INDEX(v1 kavkvtkeyi_FK) */ kavkeyi FROM kav v1 WHERE kavkvtkeyi IN ( SELECT /*+ Ordered INDEX(v2 pk_kav) INDEX(t1 pk_kvt) INDEX(t2 kvtcltkeyi_FK) */ t2.kvtkeyi FROM kav v2, kvt t1, kvt t2 WHERE v2.kavkeyi = :4 AND t1.kvtkeyi = v2.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi ) )";
	private static String deleteCluSai = " AND gozvarkeyi IN ( SELECT /*+ INDEX(v1 kav_i2) */ kavkeyi FROM kav v1 WHERE ( kavkatkeyi, kavkvtkeyi ) IN ( SELECT /*+ Ordered INDEX(v2 pk_kav) INDEX(t1 pk_kvt) INDEX(t2 kvtcltkeyi_FK) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) */ k2.katkeyi, t2.kvtkeyi FROM kav v2, kvt t1, kvt t2, kat k1, kat k2 WHERE v2.kavkeyi = :4 AND t1.kvtkeyi = v2.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi AND k1.katkeyi = v2.kavkatkeyi AND k2.katsaikeyi = k1.katsaikeyi ) )";

	//reusable statement for insert
	private final static String insGozBase = "INSERT INTO goz ( %I ) SELECT /*+ INDEX(afl pk_afl) */ ";
	/**
	 * :2 is the article and :3 the field type. The scope fragment that follows decides which afl
	 * variant rows receive the tag.
	 */
	private final static String fromAfl = " FROM afl WHERE aflartkeyi = :2 AND aflftykeyi = :3 AND ";
	/**
	 * Skips variants of the article that already hold gta key :1, so a repeated range insert adds
	 * no duplicate goz rows.
	 */
	private final static String checkExist = " AND NOT EXISTS"
			+ " ( SELECT 1 FROM goz g2 WHERE g2.gozobjkeyi = afl.aflartkeyi AND g2.goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_ART.value()
			+ " AND g2.gozvarkeyi = afl.aflkavkeyi AND g2.gozgtakeyi = :1 )";
	/**
	 * Global scope has no :4. Every afl row of the article whose catalog's katspes is in the $K$
	 * list gets the tag.
	 */
	private static String insertGlob = "EXISTS"
			+ " ( SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ 1 FROM kav, kat"
			+ " WHERE kavkeyi = afl.aflkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) )";
	private static String insertKvt = "aflkavkeyi IN"
			+ " ( SELECT /*+ Ordered INDEX(v1 kavkvtkeyi_FK) INDEX(kat pk_kat) */ kavkeyi FROM kav v1, kat"
			+ " WHERE v1.kavkvtkeyi = ( SELECT /*+ INDEX(v2 pk_kav) */ v2.kavkvtkeyi FROM kav v2 WHERE v2.kavkeyi = :4 )"
			+ " AND katkeyi = v1.kavkatkeyi AND katspes IN ( $K$ ) )";
	/**
	 * This is the only range fragment without a katspes filter, so catalog scope ignores
	 * updateDoneCatalogs.
	 */
	private static String insertKat = "aflkavkeyi IN"
			+ " ( SELECT /*+ INDEX(v1 kav_i2) */ v1.kavkeyi FROM kav v1"
			+ " WHERE v1.kavkatkeyi = ( SELECT /*+ INDEX(v2 pk_kav) */ v2.kavkatkeyi FROM kav v2 WHERE v2.kavkeyi = :4 ) )";
	private static String insertSai = "aflkavkeyi IN"
			+ " ( SELECT /*+ INDEX(v1 kav_i2) */ kavkeyi FROM kav v1 WHERE kavkatkeyi IN"
			+ " ( SELECT /*+ Ordered INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) */ k2.katkeyi"
			+ " FROM kav v2, kat k1, kat k2"
			+ " WHERE v2.kavkeyi = :4 AND k1.katkeyi = v2.kavkatkeyi AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes IN ( $K$ ) ) )";
	private static String insertKvtSai = "aflkavkeyi IN"
			+ " ( SELECT /*+ INDEX(v1 kav_i2) */ kavkeyi FROM kav v1 WHERE"
			+ " ( kavkatkeyi, kavkvtkeyi ) IN ( SELECT /*+ Ordered INDEX(v2 pk_kav) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) */ k2.katkeyi, v2.kavkvtkeyi"
			+ " FROM kav v2, kat k1, kat k2"
			+ " WHERE v2.kavkeyi = :4 AND k1.katkeyi = v2.kavkatkeyi AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes IN ( $K$ ) ) )";
	private static String insertCluSai = "aflkavkeyi IN"
			+ " ( SELECT /*+ INDEX(v1 kav_i2) */ kavkeyi FROM kav v1 WHERE ( kavkatkeyi, kavkvtkeyi ) IN"
			+ " ( SELECT /*+ Ordered INDEX(v2 pk_kav) INDEX(t1 pk_kvt) INDEX(t2 kvtcltkeyi_FK) INDEX(k1 pk_kat) INDEX(k2 katsaikeyi_FK) */ k2.katkeyi, t2.kvtkeyi"
			+ " FROM kav v2, kvt t1, kvt t2, kat k1, kat k2"
			+ " WHERE v2.kavkeyi = :4 AND t1.kvtkeyi = v2.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi"
			+ " AND k1.katkeyi = v2.kavkatkeyi AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes IN ( $K$ ) ) )";
	private static String insertClu = "aflkavkeyi IN"
			+ " ( SELECT /*+ Ordered INDEX(v1 kavkvtkeyi_FK) INDEX(kat pk_kat) */ kavkeyi FROM kav v1, kat WHERE v1.kavkvtkeyi IN"
			+ " ( SELECT /*+ INDEX(v2 pk_kav) INDEX(t1 pk_kvt) INDEX(t2 kvtcltkeyi_FK) */ t2.kvtkeyi"
			+ " FROM kav v2, kvt t1, kvt t2 WHERE v2.kavkeyi = :4 AND t1.kvtkeyi = v2.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi )"
			+ " AND katkeyi = v1.kavkatkeyi AND katspes IN ( $K$ ) )";

	private String katSpesIn; // String for compiling of IN list in katspes check, depends on updateDoneCatalogs
	private String insGoz; // parsed head of the insert statement
	private String selFields; // specification of selected fields for provided data object
	private SQLAccess sqlAcc;

	/**
	 * Constructor of Tool for setting or modifying generic tag assignments to articles
	 * @param 	sqlAcc				sql access object, needs write access
	 * @param 	updateDoneCatalogs 	update also catalogs with state 2
	 */
	public GtaAttributeWriter(SQLAccess sqlAcc, boolean updateDoneCatalogs) {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		this.sqlAcc = sqlAcc;

		insGoz = null;
		selFields = null;
		// katspes 2 enters the insert filters only when updateDoneCatalogs is set. The delete
		// statements never filter by katspes.
		if (updateDoneCatalogs) {
			this.katSpesIn = "0, 2, 3";
		}
		else {
			this.katSpesIn = "0, 3";
		}
	}

	/**
	 * Builds the INSERT ... SELECT for range scopes. Variant scope is rejected because save()
	 * inserts those rows directly.
	 */
	private String getInsCommand(FieldScopeEnum scope) throws ComoException {
		if (scope == FieldScopeEnum.SCOPE_VARIANT) {
			throw new IllegalArgumentException("No insert statement for scope variant");
		}

		// The head and select list are built once per instance and reused. Only the scope fragment
		// and $K$ change between calls.
		if (insGoz == null) {
			GozData gozData = new GozData();
			StringBuilder selectBuffer = new StringBuilder();

			insGoz = DataHandler.parseSQL(gozData, insGozBase, null, null, false, -1);
			// Select expressions are placed by GozData field position: 0 gta key (:1), 1 article,
			// 2 TYPE_ART, 3 variant. The column list in insGoz is assumed to follow that same
			// order.
			for (int idx = 0; idx < gozData.numFields(); idx++) {
				if (idx > 0) {
					selectBuffer.append(", ");
				}
				if (idx == 1) {
					selectBuffer.append("aflartkeyi");
				}
				else if (idx == 2) {
					selectBuffer.append(GenericTagAssignmentTypeEnum.TYPE_ART.value());
				}
				else if (idx == 3) {
					selectBuffer.append("aflkavkeyi");
				}
				else if (idx == 0) {
					selectBuffer.append(":1");
				}
			}

			selFields = selectBuffer.toString();
		}

		StringBuilder buffer = new StringBuilder(insGoz);
		buffer.append(selFields);
		buffer.append(fromAfl);

		//decision which type of subselect to use
		if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
			buffer.append(insertGlob);
		} else if (scope == FieldScopeEnum.SCOPE_VARTYPE) {
			buffer.append(insertKvt);
		} else if (scope == FieldScopeEnum.SCOPE_CATALOG) {
			buffer.append(insertKat);
		} else if (scope == FieldScopeEnum.SCOPE_SEASON) {
			buffer.append(insertSai);
		} else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON) {
			buffer.append(insertKvtSai);
		} else if (scope == FieldScopeEnum.SCOPE_CLUSTER) {
			buffer.append(insertClu);
		} else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) {
			buffer.append(insertCluSai);
		}
		buffer.append(checkExist);

		// $K$ is replaced after assembly; fragments without it pass through unchanged.
		return buffer.toString().replace("$K$", katSpesIn);
	}

	/**
	 * Bind indexes are zero-based: index 0 fills :1 and index 3 fills :4. Global scope has no :4,
	 * so nothing is bound there.
	 */
	private void bindIns(AflKeyObj aflKey, int gtaKey, FieldScopeEnum scope) throws ComoException {
		sqlAcc.bind(0, gtaKey);
		sqlAcc.bind(1, aflKey.getAflartkeyi());
		sqlAcc.bind(2, aflKey.getAflftykeyi());
		if (scope != FieldScopeEnum.SCOPE_GLOBAL) {
			sqlAcc.bind(3, aflKey.getAflkavkeyi());
		}
	}

	/**
	 * getDelCommand
	 * @param scope	scope, for which the assignments should be deleted
	 * @param all if 'all', then all generic tags assignments of that reference version
	 * @return delete statement
	 * @throws ComoException 
	 */
	private String getDelCommand(FieldScopeEnum scope, boolean all) throws ComoException {
		// all=true selects tags by field type, as delete() needs; otherwise a single gta key is
		// used. A scope with no fragment here, such as global, deletes across all variants of the
		// object.
		StringBuilder buffer =
				new StringBuilder(delGoz);
		if (all) {
			buffer.append(delWhereTag);
		}
		else {
			buffer.append(delWhereGoz);
		}
		buffer.append(delWhereObj);
		if (scope == FieldScopeEnum.SCOPE_VARTYPE) {
			buffer.append(deleteKvt);
		} else if (scope == FieldScopeEnum.SCOPE_VARIANT) {
			buffer.append(deleteKav);		
		} else if (scope == FieldScopeEnum.SCOPE_CATALOG) {
			buffer.append(deleteKat);		
		} else if (scope == FieldScopeEnum.SCOPE_SEASON) {
			buffer.append(deleteSai);		
		} else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON) {
			buffer.append(deleteKvtSai);
		} else if (scope == FieldScopeEnum.SCOPE_CLUSTER) {
			buffer.append(deleteClu);		
		} else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) {
			buffer.append(deleteCluSai);		
		}
		return buffer.toString();
	}

	/**
	 * Binds in placeholder order. gozvarkeyi is skipped for global scope, whose statement has no
	 * :4.
	 */
	private void bindDel(GozData gozData, FieldScopeEnum scope) throws ComoException {
		//gozgtakei, gozobjkeyi, goztyps
		sqlAcc.bind(0, gozData.getGozgtakeyi());
		sqlAcc.bind(1, gozData.getGozobjkeyi());
		sqlAcc.bind(2, gozData.getGoztyps());
		if (scope != FieldScopeEnum.SCOPE_GLOBAL) {
			sqlAcc.bind(3, gozData.getGozvarkeyi());
		}
	}
	/**
	 * Index 0 takes the field type key for delWhereTag, not a gta key. The type is always
	 * TYPE_ART.
	 */
	private void bindDelAll(AflKeyObj aflKey, FieldScopeEnum scope) throws ComoException {
		//ftykeyi, gozobjkeyi, goztyps
		sqlAcc.bind(0, aflKey.getAflftykeyi());
		sqlAcc.bind(1, aflKey.getAflartkeyi());
		sqlAcc.bind(2, GenericTagAssignmentTypeEnum.TYPE_ART.value());
		if (scope != FieldScopeEnum.SCOPE_GLOBAL) {
			sqlAcc.bind(3, aflKey.getAflkavkeyi());
		}
	}

	/**
	 * Save assignment of generic tags to a part article data object or to an object form an article family
	 * @param gtaAttributeData	object keeping the information about current assignment
	 * @param scope		scope for the assignment, depends on currently chosen aflKey
	 * @param isNew		true iff this is the first assignment (to an article, not just to a part)
	 * @param refKavKey	reference kavkeyi if import for a variant, but not to a reference variant (see variant copy)
	 * @return			statistics about changes
	 * @throws ComoException
	 */
	public GtaWriteStatistics save(GtaAttributeData gtaAttributeData, FieldScopeEnum scope,
			boolean isNew, int refKavKey) throws ComoException {
		if (gtaAttributeData == null) {
			throw new IllegalArgumentException("gtaAttributeData must not be null");
		}

		GtaWriteStatistics gtaWriteStatistics = new GtaWriteStatistics();
		GenericTagCreator genericTagCreator = new GenericTagCreator(sqlAcc);

		String[] values = gtaAttributeData.getValues();
		IntArray newGtaKeys = new IntArray();
		IntArray oldGtaKeys = new IntArray();
		GtaData gtaData = new GtaData();
		GozData gozData = new GozData();

		boolean transact = false;

		// Cloned so that putting in the reference variant below leaves the caller's key unchanged.
		AflKeyObj aflKey = gtaAttributeData.getAflKey().clone();
		// A reference variant counts only for a first assignment outside variant scope. From here
		// on, refKavKey != 0 means exactly that case.
		if (scope == FieldScopeEnum.SCOPE_VARIANT || !isNew) {
			refKavKey = 0;
		}
		if (refKavKey != 0) {
			aflKey.setAflkavkeyi(refKavKey);
		}

		gtaData.setGtatagc(gtaAttributeData.getAttribName());
		//set article key object
		gozData.setGozobjkeyi(aflKey.getAflartkeyi());
		gozData.setGoztyps(GenericTagAssignmentTypeEnum.TYPE_ART.value());
		gozData.setGozvarkeyi(aflKey.getAflkavkeyi());

		//get all old keys, which might need to be deleted
		if (!isNew || refKavKey != 0) {
			// When a reference variant is set, old keys are read from it, so a first import onto
			// it also replaces what it already holds.
			GenericTagLoader genericTagLoader = new GenericTagLoader(sqlAcc);

			ArtKeyObj artKey = new ArtKeyObj(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi());
			GtaKeyObj[] gtaKeyArray = genericTagLoader.getKeysFor(artKey, gtaAttributeData.getAttribName());
			if (gtaKeyArray != null) {
				oldGtaKeys.setSortFlag(true); // prepare for addUni
				for (int idx = 0; idx < gtaKeyArray.length; idx++) {
					oldGtaKeys.addUni(gtaKeyArray[idx].getGtakeyi());
				}
			}
		}

		//find or create the gta-keys for all new values
		if (values != null) {
			newGtaKeys.setSortFlag(true); // prepare for addUni
			for (int idx = 0; idx < values.length; idx++) {
				// Null and empty values are skipped. Duplicate values collapse into one key
				// through the sorted addUni set.
				if (values[idx] != null && values[idx].length() > 0) {
					gtaData.setGtavalc(values[idx]);
					// A true result from findKey is counted as a newly inserted gta row.
					if (genericTagCreator.findKey(gtaData)) {
						gtaWriteStatistics.insertGta();
					}
					newGtaKeys.addUni(gtaData.getGtakeyi());
				}
			}
		}

		// Both sets are sorted and free of duplicates, so the order of the values does not matter.
		// This return comes before any transaction is opened, so nothing is written. A first
		// assignment always goes on.
		if (!isNew && newGtaKeys.equalContent(oldGtaKeys)) {				
			//no changes of an existing assignment
			return gtaWriteStatistics;
		}

		try {
			//protect the changes in goz- and boz-rows by a transaction
			String cmd = null;
			// Joins a caller's open transaction. Only a transaction begun here is committed or
			// rolled back below.
			if (sqlAcc.isInTransaction() == false) {
				sqlAcc.beginWork();
				transact = true;
			}

			//delete goz-rows to be deleted
			if (!isNew || refKavKey != 0) {
				for (int idx = 0; idx < oldGtaKeys.size(); idx++) {
					int gtaKey = oldGtaKeys.get(idx);
					// Only keys missing from the new set are deleted; keys present in both sets
					// stay as they are.
					if (newGtaKeys.find(gtaKey) < 0) {
						gozData.setGozgtakeyi(gtaKey);
						if (cmd == null) {
							cmd = getDelCommand(scope, false);
						}
						sqlAcc.compile(cmd);
						bindDel(gozData, scope);
						sqlAcc.execute();
						gtaWriteStatistics.addDeleteGoz(sqlAcc.getCount());
					}
				}
			}
			cmd = null;
			// Direct variant-scope inserts use the caller's own variant key. Range inserts below
			// still bind aflKey.
			gozData.setGozvarkeyi(gtaAttributeData.getAflKey().getAflkavkeyi());

			//create goz-rows, which are new
			for (int idx = 0; idx < newGtaKeys.size(); idx++) {
				int gtaKey = newGtaKeys.get(idx);
				// For a first assignment every new key is inserted; otherwise only keys that were
				// not assigned before.
				if (isNew || oldGtaKeys.find(gtaKey) < 0) {
					if (scope == FieldScopeEnum.SCOPE_VARIANT) {
						//do an insert into goz with the current data
						gozData.setGozgtakeyi(gtaKey);
						DataHandler.insRow(gozData, sqlAcc, false, true);
						gtaWriteStatistics.addInsertGoz(1);
					}
					else {
						//insert command for a range of generic assignments
						if (cmd == null) {
							cmd = getInsCommand(scope);
						}
						sqlAcc.compile(cmd);
						bindIns(aflKey, gtaKey, scope);
						sqlAcc.execute();
						gtaWriteStatistics.addInsertGoz(sqlAcc.getCount());
					}
				}
			}

			//update boz for the article
			ArtBozFromGozCreator bozCreator = new ArtBozFromGozCreator(sqlAcc);
			// The article's boz rows are rebuilt from goz after the changes, inside the same
			// transaction.
			int deleteBoz = bozCreator.cleanBoz(aflKey.getAflartkeyi());
			int insertBoz = bozCreator.createBoz(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi());
			gtaWriteStatistics.addDeleteBoz(deleteBoz);
			gtaWriteStatistics.addInsertBoz(insertBoz);

			//commit only a transaction started here
			if (transact) {
				sqlAcc.commit();
				transact = false;
			}
		}
		finally {
			// Any exception before or from the commit leaves transact set, so a transaction started
			// here is rolled back. Errors from the rollback itself are not passed on.
			if (transact) {
				try {
					sqlAcc.rollBack();
				}
				catch (Exception e) {
				}
			}
		}

		return gtaWriteStatistics;
	}

	/**
	 * Delete all generic tag assignments of an item
	 * @param aflKey	parts data key object
	 * @param scope 	scope, for which the assignments should be deleted
	 * @return statistics about changes
	 * @throws ComoException
	 */
	public GtaWriteStatistics delete(AflKeyObj aflKey, FieldScopeEnum scope) throws ComoException {
		if (aflKey == null) {
			throw new IllegalArgumentException("aflKey must not be null");
		}

		GtaWriteStatistics gtaWriteStatistics = new GtaWriteStatistics();
		// Removes every tag of the afl field type for the article in the given scope. No
		// transaction is opened and boz rows are not rebuilt here, unlike save().
		String cmd = getDelCommand(scope, true);
		sqlAcc.compile(cmd);
		bindDelAll(aflKey, scope);
		sqlAcc.execute();
		gtaWriteStatistics.addDeleteGoz(sqlAcc.getCount());

		return gtaWriteStatistics;
	}
}
