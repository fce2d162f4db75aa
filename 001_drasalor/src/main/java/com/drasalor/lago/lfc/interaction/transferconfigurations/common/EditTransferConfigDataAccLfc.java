/*
 * Supplies a transfer-configuration editor with the master data, database records and channel
 * assignments it reads and writes, all behind the ITransferConfigDataAcc interface. Type,
 * property-type, channel and central-config lookups go to the injected master-data accessor.
 * Catalogs, search folders, plans, workgroups, stored configs and channel assignments come from
 * the database, and each such method opens its own cursor from the factory inside
 * try-with-resources, so the cursor is closed before the method returns or throws. The rights
 * checker and username narrow which catalogs and search folders come back. Failures are handled
 * per method: some propagate ComoException, some return an empty list or null, and others rethrow
 * as RuntimeException.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.elementtype.ElementTypeLoader;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * After construction the instance holds only its four final references, so calls share nothing but
 * these collaborators and depend on no call order.
 */
public final class EditTransferConfigDataAccLfc implements ITransferConfigDataAcc
{
	/**
	 * Produces a new SQLAccess for each database-backed call; every use is in try-with-resources,
	 * so cursors are never kept between calls.
	 */
	private final CMCursorFactory sqlAccFactory;
	private final IMasterDataAccessor masterDataAcc;
	/**
	 * Queried on each call that filters by permission, here for catalogs and search folders.
	 */
	private final RightsChecker rightsChecker;
	/**
	 * Passed to the search folder loaders, and in getSearchFolders used to restrict folders for
	 * users who may not edit all search folders.
	 */
	private final String username;

	public EditTransferConfigDataAccLfc(final CMCursorFactory sqlAccFactory, final IMasterDataAccessor masterDataAcc, final String username, final RightsChecker rightsChecker)
	{
		this.sqlAccFactory = sqlAccFactory;
		this.masterDataAcc = masterDataAcc;
		this.rightsChecker = rightsChecker;
		this.username = username;
	}

	@Override
	public CatalogType getCatalogType(final KtyKeyObj catalogTypeKey) throws ComoException
	{
		return masterDataAcc.getCatalogType(catalogTypeKey);
	}

	@Override
	public ElementType getElementType(final KtyKeyObj catalogTypeKey, final EtyKeyObj elementTypeKey) throws ComoException
	{
		// The master-data accessor may give no element-type hierarchy for the catalog type; that
		// case returns null instead of throwing, so callers must check for null.
		final ElementTypeHierarchyAccessor eleAcc = masterDataAcc.getElementTypes(catalogTypeKey);
		ElementType eleType = null;

		if (eleAcc != null)
		{
			eleType = eleAcc.getElementType(elementTypeKey);
		}

		return eleType;
	}

	@Override
	public ArticleType getArticleType(final KtyKeyObj catalogTypeKey, final AtyKeyObj articleTypeKey) throws ComoException
	{
		// Same null handling as getElementType: a missing article-type hierarchy yields null.
		final ArticleTypeHierarchyAccessor artAcc = masterDataAcc.getArticleTypes(catalogTypeKey);
		ArticleType artType = null;

		if (artAcc != null)
		{
			artType = artAcc.getArticleType(articleTypeKey);
		}

		return artType;
	}

	@Override
	public KatData[] getCatalogs(final KtyKeyObj catalogTypeKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final SortItemData[] sortItems = { new SortItemData() };
			// A single sort item with field code 8 fixes the order of the returned catalogs.
			sortItems[0].setField((short) 8);

			final CatalogFilter filter = new CatalogFilter(sqlAcc);
			// Each of the four booleans is the negation of a right, so a user holding every right
			// passes false in all four positions, while one lacking project administration passes
			// true in both the fourth and fifth argument positions.
			final KatData[] catalogs = filter.getKatData(catalogTypeKey, null, null, !rightsChecker.mayAdministrateProjects(), !rightsChecker.mayAdministrateProjects(), !rightsChecker.maySeeArchivedCatalogs(),
					!rightsChecker.maySeeDoneCatalogs(), null, sortItems, new EnumFields[] { EnumFields.KAT_KATBEZ });
			return catalogs;
		}
	}

	@Override
	public SearchfolderTO[] getCatalogSearchFolders(final KtyKeyObj catalogTypeKey, final Locale locale) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(locale, username, sqlAcc);
			// Folders are rooted at the catalog type itself with catalog-folder destination; the
			// rights checker is handed on so the loader can apply permissions.
			return loader.getSearchfoldersRoot(HirMasterTypeEnum.MASTER_CATTYPE, catalogTypeKey.getKtykeyi(), HirDestinationTypeEnum.DEST_CATALOGFOLDER, false, rightsChecker);
		}
	}

	@Override
	public KvtData[] getCatalogVariantTypes(final KtyKeyObj catalogTypeKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			return CatalogVariantTypeLoader.getAllKvts(sqlAcc, catalogTypeKey);
		}
	}

	@Override
	public VgbData[] getDocumentTemplates(final KtyKeyObj catalogTypeKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final DocumentTemplateLoader loader = new DocumentTemplateLoader(sqlAcc);
			return loader.loadAllForCatalogType(catalogTypeKey, null);
		}
	}

	@Override
	public AbpData[] getWorkplans(final WorkflowObjType workflowObjType) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final WorkplanLoader loader = new WorkplanLoader(sqlAcc);
			// Only the one requested workflow object type is wrapped into the type array, so
			// workplans of other types are not loaded.
			final AbpData[] workplans = loader.loadWorkplans(true, true, false, new WorkflowObjType[] { workflowObjType }, true, null);
			return workplans;
		}
	}

	@Override
	public ZplData[] getTimeplans(final AbpKeyObj workplanKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final TimeplanLoader loader = new TimeplanLoader(sqlAcc);
			// Timeplans are loaded for a single workplan key, so the caller picks a workplan
			// first.
			final ZplData[] timeplans = loader.getAll(workplanKey);
			return timeplans;
		}
	}

	@Override
	public AgrData[] getWorkgroups() throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final WorkgroupLoader loader = new WorkgroupLoader(sqlAcc);
			final AgrData[] workgroups = loader.getAll();
			return workgroups;
		}
	}

	@Override
	public EtyData[] getElementTypes(final KtyKeyObj catalogTypeKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final ElementTypeLoader loader = new ElementTypeLoader(sqlAcc);
			// Two steps on the same cursor: first the element-type keys linked to the catalog
			// type, then the full records for exactly those keys.
			final EtyKeyObj[] typeKeys = loader.getElementTypeKeysForCatType(catalogTypeKey);
			final EtyData[] types = loader.getElementTypes(typeKeys);
			return types;
		}
	}

	@Override
	public AtyData[] getArticleTypes(final KtyKeyObj catalogTypeKey) throws ComoException
	{
		final ArticleTypeHierarchyAccessor atyAcc = masterDataAcc.getArticleTypes(catalogTypeKey);
		final List<ArticleType> types = atyAcc.getArticleTypes();

		// The cached ArticleType objects are unwrapped into their raw AtyData in list order; an
		// empty list gives an empty array.
		final AtyData[] atyDataArr = new AtyData[types.size()];
		for (int i = 0; i < atyDataArr.length; i++)
		{
			atyDataArr[i] = types.get(i).getArticleTypeData();
		}

		return atyDataArr;
	}

	@Override
	public List<FtyData> getArticlePropertyTypes(final KtyKeyObj catalogTypeKey) throws ComoException
	{
		// Takes every property type cached for the catalog type and lets PropertyDataUtils keep
		// only root article properties.
		return PropertyDataUtils.filterRootArticleProperties(Arrays.asList(masterDataAcc.getPropertyTypes(catalogTypeKey).getProperties()));
	}

	@Override
	public List<PtyData> getCommonPropertyTypes(final KtyKeyObj catalogTypeKey, final UnkCategoryEnum category) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			GenericPropertyOwnerEnum owner;
			// The category must not be null, since a switch on a null enum throws
			// NullPointerException; any category not listed falls to the default and gives an
			// empty list without touching master data.
			switch (category)
			{
			case UNKKTG_DEPARTMENT:
				owner = GenericPropertyOwnerEnum.Department;
				break;
			case UNKKTG_ASSET:
				owner = GenericPropertyOwnerEnum.Asset;
				break;
			case UNKKTG_CATALOG:
				owner = GenericPropertyOwnerEnum.Catalog;
				break;
			case UNKKTG_CATVARIANT:
				owner = GenericPropertyOwnerEnum.CatalogVariant;
				break;
			case UNKKTG_CATVARIANTTYPE:
				owner = GenericPropertyOwnerEnum.CatalogVariantType;
				break;
			case UNKKTG_PRICE:
				owner = GenericPropertyOwnerEnum.Price;
				break;
			case UNKKTG_ELEMENT:
				owner = GenericPropertyOwnerEnum.Element;
				break;

			default:
				owner = null;
				break;
			}
			;

			final List<PtyData> types;
			if (owner == null)
			{
				types = new ArrayList<>();
			}
			else
			{
				types = new ArrayList<>();
				final GenericPropertyTypeAccessor ptyAcc = masterDataAcc.getGenericPropertyTypes(catalogTypeKey);
				// Asks the generic property accessor only for types belonging to the mapped owner,
				// e.g. UNKKTG_PRICE becomes the Price owner.
				for (final PtyData ptyData : ptyAcc.getPropertiesForType(owner))
				{
					// Keeps only entries whose getPtyptykeyi() is 0; with values 0, 0 and 17 the
					// result holds the first two.
					if (ptyData.getPtyptykeyi() == 0)
					{
						types.add(ptyData);
					}
				}
			}

			return types;
		}
	}

	/**
	 * Not part of the interface; returns the global central-config accessor, which does not depend
	 * on any catalog type.
	 */
	public IAccessor getCentralConfigAccessor()
	{
		return masterDataAcc.getGlobalCentralConfigAccessor();
	}

	@Override
	public <T extends DataSet> T[] selectDataSets(final DataSetKey[] keys, final Class<T> dataSetType) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final DataSetLoader loader = new DataSetLoader(sqlAcc);
			// Generic loading of any dataset class for the given keys, all read through one
			// cursor.
			return loader.loadAll(keys, dataSetType);
		}
	}

	@Override
	public UntKeyObj saveTransferConfig(final TransferBaseConfig config) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			// The writer does the insert or update; the returned key identifies the stored
			// configuration.
			return TransferConfigWriter.writeConfig(sqlAcc, config);
		}
	}

	@Override
	public List<UntData> getAllConfigs(final KtyKeyObj catalogTypeKey)
	{
		// Any exception, checked or unchecked, is turned into an empty list, so a failed read
		// looks the same as a catalog type with no configurations.
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			return Arrays.asList(new TransferConfigLoader(sqlAcc).getTransferConfigs(catalogTypeKey));
		}
		catch (Exception e)
		{
			return Collections.emptyList();
		}
	}

	@Override
	public ChannelAccessor getChannels(final KtyKeyObj catalogTypeKey)
	{
		try
		{
			// A ComoException yields null here, so callers must treat null as unavailable
			// channels.
			return masterDataAcc.getChannels(catalogTypeKey);
		}
		catch (final ComoException e)
		{
			return null;
		}
	}

	@Override
	public List<ChaKeyObj> getChannelsAssignmentsToConfig(final List<UntKeyObj> keys)
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final ChannelLoader loader = new ChannelLoader(sqlAcc);
			// Each config key is wrapped as a typed key of object type DBOBJTYPE_UNT and all keys
			// are loaded in one call; the CWO and FTY variants below differ only in this object
			// type, so assignments read here are only those saved by saveChannelsAssignments.
			final List<ChaData> assignedToProject = loader
					.loadChannelAssignments(keys.stream().map(key -> TypedKey.createImportTypeKey(key, LagoDbObjType.DBOBJTYPE_UNT)).collect(Collectors.toList()));

			return convertToChaKeyObjList(assignedToProject);
		}
		catch (final ComoException e)
		{
			// A load failure is reported as no assignments rather than as an error.
			return Collections.emptyList();
		}
	}

	@Override
	public List<ChaKeyObj> getCatchwordsChannelsAssignmentsToConfig(final List<UntKeyObj> keys)
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final ChannelLoader loader = new ChannelLoader(sqlAcc);
			// Catchword channel assignments are stored under DBOBJTYPE_UNT_CWO and match
			// saveCatchwordsChannelsAssignments.
			final List<ChaData> assignedToProject = loader
					.loadChannelAssignments(keys.stream().map(key -> TypedKey.createImportTypeKey(key, LagoDbObjType.DBOBJTYPE_UNT_CWO)).collect(Collectors.toList()));

			return convertToChaKeyObjList(assignedToProject);
		}
		catch (final ComoException e)
		{
			return Collections.emptyList();
		}
	}

	@Override
	public List<ChaKeyObj> getArticlePropertyChannelsAssignmentsToConfig(final List<UntKeyObj> keys)
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final ChannelLoader loader = new ChannelLoader(sqlAcc);
			// Article property channel assignments use DBOBJTYPE_UNT_FTY and match
			// saveArticlePropertyChannelsAssignments.
			final List<ChaData> assignedToProject = loader
					.loadChannelAssignments(keys.stream().map(key -> TypedKey.createImportTypeKey(key, LagoDbObjType.DBOBJTYPE_UNT_FTY)).collect(Collectors.toList()));

			return convertToChaKeyObjList(assignedToProject);
		}
		catch (final ComoException e)
		{
			return Collections.emptyList();
		}
	}

	/**
	 * Builds one key per loaded record in the loader's order; no duplicates are removed.
	 */
	private List<ChaKeyObj> convertToChaKeyObjList(final List<ChaData> chaData)
	{
		final List<ChaKeyObj> values = new ArrayList<>();

		for (final ChaData data : chaData)
		{
			values.add(data.createKeyObj());
		}
		return values;
	}

	@Override
	public void saveChannelsAssignments(final UntKeyObj configKey, final List<ChaKeyObj> keys)
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final ChannelLoader loader = new ChannelLoader(sqlAcc);
			// The single config key is wrapped with the same object type its getter reads, and the
			// whole channel list is handed to the loader in one update.
			loader.updateChannelAssignments(List.of(TypedKey.createImportTypeKey(configKey, LagoDbObjType.DBOBJTYPE_UNT)), keys);
		}
		catch (final ComoException e)
		{
			// The interface method declares no checked exception, so a database failure reaches
			// the caller as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void saveCatchwordsChannelsAssignments(final UntKeyObj configKey, final List<ChaKeyObj> keys)
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final ChannelLoader loader = new ChannelLoader(sqlAcc);
			loader.updateChannelAssignments(List.of(TypedKey.createImportTypeKey(configKey, LagoDbObjType.DBOBJTYPE_UNT_CWO)), keys);
		}
		catch (final ComoException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void saveArticlePropertyChannelsAssignments(final UntKeyObj configKey, final List<ChaKeyObj> keys)
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final ChannelLoader loader = new ChannelLoader(sqlAcc);
			loader.updateChannelAssignments(List.of(TypedKey.createImportTypeKey(configKey, LagoDbObjType.DBOBJTYPE_UNT_FTY)), keys);
		}
		catch (final ComoException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<SearchfolderTO> getElementSearchFolders(final KatKeyObj katKey)
	{
		return getSearchFolders(katKey, HirDestinationTypeEnum.DEST_PRODUCTFOLDER);
	}

	@Override
	public List<SearchfolderTO> getArticleSearchFolders(final KatKeyObj katKey)
	{
		return getSearchFolders(katKey, HirDestinationTypeEnum.DEST_ARTICLEFOLDER);
	}

	/**
	 * Shared by the element and article variants, which differ only in the folder destination
	 * type; folders hang under the catalog, not the catalog type.
	 */
	private List<SearchfolderTO> getSearchFolders(final KatKeyObj katKey, final HirDestinationTypeEnum destType)
	{
		final List<SearchfolderTO> searchFolders = new ArrayList<>();

		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
			final HirLoader hirLoader = new HirLoader(sqlAcc);

			final SortItemData sortItem = new SortItemData();
			// Single sort item with field code 1 sets the key order passed to the hierarchy
			// loader.
			sortItem.setField((short) 1);

			HirKeyObj[] hirFolderKeys;
			// Users allowed to add or edit all search folders see every folder for the catalog;
			// others go through the overload that also takes the username.
			if (rightsChecker.mayAddOrEditAllSearchfolders())
			{
				hirFolderKeys = hirLoader.getAllKeysForDest(HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), destType, null, new SortItemData[] { sortItem });
			}
			else
			{
				hirFolderKeys = hirLoader.getAllKeysForDest(username, HirMasterTypeEnum.MASTER_CATALOG, katKey.getKatkeyi(), destType, null, new SortItemData[] { sortItem });
			}

			// A null key array is treated as no folders, and the method returns the empty list.
			if (hirFolderKeys != null)
			{
				// Records are loaded for the sorted keys; each transfer object receives only the
				// hierarchy key and its name.
				for (final HirData hirData : dataSetLoader.loadSorted(hirFolderKeys, HirData.class))
				{
					final SearchfolderTO to = new SearchfolderTO();
					to.key = hirData.getHirkeyi();
					to.name = hirData.getHirbezc();

					searchFolders.add(to);
				}
			}
		}
		catch (final ComoException e)
		{
			// Logged and then rethrown unchecked, so a partially filled list is never returned.
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

		return searchFolders;
	}

	@Override
	public HirData loadHierarchy(final HirKeyObj hirKey) throws ComoException
	{
		try (final SQLAccess sqlAcc = sqlAccFactory.getCursor())
		{
			final DataSetLoader loader = new DataSetLoader(sqlAcc);
			// The cast requires the loader to return a HirData for a HirKeyObj; any other dataset
			// type would throw ClassCastException.
			return (HirData) loader.load(hirKey);
		}
	}
}
