/*
 * Loads the data that status-based user rights are computed from, using one shared SQLAccess for
 * every query. load() counts the article types, then reads all statuses, the status-role
 * assignments, and all roles, and bundles them into a WorkplanInfo. Each query is compiled,
 * executed and fetched to the end on the same SQLAccess before the next one is compiled. The other
 * private loaders read catalog types, clusters, departments and variant types in the same way.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all neccessary data for user rights: Statuses with their own status
 * rights, some information about the set up and roles that belong to the
 * statuses.
 */
public class WorkplanInfoLoader
{
	/**
	 * Shared by every query here, and each method compiles its own statement on it, so the query
	 * methods must run one after another and never interleave.
	 */
	private SQLAccess sqlAcc;
	
	/**
	 * On Oracle, catalog type names are sorted with the generic_m linguistic sort via nlssort;
	 * other databases use a plain ORDER BY on the name. The %A and %T placeholders are expanded by
	 * Query for KtyData.
	 */
	private static final String SQL_ALLKTY_ORDERED_ORA = "SELECT %A FROM %T ORDER BY nlssort(ktybezc, 'NLS_SORT=generic_m')";
	private static final String SQL_ALLKTY_ORDERED     = "SELECT %A FROM %T ORDER BY ktybezc";
    
    public WorkplanInfoLoader(SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }
    
    /**
     * Loads the workplan data.
     * 
     * @return
     * @throws ComoException
     */
    public WorkplanInfo load() throws ComoException
    {
		// Java evaluates constructor arguments left to right, so statuses, then assignments, then
		// roles are read after this count, each reusing the shared SQLAccess.
		int articleTypeCount = countArticleTypes();
        return new WorkplanInfo(articleTypeCount, getAllStatuses(), getAllStatusRoleAssignments(), getAllRoles());
    }
    
    /**
     * Is the clustering feature on?
     * 
     * @param ccfg
     * @return
     */
    private boolean getIsClusterFeatureOn(IAccessor ccfg)
    {
        return ccfg.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
    }
    
    /**
     * Are element workflows globally set for all catalogs?
     * 
     * @param ccfg
     * @return
     * @throws ComoException
     */
    private boolean getIsGlobalElementWorkflow(IAccessor ccfg) throws ComoException
    {
        // Global element workflows count only when element workflows are enabled and the global
        // setting is also on; && skips the second lookup when the first is false.
        return ccfg.getBooleanValue(
                "LAGO", "Workflow", "ElementWorkflowEnabled", false) &&
               ccfg.getBooleanValue(
                "LAGO", "Workflow", "GlobalElementWorkflow", false);
    }

    /**
     * Loads all catalog types.
     * 
     * @return
     * @throws ComoException
     */
    private KtyData[] getAllCatalogTypes() throws ComoException
    {
        // The two statements differ only in their ORDER BY clause, so the database type affects
        // only the sort order of the result.
        Query<KtyData> query = WhereClauseGenerator.isOracle(sqlAcc) ?
                new Query<KtyData>(SQL_ALLKTY_ORDERED_ORA, KtyData.class, sqlAcc)
                :
                new Query<KtyData>(SQL_ALLKTY_ORDERED, KtyData.class, sqlAcc);
        List<KtyData> list = query.list();
        return list.toArray(new KtyData[list.size()]);
    }

    /**
     * Loads all clusters.
     * 
     * @return
     * @throws ComoException
     */
    private CltData[] getAllClusters() throws ComoException
    {
        return ClusterDAO.getAllClusters(sqlAcc);
    }
    
    /**
     * Loads all departments (user and object assigned).
     * 
     * @return
     * @throws ComoException
     */
    private DepData[][] getAllDepartments() throws ComoException
    {
    	// The left join keeps departments without department-type object assignments, and
    	// count(obztyps) ignores the nulls it produces, so such departments get obzcount 0.
    	sqlAcc.compile( DataHandler.parseSQL(new DepData(), 
				"SELECT %A, count(obztyps) AS obzcount FROM dep \n" +
				"  LEFT JOIN obz ON obzobjkeyi = depkeyi AND obztyps = " + ObjectUserAssignmentEnum.Department.value + " \n" +
				"GROUP BY %A", null, null, false));
    	List<DepData> list1 = new ArrayList<DepData>();
    	List<DepData> list2 = new ArrayList<DepData>();
		sqlAcc.execute();
		
        while(true)
        {
            DepData dep = new DepData();
            boolean gotOne = DataHandler.fetchRow(dep, sqlAcc, null);
            if (gotOne)
            {
                // The extra obzcount column comes right after the dataset's own columns, so its
                // zero-based index equals numDepFields(). For example, a department with no
                // matching obz rows goes to list1, and one with three goes to list2.
                boolean global = 0 == sqlAcc.getLongValue(DepData.numDepFields());
                if (global)
                    list1.add(dep);
                else
                    list2.add(dep);
            }
            else break;
        }
        // Index 0 holds the departments with no object assignment and index 1 those with at least
        // one, each in fetch order.
        return new DepData[][] 
        	{
        		list1.toArray(new DepData[list1.size()]),
        		list2.toArray(new DepData[list2.size()])
        	};
    }
    
    /**
     * Loads all variant types.
     * 
     * @return
     * @throws ComoException
     */
    private KvtData[] getAllVariantTypes() throws ComoException
    {
        List<KvtData> variantTypes = new ArrayList<KvtData>();
        // Only variant types whose catalog type still exists are returned, ordered by key.
        sqlAcc.compile("SELECT kvtkeyi, kvtktykeyi, kvtcltkeyi, kvtbezc FROM kvt WHERE EXISTS(SELECT 1 FROM kty WHERE ktykeyi=kvtktykeyi) ORDER BY kvtkeyi");
        sqlAcc.execute();
        
        while(sqlAcc.fetch())
        {
            KvtData type = new KvtData();
            // Columns are read by position and must match the order of the select list.
            type.setKvtkeyi(sqlAcc.getLongValue(0));
            type.setKvtktykeyi(sqlAcc.getLongValue(1));
            type.setKvtcltkeyi(sqlAcc.getLongValue(2));
            variantTypes.add(type);
        }
        return variantTypes.toArray(new KvtData[variantTypes.size()]);
    }
    
    /**
     * Loads all statuses.
     * 
     * @return
     * @throws ComoException
     */
    private StaData[] getAllStatuses() throws ComoException
    {
        Query<StaData> query = new Query<StaData>("SELECT %A FROM %T", StaData.class, sqlAcc);
        List<StaData> list = query.list();
        return list.toArray(new StaData[list.size()]);
    }
    
    /**
     * Loads all role assignments to status, ignoring roles and statuses that
     * don't exist anymore.
     * 
     * @return
     * @throws ComoException
     */
    private SrzData[] getAllStatusRoleAssignments() throws ComoException
    {
        List<SrzData> assignments = new ArrayList<SrzData>();
        // The two EXISTS checks drop assignments whose role or status no longer exists.
        sqlAcc.compile("SELECT srzrolkeyi, srzstakeys " +
                "FROM srz " +
                "WHERE EXISTS(SELECT 1 FROM rol WHERE rolkeyi=srzrolkeyi) " +
                "AND EXISTS(SELECT 1 FROM sta WHERE stakeys=srzstakeys)");
        sqlAcc.execute();
        while (sqlAcc.fetch())
        {
            SrzData data = new SrzData();
            data.setSrzrolkeyi(sqlAcc.getLongValue(0));
            // The status key is read as a short, unlike the long role key.
            data.setSrzstakeys(sqlAcc.getShortValue(1));
            assignments.add(data);
        }
        SrzData[] result = new SrzData[assignments.size()];
        result = assignments.toArray(result);
        return result;
    }
    
    /**
     * Loads all roles.
     * 
     * @return
     * @throws ComoException
     */
    private RolData[] getAllRoles() throws ComoException
    {
        Query<RolData> query = new Query<RolData>("SELECT %A FROM %T", RolData.class, sqlAcc);
        List<RolData> list = query.list();
        return list.toArray(new RolData[list.size()]);
    }

    /**
     * Gets the count of the article types
     * 
     * @return
     * @throws ComoException
     */
    private int countArticleTypes() throws ComoException
    {
		// count(*) yields a single row; the loop keeps the value of the last row fetched, and
		// count stays 0 if no row comes back.
		sqlAcc.compile("SELECT count(*) FROM aty");
		sqlAcc.execute();
		int count = 0;
		while (sqlAcc.fetch())
			count = sqlAcc.getLongValue(0);
		return count;
	}

}
