package com.drasalor.lago.lfc.role;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Read-only queries for roles, their users and role folders. Unlike the writers, it sets no
 * stamps.
 */
public class RoleLoader 
{
	
	SQLAccess sqlAcc;
	
	private static final String SQL_GET_ALL = "select %A from %T order by upper(rol.rolbezc)";

	private static final String SQL_GET_USERS_FOR_ROLE = 
		"select %A from bnu, brz where bnu.bnunamc = brz.brzbnunamc and brz.brzrolkeyi = :1 ";

	private static final String SQL_GET_ROLES_FOR_USER = 
		"select %A from rol, brz, bnu " +
		" where brz.brzrolkeyi = rol.rolkeyi and brz.brzbnunamc = bnu.bnunamc AND bnu.bnunamc = :1 order by upper(rolbezc)";
	
	public RoleLoader(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}
	
	
	private final String SQL_GET_ROLES_OF_FOLDER = "SELECT * FROM rol, ohz WHERE ohzhirkeyi = :2 " +
												   "AND rolkeyi = ohzobjkeyi AND ohztyps = :1";
	
	private final String SQL_GET_ROLES_OF_NO_FOLDER = "SELECT * FROM rol WHERE rolkeyi NOT IN (SELECT ohzobjkeyi FROM ohz WHERE ohztyps = :1)";
	
	/**
	 *  Role-Folders of the clusters assigned to the given user
	 */
	private static final String SQL_GET_ROLES_FOLDERS =
		"SELECT * FROM hir WHERE hirdtys = :1 AND hirmtys = :2 AND hirmaskeyi IN (SELECT bczcltkeyi FROM bcz WHERE bczbnunamc = :3)";
	
	/**
	 *  To see all Role-Folders, independent of the logged in USer
	 */
	private static final String SQL_GET_ROLES_FOLDERS_ALL = 
		"SELECT * FROM hir WHERE hirdtys = :1 AND hirmtys = :2";
	
	
	private static final String SQL_GET_ROLES_FOLDERS_ALL_CLT = 
		"SELECT * FROM hir WHERE hirdtys = :1 AND hirmtys = :2 AND hirmaskeyi IN (SELECT cltkeyi FROM clt WHERE cltktykeyi = :3 )";
	
	private static final String SQL_GET_ROLES_FOLDERS_USER_CLT = 
		"SELECT * FROM hir WHERE hirdtys = :1 AND hirmtys = :2 AND hirmaskeyi IN (SELECT cltkeyi FROM clt WHERE cltktykeyi = :3 ) " +
		"AND hirmaskeyi IN (SELECT bczcltkeyi FROM bcz WHERE bczbnunamc = :4)";
	
	private static final String SQL_GET_ROLE_KEYI = 
		"select %A from %T where rolkeyi = :1 ";

	
	public List<RolData> getAllRoles() throws ComoException {
		List<RolData> result = null;
		
		Query<RolData> query = new Query<RolData>(SQL_GET_ALL, RolData.class, sqlAcc);
		
		result = query.list();
		
		// The list is sorted again in memory with comparator field 1, so the final order comes
		// from the comparator and not from upper(rolbezc) in the SQL.
		Collections.sort(result, DataSetComparator.createComparator(new RolData(), 1) );
		
		return result;
	}

	/**
	 * Get array of Users having a given role
	 * @param rolkey role key object of the role to check
	 * @return array of users having the given role
	 * @throws ComoException 
	 */
	public BnuData[] getUsersOfRole(RolKeyObj rolkey) throws ComoException {
		//check input
		SafeGuard.isTrue(null != rolkey, "role key not specified");
		
		List<BnuData> result = null;
		Query<BnuData> query = new Query<BnuData>(SQL_GET_USERS_FOR_ROLE, BnuData.class, sqlAcc);
		
		// Index 0 fills the :1 placeholder.
		query.bind(0, rolkey.getRolkeyi());
		
		result = query.list();
		
		return result.toArray(new BnuData[result.size()]);
	}

	/**
     * Get an array of Roles associated to a user
	 * @param bnukey the bnukey of table bnu must not be null
	 * @return an Array of RolData
     * @throws ComoException 
	 */
	public RolData[] getRolesOfUser ( BnuKeyObj bnukey ) throws ComoException {
		//check input
		SafeGuard.isTrue(null != bnukey, "role key not specified");
		
		List<RolData> result = null;
		Query<RolData> query = new Query<RolData>(SQL_GET_ROLES_FOR_USER, RolData.class, sqlAcc);
		
		query.bind(0, bnukey.getBnunamc());
		
		result = query.list();
		
		return result.toArray(new RolData[result.size()]);
	}
	
	
	public List<RolData> getRolesOfFolder( HirKeyObj roleFolderKey ) throws ComoException
	{
		List<RolData> result = null;
		Query<RolData> query = null;
		
		// Key 0 means roles in no roles folder, that is, every role whose key is not an ohzobjkeyi
		// of a roles-folder assignment.
		if ( roleFolderKey.getHirkeyi() == 0 ) {
			query = new Query<RolData> ( SQL_GET_ROLES_OF_NO_FOLDER, RolData.class, sqlAcc );
			query.bind(0, HirAssignmentTypeEnum.ASSIGNMENT_ROLES_FOLDER.value );
	    } else {
	    	query = new Query<RolData> ( SQL_GET_ROLES_OF_FOLDER, RolData.class, sqlAcc );
	    	query.bind(0, HirAssignmentTypeEnum.ASSIGNMENT_ROLES_FOLDER.value );
			query.bind(1, roleFolderKey.getHirkeyi() );
		}
		result = query.list();
		// Never returns null: no matching roles gives an empty list.
		if (result == null) result = new ArrayList<RolData> ();
		
		return result;
	}

    /**
     * Get all Role Folders the user has access to
     * This will hide/show the Folders independent of RolesFolder rights. 
     * 
     * @param rightsChecker the rights of the logged in user
     * @param ktykey the cluster type
     * 
     * @return all Role Folders the user has access to
     * 
     * @throws ComoException
     */
    public List<HirData> getRolesFolders(RightsChecker rightsChecker, KtyKeyObj ktykey)
                                         throws ComoException {

        List<HirData> result = null;
        Query<HirData> query = null;

        // With the cluster feature hidden, the result is an empty list whatever the user's rights.
        if (!LagoFeature.CLUSTERS.isVisible())
            return Collections.emptyList();

        // Users who may see all clusters get every roles folder with a cluster master. Others get
        // only folders whose cluster is linked to them in bcz.
        if (rightsChecker.maySeeAllClusters()) {
            /* Get all Role Folders */
            query = new Query<HirData>(
                    ktykey != null ? SQL_GET_ROLES_FOLDERS_ALL_CLT : SQL_GET_ROLES_FOLDERS_ALL,
                            HirData.class, sqlAcc);
            query.bind(0, HirDestinationTypeEnum.DEST_ROLES_FOLDER.value);
            query.bind(1, HirMasterTypeEnum.MASTER_CLUSTER.value);
            if (ktykey != null)
                query.bind(2, ktykey.getKtykeyi());

        } else {
            /* Get all Role Folders the user has access to */
            query = new Query<HirData>(
                    ktykey != null ? SQL_GET_ROLES_FOLDERS_USER_CLT : SQL_GET_ROLES_FOLDERS,
                            HirData.class, sqlAcc);

            // Indices follow the placeholder order, so without a ktykey the user name fills :3,
            // and with one it fills :4.
            int index = 0;
            query.bind(index++, HirDestinationTypeEnum.DEST_ROLES_FOLDER.value);
            query.bind(index++, HirMasterTypeEnum.MASTER_CLUSTER.value);
            if (ktykey != null)
                query.bind(index++, ktykey.getKtykeyi());
            // The user name is upper-cased before it is compared with bczbnunamc.
            query.bind(index, rightsChecker.getUserName().toUpperCase());
        }
        result = query.list();

        // Sorted in memory with comparator field 3, since the SQL gives no order.
        Collections.sort(result,
                DataSetComparator.createComparator(new HirData(), 3));

        return result;
    }
    
	/**
	 * Get a role to the corresponding RolKeyObj
	 * @param rolekey the rolekey must not be null
	 * @return the role, or null if none was found
	 * @throws ComoException 
	 */
	public RolData getRole(RolKeyObj rolekey) throws ComoException {
		//check input
		SafeGuard.isTrue(null != rolekey, "role key not specified");
		
		Query<RolData> query = new Query<RolData>(SQL_GET_ROLE_KEYI, RolData.class, sqlAcc);
		query.bind(0, rolekey.getRolkeyi());
		List<RolData> list = query.list();
		// If several rows match, the first is returned. No match gives null.
		if ( !list.isEmpty() ) {
			return list.get(0);
		} else {
			return null;
		}
	}
	
}
