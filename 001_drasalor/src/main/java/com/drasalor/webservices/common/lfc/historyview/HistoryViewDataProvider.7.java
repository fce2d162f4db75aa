package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BnuhData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.RfaFlags;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.data.HisAflData;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistoryViewDataProvider {

    private final CMCursorFactory cursorFactory;

    /**
     * Change actions to include in the history queries.
     */
    private final Set<ChangeLogAction> actions;
    /**
     * When set, loadForProperty gives matching rows the current AFL record as their org data.
     */
    private final boolean displayOrgDataInsteadHisData;

    /**
     * Fills the row from one DEP history record, taking action, date, author and log id all from
     * the same wrapper. With loadWithoutKey, the fields are also copied into a new DepData in
     * baseKeys. Because baseKeys is a Set, records that are equal under the data set's equals are
     * kept once.
     */
    private void getRowForDep(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        // The template is cloned so that later changes to it do not alter the stored row.
        dataRow.setHisDepData(new HisDataSet<>(templateHistory.clone(), new DepData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisDepData().changeActionStr, dataRow.getHisDepData().changeAction);
        dataRow.changeDate = dataRow.getHisDepData().changeDate;
        dataRow.setChangedBy(dataRow.getHisDepData().changedBy);
        dataRow.setLogID(dataRow.getHisDepData().logID);

        if (loadWithoutKey) {
            DepData orgData = new DepData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * Same steps as getRowForDep, for ODZ records.
     */
    private void getRowForOdz(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisOdzData(new HisDataSet<>(templateHistory.clone(), new OdzData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisOdzData().changeActionStr, dataRow.getHisOdzData().changeAction);
        dataRow.changeDate = dataRow.getHisOdzData().changeDate;
        dataRow.setChangedBy(dataRow.getHisOdzData().changedBy);
        dataRow.setLogID(dataRow.getHisOdzData().logID);

        if (loadWithoutKey) {
            OdzData orgData = new OdzData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * Same steps as getRowForDep, for DOK records.
     */
    private void getRowForDok(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisDokData(new HisDataSet<>(templateHistory.clone(), new DokData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisDokData().changeActionStr, dataRow.getHisDokData().changeAction);
        dataRow.changeDate = dataRow.getHisDokData().changeDate;
        dataRow.setChangedBy(dataRow.getHisDokData().changedBy);
        dataRow.setLogID(dataRow.getHisDokData().getLogID());

        if (loadWithoutKey) {
            DokData orgData = new DokData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * Same steps as getRowForDep, for BLD records.
     */
    private void getRowForBld(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisBldData(new HisDataSet<>(templateHistory.clone(), new BldData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisBldData().changeActionStr, dataRow.getHisBldData().changeAction);
        dataRow.changeDate = dataRow.getHisBldData().changeDate;
        dataRow.setChangedBy(dataRow.getHisBldData().changedBy);
        dataRow.setLogID(dataRow.getHisBldData().getLogID());

        if (loadWithoutKey) {
            BldData orgData = new BldData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    /**
     * Same steps as getRowForDep, for KOM records.
     */
    private void getRowForKom(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisKomData(new HisDataSet<>(templateHistory.clone(), new KomData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisKomData().changeActionStr, dataRow.getHisKomData().changeAction);
        dataRow.changeDate = dataRow.getHisKomData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKomData().changedBy);
        dataRow.setLogID(dataRow.getHisKomData().logID);

        if (loadWithoutKey) {
            KomData orgData = new KomData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    public List<DataRow> getHistoryEntries(BnuhData firstBnuData, BnuhData secondBnuData) {
        return Collections.emptyList();
    }

    /**
     * Post-processes rows loaded for key, and a null key or list leaves them untouched. For ROL
     * and RFA, prevRow is the row before only when both rows carry that history type and their
     * base data give equal key objects; otherwise it is null.
     */
    protected void assignHistory(AbstractDataSet key, List<DataRow> rows) throws ComoException {
        if (key == null || rows == null) {
            return;
        }

        // Types that getLagoDbObjType does not map get no post-processing.
        LagoDbObjType dbType = getLagoDbObjType(key);
        if (dbType != null) {
            switch (dbType) {
                case DBOBJTYPE_BNU:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        DataRow prevRow = null;
                        if (i > 0) {
                            prevRow = rows.get(i - 1);
                            if (prevRow.getHisBnuData() == null || row.getHisBnuData() == null
                                    || !((BnuData) prevRow.getHisBnuData().getBaseData()).createKeyObj().equals(((BnuData) row.getHisBnuData().getBaseData()).createKeyObj())) {
                                prevRow = null;
                            }
                        }
                    }
                    break;
                case DBOBJTYPE_ROL:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        DataRow prevRow = null;
                        if (i > 0) {
                            prevRow = rows.get(i - 1);
                            if (prevRow.getHisRolData() == null || row.getHisRolData() == null
                                    || !((RolData) prevRow.getHisRolData().getBaseData()).createKeyObj().equals(((RolData) row.getHisRolData().getBaseData()).createKeyObj())) {
                                prevRow = null;
                            }
                        }
                        correctRfpDeletion(row, prevRow);
                    }
                    break;
                case DBOBJTYPE_RFA:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        DataRow prevRow = null;
                        if (i > 0) {
                            prevRow = rows.get(i - 1);
                            if (prevRow.getHisRfaData() == null || row.getHisRfaData() == null
                                    || !((RfaData) prevRow.getHisRfaData().getBaseData()).createKeyObj().equals(((RfaData) row.getHisRfaData().getBaseData()).createKeyObj())) {
                                prevRow = null;
                            }
                        }
                        correctRfpDeletion(row, prevRow);
                    }
                    break;
                // A KAV row whose history KAV key is 0 and that carries KKZ data gets the newest
                // KAV history entry matching the KKZ's kav key.
                case DBOBJTYPE_KAV:
                    for (int i = 0; i < rows.size(); i++) {
                        DataRow row = rows.get(i);
                        if ((key instanceof KavData)
                         && ((KavData)row.getHisKavData().getBaseData()).getKavkeyi() == 0
                         && row.getHisKkzData() != null) {
                            KavData newestKavh = findNewestKavh(rows, ((KkzData)row.getHisKkzData().getBaseData()).getKkzkavkeyi());
                            if (newestKavh != null) {
                                row.setHisKavData(new HisDataSet<>(newestKavh));
                            } else {
                                // When no entry is found, this is only written to stderr and the
                                // row keeps its KAV data.
                                System.err.println("Cannot find KAVH entry.");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * BNU and ROL map from either the data set or the key object. KAV and RFA map only from the
     * data class, and anything else gives null.
     */
    protected LagoDbObjType getLagoDbObjType(AbstractDataSet dataSet) {
        if (dataSet instanceof KavData) {
            return LagoDbObjType.DBOBJTYPE_KAV;
        } else if ((dataSet instanceof BnuData) || (dataSet instanceof BnuKeyObj)) {
            return LagoDbObjType.DBOBJTYPE_BNU;
        } else if (dataSet instanceof RfaData) {
            return LagoDbObjType.DBOBJTYPE_RFA;
        } else if ((dataSet instanceof RolData) || (dataSet instanceof RolKeyObj)) {
            return LagoDbObjType.DBOBJTYPE_ROL;
        } else {
            return null;
        }
    }

    /**
     * Turns an RFA update row into a deletion when the current RFA record has the REMOVED flag and
     * the same last-change date. Rows without RFA data, rows with another action, and rows whose
     * record is missing stay unchanged. Each call opens its own cursor.
     */
    private void correctRfpDeletion(DataRow row, DataRow prevRow) throws ComoException {
        if (row.getHisRfaData() != null && row.getChangeActionId().equals(ChangeLogAction.ChgLog_Update)) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                RfaData original = (RfaData) DataSetTools.getRow(sqlAcc, ((RfaData) row.getHisRfaData().getBaseData()).createKeyObj());
                // a removed RFA whose last change date matches this update is shown as a deletion
                if (original != null && FlagTools.isFlag(original.getRfaflgi(), RfaFlags.REMOVED_FIELD.value)
                        && original.getRfadlad().equals(row.changeDate)) {
                    // A deletion has no field-level change to show, so field, old value and new
                    // value become "-".
                    row.setChangeAction(getChangeActionString(ChangeLogAction.ChgLog_Delete), ChangeLogAction.ChgLog_Delete);
                    row.isCorrectRfpDeletion = true;
                    row.setNewValue("-");
                    row.oldValue = "-";
                    row.setChangedField("-");
                }
            }
        }
    }

    // carries the latest RFA history update over to the following ODZ rows with the same key
    private void propagateRfaHistoryToOdzRows(List<DataRow> rows) {
        // A later RFA update for the same key replaces the earlier one. Each ODZ row therefore
        // sees the last update that comes before it in list order.
        Map<RfaKeyObj, HisDataSet<RfaData>> rfaUpdates = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            DataRow currRow = rows.get(i);
            if (currRow.getHisRfaData() != null && currRow.getHisOdzData() == null
                    && currRow.getHisRfaData().isHistoryData()) {
                HisDataSet<RfaData> updMap = new HisDataSet<>(currRow.getHisRfaData().getHistoryDataSet().clone(), new RfaData(), this::getChangeActionString);
                updMap.setBaseData(((RfaData) currRow.getHisRfaData().getBaseData()).clone());
                rfaUpdates.put(((RfaData) currRow.getHisRfaData().getBaseData()).createKeyObj(), updMap);
            } else if (currRow.getHisOdzData() != null) {
                OdzKeyObj currOdzKey = ((OdzData) currRow.getHisOdzData().getBaseData()).createKeyObj();
                // The RFA key is built from the ODZ's obj and var key fields.
                HisDataSet<RfaData> rfaUpdate = rfaUpdates.get(new RfaKeyObj(currOdzKey.getOdzobjkeyi(), currOdzKey.getOdzvarkeyi()));
                // The update applies only when the ODZ row is not older than it. The row then
                // keeps its own action, date and author on the replaced RFA data.
                if (rfaUpdate != null && compareInstants(currRow.changeDate, rfaUpdate.changeDate) >= 0) {
                    HisDataSet<RfaData> oldVal = currRow.getHisRfaData();
                    currRow.setHisRfaData(new HisDataSet<>(rfaUpdate.getHistoryDataSet().clone(), new RfaData(), this::getChangeActionString));
                    currRow.getHisRfaData().setBaseData(rfaUpdate.getBaseData());
                    currRow.getHisRfaData().changeAction = oldVal.changeAction;
                    currRow.getHisRfaData().changeDate = oldVal.changeDate;
                    currRow.getHisRfaData().changedBy = oldVal.changedBy;
                }
            }
        }
    }

    /**
     * Returns the base KAV data of a row that carries both KKZ and KAV data and whose KAV key
     * equals kkzkavkeyi, or null when none match. The first match is taken even when its date is
     * null. A later match replaces it only when its KAV change date is non-null and after the
     * chosen row's change date.
     */
    private KavData findNewestKavh(List<DataRow> rows, int kkzkavkeyi) {
        DataRow newest = null;
        for (DataRow row : rows) {
            if (row.getHisKkzData() != null && row.getHisKavData() != null && ((KavData)row.getHisKavData().getBaseData()).getKavkeyi() == kkzkavkeyi) {
                if (newest == null || (row.getHisKavData().changeDate != null && compareInstants(row.getHisKavData().changeDate, newest.changeDate) > 0)) {
                    newest = row;
                }
            }
        }
        if (newest != null) {
            return ((KavData)newest.getHisKavData().getBaseData());
        }
        return null;
    }

    @NonNull
    private String getChangeActionsInClause() {
        String clause = "";
        for (ChangeLogAction c : ChangeLogAction.values()) {
            if (!existChangeActions() || actions.contains(c)) {
                clause += c.value + ",";
            }
        }
        // Drops the trailing comma, and an empty list stays empty.
        if (clause.length() > 0 && clause.charAt(clause.length() - 1) == ',') {
            clause = clause.substring(0, clause.length() - 1);
        }
        return clause == null ? "" : clause;
    }

    /**
     * A null key returns null without opening a cursor.
     */
    protected DataSet getDataSet(DataSetKey dataSetKey) throws ComoException {
        if (dataSetKey != null) {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                return DataSetTools.getRow(sqlAccess, dataSetKey);
            }
        }
        return null;
    }

    /**
     * Loads AFL history for one article and kav key with aflhatsd between time and dateTill
     * inclusive, oldest first. With loadArticleData, article history for the same key and window
     * is attached to each result.
     */
    private List<HisAflData> getProperties(AflKeyObj aflKey, Date time, Date dateTill, Set<String> cols, boolean loadArticleData) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            boolean ignoreType = aflKey.getAflftykeyi() == 0; // 0 entspricht *All (kein Attributstyp)
            // The :5 placeholder is added only when the type is filtered, and bind index 4 is set
            // only then, so the query text and the binds must change together.
            String c = "SELECT %A FROM aflh WHERE aflhartkeyi = :1 AND aflhkavkeyi = :2 AND aflhatsd >= :3 AND aflhatsd <= :4 " + (ignoreType ? "" : "AND aflhftykeyi = :5 ");

            if (existChangeActions()) {
                // Action values are pasted into the SQL as text rather than bound, and they come
                // only from ChangeLogAction values.
                c += " AND aflhaccs IN ($CHANGES$)";
                c = StringTools.searchAndReplace(c, "$CHANGES$", getChangeActionsInClause());
            }
            // There is no leading space because every earlier fragment ends in a space or a
            // closing parenthesis.
            c += "ORDER BY aflhatsd";
            c = DataHandler.parseSQL(new AflhData(), c, null, null, false);
            sqlAcc.compile(c);
            // Bind indices are zero-based while the placeholders are :1 to :5.
            sqlAcc.bind(0, aflKey.getAflartkeyi());
            sqlAcc.bind(1, aflKey.getAflkavkeyi());
            sqlAcc.bind(2, time);
            sqlAcc.bind(3, dateTill);
            if (!ignoreType) {
                sqlAcc.bind(4, aflKey.getAflftykeyi());
            }
            sqlAcc.execute();
            List<HisAflData> result = new ArrayList<>();
            AflhData aflhData = new AflhData();
            while (DataHandler.fetchRow(aflhData, sqlAcc, null)) {
                HisAflData hisAflData = new HisAflData(aflhData, this::getChangeActionString);
                result.add(hisAflData);
            }
            sqlAcc.endSelect();
            if (loadArticleData) {
                for (HisAflData afl : result) {
                    HisDataSet<ArtData> hisArtData = getArticleData1(new ArtKeyObj(aflKey.getAflartkeyi(), aflKey.getAflkavkeyi()), toInstant(time), toInstant(dateTill));
                    afl.hisArtData = hisArtData;
                }
            }
            return result;
        }
    }

    /**
     * Returns AFL history rows followed by one row for the current AFL record, marked
     * ChLog_Original and dated by its last change. The result is then filtered by cols. The
     * current row is appended only when history exists.
     */
    public List<DataRow> loadForProperty(AflKeyObj aflKey, Date time, Date tillDate, Set<String> cols)
        throws ComoException {
        List<HisAflData> aflDatas = getProperties(aflKey, time, tillDate, cols, true);
        List<DataRow> rows = new ArrayList<>();
        for (HisAflData afl : aflDatas) {
            DataRow row = new DataRow(this, LagoDbObjType.DBOBJTYPE_AFL);
            row.setHisAflData(afl);
            row.setChangeAction(getChangeActionString(afl.changeAction), afl.changeAction);
            row.changeDate = afl.changeDate;
            row.setChangedBy(afl.changedBy);
            row.setLogID(afl.logID);
            rows.add(row);
        }
        if (!rows.isEmpty()) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                AflData aflData = (AflData) DataSetTools.getRow(sqlAcc, aflKey);
                if (aflData == null) {
                    aflData = new AflData(); // object no longer exists
                }
                HisAflData currentAflData = new HisAflData(aflData);
                DataRow currentRow = new DataRow(this, LagoDbObjType.DBOBJTYPE_AFL);
                currentRow.setHisAflData(currentAflData);
                currentRow.changeDate = aflData.getAfldlad();
                currentRow.setChangeAction(getChangeActionString(ChangeLogAction.ChLog_Original),
                    ChangeLogAction.ChLog_Original);
                rows.add(currentRow);
                // if it's display org data, then org data is set to row
                if (displayOrgDataInsteadHisData) {
                    // Only rows whose AFL key equals the current record's key receive it as org
                    // data.
                    for (DataRow r : rows) {
                        if (((AflData) r.getHisAflData().getData()).createKeyObj().equals(aflData.createKeyObj())) {
                            r.setOrgData(aflData);
                        }
                    }
                }
            }
        }
        rows = filterChanges(rows, cols);
        return rows;
    }

    /**
     * For history article data, loads AEZ history for the article and kav key from fromDate, and
     * up to toDate when given. It then loads PRO history for each assigned element within the same
     * window. Non-history article data gets the article's current elements, each wrapped as
     * non-history data.
     */
    public List<HisDataSet<ProData>> getAssignedElements(HisDataSet<ArtData> artData, Date fromDate, Date toDate) throws ComoException {
        List<HisDataSet<ProData>> result = new ArrayList<>();
        if (artData.isHistoryData()) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                String c = "SELECT %A FROM aezh WHERE aezhartkeyi = :1 AND aezhkavkeyi = :2 AND aezhatsd >= :3 " +
                        (toDate != null ? "AND aezhatsd <= :4 " : "") +
                        " ORDER BY aezhatsd";
                c = DataHandler.parseSQL(new AezhData(), c, null, null, false);
                sqlAcc.compile(c);
                sqlAcc.bind(0, artData.getBaseData().getArtkeyi());
                sqlAcc.bind(1, artData.getBaseData().getArtkavkeyi());
                sqlAcc.bind(2, fromDate);
                if (toDate != null) {
                    sqlAcc.bind(3, toDate);
                }
                sqlAcc.execute();
                AezhData aezhData = new AezhData();
                List<AezhData> aezhDatas = new ArrayList<>();
                while (DataHandler.fetchRow(aezhData, sqlAcc, null)) {
                    aezhDatas.add(aezhData);
                }
                // With no assignment history in the window, the article's current elements are
                // returned instead.
                if (aezhDatas.isEmpty()) {
                    ProData[] proDatas = loadElementsByArticle(artData.getBaseData());
                    for (ProData p : proDatas) {
                        result.add(new HisDataSet<>(p));
                    }
                    return result;
                } else {
                    List<ProhData> prohDatas = new ArrayList<>();
                    for (AezhData aez : aezhDatas) {
                        // The same cursor is compiled and executed once per assignment, one after
                        // another.
                        String selPros = "SELECT %" + " FROM proh WHERE prohkeyi = :1 AND prohkavkeyi = :2 AND prohatsd >= :3 " +
                                (toDate != null ? "AND prohatsd <= :4 " : "") +
                                " ORDER BY prohatsd";
                        selPros = DataHandler.parseSQL(new ProhData(), selPros, null, null, false);
                        sqlAcc.compile(selPros);
                        sqlAcc.bind(0, aez.getAezhprokeyi());
                        // Element history is matched on the assignment's kav key.
                        sqlAcc.bind(1, aez.getAezhkavkeyi());
                        sqlAcc.bind(2, fromDate);
                        if (toDate != null) {
                            sqlAcc.bind(3, toDate);
                        }
                        sqlAcc.execute();
                        ProhData prohData = new ProhData();
                        while (DataHandler.fetchRow(prohData, sqlAcc, null)) {
                            prohDatas.add(prohData);
                        }
                    }
                    for (ProhData p : prohDatas) {
                        result.add(new HisDataSet<>(p.clone(), new ProData(), this::getChangeActionString));
                    }
                }
            }
            return result;
        } else {
            ProData[] proDatas = loadElementsByArticle(artData.getBaseData());
            for (ProData p : proDatas) {
                result.add(new HisDataSet<>(p));
            }
            return result;
        }
    }

}
