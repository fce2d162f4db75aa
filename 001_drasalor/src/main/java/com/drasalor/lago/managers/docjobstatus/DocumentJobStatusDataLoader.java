/*
 * Builds, for every document variant of one catalog, a yes, no or empty text from the statuses of
 * its workflow jobs for a derived status, and records the skipped statuses per document.
 * generateDocumentJobStatusValues resolves the catalog, lists its document variants and runs
 * processStatusCodeFiltering on each. That method chains the private lookups: workflow status key,
 * next status key, status rows, then job statuses. All of them use the one shared SQLAccess
 * cursor, each query fetched to its end before the next is compiled, and endSelect runs once after
 * all documents. skippedStatusesResult is filled as a side effect and read afterwards through
 * getSkippedStatussesResult.
 */
package com.drasalor.lago.managers.docjobstatus;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workflow2.util.WobHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkingPlan;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DocumentJobStatusDataLoader {
  /**
   * Locale for the resource texts used as the yes and no values.
   */
  private Locale locale;
  /**
   * One cursor for every query here and for WobHelper.getSkippedStatuses; queries run strictly one
   * after another on it.
   */
  private final SQLAccess sqlAcc;

  /**
   * Distinct job status rows per document and variant whose end status equals the derived status
   * key; bind indexes 0, 1 and 2 fill :1, :2 and :3.
   */
  @JUnitSQL(params = {":1i=1", ":2i=2", ":3i=3"})
  private static final String SQL_GET_DOC_JOB_STATUS = "SELECT DISTINCT d.DOKKEYI,d.dokkavkeyi, a.AUFSTAS " +
      " FROM auf a, wob w, dok d WHERE w.wobobjkeyi = d.dokkeyi " +
      " AND w.wobvarkeyi = d.dokkavkeyi AND w.wobkeyi = a.aufwobkeyi" +
      " AND w.wobkeyi = a.aufwobkeyi AND d.dokkeyi = :1 AND d.dokkavkeyi = :2 AND a.AUFENDSTAS = :3 ORDER BY d.dokkavkeyi";

  @JUnitSQL(params = {":1i=1", ":2i=2"})
  private static final String GET_WOBSTAKEYS =
      "SELECT DISTINCT wobstakeys FROM wob WHERE wobobjkeyi = :1 AND WOBVARKEYI = :2 and wobtyps = " +
      WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation;

  /**
   * Finds the status whose stanums is one above that of status :1, within the plans of the
   * document's workflow objects; for a status with stanums 4 it returns the one with stanums 5.
   */
  @JUnitSQL(params = {":1i=1", ":2i=2"})
  private static final String GET_NEXT_STAKEYS =
      "SELECT stakeys  FROM sta WHERE stanums = " + "(SELECT stanums FROM sta WHERE STAKEYS = " + ":1)+1" +
      " AND staabpkeyi in " + "(select wobabpkeyi FROM wob WHERE wobobjkeyi = :2 and wobtyps = " +
      WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + ")";

  @JUnitSQL(params = {":1i=1", ":2i=2"})
  private static final String GET_STA_DTATA =
      "SELECT STAKEYS, STAABPKEYI, STANUMS FROM STA WHERE staabpkeyi " +
      "IN (SELECT wobabpkeyi FROM wob WHERE wobobjkeyi = :1 AND wobtyps = " +
      WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + ") AND stakeys = :2";

  @JUnitSQL(params = ":1i=1")
  private static final String GET_ALL_DOC_VARIANTS =
      "SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkatkeyi = :1 ";

  @JUnitSQL(params = ":1i=1")
  private static final String GET_DOK_KAT_KEYS = "SELECT DISTINCT dokkatkeyi FROM dok WHERE dokkeyi = :1";
  /**
   * Maps a status name (stabezc) to a document; rebuilt on each generate call, and a later
   * document replaces an earlier one under the same name.
   */
  Map<String, DokKeyObj> skippedStatusesResult = new HashMap<>();

  public DocumentJobStatusDataLoader(SQLAccess sqlAcc, Locale locale) {
    this.sqlAcc = sqlAcc;
    this.locale = locale;
  }

  /**
   * Returns an empty map for a null or empty list. Only the first element's dokkeyi is read, to
   * find the catalog when catalogKey holds 0; the result then covers every document variant of
   * that catalog, not just the listed ones.
   */
  public Map<DokKeyObj, String> generateDocumentJobStatusValues(List<DokKeyObj> dokKavKeyiList,
                                                                KatKeyObj catalogKey) throws ComoException {
    Map<DokKeyObj, String> result = new HashMap<>();
    if (dokKavKeyiList == null || dokKavKeyiList.isEmpty()) {
      return result;
    }
    try {
      // A catalog key of 0 means none was given, so it is looked up from the first document; if
      // that lookup finds no row it stays 0.
      int dokKatKeyi = catalogKey.getKatkeyi() != 0 ? catalogKey.getKatkeyi() :
                       getDocumentCatalogKey(dokKavKeyiList.get(0).getDokkeyi());
      List<DokKeyObj> dokKeyList = getDokKeyiDokKavKeyiList(dokKatKeyi);
      // Reset here rather than at entry, so the early return for empty input leaves the previous
      // call's map in place.
      skippedStatusesResult = new HashMap<>();
      for (DokKeyObj dok : dokKeyList) {
        processStatusCodeFiltering(dok, result);
      }
      return result;
    } catch (ComoException e) {
      Logger.APPLICATION.error("Error in DocumentJobStatusDataLoader->getDocumentJobStatusCode ", e);
      return result;
    } finally {
      // Ends the select on the shared cursor after success and after the logged failure alike.
      sqlAcc.endSelect();
    }
  }

  /**
   * Derives the status to check in three steps: the variant's workflow status key, the key with
   * the next status number, then WorkingPlan.findNextStatus over that key's status rows, whose
   * answer replaces the key when not null. Jobs ending in that status are read and turned into one
   * text per document variant.
   */
  private void processStatusCodeFiltering(DokKeyObj dok,
                                          Map<DokKeyObj, String> result) throws ComoException {
    Map<DokKeyObj, Set<JobStatusEnum>> documentStatuses = new HashMap<>();
    int wobStaKey = getWobStakeysValue(dok.getDokkeyi(), dok.getDokkavkeyi());
    int aufEndStaKey = getStakeysValue(wobStaKey, dok.getDokkeyi());

    StaData[] staDataSArray = getStadata(dok.getDokkeyi(), aufEndStaKey);
    StaKeyObj nextStatus = WorkingPlan.findNextStatus(staDataSArray, new StaKeyObj((short) aufEndStaKey));
    if (nextStatus != null) {
      aufEndStaKey = nextStatus.getStakeys();
    }

    sqlAcc.compile(SQL_GET_DOC_JOB_STATUS);
    sqlAcc.bind(0, dok.getDokkeyi());
    sqlAcc.bind(1, dok.getDokkavkeyi());
    sqlAcc.bind(2, aufEndStaKey);
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      DokKeyObj dokKey = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));

      // Rows are grouped per document and variant, so each set holds each distinct job status
      // once.
      documentStatuses.computeIfAbsent(dokKey, k -> new HashSet<>());
      JobStatusEnum status = JobStatusEnum.getEnum(sqlAcc.getShortValue(2));
      documentStatuses.get(dokKey).add(status);
    }

    ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
    String yes = resourceMgr.getText(CommonStringsResId.CommonStrings_yes);
    String no = resourceMgr.getText(CommonStringsResId.CommonStrings_no);
    documentStatuses.forEach((key, value) -> {
      String statusText;
      // Example: {CMJobStateDone} gives yes and any other single status gives no; {CMJobStateDone,
      // CMJobStateNew} gives no, while two or more statuses without CMJobStateNew give an empty
      // text.
      if (value.size() == 1) {
        statusText = value.contains(JobStatusEnum.CMJobStateDone) ? yes : no;
      } else if (value.size() > 1) {
        statusText = value.contains(JobStatusEnum.CMJobStateNew) ? no : "";
      } else {
        statusText = "";
      }
      result.put(key, statusText);
    });
    // Skipped statuses are looked up even when the document had no job rows, so the skipped map
    // can name documents absent from the result.
    List<StaData> skippedStatuses = getSkippedStatuses(new ArrayList<>(List.of(dok)));
    setSkippedStatussesResult(skippedStatuses, dok);
  }

  private void setSkippedStatussesResult(List<StaData> skippedStatuses,
                                         DokKeyObj dok) {
    // Both branches add every skipped status; an empty list adds nothing.
    if (!skippedStatuses.isEmpty() && skippedStatuses.size() == 1) {
      skippedStatusesResult.put(skippedStatuses.get(0).getStabezc(), dok);
    } else if (!skippedStatuses.isEmpty() && skippedStatuses.size() > 1) {
      for (StaData skippedStatus : skippedStatuses) {
        skippedStatusesResult.put(skippedStatus.getStabezc(), dok);
      }
    }
  }

  /**
   * If several rows match, the last fetched value wins; with no row the result is 0.
   */
  private int getWobStakeysValue(int wobObjKeyi, int wobVarKeyi) throws ComoException {
    int wobStaKeys = 0;
    sqlAcc.compile(GET_WOBSTAKEYS);
    sqlAcc.bind(0, wobObjKeyi);
    sqlAcc.bind(1, wobVarKeyi);
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      wobStaKeys = sqlAcc.getLongValue(0);
    }
    return wobStaKeys;
  }

  /**
   * Same last-row-wins rule; 0 when no status with the next number exists.
   */
  private int getStakeysValue(int wobStaKeys, int wobObjKeyi) throws ComoException {
    int statusKey = 0;
    sqlAcc.compile(GET_NEXT_STAKEYS);
    sqlAcc.bind(0, wobStaKeys);
    sqlAcc.bind(1, wobObjKeyi);
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      statusKey = sqlAcc.getLongValue(0);
    }
    return statusKey;
  }

  private StaData[] getStadata(int wobObjKeyi, int rStaKey) throws ComoException {
    List<StaData> staDataList = new ArrayList<>();
    StaData staData = null;
    sqlAcc.compile(GET_STA_DTATA);
    sqlAcc.bind(0, wobObjKeyi);
    sqlAcc.bind(1, rStaKey);
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      staData = new StaData();
      // Keys and numbers are narrowed to short, matching the short StaKeyObj the caller builds.
      staData.setStakeys((short)sqlAcc.getLongValue(0));
      staData.setStaabpkeyi(sqlAcc.getLongValue(1));
      staData.setStanums((short)sqlAcc.getLongValue(2));
      staDataList.add(staData);
    }
    return staDataList.toArray(new StaData[] {});
  }

  /**
   * Lists every document and variant pair whose catalog is dokKatKeyi, in the order the database
   * returns them.
   */
  private List<DokKeyObj> getDokKeyiDokKavKeyiList(int dokKatKeyi) throws ComoException {
    List<DokKeyObj> dokObjList = new ArrayList<>();
    sqlAcc.compile(GET_ALL_DOC_VARIANTS);
    sqlAcc.bind(0, dokKatKeyi);
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      dokObjList.add(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
    }
    return dokObjList;
  }

  /**
   * Returns the last catalog key fetched, or 0 when the document has none.
   */
  private int getDocumentCatalogKey(int dokKeyi) throws ComoException {
    int statusKey = 0;
    sqlAcc.compile(GET_DOK_KAT_KEYS);
    sqlAcc.bind(0, dokKeyi);
    sqlAcc.execute();
    while (sqlAcc.fetch()) {
      statusKey = sqlAcc.getLongValue(0);
    }
    return statusKey;
  }

  /**
   * Public so callers can query skipped statuses directly on the same cursor; it does not touch
   * skippedStatusesResult.
   */
  public List<StaData> getSkippedStatuses(List<DokKeyObj> dokKeys) {
    return WobHelper.getSkippedStatuses(sqlAcc, dokKeys);
  }

  public Map<String, DokKeyObj> getSkippedStatussesResult() {
    return skippedStatusesResult;
  }
}
