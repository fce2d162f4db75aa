package com.drasalor.webservices.common.lfc.historyview;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfahData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.data.HisAflData;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import com.drasalor.webservices.common.lfc.historyview.data.HisPrsData;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This builds history display rows for a data set key within a time range. When the range is long
 * enough, it adds a row for the current state of each base object.
 */
public class HistoryViewDataProvider {

  private Locale locale;
  private final KatKeyObj katKey;

  /**
   * Original data rows are only added if the history interval is longer than this.
   */
  private static final Duration MIN_ORIGINAL_ROW_INTERVAL = Duration.ofSeconds(1);

  private Integer loadingLimit = null;
  private String statusText;
  private final boolean displayOrgDataInsteadHisData;

  /**
   * This holds the SQL text, the history table name and the key bindings while the tokens are
   * replaced. keys decides how the date placeholders are numbered.
   */
  private static class HistoryQueryContext {
    String sqlCmd;
    String hisTableName;
    String keyBindings;
    int[] keys;
    AbstractDataSet templateHistory;
  }

  /**
   * This is a time range whose length decides whether original rows are added.
   */
  private static class HistoryInterval {
    private final Instant from;
    private final Instant till;

    private HistoryInterval(Instant from, Instant till) {
      this.from = from;
      this.till = till;
    }

    private static HistoryInterval fromDates(Date fromDate, Date tillDate) {
      return new HistoryInterval(toInstant(fromDate), toInstant(tillDate));
    }

    private Date getFromDate() {
      return toLegacyDate(from);
    }

    private Date getTillDate() {
      return toLegacyDate(till);
    }

    private boolean isLongerThan(Duration duration) {
      // This is false when till equals from or lies before it, because the duration is then zero
      // or negative.
      return Duration.between(from, till).compareTo(duration) > 0;
    }
  }

  /**
   * This holds all inputs and outputs of one history fetch, so that getDataRow can receive them
   * together.
   */
  private static class HistoryFetchContext<K extends DataSetKey> {
    SQLAccess sqlAcc;
    AbstractDataSet key;
    HistoryQueryContext query;
    LagoDbObjType lagoType;
    HistoryInterval interval;
    boolean loadWithoutKey;
    boolean noFiltering;
    Set<K> filterKeys;
    /**
     * getDataRow fills these: rows for display, data sets to select after the fetch, and base keys
     * for original rows.
     */
    final List<DataRow> rows = new ArrayList<>();
    final List<AbstractDataSet> loadLater = new ArrayList<>();
    final Set<AbstractDataSet> baseKeys = new HashSet<>();
  }

  /**
   * In load-without-key mode the query is limited to objects of the current catalogue. query.keys
   * then holds two entries, which shifts the date placeholders.
   */
  private void applyBozLoadWithoutKeyBindings(HistoryQueryContext query, LagoDbObjType lagoType) {
    if (lagoType == LagoDbObjType.DBOBJTYPE_PRO) {
      setQueryKeys(query,
          " bozhtyps = " + BoztypEnum.BOZ_ELEMENT.value
              + " AND bozhobjkeyi IN ( SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi=:1 ) AND ",
          katKey.getKatkeyi(), LagoDbObjType.DBOBJTYPE_PRO.value);
    } else {
      setQueryKeys(query,
          " bozhtyps = " + BoztypEnum.BOZ_ARTICLE.value
              + " AND bozhobjkeyi IN ( SELECT DISTINCT artkeyi FROM art WHERE artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi=:1 ) ) AND ",
          katKey.getKatkeyi(), LagoDbObjType.DBOBJTYPE_ART.value);
    }
  }

  private void applySpecificKeyBindings(HistoryQueryContext query, AbstractDataSet key,
      LagoDbObjType lagoType) {
    // Both cases bind a single key at :1. Other types leave the key bindings unchanged.
    if (lagoType == LagoDbObjType.DBOBJTYPE_BNU && key instanceof BnuKeyObj) {
      query.keyBindings = "bnuhnamc = :1 AND";
      query.keys = new int[] { 0 };
    } else if (lagoType == LagoDbObjType.DBOBJTYPE_ROL && key instanceof RolKeyObj) {
      query.keyBindings = "rolhkeyi = :1 AND";
      query.keys = new int[] { 0 };
    }
  }

  private void setQueryKeys(HistoryQueryContext query, String keyBindings, int... keys) {
    query.keyBindings = keyBindings;
    query.keys = keys;
  }

  private void applyCommonHistorySqlTokens(HistoryQueryContext query, AbstractDataSet key,
      LagoDbObjType lagoType) {
    // The date placeholders are numbered after the key placeholders. With one key, :1 is the key,
    // :FROM_DATE becomes :2 and :TO_DATE becomes :3. With the two keys set in load-without-key
    // mode they become :3 and :4.
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":FROM_DATE", ":"
        + (query.keys.length + 1));
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":TO_DATE", ":"
        + (query.keys.length + 2));
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":LOGTYPE", Short.toString(lagoType.value));
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, ":LOGKEY", query.hisTableName + "logkeyi");
    // An empty history table name aborts before the table and key-binding tokens are substituted,
    // so the query is never compiled.
    if (query.hisTableName.isEmpty()) {
      throw new RuntimeException("Cannot load history for data type " + key.getClass());
    }
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, "$HIS_TABLE$", query.hisTableName);
    query.sqlCmd = StringTools.searchAndReplace(query.sqlCmd, "$KEY_BINDINGS$", query.keyBindings);
  }

  /**
   * Article and reference SQL names two data sets and is parsed twice. All other types are parsed
   * once against the history template.
   */
  private String parseHistorySql(String sqlCmd, AbstractDataSet key, AbstractDataSet templateHistory)
      throws ComoException {
    if (key instanceof KavData) {
      return parseKavHistorySql(sqlCmd);
    } else if (key instanceof RfaData) {
      return parseRfaHistorySql(sqlCmd);
    } else {
      return DataHandler.parseSQL(templateHistory, sqlCmd, null, null, false);
    }
  }

  private String parseKavHistorySql(String sqlCmd) throws ComoException {
    // The markers are turned into %A one at a time, each just before the parse for its own data
    // set. The history data set is parsed before the base data set.
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$KAVH$", "%A");
    sqlCmd = DataHandler.parseSQL(new KavhData(), sqlCmd, null, null, false);
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$KAV$", "%A");
    return DataHandler.parseSQL(new KavData(), sqlCmd, null, null, false);
  }

  private String parseRfaHistorySql(String sqlCmd) throws ComoException {
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$RFAH$", "%A");
    sqlCmd = DataHandler.parseSQL(new RfahData(), sqlCmd, null, null, false);
    sqlCmd = StringTools.searchAndReplace(sqlCmd, "$RFA$", "%A");
    sqlCmd = DataHandler.parseSQL(new RfaData(), sqlCmd, null, null, false);
    // This swaps the two key columns in the select list. It only takes effect if the parsed SQL
    // contains exactly this text.
    return StringTools.searchAndReplace(sqlCmd, "rfa.rfakavkeyi, rfa.rfadokkeyi",
        "rfa.rfadokkeyi, rfa.rfakavkeyi");
  }

  private void compileAndExecuteHistoryQuery(SQLAccess sqlAcc, AbstractDataSet key,
      HistoryInterval interval, boolean loadWithoutKey, HistoryQueryContext query)
      throws ComoException {
    // The order must be compile, bind keys, bind dates, then execute.
    sqlAcc.compile(query.sqlCmd);
    bindKeys(sqlAcc, key, query.keys, loadWithoutKey);
    // Binding indexes here are one lower than the SQL placeholder numbers. With one key, :2 is
    // bound at index 1 and :3 at index 2, so this must stay in step with the numbering in
    // applyCommonHistorySqlTokens.
    sqlAcc.bind(query.keys.length, interval.getFromDate());
    sqlAcc.bind(query.keys.length + 1, interval.getTillDate());
    sqlAcc.execute();
  }

  private <K extends DataSetKey> void fetchHistoryRows(HistoryFetchContext<K> fetchContext)
      throws ComoException {
    AbstractDataSet templateHistory = fetchContext.query.templateHistory;
    // The same template data set is refilled for every fetched row. Only rows that isFiltered
    // accepts reach getDataRow.
    while (DataHandler.fetchRow(templateHistory, fetchContext.sqlAcc, null)) {
      if (isFiltered(templateHistory, fetchContext.filterKeys)) {
        fetchContext.rows.add(getDataRow(fetchContext.sqlAcc, fetchContext.key, templateHistory,
            fetchContext.lagoType, fetchContext.interval.getTillDate(), fetchContext.loadWithoutKey,
            fetchContext.noFiltering, fetchContext.loadLater, fetchContext.baseKeys));
      }
    }
    // The select is ended before the same SQLAccess is used for deferred and base-key selects.
    fetchContext.sqlAcc.endSelect();
  }

  private void updateResultLimitStatus(List<DataRow> rows) {
    // The status text is set only when a limit is active and the row count has reached it. It is
    // never cleared here.
    if (isResultLimited() && rows.size() >= loadingLimit) {
      statusText = CMMessageFormat.format(ResourceMgr.getInstance(locale).getText(HistoryResId.ResultLimitReached),
          new Object[] { loadingLimit });
    }
  }

  /**
   * These selects share the history SQLAccess, so they run only after the history select has
   * ended.
   */
  private void loadDeferredRows(SQLAccess sqlAcc, List<AbstractDataSet> loadLater)
      throws ComoException {
    for (AbstractDataSet dataSet : loadLater) {
      DataHandler.selRow((DataSet) dataSet, sqlAcc);
    }
  }

  /**
   * Without loadWithoutKey the result is only the requested key. The existing-key selection still
   * runs first. When baseKeys is empty the same set instance comes back, so clearing it also
   * empties the caller's set.
   */
  private Set<AbstractDataSet> resolveBaseKeys(SQLAccess sqlAcc, AbstractDataSet key,
      boolean loadWithoutKey, Set<AbstractDataSet> baseKeys) throws ComoException {
    Set<AbstractDataSet> resolvedBaseKeys = selectExistingBaseKeys(sqlAcc, baseKeys);
    if (!loadWithoutKey) {
      resolvedBaseKeys.clear();
      resolvedBaseKeys.add(key);
    }
    return resolvedBaseKeys;
  }

  private Set<AbstractDataSet> selectExistingBaseKeys(SQLAccess sqlAcc, Set<AbstractDataSet> baseKeys)
      throws ComoException {
    if (baseKeys.isEmpty()) {
      return baseKeys;
    }
    Set<AbstractDataSet> existingBaseKeys = new HashSet<>();
    for (AbstractDataSet baseKey : baseKeys) {
      // Keys whose row can no longer be selected are dropped. Only the selected ones get an
      // original row.
      if (DataHandler.selRow((DataSet) baseKey, sqlAcc)) {
        existingBaseKeys.add(baseKey);
      }
    }
    return existingBaseKeys;
  }

  private void addOriginalRows(SQLAccess sqlAcc, List<DataRow> rows,
      Set<AbstractDataSet> baseKeys, HistoryInterval interval) throws ComoException {
    // The interval must be strictly longer than one second. For example, 10:00:00 to 10:00:01 is
    // not longer, so no original rows are added.
    if (!shouldAddOriginalRows(interval)) {
      return;
    }

    for (AbstractDataSet baseKey : baseKeys) {
      addOriginalRow(sqlAcc, rows, baseKey);
    }
  }

  private boolean shouldAddOriginalRows(HistoryInterval interval) {
    return interval.isLongerThan(MIN_ORIGINAL_ROW_INTERVAL);
  }

  private void addOriginalRow(SQLAccess sqlAcc, List<DataRow> rows, AbstractDataSet baseKey)
      throws ComoException {
    // Base keys of a type not listed here add no original row.
    if (baseKey instanceof DepData depData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_DEP,
          toInstant(depData.getDepdlad()));
      currentRow.setHisDepData(new HisDataSet<>(depData));
      rows.add(currentRow);
    } else if (baseKey instanceof OdzData odzData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_DEP,
          toInstant(odzData.getOdzdlad()));
      currentRow.setHisOdzData(new HisDataSet<>(odzData));
      rows.add(currentRow);
    } else if (baseKey instanceof KatData katData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KAT,
          toInstant(katData.getKatdlad()));
      currentRow.setHisKatData(new HisDataSet<>(katData));
      rows.add(currentRow);
    } else if (baseKey instanceof KkzData kkzData) {
      addOriginalKkzRow(sqlAcc, rows, kkzData);
    } else if (baseKey instanceof KavData kavData) {
      // the original catalogue article row is dated at the current time
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KAV,
          currentInstant());
      currentRow.setHisKavData(new HisDataSet<>(kavData));
      rows.add(currentRow);
    } else if (baseKey instanceof RfaData rfaData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_RFA,
          toInstant(rfaData.getRfadlad()));
      currentRow.setHisRfaData(new HisDataSet<>(rfaData));
      rows.add(currentRow);
    } else if (baseKey instanceof KomData komData) {
      DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KOM,
          toInstant(komData.getKomdlad()));
      currentRow.setHisKomData(new HisDataSet<>(komData));
      rows.add(currentRow);
    } else if (baseKey instanceof DokData dokData) {
      addOriginalDokRow(rows, dokData);
    } else if (baseKey instanceof AflData aflData) {
      addOriginalAflRow(rows, aflData);
    } else if (baseKey instanceof ArtData artData) {
      addOriginalArtRow(rows, artData);
    } else if (baseKey instanceof PrsData prsData) {
      addOriginalPrsRow(rows, prsData);
    } else if (baseKey instanceof AezData aezData) {
      addOriginalAezRow(rows, aezData);
    } else if (baseKey instanceof ProData proData) {
      addOriginalProRow(rows, proData);
    } else if (baseKey instanceof PflData pflData) {
      addOriginalPflRow(rows, pflData);
    }
  }

  private DataRow createOriginalRow(LagoDbObjType dbType, Instant changeInstant) {
    DataRow currentRow = new DataRow(this, dbType);
    currentRow.changeDate = toLegacyDate(changeInstant);
    currentRow.setChangeAction(getChangeActionString(ChangeLogAction.ChLog_Original),
        ChangeLogAction.ChLog_Original);
    return currentRow;
  }

  /**
   * The row is added first and then completed with the article and the record looked up from the
   * keys it references.
   */
  private void addOriginalKkzRow(SQLAccess sqlAcc, List<DataRow> rows, KkzData kkzData)
      throws ComoException {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_KKZ,
        toInstant(kkzData.getKkzdlad()));
    currentRow.setHisKkzData(new HisDataSet<>(kkzData));
    rows.add(currentRow);

    KavData kavData = (KavData) DataSetTools.getRow(sqlAcc,
        new KavKeyObj(kkzData.getKkzkavkeyi()));
    currentRow.setHisKavData(new HisDataSet<>(kavData));

    KvtData kvtData = (KvtData) DataSetTools.getRow(sqlAcc,
        new KvtKeyObj(kkzData.getKkzkvtkeyi()));
    currentRow.setHisKvtData(new HisDataSet<>(kvtData));
  }

  private void addOriginalDokRow(List<DataRow> rows, DokData dokData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_DOK,
        toInstant(dokData.getDokdlad()));
    currentRow.setHisDokData(new HisDataSet<>(dokData));
    rows.add(currentRow);

    // The loop runs over all rows collected so far, including the row just added. Every row whose
    // key matches gets the current record as its original data.
    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((DokData) row.getHisDokData().getData()).createKeyObj().equals(dokData.createKeyObj())) {
          row.setOrgData(dokData);
        }
      }
    }
  }

  private void addOriginalAflRow(List<DataRow> rows, AflData aflData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_AFL,
        toInstant(aflData.getAfldlad()));
    currentRow.setHisAflData(new HisAflData(aflData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((AflData) row.getHisAflData().getData()).createKeyObj().equals(aflData.createKeyObj())) {
          row.setOrgData(aflData);
        }
      }
    }
  }

  private void addOriginalArtRow(List<DataRow> rows, ArtData artData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_ART,
        toInstant(artData.getArtdlad()));
    currentRow.hisArtData = new HisDataSet<>(artData);
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((ArtData) row.getHisArtData().getData()).createKeyObj().equals(artData.createKeyObj())) {
          row.setOrgData(artData);
        }
      }
    }
  }

  private void addOriginalPrsRow(List<DataRow> rows, PrsData prsData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_PRS,
        toInstant(prsData.getPrsdlad()));
    currentRow.setHisPrsData(new HisPrsData(prsData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((PrsData) row.getHisPrsData().getData()).createKeyObj().equals(prsData.createKeyObj())) {
          row.setOrgData(prsData);
        }
      }
    }
  }

  private void addOriginalAezRow(List<DataRow> rows, AezData aezData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_ART,
        toInstant(aezData.getAezdlad()));
    currentRow.setHisAezData(new HisDataSet<>(aezData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((AezData) row.getHisAezData().getData()).createKeyObj().equals(aezData.createKeyObj())) {
          row.setOrgData(aezData);
        }
      }
    }
  }

  private void addOriginalProRow(List<DataRow> rows, ProData proData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_PRO,
        toInstant(proData.getProdlad()));
    currentRow.setHisProData(new HisDataSet<>(proData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((ProData) row.getHisProData().getData()).createKeyObj().equals(proData.createKeyObj())) {
          row.setOrgData(proData);
        }
      }
    }
  }

  private void addOriginalPflRow(List<DataRow> rows, PflData pflData) {
    DataRow currentRow = createOriginalRow(LagoDbObjType.DBOBJTYPE_PFL,
        toInstant(pflData.getPfldlad()));
    currentRow.setHisPflData(new HisDataSet<>(pflData));
    rows.add(currentRow);

    if (this.displayOrgDataInsteadHisData) {
      for (DataRow row : rows) {
        if (((PflData) row.getHisPflData().getData()).createKeyObj().equals(pflData.createKeyObj())) {
          row.setOrgData(pflData);
        }
      }
    }
  }

  /**
   * Reference history is propagated to department assignment rows for reference keys, and for
   * department assignment keys only when filtering is on. The compound filter may return a
   * different list.
   */
  private List<DataRow> finalizeRfaOdzRows(AbstractDataSet key, boolean noFiltering, List<DataRow> rows) {
    if (key instanceof RfaData || (key instanceof OdzData && !noFiltering)) {
      propagateRfaHistoryToOdzRows(rows);
      if (HistorySettings.COMPOUND_ODZH) {
        return DepartmentAssignmentHistory.filterCompound_ODZH(rows);
      }
    }

    return rows;
  }

  private void forceOdzRowsToUpdate(List<DataRow> rows) {
    for (DataRow row : rows) {
      // Rows marked as a correct deletion keep their change action. All other department
      // assignment rows are shown as updates.
      if (row.getHisOdzData() != null && !row.isCorrectRfpDeletion) {
        row.setChangeAction(getChangeActionString(ChangeLogAction.ChgLog_Update), ChangeLogAction.ChgLog_Update);
      }
    }
  }

}
