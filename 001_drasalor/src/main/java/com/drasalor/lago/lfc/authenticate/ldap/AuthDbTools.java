package com.drasalor.lago.lfc.authenticate.ldap;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.password.Passwords;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.UserAuthorityType;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes LDAP-derived user data into tables bnu, obz and brz. Each public method opens its own
 * cursor from the factory and wraps any failure in a ComoException.
 */
class AuthDbTools {

	private final CMCursorFactory sqlAccessGetter;

	private static final String SQL_DELETEUSERTOKTY = "DELETE FROM obz WHERE obzbnunamc = :1 AND obztyps = :2";
	private static final String SQL_INSERTUSERTOKTY = "INSERT INTO obz (obzobjkeyi, obztyps, obzbnunamc, obzvarkeyi, obzdlad, obznlbi ) VALUES ( :1, :2, :3, 0, :4, :5 )";
	private static final String SQL_DELETEUSERTOROLE = "DELETE FROM brz WHERE brzbnunamc = :1";
	/**
	 * %NAMES% is replaced by an IN list built by SqlTools.getInClauses. Because this is an
	 * insert-select, a group name with no matching rol row inserts nothing.
	 */
	private static final String SQL_INSERTUSERTOROLE = "INSERT INTO brz (brzbnunamc, brzrolkeyi, brzdlad, brznlbi) SELECT :1, rolkeyi, :2, :3 FROM rol WHERE rolbezc IN %NAMES%";

	public AuthDbTools(CMCursorFactory sqlAccessGetter) {
		this.sqlAccessGetter = sqlAccessGetter;
	}

	/**
	 * Updates the user entry in database table "bnu"
	 * 
	 * @param userName
	 * @param userPassword
	 * @param authorityType
	 * @throws ComoException
	 */
	public void updateBnuEntry(String userName, String userPassword, UserAuthorityType authorityType) throws ComoException {
		try (SQLAccess sqlAcc = sqlAccessGetter.getCursor()) {
			BnuData bnuData = new BnuData();
			// The name is stored upper-cased, and the other methods upper-case it the same way so
			// their deletes and lookups match this row.
			bnuData.setBnunamc(userName.toUpperCase());
			bnuData.setBnuexts(authorityType.value);			
			Passwords.setpw(bnuData, userPassword);
			DataHandler.updRow(bnuData, sqlAcc);
		} catch (Exception e) {
			throw new ComoException("Error when updating table bnu", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * Updates the user to catalog type assignments in database table "obz"
	 * 
	 * @param userName
	 * @param assignedLDAPGroups
	 * @param config
	 * @throws ComoException
	 */
	public void updateCatTypeAssignments(String userName, List<String> assignedLDAPGroups, AuthConfig config) throws ComoException {
		ListMap<String, KtyKeyObj> ktyToGroup = null;

		try (SQLAccess sqlAccess = sqlAccessGetter.getCursor()) {
			ktyToGroup = config.getCatTypeAssignments();

			userName = userName.toUpperCase();

			// The delete always runs first, so the assignments are replaced, not merged. A user
			// with no groups or no configured mapping ends up with no catalog type assignments.
			sqlAccess.compile(SQL_DELETEUSERTOKTY);
			sqlAccess.bind(0, userName);
			sqlAccess.bind(1, ObjectUserAssignmentEnum.CatalogType.value);
			sqlAccess.execute();

			// The user will be assigned to all catalog types which are mapped to the groups the
			// user is assigned to.
			if (ktyToGroup != null && ktyToGroup.size() > 0 && assignedLDAPGroups != null) {
				UserLoader currentUser = new UserLoader(sqlAccess);
				BnuData bnuDataOfCurrentUser = currentUser.get(userName);

				// The statement is compiled once and rebound for each catalog type of each group.
				// Groups without a configured catalog type are skipped.
				sqlAccess.compile(SQL_INSERTUSERTOKTY);
				// loop through all assigned groups
				for (int i = 0; i < assignedLDAPGroups.size(); i++) {
					for (KtyKeyObj ktyKey : ktyToGroup.get(assignedLDAPGroups.get(i))) {
						sqlAccess.bind(0, ktyKey.getKtykeyi());
						sqlAccess.bind(1, ObjectUserAssignmentEnum.CatalogType.value);
						sqlAccess.bind(2, userName);
						sqlAccess.bind(3, sqlAccess.getCurrentDate());
						sqlAccess.bind(4, bnuDataOfCurrentUser.getBnukeyi());
						sqlAccess.execute();
					}
				}
			}
		} catch (Exception e) {
			throw new ComoException("Error during update catalog type assignments", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * Updates the user to Role assignments in database table "brz"
	 * 
	 * @param userName
	 * @param assignedLDAPGroups
	 * @param lagoGroupPrefix
	 * @throws ComoException
	 */
	public void updateUserRolesAssignments(String userName, List<String> assignedLDAPGroups, String lagoGroupPrefix)
			throws ComoException {
		try (SQLAccess sqlAccess = sqlAccessGetter.getCursor()) {
			userName = userName.toUpperCase();

			// All existing role assignments are removed before the insert, so the user keeps only
			// the roles found this time.
			sqlAccess.compile(SQL_DELETEUSERTOROLE);
			sqlAccess.bind(0, userName);
			sqlAccess.execute();

			// we only want lago roles
			List<String> ldapGroupNames = getPlainLDAPGroupNames(assignedLDAPGroups, lagoGroupPrefix);

			if (!ldapGroupNames.isEmpty()) {
				UserLoader currentUser = new UserLoader(sqlAccess);
				BnuData bnuDataOfCurrentUser = currentUser.get(userName);

				// getInClauses returns an array, so the names may be split over several IN lists.
				// One insert runs per list.
				String[] names = SqlTools.getInClauses(ldapGroupNames, new SqlTools.StringDescriptor());

				String execSqlCmd;

				// loop through all assigned groups
				for (int i = 0; i < names.length; i++) {
					execSqlCmd = SQL_INSERTUSERTOROLE.replace("%NAMES%", names[i]);
					sqlAccess.compile(execSqlCmd);
					sqlAccess.bind(0, userName);
					sqlAccess.bind(1, sqlAccess.getCurrentDate());
					sqlAccess.bind(2, bnuDataOfCurrentUser.getBnukeyi());
					sqlAccess.execute();
				}
			}
		} catch (Exception e) {
			throw new ComoException("Error during update user to role assignments", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * Filters the unnecessary part from group names, e.g.
	 * <p/>
	 * <b>CN=GroupName,DC=DomainName,DC=DomainEnd,SomeOtherAttributes</b>
	 * <p/>
	 * will become
	 * <p/>
	 * <b>GroupName</b>
	 * <p/>
	 * The group names are needed to find the lago role records
	 * 
	 * @param userGroups
	 * @param lagoGroupPrefix
	 * @return the plain group names
	 */
	private static List<String> getPlainLDAPGroupNames(List<String> userGroups, String lagoGroupPrefix) {

		List<String> retNames = null;

		retNames = new ArrayList<String>();

		if (userGroups != null) {
			{ // declare local variables
				int realNameIdx = -1;
				int separatorIdx = -1;
				String tempStr = null;
				boolean groupPrefixDefined = !StringTools.isEmpty(lagoGroupPrefix);

				// loop through user groups
				for (int i = 0; i < userGroups.size(); i++) {
					// format of group names
					// CN=GroupName,DC=DomainName,DC=DomainEnd,SomeOtherAttributes
					tempStr = userGroups.get(i);
					// The name is the text between the first '=' and the next ','. For example,
					// "CN=LAGO_Edit,DC=x" with prefix "LAGO_" gives "Edit". If no ',' follows,
					// substring throws StringIndexOutOfBoundsException.
					realNameIdx = tempStr.indexOf("=");
					separatorIdx = tempStr.indexOf(",", realNameIdx);
					String groupName = tempStr.substring(realNameIdx + 1, separatorIdx);
					
					// With a prefix, only groups starting with it are kept, and the prefix is
					// stripped. Without one, every group is kept unchanged. A null list yields an
					// empty list.
					if (groupPrefixDefined) {
						int prefixIndex = groupName.indexOf(lagoGroupPrefix);
						if (prefixIndex == 0) {
							groupName = groupName.substring(lagoGroupPrefix.length());
							retNames.add(groupName);
						}
					} else {
						retNames.add(groupName);
					}
				}
			}
		}

		return retNames;
	}

	/**
	 * This parses the name the same way but does not strip the prefix. An empty prefix is not
	 * special-cased: startsWith("") is true, so every group counts.
	 */
	public static boolean isLagoGroup(String userGroup, String lagoGroupPrefix) {
		boolean isLago = false;

		int realNameIdx = -1;
		int separatorIdx = -1;
		String tempStr = null;

		realNameIdx = userGroup.indexOf("=");
		separatorIdx = userGroup.indexOf(",", realNameIdx);
		tempStr = userGroup.substring(realNameIdx + 1, separatorIdx);

		if (tempStr.startsWith(lagoGroupPrefix)) {
			isLago = true;
		}

		return isLago;
	}
}
