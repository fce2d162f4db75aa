package com.drasalor.webservices.common.lfc.historyview;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetConverter;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfahData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.data.HisAflData;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import com.drasalor.webservices.common.lfc.historyview.data.HisPrsData;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds one DataRow of the history view from the current row of an open SQLAccess result. The
 * row's history fields come first, followed by the check columns and, for some types, extra joined
 * columns.
 */
public class HistoryViewDataProvider {

    /**
     * Used to format the check date and time of each row.
     */
    private Locale locale;

    /**
     * The cursor of sqlAcc must already be on the row. Which builder runs depends on lagoType; for
     * DEP and ART it also depends on the runtime class of key. If nothing matches, the row carries
     * only the check fields.
     */
    private DataRow getDataRow(final SQLAccess sqlAcc, final AbstractDataSet key, final AbstractDataSet templateHistory, final LagoDbObjType lagoType, final Date tillDate, final boolean loadWithoutKey, final boolean noFiltering, final List<AbstractDataSet> loadLater, final Set<AbstractDataSet> baseKeys) throws ComoException {
        DataRow dataRow = new DataRow(this, lagoType);
        // The check user is read from the first column after the history fields, so the query must
        // put it at index templateHistory.numFields().
        final String checkUserName = sqlAcc.getStringValue(templateHistory.numFields());
        Date checkDateTime = null;
        int idx = templateHistory.numFields() + 1;
        if (sqlAcc.getColumnType(idx) == 6 || sqlAcc.getColumnType(idx) == 8) {
            sqlAcc.getDateValue(idx);
        }
        dataRow.setCheckedUser(checkUserName);
        // An empty user name means unchecked. The status is kept as the text "true" or "false",
        // not as a Boolean.
        dataRow.setCheckedStatus(checkUserName.isEmpty() ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
        // A default date is shown as an empty string rather than a formatted value.
        dataRow.setCheckedDateTime(CMDate.isDefaultDate(checkDateTime) ? "" : CMDate.getInstance(locale).datetimeToString(checkDateTime));
        if (lagoType == LagoDbObjType.DBOBJTYPE_KOM) {
            getRowForKom(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_BLD) {
            getRowForBld(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_DOK) {
            getRowForDok(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_DEP && key instanceof OdzData) {
            getRowForOdz(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_DEP && key instanceof DepData) {
            getRowForDep(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_KAT) {
            getRowForKat(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_KKZ) {
            getRowForKkz(templateHistory, loadWithoutKey, loadLater, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_KAV) {
            getRowForKav(sqlAcc, templateHistory, loadWithoutKey, loadLater, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_RFA && noFiltering) {
            getRowForRfaNoFilter(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_RFA) {
            getRowForRfa(sqlAcc, templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof ArtData) {
            getRowForArt(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_ART && key instanceof AezData) {
            getRowForAez(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_PRS) {
            getRowForPrs(templateHistory, tillDate, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_AFL) {
            getRowForAfl(templateHistory, tillDate, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_PRO) {
            getRowForPro(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_PFL) {
            getRowForPfl(templateHistory, loadWithoutKey, baseKeys, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_BNU) {
            getRowForBnu(templateHistory, dataRow);

        } else if (lagoType == LagoDbObjType.DBOBJTYPE_ROL) {
            getRowForRol(templateHistory, dataRow);
        }
        return dataRow;
    }

    /**
     * Role and BNU rows never add base keys, whatever loadWithoutKey is.
     */
    private void getRowForRol(AbstractDataSet templateHistory, DataRow dataRow) {
        dataRow.setHisRolData(new HisDataSet<>(templateHistory.clone(), new RolData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisRolData().changeActionStr, dataRow.getHisRolData().changeAction);
        dataRow.changeDate = dataRow.getHisRolData().changeDate;
        dataRow.setChangedBy(dataRow.getHisRolData().changedBy);
        dataRow.setLogID(dataRow.getHisRolData().logID);
    }

    private void getRowForBnu(AbstractDataSet templateHistory, DataRow dataRow) {
        dataRow.setHisBnuData(new HisDataSet<>(templateHistory.clone(), new BnuData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisBnuData().changeActionStr, dataRow.getHisBnuData().changeAction);
        dataRow.changeDate = dataRow.getHisBnuData().changeDate;
        dataRow.setChangedBy(dataRow.getHisBnuData().changedBy);
        dataRow.setLogID(dataRow.getHisBnuData().logID);
    }

    /**
     * Like the other builders, this copies action, date, user and log ID from the history data set
     * into the row. With loadWithoutKey it also collects the base key, converted from a clone of
     * the template, so rows can be grouped by object.
     */
    private void getRowForPfl(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisPflData(new HisDataSet<>(templateHistory.clone(), new PflData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisPflData().changeActionStr, dataRow.getHisPflData().changeAction);
        dataRow.changeDate = dataRow.getHisPflData().changeDate;
        dataRow.setChangedBy(dataRow.getHisPflData().changedBy);
        dataRow.setLogID(dataRow.getHisPflData().logID);
        if (loadWithoutKey) {
            PflData orgData = new PflData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForPro(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisProData(new HisDataSet<>(templateHistory.clone(), new ProData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisProData().changeActionStr, dataRow.getHisProData().changeAction);
        dataRow.changeDate = dataRow.getHisProData().changeDate;
        dataRow.setChangedBy(dataRow.getHisProData().changedBy);
        dataRow.setLogID(dataRow.getHisProData().logID);
        if (loadWithoutKey) {
            ProData orgData = new ProData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForAfl(AbstractDataSet templateHistory, Date tillDate, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        // The template must be an AflhData here, or the cast throws ClassCastException.
        dataRow.setHisAflData(new HisAflData(((AflhData) templateHistory).clone(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisAflData().changeActionStr, dataRow.getHisAflData().changeAction);
        dataRow.changeDate = dataRow.getHisAflData().changeDate;
        dataRow.setChangedBy(dataRow.getHisAflData().changedBy);
        dataRow.setLogID(dataRow.getHisAflData().logID);
        if (loadWithoutKey) {
            AflData orgData = new AflData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
        // This must run after changeDate is set. The article history is loaded from this row's
        // change date up to tillDate, keyed by the AFL's article and variant keys.
        HisDataSet<ArtData> hisArtData = getArticleData1(new ArtKeyObj(dataRow.getHisAflData().getAflData().getAflartkeyi(), dataRow.getHisAflData().getAflData().getAflkavkeyi()), toInstant(dataRow.changeDate), toInstant(tillDate));
        dataRow.hisArtData = hisArtData;
    }

    private void getRowForPrs(AbstractDataSet templateHistory, Date tillDate, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        // The template must be a PrshData here, or the cast throws ClassCastException.
        dataRow.setHisPrsData(new HisPrsData(((PrshData) templateHistory).clone(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisPrsData().changeActionStr, dataRow.getHisPrsData().changeAction);
        dataRow.changeDate = dataRow.getHisPrsData().changeDate;
        dataRow.setChangedBy(dataRow.getHisPrsData().changedBy);
        dataRow.setLogID(dataRow.getHisPrsData().logID);
        if (loadWithoutKey) {
            PrsData orgData = new PrsData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
        // This must run after changeDate is set. The article history is loaded from this row's
        // change date up to tillDate.
        HisDataSet<ArtData> hisArtData = getArticleData1(new ArtKeyObj(dataRow.getHisPrsData().getPrsData().getPrsartkeyi(), dataRow.getHisPrsData().getPrsData().getPrskavkeyi()), toInstant(dataRow.changeDate), toInstant(tillDate));
        dataRow.hisArtData = hisArtData;
    }

    private void getRowForAez(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisAezData(new HisDataSet<>(templateHistory.clone(), new AezData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisAezData().changeActionStr, dataRow.getHisAezData().changeAction);
        dataRow.changeDate = dataRow.getHisAezData().changeDate;
        dataRow.setChangedBy(dataRow.getHisAezData().changedBy);
        dataRow.setLogID(dataRow.getHisAezData().logID);
        if (loadWithoutKey) {
            AezData orgData = new AezData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForArt(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.hisArtData = new HisDataSet<>(templateHistory.clone(), new ArtData(), this::getChangeActionString);
        dataRow.setChangeAction(dataRow.hisArtData.changeActionStr, dataRow.hisArtData.changeAction);
        dataRow.changeDate = dataRow.hisArtData.changeDate;
        dataRow.setChangedBy(dataRow.hisArtData.changedBy);
        dataRow.setLogID(dataRow.hisArtData.logID);
        if (loadWithoutKey) {
            ArtData orgData = new ArtData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForRfa(final SQLAccess sqlAcc, AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        // Two extra ODZ columns follow the RFAH fields. A value of -1 or lower in the first one
        // means no ODZ row was joined.
        int odznums = sqlAcc.getLongValue(RfahData.numRfahFields());
        int odzdepkeyi = sqlAcc.getLongValue(RfahData.numRfahFields() + 1);
        dataRow.setHisRfaData(new HisDataSet<>(templateHistory.clone(), new RfaData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisRfaData().changeActionStr, dataRow.getHisRfaData().changeAction);
        dataRow.changeDate = dataRow.getHisRfaData().changeDate;
        dataRow.setChangedBy(dataRow.getHisRfaData().changedBy);
        dataRow.setLogID(dataRow.getHisRfaData().logID);
        OdzData odzData = null;
        // With a joined ODZ the row is headed as RFA and always shown as an update. The ODZ data
        // set takes its date, user and log ID from the RFA history.
        if (odznums > -1) {
            odzData = new OdzData();
            // The cast to short keeps only the low 16 bits, so for example 70000 becomes 4464.
            odzData.setOdznums((short) odznums);
            odzData.setOdzdepkeyi(odzdepkeyi);
            odzData.setOdzobjkeyi(((RfaData) dataRow.getHisRfaData().getBaseData()).getRfakeyi());
            odzData.setOdzvarkeyi(((RfaData) dataRow.getHisRfaData().getBaseData()).getRfakavkeyi());
            dataRow.headDataType = LagoDbObjType.DBOBJTYPE_RFA;
            dataRow.setHisOdzData(new HisDataSet<>(odzData));
            dataRow.getHisOdzData().changeDate = dataRow.changeDate;
            dataRow.getHisOdzData().changedBy = dataRow.getChangedBy();
            dataRow.getHisOdzData().logID = dataRow.getLogID();
            // The original action must be saved before it is overwritten with Update below, or it
            // would be lost.
            dataRow.setChangeActionOrig(dataRow.getChangeAction());
            dataRow.setChangeAction(getChangeActionString(ChangeLogAction.ChgLog_Update), ChangeLogAction.ChgLog_Update);
        } else {
            dataRow.setChangeAction(dataRow.getHisRfaData().changeActionStr, dataRow.getHisRfaData().changeAction);
        }

        if (loadWithoutKey) {
            // odzData is non-null exactly when odznums is 0 or more. Each row therefore adds
            // either the RFA key or the ODZ key, never both.
            if (odznums < 0) {
                RfaData orgData = new RfaData();
                new DataSetConverter().copyFields(templateHistory.clone(), orgData);
                baseKeys.add(orgData.clone());
            } else if (odzData != null) {
                baseKeys.add(odzData.clone());
            }
        }
    }

    private void getRowForRfaNoFilter(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisRfaData(new HisDataSet<>(templateHistory.clone(), new RfaData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisRfaData().changeActionStr, dataRow.getHisRfaData().changeAction);
        dataRow.changeDate = dataRow.getHisRfaData().changeDate;
        dataRow.setChangedBy(dataRow.getHisRfaData().changedBy);
        dataRow.setLogID(dataRow.getHisRfaData().logID);
        if (loadWithoutKey) {
            RfaData orgData = new RfaData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForKav(final SQLAccess sqlAcc, AbstractDataSet templateHistory, boolean loadWithoutKey, List<AbstractDataSet> loadLater, Set<AbstractDataSet> baseKeys, DataRow dataRow) throws ComoException {
        // Three extra KKZ columns follow the KAVH fields. A KAV key greater than 0 means a KKZ row
        // was joined.
        int kkznums = sqlAcc.getLongValue(KavhData.numKavhFields());
        int kkzkavkeyi = sqlAcc.getLongValue(KavhData.numKavhFields() + 1);
        int kkzkvtkeyi = sqlAcc.getLongValue(KavhData.numKavhFields() + 2);
        if (kkzkavkeyi > 0) {
            dataRow.headDataType = LagoDbObjType.DBOBJTYPE_KKZ;
        }
        dataRow.setHisKavData(new HisDataSet<>(templateHistory.clone(), new KavData(), this::getChangeActionString));
        // The KKZ data set is built even when no KKZ was joined. In that case it holds whatever
        // the columns returned.
        KkzData kkzData = new KkzData();
        // The cast to short keeps only the low 16 bits of the value read.
        kkzData.setKkznums((short) kkznums);
        kkzData.setKkzkavkeyi(kkzkavkeyi);
        kkzData.setKkzkvtkeyi(kkzkvtkeyi);
        dataRow.setChangeAction(dataRow.getHisKavData().changeActionStr, dataRow.getHisKavData().changeAction);
        dataRow.changeDate = dataRow.getHisKavData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKavData().changedBy);
        dataRow.setLogID(dataRow.getHisKavData().logID);
        dataRow.setHisKkzData(new HisDataSet<>(kkzData));
        // The KKZ data set copies the action, date, user and log ID that the KAV history set on
        // the row above. These lines must therefore stay after those setters.
        dataRow.getHisKkzData().changeActionStr = getChangeActionString(dataRow.getChangeActionId());
        dataRow.getHisKkzData().changeAction = dataRow.getChangeActionId();
        dataRow.getHisKkzData().changeDate = dataRow.changeDate;
        dataRow.getHisKkzData().changedBy = dataRow.getChangedBy();
        dataRow.getHisKkzData().logID = dataRow.getLogID();
        KvtData kvtData = new KvtData();
        // Only the key is set here. The same KvtData instance is queued in loadLater and held by
        // the row, so filling it later shows in the row.
        KvtKeyObj kvtKey = new KvtKeyObj(((KavData) dataRow.getHisKavData().getBaseData()).getKavkvtkeyi());
        kvtData.setKvtkeyi(kvtKey.getKvtkeyi());
        loadLater.add(kvtData);
        dataRow.setHisKvtData(new HisDataSet<>(kvtData));
        if (loadWithoutKey) {
            if (kkzkavkeyi <= 0) {
                KavData orgData = new KavData();
                new DataSetConverter().copyFields(templateHistory.clone(), orgData);
                baseKeys.add(orgData.clone());
            } else {
                baseKeys.add(kkzData.clone());
                // This changes the instance already queued in loadLater, so the later load uses
                // the KKZ's KVT key instead of the KAV's.
                kvtData.setKvtkeyi(kkzkvtkeyi);
            }
        }
    }

    private void getRowForKkz(AbstractDataSet templateHistory, boolean loadWithoutKey, List<AbstractDataSet> loadLater, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisKkzData(new HisDataSet<>(templateHistory.clone(), new KkzData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisKkzData().changeActionStr, dataRow.getHisKkzData().changeAction);
        dataRow.changeDate = dataRow.getHisKkzData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKkzData().changedBy);
        dataRow.setLogID(dataRow.getHisKkzData().logID);
        // The KAV and KVT data sets start as key-only placeholders. Each instance is both queued
        // in loadLater and held by the row, so loading fills the row.
        KavKeyObj kavKey = new KavKeyObj(((KkzData) dataRow.getHisKkzData().getBaseData()).getKkzkavkeyi());
        KavData kavData = new KavData();
        kavData.setKavkeyi(kavKey.getKavkeyi());
        loadLater.add(kavData);
        dataRow.setHisKavData(new HisDataSet<>(kavData));
        KvtKeyObj kvtKey = new KvtKeyObj(((KkzData) dataRow.getHisKkzData().getBaseData()).getKkzkvtkeyi());
        KvtData kvtData = new KvtData();
        kvtData.setKvtkeyi(kvtKey.getKvtkeyi());
        loadLater.add(kvtData);
        dataRow.setHisKvtData(new HisDataSet<>(kvtData));
        if (loadWithoutKey) {
            KkzData orgData = new KkzData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

    private void getRowForKat(AbstractDataSet templateHistory, boolean loadWithoutKey, Set<AbstractDataSet> baseKeys, DataRow dataRow) {
        dataRow.setHisKatData(new HisDataSet<>(templateHistory.clone(), new KatData(), this::getChangeActionString));
        dataRow.setChangeAction(dataRow.getHisKatData().changeActionStr, dataRow.getHisKatData().changeAction);
        dataRow.changeDate = dataRow.getHisKatData().changeDate;
        dataRow.setChangedBy(dataRow.getHisKatData().changedBy);
        dataRow.setLogID(dataRow.getHisKatData().logID);
        if (loadWithoutKey) {
            KatData orgData = new KatData();
            new DataSetConverter().copyFields(templateHistory.clone(), orgData);
            baseKeys.add(orgData.clone());
        }
    }

}
