package com.drasalor.lago.lfc.workplan;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.enums.WorkplanDeletionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loader for workplan/status data used by client side models.
 * This class includes all querys to load workplan data (e.g. access table ABP) 
 * 
 * This class should be treated as non thread safe.
 */
public class WorkplanLoader {
	private static final String AND = " AND ";		
	private static final String SQL_GET_WORKPLAN_CLUSTERS =
			"SELECT oczcltkeyi FROM ocz WHERE ocztyps = " + ObjectClusterAssignments.Workplan.value + " AND oczobjkeyi = :1";
	// SQL statements for loadUsedWorkplans and isInUse
	private static final String SQL_GET_USED_WORKPLANS = " SELECT katabpkeyi AS abpkeyi FROM kat WHERE katabpkeyi > 0 " +
			"UNION " +
			" SELECT wobabpkeyi AS abpkeyi FROM wob WHERE wobabpkeyi > 0";
	/**
	 * UNION removes duplicates, so after the key filter the count is 0 or 1.
	 */
	private static final String SQL_IS_IN_USE =	" SELECT COUNT( abpkeyi ) FROM ( " +
			"  SELECT katabpkeyi AS abpkeyi FROM kat WHERE katabpkeyi > 0 " +
			"  UNION " +   
			"  SELECT wobabpkeyi AS abpkeyi FROM wob WHERE wobabpkeyi > 0 " +
			") tmp1 " +
			" WHERE abpkeyi = :1";
	/**
	 * SQL access
	 */
	private SQLAccess sqlAcc;
	/**
	 * if set only workplans using this catalog type will be loaded. if null all workplans will be loaded.
	 */
	private final KtyKeyObj[] catalogTypeFilter;

	/**
	 * create new WorkplanLoader without ty filter
	 */
	public WorkplanLoader(SQLAccess sqlAcc) {
		this(sqlAcc, null);
	}
	/**
	 * create a new WorkplanLoader with ty filter
	 * @param catalogTypeFilter plans from this catalog type should be loaded. if null, plans from all cards will be loaded.
	 */
	public WorkplanLoader(SQLAccess sqlAcc, KtyKeyObj[] catalogTypeFilter) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");

		this.sqlAcc = sqlAcc;
		// catalogTypeFilter is kept as given, and null means no catalog type restriction in
		// loadWorkplans.
		this.catalogTypeFilter = (null != catalogTypeFilter) ? catalogTypeFilter : null;
	}

	/**
	 * Builds "SELECT <selectFields> FROM abp WHERE ..." with each active filter joined by AND.
	 * appendAND records whether a condition has already been written.
	 */
	private String createWorkplansSQL(
			final String selectFields,
			final boolean includeMasterPlans, 
			final boolean includeDetailPlans,
			final boolean includeInactive,
			final WorkflowObjType objecttypes [],
			final boolean addGeneralWorkplans,
			final CltKeyObj clusterFilter[],
			KtyKeyObj[] projectTypesFilter,
			final boolean orderbyabpbezc
	) {
		StringBuilder buf = new StringBuilder();
		buf.append("SELECT " );
		buf.append(selectFields);
		buf.append(" FROM abp WHERE ");

		boolean appendAND = false;
		// Equal flags add no master/detail condition. loadWorkplans returns early when both are
		// false, but loadWorkplanStatusNames does not, so there both false loads master and detail
		// plans alike.
		if (includeMasterPlans != includeDetailPlans) {
			// add plans that are master or detailplans - not a mixture
			if (includeMasterPlans) {
				buf.append("abpmfgs <> 0");
			}
			else if (includeDetailPlans) {
				buf.append("(abpmfgs = 0 OR abpmfgs IS NULL)");
			}
			appendAND = true;
		}

		if (!includeInactive) {
			// The literal 0 in the clause below must match UNLOCKED. If the enum value ever
			// changes, this guard fails instead of the query silently filtering the wrong plans.
			SafeGuard.isTrue(0 == WorkplanDeletionStatus.UNLOCKED.value, "WorkplanDeletionStatus unexpected enum");
			if (appendAND) {
				buf.append(AND);
			}
			// A NULL deletion status counts as unlocked, just as 0 does.
			buf.append("(abpdels = 0 or abpdels IS NULL)");
			appendAND = true;
		}

		if (null != objecttypes && 0 < objecttypes.length) {
			if (appendAND) {
				buf.append(AND);
			}
			boolean allowIsNull = false;
			InClauseCreator gen = new InClauseCreator("abptyps");
			for (int i = 0 ; i < objecttypes.length; ++i) {
				// Null entries and types stored as 0 both add key 0, and they also set
				// allowIsNull. In SQL, NULL never equals 0, so the IS NULL branch is needed to
				// match those rows.
				if (null != objecttypes[i] && (0 != objecttypes[i].dbRepresentation)) {
					gen.addkey(objecttypes[i].dbRepresentation);
				} else {
					/*
					 * will be handled below as IS NULL
					 * 
					 * FOR the statement
					 * ... abptyps IN (0, 1, 2, 3, 4)
					 * is equivalent to
					 * ... abptyps IS NULL OR abptyps IN (1, 2, 3, 4),
					 * because comparing anything with NULL with means the result is false, even if != (not equal) !
					 */
					gen.addkey(0);
					allowIsNull |= true;
				}
			}
			if (addGeneralWorkplans) {
				gen.addkey(WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation);
				// The general type may itself be stored as 0, and then it needs the IS NULL branch
				// as well.
				allowIsNull |= (0 == WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation);
			}
			if (allowIsNull) {
				buf.append("(abptyps IS NULL OR ");
				buf.append(gen.getClause());
				buf.append(')');
			}
			else {
				buf.append(gen.getClause());
			}
			appendAND = true;
		}

		if (null != clusterFilter) {
			if (appendAND) {
				buf.append(AND);
			}
			InClauseCreator gen = new InClauseCreator("oczcltkeyi");
			// Key 0 is always present, so the IN list is never empty even for an empty
			// clusterFilter. In that case only unassigned plans or plans assigned to cluster 0
			// match.
			gen.addkey(0);
			for (int i = 0 ; i < clusterFilter.length ; ++i) {
				// Every clusterFilter element must be non-null.
				gen.addkey(clusterFilter[i].getCltkeyi());
			}

			// Plans with no workplan cluster assignment are always visible. Assigned plans pass
			// only when one of their clusters is in the filter.
			buf.append("(");
			buf.append("NOT EXISTS (SELECT 1 FROM ocz WHERE ocztyps = ");
			buf.append(ObjectClusterAssignments.Workplan.value);
			buf.append(" AND oczobjkeyi = abpkeyi) ");
			buf.append("OR ");
			buf.append("abpkeyi IN (SELECT oczobjkeyi FROM ocz WHERE ocztyps = "); 
			buf.append(ObjectClusterAssignments.Workplan.value);
			buf.append(AND);
			buf.append(gen.getClause());
			buf.append(")");
			buf.append(")");
			appendAND = true;
		}
		
		if (projectTypesFilter != null) {
			if (appendAND) {
				buf.append(AND);
			}
			
			buf.append("( ");
			
			// A null filter adds no condition. An empty array still restricts the result to plans
			// without a catalog type (0 or NULL).
			if (projectTypesFilter.length > 0 ) {
				InClauseCreator gen = new InClauseCreator("abpktykeyi");
				for (KtyKeyObj ktyKey : projectTypesFilter) {
					gen.addkey(ktyKey.getKtykeyi());
				}
				buf.append(gen.getClause());
				buf.append(" OR");
			}
			buf.append(" abpktykeyi = 0 OR abpktykeyi IS NULL )");
			appendAND = true;
		}
		
		// "WHERE" has already been appended, so a constant true condition keeps the statement
		// valid when no filter applied.
		if (false == appendAND) { 
			buf.append("1=1"); /* unconditionally true statement - means: return all workplans */
		}

		if (orderbyabpbezc) {
			buf.append(" ORDER BY abpbezc");
		}
		
		return buf.toString();
	}

	/**
	 * load available workplans from database.
	 * @param includeMasterPlans include master plans
	 * @param includeDetailPlans  include detail plans
	 * @param includeInactive special option - include inactive plans
	 * @param objecttypes type of the objects the plans are referenced by. meaningful if (null != objecttypes && 0 < objecttypes.length)
	 * @param addGeneralWorkplans if workplanname is an object type, it is associated to this object type. addGeneralWorkplans allows adding the general workplans
	 * to those workplans filtered by objecttypes
	 * @return list of all loaded workplans
	 * @throws ComoException  in case of error
	 */
	public AbpData[] loadWorkplans(boolean includeMasterPlans,
			boolean includeDetailPlans,
			boolean includeInactive,
			WorkflowObjType[] objecttypes, 
			boolean addGeneralWorkplans,
			CltKeyObj[] clusterFilter) throws ComoException {

		AbpData[] result;
		// Excluding both master and detail plans can match nothing, so no query is run.
		if (!includeMasterPlans && !includeDetailPlans) {
			result = new AbpData[0];
			//return empty list. no need to query database.
			return result;
		}
		String sql = createWorkplansSQL(
				"%A",
				includeMasterPlans,
				includeDetailPlans,
				includeInactive,
				objecttypes, 
				addGeneralWorkplans,
				clusterFilter,
				catalogTypeFilter,
				true
		);
		Query<AbpData> query = new Query<AbpData>(sql, AbpData.class, sqlAcc);
		List<AbpData> list = query.list();
		result = list.toArray(new AbpData[list.size()]);
		return result;
	}

	/**
	 * navigates within the workplan model and fetches the status of given workplan
	 * @param abpkey identifies the workplan
	 * @throws ComoException if loading the statuses went wrong
	 * @return statuses of given workplan
	 */
	@NonNull
	public StaData[]  loadWorkplanStatuses(AbpKeyObj abpkey) throws ComoException {
		SafeGuard.notNull(abpkey);
		WfWorkplan workplan;
		// A new accessor is created on every call.
		IMasterDataAccessor accessor =  LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);		
		workplan = accessor.getWorkplanModel().getWorkplan(abpkey);
		// An unknown plan yields an empty array, never null.
		return (null != workplan) ? workplan.createStaDataList() : new StaData[] {};
	}

	/**
	 * loads distinct names of statuses from the workplans matching the parameters 
	 * 
	 * @param includeMasterPlans include master plans
	 */
	public String[] loadWorkplanStatusNames(
			boolean includeMasterPlans,
			boolean includeDetailPlans,
			boolean includeInactive,
			WorkflowObjType[] objecttypes, 
			boolean addGeneralWorkplans,
			CltKeyObj[] clusterFilter
	) throws ComoException {
		StringBuilder buf = new StringBuilder();
		buf.append("SELECT DISTINCT(stabezc) FROM sta \nWHERE staabpkeyi IN (");
		// This runs as a subquery, so it selects only abpkeyi and has no ORDER BY. The catalog
		// type filter is not applied to status names.
		buf.append(createWorkplansSQL(
				"abpkeyi",
				includeMasterPlans,
				includeDetailPlans,
				includeInactive,
				objecttypes, 
				addGeneralWorkplans,
				clusterFilter,
				null,
				false
		));
		buf.append(")\nORDER BY stabezc");

		List<String> list = new ArrayList<String>();
		try {
			sqlAcc.compile(buf.toString());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				list.add(sqlAcc.getStringValue(0)); 
			}
		}
		finally {
			sqlAcc.endSelect();
		}

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Returns all clusters the {@link WfWorkplan} is assigned to.
	 * 
	 * @param abpkey the workplan
	 * @return List of ID keyobjects of the clusters
	 * @throws ComoException if an error occured
	 */
	public CltKeyObj[] loadClusterAssignments(AbpKeyObj abpkey) throws ComoException {
		SafeGuard.notNull(abpkey);
		
		// null means the cluster feature is off. An empty array means the plan has no assignments.
		if (false == isClusterFeatureEnabled()) {
			return null;
		}

		Query<CltKeyObj> query = new Query<>(SQL_GET_WORKPLAN_CLUSTERS, CltKeyObj.class, sqlAcc);
		// Index 0 binds the ":1" placeholder.
		query.bind(0, abpkey.getAbpkeyi());
		
		List<CltKeyObj> list = query.list();
		return list.toArray(CltKeyObj[]::new);
	}

	/**
	 * Returns all Workplans which are used in Master Data (KAT) or (WOB) Objects. 
	 * 
	 * @return List of ID keyobjects of the workplans
	 * @throws ComoException if an error occured
	 */
	public List<AbpKeyObj> loadUsedWorkplans() throws ComoException {
		Query<AbpKeyObj> query = new Query<>(SQL_GET_USED_WORKPLANS, AbpKeyObj.class, sqlAcc);
		return query.list();
	}

	/**
	 * Returns whether the {@link WfWorkplan} is used in master data or objects
	 * 
	 * @param abpKey the workplan
	 * @return true if used by objects or master data 
	 * @throws ComoException if an error occurred
	 */
	public boolean isInUse(AbpKeyObj abpKey) throws ComoException {
		try {
			sqlAcc.compile(SQL_IS_IN_USE);
			sqlAcc.bind(0, abpKey.getAbpkeyi());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				return (0 < sqlAcc.getLongValue(0));
			}			
		}
		finally {
			// Ends the select even when compile, bind or fetch throws, and before the exception
			// below.
			sqlAcc.endSelect();
		}
		// Reached only when the COUNT query returns no row.
		throw new ComoException(ErrorType.DATABASE_FETCH_FAILED);
	}

	/**
	 * Checks if the cluster feature is enabled in central config settings
	 * 
	 * @return {@code true} if the feature is enabled
	 */
	private boolean isClusterFeatureEnabled() {
		IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		IAccessor ccfgAcc = masterDataAccessor.getGlobalCentralConfigAccessor();
		return ccfgAcc.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
	}

	/**
	 * navigates within the workplan model and fetches the statuses of all given workplan
	 * @param abpKeys list of AbpKeyObjs
	 * @return statuses of given workplan
	 */
	public List<StaData> loadWorkplanStatuses(List<AbpKeyObj> abpKeys)  {
		SafeGuard.notNull(abpKeys);
		List<WfWorkplan> workplans = new ArrayList<>();
		List<StaData> staDatas = new ArrayList<>();
		// A ComoException is logged and swallowed, and the result is then an empty list.
		try {
			workplans.addAll(LFCMasterDataAccessorFactory.getInstance()
					.createAccessor(sqlAcc)
					.getWorkplanModel()
					.getWorkplans(abpKeys));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage());
		}
		for (WfWorkplan wp : workplans) {
			staDatas.addAll(Arrays.asList(wp.createStaDataList()));
		}
		return staDatas;
	}
	
	private boolean hasAccessToAllCatalogTypes() throws ComoException {
		// Only the counts are compared, not the actual catalog types.
		return LagoContext.getMasterAccessor().getRightsChecker().getAccessibleKtys().length == 
			LagoContext.getMasterAccessor()
				.getMasterDataAccessor()
				.getCatalogTypes()
				.count();
	}
	
	private KtyKeyObj[] setOfKnownCatalogTypes() {		
		return LagoContext.getMasterAccessor().getRightsChecker().getAccessibleKtys();
	}
	
	private boolean isUserGlobal() throws ComoException {
		// A user with no accessible catalog types is treated as global, the same as one with
		// access to all of them.
		return hasAccessToAllCatalogTypes() || setOfKnownCatalogTypes().length == 0; 
	}
	
	private List<AbpData> loadAllAbpDataForWorkplanType(SQLAccess sqlAccess, short workplanType) throws ComoException {
		return DataSetUtils.select(AbpData.class)
				.bind(new AbpData.Builder()
						.setAbptyps(workplanType)
						.build()).execute(sqlAccess);
	}
	
	private List<AbpData> loadGlobalAbpDatasWithWorkplanType(SQLAccess sqlAccess, short workplanType) throws ComoException {
		// Catalog type key 0 selects plans not bound to a catalog type, matching the "abpktykeyi =
		// 0" test in createWorkplansSQL.
		return DataSetUtils.select(AbpData.class)
		.bind(new AbpData.Builder()
				.setAbpktykeyi(0)
				.setAbptyps(workplanType)
				.build()).execute(sqlAccess);
	}
	
	private List<AbpData> loadAbpDataForProjectTypeAndWorkplanType(SQLAccess sqlAccess, KtyKeyObj ktyKey, short workplanType) throws ComoException {
		return DataSetUtils.select(AbpData.class)
		.bind(new AbpData.Builder()
				.setAbpktykeyi(ktyKey.getKtykeyi())
				.setAbptyps(workplanType)
				.build()).execute(sqlAccess);
	}
	
	public List<AbpData> getWorkplans(SQLAccess sqlAccess, KtyKeyObj ktyKey, short workplanType) throws ComoException {
		List<AbpData> list;
		// For global users ktyKey is ignored, and every plan of the given type is returned.
		if (isUserGlobal()) {
			list = loadAllAbpDataForWorkplanType(sqlAccess, workplanType);
		} else {
			list = loadAbpDataForProjectTypeAndWorkplanType(sqlAccess, ktyKey, workplanType);
			// Non-global users get the plans of their catalog type followed by the unbound plans
			// of the same type.
			list.addAll(loadGlobalAbpDatasWithWorkplanType(sqlAccess, workplanType));
		}
		return list;
	}
}
