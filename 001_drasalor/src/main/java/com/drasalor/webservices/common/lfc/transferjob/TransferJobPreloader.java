/*
 * Builds one SQL query over transfer jobs from filter flags, a sort field and the caller's rights,
 * runs it, and turns each row into a sort Entry keyed by job id that carries a single sort value.
 * fetchTransferJobs assembles the query text and decides which placeholders get bound.
 * fetchTransferJobsEntrys binds and reads the rows, rewriting the sort value for status, job type,
 * catalog name and page ranges. preloadTransferJobs also creates a per-request temp directory and
 * passes the entries to StartSort; preloadTransferJobsEntrys returns them in query order. For each
 * call the shared SQLAccess is compiled, bound, executed, fetched and closed with endSelect, in
 * that order.
 */
package com.drasalor.webservices.common.lfc.transferjob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjSortItemDataExt;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enum2resource.TransferServerJobStatusEnum2Resource;
import com.drasalor.lago.resources.enum2resource.TransferServerJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.TransferServerJobStatusResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.LongField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.ShortField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.StringField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads the transfer jobs
 */
public class TransferJobPreloader
{
  private final static long SECOND_AS_LONG = 1000;
  /**
   * This is only the initial capacity of the entry list; ArrayList grows past it, so rows beyond
   * this count are still read.
   */
  private final static int PRELOAD_ENTRIES_CAPACITY_LIMIT = 5000;
  /**
   * Column name that stands for the computed run time; when it is the sort field, the select list
   * and ORDER BY use it as an alias for unjendd minus unjstad.
   */
  private final static String UNJDURATION = "unjduration";

  private final SQLAccess acc;
  /**
   * Not final because the locale-only constructor leaves it null.
   */
  private IMasterAccessor masterAccessor;
  private final Locale locale;

  public TransferJobPreloader(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
  {
    this.acc = sqlAccess;
    this.masterAccessor = masterAccessor;
    this.locale = masterAccessor.getLocale();
  }

  /**
   * Leaves masterAccessor null, so preloadTransferJobs, which needs it to create the temp
   * directory, is not usable from this instance; preloadTransferJobsEntrys is.
   */
  public TransferJobPreloader(SQLAccess sqlAccess, Locale locale)
  {
    this.acc = sqlAccess;
    this.locale = locale;
  }

  /**
   * Fetch all transfer jobs and loads them into files
   * 
   * 
   * If UntTypeEnum and UntKeyObj are set then UntKeyObj will have preference
   * 
   * @param untType
   * 
   * @param untKey
   * 
   * @param catalogType
   * 
   * @param transferServerJobTypeEnum
   * 
   * @param showFinishedJobs
   * 
   * @param showPendingJobs
   * 
   * @param showFailedJobs
   * 
   * @param showDeletedJobs
   * 
   * @param timeFrame
   * 
   * @param requestUID
   * 
   * @param sortField
   * 
   * @param descending
   * 
   * @param rightsChecker
   * 
   * @param lagoUserName
   * 
   * @return Number of fetched entries
   * 
   * @throws ComoException
   */
  public int preloadTransferJobs(KtyKeyObj catalogType, UntTypeEnum untType, UntKeyObj untKey, TransferServerJobTypeEnum transferServerJobTypeEnum,
      boolean showFinishedJobs, boolean showPendingJobs, boolean showFailedJobs, boolean showDeletedJobs, ShowJobsTimeFrameEnum timeFrame, int requestUID,
      TransferJobTableRowFieldsEnum sortField, boolean descending, RightsChecker rightsChecker, String lagoUserName) throws ComoException
  {
    // The directory is created before any query runs, so a failure here throws before the database
    // is touched.
    String path = getPreloadDirectoryImpl(requestUID);

    EntryPreloadResult preloadResult = fetchTransferJobs(untType, untKey, catalogType, transferServerJobTypeEnum, showFinishedJobs, showPendingJobs,
        showFailedJobs, showDeletedJobs, timeFrame, sortField, descending, rightsChecker, lagoUserName);

    // Rows already arrive ordered by the SQL ORDER BY; StartSort orders them again with this
    // comparator, built from the same descending flag and the locale.
    Comparator<Entry> comparator = new EntryStandardComparator(descending, locale);

    StartSort startSort = new StartSort(path, false, preloadResult.entryCreator, comparator);
    try
    {
      // Any failure while adding or sorting is wrapped in a ComoException, logged and rethrown.
      startSort.addEntries(preloadResult.preloadedEntrys.toArray(new Entry[0]));
      startSort.sort();
    }
    catch (Exception e)
    {
      ComoException ex = new ComoException("Not possible to load transfer jobs", ErrorType.UNDEFINED, e);
      Logger.APPLICATION.error(ex);
      throw ex;
    }
    // Returns the number of rows read, not the number of files written.
    return preloadResult.preloadedEntrys.size();
  }

  /**
   * Fetch all transfer jobs and return entry list.
   * 
   * If UntTypeEnum and UntKeyObj are set then UntKeyObj will have preference
   * 
   * @param untType
   * 
   * @param untKey
   * 
   * @param catalogType
   * 
   * @param transferServerJobTypeEnum
   * 
   * @param showFinishedJobs
   * 
   * @param showPendingJobs
   * 
   * @param showFailedJobs
   * 
   * @param showDeletedJobs
   * 
   * @param timeFrame
   * 
   * @param sortField
   * 
   * @param descending
   * 
   * @param rightsChecker
   * 
   * @param lagoUserName
   * 
   * @return List of fetched entries
   * 
   * @throws ComoException
   */
  public List<Entry> preloadTransferJobsEntrys(KtyKeyObj catalogType, UntTypeEnum untType, UntKeyObj untKey,
      TransferServerJobTypeEnum transferServerJobTypeEnum, boolean showFinishedJobs, boolean showPendingJobs, boolean showFailedJobs, boolean showDeletedJobs,
      ShowJobsTimeFrameEnum timeFrame, TransferJobTableRowFieldsEnum sortField, boolean descending, RightsChecker rightsChecker, String lagoUserName)
          throws ComoException
  {
    // Runs the same query and entry building as preloadTransferJobs, but with no temp directory or
    // StartSort, so the list keeps the SQL order.
    return fetchTransferJobs(untType, untKey, catalogType, transferServerJobTypeEnum, showFinishedJobs, showPendingJobs, showFailedJobs, showDeletedJobs,
        timeFrame, sortField, descending, rightsChecker, lagoUserName).preloadedEntrys;
  }

  private EntryPreloadResult fetchTransferJobs(UntTypeEnum untType, UntKeyObj untKey, KtyKeyObj catalogType,
      TransferServerJobTypeEnum transferServerJobTypeEnum, boolean showFinishedJobs, boolean showPendingJobs, boolean showFailedJobs, boolean showDeletedJobs,
      ShowJobsTimeFrameEnum timeFrame, TransferJobTableRowFieldsEnum sortField, boolean descending, RightsChecker rightsChecker, String lagoUserName)
          throws ComoException
  {
    // A null sort field falls back to the none key, so a sort field name is always looked up.
    if (sortField == null)
    {
      sortField = TransferJobTableRowFieldsEnum.TransferJobSortKeyNone;
    }
    // The column name found here drives the select list, which tables are joined, the DB type of
    // the sort value and the ORDER BY.
    String sortFieldName = TsjSortItemDataExt.getSortFieldName((short) sortField.sortJobFieldId);

    boolean sortByDuration = false;
    if (sortFieldName.equals(UNJDURATION))
    {
      sortByDuration = true;
    }

    // Both select lists keep a fixed column layout that is later read by index: 0 job key, 1 sort
    // value, 2 cancel flag, 3 error count, 4 job type, and in the catalog case 5 the job's catalog
    // name. The aliases ending in 2 keep these columns distinct if the sort column is one of them.
    String command;
    // Sort by catalog name: select the catalog names of the unit and of the job
    if (sortFieldName.equals("katbezc"))
    {
      command = "SELECT DISTINCT tsjkeyi,  kat1.katbezc, tsjcafs as tsjcafs2, tsjerri as tsjerri2, tsjtyps as tsjtyps2,  kat2.katbezc FROM tsj LEFT JOIN unt ON tsjuntkeyi = untkeyi ";
    }
    else
    {
      // Sorting by key would list tsjkeyi twice, so the second copy gets an alias.
      command = "SELECT DISTINCT tsjkeyi, " + (sortFieldName.equals("tsjkeyi") ? "tsjkeyi as tsjkeyi_2" : sortFieldName)
          + ", tsjcafs as tsjcafs2, tsjerri as tsjerri2, tsjtyps as tsjtyps2  FROM tsj LEFT JOIN unt ON tsjuntkeyi = untkeyi ";
    }

    if (sortByDuration)
    {
      // Replaces the bare name with the computed difference. For example, 'unjduration' becomes
      // '(unjendd-unjstad) as unjduration', and the later ORDER BY unjduration then refers to that
      // alias.
      command = StringTools.searchAndReplace(command, UNJDURATION, "(unjendd-unjstad) as " + UNJDURATION);
    }

    int sortKatType = 0;
    Types.DbType sortFieldDbType = null;

    // The prefix of the column name tells which table it belongs to. Only kat, kvt and unj need
    // extra joins, because tsj and unt are already in the FROM clause.
    if (sortFieldName.startsWith(TsjData.TABLEINFO.getTable()))
    {
      int tsjFieldIdx = TsjData.findTsjField(sortFieldName);
      sortKatType = TsjData.getTsjFieldType(tsjFieldIdx);
      sortFieldDbType = Types.DbType.valueOf(sortKatType);
    }
    else
    if (sortFieldName.startsWith(UntData.TABLEINFO.getTable()))
    {
      int untFieldIdx = UntData.findUntField(sortFieldName);
      sortKatType = UntData.getUntFieldType(untFieldIdx);
      sortFieldDbType = Types.DbType.valueOf(sortKatType);
    }
    else
    if (sortFieldName.startsWith(KatData.TABLEINFO.getTable()))
    {
      // kat1 is the unit's catalog and kat2 is the job's catalog, reached via tsjlf3i; the catalog
      // select list reads both aliases.
      command += " LEFT JOIN kat kat1 ON untkatkeyi = kat1.katkeyi ";
      command += " LEFT JOIN kat kat2 ON tsjlf3i = kat2.katkeyi ";

      int katFieldIdx = KatData.findKatField(sortFieldName);
      sortKatType = KatData.getKatFieldType(katFieldIdx);
      sortFieldDbType = Types.DbType.valueOf(sortKatType);
    }
    else
    if (sortFieldName.startsWith(KvtData.TABLEINFO.getTable()))
    {
      command += " LEFT JOIN kvt ON untkvtkeyi = kvtkeyi ";
      // kvt columns are read as strings without a field type lookup.
      sortFieldDbType = Types.DbType.STRING;
    }
    else
    if (sortFieldName.startsWith(UnjData.TABLEINFO.getTable()))
    {
      command += " LEFT JOIN unj ON unjkeyi = tsjunjkeyi ";
      if (sortByDuration)
      {
        // The duration expression is read as a string.
        sortFieldDbType = Types.DbType.STRING;
      }
      else
      {
        int unjFieldIdx = UnjData.findUnjField(sortFieldName);
        sortKatType = UnjData.getUnjFieldType(unjFieldIdx);
        sortFieldDbType = Types.DbType.valueOf(sortKatType);
      }
    }

    // -1 means no unit value is bound; the time filter then uses placeholder :1 instead of :2.
    int bindVal = -1;
    // Lets every later filter start with AND, whether or not earlier filters were added.
    command += " WHERE 1=1 ";
    // A unit key other than 0 wins over the unit type. Both use placeholder :1, so at most one of
    // them is bound.
    if (untKey != null && untKey.getUntkeyi() != 0)
    {
      command += " AND untkeyi = :1 ";
      bindVal = untKey.getUntkeyi();
    }
    else
    if (untType != null)
    {
      command += " AND untarts = :1 ";
      bindVal = untType.value;
    }

    // Catalog type and job type are inlined as numbers rather than bound; a catalog key of 0 or
    // less adds no catalog filter.
    if (catalogType != null && catalogType.getKtykeyi() > 0)
    {
      command += " AND untktykeyi = " + catalogType.getKtykeyi() + " ";
    }

    if (null != transferServerJobTypeEnum && !TransferServerJobTypeEnum.INVALID_TYPE.equals(transferServerJobTypeEnum))
    {
      command += " AND tsjtyps = " + transferServerJobTypeEnum.value;
    }

    // Each unticked group excludes its statuses: finished is completed or canceled, pending is six
    // in-progress states, failed also covers the invalid status, and deleted is only deleted.
    if (!showFinishedJobs)
    {
      command += " AND NOT tsjstas IN (" + TransferServerJobStatusEnum.COMPLETED.value + "," + TransferServerJobStatusEnum.CANCELED.value + ")";
    }

    if (!showPendingJobs)
    {
      command += " AND NOT tsjstas IN (" + TransferServerJobStatusEnum.CANCELLING.value + "," + TransferServerJobStatusEnum.IN_WORK.value + ","
          + TransferServerJobStatusEnum.NOT_READY.value + "," + TransferServerJobStatusEnum.READY.value + "," + TransferServerJobStatusEnum.RESTARTING.value+ "," + TransferServerJobStatusEnum.NOTIFICATION.value + ")";
    }

    if (!showFailedJobs)
    {
      command += " AND NOT tsjstas IN (" + TransferServerJobStatusEnum.FAILED.value + "," + TransferServerJobStatusEnum.INVALID_STATUS.value + ")";
    }

    if (!showDeletedJobs)
    {
      command += " AND NOT tsjstas = " + TransferServerJobStatusEnum.DELETED.value;
    }

    // Add criteria related to user's permission (RightsChecker)

    CltKeyObj[] userClusters = rightsChecker.getAccessibleClusters();

    // Only users with restricted cluster access who may administrate import schemes get this
    // filter. It keeps jobs whose creator name appears in bcz for one of their clusters, appears
    // in bnu with no matching bcz row, or equals their own name.
    if (userClusters != null && !rightsChecker.maySeeAllClusters() && rightsChecker.mayAdministrateImportSchemes())
    {
      InClauseCreator inClauseCreator = new InClauseCreator("bczcltkeyi");

      for (CltKeyObj c : userClusters)
      {
        inClauseCreator.addkey(c.getCltkeyi());
      }

      String inClause = inClauseCreator.getClause();
      command += " AND ( tsjnlbc IN ( SELECT DISTINCT bczbnunamc FROM bcz WHERE $CLUKEYIS$ ) OR "
          + "tsjnlbc IN ( SELECT DISTINCT bnunamc FROM bnu bnu1 WHERE NOT EXISTS "
          + " (SELECT 1 FROM bcz, bnu WHERE bnu1.bnunamc = bczbnunamc ) )  OR tsjnlbc = '" + escapeSqlLiteral(lagoUserName) + "' )";

      // The placeholder is replaced by the IN clause on bczcltkeyi built from the accessible
      // cluster keys.
      command = StringTools.searchAndReplace(command, "$CLUKEYIS$", inClause);

    }

    // The condition is the opposite of the one above, so at most one of the two rights filters is
    // ever added.
    if (!rightsChecker.mayAdministrateImportSchemes())
    {
      // Users without import scheme rights only see the jobs they created themselves
      command += " AND tsjnlbc = '" + escapeSqlLiteral(lagoUserName) + "'";
    }
    Date filterDate = null;
    if (timeFrame != null && timeFrame != ShowJobsTimeFrameEnum.SHOW_THEM_ALL)
    {
      // Uses the database's current time rather than the local clock.
      long now = acc.getCurrentDate().getTime();

      command += " AND ";
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(now));
      switch (timeFrame)
      {
      case LAST_24_HRS:
        // 86400000 ms is one day. LAST_WEEK subtracts 604,800,000 ms, which fits in an int, while
        // LAST_MONTH multiplies as a long because 30 days is 2,592,000,000 ms, beyond int range.
        filterDate = new Date(now - (86400000));
        break;
      case LAST_WEEK:
        filterDate = new Date(now - (86400000 * 7));
        break;
      case LAST_MONTH:
        filterDate = new Date(now - (86400000L * 30));
        break;
      default:
        break;

      }
      // The placeholder number follows the unit bind: :2 after a unit key or type, otherwise :1.
      // fetchTransferJobsEntrys binds zero-based indexes in the same order.
      command += "tsjstad > :" + ((bindVal == -1) ? 1 : 2);
    }

    // Catalog sorting orders by the unit's catalog name, even though the entries later prefer the
    // job's catalog name.
    if (sortFieldName.startsWith(KatData.TABLEINFO.getTable()))
    {
      command += " ORDER BY kat1.katbezc " + (descending ? " DESC" : "");
    }
    else
    {
      command += " ORDER BY " + sortFieldName + (descending ? " DESC" : "");
    }

    // Holds the key type, taken from the first tsj field, and then the sort column's type; only
    // the last element is used downstream.
    Types.DbType[] returnDBTypes = new Types.DbType[]
    { Types.DbType.valueOf(TsjData.getTsjFieldType(0)), // key
        sortFieldDbType, // value to sort
    };

    return fetchTransferJobsEntrys(command, returnDBTypes, sortField, descending, bindVal, filterDate);
  }

  /**
   * Doubles single quotes so the value can be embedded in a quoted SQL string literal.
   */
  private static String escapeSqlLiteral(String value)
  {
    // Doubling quotes keeps the whole name inside one literal; for example it's becomes it''s.
    return value == null ? null : value.replace("'", "''");
  }

  private EntryPreloadResult fetchTransferJobsEntrys(String cmd, Types.DbType[] returnDbTypes, TransferJobTableRowFieldsEnum sortFieldId, boolean descending,
      int bindVal, Date bindFilterDate) throws ComoException
  {
    // Holds only the sort value's type, so FieldTools reads exactly one field, starting at column
    // 1.
    Types.DbType[] additionalFieldDbType = new Types.DbType[]
    { returnDbTypes[returnDbTypes.length - 1], // value to sort and additional
        // fields
    };

    /*
     * Placing catalog name fields to the string type. Need because of sorting of string values in the typesort
     */
    if (sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobSortKeyCatalogName.value)
    {
      // Catalog names are read as wide strings.
      additionalFieldDbType[0] = Types.DbType.WSTRING;
    }

    TransferJobEntryCreator entryCreator;

    // Status and job type is string important to create it.
    if (sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobJobStatusStr.value
        || sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobJobType.value)
    {
      // The creator is given STRING, the type of the replacement field. Reading still uses the raw
      // numeric type, and that value is cast to ShortField before being turned into text.
      entryCreator = new TransferJobEntryCreator(new Types.DbType[]
      { Types.DbType.STRING });
    }
    else
    {

      entryCreator = new TransferJobEntryCreator(additionalFieldDbType);
    }
    List<Entry> entries = new ArrayList<Entry>(PRELOAD_ENTRIES_CAPACITY_LIMIT);

    // Bind indexes are zero-based: with a unit value, index 0 gets it and index 1 gets the date;
    // without one, the date goes to index 0. For example, unit key 42 with LAST_WEEK binds 42 at 0
    // and now minus seven days at 1.
    acc.compile(cmd);

    if (bindVal != -1)
    {
      acc.bind(0, bindVal);

      if (bindFilterDate != null)
      {
        acc.bind(1, bindFilterDate);
      }
    }
    else
    if (bindFilterDate != null)
    {
      acc.bind(0, bindFilterDate);
    }

    acc.execute();
    int key = 0;
    IEntryField<?>[] fields = null;
    Entry entry = null;

    short cancelFlag = 0;
    short tsjTyps = 0;
    String katNameUnt = null;
    String katNameTsj = null;
    int errorCount = 0;

    try
    {
      // Each row yields one entry, in query order. Any read failure is wrapped, logged and
      // rethrown, and endSelect runs in every case.
      while (acc.fetch())
      {
        key = acc.getLongValue(0);
        fields = FieldTools.fetchEntryFields(additionalFieldDbType, acc, 1);

        // tsjcafs
        cancelFlag = acc.getShortValue(2);
        // tsjerri
        errorCount = acc.getLongValue(3);
        tsjTyps = acc.getShortValue(4);

        // Both names are reset for each row, so a non-catalog sort never carries names over from a
        // previous row.
        katNameUnt = katNameTsj = "";
        // catName
        if (sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobSortKeyCatalogName.value)
        {
          katNameUnt = acc.getStringValue(1);
          katNameTsj = acc.getStringValue(5); // kat2.katbezc (joined via tsjlf3i)
        }
        TransferServerJobTypeEnum jobKind = TransferServerJobTypeEnum.getEnum(tsjTyps);

        // A positive cancel flag shows the canceled text whatever the status; otherwise the status
        // text is built with the error count.
        if (sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobJobStatusStr.value)
        {
          // Important to set string value of the status
          String statusStr = getJobStatusString(cancelFlag, errorCount,
              TransferServerJobStatusEnum.getEnum(((ShortField) fields[0]).getValue()));
          fields[0] = new StringField(statusStr);
        }
        else
        if (sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobJobType.value)
        {
          // Getting job type name
          String jobTypeName = getJobTypeName(((ShortField) fields[0]).getValue());
          fields[0] = new StringField(jobTypeName);
        }
        else
        if (sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobSortKeyCatalogName.value)
        {
          // Prefer the job's catalog name, fall back to the unit's one
          fields[0] = new StringField(katNameTsj);
          // Falls back to the unit's catalog name when the job's name is empty.
          if (katNameTsj.isEmpty())
          {
            fields[0] = new StringField(katNameUnt);
          }

        }
        else
        if ((sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobPageFrom.value
            || sortFieldId.value == TransferJobTableRowFieldsEnum.TransferJobPageTo.value))
        {
          // return 0 ranges if type is not export.
          if (jobKind.value != TransferServerJobTypeEnum.EXPORT_STANDARD.value && jobKind.value != TransferServerJobTypeEnum.EXPORT_XML.value)
          {
            // Page ranges only apply to the two export types; any other job sorts as 0.
            fields[0] = new LongField(0L);
          }

        }

        // The entry keeps the job key plus the single sort field.
        entry = entryCreator.createInstance(key, fields);
        entries.add(entry);

      }
    }
    catch (Exception e)
    {
      ComoException ex = new ComoException("Not possible to load transfer jobs", ErrorType.UNDEFINED, e);
      Logger.APPLICATION.error(ex);
      throw ex;
    }
    finally
    {
      acc.endSelect();
    }

    return new EntryPreloadResult(entries, entryCreator);
  }

  private String getPreloadDirectoryImpl(int requestUID) throws ComoException
  {
    try
    {
      // Creates the directory under the user's temp directory, named from the request id and a
      // fixed label.
      return LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "All_transferjobs");
    }
    catch (Exception e)
    {
      ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
      Logger.APPLICATION.error(ex);
      throw ex;
    }
  }

  private String getJobStatusString(short cancelFlag, int errorCount, TransferServerJobStatusEnum status)
  {
    return (cancelFlag > 0) ? ResourceMgr.getInstance(locale).getText(TransferServerJobStatusResId.CANCELED)
        : TransferServerJobStatusEnum2Resource.getText(status, errorCount, locale);
  }

  private String getJobTypeName(short tsjtyps)
  {
    TransferServerJobTypeEnum type = TransferServerJobTypeEnum.getEnum(tsjtyps);
    return TransferServerJobTypeEnum2Resource.getText(type, locale);
  }

  /**
   * Keeps the entries together with the creator that built them, so preloadTransferJobs can hand
   * both to StartSort.
   */
  private static class EntryPreloadResult
  {
    final List<Entry> preloadedEntrys;
    final TransferJobEntryCreator entryCreator;

    public EntryPreloadResult(List<Entry> preloadedEntrys, TransferJobEntryCreator entryCreator)
    {
      this.preloadedEntrys = preloadedEntrys;
      this.entryCreator = entryCreator;
    }
  }
}
