package com.drasalor.lago.lfc.menu;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.annotations.JUnitSQLParams;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.MnuKeyObj;

/**
 *
 * This class eases the handling for deleting menu's and its menu items.
 * It provides the check whether a menu can be deleted and deletes the menu plus its items afterwards
 *
 */
public class MenuEraser {
	/**
	 * Yields a row only when the menu is referenced by an fdf or fty row. A menu that does not
	 * exist yields no row, so mayDelete returns true for it.
	 */
	@JUnitSQL(params = { ":1i=12" })

	private static final String checkDel = "SELECT mnukeys FROM mnu WHERE mnukeys = :1 AND (" +
		" EXISTS ( SELECT 1 FROM fdf WHERE fdfmnukeys = mnu.mnukeys ) OR EXISTS ( SELECT 1 FROM fty WHERE ftymnukeys = mnu.mnukeys ) )";

	/**
	 * Items are deleted before their menu, so no mni row is left pointing at a removed mnu row.
	 */
	private static final SqlBatch.Cmd removeMenuDefs[] = {
		new SqlBatch.Cmd(new JUnitSQLParams(":1i=12"),
				"DELETE /*+ INDEX(mni mni_i2) */ FROM mni WHERE mnimnukeys = :1", "mni"),
		new SqlBatch.Cmd(new JUnitSQLParams(":1i=12"), "DELETE FROM mnu WHERE mnukeys = :1", "mnu"),
	};

	private MenuEraser() {
		// do not instantiate; keep default constructor private to prevent instantiation
	}

	/**
	 *
	 * checks in mnu if there are related data in fdf (facet definition )and/or fty (facet type). In case
	 * there are not any related data, one is able to delete menu and its items
	 *
	 * @param sqlAcc
	 * @param mnuKey
	 * @return true if the menu may be deleted
	 * @throws ComoException
	 */
	public static boolean mayDelete(SQLAccess sqlAcc, MnuKeyObj mnuKey) throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (mnuKey == null) {
			throw new IllegalArgumentException("mnuKey must not be null");
		}
		try {
			sqlAcc.compile(checkDel);
			sqlAcc.bind(0, mnuKey.getMnukeys());
			sqlAcc.execute();
			// no referencing fdf or fty row found
			if (!sqlAcc.fetch()) {
				return true;
			}
			return false;
		} finally {
			// Ends the select whether or not a row was found, and also when an exception occurred.
			sqlAcc.endSelect();
		}
	}

	/**
	 *
	 * Deletes the menu itself and the menu items belonging to the deleted menu
	 *
	 * @param sqlAcc
	 * @param mnuKey
	 * @throws ComoException
	 */
	public static void delete(SQLAccess sqlAcc, MnuKeyObj mnuKey) throws ComoException {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		if (mnuKey == null) {
			throw new IllegalArgumentException("mnuKey must not be null");
		}
		// Does not call mayDelete itself, so callers have to check referencing rows before
		// deleting.
		final SqlBatch batch = new SqlBatch(removeMenuDefs);
		final SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete menu ");
		// The menu key is the single argument bound as :1 in each command of the batch.
		processor.execute(sqlAcc, mnuKey.getMnukeys());
	}
}
