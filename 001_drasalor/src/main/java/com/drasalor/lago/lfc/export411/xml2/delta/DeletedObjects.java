/*
 * Collects the objects of one project that the change log records as deleted at or after a
 * reference date, grouped by dataset class. newInstance runs one query per entry of LoadInfoArr,
 * or one per listed generic owner type, binding the delete action, the date and the project key.
 * Each fetched history row is converted to its regular dataset and appended to a list keyed by
 * that dataset's class. The typed getters then return the list for one class.
 */
package com.drasalor.lago.lfc.export411.xml2.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.export411.xml2.delta.ChangeLogDataSetConverter.SingleDataSetConverter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokhData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfahData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;

import java.util.Date;
import java.util.List;

/**
 * Class reading deleted datasets (like product variants), using the changelog
 */
public class DeletedObjects {

    public static DeletedObjects newInstance(SQLAccess sqlAcc, KatKeyObj projectKey, Date refDate)
    throws ComoException {
        DeletedObjects delObj = new DeletedObjects();
        String customerName = CustomerName.get(sqlAcc);
        // When the stored customer name equals this CentralConfigDefs constant, ignoring case, all
        // loading is skipped and the returned instance holds no rows.
        if(!customerName.equalsIgnoreCase(CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS)){
            for(LoadInfo loadInfo: LoadInfoArr){
                // Entries without owner types are queried once with no fourth parameter; entries
                // with owner types are queried once per type, which is bound to :4.
                if(loadInfo.genericOwners == null){
                    loadChangeLogDataSets(sqlAcc, projectKey, refDate, null,
                            loadInfo.dataSetH, loadInfo.command, loadInfo.changeLogConv, delObj.lookUp);
                }
                else {
                    for(GenericPropertyOwnerEnum type: loadInfo.genericOwners){
                        loadChangeLogDataSets(sqlAcc, projectKey, refDate, type,
                                loadInfo.dataSetH, loadInfo.command, loadInfo.changeLogConv, delObj.lookUp);
                    }
                }
            }
        }

        return delObj;
    }

    /**
     * Describes one change-log query: the history dataset that receives each row, the SQL
     * template, the converter to the regular dataset, and optionally the generic owner types to
     * bind.
     */
    private static class LoadInfo {
        final DataSet dataSetH;
        final String command;
        final SingleDataSetConverter changeLogConv;
        final GenericPropertyOwnerEnum[] genericOwners;

        LoadInfo(DataSet dataSetH, String command, SingleDataSetConverter changeLogConv) {
            this(dataSetH, command, changeLogConv, null);
        }

        LoadInfo(
                DataSet dataSetH,
                String command,
                SingleDataSetConverter changeLogConv,
                GenericPropertyOwnerEnum[] genericOwners)
        {
            this.dataSetH = dataSetH;
            this.command = command;
            this.changeLogConv = changeLogConv;
            this.genericOwners = genericOwners;
        }
    }

    /**
     * Tables keyed directly by project filter on their own katkeyi column; variant-level tables
     * join kav and filter on kavkatkeyi. The two PflhData entries reach the project in different
     * ways, catalog-owned rows by pflhobjkeyi and price-owned rows through the variant, and both
     * end up in the PflData list.
     */
    private static final LoadInfo LoadInfoArr[] = {
        new LoadInfo(
                new KavhData(),
                "SELECT %A FROM %T WHERE kavhaccs = :1 AND kavhatsd >= :2 AND kavhkatkeyi = :3",
                ChangeLogDataSetConverter.KavConv),

        new LoadInfo(
                new DokhData(),
                "SELECT %A FROM %T WHERE dokhaccs = :1 AND dokhatsd >= :2 AND dokhkatkeyi = :3",
                ChangeLogDataSetConverter.DokConv),

        new LoadInfo(
                new RfahData(),
                "SELECT %A FROM %T, kav WHERE rfahaccs = :1 AND rfahatsd >= :2 AND rfahkavkeyi = kavkeyi AND kavkatkeyi = :3",
                ChangeLogDataSetConverter.RfaConv),

        new LoadInfo(
                new ProhData(),
                "SELECT %A FROM %T WHERE prohaccs = :1 AND prohatsd >= :2 AND prohkatkeyi = :3",
                ChangeLogDataSetConverter.ProConv),

        new LoadInfo(
                new AezhData(),
                "SELECT %A FROM %T, kav WHERE aezhaccs = :1 AND aezhatsd >= :2 AND aezhkavkeyi = kavkeyi AND kavkatkeyi = :3",
                ChangeLogDataSetConverter.AezConv),

        new LoadInfo(
                new ArthData(),
                "SELECT %A FROM %T, kav WHERE arthaccs = :1 AND arthatsd >= :2 AND arthkavkeyi = kavkeyi AND kavkatkeyi = :3",
                ChangeLogDataSetConverter.ArtConv),

        new LoadInfo(
                new PrshData(),
                "SELECT %A FROM %T, kav WHERE prshaccs = :1 AND prshatsd >= :2 AND prshkavkeyi = kavkeyi AND kavkatkeyi = :3",
                ChangeLogDataSetConverter.PrsConv),

        new LoadInfo(
                new AflhData(),
                "SELECT %A FROM %T, kav WHERE aflhaccs = :1 AND aflhatsd >= :2 AND aflhkavkeyi = kavkeyi AND kavkatkeyi = :3",
                ChangeLogDataSetConverter.AflConv),

        new LoadInfo(
                new PflhData(),
                "SELECT %A FROM %T WHERE pflhaccs = :1 AND pflhatsd >= :2 AND pflhobjkeyi = :3 AND pflhtyps = :4",
                ChangeLogDataSetConverter.PflConv,
                new GenericPropertyOwnerEnum[] {GenericPropertyOwnerEnum.Catalog}
                ),

        new LoadInfo(
                new PflhData(),
                "SELECT %A FROM %T, kav WHERE pflhaccs = :1 AND pflhatsd >= :2 AND pflhvarkeyi = kavkeyi " +
                "AND kavkatkeyi = :3 AND pflhtyps = :4",
                ChangeLogDataSetConverter.PflConv,
                new GenericPropertyOwnerEnum[] {GenericPropertyOwnerEnum.Price}
                ),
    };

    private static void loadChangeLogDataSets(
            SQLAccess sqlAcc,
            KatKeyObj projectKey,
            Date refDate,
            GenericPropertyOwnerEnum type,
            DataSet dataSetH,
            String command,
            SingleDataSetConverter changeLogConv,
            ListMap<Object, DataSet> lookUp)
    throws ComoException {
        // The template, with its %A and %T markers, is not compiled as it stands but first run
        // through DataHandler.parseSQL together with the history dataset.
        command = DataHandler.parseSQL(dataSetH, command, null, null, true);
        sqlAcc.compile(command);
        // Bind indexes 0 to 3 fill :1 to :4 in order: delete action code, reference date (rows
        // whose atsd column is at or after it), project key, and owner type.
        sqlAcc.bind(0, ChangeLogAction.ChgLog_Delete.value);
        sqlAcc.bind(1, refDate);
        sqlAcc.bind(2, projectKey.getKatkeyi());
        if(type != null) {
            sqlAcc.bind(3, type.value);
        }
        sqlAcc.execute();
        while(sqlAcc.fetch()){
            // The same history dataset instance is refilled for every row, so each row must be
            // converted into a new dataset before the next fetch; only the converted object is
            // stored.
            DataHandler.getRow(dataSetH, sqlAcc, 0);
            DataSet dataSet = changeLogConv.toDataSet(dataSetH);
            // Keying by getClass puts each dataset in the list of its concrete class, which is the
            // key the typed getters look up.
            lookUp.add(dataSet.getClass(), dataSet);
        }
    }

    /**
     * The double cast is unchecked; it holds because every list stored under a class key contains
     * only instances of that class.
     */
    private <T extends DataSet>List<T> get(Class<T> clazz) {
        return (List<T>) (List<? extends DataSet>) lookUp.get(clazz);
    }

    public List<KavData> getVariants() {
        return get(KavData.class);
    }

    public List<DokData> getDocuments() {
        return get(DokData.class);
    }

    public List<RfaData> getRasterFieldAdjustments() {
        return get(RfaData.class);
    }

    public List<ProData> getElements() {
        return get(ProData.class);
    }

    public List<AezData> getArticleAssignments() {
        return get(AezData.class);
    }

    public List<ArtData> getArticles() {
        return get(ArtData.class);
    }

    public List<PrsData> getPrices() {
        return get(PrsData.class);
    }

    public List<AflData> getProperties() {
        return get(AflData.class);
    }

    /**
     * Holds catalog-owned and price-owned generic property rows together.
     */
    public List<PflData> getGenericProperties() {
        return get(PflData.class);
    }

    /**
     * Keys are the Class objects of the converted datasets.
     */
    private final ListMap<Object, DataSet> lookUp = new ListMap<>();
}
