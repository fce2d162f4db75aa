/*
 * Answers yes/no and count questions about roles by running fixed SQL on a cursor passed in by the
 * caller. The questions are whether a role name exists, whether a user belongs to a role, whether
 * anything still refers to a role, and how many users a role has. Every query method reads its
 * rows and calls endSelect in a finally block, so the shared cursor is freed for the next
 * statement even when a query throws. The cursor is never closed here; its owner keeps that duty.
 */
package com.drasalor.lago.lfc.role.handler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.List;

public class RoleChecker {

	private final SQLAccess sqlAcc;
	
	private static final String SQL_GET_ROLE_BEZC = 
		"select %A from %T " + 
		"where rolbezc = :1 ";
	
	private static final String SQL_IS_USER_IN_ROLE =
		"select count(*) as n from brz " + 
		"where brz.brzbnunamc = :1 AND brz.brzrolkeyi = :2 ";
	
	private static final String SQL_IS_ROLE_USERCOUNT =
		"select count(*) as n from brz " + 
		"where brz.brzrolkeyi = :1 ";
	
	/**
	 * Adds up the rows in brz, afn and srz that point at one role, binding the single value :1 in
	 * all three subqueries. UNION ALL keeps equal counts from different tables, so counts of 2, 0
	 * and 2 sum to 4 instead of losing one 2.
	 */
	private static final String SQL_IS_ROLE_REFERED =
		"select sum(count_tbl.m) as n\n" +
		"from (   select count(*) as m from brz where brzrolkeyi = :1\n" + 
		"union ALL select count(*) as m from afn where afnrolkeyi = :1\n" + 
		"union ALL select count(*) as m from srz where srzrolkeyi = :1 ) count_tbl";
	
	public RoleChecker(final SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "data base cursor has to be not null!");
		this.sqlAcc = sqlAcc;
	}
	
	public boolean isRoleNameInUse(final String rolename) throws ComoException {
		final RolData roldata = getRoleByName(rolename);
		return null != roldata;
	}
	
	/**
	 * Returns the first row whose rolbezc equals the name, or null when nothing matches;
	 * isRoleNameInUse relies on that null.
	 */
	public RolData getRoleByName(final String rolename) throws ComoException {
		try {
			RolData[] result = null;
			final Query<RolData> query = new Query<>(	SQL_GET_ROLE_BEZC, 
																								RolData.class, 
																								sqlAcc);
			query.bind(0, rolename);
			final List<RolData> list = query.list();
			result =  list.toArray(new RolData[list.size()]);
			if (result == null || 0 >= result.length) {
				return null;
			}
			else {
				return result[0];
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}
	
	public boolean isUserInRole(final BnuKeyObj userkey, final RolKeyObj rolekey) throws ComoException {
		try {
			sqlAcc.compile(SQL_IS_USER_IN_ROLE);	
			sqlAcc.bind(0, userkey.getBnunamc());
			sqlAcc.bind(1, rolekey.getRolkeyi());
			sqlAcc.execute();
			sqlAcc.fetch();
			final boolean result = (sqlAcc.getLongValue(0) != 0);
			return result;
		}
		finally {
			sqlAcc.endSelect();
		}
	}
	
	/**
	 * True when any of the three tables holds at least one row for the role;
	 * RoleHandler.deleteRoles uses this to block a deletion.
	 */
	public boolean isRoleReferenced(final RolKeyObj rolekey) throws ComoException {
		try {
			sqlAcc.compile(SQL_IS_ROLE_REFERED);	
			sqlAcc.bind(0, rolekey.getRolkeyi());
			sqlAcc.execute();
			sqlAcc.fetch();
			final int refereresToRole = sqlAcc.getLongValue(0);
			final boolean result = (0 < refereresToRole);
			return result;
		}
		finally {
			sqlAcc.endSelect();
		}
	}

	/**
	 * Counts only the brz rows for the role, unlike isRoleReferenced, which also counts afn and
	 * srz.
	 */
	public int countUsers(final RolKeyObj rolekey) throws ComoException {
		try {
			sqlAcc.compile(SQL_IS_ROLE_USERCOUNT);	
			sqlAcc.bind(0, rolekey.getRolkeyi());
			sqlAcc.execute();
			sqlAcc.fetch();
			final int usersInRole = sqlAcc.getLongValue(0);
			return usersInRole;
		}
		finally {
			sqlAcc.endSelect();
		}
	}
}
