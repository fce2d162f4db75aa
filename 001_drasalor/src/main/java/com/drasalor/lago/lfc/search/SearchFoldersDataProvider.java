/*
 * Serves one user's search folders and job task actions. Each database-touching method opens its
 * own cursor from the cursor factory inside try-with-resources, builds a loader, writer or tool on
 * it and returns before the cursor closes, so no call shares a connection with another. Folder
 * methods read, write, delete and test hierarchy entries, and build the task tree. Job methods
 * load table data and run workflow actions such as set in work, set to done and the
 * locked-document check. User name, rights checker and session are captured in the constructor and
 * reused by every call; checked ComoExceptions are mostly rethrown wrapped in
 * ComoRuntimeException, while some folder loaders log and return empty lists.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.JobFilter;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.search.asset.HirSearchFolderAccessor;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFactory;
import com.drasalor.lago.lfc.interaction.wobjob.WobJobDataProviderLFC;
import com.drasalor.lago.lfc.interaction.wobjob.WobJobModel;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.util.SetJobInWorkTool;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeUtils;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.GroupedJobsDataLoader;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.lfc.job.JobsTableDataLoader2;
import com.drasalor.webservices.common.lfc.job.impl.settodone.JobSetToDone;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderConfigLoader;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderWriter;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.deserialize.Deserializer;
import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SearchFoldersDataProvider {
	/**
	 * Prefix put on tree node ids for the extra job search folders added in initializeTree;
	 * getSearchFolderKey strips it again, so "Job_Search_42" yields "42".
	 */
	final public static String JOB_SEARCH_PREFIX = "Job_Search_";
	private final String userName;
	private RightsChecker rightsChecker;
    /**
     * Set from the same constructor argument as masterAccessor; methods use the two fields
     * interchangeably.
     */
    private final IMasterAccessor accessor;
	private ExtendableSession extendableSession;
	private IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final ResourceMgr resourceMgr;
	private final IPlaceholderDataProvider placeholderDataProvider;

	/**
	 * User name, rights checker and resource manager are read once here, so resourceMgr stays on
	 * the constructor-time locale while getLocale() and getLocalized read the accessor's locale on
	 * each call.
	 */
	public SearchFoldersDataProvider(ExtendableSession extendableSession, IMasterAccessor masterAccessor, CMCursorFactory cursorFactory) {
	    this.userName = masterAccessor.getUserName();
	    this.accessor = masterAccessor;
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.extendableSession = extendableSession;
		this.masterAccessor	= masterAccessor;
		this.cursorFactory = cursorFactory;
		this.resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
		// The placeholder provider gets its own new Cache per instance; in the shown code only
		// getJobTOByJob uses it.
		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
		        masterAccessor.getMasterDataAccessor(), this.cursorFactory, new Cache());
    }
	
	public IMasterDataAccessor getAccessor() {
	    return this.accessor.getMasterDataAccessor();
	}
	
	public Locale getLocale() {
	    return this.accessor.getLocale();
	}
	
	/**
	 * Builds the flat task tree: the ROOT_TASKS node first, then the default job search sets under
	 * it with their plain keys as ids, then the global job-folder search folders with prefixed
	 * ids. Runtime failures from the first load propagate; a ComoException from the second load is
	 * logged and the tree built so far is still returned.
	 */
	public static List<TreeNode> initializeTree(SearchFoldersDataProvider sDataProvider, Map<ENodes, Set<String>> nodes) {
		List<TreeNode> treeNodes = new ArrayList<TreeNode>();
        treeNodes.add(TreeNodeUtils.createNode(ENodes.ROOT_TASKS));
        List<SearchfolderTO> searchFolders = sDataProvider.getSearchFoldersRoot();
        if (searchFolders != null) {
            Set<String> foldersIds = new HashSet<String>();
            for (SearchfolderTO searchfolderTO : searchFolders) {
                // Only these plain-key ids are recorded in the nodes map under ROOT_TASKS; the
                // prefixed ids added below are not.
                foldersIds.add(Integer.toString(searchfolderTO.key));
                treeNodes.add(new TreeNode(Integer.toString(searchfolderTO.key), ENodes.ROOT_TASKS.name(), searchfolderTO.name));
            }
            if (nodes != null) {
                nodes.put(ENodes.ROOT_TASKS, foldersIds);
            }
        }
        try {
            // Calls the overload with lower-case "f", which throws ComoException and accepts
            // master key 0; the upper-case overload would reject 0 through its greaterThan(0)
            // check.
            List<SearchfolderTO> additionalFolders = sDataProvider.getSearchfoldersRoot(HirMasterTypeEnum.MASTER_GLOBAL,
                    0, HirDestinationTypeEnum.DEST_JOB_FOLDER);

            // Extra folders are added only when the first load returned a list; an entry is
            // skipped when that list contains an equal one, so it is not shown twice.
            if (searchFolders != null) {
                for (SearchfolderTO additionalFolder : additionalFolders) {
                    if (!searchFolders.contains(additionalFolder)) {
                        TreeNode node = new TreeNode(JOB_SEARCH_PREFIX + additionalFolder.key,
                                ENodes.ROOT_TASKS.name(), additionalFolder.name);
                        treeNodes.add(node);
                    }
                }
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error("Unable to load job search folders.", e);
        }
		return treeNodes;
    }
	
	/**
	 * Get localized string by ids
	 * @param textId string id
	 * @param params parameters for binding
	 * @return string
	 */
	public String getLocalized(BlockTextId textId, Object... params){
		// Looks up a ResourceMgr for the current locale instead of the resourceMgr field, then
		// binds params into the text's placeholders.
		final ResourceMgr mgr = ResourceMgr.getInstance(getLocale());
		String msg = mgr.getText(textId);
		msg = CMResourceFormat.bind(msg, params);
		return msg;
	}
	
	/**
	 * Loads the default job search sets, passing whether the rights checker lets the user see all
	 * jobs; any exception is wrapped in ComoRuntimeException after the cursor is closed.
	 */
	public List<SearchfolderTO> getSearchFoldersRoot() {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(getLocale(), userName, sqlAcc);
            return loader.getDefaultJobSearchSets(this.rightsChecker.maySeeAllJobs(), false);
        } catch (Exception e) {
            throw new ComoRuntimeException(e);
        }
	}
	
	/**
	 * A null array from the loader becomes an empty list; Arrays.asList gives a fixed-size list,
	 * so callers cannot add to or remove from the result.
	 */
	public List<SearchfolderTO> getSearchfoldersRoot(HirMasterTypeEnum masterType, int masterKey, HirDestinationTypeEnum destinationType) throws ComoException{
        final SearchfolderLoader folder = new SearchfolderLoader(cursorFactory, masterAccessor, this.extendableSession);
        SearchfolderTO[] folders = folder.getSearchfoldersRoot(masterType, masterKey, destinationType);
        if (null==folders) {
            folders = new SearchfolderTO[0];
        }
        return Arrays.asList(folders);
	}

	/**
	 * The SafeGuard checks run outside the try, so a null argument or a key of 0 or less
	 * propagates, while any Throwable from loading is logged and gives an empty list.
	 */
	public List<SearchfolderTO> getSearchFoldersRoot(HirMasterTypeEnum masterType, int masterKey, HirDestinationTypeEnum destinationType) {
	    SafeGuard.notNull(masterType);
	    SafeGuard.greaterThan(masterKey, 0L);
	    SafeGuard.notNull(destinationType);
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
		    SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(getLocale(), userName, sqlAccess);
            return Arrays.asList(loader.getSearchfoldersRoot(masterType, masterKey, destinationType, true, this.rightsChecker));
        } catch (Throwable t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            return Collections.emptyList();
        }
	}
	
	/**
	 * Same pattern as the root variant: a null key fails the guard, a loading failure is logged
	 * and yields an empty list.
	 */
	public List<SearchfolderTO> getSearchFoldersSub(HirKeyObj hirKeyObj) {
	    SafeGuard.notNull(hirKeyObj);
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(getLocale(), userName, sqlAccess);
            return Arrays.asList(loader.getSearchfoldersSub(hirKeyObj));
        } catch (Throwable t) {
            Logger.APPLICATION.error(t.getLocalizedMessage(), t);
            return Collections.emptyList();
        }
    }	

	/**
	 * Key 0 returns null without touching the database.
	 */
	public SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigTO(int hirKey) {
	    if(hirKey == 0) {
	        return null;
	    }
	    try {
    	    final SearchfolderConfigLoader folder = new SearchfolderConfigLoader(cursorFactory, getAccessor(), this.rightsChecker, userName, getLocale());
            final HirKeyObj hirkey = new HirKeyObj(hirKey, 0);
            final SearchAndThreadFolderConfigTO sfConfigTo = folder.getSearchfolderConfigWithCriteria(hirkey);
            // Positive keys keep the stored folder name. -1 and -2 get the "current search" label,
            // and any other negative key gets the default search set name chosen by
            // SearchfolderHierarchyLoader for that key.
            if(hirKey < 0) {
                if(hirKey == -1 || hirKey == -2) {
                    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                        sfConfigTo.foldername = this.resourceMgr.getText(SearchPanelResId.Label_Article_Current_Search);
                    }
                } else {
                    sfConfigTo.foldername = SearchfolderHierarchyLoader.getDefaultSearchSetName(this.resourceMgr, hirKey);
                }
            }
            return sfConfigTo;
	    } catch (ComoException e) {
	        // The ComoException is handed to DefaultPEModel.logAndThrowRTException; the null below
	        // is returned only if that call returns normally.
	        DefaultPEModel.logAndThrowRTException(e.getMessage(), e);
	        return null;
	    }
	}
	
	/**
	 * With compressedSetting all rows are loaded at once, sorted by the loader's initial sort
	 * column, and grouped in memory by GroupedJobsDataLoader; otherwise the loader is wrapped by
	 * StructuredDataLoaderFactory.
	 */
	public IBasicDataLoader<StructuredDataTO> getJobsTableDataLoader(SearchAndThreadFolderConfigTO to, boolean compressedSetting) {
	    IDataLoader<StructuredDataTO> loader = new JobsTableDataLoader2(cursorFactory, to, this.rightsChecker, getLocale(), getAccessor(), "", this.userName);
	    if (compressedSetting) {
	        List<StructuredDataTO> jobRows = loader.loadRowDatas(loader.getInitialSorting().getColumnId());
            return new GroupedJobsDataLoader(jobRows, loader.getStructuredDataInfo(), loader.getInitialSorting(), getLocale());
	    }
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(loader, cursorFactory, getLocale());
	}

	public StructuredDataInfo getJobsTableDataInfo(){
		// Built with a null folder config only to read the column description of the jobs table.
		return new JobsTableDataLoader2(cursorFactory, null, rightsChecker, getLocale(), getAccessor(), "", this.userName).getStructuredDataInfo();
	}

	public List<StructuredDataTO> convertToStructuredDataTo(StructuredDataInfo dataInfo, JobTO[] newCreated){
		return JobFilter.convertToStructuredDataTo(getLocale(), dataInfo, newCreated);
	}

	/**
	 * Loads the given jobs with every JobTableRowFieldsEnum field; a ComoException is wrapped in
	 * ComoRuntimeException.
	 */
	public JobTO[] getJobTOByJob(List<AufKeyObj> selectedJob) {
		try {
			JobsLoader jobsLoader = new JobsLoader("", this.placeholderDataProvider);
			AufKeyObj[] keys = selectedJob.toArray(new AufKeyObj[selectedJob.size()]);
        	return jobsLoader.getJobs(keys, JobTableRowFieldsEnum.values());
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
        }
	}
	
	/**
	 * Inverse of getRowKeyFromObj; both delegate to the static helpers of JobsTableDataLoader2.
	 */
	public AufKeyObj getKeyObjFromRow(String rowKey){
		return JobsTableDataLoader2.getKeyObjectFromRowKey(rowKey);
	}

	public String getRowKeyFromObj(AufKeyObj key){
		return JobsTableDataLoader2.getRowKeyFromKeyObject(key);
	}

	/**
	 * The job data (sorted), recipients, attachments and the Workflow are all built on the same
	 * cursor before the tool runs, and the result is returned before try-with-resources closes
	 * that cursor.
	 */
	public SetJobInWorkTool.OperationResult setJobsTOInProgress(List<AufKeyObj> selectedJobs) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
        	AufKeyObj[] jobKeys = selectedJobs.toArray(new AufKeyObj[selectedJobs.size()]);
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            JobLoader jobLoader = new JobLoader(sqlAcc);
            SetJobInWorkTool tool = new SetJobInWorkTool(getLocale(), this.userName,
                    new Workflow(sqlAcc, this.masterAccessor.getLFSClient(), this.userName), rightsChecker,
                    loader.loadSorted(jobKeys, AufData.class),
                    jobLoader.getRecipients(selectedJobs),
                    jobLoader.getAttachments(selectedJobs));
            SetJobInWorkTool.OperationResult operationResult = tool.setJobsInWork();
            return operationResult;
        } catch (ComoException e) {
        	throw new ComoRuntimeException(e);
        }
	}

	
	/**
	 * Any exception, checked or not, is rethrown as ComoRuntimeException; the returned array is
	 * whatever JobSetToDone.setJobsToDone yields.
	 */
	public JobTO[] setJobsToDone(List<AufKeyObj> jobKeys){
		JobSetToDone action = null;
		JobTO[] newCreatedJobs = null;
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()){
			action = getJobSetToDoneService(sqlAcc);
			newCreatedJobs = action.setJobsToDone(jobKeys.toArray(new AufKeyObj[jobKeys.size()]));
        } catch (Exception e) {
        	throw new ComoRuntimeException(e);
        }
		return newCreatedJobs;
	}
	
	/**
	 * Returns the jobs of the given list that may be set to done
	 */
	public List<AufKeyObj> maySetJobsToDone(List<AufKeyObj> jobKeys) {
		JobSetToDone action = null;
		AufKeyObj[] permittedJobs = null;
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			action = getJobSetToDoneService(sqlAccess);
			// A null result from JobSetToDone is turned into an empty list; a non-null one becomes
			// a fixed-size list.
			permittedJobs = action.maySetToDone(jobKeys.toArray(new AufKeyObj[jobKeys.size()]));
			if (permittedJobs != null) {
				return Arrays.asList(permittedJobs);
			}
			return Collections.emptyList();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}
	
	/**
	 * Returns the string JobSetToDone.checkLockedDocuments yields for the given jobs; any
	 * exception is wrapped.
	 */
	public String checkLockedDocuments(List<AufKeyObj> jobKeys) {
		JobSetToDone action = null;
		String retString = null;
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			action = getJobSetToDoneService(sqlAccess);
			retString = action.checkLockedDocuments(jobKeys.toArray(new AufKeyObj[jobKeys.size()]));
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
		return retString;
    }
	
	/**
	 * Creates a new JobSetToDone bound to the caller's cursor on each call, so it must not outlive
	 * the try block that owns that cursor.
	 */
	private JobSetToDone getJobSetToDoneService(SQLAccess sqlAccess) {
		return new JobSetToDone(sqlAccess, getAccessor(), getLocale(), this.rightsChecker, this.masterAccessor.getLFSClient(), this.userName, "");
	}
	

	/**
	 * Reads the workflow setting from the database on each call; nothing is cached.
	 */
	public boolean informAboutNewJobs(){
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()){
			return WorkflowSettings.isInformAboutNewJobs(sqlAccess);
		} catch (ComoException e) {
        	throw new ComoRuntimeException(e);
        }
	}
	
	/**
	 * The cast only changes the static type of the docs list; the list itself is passed as is.
	 * init() runs before the model is returned.
	 */
	public IRemotelyAccessedPEModel getModel(List<AufKeyObj> jobs, List<? extends DataSetKey> docs) {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			List<DataSetKey> keys = (List<DataSetKey>)docs;
			WobJobDataProviderLFC provider = new WobJobDataProviderLFC(this.cursorFactory, getAccessor(), this.rightsChecker, ResourceMgr.getInstance(getLocale()));
			WobJobModel model = 
					new WobJobModel(
							provider, getLocale(),
							jobs, keys, this.rightsChecker,
							this.masterAccessor.getLFSClient(), this.userName);
			model.init();
			return model;
		} catch (ComoException e) {
        	throw new ComoRuntimeException(e);
        }
	}
	
	/**
	 * Uses the locale passed in, not getLocale().
	 */
	public SearchFactory getSearchFactory(KtyKeyObj ktyKey, Locale locale, HirDestinationTypeEnum destinationTypeEnum) {
		return new SearchFactory(cursorFactory, ktyKey, locale, destinationTypeEnum, accessor.getMasterDataAccessor());
	}
	
	/**
	 * Returns the part after JOB_SEARCH_PREFIX, or an empty string for null, empty or unprefixed
	 * keys: "Job_Search_7" gives "7", "7" gives "".
	 */
	public static String getSearchFolderKey(String key) {
		if (key != null && !key.isEmpty() && key.startsWith(JOB_SEARCH_PREFIX)) {
			return key.substring(JOB_SEARCH_PREFIX.length());
		}
		return "";
	}
	
	/**
	 * Strips the prefix if present, else uses the whole key, and returns 0 unless the result is an
	 * optional run of minus signs followed by digits. "Job_Search_-3" gives -3 and "abc" gives 0.
	 * A bare "Job_Search_" strips to empty, falls back to itself and gives 0. Digit strings beyond
	 * the int range make parseInt throw NumberFormatException.
	 */
	public static int convertToSearchFolderKey(String key) {
		SafeGuard.notNull(key, "Search folder key null!");
		String searchFolderKey = getSearchFolderKey(key);
		searchFolderKey = searchFolderKey.isEmpty() ? key : searchFolderKey;
 		if (StringUtils.isEmpty(searchFolderKey) || !searchFolderKey.matches("\\-*[0-9]+")) {
			return 0;
		}
		return Integer.parseInt(searchFolderKey);
	}
	
	/**
     * Writes the search folder. If full-text criteria are given without a language
     * criterion, a criterion for the default language is added.
     * 
     * @param to search folder configuration
     * @return hirkeyi of the written folder
     * @throws ComoException
     */
	public int writeSearchFolder(SearchAndThreadFolderConfigTO to) throws ComoException {
	    // Any ComoException from the block, including the two below for decode or encode errors,
	    // reaches the catch at the end.
	    try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
	        List<Object> iswCriterias =  new ArrayList<Object>();
            try {
                if (!StringTools.isEmpty(to.criterias)){
                    iswCriterias.addAll(Deserializer.fromXML(to.criterias));
                }
            } catch (Throwable t) {
                throw new ComoException("Cannot decode a criteria - skipped", ErrorType.DESERIALIZATION_ERROR, t);
            }
            List<CriteriaV3TO> iswTOs = new ArrayList<CriteriaV3TO>();
            List<CriteriaV3TO> lanTOs = new ArrayList<CriteriaV3TO>();
            for(int i=0; i< iswCriterias.size(); i++){
                // Every decoded criterion is cast to CriteriaV3TO; other object types would end in
                // a ClassCastException rather than a ComoException.
                final CriteriaV3TO v3to = (CriteriaV3TO) iswCriterias.get(i); 
                if(v3to.idF == EnumFields.ISW_ISWWORC.encodedV3){
                    iswTOs.add(v3to);
                }
                if(v3to.idF == EnumFields.LAN_LANKEYI.encodedV3){
                    lanTOs.add(v3to);
                }
            }
            // A language criterion without a full-text criterion is rejected with the localized
            // "not valid criteria" message.
            if(!lanTOs.isEmpty() && iswTOs.isEmpty()) {
                String message = this.resourceMgr.getText(SearchPanelResId.ErrNotValidCriteria);
                throw ErrorsFactory.createException(message);
            }
            if(!iswTOs.isEmpty()){
                if(lanTOs.isEmpty()){
                    final CriteriaV3TO lanTo = new CriteriaV3TO();
                    lanTo.idF = EnumFields.LAN_LANKEYI.encodedV3; 
                    lanTo.idT = EnumTables.lan.encoding;
                    // The default language code is compared case-insensitively with each
                    // language's locale code and the first match gives the key; if none matches,
                    // val is left as the new object has it.
                    String defaultLan = IndexedSearchConfigUtils.getDefaultLanguage(this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
                    List<LanData> languages = LanguageFilter.getAllLanguages(sqlAccess);
                    for (LanData data : languages) {
						if (data.getLanlocc().equalsIgnoreCase(defaultLan)) {
							lanTo.val = String.valueOf(data.getLankeyi());
							break;
						}
					}
                    lanTo.valType = FieldTypesEnum.FIELDTYPE_INTEGER.value;
                    iswCriterias.add(lanTo);
                }
                try {
                // The caller's object is changed: criterias is re-serialized only when full-text
                // criteria exist, otherwise the original string is written unchanged.
                to.criterias = Serializer.toXML(iswCriterias.toArray(new Object[iswCriterias.size()]));
                } catch (Throwable t) {
                    throw new ComoException("Cannot code a criteria - skipped", ErrorType.SERIALIZATION_ERROR, t);
                }
            }
            final SearchfolderWriter searchfolderWriter = new SearchfolderWriter(cursorFactory, this.masterAccessor);
            final HirKeyObj hirkey = searchfolderWriter.write(to);
            return hirkey.getHirkeyi();
	    } catch (ComoException e) {
            // A uniqueness violation anywhere in the cause chain is turned into a NAME_IN_USE
            // error in the user's locale; other ComoExceptions are rethrown as they are.
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, this.masterAccessor.getLocale(), e);
            }
            throw e;
	    }
	}
	
	/**
	 * The accessor is always created for the global master, the catalog-folder destination and key
	 * 0; folderKey, isGlobal and the user name are passed through to it.
	 */
	public void forceVisibilityToChildren(int folderKey, boolean isGlobal) {
        HirSearchFolderAccessor folderAccessor = new HirSearchFolderAccessor(cursorFactory, HirMasterTypeEnum.MASTER_GLOBAL, HirDestinationTypeEnum.DEST_CATALOGFOLDER, 0);
        folderAccessor.forceVisibilityToChildren(folderKey, isGlobal, this.userName);
    }

	
	/**
     * Method returns question for search folder deletion
     * @param hasSubFolders true if the folder has subfolders
     * @return question
     */
    public static String getDeleteQuestion(ResourceMgr resourceMgr, boolean hasSubFolders) {
        // Chooses the recursive deletion question when the folder has subfolders, else the plain
        // search folder question.
        return hasSubFolders ? resourceMgr.getText(TasksResId.DeleteThreadingfolderRecursiveQuestion)
                                : resourceMgr.getText(SearchPanelResId.DeleteSearchFolder);
    }
    
    /**
     * Returns true if search folder with key exists and has at least one children
     * 
     * @param folderKey hirkeyi of search folder
     * @return true if key gt 0 and has at least one child
     */
    public boolean hasChildren(int folderKey) {
        // Keys of 0 or less skip the database and count as childless; a load failure is logged and
        // also returns false, so false does not prove the folder has no children.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            List<? extends Object> children = folderKey > 0 ?
                    new HirLoader(sqlAccess).loadSearchFolderChildrenKeys(folderKey) :
                    Collections.<Object>emptyList();
            return !children.isEmpty();
        } catch (ComoException e) {
            String errMsg = AbstractStandardModuleView.getSimpleName(this) + " - cannot load folder children hirkey:" + folderKey;
            Logger.APPLICATION.error(errMsg, e);
        }
        return false;
    }

    /**
     * Check whether folder with such folderKey is in use
     * @param folderKey - search folder hirkeyi
     * @return true if folder is in use
     * @throws ComoException
     */
    public boolean isSearchFolderInUsage(int folderKey) throws ComoException {
        // Unlike hasChildren, a ComoException from the check propagates to the caller.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            return new HirLoader(sqlAccess).isSearchFolderInUsage(folderKey);
        }
    }
    
    /**
     * Load folders which use particular smart folder
     * @param folderKey - smart folder hirkeyi
     * @return - list of folders names
     * @throws ComoException
     */
    public List<String> loadSearchFolderInUsage(int folderKey) throws ComoException {
        // Returns the names of folders that use the given folder; errors propagate as
        // ComoException.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            return new HirLoader(sqlAccess).loadSearchFolderInUsage(folderKey);
        }
    }
    
    /**
     * Deletes the search folder if the user may edit it and it is not in use.
     */
    public void deleteSearchFolder(int folderKey) throws ComoException {
        // Without edit rights the method returns silently, deleting nothing. With them, the usage
        // check and the delete run on the same cursor, and a folder in use raises
        // CANNOT_DELETE_USED before anything is erased.
        if(this.rightsChecker.mayEditSearchfolder(new HirKeyObj(folderKey, 0))) {
            try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
                boolean isSearchFolderInUsage = new HirLoader(sqlAccess).isSearchFolderInUsage(folderKey);
                if (isSearchFolderInUsage) {
                    throw new ComoException(ErrorType.CANNOT_DELETE_USED);
                }
                HirEraser eraser = new HirEraser(sqlAccess);
                eraser.delete(new HirKeyObj(folderKey, 0));
            }
        }
    }
    
    }
