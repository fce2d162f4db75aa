package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the logic behind the Delete button in the Hierarchy Editor.
 */
public class HierarchyEraser {

	/**
	 * Global nodes span all variants, so the same child may appear once per variant. DISTINCT
	 * returns each child key once.
	 */
	private static final String selectSubHirGlobal =
			"SELECT /*+ INDEX(hir hirhirkeyi_FK) */ DISTINCT hirkeyi" +
					" FROM hir" +
					" WHERE hirhirkeyi = :1";

	/**
	 * Restricts children to the variant of the parent.
	 */
	private static final String selectSubHirLocal =
			"SELECT /*+ INDEX(hir hirhirkeyi_FK) */ hirkeyi" +
					" FROM hir" +
					" WHERE hirhirkeyi = :1" +
					" AND hirvarkeyi = :2";

	/**
	 * Returns the node's key only when at least one ohz row points at it.
	 */
	private static final String checkOhzGlobal =
			"SELECT /*+ INDEX(hir pk_hir) */ hirkeyi" +
					" FROM hir" +
					" WHERE hirkeyi = :1" +
					" AND EXISTS (" +
					" SELECT /*+ INDEX(ohz pk_ohz) */ 1" +
					" FROM ohz" +
					" WHERE ohzhirkeyi = hir.hirkeyi )";

	/**
	 * The local check only counts ohz rows of the same variant as the node.
	 */
	private static final String checkOhzLocal =
			"SELECT /*+ INDEX(hir pk_hir) */ hirkeyi" +
					" FROM hir" +
					" WHERE hirkeyi = :1" +
					" AND hirvarkeyi = :2" +
					" AND EXISTS (" +
					" SELECT /*+ INDEX(ohz pk_ohz) */ 1" +
					" FROM ohz" +
					" WHERE ohzhirkeyi = hir.hirkeyi" +
					" AND ohzvarkeyi = hirvarkeyi )";

	private static final String selectHirType = "SELECT /*+ INDEX(hir pk_hir) */ DISTINCT hirdtys" +
			" FROM hir" +
			" WHERE hirkeyi = :1";

	/**
	 * Assignments in ohz are deleted before the hir row that they reference.
	 */
	private static final SqlBatch.Cmd[] removeHirGlobalDefs = {
			/*1*/ new SqlBatch.Cmd("DELETE /*+ INDEX(ohz pk_ohz) */ FROM ohz WHERE ohzhirkeyi = :1", "ohz"),
			/*2*/ new SqlBatch.Cmd("DELETE /*+ INDEX(hir pk_hir) */ FROM hir WHERE hirkeyi = :1", "hir"),
	};

	private static final SqlBatch.Cmd[] removeHirLocalDefs = {
			/*1*/ new SqlBatch.Cmd("DELETE /*+ INDEX(ohz pk_ohz) */ FROM ohz WHERE ohzhirkeyi = :1 AND ohzvarkeyi = :2", "ohz"),
			/*2*/ new SqlBatch.Cmd("DELETE /*+ INDEX(hir pk_hir) */ FROM hir WHERE hirkeyi = :1 AND hirvarkeyi = :2", "hir"),
	};

	/**
	 * Do not allow instantiation.
	 */
	private HierarchyEraser() {
		// empty
	}

	/**
	 * Remove the global node hirKey.
	 *
	 * @param sqlAcc
	 * @param hirKey
	 * @throws ComoException
	 */
	private static void doDeleteGlobal(final SQLAccess sqlAcc, final int hirKey) throws ComoException {
		final SqlBatch batch = new SqlBatch(removeHirGlobalDefs);
		final SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete hierarchy ");
		processor.execute(sqlAcc, hirKey);
	}

	/**
	 * Remove the local node hirKey in its variant.
	 *
	 * @param sqlAcc
	 * @param hirKey
	 * @throws ComoException
	 */
	private static void doDeleteLocal(final SQLAccess sqlAcc, final HirKeyObj hirKey) throws ComoException {
		final SqlBatch batch = new SqlBatch(removeHirLocalDefs);
		final SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete hierarchy ");
		processor.execute(sqlAcc, hirKey.getHirkeyi(), hirKey.getHirvarkeyi());
	}

	/**
	 * Get the HIR type for a given hierarchy.
	 *
	 * @param sqlAcc All SQL commands are run using this access
	 * @param hirKey Hierarchy to check for
	 * @return an integer value representing the type
	 * @throws ComoException
	 */
	public static short getDestType(final SQLAccess sqlAcc, final HirKeyObj hirKey) throws ComoException {

		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (hirKey == null) {
			throw new IllegalArgumentException("hirKey must not be null");
		}

		// This value is never returned: a missing row raises instead.
		short type = -1;

		try {

			// With several variants, DISTINCT may yield more than one type. Only the first fetched
			// one is used.
			sqlAcc.compile(selectHirType);
			sqlAcc.bind(0, hirKey.getHirkeyi());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				type = sqlAcc.getShortValue(0);
			} else {
				throw new ComoException("Hierarchy entry not found in database", ErrorType.UNDEFINED);
			}
		} finally {
			sqlAcc.endSelect();
		}

		return type;
	}

	public static boolean hasChildren(final SQLAccess sqlAcc, final HirKeyObj hirKey) throws ComoException {

		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (hirKey == null) {
			throw new IllegalArgumentException("hirKey must not be null");
		}
		if (hirKey.getHirkeyi() == 0) {
			throw new IllegalArgumentException("hirKey.hirkeyi must not be 0");
		}

		// Variant key 0 means a global node. Any other value selects the variant-restricted
		// queries.
		final boolean local = hirKey.getHirvarkeyi() != 0;

		try {
			if (local) {
				sqlAcc.compile(selectSubHirLocal);
			} else {
				sqlAcc.compile(selectSubHirGlobal);
			}
			sqlAcc.bind(0, hirKey.getHirkeyi());
			if (local) {
				sqlAcc.bind(1, hirKey.getHirvarkeyi());
			}
			sqlAcc.execute();
			// One fetched row is enough to prove a child exists.
			if (sqlAcc.fetch()) {
				return true;
			} else {
				return false;
			}
		} finally {
			sqlAcc.endSelect();
		}
	}

	public static boolean hasAssignments(final SQLAccess sqlAcc, final HirKeyObj hirKey) throws ComoException {

		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (hirKey == null) {
			throw new IllegalArgumentException("hirKey must not be null");
		}

		// Unlike hasChildren, a hirkeyi of 0 is not rejected here.
		final boolean local = hirKey.getHirvarkeyi() != 0;

		try {
			if (local) {
				sqlAcc.compile(checkOhzLocal);
			} else {
				sqlAcc.compile(checkOhzGlobal);
			}
			sqlAcc.bind(0, hirKey.getHirkeyi());
			if (local) {
				sqlAcc.bind(1, hirKey.getHirvarkeyi());
			}
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				return true;
			} else {
				return false;
			}
		} finally {
			sqlAcc.endSelect();
		}

	}

	/**
	 * Get all HierarchyKeys for the node hirKey and all direct and indirect subnodes.
	 * <ul>
	 * <li>Loop ueber alle Nodes die Sub-Nodes haben</li>
	 * <li>Mit select werden alle Sub-Nodes ermittelt und als Parameter des
	 * aeusseren Loops hinten an die Liste gehaengt</li>
	 * <li>Aeusserer Loop bricht ab, wenn alle Nodes ohne Sub-Nodes in der Liste
	 * vorkommen</li>
	 * </ul>
	 *
	 * @param sqlAcc
	 * @param hirKey
	 * @return an array of hirKey and all its direct and indirect subnodes
	 * @throws ComoException
	 */
	public static HirKeyObj[] getSubHierarchies(final SQLAccess sqlAcc, final HirKeyObj hirKey) throws ComoException {

		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (hirKey == null) {
			throw new IllegalArgumentException("hirKey must not be null");
		}
		if (hirKey.getHirkeyi() == 0) {
			throw new IllegalArgumentException("hirKey.hirkeyi must not be 0");
		}

		final boolean local = hirKey.getHirvarkeyi() != 0;

		// Breadth-first walk: idx points at the first node whose children have not been queried
		// yet.
		int idx = 0;
		final List<HirKeyObj> hirList = new ArrayList<HirKeyObj>();
		hirList.add(hirKey);

		try {
			while (idx < hirList.size()) {
				// end is fixed per round, so children appended during this round are queried in
				// the next one. The result is therefore the root first, then one level after
				// another. Parent links are assumed to form a tree; a cycle would keep the list
				// growing.
				for (int end = hirList.size(); idx < end; idx++) {
					if (local) {
						sqlAcc.compile(selectSubHirLocal);
					} else {
						sqlAcc.compile(selectSubHirGlobal);
					}
					sqlAcc.bind(0, hirList.get(idx).getHirkeyi());
					if (local) {
						sqlAcc.bind(1, hirList.get(idx).getHirvarkeyi());
					}
					sqlAcc.execute();
					while (sqlAcc.fetch()) {
						final int subHirKey = sqlAcc.getLongValue(0);
						// Every found child carries the root's variant key, not the one of its
						// parent row.
						hirList.add(new HirKeyObj(subHirKey, hirKey.getHirvarkeyi()));
					}
				}
			}
		} finally {
			sqlAcc.endSelect();
		}

		return hirList.toArray(new HirKeyObj[hirList.size()]);
	}

	/**
	 * Deletes the hierarchy and all its sub-hierarchies, deepest nodes first.
	 *
	 * @param sqlAcc
	 * @param hirKey
	 * @throws ComoException
	 */
	public static void delete(final SQLAccess sqlAcc, final HirKeyObj hirKey) throws ComoException {
		final HirKeyObj[] hirList = getSubHierarchies(sqlAcc, hirKey);

		final boolean local = hirKey.getHirvarkeyi() != 0;

		int idx = 0;
		// Iterates the breadth-first list backwards, so deeper nodes are deleted before their
		// parents and the root goes last.
		for (idx = hirList.length - 1; idx >= 0; idx--) {
			if (local) {
				doDeleteLocal(sqlAcc, hirList[idx]);
			} else {
				doDeleteGlobal(sqlAcc, hirList[idx].getHirkeyi());
			}
		}
	}

}
