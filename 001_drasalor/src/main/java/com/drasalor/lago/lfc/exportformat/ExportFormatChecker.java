package com.drasalor.lago.lfc.exportformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Checks export formats for allowed values and if the format is used.
 */
public final class ExportFormatChecker {

	private ExportFormatChecker() { }

	/**
	 * Uses SQL to determine, wether an export format is used or not.
	 *
	 * @param sqlAcc
	 * @param formatKey
	 * @return true, if the export format is in use by at least one row; otherwise false
	 * @throws ComoException
	 */
	public static boolean isInUse(SQLAccess sqlAcc, IifKeyObj formatKey) throws ComoException {

		// A fetch without a row leaves the count at 0, so the method reports false.
		int count = 0;

		String sqlCmd = "SELECT COUNT(*) FROM riz WHERE riziifkeyi = :1";

		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, formatKey.getIifkeyi());
		sqlAcc.execute();

		if(sqlAcc.fetch()) {
			// The count is stored in an int.
			count = sqlAcc.getLongValue(0);
		}

		sqlAcc.endSelect();

		return (count > 0);
	}

	/**
	 * Checks, wether an export format name is unique or not.
	 *
	 * @param sqlAcc
	 * @param catalogTypeKey
	 * @param name
	 * @return true if an export format with the same name (ignoring case) already exists for the catalog type; otherwise false
	 * @throws ComoException
	 */
	public static boolean isNameUsed(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey, String name) throws ComoException {

		// COUNT of the name column skips rows whose name is null. Only formats of the same catalog
		// type are compared.
		String cmd = "SELECT COUNT(iifbezc) FROM iif WHERE iifktykeyi = :1 AND " +
				"%UPPER%(iifbezc) = %UPPER%(:2)";

		// String.replace substitutes both %UPPER% markers with the database's own upper-case
		// function, making the comparison case-insensitive on every supported database.
		cmd = cmd.replace("%UPPER%", sqlAcc.getDb().getUpperFunc());

		int count = 0;

		sqlAcc.compile(cmd);
		sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
		sqlAcc.bind(1, name);
		sqlAcc.execute();
		if(sqlAcc.fetch()) {
			count = sqlAcc.getLongValue(0);
		}
		sqlAcc.endSelect();

		return (count > 0);
	}
}
