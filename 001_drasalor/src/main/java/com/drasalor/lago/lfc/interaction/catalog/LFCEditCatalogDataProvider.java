/*
 * Serves a catalog-editing client with reads and writes on catalogs and their linked data:
 * variants, variant types, templates, seasons, workplans, workgroups, channels, advertising
 * circles and hierarchy folders. Almost every method opens its own cursor from the inherited
 * cursorFactory in a try-with-resources block and hands it to a loader, filter or writer, so no
 * connection is shared between calls. Reads wrap a checked ComoException into
 * ComoRuntimeException, some after logging it, while several writers let the checked exception
 * through. The constructor fixes the shared state: rights checker, locale, user name, LFS
 * credentials and three helper providers handed out to callers.
 */
package com.drasalor.lago.lfc.interaction.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.catalog.CatalogAssignment;
import com.drasalor.lago.lfc.catalog.CatalogCopier;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.catalog.CatalogForwardScopeHelper;
import com.drasalor.lago.lfc.catalog.CatalogInserter;
import com.drasalor.lago.lfc.catalog.CatalogUpdater;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypesUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.copysearchfolders.CopySearchfoldersDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.updatelogocmps.UpdateLogoCmpsModel;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.projectarchive.ProjectArchiveValidator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsCreator;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.lfc.workflow2.persist.job.MercilessJobEraser;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The load and loadAll calls made without a cursor argument are inherited from
 * LFCUncheckedDataSetLoader. Calls made through a DataSetLoader instead run on the cursor the
 * method has just opened.
 */
public class LFCEditCatalogDataProvider extends LFCUncheckedDataSetLoader implements IEditCatalogDataProvider
{
	/**
	 * Read from lfsClient once in the constructor and passed on when catalogs are copied or
	 * erased, so these strings keep the values the client returned at construction time.
	 */
	private final String lfsURL;
	private final String lfsUser;
	private final String lfsPassword;
	private final Locale locale;
	private final IMasterAccessor masterAccessor;
	private final RightsChecker rightsChecker;
	private final String userName;
	private final IPlaceholderDataProvider placeholderDataProvider;
	private final GenericPropertiesDataProviderLFC genericPropertiesDataProvider;
	/**
	 * The client itself is also kept because isValidStateArchived hands it to
	 * ProjectArchiveValidator rather than the three separate strings.
	 */
	private final LFSClient lfsClient;
	/**
	 * Only assigned in the constructor, so every getVariantSelectionTreeBuilder call returns the
	 * same builder instance.
	 */
	private VariantSelectionTreeBuilder treeBuilder;

	public LFCEditCatalogDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, RightsChecker rightsChecker, Locale locale, String userName, LFSClient lfsClient)
	{
		super(cursorFactory);
		this.masterAccessor = masterAccessor;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
		this.userName = userName;
		this.lfsClient = lfsClient;
		// lfsClient is dereferenced here, so a null client fails construction with a
		// NullPointerException.
		lfsURL = lfsClient.getServletUrl();
		lfsUser = lfsClient.getLfsUser();
		lfsPassword = lfsClient.getLfsPassword();
		// Uses the inherited cursorFactory field, which super(cursorFactory) has already set. The
		// placeholder provider therefore opens cursors from the same factory as this class.
		placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.cursorFactory);
		// The generic properties provider receives the same placeholder provider instance that
		// getPlaceholderDataProvider returns, so both work on one object.
		genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(this.cursorFactory, placeholderDataProvider);
		// The quick-search field setting is read from master data once here. Changes made to that
		// setting afterwards are not seen by this builder.
		treeBuilder = new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(masterAccessor.getMasterDataAccessor()),
				this.cursorFactory, masterAccessor);
	}

	@Override
	public RightsChecker getRightsChecker()
	{
		return rightsChecker;
	}

	@Override
	public KavData[] getCatalogVariants(KatKeyObj catalog, CltKeyObj[] clusterFilter)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogVariantFilter filter = new CatalogVariantFilter(sqlAccess);
			// The single catalog is wrapped in a one-element array. The two trailing nulls leave
			// the filter's remaining criteria unset.
			KavKeyObj[] kavKeyObjs = filter.getCatVarKeys(new KatKeyObj[] {catalog}, clusterFilter, null, null);
			return loadAll(kavKeyObjs, KavData.class);
		} catch (ComoException e)
		{
			// The error is logged and then rethrown unchecked, so callers of this getter do not
			// declare ComoException.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public VgbData[] getDocumentTemplates(KtyKeyObj catalogType, CltKeyObj[] clusterFilter)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			DocumentTemplateLoader loader = new DocumentTemplateLoader(sqlAccess);
			return loader.loadAllForCatalogType(catalogType, clusterFilter);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public KvtData[] getCatalogTypeVariants(KtyKeyObj catalogType, CltKeyObj[] clusterFilter)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			return CatalogVariantTypeLoader.getKvts(sqlAccess, catalogType, clusterFilter);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public SaiData[] getSeasons(KtyKeyObj catalogType, CltKeyObj[] clusterFilter)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			return new SeasonLoader(sqlAccess, locale).getAllSeasons(catalogType, clusterFilter);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public AbpData[] getMasterWorkplans(CltKeyObj[] clusterFilter)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Differs from getDetailWorkplans only in that the first two flags are swapped and the
			// object-type argument is null here instead of the document type.
			return new WorkplanLoader(sqlAccess).loadWorkplans(true, false, false, null, true, clusterFilter);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public AbpData[] getDetailWorkplans(CltKeyObj[] clusterFilter)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			return new WorkplanLoader(sqlAccess).loadWorkplans(false, true, false, new WorkflowObjType[] { WorkflowObjType.DBOBJTYPE_DOK }, true, clusterFilter);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public KatKeyObj[] getAssignedCatalogs(KatKeyObj catalog, CltKeyObj[] clusterFilter)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogAssignment ca = new CatalogAssignment(sqlAccess);
			KatKeyObj[] katKeyObjs = ca.getForCatalog(catalog);
			List<KatKeyObj> catalogKeys = new ArrayList<>();
			// With a null filter the assigned keys are returned as they are. With a filter, each
			// catalog is loaded so that its cluster key can be checked.
			if (clusterFilter != null)
			{
				KatData[] katDatas = loadAll(katKeyObjs, KatData.class);
				for (KatData katData : katDatas)
				{
					// A catalog is kept if its cluster key is 0 or equals one of the filter's
					// keys. For example, filter {3, 5} and catalogs in clusters 0, 3 and 7 keep
					// the first two. An empty filter array keeps only cluster-0 catalogs, because
					// anyMatch on an empty stream is false.
					if (katData.getKatcltkeyi() == 0
							|| Arrays.stream(clusterFilter).anyMatch(clusterKey -> katData.getKatcltkeyi() == clusterKey.getCltkeyi()))
					{
						catalogKeys.add(katData.createKeyObj());
					}
				}
			} else
			{
				// Arrays.asList gives a fixed-size view, which is fine here because the list is
				// only read by toArray below.
				catalogKeys = Arrays.asList(katKeyObjs);
			}
			return catalogKeys.toArray(new KatKeyObj[catalogKeys.size()]);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public KatKeyObj[] getCatalogsForType(KtyKeyObj catalogType, CltKeyObj[] clusterFilter, SaiKeyObj[] seasonKeys)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Users who may not see all documents are limited to their own through this key; null
			// means no ownership restriction.
			BnuKeyObj userForOwnershipFilter = !rightsChecker.createDocumentRightsChecker().maySeeAllDocuments() ? new BnuKeyObj(userName) : null;
			// Catalogs in planning and closed catalogs are hidden by the same right, so the two
			// flags always have the same value.
			boolean hideCatalogsInPlanning = !rightsChecker.mayAdministrateProjects();
			boolean hideCatalogsClosed = !rightsChecker.mayAdministrateProjects();
			boolean hideCatalogsArchived = !rightsChecker.maySeeArchivedCatalogs();
			boolean hideCatalogsDone = !rightsChecker.maySeeDoneCatalogs();
			return new CatalogFilter(sqlAccess).getKatKeys(catalogType, clusterFilter, rightsChecker.getAccessibleKats(), seasonKeys,
					userForOwnershipFilter, hideCatalogsInPlanning, hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone, null, null);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public boolean hasDocuments(KatKeyObj catalog)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// The :1 placeholder is bound at index 0 below, because bind indexes are zero-based
			// while placeholders start at 1.
			String cmd = "SELECT COUNT( 1 ) FROM dok where dokkatkeyi = :1 ";
			sqlAccess.compile(cmd);
			sqlAccess.bind(0, catalog.getKatkeyi());
			sqlAccess.execute();
			boolean hasDocs = false;
			// endSelect runs only when a row was fetched. If no row comes back, the method answers
			// false.
			if (sqlAccess.fetch())
			{
				hasDocs = sqlAccess.getLongValue(0) > 0;
				sqlAccess.endSelect();
			}
			return hasDocs;
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void updateKatalog(KatData updatedCatalog, boolean deleteJobsOnClosing) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor(); )
		{
			CatalogUpdater updater = new CatalogUpdater(sqlAccess);
			// A KatData is created from updatedCatalog and then filled from the database by
			// selRow, so the updater receives the stored state next to the new one.
			KatData currentKatData = new KatData(updatedCatalog);
			DataHandler.selRow(currentKatData, sqlAccess);
			updater.setCatalog(currentKatData, updatedCatalog);
			updater.update();
			// getEnum can return null for an unknown status code, which the condition below checks
			// before comparing.
			KatspesEnum catalogStatus = KatspesEnum.getEnum(updatedCatalog.getKatspes());
			// if a project is locked the according jobs are deleted
			if (catalogStatus != null && (catalogStatus == KatspesEnum.CAT_LOCK_CLOSED || catalogStatus == KatspesEnum.CAT_LOCK_ARCHIVED)
					&& deleteJobsOnClosing)
			{
				// Jobs are erased only after the update has succeeded, only when the caller asked
				// for it, and only for the closed or archived lock states.
				MercilessJobEraser eraser = new MercilessJobEraser(sqlAccess);
				eraser.deleteJobs(updatedCatalog.createKeyObj());
			}
		} catch (ComoException e)
		{
			// A non-unique catalog name becomes a localized error for the user. Any other
			// ComoException, including one from the job eraser, is rethrown unchanged.
			if (e.hasCauseOfType(ErrorType.CATALOG_NAME_NOT_UNIQUE))
			{
				throw ErrorsFactory.createException(ErrorId.CATALOG_NAME_NOT_UNIQUE, locale, e);
			}
			throw e;
		}
	}

	@Override
	public KatKeyObj copyCatalog(CatalogCopySettings catalogCopySettings, ICMProgressMonitor progressMonitor) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor(); )
		{
			// The caller's settings object is changed in place: its LFS credentials are
			// overwritten with this provider's values before the copy runs.
			catalogCopySettings.lfsURL = lfsURL;
			catalogCopySettings.lfsUser = lfsUser;
			catalogCopySettings.lfsPasswd = lfsPassword;
			CatalogCopier copier = new CatalogCopier(sqlAccess, progressMonitor, locale);
			KatData newData = copier.copy(catalogCopySettings);
			return newData.createKeyObj();
		}
	}

	@Override
	public void setCatalogAssignments(KatKeyObj catalog, KatKeyObj[] assignedCatalogs) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogAssignment catalogAssignment = new CatalogAssignment(sqlAccess);
			catalogAssignment.setForCatalog(catalog, assignedCatalogs);
		}
	}

	@Override
	public void setWorkgroupAssignments(KatKeyObj catalog, AgrKeyObj[] assignedWorkgroups) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			UserAssignmentsCreator userAssignmentsCreator = new UserAssignmentsCreator(sqlAccess);
			// The user array is empty, so only the given workgroups are passed for the single
			// catalog key.
			userAssignmentsCreator.setUserAssignments(new TypedKey[] { TypedKey.createKey(catalog) }, assignedWorkgroups, new BnuKeyObj[0]);
		}
	}

	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj catalogType)
	{
		return new CatalogUserFieldsDefinitionProvider(masterAccessor.getMasterDataAccessor(), catalogType, locale);
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor()
	{
		return masterAccessor.getMasterDataAccessor();
	}

	@Override
	public IPlaceholderDataProvider getPlaceholderDataProvider()
	{
		return placeholderDataProvider;
	}

	@Override
	public AgrData[] getAllWorkgroups()
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			WorkgroupLoader groupReader = new WorkgroupLoader(sqlAccess);
			return groupReader.getAll();
		} catch (ComoException e)
		{
			// Wrapped without logging, unlike most of the read methods above.
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public AgrKeyObj[] getAssignedWorkgroups(KatKeyObj catalog)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			UserAssignmentsLoader userAssignmentsLoader = new UserAssignmentsLoader(sqlAccess);
			ObzData[] obzDatas = userAssignmentsLoader.getUserAssignments(new TypedKey[] { TypedKey.createKey(catalog) });
			List<AgrKeyObj> retval = new ArrayList<>();
			for (ObzData obzData : obzDatas)
			{
				// Assignment rows whose workgroup key is zero or less are skipped, so each
				// returned key comes from a row that names a workgroup.
				if (obzData.getObzagrkeyi() > 0)
				{
					retval.add(new AgrKeyObj(obzData.getObzagrkeyi()));
				}
			}
			return retval.toArray(new AgrKeyObj[retval.size()]);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public KatKeyObj createCatalog(KatData catalog, KavData[] catVariants, KvtKeyObj stdCatTypeVariant) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogInserter catalogInserter = new CatalogInserter(sqlAccess);
			// The created catalog's key is not returned by insert, so it is found below by
			// scanning the change log.
			DataSetChangeLog changeLog = catalogInserter.insert(catalog, catVariants, stdCatTypeVariant, null);
			List<AbstractDataSet> createdObjects = changeLog.getCreated();
			for (AbstractDataSet abstractDataSet : createdObjects)
			{
				// The first created object that is a KatKeyObj is returned; other created data
				// sets are passed over.
				if (abstractDataSet instanceof KatKeyObj)
				{
					KatKeyObj katKey = (KatKeyObj) abstractDataSet;
					return katKey;
				}
			}
		}
		// Reached only when the change log holds no KatKeyObj. It is thrown after the try block,
		// so the cursor is already closed.
		throw new ComoRuntimeException("Catalog was not created or not present in change log!", ErrorType.CATALOG_NOT_FOUND, new IllegalStateException());
	}

	@Override
	public KvtData[] getAllAvailableKvtForUser(String bnuName, KtyKeyObj ktykey, CltKeyObj[] clusters)
	{
		List<KvtKeyObj> availableKvtKeys = new ArrayList<>();
		// A null or empty cluster array falls back to the type variants accessible for the catalog
		// type. Otherwise the accessible keys of every cluster are appended into one list.
		if (clusters != null && clusters.length > 0)
		{
			for (CltKeyObj cluster : clusters)
			{
				availableKvtKeys.addAll(Arrays.asList(rightsChecker.getAccessibleKvts(cluster)));
			}
		} else
		{
			availableKvtKeys.addAll(Arrays.asList(rightsChecker.getAccessibleKvts(ktykey)));
		}
		return loadAll(availableKvtKeys.toArray(new KvtKeyObj[availableKvtKeys.size()]), KvtData.class);
	}

	@Override
	public KvtData[] getAllKvtAssignedToAdc(AdcKeyObj[] adckeys, KtyKeyObj ktykey)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAccess);
			List<KvtKeyObj> kvtkeys = new ArrayList<>();
			// The two nulls leave the reader's remaining criteria unset, so all assignments of the
			// given circles for the catalog type are read.
			AvzData[] avzDatas = loader.getAssignments(adckeys, ktykey, null, null);
			for (AvzData data : avzDatas)
			{
				// One type-variant key is added per assignment row before the whole batch is
				// loaded at once.
				kvtkeys.add(new KvtKeyObj(data.getAvzkvtkeyi()));
			}
			return loadAll(kvtkeys.toArray(new KvtKeyObj[kvtkeys.size()]), KvtData.class);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void addAllAssignedCatVarTypesToVariant(KkzKeyObj[] kkzkeys)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Every pair is inserted on the same cursor. An exception stops the loop, so the keys
			// after the failing one are not inserted.
			for (KkzKeyObj key : kkzkeys)
			{
				KkzData data = new KkzData();
				data.setKkzkavkeyi(key.getKkzkavkeyi());
				data.setKkzkvtkeyi(key.getKkzkvtkeyi());
				DataHandler.insRow(data, sqlAccess, true);
			}
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public HirData[] getChildrenOfParent(HirKeyObj hirKey)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			HirLoader loader = new HirLoader(sqlAccess);
			return loader.getChildrenForParents(new HirKeyObj[] { hirKey });
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public AdcData[] getAllAdvertisingCirclesOfHir(HirKeyObj hirKey)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			AdvertisingCircleReader reader = new AdvertisingCircleReader(sqlAccess);
			return reader.getAll(hirKey);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public KtyKeyObj getCatalogType(KatKeyObj katkey)
	{
		// The cast assumes load returns a KatData for a catalog key.
		KatData katdata = (KatData) load(katkey);
		return new KtyKeyObj(katdata.getKatktykeyi());
	}

	@Override
	public boolean hasElements(KatKeyObj catalog)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Same count pattern as hasDocuments, applied to the pro table.
			String cmd = "SELECT COUNT( 1 ) FROM pro where prokatkeyi = :1 ";
			sqlAccess.compile(cmd);
			sqlAccess.bind(0, catalog.getKatkeyi());
			sqlAccess.execute();
			boolean hasElts = false;
			if (sqlAccess.fetch())
			{
				hasElts = sqlAccess.getLongValue(0) > 0;
				sqlAccess.endSelect();
			}
			return hasElts;
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public boolean hasArticles(KatKeyObj catalog)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Articles belong to a catalog through its variants, so the count joins art to kav on
			// the variant key and filters on the variant's catalog.
			String cmd = "SELECT COUNT( 1 ) FROM art, kav WHERE art.artkavkeyi = kav.kavkeyi AND kav.kavkatkeyi = :1 ";
			sqlAccess.compile(cmd);
			sqlAccess.bind(0, catalog.getKatkeyi());
			sqlAccess.execute();
			boolean hasArts = false;
			if (sqlAccess.fetch())
			{
				hasArts = sqlAccess.getLongValue(0) > 0;
				sqlAccess.endSelect();
			}
			return hasArts;
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public IGenericPropertiesDataProvider getGenericPropertiesDataProvider()
	{
		return genericPropertiesDataProvider;
	}

	@Override
	public String getUserName()
	{
		return userName;
	}

	@Override
	public void deleteCatalogs(KatKeyObj[] catalogs)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogEraser eraser = new CatalogEraser(sqlAccess);
			// If one catalog fails to erase, the loop stops, the later catalogs stay in place and
			// the stamps below are not set.
			for (KatKeyObj catkey : catalogs)
			{
				eraser.eraseDB(catkey, false, true, lfsURL, lfsUser, lfsPassword);
			}
			// The stamps are set once after all deletions rather than once per catalog.
			new StampTools(sqlAccess).stampAll(new StampId[] { StampId.TYPES, StampId.USERRIGHTS });
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public KavData[] getCatalogsVariants(KatKeyObj[] catalogs, CltKeyObj[] clusters)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogVariantFilter filter = new CatalogVariantFilter(sqlAccess);
			// Loads through a DataSetLoader on this method's cursor, not through the inherited
			// loadAll.
			return new DataSetLoader(sqlAccess).loadAll(filter.getCatVarKeys(catalogs, clusters, null, null), KavData.class);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public boolean isValidStateArchived(KatKeyObj katKey)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			ProjectArchiveValidator prjAV = new ProjectArchiveValidator(sqlAccess, rightsChecker);
			// A catalog counts as valid for archiving when the PDF check returns an empty
			// collection.
			return prjAV.existsPDF(katKey, lfsClient).isEmpty();
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public IUserFieldsDefinitionProvider getCatVarTypeUserFieldsDefinitionsProvider(KtyKeyObj catalogType)
	{
		return new CatVarTypesUserFieldsDefinitionProvider(locale, masterAccessor.getMasterDataAccessor(), catalogType);
	}

	@Override
	public VariantSelectionTreeBuilder getVariantSelectionTreeBuilder()
	{
		return treeBuilder;
	}

	@Override
	public void archiveProject(KatKeyObj katKey)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			AutoJobsCreator jobsCreator = new AutoJobsCreator(sqlAccess);
			// The archive request is handed to AutoJobsCreator together with the provider's user
			// name.
			jobsCreator.newArchiveProject(katKey, userName);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public boolean isDeleteable(KatKeyObj katKey)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			ProjectArchiveValidator validator = new ProjectArchiveValidator(sqlAccess, rightsChecker);
			return validator.isDeleteable(katKey);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Map<HirKeyObj, HirData> getAllHirKeysOfMaster(int masterKey, HirMasterTypeEnum masterType)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			HirLoader hirloader = new HirLoader(sqlAccess);
			// Reads the folder keys for the advertising-circle destination, with no extra
			// criterion and an empty sort list, and then loads them as data sets.
			HirKeyObj[] folderKeys = hirloader.getAllKeysForDest(masterType, masterKey, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, new SortItemData[0]);
			DataSetLoader dataLoader = new DataSetLoader(sqlAccess);
			HirData[] datas = dataLoader.loadAll(folderKeys, HirData.class);
			// Turns the loaded folders into a map keyed by each folder's own key.
			return DataSetHelper.getKeyMap(datas);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Map<AdcData, HirKeyObj> getAllAdvertisingCircleOfMaster(int masterKey, HirMasterTypeEnum masterType)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			Map<AdcData, HirKeyObj> retval = new HashMap<>();
			OhzLoader ohzLoader = new OhzLoader(sqlAccess);
			OhzKeyObj[] ohzKeys = ohzLoader.getAll(masterKey, masterType, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
			// The two structures are filled in the same pass: the array drives the loading, and
			// the map remembers which folder each circle came from.
			AdcKeyObj[] advertisingCircleKeys = new AdcKeyObj[ohzKeys.length];
			Map<AdcKeyObj, HirKeyObj> adcHirMap = new HashMap<>();
			for (int i = 0; i < ohzKeys.length; i++)
			{
				AdcKeyObj adcKeyObj = new AdcKeyObj(ohzKeys[i].getOhzobjkeyi());
				advertisingCircleKeys[i] = adcKeyObj;
				// The folder key is built with 0 as its second part. If two rows name the same
				// circle, the later row's folder replaces the earlier one.
				adcHirMap.put(adcKeyObj, new HirKeyObj(ohzKeys[i].getOhzhirkeyi(), 0));
			}
			DataSetLoader dataLoader = new DataSetLoader(sqlAccess);
			AdcData[] advertisingCircles = dataLoader.loadSorted(advertisingCircleKeys, AdcData.class);
			for (AdcData adcData : advertisingCircles)
			{
				// Each loaded circle finds its folder again through the key it creates. This
				// lookup depends on AdcKeyObj's equality matching the keys put in above.
				retval.put(adcData, adcHirMap.get(adcData.createKeyObj()));
			}
			return retval;
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public ListMap<AdcKeyObj, KvtKeyObj> getAvzs(List<AdcKeyObj> advertisingCircles)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			AdvertisingCircleReader adcReader = new AdvertisingCircleReader(sqlAccess);
			// The null dates and the zero short leave those criteria unset, so the reader is asked
			// for all assignments of the given circles.
			AvzData[] avzDatas = adcReader.getAssignments(advertisingCircles.toArray(new AdcKeyObj[advertisingCircles.size()]), (Date) null, (Date) null, (short) 0);
			ListMap<AdcKeyObj, KvtKeyObj> retval = new ListMap<AdcKeyObj, KvtKeyObj>();
			// A null result yields an empty map instead of failing.
			if (avzDatas != null)
			{
				for (AvzData avzData : avzDatas)
				{
					retval.put(new AdcKeyObj(avzData.getAvzadckeyi()), new KvtKeyObj(avzData.getAvzkvtkeyi()));
				}
			}
			return retval;
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public boolean isImportLockByWorkflow(KatKeyObj catalogKey)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogUtils catalogUtils = new CatalogUtils(sqlAccess);
			return catalogUtils.isImportLockByWorkflow(catalogKey);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<ChaKeyObj> getAssignedChannels(KatKeyObj catalog)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			ChannelLoader loader = new ChannelLoader(sqlAccess);
			// Channel assignments are loaded for a one-element list holding the catalog's typed
			// key; the result is reduced to channel keys.
			List<ChaData> channelAssignments = loader.loadChannelAssignments(Arrays.asList(TypedKey.createKey(catalog)));
			return DataSetHelper.getKeyList(channelAssignments, ChaData.class);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<ChaData> getAllChannels(KtyKeyObj catalogType)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			ChannelLoader loader = new ChannelLoader(sqlAccess);
			return loader.getChannels(catalogType);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void setChannelAssignments(KatKeyObj catalog, List<ChaKeyObj> channels)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			ChannelLoader loader = new ChannelLoader(sqlAccess);
			// The catalog is wrapped in a one-element list for the loader.
			loader.setChannelAssignments(Arrays.asList(catalog), channels);
		} catch (ComoException e)
		{
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public Collection<KavData> getCatalogVariantsForCats(KatKeyObj[] katkeys)
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			CatalogVariantLoader loader = new CatalogVariantLoader(sqlAccess);
			return loader.getVariants(katkeys);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<HirKeyObj> copySearchfolders(KatKeyObj sourceCatalog, KatKeyObj targetCatalog)
	{
		// No cursor is opened here: the copy is delegated to a separate provider built from the
		// same factory, rights, locale, master data and user name.
		try
		{
			CopySearchfoldersDataProviderLFC provider = new CopySearchfoldersDataProviderLFC(cursorFactory, rightsChecker, locale, masterAccessor.getMasterDataAccessor(),
					userName);
			return provider.copySearchfolders(sourceCatalog, targetCatalog);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * A new model is created on every call, sharing this provider's cursor factory, rights and
	 * user.
	 */
	public UpdateLogoCmpsModel getUpdateLogoModel(KatKeyObj katKey) throws ComoException
	{
		return new UpdateLogoCmpsModel(cursorFactory, katKey, locale, rightsChecker, userName, getMasterDataAccessor());
	}

	public List<RakData> loadCategories(KtyKeyObj ktyKey) throws ComoException
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Arrays.asList returns a fixed-size list, so callers cannot add or remove categories
			// from it.
			return Arrays.asList(CategoryLoader.loadAllCategories(sqlAccess, ktyKey));
		}
	}

	@Override
	public void applyScoping(KatKeyObj katKey)
	{
		// A new helper is built on every call. It gets the cursor factory rather than an open
		// cursor, so this method opens none itself.
		CatalogForwardScopeHelper scopeHelper = new CatalogForwardScopeHelper(cursorFactory, masterAccessor.getMasterDataAccessor());
		scopeHelper.applyForwardScopeForProject(katKey);
	}
}
