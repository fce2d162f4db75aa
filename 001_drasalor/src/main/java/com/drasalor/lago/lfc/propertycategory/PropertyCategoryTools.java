/*
 * Runs the SQL for property category hierarchy rows of the MASTER_CATTYPE master type: a name
 * clash check, the next free position number, and the types stamp update. A parent key of 0 picks
 * the root variant of each query, which matches rows whose hirhirkeyi is 0 or NULL, and any other
 * value matches that exact parent. The caller supplies and keeps ownership of the SQLAccess; each
 * query is compiled, bound, executed, fetched once and ended on it.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

final class PropertyCategoryTools
{
	/**
	 * %UPPER% is replaced with the database's upper function so names compare case-insensitively;
	 * because hirdtys is both bound and fixed to DEST_PROPTYPECATEGFOLDER, a row matches only when
	 * the bound destination equals that value.
	 */
	private static final String checkNameSQLRoot = "SELECT COUNT(hirbezc) FROM hir " + "WHERE %UPPER%(hirbezc) = %UPPER%(:1) "
			+ "AND hirmaskeyi = :2 " + "AND hirdtys = :3 " + "AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = "
			+ HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value + " AND (hirhirkeyi = 0 OR hirhirkeyi IS NULL)";
	/**
	 * Bind order: name, catalog type key, parent hierarchy key, destination type.
	 */
	private static final String checkNameSQL = "SELECT COUNT(hirbezc) FROM hir " + "WHERE %UPPER%(hirbezc) = %UPPER%(:1) " + "AND hirmaskeyi = :2 "
			+ "AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = "
			+ HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value + " AND hirhirkeyi = :3 " + "AND hirdtys = :4";

	/**
	 * Highest hirnumi among root-level property category rows of one catalog type.
	 */
	@JUnitSQL(params =
	{ ":1i=1", })
	private static final String getMaxPosNumberSQLRoot = "SELECT MAX(hirnumi) FROM hir " + "WHERE hirmaskeyi = :1 AND hirmtys = "
			+ HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = " + HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value
			+ " AND (hirhirkeyi = 0 OR hirhirkeyi IS NULL)";

	@JUnitSQL(params =
	{ ":1i=1", ":2i=1" })
	private static final String getMaxPosNumberSQL = "SELECT MAX(hirnumi) FROM hir " + "WHERE hirmaskeyi = :1 AND hirmtys = "
			+ HirMasterTypeEnum.MASTER_CATTYPE.value + " AND hirdtys = " + HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value
			+ " AND hirhirkeyi = :2";

	public static boolean isNameInUse(final SQLAccess sqlAccess, final KtyKeyObj catalogTypeKey, final HirKeyObj parentCategoryKey,
			final String name, final HirDestinationTypeEnum destinationType) throws ComoException
	{
		String sqlCmd = null;
		int count = 0;

		// parentCategoryKey must be non-null; key 0 means the category sits at root level.
		if (parentCategoryKey.getHirkeyi() == 0)
		{
			sqlCmd = checkNameSQLRoot.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			// Bind indices start at 0 and fill :1, :2 and on in order.
			sqlAccess.bind(0, name);
			sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
			sqlAccess.bind(2, destinationType.value);
		}
		else
		{
			sqlCmd = checkNameSQL.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			sqlAccess.bind(0, name);
			sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
			sqlAccess.bind(2, parentCategoryKey.getHirkeyi());
			sqlAccess.bind(3, destinationType.value);
		}

		sqlAccess.execute();
		if (sqlAccess.fetch())
			count = sqlAccess.getLongValue(0);
		sqlAccess.endSelect();

		// Any nonzero count means at least one sibling already uses the name, in any letter case.
		return count == 0 ? false : true;
	}

	public static int getFirstFreePositionNumber(final SQLAccess sqlAccess, final KtyKeyObj catalogTypeKey, final HirKeyObj parentCategoryKey)
			throws ComoException
	{
		String sqlCmd = null;
		int maxNumber = 0;

		if (parentCategoryKey.getHirkeyi() == 0)
		{
			sqlCmd = getMaxPosNumberSQLRoot.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			sqlAccess.bind(0, catalogTypeKey.getKtykeyi());
		}
		else
		{
			sqlCmd = getMaxPosNumberSQL.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
			sqlAccess.compile(sqlCmd);
			sqlAccess.bind(0, catalogTypeKey.getKtykeyi());
			sqlAccess.bind(1, parentCategoryKey.getHirkeyi());
		}

		sqlAccess.execute();
		if (sqlAccess.fetch())
			maxNumber = sqlAccess.getLongValue(0);
		sqlAccess.endSelect();

		// A maximum of 4 gives 5; if no row is fetched the result is 1.
		return maxNumber + 1;
	}

	public static void updateStamp(final SQLAccess sqlAccess) throws ComoException
	{
		StampTools tools = null;
		tools = new StampTools(sqlAccess);
		// Uses StampTools.STAMP_TYPES on the caller's SQLAccess.
		tools.setStamp(StampTools.STAMP_TYPES);
	}
}
