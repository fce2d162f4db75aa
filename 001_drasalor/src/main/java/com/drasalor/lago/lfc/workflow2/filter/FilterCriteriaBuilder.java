/*
 * Builds the arrays of SearchItemData criteria used for job searches. create starts from one
 * built-in JobsFilterEnum item and adds recipient, job status, due date, attached object and
 * workflow object items. It then appends the optional done status, then restrictions from the
 * RightsChecker for clusters, catalog types and catalog states, and finally the default job type.
 * All outside data comes from the IFilterDataProvider: the user name, context objects, their jobs
 * and workflow objects, and the rights checker. The private helpers turn context objects into job
 * keys and workflow keys. The static createUserCriteria builds items from separate form values
 * without a provider or any rights checks.
 */
package com.drasalor.lago.lfc.workflow2.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobDueEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Purpose: Handles building of filter criteria; i.e. searchItemData list.
 */
public class FilterCriteriaBuilder {

    /**
     * Single source of the user name, context objects, jobs, workflow objects and rights; set once
     * in the constructor and read on every create call.
     */
    private final IFilterDataProvider dataProvider;

    public FilterCriteriaBuilder(IFilterDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Used to create filter criteria for a built in job filter.
     * Access right restrictions (clusters, catalog types, catalog states) and the default job type
     * are appended after the filter specific items.
     *
     * @param item
     *            the built in filter to create the criteria for
     * @param userDatas
     *            user defined search items; required for USER_DEFINED_FILTER
     * @param completedJobsToo
     *            whether completed jobs are included as well
     * @return list of search items
     * @throws ComoException
     */
    public SearchItemData[] create(JobsFilterEnum item, SearchItemData[] userDatas, boolean completedJobsToo) throws ComoException {

        // build search items depending on the filter item
        ArrayList<SearchItemData> list = null;
        // Filled only by the three *_WOB_JOBS cases through getWobKeys; every other case leaves it
        // null.
        WobKeyObj[] wobkeys = null;
        list = new ArrayList<SearchItemData>();

        // Each case adds only the items that define the filter; shared restrictions are appended
        // after the switch, so their position in the result is always after these items.
        switch (item) {

            case MY_JOBS:
                list.add(JobSearchItemTools.createRecipientItem(dataProvider.getUserName()));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                break;

            case MY_CURRENT_OPEN_JOBS:
                list.add(JobSearchItemTools.createRecipientItem(dataProvider.getUserName()));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                // The current-open variant adds two items, one for object status and one for start
                // date, on top of the plain MY_JOBS items.
                list.add(JobSearchItemTools.createObjectStatusHasReachedJobStatusItem(true));
                list.add(JobSearchItemTools.createObjectStatusStartDateHasReachedJobStartDateItem(true));
                break;

            case MY_JOBS_DUE_TODAY:
                list.add(JobSearchItemTools.createRecipientItem(dataProvider.getUserName()));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                // Due filters differ from MY_JOBS only by this single JobDueEnum item.
                list.add(JobSearchItemTools.createDueDateItem(JobDueEnum.JOBS_DUE_TODAY));
                break;

            case MY_OVERDUE_JOBS:
                list.add(JobSearchItemTools.createRecipientItem(dataProvider.getUserName()));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                list.add(JobSearchItemTools.createDueDateItem(JobDueEnum.OVERDUE_JOBS));
                break;

            case MY_JOBS_CURRENT_JOB_WOB:
                list.add(JobSearchItemTools.createRecipientItem(dataProvider.getUserName()));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                // load jobs of context objects + current wobs + add wob keys
                AufKeyObj[] jobKeys = getJobsOfContext();
                // With no job among the context objects, a workflow key of 0 is added as the only
                // workflow filter item; getWobsOfJobs itself drops keys of 0 or below.
                if (jobKeys.length == 0) {
                    list.add(JobSearchItemTools.createWorkflowObjectFilterItem(new WobKeyObj(0))); // add dummy wob
                } else {
                    // The jobs are loaded through the provider, and each positive workflow key
                    // becomes one filter item. If no loaded job has a positive key, the loop adds
                    // nothing, and no workflow item follows the two status items.
                    final List<WobKeyObj> wobsOfJobs = getWobsOfJobs(jobKeys);
                    for (WobKeyObj wobKeyObj : wobsOfJobs) {
                        list.add(JobSearchItemTools.createWorkflowObjectFilterItem(wobKeyObj)); // add wob key
                    }
                }
                break;

            case ALL_JOBS_CURRENT_JOB_WOB:
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                // load jobs of context objects + current wobs + add wob keys
                jobKeys = getJobsOfContext();
                if (jobKeys.length == 0) {
                    list.add(JobSearchItemTools.createWorkflowObjectFilterItem(new WobKeyObj(0))); // add dummy wob
                } else {
                    final List<WobKeyObj> wobsOfJobs = getWobsOfJobs(jobKeys);
                    for (WobKeyObj wobKeyObj : wobsOfJobs) {
                        list.add(JobSearchItemTools.createWorkflowObjectFilterItem(wobKeyObj)); // add wob key
                    }
                }
                break;

            case ALL_JOBS_ATTACHED_OBJECTS:
            case MY_JOBS_ATTACHED_OBJECTS:
                List<TypedKey> contextObjects = dataProvider.getContextObjects();
                // The status and attached object items are added only when context objects exist;
                // with none, the attached-objects filters contribute no items from this block.
                if (contextObjects != null && contextObjects.size() > 0) {
                    list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                    list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                    for (final TypedKey typedKey : contextObjects) {
                        list.add(JobSearchItemTools.createAttachedObjectItem(typedKey));
                    }
                }
                // Both attached-objects cases share the block above; only the MY variant adds the
                // recipient, and it does so even when there were no context objects.
                if (item == JobsFilterEnum.MY_JOBS_ATTACHED_OBJECTS) {
                    list.add(JobSearchItemTools.createRecipientItem(dataProvider.getUserName()));
                }
                break;

            case JOBS_SUBMITTED_BY_ME:
                list.add(JobSearchItemTools.createSubmittedByItem(dataProvider.getUserName()));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                break;

            case ALL_JOBS:
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                break;

            case ALL_CURRENT_OPEN_JOBS:
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                list.add(JobSearchItemTools.createObjectStatusHasReachedJobStatusItem(true));
                list.add(JobSearchItemTools.createObjectStatusStartDateHasReachedJobStartDateItem(true));
                break;

            case ALL_DUE_JOB:
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                list.add(JobSearchItemTools.createDueDateItem(JobDueEnum.JOBS_DUE_TODAY));
                break;

            case ALL_OVERDUE_JOBS:
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                list.add(JobSearchItemTools.createDueDateItem(JobDueEnum.OVERDUE_JOBS));
                break;

            case MY_OPEN_WOB_JOBS:
                // getWobKeys supplies a key of -1 when the context has no workflow objects, so the
                // loop below always adds at least one workflow item.
                wobkeys = getWobKeys();
                // do not validate wobkeys here; in case of empty wob keys use dummy wob key "-1"
                list.add(JobSearchItemTools.createRecipientItem(dataProvider.getUserName()));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));

                // now add workflow key filter items
                for (int i = 0; wobkeys != null && i < wobkeys.length; i++) {
                    list.add(JobSearchItemTools.createWorkflowObjectFilterItem(wobkeys[i])); // add wob key
                }
                break;

            case ALL_OPEN_WOB_JOBS:
                wobkeys = getWobKeys();
                // Unlike MY_OPEN_WOB_JOBS, the ALL variants add status and workflow items only for
                // a non-empty key array.
                if (wobkeys != null && wobkeys.length > 0) {
                    list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                    list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                    // now add workflow key filter items
                    for (int i = 0; i < wobkeys.length; i++) {
                        list.add(JobSearchItemTools.createWorkflowObjectFilterItem(wobkeys[i])); // add wob key
                    }
                }
                break;

            case ALL_OVERDUE_WOB_JOBS:
                wobkeys = getWobKeys();
                if (wobkeys != null && wobkeys.length > 0) {
                    list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
                    list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));
                    list.add(JobSearchItemTools.createDueDateItem(JobDueEnum.OVERDUE_JOBS));
                    // now add workflow key filter items
                    for (int i = 0; i < wobkeys.length; i++) {
                        list.add(JobSearchItemTools.createWorkflowObjectFilterItem(wobkeys[i])); // add wob key
                    }
                }
                break;

            case ALL_CURRENT_JOB_WOB:
                // Adds nothing here, so the result holds only the items appended after the switch.
                break;

            case USER_DEFINED_FILTER:
                // The user items are copied unchanged and in order. No status items are added for
                // this case, so the caller's items must carry any status criteria.
                SafeGuard.notNull(userDatas, "Filter user data is null");
                for (int i = 0; i < userDatas.length; i++) {
                    list.add(userDatas[i]);
                }
                break;

            default:
                // Reached by any enum value not listed above.
                SafeGuard.fail("Not supported enum item");
                break;

        }

        // add user filter: "completed"
        if (completedJobsToo) {
            // Added for every filter, including user-defined ones, and placed before the rights
            // restrictions.
            list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateDone));
        }

        // get rights checker
        final RightsChecker rightsChecker = dataProvider.getRightsChecker();

        // adding cluster access ----------------------------
        if (!rightsChecker.maySeeAllClusters() || null != userDatas && null != JobSearchItemTools.getClusters(userDatas)) {
            // Entered when the user may not see every cluster, or when the user data names
            // clusters (&& binds tighter than ||). Clusters from the user data take precedence
            // over the accessible clusters, but each one still passes mayAccessCluster; if none
            // passes, the accessible clusters are added instead.
            CltKeyObj[] clusters = JobSearchItemTools.getClusters(userDatas);
            if (null == clusters) {
                clusters = rightsChecker.getAccessibleClusters();
            }
            // Example: the user data names clusters A and B, and only B passes mayAccessCluster;
            // one B item is added and the flag becomes true, so the fallback below is skipped.
            boolean clusterAdded = false;
            for (int i = 0; i < clusters.length; i++) {
                if (rightsChecker.mayAccessCluster(clusters[i])) {
                    list.add(JobSearchItemTools.createClusterItem(clusters[i]));
                    clusterAdded = true;
                }
            }
            if (!clusterAdded) {
                final CltKeyObj[] accessible = rightsChecker.getAccessibleClusters();
                for (int i = 0; i < accessible.length; i++) {
                    list.add(JobSearchItemTools.createClusterItem(accessible[i]));
                }
            }
        }

        // adding catalog access rights ----------------------------
        if (!rightsChecker.maySeeAllCatalogTypes() || null != userDatas
                && null != JobSearchItemTools.getCatalogType(userDatas)) {
            // Without a catalog type in the user data, every accessible type is added as an
            // AccessibleCatalogType item. A named type is added only if the user may access it,
            // otherwise the accessible types are added as well.
            if (null == JobSearchItemTools.getCatalogType(userDatas)
                    || !rightsChecker.mayAccessCatalogType(JobSearchItemTools.getCatalogType(userDatas))) {
                // The accessible types are added as AccessibleCatalogType items, not CatalogType
                // items, so they show up as a different field in the result.
                final KtyKeyObj[] ktys = rightsChecker.getAccessibleKtys();
                for (int i = 0; i < ktys.length; i++) {
                    list.add(JobSearchItemTools.createAccessibleCatalogTypeItem(ktys[i]));
                }
            } else {
                list.add(JobSearchItemTools.createCatalogTypeItem(JobSearchItemTools.getCatalogType(userDatas)));
            }
        }

        // adding project access rights ----------------------------
        if (!rightsChecker.mayAdministrateProjects()) {
            list.add(JobSearchItemTools.createCatalogStatusItem(KatspesEnum.CAT_LOCK_INWORK));
            list.add(JobSearchItemTools.createCatalogStatusItem(KatspesEnum.CAT_LOCK_CLOSED));
            list.add(JobSearchItemTools.createCatalogStatusItem(KatspesEnum.CAT_LOCK_ARCHIVED));
            list.add(JobSearchItemTools.createCatalogStatusItem(KatspesEnum.CAT_LOCK_DONE));
        }

        // Added only if no equal item is already present, for example one carried in from
        // userDatas. This check relies on how SearchItemData defines equality.
        final SearchItemData defItem = JobSearchItemTools.createJobTypeItem(JobTypeEnum.DEFAULT);
        if (!list.contains(defItem)) {
            list.add(defItem);
        }

        // The array keeps the list's insertion order: filter items, the done status, clusters,
        // catalog types, catalog states, then the job type.
        final SearchItemData[] datas = list.toArray(new SearchItemData[list.size()]);

        return datas;
    }

    /**
     * Purpose: Retrieve all workflow objects of the context objects.
     * If there are none, a dummy key "-1" is returned so that no jobs can be found.
     *
     * @throws ComoException
     */
    private WobKeyObj[] getWobKeys() throws ComoException {
        // Every context object is passed, whatever its type; the provider decides which of them
        // map to workflow objects.
        final List<TypedKey> contextObjects = dataProvider.getContextObjects();
        final List<WobKeyObj> worflowObjects = dataProvider.getWorkflowObjects(contextObjects);
        // no objects -> use fake wobkey -1
        if (worflowObjects.isEmpty()) { // add invalid wob key (so that no jobs can be found)
            final WobKeyObj dummy = new WobKeyObj();
            dummy.setWobkeyi(-1);
            // Appends to the list the provider returned, so that list must be modifiable.
            worflowObjects.add(dummy);
        }
        return worflowObjects.toArray(new WobKeyObj[worflowObjects.size()]);
    }

    /**
     * Note: Collects the jobs among the context objects
     * @return jobs keys of context
     */
    private AufKeyObj[] getJobsOfContext() {
        final List<TypedKey> contextObjects = dataProvider.getContextObjects();
        final List<AufKeyObj> temp = new ArrayList<AufKeyObj>();
        // Keeps only context objects of job type and casts their key objects to AufKeyObj, in
        // context order; other object types are skipped.
        for (final TypedKey typedKey : contextObjects) {
            if (typedKey.getType() == LagoDbObjType.DBOBJTYPE_AUF) {
                temp.add((AufKeyObj) typedKey.createKeyObj());
            }
        }
        return temp.toArray(new AufKeyObj[temp.size()]);
    }

    /**
     * Returns all wob keys of given job keys
     * @param jobKeys
     * @return
     * @throws ComoException
     */
    private List<WobKeyObj> getWobsOfJobs(AufKeyObj[] jobKeys) throws ComoException {
        AufData[] aufDatas = dataProvider.getJobs(jobKeys);
        List<WobKeyObj> retval = new ArrayList<>();
        for (AufData aufData : aufDatas) {
            // Jobs whose workflow key is 0 or below add nothing. Duplicates are not removed: two
            // jobs sharing workflow key 17 give two entries.
            if (aufData.getAufwobkeyi() > 0) {
                retval.add(new WobKeyObj(aufData.getAufwobkeyi()));
            }
        }
        return retval;
    }

    /**
     * Used to create the search items of a user defined filter
     *
     * @param catalogType
     * @param clusters
     * @param seasonKey
     * @param catalogs
     * @param catalogVariants
     * @param users
     * @param submittedUsers
     * @param workplan
     * @param statuses
     * @param wpFrom
     * @param wpTo
     * @param folioFrom
     * @param folioTo
     * @param jobDueValue
     * @param workflowObjTypeFilter
     * @return list of search data items
     */
    public static SearchItemData[] createUserCriteria(final KtyKeyObj catalogType, final CltKeyObj[] clusters, final SaiKeyObj seasonKey,
            final KatKeyObj[] catalogs, final KvtKeyObj[] catalogVariants, final BnuKeyObj[] users, final BnuKeyObj[] submittedUsers,
            final AbpKeyObj workplan, final StaKeyObj[] statuses, final Integer wpFrom, final Integer wpTo, final Integer folioFrom,
            final Integer folioTo, JobDueEnum jobDueValue, final List<WorkflowObjType> workflowObjTypeFilter) {

        ArrayList<SearchItemData> list = null;
        // One counter is reused by all the loops below; each loop resets it to 0.
        int i = 0;
        // Note: in case no criterion is available, return list with at least 2 elements
        // (status_new and status_inwork)
        list = new ArrayList<SearchItemData>();

        // A catalog type is used only with a positive key; a non-null key of 0 is ignored. The
        // season below needs only to be non-null.
        if (catalogType != null && catalogType.getKtykeyi() > 0) {
            SearchItemData sid = JobSearchItemTools.createCatalogTypeItem(catalogType);
            list.add(sid);
        }
        for (i = 0; clusters != null && i < clusters.length; i++) {
            SearchItemData sid = JobSearchItemTools.createClusterItem(clusters[i]);
            list.add(sid);
        }
        if (null != seasonKey) {
            SearchItemData sid = JobSearchItemTools.createSeasonItem(seasonKey);
            list.add(sid);
        }
        for (i = 0; catalogs != null && i < catalogs.length; i++) {
            SearchItemData sid = JobSearchItemTools.createCatalogItem(catalogs[i]);
            list.add(sid);
        }
        for (i = 0; catalogVariants != null && i < catalogVariants.length; i++) {
            SearchItemData sid = JobSearchItemTools.createCatalogVariantTypeItem(catalogVariants[i]);
            list.add(sid);
        }
        for (i = 0; users != null && i < users.length; i++) {
            // Recipients and submitters are matched by user name, not by key, just as create uses
            // getUserName.
            SearchItemData sid = JobSearchItemTools.createRecipientItem(users[i].getBnunamc());
            list.add(sid);
        }
        for (i = 0; submittedUsers != null && i < submittedUsers.length; i++) {
            SearchItemData sid = JobSearchItemTools.createSubmittedByItem(submittedUsers[i].getBnunamc());
            list.add(sid);
        }
        if (workplan != null && workplan.getAbpkeyi() > 0) {
            SearchItemData sid = JobSearchItemTools.createTemplateWorkingPlanItem(workplan);
            list.add(sid);
        }
        for (i = 0; statuses != null && i < statuses.length; i++) {
            SearchItemData sid = JobSearchItemTools.createObjectWorkingPlanStatusItem(statuses[i]);
            list.add(sid);
        }
        // Page bounds of 0 or below are treated as unset, as is null. Example: wpFrom 0 and wpTo
        // 12 add only a last-working-page item of 12.
        if (wpFrom != null && wpFrom.intValue() > 0) {
            SearchItemData sid = JobSearchItemTools.createFirstWorkingPageItem(wpFrom.intValue());
            list.add(sid);
        }
        if (wpTo != null && wpTo.intValue() > 0) {
            SearchItemData sid = JobSearchItemTools.createLastWorkingPageItem(wpTo.intValue());
            list.add(sid);
        }
        if (folioFrom != null && folioFrom.intValue() > 0) {
            SearchItemData sid = JobSearchItemTools.createFirstFolioPageItem(folioFrom.intValue());
            list.add(sid);
        }
        if (folioTo != null && folioTo.intValue() > 0) {
            SearchItemData sid = JobSearchItemTools.createLastFolioPageItem(folioTo.intValue());
            list.add(sid);
        }

        // jobDueValue must not be null, because a switch on a null enum throws
        // NullPointerException. FUTURE_JOBS adds only the object status item; any unlisted value
        // adds nothing.
        switch (jobDueValue) {
            case CURRENT_OPEN_JOBS:
                list.add(JobSearchItemTools.createObjectStatusHasReachedJobStatusItem(true));
                list.add(JobSearchItemTools.createObjectStatusStartDateHasReachedJobStartDateItem(true));
                break;
            case OVERDUE_JOBS:
                list.add(JobSearchItemTools.createDueDateItem(JobDueEnum.OVERDUE_JOBS));
                break;
            case JOBS_DUE_TODAY:
                list.add(JobSearchItemTools.createDueDateItem(JobDueEnum.JOBS_DUE_TODAY));
                break;
            case FUTURE_JOBS:
                list.add(JobSearchItemTools.createObjectStatusHasReachedJobStatusItem(true));
                break;
            default:
                break;
        }

        // Added after the due items, whatever the other arguments, so each result ends with these
        // two statuses, followed only by any workflow type items.
        list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateNew));
        list.add(JobSearchItemTools.createJobStatusItem(JobStatusEnum.CMJobStateInWork));

        // A null list and an empty list both add no workflow type items.
        if (null != workflowObjTypeFilter) {
            for (final WorkflowObjType type : workflowObjTypeFilter) {
                SearchItemData sid = JobSearchItemTools.createWobTypeFilterItem(type);
                list.add(sid);
            }
        }
        final SearchItemData[] data = list.toArray(new SearchItemData[list.size()]);
        return data;
    }
}
