/*
 * Builds search criteria for a search folder and runs them through a content data provider, either
 * to list the distinct group values of the next threading level or to load the keys of the
 * matching content. Criteria start from those of the parent folder and its ancestors. Each group
 * value already chosen on the path adds its own criteria, and the hide filters set through
 * setAdditionalFilters come last. Group values are sorted by their display text, which
 * translateGroupDataSetToString derives from lookup rows, localized resources or the raw value.
 * For typed article-folder levels, an extra "missing assignment" entry is placed first, and
 * content queries on it are rewritten to match articles outside the typed table.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.ArticleFilterSQL;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerGroup;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DateData;
import com.drasalor.lago.model.datasets.DatetimeData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FloatData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.resources.enums.ElementsResId;
import com.drasalor.lago.resources.enums.SearchEleArtResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The master type and key, destination type, parent key, group configuration and search
 * configuration come from ContainerLoaderFolder; destType and getGroupConfig are read throughout.
 */
public final class SearchfolderContentLoader extends ContainerLoaderFolder implements ISearchfolderContentLoader
{
	/**
	 * Prepended to the selected field or range expression so each group value comes back once.
	 */
	private static final String DISTINCT = "DISTINCT ";
	/**
	 * Connector item with operator 50 between criteria; every use in this class first checks that
	 * the list is non-empty, so a list never starts with it.
	 */
	private static final SearchItemData AND = SearchItemDataExt.create((short) 50);
	private static final String SAFEGUARD_UNSUPPORTED_DESTINATION_MESSAGE = "Unsupported destination type for threading:";
	/**
	 * Used both for resource texts through resourceMgr and for date formatting in getCMDate.
	 */
	private final Locale locale;
	/**
	 * Passed unchanged to the data provider; it stays null until setAdditionalFilters supplies an
	 * array.
	 */
	private KavKeyObj[] kavkeys;										//might be null
	/**
	 * The three hide flags start false and only take effect at the end of getSearchItemDatas, in a
	 * different way for each destination type.
	 */
	private boolean hideDeletedArtEle;
	private boolean hideInactiveEle;
	private boolean hidePageEle;
	/**
	 * dpConfig supplies ancestor folder data and the superclass configuration; dpContent runs
	 * every query and lookup. Both can be replaced later through setDataProvider.
	 */
	private ISearchConfigDataProvider dpConfig;
	private ISearchfolderContentLoaderDataProvider dpContent;
	private final ResourceMgr resourceMgr;
	/**
	 * Returned when a lookup key is non-zero but its row cannot be loaded.
	 */
	private static final String ERROR_STRING_REPRESENTATION = "?";

	//NOTE: parent key/varform is given but parent hir data is not given
	public SearchfolderContentLoader(Locale locale, HirMasterTypeEnum mastertype, int masterkey,
									 HirDestinationTypeEnum destinationtype, HirKeyObj parentHirkey,
									 RightsChecker rightsChecker, ISearchConfigDataProvider dpConfig,
									 ISearchfolderContentLoaderDataProvider dpContent)
		throws ComoException
	{
		// dpConfig also goes to the superclass. The hide filters and kavkeys stay off until
		// setAdditionalFilters is called.
		super(mastertype, masterkey, destinationtype, parentHirkey, rightsChecker, dpConfig);
		this.locale = locale;
		this.kavkeys = null;
		this.hideDeletedArtEle = false;
		this.hideInactiveEle = false;
		this.hidePageEle = false;
		this.dpConfig = dpConfig;
		this.dpContent = dpContent;
		// Fetched once per loader, so every text shown by this instance uses the constructor's
		// locale.
		this.resourceMgr = ResourceMgr.getInstance(locale);
	}

	/**
	 * Decodes master type, key and destination from the stored codes. A parent key is built only
	 * when hirhirkeyi is positive, so 0 gives a null parent, and getFoldersToInheritFrom then
	 * inherits nothing.
	 */
	public SearchfolderContentLoader(Locale locale, HirData hirdata, RightsChecker rightsChecker, ISearchConfigDataProvider dpConfig,
									 ISearchfolderContentLoaderDataProvider dpContent)
		throws ComoException
	{
		this(locale, HirMasterTypeEnum.getEnum(hirdata.getHirmtys()), hirdata.getHirmaskeyi(),
			HirDestinationTypeEnum.getEnum(hirdata.getHirdtys()),
			0 < hirdata.getHirhirkeyi() ? new HirKeyObj(hirdata.getHirhirkeyi(), hirdata.getHirvarkeyi()) : null,
			rightsChecker, dpConfig, dpContent);
		// Runs after the delegating constructor, which only receives the parent key and not the
		// folder's own HirData.
		super.setHirData(dpConfig, hirdata);
	}

	/**
	 * Replaces both providers together. Filters and the superclass state stay as they were.
	 */
	public void setDataProvider(ISearchConfigDataProvider dpConfig, ISearchfolderContentLoaderDataProvider dpContent)
	{
		this.dpConfig = dpConfig;
		this.dpContent = dpContent;
	}

	/**
	 * Call this before loading. The values are read each time criteria are built, so a later call
	 * changes only the loads that follow it.
	 */
	@Override
	public void setAdditionalFilters(KavKeyObj[] kavkeys, boolean hideDeletedArtEle, boolean hideInactiveEle, boolean hidePageEle)
	{
		this.kavkeys = kavkeys;
		this.hideDeletedArtEle = hideDeletedArtEle;
		this.hideInactiveEle = hideInactiveEle;
		this.hidePageEle = hidePageEle;
	}

	/**
	 * The size of groupsList is the depth already chosen: null or empty means the top level. The
	 * configured field for that depth is loaded as distinct values, limited by the inherited and
	 * path criteria. The values are sorted by display text, and for typed article levels the
	 * virtual entry may be added in front.
	 */
	@Override
	public DataSet[] loadGroupLevel(List<DataSet> groupsList)
		throws ComoException
	{
		List<SearchItemData> searchItemList = null;
		ContainerGroup containerGroup = getGroupConfig();
		int groupsListSize = (null == groupsList ? 0 : groupsList.size());
		EnumFieldsWrapper field = containerGroup.getThreadLevelValue(groupsListSize);

		// A null field means the path already reaches the deepest configured level, so the caller
		// gets null instead of an empty array.
		if (null == field)
		{
			return null;
		}

		int[] range = containerGroup.getThreadLevelRange(groupsListSize);
		SearchItemData typedSearchItemData = null;
		DataSet[] datasets;

		// Switches on the group configuration's destination, while the typed-key checks below also
		// test the loader's own destType.
		switch (containerGroup.destType)
		{
			case DEST_ARTICLEFOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				// For a typed field, a criterion with operator 1 limits the table's key field to
				// the type key. For the afl table the field is aflftykeyi instead of the first key
				// field. The item is kept in typedSearchItemData so it can later become the
				// virtual group entry.
				if (destType.equals(HirDestinationTypeEnum.DEST_ARTICLEFOLDER) && field.hasTypeKey())
				{
					if (!searchItemList.isEmpty())
					{
						searchItemList.add(AND);
					}
					String keyField = field.getField().table.createKeyObj().getFieldName(0);
					if (field.getField().table.equals(EnumTables.afl))
					{
						keyField = "aflftykeyi";
					}
					typedSearchItemData = SearchItemDataExt.create(field.getField().table.tablename, keyField, (short) 1, field.getTypeKey(), 0);
					searchItemList.add(typedSearchItemData);
				}
				datasets = getArtGroupValues(field, range, (KatKeyObj) this.getMasterKey(), this.kavkeys, searchItemList);
				break;
			case DEST_PIM_FIND_ARTICLE_FOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				datasets = getArtGroupValues(field, range, (KatKeyObj) this.getMasterKey(), this.kavkeys, searchItemList);
				break;
			case DEST_PRODUCTFOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				datasets = getEleGroupValues(field, range, (KatKeyObj) this.getMasterKey(), this.kavkeys, getSearchConfig().includegroupelements, searchItemList);
				break;
			case DEST_DOCUMENTFOLDER:
				// Here the document query leaves out the inherited folder criteria, while
				// loadGroupContent includes them for documents.
				searchItemList = getSearchItemDatas(groupsList, false);
				KatKeyObj katkey = (KatKeyObj) this.getMasterKey();
				datasets = getDokGroupValues(field, range, katkey, this.kavkeys, getSearchConfig(), searchItemList);
				break;
			case DEST_CATALOGFOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				DataSetKey masterkey = this.getMasterKey();
				// A catalog folder's master key may be a CltKeyObj or a KtyKeyObj, which go into
				// different parameters; any other key gives null datasets and so no groups.
				datasets = switch (masterkey)
				{
					case CltKeyObj cltKey -> getKatGroupValues(field, range, null, new CltKeyObj[] { cltKey }, searchItemList);
					case KtyKeyObj ktyKey -> getKatGroupValues(field, range, ktyKey, null, searchItemList);
					default -> null;
				};
				break;
			// Image and job folders have no group levels; null datasets end up as an empty array
			// below.
			case DEST_IMAGE_FOLDER:
				datasets = null;
				break;
			case DEST_JOB_FOLDER:
				datasets = null;
				break;
			default:
				// datasets is still assigned in case SafeGuard.fail returns.
				SafeGuard.fail(SAFEGUARD_UNSUPPORTED_DESTINATION_MESSAGE + containerGroup.destType);
				datasets = null;
		}

		// Passes groupsListSize + 1 because translateGroupDataSetToString reads level - 1. For
		// example, the top level has size 0, becomes level 1 and reads thread level 0. The list is
		// a mutable copy so the virtual entry can be inserted at index 0.
		List<DataSet> sortedGroupLevel = datasets != null ? new ArrayList<>(Arrays.asList(sortGroupLevel(groupsListSize + 1, datasets)))
			: new ArrayList<>();
		// add virtual folders
		// If searchitem list is set, then there is a restriction for article key which thwarts our sql query.
		// In this case, remove searchitems related to the field used for the virtual folders and add a "not in" query
		// list to get virtual folder for articles have been not assigned to the article folder table.
		if (containerGroup.destType.equals(HirDestinationTypeEnum.DEST_ARTICLEFOLDER) && field.hasTypeKey())
		{
			// Copies the criteria, dropping items with operators 500, 18 or 19. An item on
			// aflftykeyi of the field's table is wrapped between new 500 and 19 items, for example
			// the typed criterion itself when the table is afl. All other items are kept as they
			// are.
			List<SearchItemData> specialList = new ArrayList<>();
			for (SearchItemData searchItemData : searchItemList)
			{
				if (500 != searchItemData.getOperator() && 18 != searchItemData.getOperator()
					&& 19 != searchItemData.getOperator())
				{
					if (searchItemData.getField().equals("aflftykeyi") && searchItemData.getTable().equals(field.getField().table.tablename))
					{
						specialList.add(SearchItemDataExt.create(field.getField().table.tablename, (short) 500));
						specialList.add(searchItemData);
						specialList.add(SearchItemDataExt.create(field.getField().table.tablename, (short) 19));
					}
					else
					{
						specialList.add(searchItemData);
					}
				}
			}
			// Queries article keys with the rewritten criteria. Any row found means some articles
			// fall outside the typed assignment, so a virtual entry is worth showing.
			DataSet[] notAssignedDatas = getArtGroupValues(new EnumFieldsWrapper(EnumFields.ART_ARTKEY), range, (KatKeyObj) this.getMasterKey(), this.kavkeys,
				specialList);
			// The virtual entry is the SearchItemData itself, so the display code shows it as
			// missing assignment. It is left out when the path already passes through a virtual or
			// empty-value folder.
			if (null != typedSearchItemData && null != notAssignedDatas && 0 < notAssignedDatas.length && !isSpecialFolder(groupsList))
			{
				sortedGroupLevel.add(0, typedSearchItemData);
			}
		}
		return sortedGroupLevel.toArray(new DataSet[0]);
	}

	/**
	 * Returns true when any chosen path entry is null (empty value) or a SearchItemData (virtual
	 * entry). A null path returns false.
	 */
	private boolean isSpecialFolder(List<DataSet> groupsList)
	{
		if (null != groupsList)
		{
			for (DataSet dataSet : groupsList)
			{
				if (null == dataSet || dataSet instanceof SearchItemData)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sorts a copy, so the caller's array keeps its order. The level is the 1-based level used by
	 * translateGroupDataSetToString.
	 */
	private DataSet[] sortGroupLevel(final int level, DataSet[] datasets)
	{
		DataSet[] sorted = new DataSet[datasets.length];
		System.arraycopy(datasets, 0, sorted, 0, datasets.length);
		Comparator<DataSet> comparator = new Comparator<>()
		{
			private final CMComparator comparator = new CMComparator();

			@Override
			public int compare(DataSet lhs, DataSet rhs)
			{
				String lhsStr, rhsStr;
				try
				{
					// Each comparison translates both sides again, so fields backed by lookups
					// call loadDao once per comparison.
					lhsStr = translateGroupDataSetToString(level, lhs);
					rhsStr = translateGroupDataSetToString(level, rhs);
				}
				catch (ComoException exc)
				{
					// On a translation failure the pair counts as equal, so Arrays.sort still
					// finishes.
					Logger.APPLICATION.error(exc);
					return 0;
				}
				return comparator.compare(lhsStr, rhsStr);
			}
		};
		Arrays.sort(sorted, comparator);
		return sorted;
	}

	@Override
	public DataSetKey[] loadContent(SortItemData sortCriterium)
		throws ComoException
	{
		// A null path means only the inherited criteria and the hide filters restrict the result.
		return loadGroupContent(null, sortCriterium);
	}

	/**
	 * Returns the criteria used for content queries. For article folders, an item on a table whose
	 * typed level was entered through the virtual entry is replaced by the 500, typed-key and 19
	 * items, or dropped if its own operator is 500, 18 or 19. All other items pass through.
	 * Product and PIM-find folders use the plain criteria, and every other destination gets null.
	 */
	public List<SearchItemData> getGroupContentCriterias(List<DataSet> groupsList)
		throws ComoException
	{
		List<SearchItemData> searchItemList;
		switch (destType)
		{
			case DEST_ARTICLEFOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				List<SearchItemData> specialList = new ArrayList<>();
				ContainerGroup containerGroup = getGroupConfig();
				// Normalized before levels are read by index, as getSearchItemDatas also does.
				containerGroup.normalize();
				int groupListSize = (null == groupsList ? 0 : groupsList.size());

				for (SearchItemData searchItemData : searchItemList)
				{
					EnumFieldsWrapper field = null;
					// If searchitem list is set, then there is a restriction for article key which thwarts our sql query.
					// In this case, remove searchitems related to the field used for the virtual folders and add a "not in" query
					// list to get virtual folder for articles have been not assigned to the article folder table.
					for (int i = 0; i < groupListSize; i++)
					{
						field = containerGroup.getThreadLevelValue(i);
						if (groupsList.get(i) instanceof SearchItemData && field.hasTypeKey() && searchItemData.getTable().equals(field.getField().table.tablename))
						{
							break;
						}
						// Reset on every non-matching level, so field is non-null after the loop
						// only when the loop broke on a match.
						field = null;
					}
					if (null != field)
					{
						if (500 != searchItemData.getOperator() && 18 != searchItemData.getOperator()
							&& 19 != searchItemData.getOperator())
						{
							String keyField = field.getField().table.createKeyObj().getFieldName(0);
							if (field.getField().table.equals(EnumTables.afl))
							{
								keyField = "aflftykeyi";
							}
							specialList.add(SearchItemDataExt.create(field.getField().table.tablename, (short) 500));
							specialList.add(SearchItemDataExt.create(field.getField().table.tablename, keyField, (short) 1, field.getTypeKey(), 0));
							specialList.add(SearchItemDataExt.create(field.getField().table.tablename, (short) 19));
						}
					}
					else
					{
						specialList.add(searchItemData);
					}

				}
				return specialList;
			case DEST_PIM_FIND_ARTICLE_FOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				return searchItemList;
			case DEST_PRODUCTFOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				return searchItemList;
			default:
		}

		// Callers for the other destinations build their criteria with getSearchItemDatas instead.
		return null;
	}

	@Override
	public DataSetKey[] loadGroupContent(List<DataSet> groupsList, SortItemData sortCriterium)
		throws ComoException
	{
		// The sort is resolved first; without a usable criterion a per-destination default is
		// used.
		SortItemData[] orderField = getSortItems(sortCriterium);
		DataSetKey[] keys;
		List<SearchItemData> searchItemList;
		switch (destType)
		{
			case DEST_ARTICLEFOLDER:
				searchItemList = getGroupContentCriterias(groupsList);
				keys = dpContent.loadArtKeys((KatKeyObj) this.getMasterKey(), this.kavkeys, searchItemList, orderField);
				break;
			case DEST_PIM_FIND_ARTICLE_FOLDER:
				searchItemList = getGroupContentCriterias(groupsList);
				// PIM-find folders query without master key or kavkeys.
				keys = dpContent.loadArtKeys(null, null, searchItemList, orderField);
				break;
			case DEST_PRODUCTFOLDER:
				searchItemList = getGroupContentCriterias(groupsList);
				keys = dpContent.loadProKeys((KatKeyObj) this.getMasterKey(), this.kavkeys, getSearchConfig().includegroupelements, searchItemList, orderField);
				break;
			case DEST_DOCUMENTFOLDER:
				// Unlike loadGroupLevel, document content includes the inherited folder criteria.
				searchItemList = getSearchItemDatas(groupsList, true);
				KatKeyObj katkey = (KatKeyObj) this.getMasterKey();
				keys = dpContent.loadDokKeys(katkey, this.kavkeys, getSearchConfig(), searchItemList, orderField);
				break;
			case DEST_CATALOGFOLDER:
				searchItemList = getSearchItemDatas(groupsList, true);
				DataSetKey masterkey = this.getMasterKey();
				// Uses the same master-key dispatch as loadGroupLevel, but here any other key type
				// reaches SafeGuard.fail.
				if (masterkey instanceof CltKeyObj)
				{
					keys = dpContent.loadKatKeys(null, new CltKeyObj[] { (CltKeyObj) masterkey }, searchItemList, orderField);
				}
				else if (masterkey instanceof KtyKeyObj)
				{
					keys = dpContent.loadKatKeys((KtyKeyObj) masterkey, null, searchItemList, orderField);
				}
				else
				{
					SafeGuard.fail(SAFEGUARD_UNSUPPORTED_DESTINATION_MESSAGE + masterkey);
					keys = null;
				}
				break;
			case DEST_IMAGE_FOLDER:
			case DEST_ASSET_SEARCH_FOLDER:
				// Image, asset-search and job folders ignore the path and the criteria and query
				// only by the search configuration.
				keys = dpContent.loadBldKeys(getSearchConfig(), orderField);
				break;
			case DEST_JOB_FOLDER:
				keys = dpContent.loadAufKeys(getSearchConfig(), orderField);
				break;
			default:
				SafeGuard.fail(SAFEGUARD_UNSUPPORTED_DESTINATION_MESSAGE + destType);
				keys = null;
		}

		return keys;
	}

	/**
	 * Returns the parent folder and its ancestors from dpConfig, or null for a folder without a
	 * parent.
	 */
	private HirData[] getFoldersToInheritFrom()
		throws ComoException
	{
		HirKeyObj parentKey = getParentHirKey();
		if (null != parentKey)
		{
			return dpConfig.getHirAndAncestorDatas(parentKey);
		}
		return null;
	}

	/**
	 * Returns criteria in this order: inherited criteria from the three-argument overload (only
	 * when includeBaseFolderCriterias is true), then one block per chosen path level, then the
	 * hide filters. The returned list is never null, so callers may append to it.
	 */
	private List<SearchItemData> getSearchItemDatas(List<DataSet> groupsList, boolean includeBaseFolderCriterias)
		throws ComoException
	{
		List<SearchItemData> searchItemList = null;
		if (includeBaseFolderCriterias)
		{
			searchItemList = getSearchItemDatas(dpConfig, getFoldersToInheritFrom(), false);
		}
		// A null inherited list, or no inheritance at all, starts an empty mutable list.
		if (null == searchItemList)
		{
			searchItemList = new ArrayList<>();
		}
		if (null != groupsList)
		{
			// LIKE flags: 2 = escape underscore, 8 = escape percent sign, 1 = ignore case
			short flags = 0;
			if (getSearchConfig().escapeUnderscore)
			{
				flags |= 2;
			}
			if (getSearchConfig().escapePercentSign)
			{
				flags |= 8;
			}
			if (getSearchConfig().ignorecase)
			{
				flags |= 1;
			}

			ContainerGroup containerGroup = getGroupConfig();
			// Normalization lets getThreadLevelValue(i) resolve every level on the path. A null
			// result is still logged below.
			containerGroup.normalize();
			int groupListSize = groupsList.size();

			for (int i = 0; i < groupListSize; i++)
			{
				EnumFieldsWrapper field = containerGroup.getThreadLevelValue(i);
				if (null != field)
				{
					// virtual folder "no assignment" is an exception and needs a "not exists" query.
					// This may not be merged with the notin clause added later on for negated articles when only physical groups
					// should be loaded.
					if (destType.equals(HirDestinationTypeEnum.DEST_ARTICLEFOLDER) && field.hasTypeKey())
					{
						// The typed level's criteria are built into tempList first so they sit
						// between the opening 18 item and the closing 19 item, after the typed key
						// and an AND.
						if (!searchItemList.isEmpty())
						{
							searchItemList.add(AND);
						}
						String keyField = field.getField().table.createKeyObj().getFieldName(0);
						if (field.getField().table.equals(EnumTables.afl))
						{
							keyField = "aflftykeyi";
						}
						List<SearchItemData> tempList = new ArrayList<>();
						containerGroup.addCriteriaGroupLevel(dpContent.getDbVendor(), i, groupsList.get(i), tempList, flags);
						searchItemList.add(SearchItemDataExt.create(field.getField().table.tablename, (short) 18));
						searchItemList.add(SearchItemDataExt.create(field.getField().table.tablename, keyField, (short) 1, field.getTypeKey(), 0));
						searchItemList.add(ContainerGroup.AND);
						searchItemList.addAll(tempList);
						searchItemList.add(SearchItemDataExt.create(field.getField().table.tablename, (short) 19));
					}
					else
					// ignore search item data type clauses because those cannot be reproduced from entities
					if (!(groupsList.get(i) instanceof SearchItemData))
					{
						// Appends this level's criteria for the chosen value directly into the
						// shared list.
						containerGroup.addCriteriaGroupLevel(dpContent.getDbVendor(), i, groupsList.get(i), searchItemList, flags);
					}
				}
				else
				{
					// The level is skipped, so the query runs without that level's restriction.
					Logger.APPLICATION.error("threading not normalized during load");
				}
			}
		}

		switch (destType)
		{
			case DEST_ARTICLEFOLDER:
				// Article and PIM-find folders only add the deleted-article filter, joined with
				// AND.
				if (this.hideDeletedArtEle)
				{
					if (!searchItemList.isEmpty())
					{
						searchItemList.add(AND);
					}
					searchItemList.add(ArticleFilterSQL.searchItem_HideDeletedArticles);
				}
				break;
			case DEST_PIM_FIND_ARTICLE_FOLDER:
				if (this.hideDeletedArtEle)
				{
					if (!searchItemList.isEmpty())
					{
						searchItemList.add(AND);
					}
					searchItemList.add(ArticleFilterSQL.searchItem_HideDeletedArticles);
				}
				break;
			case DEST_PRODUCTFOLDER:
				if (this.hideDeletedArtEle || this.hideInactiveEle || this.hidePageEle)
				{
					// ElementFilter receives the list and all three flags. Joining is left to it,
					// so no AND is added here.
					ElementFilter.addAppFilterClause(searchItemList, this.hideDeletedArtEle, this.hideInactiveEle, this.hidePageEle);
				}
				break;
			case DEST_DOCUMENTFOLDER:
			case DEST_CATALOGFOLDER:
			case DEST_IMAGE_FOLDER:
				break;
			default:
				// Asset-search and job folders reach this branch too; loadGroupContent does not
				// build criteria for them.
				SafeGuard.fail(SAFEGUARD_UNSUPPORTED_DESTINATION_MESSAGE + destType);
		}

		return searchItemList;
	}

	/**
	 * A caller criterion counts only when its field is non-zero. Otherwise each destination gets
	 * one default sort item, and job folders get an empty array.
	 */
	private SortItemData[] getSortItems(SortItemData sortCriterium)
	{
		SortItemData[] sortItems;
		if (null != sortCriterium && 0 != sortCriterium.getField())
		{
			sortItems = new SortItemData[] { sortCriterium };
		}
		else
		{
			ContainerGroup containerGroup = getGroupConfig();
			switch (containerGroup.destType)
			{
				case DEST_ARTICLEFOLDER:
					sortItems = new SortItemData[] { new SortItemData() };
					sortItems[0].setField((short) 4);
					break;
				case DEST_PIM_FIND_ARTICLE_FOLDER:
					sortItems = new SortItemData[] { new SortItemData() };
					sortItems[0].setField((short) 4);
					break;
				case DEST_PRODUCTFOLDER:
					sortItems = new SortItemData[] { new SortItemData() };
					sortItems[0].setField((short) 4);
					break;
				case DEST_DOCUMENTFOLDER:
					sortItems = new SortItemData[] { new SortItemData() };
					sortItems[0].setField(DocSortItemDataExt.DocSortKeySnes.value);
					break;
				case DEST_CATALOGFOLDER:
					sortItems = new SortItemData[] { new SortItemData() };
					sortItems[0].setField((short) 8);
					break;
				case DEST_IMAGE_FOLDER:
				case DEST_ASSET_SEARCH_FOLDER:
					sortItems = new SortItemData[] { new SortItemData() };
					sortItems[0].setField(BldSortItemDataExt.BldBezc.value);
					break;
				case DEST_JOB_FOLDER:
					sortItems = new SortItemData[0];
					break;
				default:
					SafeGuard.fail(SAFEGUARD_UNSUPPORTED_DESTINATION_MESSAGE + containerGroup.destType);
					// sortItems is still assigned in case SafeGuard.fail returns.
					sortItems = null;
					break;
			}
		}
		return sortItems;
	}

	/**
	 * Builds the selected expression as DISTINCT plus either the range function or the field name.
	 * For example, with no range the expression becomes "DISTINCT " followed by the field name.
	 * The plain field name and the wrapper's type key are passed along too.
	 */
	private DataSet[] getArtGroupValues(EnumFieldsWrapper fieldWrapper, int[] range, KatKeyObj katkey, KavKeyObj[] kavkeys, List<SearchItemData> searchItemList)
		throws ComoException
	{
		EnumFields field = fieldWrapper.getField();
		String rangeFunction = getRangeFunction(dpContent.getDbVendor(), field, range);
		DataSet[] datasets = dpContent.loadSingleArtFields(ContainerStatic.getTableAlias(field), DISTINCT
			+ (null == rangeFunction ? field.fieldName() : rangeFunction), field.fieldName(), fieldWrapper.getTypeKey(), katkey, kavkeys, searchItemList, null);
		return datasets;
	}

	private DataSet[] getEleGroupValues(EnumFieldsWrapper fieldWrapper, int[] range, KatKeyObj katkey, KavKeyObj[] kavkeys, boolean includeParents,
										List<SearchItemData> searchItemList)
		throws ComoException
	{
		EnumFields field = fieldWrapper.getField();
		// A null field gives an empty group list, not a failed query.
		if (field == null)
		{
			Logger.APPLICATION.error("Field is null.");
			return new DataSet[0];
		}
		String rangeFunction = getRangeFunction(dpContent.getDbVendor(), field, range);
		DataSet[] datasets = dpContent.loadSingleEleFields(ContainerStatic.getTableAlias(field), DISTINCT
			+ (null == rangeFunction ? field.fieldName() : rangeFunction), field.fieldName(), katkey, kavkeys, includeParents, searchItemList, null);
		return datasets;
	}

	private DataSet[] getDokGroupValues(EnumFieldsWrapper fieldWrapper, int[] range, KatKeyObj katkey, KavKeyObj[] kavkeys, SearchConfig searchConfig,
										List<SearchItemData> searchItemList)
		throws ComoException
	{
		EnumFields field = fieldWrapper.getField();
		String rangeFunction = getRangeFunction(dpContent.getDbVendor(), field, range);
		// Uses the same expression building as the article variant, with the search configuration
		// passed through.
		return dpContent.loadSingleDokFields(ContainerStatic.getTableAlias(field), DISTINCT
			+ (null == rangeFunction ? field.fieldName() : rangeFunction), field.fieldName(), katkey, kavkeys, searchConfig, searchItemList, null);
	}

	private DataSet[] getKatGroupValues(EnumFieldsWrapper fieldWrapper, int[] range, KtyKeyObj ktykey, CltKeyObj[] clukeys, List<SearchItemData> searchItemList)
		throws ComoException
	{
		EnumFields field = fieldWrapper.getField();
		String rangeFunction = getRangeFunction(dpContent.getDbVendor(), field, range);
		// Unlike the other variants, this passes the table name instead of ContainerStatic's
		// alias.
		DataSet[] datasets = dpContent.loadSingleKatFields(field.table.tablename, DISTINCT
			+ (null == rangeFunction ? field.fieldName() : rangeFunction), field.fieldName(), ktykey, clukeys, searchItemList, null);
		return datasets;
	}

	/**
	 * level is 1-based, so thread level level - 1 supplies the field. A null dataset shows the
	 * empty-value text in angle brackets. Enum-like fields use localized resources. Key fields
	 * load their row and show its bezc text, where 0 usually gives "" and a missing row gives "?".
	 * Any other field is formatted by its value type.
	 */
	@Override
	public final String translateGroupDataSetToString(int level, DataSet dataset)
		throws ComoException
	{

		EnumFieldsWrapper field = getGroupConfig().getThreadLevelValue(level - 1);
		SafeGuard.notNull(field, "Unknown threading field on level " + level + " while creating group string representation for "
			+ (null == dataset ? null : dataset.toString()));

		if (null == dataset)
		{
			return "<" + resourceMgr.getText(SearchEleArtResId.Folder_EmptyValue) + ">";
		}

		try
		{
			switch (field.getField())
			{
				case PRO_PROTYP:
				case PRO_PROPTY:
				case PRO_PRODEL:
				case ART_flag_deleted:
					short enumValue = ((ShortData) dataset).getValue();
					return this.getEnumValueResource(field.getField(), enumValue);

				case KAV_KAVKEY:
					// Takes two lookups: the kav row gives the kvt key whose text is shown; if
					// either row is missing the result is "?".
					KavData kav = (KavData) dpContent.loadDao(new KavKeyObj(((LongData) dataset).getValue()));
					if (null == kav) return ERROR_STRING_REPRESENTATION;
					KvtData kvt = (KvtData) dpContent.loadDao(new KvtKeyObj(kav.getKavkvtkeyi()));
					if (null == kvt) return ERROR_STRING_REPRESENTATION;
					return kvt.getKvtbezc();

				case ART_ARTATYKEY:
					AtyData aty = (AtyData) dpContent.loadDao(new AtyKeyObj(((LongData) dataset).getValue()));
					if (null == aty) return ERROR_STRING_REPRESENTATION;
					return aty.getAtybezc();

				case PRO_PROETYKEY:
					// Key 0 does not load a row; getEnumValueResource turns it into the page-kind
					// text.
					if (0 == ((LongData) dataset).getValue()) return getEnumValueResource(field.getField(), (short) 0);
					EtyData ety = (EtyData) dpContent.loadDao(new EtyKeyObj(((LongData) dataset).getValue()));
					if (null == ety) return ERROR_STRING_REPRESENTATION;
					return ety.getEtybezc();

				case BLD_BTYKEY:
					BtyData bty = (BtyData) dpContent.loadDao(new BtyKeyObj(((LongData) dataset).getValue()));
					if (null == bty) return ERROR_STRING_REPRESENTATION;
					return bty.getBtybezc();

				case PRO_PRORAFKEY:
					if (0 == ((LongData) dataset).getValue()) return "";
					RafData raf = (RafData) dpContent.loadDao(new RafKeyObj(((LongData) dataset).getValue()));
					if (null == raf) return ERROR_STRING_REPRESENTATION;
					return raf.getRafbezc();

				case PRO_PROARTKEY:
					if (0 == ((LongData) dataset).getValue()) return "";
					// A non-zero key is shown as formatted by Checksum.calc, with no lookup.
					return Checksum.calc(((LongData) dataset).getValue());

				case PRO_PRORSZKEY:
					if (0 == ((LongData) dataset).getValue()) return "";
					RszData rsz = (RszData) dpContent.loadDao(new RszKeyObj(((LongData) dataset).getValue()));
					if (null == rsz) return ERROR_STRING_REPRESENTATION;
					return rsz.getRszbezc();

				case PRO_PROSTRKEY:
				case DOK_DOKSTRKEY:
					if (0 == ((LongData) dataset).getValue()) return "";
					StrData str = (StrData) dpContent.loadDao(new StrKeyObj(((LongData) dataset).getValue()));
					if (null == str) return ERROR_STRING_REPRESENTATION;
					return str.getStrbezc();

				case DOK_DOKVGBKEY:
					if (0 == ((LongData) dataset).getValue()) return "";
					VgbData vgbstr = (VgbData) dpContent.loadDao(new VgbKeyObj(((LongData) dataset).getValue()));
					if (null == vgbstr) return ERROR_STRING_REPRESENTATION;
					return vgbstr.getVgbbezc();

				case DOK_DOKDVAKEY:
					if (0 == ((LongData) dataset).getValue()) return "";
					DvaData dva = (DvaData) dpContent.loadDao(new DvaKeyObj(((LongData) dataset).getValue()));
					if (null == dva) return ERROR_STRING_REPRESENTATION;
					return dva.getDvabezc();

				case ABPKEY_FOR_DOK:
				case ABPKEY_FOR_PRO:
				case ABPKEY_FOR_BLD:
					if (0 == ((LongData) dataset).getValue()) return "";
					AbpData abp = (AbpData) dpContent.loadDao(new AbpKeyObj(((LongData) dataset).getValue()));
					if (null == abp) return ERROR_STRING_REPRESENTATION;
					return abp.getAbpbezc();

				case STAKEY_FOR_DOK:
				case STAKEY_FOR_PRO:
				case STAKEY_FOR_BLD:
					// These keys arrive as ShortData, unlike the other key fields.
					if (0 == ((ShortData) dataset).getValue()) return "";
					StaData sta = (StaData) dpContent.loadDao(new StaKeyObj(((ShortData) dataset).getValue()));
					if (null == sta) return ERROR_STRING_REPRESENTATION;
					return sta.getStabezc();

				case ZPLKEY_FOR_DOK:
				case ZPLKEY_FOR_PRO:
				case ZPLKEY_FOR_BLD:
					if (0 == ((LongData) dataset).getValue()) return "";
					ZplData zpl = (ZplData) dpContent.loadDao(new ZplKeyObj(((LongData) dataset).getValue()));
					if (null == zpl) return ERROR_STRING_REPRESENTATION;
					return zpl.getZplbezc();

				case KAT_KATSAIKEY:
					if (0 == ((LongData) dataset).getValue()) return "";
					SaiData sai = (SaiData) dpContent.loadDao(new SaiKeyObj(((LongData) dataset).getValue()));
					if (null == sai) return ERROR_STRING_REPRESENTATION;
					return sai.getSaibezc();
				case DEP_DEPKEYI:
					// Both key 0 and a missing row show the missing-assignment text, not "" or
					// "?".
					if (0 == ((LongData) dataset).getValue()) return "<" + resourceMgr.getText(SearchEleArtResId.Folder_MissingAssignment) + ">";
					DepData dep = (DepData) dpContent.loadDao(new DepKeyObj(((LongData) dataset).getValue()));
					if (null == dep) return "<" + resourceMgr.getText(SearchEleArtResId.Folder_MissingAssignment) + ">";
					String depbezc = dep.getDepbezc();
					return depbezc;
				default:
			}
		}
		catch (ClassCastException exc)
		{
			// A dataset of the wrong value type lands here. The guard fails unless the dataset is
			// LongData; if it returns, the caller gets null.
			SafeGuard.isTrue(dataset instanceof LongData, "Param level " + level + ",\n level definition " + field + " \nand data " + dataset + " do not match each other.");
			return null;
		}
		if (dataset instanceof StringData)
		{
			return ((StringData) dataset).getValue();
		}
		if (dataset instanceof ShortData)
		{
			return Short.toString(((ShortData) dataset).getValue());
		}
		if (dataset instanceof LongData)
		{
			// LongData values are formatted with Integer.toString.
			return Integer.toString(((LongData) dataset).getValue());
		}
		if (dataset instanceof FloatData)
		{
			return Float.toString(((FloatData) dataset).getValue());
		}
		if (dataset instanceof DoubleData)
		{
			return Double.toString(((DoubleData) dataset).getValue());
		}
		if (dataset instanceof DateData)
		{
			String tmp = getCMDate().dateToString(((DateData) dataset).getValue());
			// A date that formats to null shows as "".
			return null == tmp ? "" : tmp; // handle null values
		}
		if (dataset instanceof DatetimeData)
		{
			String tmp = getCMDate().datetimeToString(((DatetimeData) dataset).getValue());
			return null == tmp ? "" : tmp; // handle null values
		}

		if (dataset instanceof SearchItemData)
		{
			// Reached for the virtual entry inserted by loadGroupLevel.
			return "<" + resourceMgr.getText(SearchEleArtResId.Folder_MissingAssignment) + ">";
		}

		Logger.APPLICATION.error("Unsupported dataset for a threading group: " + dataset);
		return "?";
	}

	private CMDate getCMDate()
	{
		// Fetched on each call for the loader's locale.
		return CMDate.getInstance(locale);
	}

	// $codepro.audit.disable severity, staticMethodCandidate, cyclomaticComplexity
	private String getEnumValueResource(EnumFields field, short enumValue)
		throws NullPointerException
	{
		if (null == field) return "";

		switch (field)
		{
			case PRO_PROTYP:
				ElementKindEnum kind = ElementKindEnum.getEnum(enumValue);
				switch (kind)
				{
					case KIND_STANDARD:
						return this.resourceMgr.getText(ElementsResId.KindStandard);
					case KIND_GROUP:
						return this.resourceMgr.getText(ElementsResId.KindGroup);
					case KIND_PAGE:
						return this.resourceMgr.getText(ElementsResId.KindPage);
					default:
				}
				break;
			case PRO_PROPTY:
				PosNumberTypeEnum ptyp = PosNumberTypeEnum.getEnum(enumValue);
				switch (ptyp)
				{
					case Alpha:
						return this.resourceMgr.getText(ElementsResId.PosNumberTypeAlpha);
					case Numeric:
						return this.resourceMgr.getText(ElementsResId.PosNumberTypeNumeric);
					case None:
						return this.resourceMgr.getText(ElementsResId.PosNumberTypeNone);
					case Alpha_New:
						return this.resourceMgr.getText(ElementsResId.PosNumberTypeAlphaNew);
					case Numeric_New:
						return this.resourceMgr.getText(ElementsResId.PosNumberTypeNumericNew);
					default:
				}
				break;
			case PRO_PRODEL:
			case ART_flag_deleted:
				ElementDeletionStatusEnum state;
				// Code 3 is set to MarkedForDeletion directly instead of going through getEnum.
				if (3 == enumValue)
				{
					state = ElementDeletionStatusEnum.MarkedForDeletion;
				}
				else
				{
					state = ElementDeletionStatusEnum.getEnum(enumValue);
				}
				switch (state)
				{
					case Active:
						return this.resourceMgr.getText(ElementsResId.DeletionStatusActive);
					case Inactive:
						return this.resourceMgr.getText(ElementsResId.DeletionStatusInactive);
					case MarkedForDeletion:
						return this.resourceMgr.getText(ElementsResId.DeletionStatusDeleted);
					default:
				}
				break;
			case PRO_PROETYKEY:
				// Only code 0 has text here; any other code falls through to its number.
				if (0 == enumValue)
				{
					return this.resourceMgr.getText(ElementsResId.KindPage);
				}
				break;
			default:
		}
		return Short.toString(enumValue);
	}

	/**
	 * Exposes the superclass destination used by every switch above.
	 */
	public final HirDestinationTypeEnum getDestType()
	{
		return destType;
	}

	public ListMap<KatKeyObj, KavKeyObj> loadProjectContent(SortItemData sortCriterium, List<SearchItemData> additionalSearchCriteria)
		throws ComoException
	{
		// A null path loads the whole catalog folder content.
		return loadProjectGroupContent(null, sortCriterium, additionalSearchCriteria);
	}

	/**
	 * Only catalog folders are accepted; any other destination throws IllegalArgumentException.
	 * Caller criteria are appended after the inherited and path criteria, joined with AND when the
	 * list is non-empty. The result maps KatKeyObj to KavKeyObj through the provider, and it is
	 * null for a master key that is neither CltKeyObj nor KtyKeyObj.
	 */
	public ListMap<KatKeyObj, KavKeyObj> loadProjectGroupContent(List<DataSet> groupsList, SortItemData sortCriterium, List<SearchItemData> additionalSearchCriteria)
		throws ComoException
	{
		if (!destType.equals(HirDestinationTypeEnum.DEST_CATALOGFOLDER))
			throw new IllegalArgumentException("Unexpected hir destination type [" + destType + "] for projects!");

		SortItemData[] orderField = getSortItems(sortCriterium);
		List<SearchItemData> searchItemList = getSearchItemDatas(groupsList, true);
		if (additionalSearchCriteria != null)
		{
			if (!searchItemList.isEmpty()) searchItemList.add(AND);
			searchItemList.addAll(additionalSearchCriteria);
		}

		ListMap<KatKeyObj, KavKeyObj> retval;
		DataSetKey masterkey = this.getMasterKey();
		retval = switch (masterkey)
		{
			case CltKeyObj cltKey -> dpContent.loadKatKavKeys(null, new CltKeyObj[] { cltKey }, searchItemList, orderField);
			case KtyKeyObj ktyKey -> dpContent.loadKatKavKeys(ktyKey, null, searchItemList, orderField);
			default -> null;
		};

		return retval;
	}

}
