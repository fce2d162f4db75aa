/*
 * Builds the search-folder lists for a user's folder tree and the search configurations behind the
 * built-in folders. The root listing reads stored hierarchy records through HirLoader and
 * DataSetLoader, keeps those that are unowned or owned by the current user, adds virtual folders
 * with negative keys (job search sets, an "others" node, a "current search" node), and sorts them
 * all by name. Separate methods list other users' folders and a folder's children. The virtual
 * keys are later mapped back to SearchConfig objects, built by ContainerLoader from fixed
 * definition strings plus user-bound criteria. The folderName field is shared state between the
 * two private list builders and is reset at the start of each root listing.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoader;
import com.drasalor.lago.lfc.hierarchy.threading.FolderMetaInfo;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

public class SearchfolderHierarchyLoader
{
	/**
	 * Key of the virtual "others" node; it has the same value, -1, as CURRENT_SEARCH_FOLDER_KEY,
	 * so the key alone does not tell the two apart.
	 */
	public static final int OTHERS_FOLDER_SEARCH_KEY = -1;

	public static final int CURRENT_SEARCH_FOLDER_KEY = -1;
	public static final int CURRENT_SEARCH_ELE_FOLDER_KEY = -2;

	/**
	 * The "my" sets run from -1002 to -1005 and the "all" sets from -1202 to -1205, with the
	 * submitted-jobs set at -1111 between them.
	 */
	public static final int DEFAULT_SEARCH_KEY_MY_OPEN_JOBS = -1002;
	public static final int DEFAULT_SEARCH_KEY_MY_DUETODAY_JOBS = -1003;
	public static final int DEFAULT_SEARCH_KEY_MY_OVERDUE_JOBS = -1004;
	public static final int DEFAULT_SEARCH_KEY_MY_ALL_JOBS = -1005;
	public static final int DEFAULT_SEARCH_KEY_JOBS_SUBMITTED = -1111;
	public static final int DEFAULT_SEARCH_KEY_ALL_OPEN_JOBS = -1202;
	public static final int DEFAULT_SEARCH_KEY_ALL_DUETODAY_JOBS = -1203;
	public static final int DEFAULT_SEARCH_KEY_ALL_OVERDUE_JOBS = -1204;
	public static final int DEFAULT_SEARCH_KEY_ALL_ALL_JOBS = -1205;
	/**
	 * The order here matters: getDefaultJobSearchSets cuts the list off by index, so index 3 must
	 * stay the last "my" set and index 4 the submitted-jobs set.
	 */
	private static final int[] DEFAULT_JOB_SEARCH_SETS =
	{
		DEFAULT_SEARCH_KEY_MY_OPEN_JOBS,
		DEFAULT_SEARCH_KEY_MY_DUETODAY_JOBS,
		DEFAULT_SEARCH_KEY_MY_OVERDUE_JOBS,
		DEFAULT_SEARCH_KEY_MY_ALL_JOBS,
		DEFAULT_SEARCH_KEY_JOBS_SUBMITTED,
		DEFAULT_SEARCH_KEY_ALL_OPEN_JOBS,
		DEFAULT_SEARCH_KEY_ALL_DUETODAY_JOBS,
		DEFAULT_SEARCH_KEY_ALL_OVERDUE_JOBS,
		DEFAULT_SEARCH_KEY_ALL_ALL_JOBS
	};

	private ResourceMgr resourceMgr;
	private String username;
	private DataSetLoader dao;
	private HirLoader hirLoader;
	protected SQLAccess sqlAccess;
	/**
	 * Set by getSearchfolders when a stored folder's name equals the current-search label in this
	 * instance's locale; while it is non-null, getDefaultSearchfolders adds no virtual
	 * current-search folder.
	 */
	private String folderName;

	public SearchfolderHierarchyLoader(Locale locale, String username, SQLAccess sqlAcc)
	{
		this.resourceMgr = ResourceMgr.getInstance(locale);
		this.username = username;
		this.dao = new DataSetLoader(sqlAcc);
		this.hirLoader = new HirLoader(sqlAcc);
	}


	/**
	 * Gathers the current-search label in German, English and French, so a stored folder named in
	 * any of those languages is recognized whatever the caller's locale. Labels that resolve to
	 * null are skipped, and identical translations collapse into one set entry.
	 */
	public static final Set<String> getArticleCurrentSearchLabels()
	{
		var result = new HashSet<String>();

		for(Locale locale : List.of(Locale.GERMAN, Locale.ENGLISH, Locale.FRANCE))
		{
			var resourceMgr = ResourceMgr.getInstance(locale);
			var label = resourceMgr.getText(SearchPanelResId.Label_Article_Current_Search);
			if (label != null)
				result.add(label);
		}

		return result;
	}

	public static final Set<String> getElementCurrentSearchLabels()
	{
		// Returns the same label set as the article variant, so article and element folders are
		// matched against identical names.
		return getArticleCurrentSearchLabels();
	}

	/**
	 * Converts stored records into transfer objects, keeping only shared records (blank owner) and
	 * the current user's own records. A null array yields an empty list.
	 */
	private List<SearchfolderTO> getSearchfolders(HirDestinationTypeEnum destinationtype, HirData[] hirs)
	{
		List <SearchfolderTO> folders = new ArrayList<SearchfolderTO>();

		if (hirs != null)
		{
			for (HirData hirData : hirs)
			{
				if(StringUtils.isBlank(hirData.getHirbnunamc())
						|| Strings.CS.equals(username, hirData.getHirbnunamc()))
				{
					SearchfolderTO folder = new SearchfolderTO();
					folder.key = hirData.getHirkeyi();
					folder.name = hirData.getHirbezc();

					// Only the label for this instance's locale is compared here, unlike the
					// all-locale check in containsArticleCurrentSearchLabel.
					if(folder.name.equals(this.resourceMgr.getText(SearchPanelResId.Label_Article_Current_Search)))
						folderName=folder.name;

					try
					{
						FolderMetaInfo folderInfo = new FolderMetaInfo(destinationtype, hirData.getHirdefc());
						folder.isEmptyByDefinition = folderInfo.isJustHierarchy();
						folder.isThreadingFolder = folderInfo.isThreadingGroupsDefined();
					}
					catch (Exception e)
					{
						Logger.APPLICATION.error("Not able to deserialize search folder '" + hirData.getHirbezc()
								+ "' definition: " + hirData.getHirdefc(), e);
					}

					folders.add(folder);
				}
			}
		}

		return folders;
	}

	/**
	 * True when any record's name matches the current-search label in any of the three supported
	 * locales; false for a null array.
	 */
	private boolean containsArticleCurrentSearchLabel(HirData[] hirs)
	{
		var articleCurrentSearchLabels = getArticleCurrentSearchLabels();

		return hirs != null && Arrays.stream(hirs)
			.map(HirData::getHirbezc)
			.anyMatch(articleCurrentSearchLabels::contains);
	}

	private boolean containsElementCurrentSearchLabel(HirData[] hirs)
	{
		var eleCurrentSearchLabels = getElementCurrentSearchLabels();

		return hirs != null && Arrays.stream(hirs)
			.map(HirData::getHirbezc)
			.anyMatch(eleCurrentSearchLabels::contains);
	}

	/**
	 * Builds the virtual folders that sit beside the stored ones. The job sets depend only on the
	 * flag and the destination type. The remaining branches are an else-if chain, so at most one
	 * of the others node, the article current-search node and the element current-search node is
	 * added. rightsChecker is dereferenced on every path and must not be null.
	 */
	private List<SearchfolderTO> getDefaultSearchfolders(boolean includeDefaultSearchSets, HirMasterTypeEnum mastertype,
			HirDestinationTypeEnum destinationtype, HirData[] hirs, RightsChecker rightsChecker)
	{
		List <SearchfolderTO> folders = new ArrayList<SearchfolderTO>();

		if (includeDefaultSearchSets && HirDestinationTypeEnum.DEST_JOB_FOLDER == destinationtype)
		{
			// With maySeeAllJobs false this adds five sets, ending at submitted jobs; otherwise
			// all nine are added.
			folders.addAll(getDefaultJobSearchSets(rightsChecker.maySeeAllJobs(), false));
		}


		// DEST_PRODUCTFOLDER appears in this first branch too, so for a catalog or catalog-type
		// master with a product folder, the element current-search node below is reached only when
		// the user lacks the right to edit all search folders.
		if(rightsChecker.mayAddOrEditAllSearchfolders()
				&& (HirMasterTypeEnum.MASTER_CATTYPE == mastertype || HirMasterTypeEnum.MASTER_CATALOG == mastertype)
				&& (HirDestinationTypeEnum.DEST_CATALOGFOLDER == destinationtype
					|| HirDestinationTypeEnum.DEST_ARTICLEFOLDER == destinationtype
					|| HirDestinationTypeEnum.DEST_PRODUCTFOLDER == destinationtype
					|| HirDestinationTypeEnum.DEST_DOCUMENTFOLDER == destinationtype))
		{
			SearchfolderTO folder = new SearchfolderTO();
			folder.key = OTHERS_FOLDER_SEARCH_KEY;
			folder.name = resourceMgr.getText(CatalogViewResId.SearchFolderOthersNode_text);
			folder.isEmptyByDefinition = true;
			folder.isThreadingFolder = false;

			folders.add(folder);
		}


		 else if(	(HirMasterTypeEnum.MASTER_CATTYPE == mastertype || HirMasterTypeEnum.MASTER_CATALOG == mastertype)
		 	&& HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER == destinationtype
		 	&& folderName==null
		 	&& !containsArticleCurrentSearchLabel(hirs))
		{
			SearchfolderTO folder = new SearchfolderTO();
			folder.key = CURRENT_SEARCH_FOLDER_KEY;
			folder.name = resourceMgr.getText(SearchPanelResId.Label_Article_Current_Search);
			folder.isEmptyByDefinition = false;
			folder.isThreadingFolder = false;

			folders.add(folder);
		}
		else if((HirMasterTypeEnum.MASTER_CATTYPE == mastertype || HirMasterTypeEnum.MASTER_CATALOG == mastertype) && HirDestinationTypeEnum.DEST_PRODUCTFOLDER == destinationtype && folderName==null
			&& !containsElementCurrentSearchLabel(hirs))
		{
			SearchfolderTO folder = new SearchfolderTO();
			folder.key = CURRENT_SEARCH_ELE_FOLDER_KEY;
			folder.name = resourceMgr.getText(SearchPanelResId.Label_Article_Current_Search);
			folder.isEmptyByDefinition = false;
			folder.isThreadingFolder = false;

			folders.add(folder);
		}

		return folders;
	}

	/**
	 * Returns the top level of the tree for a master and destination: virtual folders first, then
	 * the user's and shared stored folders, merged and sorted by name.
	 */
	public SearchfolderTO[] getSearchfoldersRoot(HirMasterTypeEnum mastertype, int masterkey, HirDestinationTypeEnum destinationtype, boolean includeDefaultSearchSets, RightsChecker rightsChecker)
		throws ComoException
	{
		// Clears the value left by an earlier call, so a label match from another listing does not
		// suppress the current-search node here.
		this.folderName = null;
		SortItemData[] sortItems = { new SortItemData() };
		sortItems[0].setField((short) 1);
		// Asks for root keys with one sort item on field 1; getOtherSearchfoldersRoot sorts on
		// field 2 and then field 1.
		HirKeyObj[] hirkeys = this.hirLoader.getRootKeysForDest(mastertype, masterkey, destinationtype, null, sortItems);
		HirData[] hirs = null;

		if(hirkeys != null)
		{
			hirs = this.dao.loadSorted(hirkeys, HirData.class);
		}

		List <SearchfolderTO> folders = new ArrayList<SearchfolderTO>();
		// getDefaultSearchfolders runs before getSearchfolders has had a chance to set folderName,
		// so here the duplicate-label check rests on containsArticleCurrentSearchLabel.
		folders.addAll(getDefaultSearchfolders(includeDefaultSearchSets, mastertype, destinationtype, hirs, rightsChecker));

		folders.addAll(getSearchfolders(destinationtype, hirs));

		// Sorts with String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha"
		// because uppercase letters come first.
		return folders.stream().sorted((o1, o2)->{return o1.name.compareTo(o2.name);} ).toArray( SearchfolderTO[]::new );
	}

	/**
	 * Lists root folders owned by users other than the current one, and only for users who may
	 * edit all search folders; otherwise the result is an empty array. The owner is appended to
	 * the name, e.g. "Drafts (owner)". Unlike getSearchfolders, a definition that cannot be parsed
	 * is not caught here.
	 */
	public SearchfolderTO[] getOtherSearchfoldersRoot(HirMasterTypeEnum mastertype, int masterkey, HirDestinationTypeEnum destinationtype, RightsChecker rightsChecker)
		throws ComoException
	{
		SortItemData[] sortItems = { new SortItemData(), new SortItemData() };
		sortItems[0].setField((short) 2);
		sortItems[1].setField((short) 1);
		HirKeyObj[] hirkeys = this.hirLoader.getRootKeysForDest(mastertype, masterkey, destinationtype, null, sortItems);
		HirData[] hirs = null;

		if(hirkeys != null)
		{
			hirs = this.dao.loadSorted(hirkeys, HirData.class);
		}

		List <SearchfolderTO> folders = new ArrayList<SearchfolderTO>();

		if (hirs != null)
		{
			for (HirData hirData : hirs)
			{
				if(rightsChecker.mayAddOrEditAllSearchfolders()
					&& StringUtils.isNotBlank(hirData.getHirbnunamc()) && !Strings.CS.equals(username, hirData.getHirbnunamc()))
				{
					SearchfolderTO folder = new SearchfolderTO();
					folder.key = hirData.getHirkeyi();
					folder.name = hirData.getHirbezc() + " (" + hirData.getHirbnunamc() + ")";

					FolderMetaInfo folderInfo = new FolderMetaInfo(destinationtype, hirData.getHirdefc());
					folder.isEmptyByDefinition = folderInfo.isJustHierarchy();
					folder.isThreadingFolder = folderInfo.isThreadingGroupsDefined();

					folders.add(folder);
				}
			}
		}

		return folders.toArray(new SearchfolderTO[folders.size()]);
	}


	/**
	 * Builds the job search sets in array order and stops early through the break below. Flags
	 * false and false give five sets (indices 0 to 4); onlyMyJobs true gives four (indices 0 to
	 * 3), whatever maySeeAllJobs is; true and false gives all nine.
	 */
	public List<SearchfolderTO> getDefaultJobSearchSets(boolean maySeeAllJobs, boolean onlyMyJobs)
	{
		List<SearchfolderTO> folders = new ArrayList<SearchfolderTO>();

		for (int i=0; i<DEFAULT_JOB_SEARCH_SETS.length; i++)
		{
			SearchfolderTO folder = new SearchfolderTO();
			folder.key = DEFAULT_JOB_SEARCH_SETS[i];
			folder.name = getDefaultSearchSetName(this.resourceMgr, DEFAULT_JOB_SEARCH_SETS[i]);
			folder.isEmptyByDefinition = false;
			folder.isThreadingFolder = false;
			folders.add(folder);

			// without the right to see all jobs stop after the submitted jobs, for own jobs only after the "my" sets
			if (!maySeeAllJobs && 4==i || onlyMyJobs && 3==i)
			{
				break;
			}
		}

		return folders;
	}

	/**
	 * Maps a job-set key to its localized name. An unknown key triggers SafeGuard.fail, and resId
	 * stays null.
	 */
	public static String getDefaultSearchSetName(ResourceMgr resourceMgr, int defaultSearchSetKey)
	{
		EnumsResourcesResId resId;
		switch (defaultSearchSetKey)
		{
			case DEFAULT_SEARCH_KEY_ALL_ALL_JOBS:
				resId = EnumsResourcesResId.AllJobs;
				break;

			case DEFAULT_SEARCH_KEY_ALL_OVERDUE_JOBS:
				resId = EnumsResourcesResId.AllOverdueJobs;
				break;

			case DEFAULT_SEARCH_KEY_ALL_DUETODAY_JOBS:
				resId = EnumsResourcesResId.AllDueJobs;
				break;

			case DEFAULT_SEARCH_KEY_ALL_OPEN_JOBS:
				resId = EnumsResourcesResId.AllOpenJobs;
				break;

			case DEFAULT_SEARCH_KEY_JOBS_SUBMITTED:
				resId = EnumsResourcesResId.MySubmittedJobs;
				break;

			case DEFAULT_SEARCH_KEY_MY_ALL_JOBS:
				resId = EnumsResourcesResId.MyJobs;
				break;

			case DEFAULT_SEARCH_KEY_MY_OVERDUE_JOBS:
				resId = EnumsResourcesResId.MyOverdueJobs;
				break;

			case DEFAULT_SEARCH_KEY_MY_DUETODAY_JOBS:
				resId = EnumsResourcesResId.MyDueJobs;
				break;

			case DEFAULT_SEARCH_KEY_MY_OPEN_JOBS:
				resId = EnumsResourcesResId.MyOpenJobs;
				break;

			default:
				resId = null;
				SafeGuard.fail("default Jobs filter value is unknown");
				break;
		}
		return resourceMgr.getText(resId);
	}

	private static final Set<Integer> DEFAULTSEARCHKEYS = Set.of(
		DEFAULT_SEARCH_KEY_MY_OPEN_JOBS,
		DEFAULT_SEARCH_KEY_MY_DUETODAY_JOBS,
		DEFAULT_SEARCH_KEY_MY_OVERDUE_JOBS,
		DEFAULT_SEARCH_KEY_MY_ALL_JOBS,
		DEFAULT_SEARCH_KEY_JOBS_SUBMITTED,
		DEFAULT_SEARCH_KEY_ALL_OPEN_JOBS,
		DEFAULT_SEARCH_KEY_ALL_DUETODAY_JOBS,
		DEFAULT_SEARCH_KEY_ALL_OVERDUE_JOBS,
		DEFAULT_SEARCH_KEY_ALL_ALL_JOBS
		);
	/**
	 * Accepts null and returns false; otherwise checks the key against the nine job-set keys.
	 */
	public boolean isDefaultSearchSetJobs(HirKeyObj hirkey)
	{
		if (hirkey == null)
			return false;
		else
			return DEFAULTSEARCHKEYS.contains(hirkey.getHirkeyi());
	};
	
	/**
	 * Requires a non-null key. Because the "others" node also uses -1, this returns true for that
	 * key as well.
	 */
	public boolean isPimArticleCurrentSearchFolder(HirKeyObj hirkey)
	{
		return CURRENT_SEARCH_FOLDER_KEY == hirkey.getHirkeyi();
	}
	
	public boolean isPimElementCurrentSearchFolder(HirKeyObj hirkey)
	{
		return CURRENT_SEARCH_ELE_FOLDER_KEY == hirkey.getHirkeyi();
	}

	/**
	 * The four "my" sets; a key in this set also gets a criterion on the job recipient matching
	 * the current user.
	 */
	private static final Set<Integer> MYJOBCRITERIA = Set.of(
			DEFAULT_SEARCH_KEY_MY_ALL_JOBS,
			DEFAULT_SEARCH_KEY_MY_DUETODAY_JOBS,
			DEFAULT_SEARCH_KEY_MY_OPEN_JOBS,
			DEFAULT_SEARCH_KEY_MY_OVERDUE_JOBS);
	/**
	 * All nine job-set keys. Each of them maps to DEST_JOB_FOLDER, and because MYJOBCRITERIA is a
	 * subset of this set, the guard below passes only for these keys.
	 */
	private static final Set<Integer> DESTJOBFOLDER = Set.of(
			DEFAULT_SEARCH_KEY_MY_ALL_JOBS,
			DEFAULT_SEARCH_KEY_MY_DUETODAY_JOBS,
			DEFAULT_SEARCH_KEY_MY_OPEN_JOBS,
			DEFAULT_SEARCH_KEY_MY_OVERDUE_JOBS,
			DEFAULT_SEARCH_KEY_JOBS_SUBMITTED,
			DEFAULT_SEARCH_KEY_ALL_OPEN_JOBS,
			DEFAULT_SEARCH_KEY_ALL_DUETODAY_JOBS,
			DEFAULT_SEARCH_KEY_ALL_OVERDUE_JOBS,
			DEFAULT_SEARCH_KEY_ALL_ALL_JOBS
			);

	/**
	 * Turns a job-set key into a SearchConfig. Each "my" and "all" pair deserializes the same
	 * fixed definition and differs only by the recipient criterion added afterwards. For example,
	 * -1002 and -1202 load the same definition, and only -1002 gains recipient equal to the
	 * username.
	 */
	public SearchConfig getDefaultSearchSet(ISearchConfigDataProvider dataProvider, HirKeyObj hirkey) throws ComoException
	{
		int defaultSearchSetKey = hirkey.getHirkeyi();
		boolean isMyJobCriteria = MYJOBCRITERIA.contains(defaultSearchSetKey);
		var desttype = DESTJOBFOLDER.contains(defaultSearchSetKey) ? HirDestinationTypeEnum.DEST_JOB_FOLDER : null;
		SafeGuard.isTrue(isMyJobCriteria || desttype != null, "default Jobs filter value is unknown:"+defaultSearchSetKey);

		// The loader must be deserialized before getSearchConfig is used, because the criteria are
		// appended to the config that deserialization produced.
		ContainerLoader containerLoader = new ContainerLoader(desttype);
		switch (defaultSearchSetKey)
		{
			case DEFAULT_SEARCH_KEY_MY_OPEN_JOBS:
			case DEFAULT_SEARCH_KEY_ALL_OPEN_JOBS:
				containerLoader.deserialize(dataProvider, "SEARCHFLAGS,1,3,100" + "SEARCH,3,27," + "28f11"+"o"+"1d2=1:3;" + "28f100"+"d2=1:1;");
				break;

			case DEFAULT_SEARCH_KEY_MY_DUETODAY_JOBS:
			case DEFAULT_SEARCH_KEY_ALL_DUETODAY_JOBS:
				containerLoader.deserialize(dataProvider, "SEARCHFLAGS,1,3,100" + "SEARCH,3,27," + "28f11"+"o"+"1d2=1:3;" + "28f100"+"d2=1:3;");
				break;

			case DEFAULT_SEARCH_KEY_MY_OVERDUE_JOBS:
			case DEFAULT_SEARCH_KEY_ALL_OVERDUE_JOBS:
				containerLoader.deserialize(dataProvider, "SEARCHFLAGS,1,3,100" + "SEARCH,3,27," + "28f11"+"o"+"1d2=1:3;" + "28f100"+"d2=1:2;");
				break;

			case DEFAULT_SEARCH_KEY_JOBS_SUBMITTED:

				containerLoader.deserialize(dataProvider, "SEARCHFLAGS,1,3,100" + "SEARCH,3,14," + "28f11"+"o"+"1d2=1:3;");

				// Submitted jobs are narrowed by submitter rather than recipient; -1111 is not in
				// MYJOBCRITERIA, so no recipient criterion follows.
				SearchCriteria searchCriteria = new SearchCriteria(EnumFields.AUF_SUBMITTER);
				searchCriteria.operator = SearchItemOperator.equal;
				searchCriteria.setValue(this.username);
				containerLoader.getSearchConfig().criterias.add(searchCriteria);
				break;

			case DEFAULT_SEARCH_KEY_MY_ALL_JOBS:
			case DEFAULT_SEARCH_KEY_ALL_ALL_JOBS:
				containerLoader.deserialize(dataProvider, "SEARCHFLAGS,1,3,100" + "SEARCH,3,14," + "28f11"+"o"+"1d2=1:3;");
				break;

			default:
				SafeGuard.fail("default Jobs filter value is unknown:"+defaultSearchSetKey);
		}

		// Runs after the switch, so the recipient criterion is added after the criteria loaded
		// from the definition string.
		if (isMyJobCriteria)
		{
			SearchCriteria searchCriteria = new SearchCriteria(EnumFields.AUF_RECIPIENT);
			searchCriteria.operator = SearchItemOperator.equal;
			searchCriteria.setValue(this.username);
			containerLoader.getSearchConfig().criterias.add(searchCriteria);
		}

		return containerLoader.getSearchConfig();
	}

	/**
	 * For key -1 this deserializes an empty definition into an article-search loader; for any
	 * other key it returns the config of a loader that was never deserialized. A ComoException is
	 * logged, and the config is returned anyway.
	 */
	public SearchConfig getDefaultSearchForArticleCurrentSearchFolder(ISearchConfigDataProvider dataProvider, HirKeyObj hirkey)
	{

		int defaultSearchSetKey = hirkey.getHirkeyi();
		var desttype = HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER;

		ContainerLoader containerLoader = new ContainerLoader(desttype);

		if (defaultSearchSetKey == CURRENT_SEARCH_FOLDER_KEY)
		{
		try {
			containerLoader.deserialize(dataProvider, "");
			SearchCriteria searchCriteria = new SearchCriteria(EnumFields.ART_ARTBEZ);
			searchCriteria.setValue(this.username);
		} catch (ComoException e) {

			Logger.APPLICATION.error("Error while loading search folder for current article search", e);

		}
		}

		return containerLoader.getSearchConfig();
	}

	/**
	 * Same as the article variant, but for key -2 and a product-folder loader; other keys get an
	 * undeserialized loader's config.
	 */
	public SearchConfig getDefaultSearchForElementCurrentSearchFolder(ISearchConfigDataProvider dataProvider, HirKeyObj hirkey)
	{

		int defaultSearchSetKey = hirkey.getHirkeyi();
		var desttype = HirDestinationTypeEnum.DEST_PRODUCTFOLDER;

		ContainerLoader containerLoader = new ContainerLoader(desttype);

		if (defaultSearchSetKey == CURRENT_SEARCH_ELE_FOLDER_KEY)
		{
		try {
			containerLoader.deserialize(dataProvider, "");
			SearchCriteria searchCriteria = new SearchCriteria(EnumFields.PRO_PROBEZ);
			searchCriteria.setValue(this.username);
		} catch (ComoException e) {

			Logger.APPLICATION.error("Error while loading search folder for current element search", e);

		}
		}

		return containerLoader.getSearchConfig();
	}

	/**
	 * Lists the children of one folder that are visible to the current user, sorted on field 1. It
	 * returns null, not an empty array, when the hierarchy lookup or the record load returns null.
	 */
	public SearchfolderTO[] getSearchfoldersSub(HirKeyObj hirKey)
		throws ComoException
	{
		SortItemData[] sortItems = { new SortItemData() };
		sortItems[0].setField((short) 1);
		HirKeyObj[] hirKeys = this.hirLoader.getChildrenKeys(this.username, hirKey.getHirkeyi(), null, sortItems);
		if(hirKeys == null)
		{
			return null;
		}

		HirData[] hirDatas = this.dao.loadSorted(hirKeys, HirData.class);

		if(hirDatas == null)
		{
			return null;
		}

		SearchfolderTO[] folders = new SearchfolderTO[hirDatas.length];

		for (int i=0; i<folders.length; i++)
		{
			folders[i] = new SearchfolderTO();
			folders[i].key = hirDatas[i].getHirkeyi();
			folders[i].name = hirDatas[i].getHirbezc();

			// Each child's destination type is read from its own record, whereas the root methods
			// use the type the caller passes in.
			HirDestinationTypeEnum hirdesttype = HirDestinationTypeEnum.getEnum(hirDatas[i].getHirdtys());
			FolderMetaInfo folderInfo = new FolderMetaInfo(hirdesttype, hirDatas[i].getHirdefc());
			folders[i].isEmptyByDefinition = folderInfo.isJustHierarchy();
			folders[i].isThreadingFolder = folderInfo.isThreadingGroupsDefined();
		}

		return folders;
	}
}
