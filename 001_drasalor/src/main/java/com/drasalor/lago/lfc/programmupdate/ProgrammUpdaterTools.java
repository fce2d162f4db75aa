/*
 * Looks up program records for the updater and checks whether a user may run a program, both
 * through the SQLAccess given at construction. getProgrammVersion runs a Query over pgm, pgf and
 * pfz and returns one matching PgfData or null. checkUserRole runs two selects one after the other
 * on the shared SQLAccess. The first resolves the program key and the second counts the roles
 * linking the user to that program, and each failure is signalled by a ComoException.
 */
package com.drasalor.lago.lfc.programmupdate;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PgfData;
import com.drasalor.lago.model.enums.ProgrammUpdatePlatformEnum;

import java.util.List;

/**
 *         A class to handle some Tools for ProgrammUpdater
 */
public class ProgrammUpdaterTools {

	/**
	 * Shared by both methods; checkUserRole compiles, executes and fetches on it directly and ends
	 * each select before starting the next.
	 */
	private SQLAccess acc;

	public ProgrammUpdaterTools(SQLAccess acc) {
		this.acc = acc;
	}
	
	/**
	 * Retrieves Programm data
	 * 
	 * @param programmName
	 * @param platform
	 * @return Programm data
	 * @throws ComoException
	 */
	public PgfData getProgrammVersion(String programmName, short platform) throws ComoException {
		PgfData data = null;
		PgfData[] datas = null;

		SafeGuard.notNull(programmName, "The programm name must not be null");
		SafeGuard.notEmptyString(programmName, "The programm name must be specified");

		String cmd = "SELECT %A FROM pgm, pgf, pfz WHERE";
		cmd += " pgmkeyi = pfzpgmkeyi AND pgfkeyi = pfzpgfkeyi AND pgmbezc = :1 ";
		// Rows whose platform equals the requested value match, and so do rows carrying the NONE
		// platform value, so platform-independent entries are found too.
		cmd += "AND ( pgfplts = :2 OR pgfplts = :3 )";
		Query query = new Query(cmd, PgfData.class, acc);
		query.bind(0, programmName);
		query.bind(1, platform);
		query.bind(2, ProgrammUpdatePlatformEnum.NONE.value);
		List result = query.list();
		datas = new PgfData[result.size()];
		datas = (PgfData[]) result.toArray(datas);

		// Without an ORDER BY, the first row is whichever one the database returns first; an empty
		// result leaves data null.
		if(null != datas && datas.length > 0){
			data = datas[0];
		}
		
		return data;
	}

	public void checkUserRole(String programmName, String userName) throws ComoException {
		int key = 0;
		int count = 0;
		SafeGuard.notNull(programmName, "The programm name must not be null");
		SafeGuard.notEmptyString(userName, "The user name must be specified");

		String cmd = "SELECT pgmkeyi FROM pgm WHERE pgmbezc = :1";
		acc.compile(cmd);
		acc.bind(0, programmName);
		acc.execute();
		if (acc.fetch()) {
			key = acc.getLongValue(0);
		}
		// A missing program row and a stored key of 0 both end here, so the role query below only
		// runs with a nonzero key.
		if (key == 0) {
			throw new ComoException("No information exists for the current program", ErrorType.PGM_PROGRAM_NOTFOUND);
		}

		acc.endSelect();

		if (key > 0) { // some program is used
			cmd = "SELECT COUNT(przrolkeyi) FROM prz, rol, brz, bnu WHERE ";
			cmd += "bnunamc = :1 AND brzbnunamc = bnunamc AND ";
			cmd += "brzrolkeyi = rolkeyi AND rolkeyi = przrolkeyi AND ";
			cmd += "przpgmkeyi = :2";
			acc.compile(cmd);
			acc.bind(0, userName);
			acc.bind(1, key);
			acc.execute();
			if (acc.fetch()) {
				count = acc.getLongValue(0);
			}

			acc.endSelect();

			// A count of zero means none of the user's roles is linked to the program.
			if (count == 0) {
				throw new ComoException("You are not allowed to use this program", ErrorType.PRZ_ROLE_NOTFOUND);
			}
		}

	}
}
