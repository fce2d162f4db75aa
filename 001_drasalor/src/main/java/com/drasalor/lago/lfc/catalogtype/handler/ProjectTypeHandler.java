/*
 * Manages project types, which are stored as KtyData catalog type rows and exchanged with callers
 * as ProjectTypeModel via ProjectTypeConverter. Each database action runs inside a DbTemplate
 * callback that receives an SQLAccess. Writes are handed to CatalogTypeCreator, CatalogTypeUpdater
 * and CatalogTypeEraser. Three id-to-name maps for workplans, variant types and projects fill
 * lazily on the first name lookup and are emptied each time getProjectTypesForTable runs. The
 * RightsChecker decides which types are listed, and its cached data is reset around saves and some
 * deletes.
 */
package com.drasalor.lago.lfc.catalogtype.handler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StopWatch;
import com.drasalor.lago.lfc.catalogtype.CatalogTypeCreator;
import com.drasalor.lago.lfc.catalogtype.CatalogTypeEraser;
import com.drasalor.lago.lfc.catalogtype.CatalogTypeUpdater;
import com.drasalor.lago.lfc.catalogtype.ProjectTypeCreationCallback;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeConverter;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.user.handler.UserHandler;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectTypeHandler implements IProjectTypeHandler
{

	/**
	 * The shown code binds index 0 to fill placeholder :1 in both queries.
	 */
	private static final String SQL_GET_AVAILABLE_MASTER_PROJECTS = "SELECT %A FROM %T WHERE katktykeyi = :1";
	private static final String SQL_GET_AVAILABLE_VARIANT_TYPES_2 = "SELECT %A FROM %T WHERE kvt.kvtktykeyi = :1";

	private final CMCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;

	/**
	 * An empty map means "not loaded yet", so a table with no rows is queried again on every
	 * lookup.
	 */
	private final Map<Integer, String> projectNamesById = new HashMap<>();
	private final Map<Integer, String> variantNamesById = new HashMap<>();
	private final Map<Integer, String> workplanNamesById = new HashMap<>();

	private final DbTemplate dbTemplate;
	private final LFSClient lfsClient;
	/**
	 * May be null; save only calls it when it is set.
	 */
	private final ProjectTypeCreationCallback creationCallback;

	public ProjectTypeHandler(CMCursorFactory cursorFactory, RightsChecker rightsChecker, LFSClient lfsClient, ProjectTypeCreationCallback creationCallback)
	{
		this.cursorFactory = cursorFactory;
		this.rightsChecker = rightsChecker;
		this.dbTemplate = new DbTemplate(cursorFactory);
		this.lfsClient = lfsClient;
		this.creationCallback = creationCallback;
	}

	@Override
	public List<ProjectTypeModel> getProjectTypesForTable() throws ComoException
	{
		// The name maps are emptied first so that name lookups after a table reload read current
		// names again.
		clearNameCaches();
		IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.cursorFactory);

		List<KtyData> ktyList = new ArrayList<KtyData>();
		// Users allowed to see all types get the whole list. Everyone else gets one row for each
		// key the rights checker reports as accessible, taken from the master data cache.
		if (this.rightsChecker.maySeeAllCatalogTypes())
		{
			ktyList.addAll(masterAccessor.getCatalogTypes().toKtyList());
		}
		else
		{
			for (KtyKeyObj ktyKey : this.rightsChecker.getAccessibleKtys())
			{
				ktyList.add(masterAccessor.getCatalogTypes().getCatalogType(ktyKey).getCatalogTypeData());
			}
		}

		List<ProjectTypeModel> availableModels = ProjectTypeConverter.dataSetsToModels(ktyList);
		return availableModels;
	}

	@Override
	public ProjectTypeModel create()
	{
		KtyData ktyData = new KtyData();
		ProjectTypeModel projectType = ProjectTypeConverter.dataSetToModel(ktyData);
		return projectType;
	}

	private void clearNameCaches()
	{
		this.workplanNamesById.clear();
		this.variantNamesById.clear();
		this.projectNamesById.clear();
	}

	private Map<Integer, String> getWorkplanNameCache() throws ComoException
	{
		// The load runs only while the map is empty. After that, each call returns the same map
		// instance until clearNameCaches empties it.
		if (this.workplanNamesById.isEmpty())
		{
			this.dbTemplate.run(new DbProcedure()
			{

				@Override
				public void run(SQLAccess sqlAcc) throws ComoException
				{
					// Every workplan row is loaded, not only those tied to one project type.
					Query<AbpData> query = new Query<AbpData>("SELECT %A FROM Abp", AbpData.class, sqlAcc);
					List<AbpData> list = query.list();
					for (AbpData apbData : list)
					{
						workplanNamesById.put(apbData.getAbpkeyi(), apbData.getAbpbezc());
					}
				}
			});
		}
		return this.workplanNamesById;
	}

	private Map<Integer, String> getVariantNameCache() throws ComoException
	{
		if (this.variantNamesById.isEmpty())
		{
			this.dbTemplate.run(new DbProcedure()
			{

				@Override
				public void run(SQLAccess sqlAcc) throws ComoException
				{
					Query<KvtData> query = new Query<KvtData>("SELECT %A FROM Kvt", KvtData.class, sqlAcc);
					List<KvtData> list = query.list();
					for (KvtData kvtData : list)
					{
						variantNamesById.put(kvtData.getKvtkeyi(), kvtData.getKvtbezc());
					}
				}
			});
		}
		return this.variantNamesById;
	}

	private Map<Integer, String> getProjectNameCache() throws ComoException
	{
		if (this.projectNamesById.isEmpty())
		{
			this.dbTemplate.run(new DbProcedure()
			{

				@Override
				public void run(SQLAccess sqlAcc) throws ComoException
				{
					Query<KatData> query = new Query<KatData>("SELECT %A FROM Kat", KatData.class, sqlAcc);
					List<KatData> list = query.list();
					for (KatData katData : list)
					{
						projectNamesById.put(katData.getKatkeyi(), katData.getKatbezc());
					}
				}
			});
		}
		return this.projectNamesById;
	}

	@Override
	public ProjectTypeModel save(final ProjectTypeModel projectType) throws ComoException
	{
		SafeGuard.notNull(projectType, "ProjectType must not be null!");
		// The insert-or-update choice is taken before the callback runs, because an insert writes
		// the new key into the model. Ids of 0 or below count as new.
		final boolean isInsert = projectType.getId() <= 0;
		// Reset before writing, so that later rights lookups reload instead of using data from
		// before this save.
		this.resetRightsCheckerCache();
		ProjectTypeModel savedProjectType = this.dbTemplate.call(new DbFunction<ProjectTypeModel>()
		{
			@Override
			public ProjectTypeModel call(SQLAccess sqlAcc) throws ComoException
			{
				KtyData ktyData = ProjectTypeConverter.modelToDataSet(projectType);

				if (isInsert)
				{
					CatalogTypeCreator creator = new CatalogTypeCreator(sqlAcc);
					creator.createCatalogType(ktyData);
					// The creator fills the new key into ktyData, which is why it is read only
					// after createCatalogType returns.
					int projectTypeId = ktyData.getKtykeyi();

					// A restricted user only lists types from getAccessibleKtys. The new type
					// therefore gets an assignment row for that user, or it would not appear in
					// their own list.
					if (!rightsChecker.maySeeAllCatalogTypes())
					{
						UserLoader currentUser = new UserLoader(sqlAcc);
						BnuData currentUserBnuData = currentUser.get(rightsChecker.getUserName());
						String userName = rightsChecker.getUserName();
						ObzData data = UserHandler.createProjectTypeAssignmentData(projectTypeId, userName, sqlAcc.getCurrentDate(), currentUserBnuData.getBnukeyi());
						DataHandler.insRow(data, sqlAcc, false);
					}

					// set key in model
					projectType.setId(projectTypeId);
				}
				else
				{
					CatalogTypeUpdater updater = new CatalogTypeUpdater(sqlAcc);
					updater.updateCatalogType(ktyData);
				}
				// The log shows the final id, which for an insert is the newly assigned key.
				Logger.APPLICATION.log(String.format("saved project type %d/%s", projectType.getId(), projectType.getName()));
				return projectType;
			}
		});
		// The callback runs only after dbTemplate.call has returned, and only for inserts. A
		// failed save throws before reaching it.
		if(isInsert && this.creationCallback != null)
		{
			this.creationCallback.projectTypeCreated(projectType);	
		}
		return savedProjectType;
	}

	@Override
	public boolean mayDelete(final KtyKeyObj key) throws ComoException
	{
		// The eraser decides whether the key may be deleted, inside a database callback, and the
		// Boolean result is unboxed.
		return this.dbTemplate.call(new DbFunction<Boolean>()
		{
			@Override
			public Boolean call(SQLAccess sqlAcc) throws ComoException
			{
				CatalogTypeEraser eraser = new CatalogTypeEraser(sqlAcc);
				return eraser.mayDelete(key);
			}
		}).booleanValue();
	}

	@Override
	public void delete(final ProjectTypeModel projectType) throws ComoException
	{
		SafeGuard.notNull(projectType, "Project type must not be null!");
		// Times only the erase, which is logged with the type name once it finishes.
		StopWatch stopWatch = new StopWatch();
		this.dbTemplate.run(new DbProcedure()
		{
			@Override
			public void run(SQLAccess sqlAcc) throws ComoException
			{
				CatalogTypeEraser eraser = new CatalogTypeEraser(sqlAcc);
				eraser.eraseCatalogType(new KtyKeyObj(projectType.getId()), lfsClient);
			}
		});
		stopWatch.log("deleted project type '%s'", projectType.getName());
		// The check runs after the erase and uses the rights data cached before it. A restricted
		// user who had access to the type gets a reset, so the deleted key drops out of their
		// accessible list.
		if ((!rightsChecker.maySeeAllCatalogTypes()) && rightsChecker.mayAccessCatalogType(new KtyKeyObj(projectType.getId())))
		{
			resetRightsCheckerCache();
		}
	}

	@Override
	public ProjectTypeModel getById(final int id) throws ComoException
	{
		return this.dbTemplate.call(new DbFunction<ProjectTypeModel>()
		{
			@Override
			public ProjectTypeModel call(SQLAccess sqlAcc) throws ComoException
			{
				KtyData ktyData = new KtyData();
				ktyData.setKtykeyi(id);
				// A key with no row fails with DB_ENTRY_NOT_FOUND instead of returning an empty
				// model.
				if (!DataHandler.selRow(ktyData, sqlAcc))
				{
					throw new ComoException("project type to edit was not found in DB!", ErrorType.DB_ENTRY_NOT_FOUND);
				}
				ProjectTypeModel projectType = ProjectTypeConverter.dataSetToModel(ktyData);
				return projectType;
			}
		});
	}

	@Override
	public String getMasterProjectName(ProjectTypeModel projectType)
	{
		try
		{
			int projectId = projectType.getMasterProjectId();
			if (projectId <= 0)
			{
				return "";
			}
			Map<Integer, String> nameCache = this.getProjectNameCache();
			String name = nameCache.get(projectId);
			return name != null ? name : "???";
		} catch (ComoException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getDefaultTemplateName(ProjectTypeModel projectType)
	{
		return null;
	}

	/**
	 * Follows the same rules as getMasterProjectName, using the variant type name map: "" for no
	 * id, "???" for an unknown id.
	 */
	@Override
	public String getDefaultVariantName(ProjectTypeModel projectType)
	{
		try
		{
			int variantId = projectType.getDefaultVariantTypeId();
			if (variantId <= 0)
			{
				return "";
			}
			Map<Integer, String> varNameCache = this.getVariantNameCache();
			String variantName = varNameCache.get(variantId);
			return variantName != null ? variantName : "???";
		} catch (ComoException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Follows the same rules again, using the workplan name map.
	 */
	@Override
	public String getDefaultWorkplanName(ProjectTypeModel projectType)
	{
		try
		{
			int workplanId = projectType.getDefaultWorkplanId();
			if (workplanId <= 0)
			{
				return "";
			}
			Map<Integer, String> wpnCache = this.getWorkplanNameCache();
			String workplanName = wpnCache.get(workplanId);
			return workplanName != null ? workplanName : "???";
		} catch (ComoException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<KatData> getAvailableMasterProjects(final int projectTypeId) throws ComoException
	{
		return this.dbTemplate.call(new DbFunction<List<KatData>>()
		{
			@Override
			public List<KatData> call(SQLAccess sqlAcc) throws ComoException
			{
				StopWatch stopWatch = new StopWatch();
				// Lists the projects whose catalog type key equals projectTypeId. The list is
				// sorted in place with the comparator from DataSetComparator before it is
				// returned.
				Query<KatData> query = new Query<>(SQL_GET_AVAILABLE_MASTER_PROJECTS, KatData.class, sqlAcc);
				query.bind(0, projectTypeId);
				List<KatData> list = query.list();
				Comparator<KatData> compareByName = DataSetComparator.createComparator(new KatData(), 8);
				Collections.sort(list, compareByName);
				stopWatch.log("getAvailableMasterProjects found %d projects for projectTypeId=%d", list.size(), projectTypeId);
				return list;
			}
		});
	}

	@Override
	public List<KvtData> getAvailableVariantTypes(final int projectTypeId) throws ComoException
	{
		return this.dbTemplate.call(new DbFunction<List<KvtData>>()
		{

			@Override
			public List<KvtData> call(SQLAccess sqlAcc) throws ComoException
			{
				StopWatch stopWatch = new StopWatch();
				// Same pattern for variant types: only rows tied to projectTypeId are returned,
				// sorted in place before returning.
				Query<KvtData> query = new Query<>(SQL_GET_AVAILABLE_VARIANT_TYPES_2, KvtData.class, sqlAcc);
				query.bind(0, projectTypeId);
				List<KvtData> list = query.list();
				Comparator<KvtData> compareByName = DataSetComparator.createComparator(new KvtData(), 4);
				Collections.sort(list, compareByName);
				stopWatch.log("getAvailableVariantTypes found %d variant types for projectTypeId=%d", list.size(), projectTypeId);
				return list;
			}
		});
	}

	@Override
	public List<AbpData> getAvailableWorkplans(final int projectTypeId) throws ComoException
	{
		return this.dbTemplate.call(new DbFunction<List<AbpData>>()
		{

			@Override
			public List<AbpData> call(SQLAccess sqlAcc) throws ComoException
			{
				StopWatch stopWatch = new StopWatch();
				WorkplanLoader workplanLoader = new WorkplanLoader(sqlAcc);
				// Only workplans of the DOK and GENERAL object types are loaded as candidates.
				WorkflowObjType[] types = { WorkflowObjType.DBOBJTYPE_DOK, WorkflowObjType.DBOBJTYPE_GENERAL };
				AbpData[] candidates = workplanLoader.loadWorkplans(true, true, true, types, true, null);
				List<AbpKeyObj> usedWorkplans = workplanLoader.loadUsedWorkplans();
				List<AbpData> workplans = new ArrayList<>();
				for(AbpData candidate : candidates)
				{
					int assignedProjectTypeId = candidate.getAbpktykeyi();
					// Unassigned workplans (type key 0) are kept only if no other object uses them
					// already. Workplans assigned to this type are always kept, and workplans of
					// other types are dropped. For projectTypeId 5: key 0 and unused is kept, key
					// 0 and used is dropped, key 5 is kept, key 7 is dropped.
					if(assignedProjectTypeId == 0)
					{
						if(!usedWorkplans.contains(candidate.createKeyObj()))
						{
							workplans.add(candidate);
						}
					}
					else if(assignedProjectTypeId == projectTypeId)
					{
						workplans.add(candidate);
					}
				}
				Comparator<AbpData> compareByName = DataSetComparator.createComparator(new AbpData(), 3);
				Collections.sort(workplans, compareByName);
				// The log compares how many candidates were kept against how many were loaded.
				stopWatch.log("getAvailableWorkplans found %d workplans out of %d", workplans.size(), candidates.length);
				return workplans;
			}
		});
	}

	/**
	 * Package-private so that save and delete, and code in the same package, can force the rights
	 * checker to reload.
	 */
	void resetRightsCheckerCache()
	{
		rightsChecker.resetCachedData();
	}

}
