/*
 * Checks and performs removal of a property category hierarchy node and the types assigned to it.
 * The public entry points read the node's destination type and dispatch on it: article folders own
 * field types (fty) and element folders own generic property types (pty); any other type throws
 * IllegalArgumentException. The check builds a query that selects the fty or pty keys reached
 * through ohz assignments of every hierarchy key returned for the node, and allows deletion only
 * when it yields no row. Deletion repeats the check, removes the assigned types, removes the
 * hierarchy nodes in reverse order, then sets the TYPES stamp, all on the caller's SQLAccess.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.hierarchy.HierarchyEraser;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeEraser;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

public class PropertyCategoryEraser
{
	/**
	 * The placeholder is replaced by the IN clause that InClauseCreator builds over ohzhirkeyi.
	 */
	private static final String selectObjects = "SELECT ohzobjkeyi FROM ohz WHERE %OHZ_INCLAUSE%";
	private static final String selectPty = "SELECT ptykeyi FROM pty WHERE ptykeyi IN ";
	private static final String selectFty = "SELECT ftykeyi FROM fty WHERE ftykeyi IN ";
	private static final String OPEN_BRACE = "( ";
	private static final String CLOSE_BRACE = " )";

	/**
	 * Appended after the closing brace of the IN subquery, so a type counts only if an afl row
	 * references it; existsPfl does the same for pty with pfl.
	 */
	private static final String existsAfl = " AND EXISTS ( SELECT  1 FROM afl WHERE aflftykeyi = fty.ftykeyi )";
	private static final String existsPfl = " AND EXISTS ( SELECT  1 FROM pfl WHERE pflptykeyi = pty.ptykeyi )";

	/**
	 * Only static members; no instances.
	 */
	private PropertyCategoryEraser()
	{
	}

	public static boolean mayDelete(final SQLAccess sqlAcc, final HirKeyObj hirKey, final boolean includeCheckProperties) throws ComoException
	{
		// getEnum converts the raw destination value read by HierarchyEraser; each destination
		// other than the two handled throws.
		final HirDestinationTypeEnum detinationType = HirDestinationTypeEnum.getEnum(HierarchyEraser.getDestType(sqlAcc, hirKey));
		switch (detinationType)
		{
		case DEST_PROPTYPECATEGFOLDER:
			return mayDeleteArticlePropertyCategory(sqlAcc, hirKey, includeCheckProperties);
		case DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER:
			return mayDeleteElementPropertyCategory(sqlAcc, hirKey, includeCheckProperties);
		default:
			throw new IllegalArgumentException("Hierarchy type is not property category");
		}
	}

	private static boolean mayDeleteArticlePropertyCategory(final SQLAccess sqlAcc, final HirKeyObj hirKey, final boolean includeCheckProperties)
			throws ComoException
	{
		// Repeats the destination check, at the cost of one more query, so a wrong node type is
		// rejected before any SQL is built.
		if (HierarchyEraser.getDestType(sqlAcc, hirKey) != HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value)
			throw new IllegalArgumentException("Hierarchy type is not article property category");

		final HirKeyObj[] hirList = HierarchyEraser.getSubHierarchies(sqlAcc, hirKey);

		final InClauseCreator creator = new InClauseCreator("ohzhirkeyi");
		for (int idx = 0; idx < hirList.length; idx++)
			creator.addkey(hirList[idx].getHirkeyi());

		// For hierarchy keys 5 and 7 this yields "SELECT ftykeyi FROM fty WHERE ftykeyi IN (
		// SELECT ohzobjkeyi FROM ohz WHERE <clause over 5 and 7> )", plus the afl condition when
		// requested.
		final String baseCmd = selectFty + OPEN_BRACE + selectObjects.replace("%OHZ_INCLAUSE%", creator.getClause()) + CLOSE_BRACE
				+ (includeCheckProperties ? existsAfl : "");

		try
		{
			sqlAcc.compile(baseCmd);
			sqlAcc.execute();
			// A single fetched row is enough to refuse deletion.
			if (!sqlAcc.fetch())
				return true;
			return false;
		}
		finally
		{
			// Runs on both returns and on exceptions, so the select is always ended before the
			// cursor is reused.
			sqlAcc.endSelect();
		}
	}

	private static boolean mayDeleteElementPropertyCategory(final SQLAccess sqlAcc, final HirKeyObj hirKey, final boolean includeCheckProperties)
			throws ComoException
	{
		if (HierarchyEraser.getDestType(sqlAcc, hirKey) != HirDestinationTypeEnum.DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER.value)
			throw new IllegalArgumentException("Hierarchy type is not element property category");

		final HirKeyObj[] hirList = HierarchyEraser.getSubHierarchies(sqlAcc, hirKey);

		final InClauseCreator creator = new InClauseCreator("ohzhirkeyi");
		for (int idx = 0; idx < hirList.length; idx++)
			creator.addkey(hirList[idx].getHirkeyi());

		final String baseCmd = selectPty + OPEN_BRACE + selectObjects.replace("%OHZ_INCLAUSE%", creator.getClause()) + CLOSE_BRACE
				+ (includeCheckProperties ? existsPfl : "");

		try
		{
			sqlAcc.compile(baseCmd);
			sqlAcc.execute();
			if (!sqlAcc.fetch())
				return true;
			return false;
		}
		finally
		{
			sqlAcc.endSelect();
		}
	}

	public static void delete(final SQLAccess sqlAcc, final HirKeyObj hirKey, final boolean checkProperties, final IMasterDataAccessor masterDataAcc)
			throws ComoException
	{
		final HirDestinationTypeEnum detinationType = HirDestinationTypeEnum.getEnum(HierarchyEraser.getDestType(sqlAcc, hirKey));
		switch (detinationType)
		{
		case DEST_PROPTYPECATEGFOLDER:
			deleteArticlePropertyCategory(sqlAcc, hirKey, checkProperties);
			break;
		case DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER:
			deleteElementPropertyCategory(sqlAcc, hirKey, checkProperties, masterDataAcc);
			break;
		default:
			throw new IllegalArgumentException("Hierarchy type is not property category");
		}
	}

	private static void deleteArticlePropertyCategory(final SQLAccess sqlAcc, final HirKeyObj hirKey, final boolean checkProperties) throws ComoException
	{
		// When the check fails, a ComoException with CANNOT_DELETE_USED is thrown and nothing is
		// deleted.
		if (!mayDelete(sqlAcc, hirKey, checkProperties))
			throw new ComoException("Properties with types of category exists, deletion not allowed", ErrorType.CANNOT_DELETE_USED);

		final HirKeyObj[] hirList = HierarchyEraser.getSubHierarchies(sqlAcc, hirKey);

		final InClauseCreator creator = new InClauseCreator("ohzhirkeyi");
		for (int idx = 0; idx < hirList.length; idx++)
			creator.addkey(hirList[idx].getHirkeyi());

		// Without the afl filter; if checkProperties was false, the check already found no
		// assigned types, so this list is empty, and if true, it holds the assigned types that had
		// no afl row at check time.
		final String baseCmd = selectFty + OPEN_BRACE + selectObjects.replace("%OHZ_INCLAUSE%", creator.getClause()) + CLOSE_BRACE;

		final IntArray keyArr = new IntArray();
		// Keys go into a sorted IntArray through addUni, and the deletes below follow that array's
		// order.
		keyArr.setSortFlag(true);
		try
		{
			sqlAcc.compile(baseCmd);
			sqlAcc.execute();
			while (sqlAcc.fetch())
				keyArr.addUni(sqlAcc.getLongValue(0));
		}
		finally
		{
			sqlAcc.endSelect();
		}

		// One key object is reused and its key overwritten on each pass.
		final FtyKeyObj ftyKeyObj = new FtyKeyObj();
		int ftyKey;
		int idx = 0;
		for (idx = 0; idx < keyArr.size(); idx++)
		{
			ftyKey = keyArr.get(idx);
			ftyKeyObj.setFtykeyi(ftyKey);
			// Types are removed before their hierarchy nodes.
			PropertyTypeEraser.delete(sqlAcc, ftyKeyObj);
		}

		// Nodes are deleted in the reverse of the order getSubHierarchies returned them.
		for (idx = hirList.length - 1; idx >= 0; idx--)
		{
			HierarchyEraser.delete(sqlAcc, hirList[idx]);
		}

		// Reached only if every delete above succeeded.
		new StampTools(sqlAcc).setStamp(StampId.TYPES);
	}

	private static void deleteElementPropertyCategory(final SQLAccess sqlAcc, final HirKeyObj hirKey, final boolean checkProperties,
			final IMasterDataAccessor masterDataAcc) throws ComoException
	{
		if (!mayDelete(sqlAcc, hirKey, checkProperties))
			throw new ComoException("Properties with types of category exists, deletion not allowed", ErrorType.CANNOT_DELETE_USED);

		final HirKeyObj[] hirList = HierarchyEraser.getSubHierarchies(sqlAcc, hirKey);

		final InClauseCreator creator = new InClauseCreator("ohzhirkeyi");
		for (int idx = 0; idx < hirList.length; idx++)
			creator.addkey(hirList[idx].getHirkeyi());

		final String baseCmd = selectPty + OPEN_BRACE + selectObjects.replace("%OHZ_INCLAUSE%", creator.getClause()) + CLOSE_BRACE;

		final IntArray keyArr = new IntArray();
		keyArr.setSortFlag(true);
		try
		{
			sqlAcc.compile(baseCmd);
			sqlAcc.execute();
			while (sqlAcc.fetch())
				keyArr.addUni(sqlAcc.getLongValue(0));
		}
		finally
		{
			sqlAcc.endSelect();
		}

		final PtyKeyObj ptyKeyObj = new PtyKeyObj();
		int ptyKey;
		int idx = 0;
		for (idx = 0; idx < keyArr.size(); idx++)
		{
			ptyKey = keyArr.get(idx);
			ptyKeyObj.setPtykeyi(ptyKey);
			// Unlike the article path, each pty delete also receives the master data accessor.
			GenericPropertyTypeEraser.deleteGenericProperty(sqlAcc, ptyKeyObj, masterDataAcc);
		}

		for (idx = hirList.length - 1; idx >= 0; idx--)
		{
			HierarchyEraser.delete(sqlAcc, hirList[idx]);
		}

		new StampTools(sqlAcc).setStamp(StampId.TYPES);
	}

}
