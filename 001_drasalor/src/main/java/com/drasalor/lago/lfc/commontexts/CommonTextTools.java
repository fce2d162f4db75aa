package com.drasalor.lago.lfc.commontexts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

/**
 * The class contains common functions supporting the common text logic.
 */
final class CommonTextTools {

	/**
	 * The sql for checking if the name is already in use, for the root entry.
	 */
	private final static String checkNameSQLRoot = "SELECT COUNT(hirbezc) FROM hir WHERE %UPPER%(hirbezc) = %UPPER%(:1) AND hirmaskeyi = :2 AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = " + HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value + " AND (hirhirkeyi = 0 OR hirhirkeyi IS NULL)";

	/**
	 * The sql for checking if the name is already in use.
	 */
	private final static String checkNameSQL = "SELECT COUNT(hirbezc) FROM hir WHERE %UPPER%(hirbezc) = %UPPER%(:1) AND hirmaskeyi = :2 AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = " + HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value + " AND hirhirkeyi = :3";

	/**
	 * The SQL for fetching the greatest position number of the root common text hierarchy elements.
	 */
	private final static String getMaxPosNumberSQLRoot = "SELECT MAX(hirnumi) FROM hir WHERE hirmaskeyi = :1 AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = " + HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value + " AND (hirhirkeyi = 0 OR hirhirkeyi IS NULL)";

	/**
	 * The SQL for fetching the greatest position number below a common text hierarchy element.
	 */
	private final static String getMaxPosNumberSQL = "SELECT MAX(hirnumi) FROM hir WHERE hirmaskeyi = :1 AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = " + HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value + " AND hirhirkeyi = :2";

	/**
	 * Checks if the name is already in use for the given data.
	 * 
	 * @param sqlAccess The sqlAccess to use
	 * @param catalogTypeKey The catalog type key
	 * @param parentCommonTextKey The common text hierarchy element to search for common texts
	 * @param name The name to search
	 * @return True, if this common text name is already in use
	 * @throws ComoException When the checking let to a failure
	 */
	public static boolean isNameInUse(SQLAccess sqlAccess,KtyKeyObj catalogTypeKey,HirKeyObj parentCommonTextKey, String name) throws ComoException {
		String sqlCmd=null;
		int count =0;
		
		// A parent key of 0 means the root level. The root query matches both 0 and NULL parents,
		// since a root element may store either.
		if (parentCommonTextKey.getHirkeyi() == 0) {
			// The %UPPER% placeholder becomes the database's upper-case function, so names compare
			// case-insensitively. For example, a name differing only in case counts as in use.
			sqlCmd= checkNameSQLRoot.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			
			sqlAccess.bind(0, name);
			sqlAccess.bind(1,catalogTypeKey.getKtykeyi());
		} else {
			sqlCmd= checkNameSQL.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			
			sqlAccess.bind(0, name);
			sqlAccess.bind(1,catalogTypeKey.getKtykeyi());
			sqlAccess.bind(2,parentCommonTextKey.getHirkeyi());
		}
		sqlAccess.execute();
		if(sqlAccess.fetch()){
			// COUNT yields one row; a count of 0 means the name is free.
			count = sqlAccess.getLongValue(0);
		}
		sqlAccess.endSelect();
		
		return count!=0;
	}

	/**
	 * Searches for the first free place of a position number within the given common text hierarchy element.
	 * 
	 * @param sqlAccess The sql access to use
	 * @param catalogType The catalog type key
	 * @param parentCommonTextKey The common text key to find a new position number below
	 * @return The new position number of the common text to insert
	 * @throws ComoException When finding the new position number has failed
	 */
	public static int getFirstFreePositionNumber(SQLAccess sqlAccess,KtyKeyObj catalogType, HirKeyObj parentCommonTextKey) throws ComoException {
		String sqlCmd=null;
		int maxNumber=0;
		
		// Parent key 0 again selects the root level, matching 0 or NULL parents.
		if (parentCommonTextKey.getHirkeyi() == 0) {
			sqlCmd= getMaxPosNumberSQLRoot.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			sqlAccess.bind(0,catalogType.getKtykeyi());
		} else {
			sqlCmd= getMaxPosNumberSQL.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			sqlAccess.bind(0,catalogType.getKtykeyi());
			sqlAccess.bind(1,parentCommonTextKey.getHirkeyi());
		}
		sqlAccess.execute();
		if(sqlAccess.fetch()){
			maxNumber = sqlAccess.getLongValue(0);
		}
		sqlAccess.endSelect();
		
		// Returns one past the current maximum. For example, positions 1, 2 and 4 give 5, so gaps
		// are not reused. If no row is fetched, the result is 1.
		return ++maxNumber;
	}

	/**
	 * Updates the data stamp for the whole system.
	 * 
	 * @param sqlAccess The database access to use
	 * @throws ComoException An error on updating the stamp
	 */
	public static void updateStamp(SQLAccess sqlAccess) throws ComoException {
		StampTools tools=null;
		// Uses the caller's SQL access, so the stamp is written on the same connection as the
		// change.
		tools = new StampTools(sqlAccess);
		tools.setStamp(StampTools.STAMP_TYPES);		
	}

}
