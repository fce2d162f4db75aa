package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.advertisingcircle.DefaultAdvertisingCircleTextResolverDataProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.lfc.workflow2.schedule.JobSchedules;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.util.DescriptiveTextDataProvider;
import com.drasalor.lago.lfc.workflow2.util.IJobToolsDataProvider;
import com.drasalor.lago.lfc.workflow2.util.JobAttachment;
import com.drasalor.lago.lfc.workflow2.util.JobAttachmentLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataLoader;
import com.drasalor.lago.lfc.workflow2.util.JobToolsDataProvider;
import com.drasalor.lago.lfc.workflow2.util.Recipients;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.JobDueEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.lfc.job.JobsOfWobsTableDataLoader;
import com.drasalor.webservices.common.lfc.job.JobsTableDataLoader2;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.util.CollectionUtils;

/**
 * class offers tools to select and order a job list.
 */
public class JobFilter extends JobFilterSQL
{
   /**
    * primary cursor
    */
   private final SQLAccess acc;
   /**
    * secondary cursor
    */
   private SQLAccess acc2;
   /**
    * sort order: descending (false=ascending)
    */
   private boolean           descending = false;
   /**
    * locale for multilinguality
    */
   protected final Locale    locale;
   /** Limitation for Jobs in the result. */
   private static final int  MAXIMUM_JOB_COUNT = 1000;
   /** true for limitation. */
   protected boolean         isLimited         = true;
   /** the today date. */
   private Date              today;
   /** the former working day date. */
   private Date              formerWorkingDay;
   /** the next working day date. */
   private Date              nextWorkingDay;
   /** job schedules for calculating start/due date. */
   private JobSchedules      jobSchedules;
   /** provider for schedule/duedate/startdate loading helper. */
   private IJobToolsDataProvider jobScheduleDataProvider;
   /** helper for due date calculation caching. */
   private JobDataFilterWrapper  jobWrapper;
   /**
    * constructor.
    *
    * @param sqlAcc current SQLAccess implementation
    * @param locale the locale
    */
   public JobFilter(SQLAccess sqlAcc, final Locale locale)
   {
      // The Oracle flag and the database's upper function are passed on to the SQL generator.
      super (WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
      this.acc = sqlAcc;
      this.locale = locale;
   }
   /**
    * get array of filtered and sorted job primkeys.
    *
    * @param rightsChecker current user and its rights
    * @param searchConfig additional specified filter criteria
    * @param orderField order field
    * @return array of job primkeys
    * @throws ComoException on loading errors
    */
   public AufKeyObj[] getAufKeys(final RightsChecker rightsChecker, final SearchConfig searchConfig, final JobSortItemDataExt orderField) throws ComoException
   {
      // Uses the default 1000 job limit, no additional fields, no job templates and no catalog
      // type restriction. The keys keep the order of the loaded data.
      JobSearchfilterData[] tmp = getJobData(rightsChecker, (JobSortItemDataExt)null, searchConfig, orderField, false, null);
      AufKeyObj[] keys = new AufKeyObj[tmp.length];
      for (int i = 0; i < tmp.length; i++)
      {
         keys[i] = tmp[i].key;
      }
      return keys;
   }
   /**
    * get the current sort direction.
    * @return sort direction: true=descending, false=ascending
    */
   public boolean isDescending()
   {
      return descending;
   }
   /**
    * set sort direction.
    * @param descending true=descending, false=ascending
    */
   public void setDescending(final boolean descending)
   {
      this.descending = descending;
   }
   /**
    * get array of filtered and sorted json jobs.
    *
    * @param rightsChecker current user and its rights
    * @param searchConfig additional specified filter criteria
    * @param quickSearchLoaderColumn optional column used for the quick search
    * @param orderField order field
    * @param showJobTemplates whether job templates are included
    * @param catalogTypeKey optional catalog type restriction
    * @return array of structured job data
    * @throws ComoException on loading errors
    */
   public StructuredDataTO[] getJobStructuredDataTO(final RightsChecker rightsChecker, final SearchConfig searchConfig,
         final Optional<JobTableRowFieldsEnum> quickSearchLoaderColumn, final JobSortItemDataExt orderField, final boolean showJobTemplates,
         final KtyKeyObj catalogTypeKey) throws ComoException
   {
      // load the unlimited job list sorted by key
      isLimited = false;
      // With isLimited off, limitJobs keeps every row. The 1000 cap is applied below instead,
      // after the optional quick search filtering.
      JobSearchfilterData[] sortedJobs = getJobData(rightsChecker, JobSortItemDataExt.KEY, searchConfig, JobSortItemDataExt.KEY, showJobTemplates,
            catalogTypeKey);
      // Restored right after, so later getJobData calls on this instance are limited again.
      isLimited = true;
      AufKeyObj[] jobKeys = Arrays.stream(sortedJobs).map(data -> data.key).toArray(AufKeyObj[]::new);
      // get full Job information
      LfcSqlAccessFactory cursorFactory = new LfcSqlAccessFactory(acc);
      IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
            rightsChecker.getMasterDataAccessor(), cursorFactory , new Cache());
      JobsLoader jobsLoader = new JobsLoader("", placeholderDataProvider);
      Optional<JobTableRowFieldsEnum> jobTableRowField = Arrays
            .stream(JobsTableDataLoader2.getColumns(rightsChecker.getMasterDataAccessor().getGlobalCentralConfigAccessor()))
            .filter(data -> orderField != null && data.sortJobFieldId == orderField).findFirst();
      // Five fixed columns, plus the quick search column when one is given; columns[5] is set only
      // in that case.
      JobTableRowFieldsEnum[] columns = new JobTableRowFieldsEnum[quickSearchLoaderColumn.isPresent() ? 6 : 5];
      columns[0] = JobTableRowFieldsEnum.JobSortKey_Key;
      // The sort column is the configured table column whose sortJobFieldId equals orderField.
      // Without an orderField or a match, the title column is used.
      columns[1] = jobTableRowField.isPresent() ? jobTableRowField.get() : JobTableRowFieldsEnum.JobSortKey_Title; // the sort column, title by default
      columns[2] = JobTableRowFieldsEnum.JobSortKey_ObjName; // for filter option via quickSearchLoaderColumn
      columns[3] = JobTableRowFieldsEnum.JobSortKey_ObjCatalog; // for filter option via quickSearchLoaderColumn
      columns[4] = JobTableRowFieldsEnum.JobSortKey_Attachments; // for filter option via quickSearchLoaderColumn
      // needed to be able to find by search text
      if (quickSearchLoaderColumn.isPresent())
      {
         columns[5] = quickSearchLoaderColumn.get(); // add the values for search filter
      }
      // without quick search text limit before loading, otherwise limit after filtering
      String searchText = searchConfig.quickSearchText;
      // Without search text the keys are cut to the first 1000 before loading, so at most 1000
      // jobs are fetched. With search text all keys are loaded and the first 1000 matches are
      // kept. For example, 5000 keys with 1200 matches give 1000 rows.
      if (searchText.isEmpty() && MAXIMUM_JOB_COUNT < jobKeys.length)
      {
         jobKeys = Stream.of(jobKeys).limit(MAXIMUM_JOB_COUNT).toArray(AufKeyObj[]::new);
      }
      JobTO[] jobTOArr = jobsLoader.getJobs(jobKeys, columns);
      if (!searchText.isEmpty())
      {
         jobTOArr = Stream.of(jobTOArr).filter(to -> to.contains(quickSearchLoaderColumn, searchText)).limit(MAXIMUM_JOB_COUNT)
               .toArray(JobTO[]::new);
      }
      StructuredDataInfo structuredDataInfo = JobsTableDataLoader2.getStructuredDataInfo(locale, rightsChecker.getMasterDataAccessor(),
            catalogTypeKey);
      return convertToStructuredDataTo(locale, structuredDataInfo, jobTOArr).toArray(new StructuredDataTO[0]);
   }

   /**
    * get array of filtered and sorted job data.
    *
    * @param rightsChecker current user and its rights
    * @param additionalFields information about the needed fields
    * @param searchConfig additional specified filter criteria
    * @param orderField order field
    * @return array of job data
    * @throws ComoException on loading errors
    */
   public JobSearchfilterData[] getJobData(final RightsChecker rightsChecker, final JobSortItemDataExt additionalFields, final SearchConfig searchConfig,
      final JobSortItemDataExt orderField, final boolean showJobTemplates, final KtyKeyObj catalogTypeKey)
      throws ComoException
   {
      return getJobData(rightsChecker, additionalFields, null, searchConfig, orderField, showJobTemplates, catalogTypeKey);
   }

   /**
    * get array of filtered and sorted job data.
    *
    * @param rightsChecker current user and its rights
    * @param additionalFields information about the needed fields
    * @param typedkeys using for quickSearch
    * @param searchConfig additional specified filter criteria
    * @param orderField order field
    * @return array of job data
    * @throws ComoException on loading errors
    */
   public JobSearchfilterData[] getJobData(final RightsChecker rightsChecker, final JobSortItemDataExt additionalFields, TypedKey[] typedkeys,
         final SearchConfig searchConfig, final JobSortItemDataExt orderField, final boolean showJobTemplates, final KtyKeyObj catalogTypeKey)
         throws ComoException
   {
      // An empty catalog type array means none is accessible, and null clusters mean no cluster
      // restriction. Both go into the generated SQL.
      KtyKeyObj[] ktykeys = getKtyKeysForJobs(rightsChecker, catalogTypeKey);
      CltKeyObj[] clukeys = getCltsForJobs(rightsChecker, catalogTypeKey);
      // Changes searchConfig.criterias in place, so the caller's config keeps the added or
      // rewritten recipient criterion.
      patchSearchCriteriaForJobs(rightsChecker, searchConfig);

      // build and execute query
      String cmd = getSQLString(typedkeys, searchConfig, ktykeys, clukeys, additionalFields, orderField, showJobTemplates,
            descending);

      // fetch data via SQLAccess
      Set<AufKeyObj> fetchedJobKeys = new HashSet<>();
      List<JobSearchfilterData> sortedJobs = new ArrayList<>();
      try
      {
         JobSearchfilterDataCreator fetcher = new JobSearchfilterDataCreator();
         JobDueEnum dueMode = JobWhereClauseGenerator.getfilterCriteriaDueDate(searchConfig);
         Boolean startDateFilter = JobWhereClauseGenerator.getfilterCriteriaObjectStatusStartDateHasReachedJobStartDate(searchConfig);
         // A new wrapper per call, so job infos from a previous call are not filtered again.
         jobWrapper = new JobDataFilterWrapper();
         // The secondary cursor and job schedules are set up before the main query runs. Start and
         // due date columns are computed inside the fetch loop and during filtering through acc2,
         // while acc still holds the open result set. filterJobInfos also calls
         // jobSchedules.initLoading, which needs this.
         initJobScheduleDataProviderHelper();
         acc.compile(cmd);
         acc.execute();
         while (acc.fetch())
         {
            JobSearchfilterData jobInfo = fetcher.create(locale, acc);
            if (!fetchedJobKeys.contains(jobInfo.key))
            {
               // The job is registered together with placeholders for its end status and wob key.
               // This wrapper is later handed to jobSchedules.initLoading in filterJobInfos.
               jobWrapper.addJobInfo(jobInfo.key, jobInfo);
               jobWrapper.addStaData(new StaKeyObj(jobInfo.aufendstas), null);
               jobWrapper.addAufDate(new WobKeyObj(jobInfo.aufwobkeyi), null);
            }
         }
         acc.endSelect();
         // filter the job infos
         filterJobInfos(dueMode, rightsChecker, startDateFilter, sortedJobs);
         // sort the job infos
         if (orderField != null)
         {
            sortJobs(rightsChecker, orderField, sortedJobs);
         }
         // Limit the Jobs in the Result. If you have in an Account or Personkey too much jobs.
         limitJobs(sortedJobs);
         return sortedJobs.toArray(new JobSearchfilterData[sortedJobs.size()]);
      }
      finally
      {
         // close secondary cursor, if open
         if (acc2 != null)
         {
            acc2.close();
            acc2 = null;
         }
      }
   }
   /**
    * patches filter criteria with current user, if person does not have all rights
    * returns.
    *
    * @param rightsChecker the rightschecker
    * @param searchConfig the search config
    */
   private void patchSearchCriteriaForJobs(final RightsChecker rightsChecker, final SearchConfig searchConfig)
   {
      // For users without the right to see all jobs, every recipient criterion is set to their own
      // user name, compared ignoring case. If no such criterion exists, an equal criterion for
      // that name is appended.
      if (!rightsChecker.maySeeAllJobs())
      {
         // we assure that for each criterias UserName == rightsChecker.getUserName();
         boolean injectUserFilter = true;
         for (SearchCriteria criteria : searchConfig.criterias)
         {
            if (EnumFields.AUF_RECIPIENT.equals(criteria.field))
            {
               if (!criteria.stringValue().equalsIgnoreCase(rightsChecker.getUserName()))
               {
                  criteria.setValue(rightsChecker.getUserName());
               }
               injectUserFilter = false;
            }
         }
         // inject the criteria for the current user
         if (injectUserFilter)
         {
            SearchCriteria criteria = new SearchCriteria(EnumFields.AUF_RECIPIENT);
            criteria.setValue(rightsChecker.getUserName());
            criteria.operator = SearchItemOperator.equal;
            searchConfig.criterias.add(criteria);
         }
      }
   }
   /**
    * depending on the user rights, the accessible catalog types are restricited for job search.
    *
    * @param rightsChecker the rights
    * @return accessible catalog types for the job search; empty if no catalog type is accessible
    */
   private KtyKeyObj[] getKtyKeysForJobs(final RightsChecker rightsChecker, final KtyKeyObj catalogTypeKey)
   {
      // The accessible list is used only when no catalog type is requested and all clusters are
      // visible but not all catalog types. Otherwise the requested type, possibly null, is
      // returned only if mayAccessCatalogType accepts it.
      if (catalogTypeKey == null && rightsChecker.maySeeAllClusters() && !rightsChecker.maySeeAllCatalogTypes())
      {
         return rightsChecker.getAccessibleKtys();
      }
      if (rightsChecker.mayAccessCatalogType(catalogTypeKey))
      {
         return new KtyKeyObj[] {catalogTypeKey};
      }
      return new KtyKeyObj[] {}; // no catalog type is accessible
   }
   /**
    * depending on the user rights, the accessible clusters are restricited for job search
    * the method returns null if the user may see all clusters.
    *
    * @param rightsChecker the rights
    * @return accessible clusters for the user; null if no restriction is necesseary
    */
   private CltKeyObj[] getCltsForJobs(final RightsChecker rightsChecker, final KtyKeyObj catalogTypeKey)
   {
      CltKeyObj[] cltKeys = null;
      // Clusters restrict the search only when no catalog type is requested.
      if (catalogTypeKey == null && !rightsChecker.maySeeAllClusters())
      {
         cltKeys = rightsChecker.getAccessibleClusters();
      }
      return cltKeys;
   }
   /**
    * Limit the Jobs in the Result. If you have in an Account or Personkey too much jobs.
    *
    * @param jobs all jobs
    */
   protected void limitJobs(final List<JobSearchfilterData> jobs)
   {
      // Truncates the list in place, so the first 1000 entries remain. The log shows the count
      // before truncation, for example 1500 logged and 1000 kept.
      if (isLimited && MAXIMUM_JOB_COUNT < jobs.size())
      {
         Logger.APPLICATION
               .log("Finished loading jobs and their details, " + jobs.size() + " jobs in result.");
         jobs.subList(MAXIMUM_JOB_COUNT, jobs.size()).clear();
      }
   }
   /**
    * Sort the List of JobSearchfilterData.
    *
    * @param rightsChecker current user and its rights
    * @param orderField the field to sort by
    * @param sortedJobs the jobs, sorted in place
    * @throws ComoException on loading errors
    */
   private void sortJobs(final RightsChecker rightsChecker, final JobSortItemDataExt orderField,
         final List<JobSearchfilterData> sortedJobs) throws ComoException
   {
      switch (orderField)
      {
         case DATE_TO:
            {
               DueDateComparator comparator = new DueDateComparator(descending);
               Collections.sort(sortedJobs, comparator);
               break;
            }
         case DATE_START:
            {
               StartDateComparator comparator = new StartDateComparator(descending);
               Collections.sort(sortedJobs, comparator);
               break;
            }
         case DATE_CREATED:
            Collections.sort(sortedJobs, new Comparator<JobSearchfilterData>()
            {
               @Override
               public int compare(JobSearchfilterData o1, JobSearchfilterData o2)
               {
                  // Ties on the creation date are broken by job key. The negation for descending
                  // covers both, so equal dates then come in descending key order.
                  int cmp = o1.getAufaufd().compareTo(o2.getAufaufd());
                  if (cmp == 0)
                  {
                     cmp = o1.key.getAufkeyi() - o2.key.getAufkeyi();
                  }
                  return descending ? -cmp : cmp;
               }
            });
            break;
         // This case does not reorder the list. It writes the recipients text into
         // additionalValues[0], so each job must already carry at least one additional value. Jobs
         // without recipients keep their value, and a text failure is logged without stopping the
         // loop.
         case RECEIVERS:
            {
               JobLoader loader = new JobLoader(acc);
               List<AufKeyObj> jobKeys = sortedJobs.stream().map(j -> j.key).collect(Collectors.toList());
               ListMap<AufKeyObj, AfnData> recipientsMap = loader.getRecipients(jobKeys);
               DescriptiveTextDataProvider descriptiveTextDataProvider = new DescriptiveTextDataProvider(acc, locale);
               sortedJobs.forEach(data ->
               {
                  List<AfnData> afnsList = recipientsMap.get(data.key);
                  if (!CollectionUtils.isEmpty(afnsList))
                  {
                     try
                     {
                        data.additionalValues[0] = Recipients.getDescriptiveText(descriptiveTextDataProvider,
                              afnsList.toArray(new AfnData[0]));
                     }
                     catch (ComoException e)
                     {
                        Logger.APPLICATION.error("Sorting problem.", e);
                     }
                  }
               });
               break;
            }
         case OBJ_TYPE:
            {
               // Only jobs without a workflow object (wob key 0) are looked up. The first
               // attachment decides the type text, and other attachment types leave index 0
               // unchanged.
               AufKeyObj[] jobWithoutWobKeys = sortedJobs.stream().filter(data -> data.aufwobkeyi == 0).map(data -> data.key)
                  .toArray(AufKeyObj[]::new);
               JobAttachmentLoader loader = new JobAttachmentLoader(acc, locale);
               Map<AufKeyObj, JobAttachment> attachments = loader.getAttachments(jobWithoutWobKeys);
               sortedJobs.forEach(data ->
               {
                  JobAttachment jobAttachment = attachments.get(data.key);
                  if (jobAttachment != null && !jobAttachment.getAttachments().isEmpty())
                  {
                     AatData aatData = jobAttachment.getAttachments().get(0);
                     JobAttachmentEnum jobAttachmentEnum = JobAttachmentEnum.getEnum(aatData.getAattyps());
                     switch (jobAttachmentEnum)
                     {
                        case Document:
                           data.additionalValues[0] = getTypeStr(locale, WorkflowObjType.DBOBJTYPE_DOK);
                           break;
                        case Element:
                           data.additionalValues[0] = getTypeStr(locale, WorkflowObjType.DBOBJTYPE_PRO);
                           break;
                        case Image:
                           data.additionalValues[0] = getTypeStr(locale, WorkflowObjType.DBOBJTYPE_BLD);
                           break;
                        default:
                     }
                  }
               });
               break;
            }
         case ATTACHMENTS:
            {
               AufKeyObj[] jobkeys = sortedJobs.stream().map(data -> data.key).toArray(AufKeyObj[]::new);
               JobAttachmentLoader loader = new JobAttachmentLoader(acc, locale);
               Map<AufKeyObj, JobAttachment> attachments = loader.getAttachments(jobkeys);
               sortedJobs.forEach(data ->
               {
                  JobAttachment jobAttachment = attachments.get(data.key);
                  if (jobAttachment != null && !jobAttachment.getAttachments().isEmpty())
                  {
                     // Replaces the whole additional value array with the attachment text alone.
                     data.additionalValues = new String[]{jobAttachment.getText()};
                  }
               });
               break;
            }
         case VARIANT_GROUP_INFO:
            {
               AdvertisingCircleTextResolver resolver = new AdvertisingCircleTextResolver(
                     new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(acc), rightsChecker.getDataProvider().
                           getMasterDataAccessor().getGlobalCentralConfigAccessor()),
                     rightsChecker.getDataProvider().getMasterDataAccessor().getAdvertisingCircleMatcher(), ResourceMgr.getInstance(locale));
               // Returns one entry per job in list order; null entries are skipped below.
               WobData[] wobDatas = loadWobData(sortedJobs);
               // retrieve an array of the document and element keys of the found wob data
               IntArray documentKeys = new IntArray();
               IntArray elementKeys = new IntArray();
               for (WobData wobData : wobDatas)
               {
                  if (wobData != null)
                  {
                     LagoDbObjType type = LagoDbObjType.getEnum(wobData.getWobtyps());
                     switch (type)
                     {
                        case DBOBJTYPE_DOK:
                           documentKeys.add(wobData.getWobobjkeyi());
                           break;
                        case DBOBJTYPE_PRO:
                           elementKeys.add(wobData.getWobobjkeyi());
                           break;
                        default:
                           // ignore
                           break;
                     }
                  }
               }
               // preload the dve data for the given document keys
               String[] dokInClauses = SqlTools.getInClauses(documentKeys);
               ListMap<DokKeyObj, KavKeyObj> dokEqList = new ListMap<>();
               Set<Integer> compressedDocs = new HashSet<>();
               for (String inClause : dokInClauses)
               {
                  // Only dve rows with dvelvls 0 are read. A document with at least one such row
                  // is recorded in compressedDocs, and its kav keys are grouped by document key
                  // and variant.
                  Query<DveData> query = new Query<>("SELECT %A FROM dve WHERE dvelvls = 0 " + "AND dvedokkeyi IN " + inClause, DveData.class, acc);

                  for (DveData dveData : query.list())
                  {
                     DokKeyObj key = new DokKeyObj(dveData.getDvedokkeyi(), dveData.getDvekavkeyi());
                     dokEqList.add(key, new KavKeyObj(dveData.getDvekvekeyi()));
                     compressedDocs.add(key.getDokkeyi());
                  }
               }

               // preload the dok data for the given document keys
               ListMap<Integer, KavKeyObj> dokVarList = new ListMap<>();
               for (String inClause : dokInClauses)
               {
                  // The primary cursor is reused here because its job query was ended before
                  // sorting. These dok variants serve documents without dve rows.
                  acc.compile("SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkeyi IN " + inClause);
                  acc.execute();
                  while (acc.fetch())
                  {
                     dokVarList.add(acc.getLongValue(0), new KavKeyObj(acc.getLongValue(1)));
                  }
               }
               // preload pro data for the given element keys
               ListMap<Integer, KavKeyObj> proVarList = new ListMap<>();
               for (String inClause : SqlTools.getInClauses(elementKeys))
               {
                  acc.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE prokeyi IN " + inClause);
                  acc.execute();
                  while (acc.fetch())
                  {
                     proVarList.add(acc.getLongValue(0), new KavKeyObj(acc.getLongValue(1)));
                  }
               }
               // Several jobs may share one wob, and the merge keeps the first entry for a
               // duplicate wob key.
               Map<Integer, WobData> wobMap = Arrays.stream(wobDatas).filter(Objects::nonNull)
                     .collect(Collectors.toMap(WobData::getWobkeyi, Function.identity(), (first, second) -> first));
               sortedJobs.forEach(data ->
               {
                  WobData wobData = wobMap.get(data.aufwobkeyi);
                  if (wobData != null)
                  {
                     // A set, so a kav key listed more than once is passed to the resolver once.
                     Set<KavKeyObj> kavList = new HashSet<>();
                     LagoDbObjType type = LagoDbObjType.getEnum(wobData.getWobtyps());
                     switch (type)
                     {
                        case DBOBJTYPE_DOK:
                           {
                              // Documents in compressedDocs use the dve kav keys of the wob's own
                              // variant plus that variant. Other documents use every dok variant
                              // of the document.
                              if (compressedDocs.contains(wobData.getWobobjkeyi()))
                              {
                                 DokKeyObj key = new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
                                 kavList.addAll(dokEqList.get(key));
                                 kavList.add(new KavKeyObj(key.getDokkavkeyi()));
                              }
                              else
                              {
                                 kavList.addAll(dokVarList.get(wobData.getWobobjkeyi()));
                              }
                              break;
                           }
                        case DBOBJTYPE_PRO:
                           {
                              kavList.addAll(proVarList.get(wobData.getWobobjkeyi()));
                              break;
                           }
                        default:
                           break;
                     }
                     // Jobs without kav keys, or whose text resolution fails, are left unchanged.
                     if (!kavList.isEmpty())
                     {
                        try
                        {
                           String adcInfo = resolver.getText(kavList.toArray(new KavKeyObj[kavList.size()]));
                           data.setVariantGroupInfo(adcInfo);
                           // Both the variant group info and the single additional value receive
                           // the resolved text.
                           data.additionalValues = new String[]{adcInfo};
                        }
                        catch (ComoException e)
                        {
                           Logger.APPLICATION.error(e);
                        }
                     }
                  }
               });
               break;
            }
         default:
            break;
      }
   }
   /**
    * Load all WobData entries to the given JobSearchfilterData List.
    *
    * @param jobs
    *           the jobs with wob keys
    * @return all Loaded WobData
    * @throws ComoException on loading errors
    */
   private WobData[] loadWobData(final List<JobSearchfilterData> jobs) throws ComoException
   {
      List<WobKeyObj> keys = new ArrayList<>();
      for (JobSearchfilterData job : jobs)
      {
         keys.add(new WobKeyObj(job.aufwobkeyi));
      }
      DataSetLoader loader = new DataSetLoader(acc);
      return loader.loadSorted(keys.toArray(new WobKeyObj[keys.size()]), WobData.class);
   }
    /**
    * Get the currently used string for wobtype.
    * @param locale the locale of the text
    * @param wobType WorkflowObjType
    * @return string of the ObjectType
    */
   public static String getTypeStr(Locale locale, WorkflowObjType wobType)
   {
      // Types other than image, document, element and general give an empty string.
      String result = "";
      if (wobType.equals(WorkflowObjType.DBOBJTYPE_BLD))
      {
         result = ResourceMgr.getInstance(locale).getText(JobsListResId.ContentObjectTypeImage);
      }
      else if (wobType.equals(WorkflowObjType.DBOBJTYPE_DOK))
      {
         result = ResourceMgr.getInstance(locale).getText(JobsListResId.ContentObjectTypeDocument);
      }
      else if (wobType.equals(WorkflowObjType.DBOBJTYPE_PRO))
      {
         result = ResourceMgr.getInstance(locale).getText(JobsListResId.ContentObjectTypeElement);
      }
      else if (wobType.equals(WorkflowObjType.DBOBJTYPE_GENERAL))
      {
         result = ResourceMgr.getInstance(locale).getText(CommonResourcesResId.General);
      }
      return result;
   }

   /**
    * Filters the loaded job infos and adds the matching ones to the given List.
    *
    * @param dueMode
    *           whether filtering due date in addition
    * @param rightsChecker
    *           user context
    * @param startDateFilter
    *           whether filtering by the start offset before the due date in addition
    * @param sortedJobs
    *           receives the matching jobs
    */
   private void filterJobInfos(final JobDueEnum dueMode, final RightsChecker rightsChecker, final Object startDateFilter,
         final List<JobSearchfilterData> sortedJobs)
   {
      // jobSchedules must already exist; getJobData sets it up before calling this.
      jobSchedules.initLoading(jobWrapper);
      for (Object jobInfo : jobWrapper.getAllJobData())
      {
         try
         {
            // A null mode or CURRENT_OPEN_JOBS skips the due date test, and a null startDateFilter
            // skips the start date test.
            if ((dueMode == null || dueMode == JobDueEnum.CURRENT_OPEN_JOBS)
                  || matchesDueFilter(rightsChecker.getUserName(), dueMode, (JobSearchfilterData)jobInfo))
            {
               if (startDateFilter == null || matchesStartDateOffsetFilter(rightsChecker.getUserName(), (JobSearchfilterData)jobInfo))
               {
                  sortedJobs.add((JobSearchfilterData)jobInfo);
               }
            }
         }
         catch (ComoException e)
         {
            // A schedule loading failure aborts the whole filter as an unchecked exception.
            throw new ComoRuntimeException(e);
         }
      }
   }

   /**
    * Inner class for reading the resultset and creating concrete JobSearchfilterData.
    */
   private final class JobSearchfilterDataCreator
   {
      /** field name. */
      static final String START_DATED = "startdated";
      /** field name. */
      static final String DUE_DATED = "duedated";
      /** field name. */
      static final String WOB_TYPS = "wobtyps";
      /** database types. */
      private int[] dbTypes = null;
      /** database names. */
      private String[] dbNames = null;
      /** specific index. */
      private int indexStartDated = -1;
      /** specific index. */
      private int indexDueDated = -1;

      /** constructor. */
      JobSearchfilterDataCreator()
      {
         // nothing to do
      }

      /**
       * create instance of JobSearchfilterData from current cursor row.
       *
       * @param locale
       *           used locale
       * @param acc
       *           the current cursor
       * @return a new instance
       * @throws ComoException on reading errors
       */
      JobSearchfilterData create(final Locale locale, final SQLAccess acc) throws ComoException
      {
         // Column metadata is read once, from the first row, and reused for every later row. A
         // creator instance therefore belongs to one query and its column list.
         if (null == dbTypes)
         {
            int fieldCount = acc.getColumnCount();
            dbTypes = new int[fieldCount];
            dbNames = new String[fieldCount];
            for (int col = 0; col < fieldCount; col++)
            {
               dbTypes[col] = acc.getColumnType(col);
               dbNames[col] = acc.getColumnName(col).toLowerCase();
               // Names are lower-cased above, so these matches ignore case. Such columns are never
               // read from the cursor. Type 0 marks them, and their value is computed from the job
               // schedules instead.
               if (-1 < dbNames[col].indexOf(START_DATED))
               {
                  indexStartDated = col;
                  dbTypes[col] = 0;
               }
               else if (-1 < dbNames[col].indexOf(DUE_DATED))
               {
                  indexDueDated = col;
                  dbTypes[col] = 0;
               }
               else if (0 == dbTypes[col])
               {
                  // unknown type: guess it from the last character of the column name
                  final char lastChar = dbNames[col].charAt(dbNames[col].length() - 1);
                  // The codes set here must match the cases of the reading switch below. A name
                  // ending in any other letter keeps type 0 and reaches SafeGuard.fail there. A
                  // name ending in 'f' gets code 4 and is read as a double.
                  switch (lastChar)
                  {
                  // short
                  case 's':
                     dbTypes[col] = 1;
                     break;
                  // int
                  case 'i':
                     dbTypes[col] = 2;
                     break;
                  // long
                  case 'l':
                     dbTypes[col] = 16;
                     break;
                  // floating point
                  case 'f':
                     dbTypes[col] = 4;
                     break;
                  // date
                  case 'd':
                     dbTypes[col] = 8;
                     break;
                  // char
                  case 'm':
                  case 'c':
                     dbTypes[col] = 14;
                     break;
                  default:
                     break;
                  }
               }
            }
         }

         // The query must select key, wob key, end status, aufbisd, aufvivi, status key and
         // aufaufd in exactly this order, because they are read by position.
         int aufkeyi = acc.getLongValue(0);
         int aufwobkeyi = acc.getLongValue(1);
         short aufendstas = acc.getShortValue(2);
         Date aufbisd = acc.getDateValue(3);
         int aufvivi = acc.getLongValue(4);
         short aufstakeys = acc.getShortValue(5);
         Date aufaufd = acc.getDateValue(6);
         // the first seven columns are the fixed job fields
         final int offset = 7;
         // The query's first seven columns are fixed job fields, and every further column becomes
         // one additional value. With 10 selected columns, 3 additional values are read per row.
         Object[] additionalValues = new Object[(null == dbTypes ? 0 : dbTypes.length) - offset];
         JobSearchfilterData data = new JobSearchfilterData(aufkeyi, aufwobkeyi, aufendstas, aufbisd, aufvivi, aufstakeys, aufaufd, additionalValues);
         for (int i = 0; i < additionalValues.length; i++)
         {
            final int accessIndex = offset + i;
            // Computing the start date also computes and caches the due date, so a duedated column
            // in the same row reuses it.
            if (accessIndex == indexStartDated)
            {
               setStartDate(data);
               additionalValues[i] = data.getStartDate();
            }
            else if (accessIndex == indexDueDated)
            {
               setDueDate(data);
               additionalValues[i] = data.getDueDate();
            }
            else
            {
               switch (dbTypes[accessIndex])
               {
               // long
               case 16:
                  additionalValues[i] = acc.getLongLongValue(accessIndex);
                  break;
               // int
               case 2:
                  additionalValues[i] = acc.getLongValue(accessIndex);
                  break;
               // short
               case 1:
                  // map wobtyps to the object type text
                  if (dbNames[accessIndex].indexOf(WOB_TYPS) != -1)
                  {
                     // A short column whose name contains wobtyps is returned as the localized
                     // object type text instead of the number.
                     WorkflowObjType workflowObjType = WorkflowObjType.getEnum(acc.getShortValue(accessIndex));
                     additionalValues[i] = getTypeStr(locale, workflowObjType);
                  }
                  else
                  {
                     additionalValues[i] = acc.getShortValue(accessIndex);
                  }
                  break;
               // float
               case 3:
                  additionalValues[i] = acc.getFloatValue(accessIndex);
                  break;
               // double
               case 4:
                  additionalValues[i] = acc.getDoubleValue(accessIndex);
                  break;
               // string
               case 14:
               case 5:
                  additionalValues[i] = acc.getStringValue(accessIndex);
                  break;
               // date
               case 6:
                  additionalValues[i] = acc.getDateValue(accessIndex);
                  break;
               // date and time
               case 8:
                  additionalValues[i] = acc.getDateValue(accessIndex);
                  break;
               // number
               case 12:
                  additionalValues[i] = acc.getNumberValue(accessIndex);
                  break;
               default:
                  SafeGuard.fail("unknown data type");
                  break;
               }
            }
         }
         return data;
      }
   }
   /**
    * tests the start date offset filter: the due date moved back by the job's
    * working day offset must not be after today.
    *
    * @param username
    *           the current user name
    * @param jobInfo
    *           a job info
    * @return true for passed job
    * @throws ComoException on loading errors
    */
   private boolean matchesStartDateOffsetFilter(final String username, final JobSearchfilterData jobInfo) throws ComoException
   {
      // aufvivi 0 passes unconditionally, while a job whose due date is the default date fails.
      if (jobInfo.aufvivi == 0)
      {
         return true;
      }
      setDueDate(jobInfo);
      Date date = jobInfo.getDueDate();
      if (CMDate.isDefaultDate(date))
      {
         return false;
      }
      date = new Date(date.getTime());
      initJobScheduleDataProviderHelper();
      // Moves the due date back aufvivi - 1 working days, and each step skips non-working days.
      // Example with Saturday and Sunday off: aufvivi 3 and due Monday give Friday, then Thursday,
      // so the job passes from Thursday on. With aufvivi 1 the due date itself is compared.
      for (int i = 1; i < jobInfo.aufvivi; i++)
      {
         do
         {
            date.setTime(date.getTime() - 86400000L);
         }
         while (!jobScheduleDataProvider.isWorkingDay(date, username));
      }
      if (null == today)
      {
         initToday();
      }
      // today and the due dates carry no time part, so this compares whole days.
      if (date.getTime() <= today.getTime())
      {
         return true;
      }
      return false;
   }
   /**
    * tests due date filter.
    *
    * @param username
    *           the current user name
    * @param dueMode
    *           the JobDueEnum mode
    * @param jobInfo
    *           a job info
    * @return true for passed job
    * @throws ComoException on loading errors
    */
   private boolean matchesDueFilter(final String username, final JobDueEnum dueMode, final JobSearchfilterData jobInfo) throws ComoException
   {
      if (dueMode == null)
      {
         return true;
      }
      setDueDate(jobInfo);
      Date dueDate = jobInfo.getDueDate();
      if (CMDate.isDefaultDate(dueDate))
      {
         return false;
      }
      if (null == formerWorkingDay || null == nextWorkingDay)
      {
         initFormerAndNextWorkday(username);
      }
      boolean matches = false;
      // Example: today is Wednesday, and Tuesday and Thursday are working days. Overdue means due
      // before Wednesday, and due today adds Wednesday itself. After a weekend (today Monday,
      // former Friday, next Tuesday), due today covers Saturday to Monday. JOBS_DUE_TODAY
      // therefore also matches overdue jobs, and other modes never match here.
      if ((dueMode == JobDueEnum.JOBS_DUE_TODAY || dueMode == JobDueEnum.OVERDUE_JOBS)
            && dueDate.getTime() < nextWorkingDay.getTime() - 86400000L)
      {
         // jobs due before the day preceding the next working day
         matches = true;
      }
      if (!matches
            && dueMode == JobDueEnum.JOBS_DUE_TODAY
            && dueDate.getTime() >= formerWorkingDay.getTime() + 86400000L
            && dueDate.getTime() <= nextWorkingDay.getTime() - 86400000L)
      {
         // jobs due today between the former and next working day
         matches = true;
      }
      return matches;
   }
   /** initializes the secondary cursor and the job schedules helper, if not yet done. */
   private void initJobScheduleDataProviderHelper()
   {
      // Runs only while no secondary cursor is open. Failures are logged, not thrown.
      if (null == acc2)
      {
         try
         {
            acc2 = acc.getDb().getCursor();
            jobScheduleDataProvider = new JobToolsDataProvider(new JobToolsDataLoader(acc2));
            jobSchedules = new JobSchedules(jobScheduleDataProvider);
         }
         catch (Exception ex)
         {
            Logger.APPLICATION.error(ex);
         }
      }
   }
   /** initialize today date. the time part is removed. */
   private void initToday() throws ComoException
   {
      initJobScheduleDataProviderHelper();
      // Today is taken from the database's current date through the secondary cursor, with the
      // time removed.
      today = CMDate.removeTime(acc2.getCurrentDate());
   }
   /**
    * initialize former and next working days.
    *
    * @param username
    *           current user
    * @throws ComoException on loading errors
    */
   private void initFormerAndNextWorkday(final String username) throws ComoException
   {
      initJobScheduleDataProviderHelper();
      if (null == today)
      {
         initToday();
      }
      // Copies, so stepping does not move today. Each search starts one day away, so today itself
      // never counts as the former or next working day.
      formerWorkingDay = new Date(today.getTime());
      nextWorkingDay = new Date(today.getTime());
      do
      {
         nextWorkingDay.setTime(nextWorkingDay.getTime() + 86400000L);
      }
      while (!jobScheduleDataProvider.isWorkingDay(nextWorkingDay, username));
      do
      {
         formerWorkingDay.setTime(formerWorkingDay.getTime() - 86400000L);
      }
      while (!jobScheduleDataProvider.isWorkingDay(formerWorkingDay, username));
   }
   /**
    * comparator for due dates.
    */
   private class DueDateComparator implements Comparator<JobSearchfilterData>
   {
      private boolean descending;

      DueDateComparator(final boolean descending)
      {
         this.descending = descending;
      }

      @Override
      public int compare(JobSearchfilterData info1, JobSearchfilterData info2)
      {
         setDueDate(info1);
         setDueDate(info2);
         int tmp = info1.getDueDate().compareTo(info2.getDueDate());
         // Equal due dates are ordered by ascending job key even when descending is set.
         if (0 == tmp)
         {
            int key1 = info1.key.getAufkeyi();
            int key2 = info2.key.getAufkeyi();
            return key1 - key2;
         }

         if (descending)
         {
            return -tmp;
         }
         return tmp;
      }
   }
   /**
    * comparator for start dates.
    */
   private class StartDateComparator implements Comparator<JobSearchfilterData>
   {
      private boolean descending;

      public StartDateComparator(final boolean descending)
      {
         this.descending = descending;
      }

      @Override
      public int compare(JobSearchfilterData info1, JobSearchfilterData info2)
      {
         setStartDate(info1);
         setStartDate(info2);
         int tmp = info1.getStartDate().compareTo(info2.getStartDate());
         // Equal start dates are ordered by ascending job key even when descending is set.
         if (0 == tmp)
         {
            int key1 = info1.key.getAufkeyi();
            int key2 = info2.key.getAufkeyi();
            return key1 - key2;
         }
         if (descending)
         {
            return -tmp;
         }
         return tmp;
      }
   }
   /**
    * set duedate to data
    *
    * @param jobInfo the job info
    */
   void setDueDate(JobSearchfilterData jobInfo)
   {
      // Outside getJobData the wrapper is created lazily, with only this job's status and wob
      // registered. jobSchedules must already be set.
      if (jobWrapper == null)
      {
         jobWrapper = new JobDataFilterWrapper();
         jobWrapper.addStaData(new StaKeyObj(jobInfo.getAufendstas()), null);
         jobWrapper.addAufDate(new WobKeyObj(jobInfo.aufwobkeyi), null);
         jobSchedules.initLoading(jobWrapper);
      }
      if (!jobInfo.isDueDate())
      {
         initJobScheduleDataProviderHelper();
         Date dueDate = jobSchedules.calculateDueDate(jobWrapper, jobInfo);
         // The time is removed so due date filters and comparisons work per day. The result is
         // cached on the job, so later calls skip the calculation.
         dueDate = CMDate.removeTime(dueDate);
         jobInfo.setDueDate(dueDate);
      }
   }
   /**
    * set startdate to data
    *
    * @param jobInfo the job info
    */
   void setStartDate(JobSearchfilterData jobInfo)
   {
      if (jobWrapper == null)
      {
         jobWrapper = new JobDataFilterWrapper();
         jobWrapper.addStaData(new StaKeyObj(jobInfo.getAufendstas()), null);
         jobWrapper.addAufDate(new WobKeyObj(jobInfo.aufwobkeyi), null);
         jobSchedules.initLoading(jobWrapper);
      }
      if (!jobInfo.isStartDate())
      {
         // The start date is derived from the due date, so the due date is computed first.
         if (!jobInfo.isDueDate())
         {
            setDueDate(jobInfo);
         }
         initJobScheduleDataProviderHelper();
         Date startDate = jobSchedules.calculateStartDate(jobInfo, jobInfo.getDueDate());
         startDate = CMDate.removeTime(startDate);
         jobInfo.setStartDate(startDate);
      }
   }
   /**
    * converts the jobs to structured data objects.
    *
    * @param locale locale
    * @param structuredDataInfo loader
    * @param jobs list of jobs
    * @return one structured data object per job
    */
   public static List<StructuredDataTO> convertToStructuredDataTo(Locale locale, StructuredDataInfo structuredDataInfo, JobTO[] jobs)
   {
      List<StructuredDataTO> retval = new ArrayList<>();
      IColumnValueProvider<JobTO> provider = new JobsOfWobsTableDataLoader.JobTableColumnValueProvider(locale);

      // the columns of the table
      String[] columnIds = structuredDataInfo.getColumnIds();

      // Produces one structured object per job, in input order. The key is the job key as a
      // string, and every configured column is filled through the provider.
      for (JobTO jobTO : jobs)
      {
         // Create an empty structured data structure
         ColumnStructure columnStructure = structuredDataInfo.createEmptyColumnStructure();
         for (String columnId : columnIds)
         {
            // Load the table cell values and fill structured data structure
            columnStructure.setColumnValue(columnId, provider.getValue(columnId, jobTO));
         }
         // Create a new structured data object
         StructuredDataTO dataTO = new StructuredDataTO();
         // Set key and values
         dataTO.setKey(String.valueOf(jobTO.getJobKey()));
         dataTO.setColumnData(columnStructure.getColumnValues());
         retval.add(dataTO);
      }

      return retval;
   }
}
