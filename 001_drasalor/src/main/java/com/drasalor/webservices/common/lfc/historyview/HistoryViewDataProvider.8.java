package com.drasalor.webservices.common.lfc.historyview;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.article.ArticleTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.element.ElementTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Loads catalog, article, element, document, price and department data for the
 * history views and builds the change-action texts.
 */
public class HistoryViewDataProvider {

    private final CMCursorFactory cursorFactory;
    private final IMasterDataAccessor masterAccessor;

    private Locale locale;
    private final KatKeyObj katKey;
    private KtyKeyObj ktyKey;
    /**
     * Documents per element key. A sole entry with key -1 means the element has no documents.
     */
    private final ListMap<Integer, DokKeyObj> docMap;
    /**
     * Element rows by element key, filled lazily by getElementRow.
     */
    private final Map<Integer, ProData> komEleCache;
    protected RowDataBuilder rowDataBuilder;

    private final String insertText;
    private final String insertVariantText;
    private final String updateText;
    private final String deleteText;
    private final String deleteVariantText;
    private final String logDeleteText;
    private final String reactivateText;
    private final String originalText;

    private DataSetLoader loader;


    /**
     * For a current element this returns its present article assignments. For a history element it
     * returns the article history rows, between fromDate and toDate, of every assignment that has
     * history in that range. If toDate is null, the range has no upper end.
     */
    public List<HisDataSet<ArtData>> getAssignedArticles(HisDataSet<ProData> proData,
        Date fromDate, Date toDate) throws ComoException {
        List<HisDataSet<ArtData>> result = new ArrayList<>();
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            if (!proData.isHistoryData()) {
                ArtData[] artDatas = loadArticlesByElement(proData.getBaseData());
                for (ArtData art : artDatas) {
                    result.add(new HisDataSet<>(art));
                }
                return result;
            } else {
                // The ":4" condition is added only when toDate is set, and bind(3) below follows
                // the same test, so the placeholder count and the bind calls always match. Both
                // date bounds are inclusive, and rows come oldest first.
                String sql = "SELECT %A FROM aezh WHERE aezhprokeyi = :1 AND aezhkavkeyi = :2 AND aezhatsd >= :3 "
                        + (toDate != null ? "AND aezhatsd <= :4 " : "")
                        + " ORDER BY aezhatsd";

                sql = DataHandler.parseSQL(new AezhData(), sql, null, null, false);
                sqlAcc.compile(sql);

                // Bind positions are zero-based: index 0 fills ":1", index 1 fills ":2", and so
                // on.
                sqlAcc.bind(0, proData.getBaseData().getProkeyi());
                sqlAcc.bind(1, proData.getBaseData().getProkavkeyi());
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
                if (!aezhDatas.isEmpty()) {
                    List<ArthData> artDatas = new ArrayList<>();
                    // The cursor is recompiled for every assignment history row, so all rows of
                    // the first query are read into aezhDatas before this loop starts; querying
                    // while still fetching would lose the outer result.
                    for (AezhData aez : aezhDatas) {

                        String selArts = "SELECT %A FROM arth WHERE arthkeyi = :1 AND arthkavkeyi = :2 AND arthatsd >= :3 "
                                + (toDate != null ? "AND arthatsd <= :4 " : "")
                                + " ORDER BY arthatsd";

                        selArts = DataHandler.parseSQL(new ArthData(), selArts, null, null, false);
                        sqlAcc.compile(selArts);

                        sqlAcc.bind(0, aez.getAezhartkeyi());
                        sqlAcc.bind(1, aez.getAezhkavkeyi());
                        sqlAcc.bind(2, fromDate);
                        if (toDate != null) {
                            sqlAcc.bind(3, toDate);
                        }

                        sqlAcc.execute();

                        ArthData arthData = new ArthData();
                        while (DataHandler.fetchRow(arthData, sqlAcc, null)) {
                            artDatas.add(arthData);
                        }

                    }
                    for (ArthData art : artDatas) {
                        // Each history row is cloned and paired with an empty ArtData and this
                        // provider's action texts.
                        result.add(new HisDataSet<>(art.clone(), new ArtData(), this::getChangeActionString));
                    }
                } else {
                    ArtData[] artDatas = loadArticlesByElement(proData.getBaseData());
                    for (ArtData art : artDatas) {
                        result.add(new HisDataSet<>(art));
                    }
                }

            }
            return result;
        }
    }

    /**
     * Turns each assignment of the article into an element key that keeps the assignment's variant
     * key, then loads those element rows.
     */
    private ProData[] loadElementsByArticle(ArtData artData) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
            List<AezData> aezDatas = aezLoader.getAssignments(artData.createKeyObj());
            List<ProKeyObj> proKeys = new ArrayList<>(aezDatas.size());
            for (int i = 0; i < aezDatas.size(); i++) {
                proKeys.add(new ProKeyObj(aezDatas.get(i).getAezprokeyi(), aezDatas.get(i).getAezkavkeyi()));
            }

            return DataSetTools.getRows(sqlAcc, proKeys).toArray(ProData[]::new);
        }
    }

    /**
     * Turns each assignment of the element into an article key that keeps the assignment's variant
     * key, then loads those article rows.
     */
    private ArtData[] loadArticlesByElement(ProData proData) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
            List<AezData> aezDatas = aezLoader.getAssignments(proData.createKeyObj());
            List<ArtKeyObj> artKeys = new ArrayList<>(aezDatas.size());
            for (int i = 0; i < aezDatas.size(); i++) {
                artKeys.add(new ArtKeyObj(aezDatas.get(i).getAezartkeyi(), aezDatas.get(i).getAezkavkeyi()));
            }
            return DataSetTools.getRows(sqlAcc, artKeys).toArray(ArtData[]::new);
        }
    }

    /**
     * Maps a change-log action to the text given to this provider. Any action without a case here
     * throws UnsupportedOperationException, so new actions need a case.
     */
    public String getChangeActionString(ChangeLogAction action) {
        switch (action) {
            case ChgLog_Insert:
                return insertText;
            case ChgLog_InsertVariant:
                return insertVariantText;
            case ChgLog_Update:
                return updateText;
            case ChgLog_Delete:
                return deleteText;
            case ChgLog_DeleteVariant:
                return deleteVariantText;
            case ChgLog_LogDelete:
                return logDeleteText;
            case ChgLog_Reactivate:
                return reactivateText;
            case ChLog_Original:
                return originalText;
            default:
                throw new UnsupportedOperationException("Unsupported action: " + action);
        }
    }

    /**
     * An empty variants array is passed to the filter as null, not as an empty array.
     * loadAllArticles passes its array through unchanged.
     */
    public List<ProKeyObj> loadAllElements(KatKeyObj catalogKey, int[] variants) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ElementFilter filter = new ElementFilter(sqlAcc);
            KavKeyObj[] kavKeys = new KavKeyObj[variants.length];
            for (int i = 0; i < kavKeys.length; i++) {
                kavKeys[i] = new KavKeyObj(variants[i]);
            }
            SortItemData sortItem = new SortItemData();
            sortItem.setField(ElementTableRowFieldsEnum.EleSortKeyNone.sortProFieldId);
            SortItemData[] sortItems = new SortItemData[]{
                sortItem};
            // Each result row yields an element key together with its catalog variant key.
            SearchfilterData[] result = filter.getEleKeys(catalogKey, kavKeys.length == 0 ? null : kavKeys,
                    new SearchItemData[0], false, sortItems, false, false);

            List<ProKeyObj> proKeys = new ArrayList<>();
            for (SearchfilterData s : result) {
                proKeys.add(new ProKeyObj(s.getKey(), s.getKavkey()));
            }
            return proKeys;
        }
    }

    public List<ArtKeyObj> loadAllArticles(KatKeyObj catalogKey, int[] variants) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ArticleFilter filter = new ArticleFilter(sqlAcc);
            KavKeyObj[] kavKeys = new KavKeyObj[variants.length];
            for (int i = 0; i < kavKeys.length; i++) {
                kavKeys[i] = new KavKeyObj(variants[i]);
            }
            SortItemData sortItem = new SortItemData();
            sortItem.setField(ArticleTableRowFieldsEnum.ArtSortKeyNone.sortArtFieldId);
            SortItemData[] sortItems = new SortItemData[]{
                sortItem};
            SearchfilterData[] result = filter.getArtKeys(catalogKey, kavKeys, false,
                    new SearchItemData[0], sortItems);
            List<ArtKeyObj> artKeys = new ArrayList<>();
            for (SearchfilterData s : result) {
                artKeys.add(new ArtKeyObj(s.getKey(), s.getKavkey()));
            }
            return artKeys;
        }
    }

    /**
     * loadAllArticles opens its own cursor, so two cursors are held at once while this runs.
     */
    public List<PrsData> loadAllPrices(KatKeyObj katKey, int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ArtKeyObj> allArticles = loadAllArticles(katKey, varKeys);
            PriceLoader prsLoader = new PriceLoader(sqlAcc);
            PrsData[] result = prsLoader.getAll(allArticles);
            return Arrays.asList(result);
        }

    }

    public List<DokKeyObj> loadAllDocuments() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            DocumentLoader docLoader = new DocumentLoader(sqlAcc);
            // Reads the documents of the catalog held by this provider, not of a catalog passed
            // in.
            DokKeyObj[] docKeys = docLoader.getDocuments(katKey, 0, Integer.MAX_VALUE);
            return Arrays.asList(docKeys);
        }
    }

    public List<BnuKeyObj> loadAllBnuKeys() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, BnuData.class).stream()
                    .map(BnuData::createKeyObj)
                    .collect(Collectors.toList());
        }
    }

    public List<RolKeyObj> loadAllRolKeys() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRows(sqlAccess, RolData.class).stream()
                    .map(RolData::createKeyObj)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Like loadAllPrices, this holds a second cursor while loadAllArticles runs.
     */
    public List<AflData> loadAllAflKeys(KatKeyObj katKey, int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ArtKeyObj> allArticles = loadAllArticles(katKey, varKeys);
            PropertyLoader aflLoader = new PropertyLoader(sqlAcc);
            return aflLoader.getProperties(allArticles);
        }
    }

    /**
     * Departments are read through ktyKey. A null array from the accessor becomes an empty list.
     */
    public List<DepData> loadAllDepartments() throws ComoException {
        DepData[] depArr = masterAccessor.getDepartmentAccessor(ktyKey)
                .getDepartments(null);
        return depArr == null ? Collections.emptyList() : Arrays.asList(depArr);
    }

    /**
     * Loads the raster rows whose rfakavkeyi is one of varKeys, using an IN clause built from
     * those keys.
     */
    public List<RfaData> loadAllRasters(int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String cmd = "SELECT %A FROM rfa WHERE $VARKEYIS$";

            InClauseCreator inClause = new InClauseCreator("rfakavkeyi");
            for (int key : varKeys) {
                inClause.addkey(key);
            }
            String clause = inClause.getClause();
            cmd = StringTools.searchAndReplace(cmd, "$VARKEYIS$", clause);
            cmd = DataHandler.parseSQL(new RfaData(), cmd);

            sqlAcc.compile(cmd);
            sqlAcc.execute();

            RfaData rfaData = new RfaData();
            List<RfaData> result = new ArrayList<>();
            while (DataHandler.fetchRow(rfaData, sqlAcc, null)) {
                result.add(rfaData);
            }
            // Ends the select explicitly before the cursor is closed by try-with-resources.
            sqlAcc.endSelect();
            return result;
        }
    }

    public List<KomData> loadAllComponents(KatKeyObj katKey, int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ProKeyObj> proKeys = loadAllElements(this.katKey, varKeys);
            return ExportFilterImpl.getComponents(sqlAcc, proKeys, true, true, true, true, true, true, true, null);
        }
    }

    /**
     * Article keys come from this provider's katKey, not from a parameter.
     */
    public List<AezData> loadAllAezKeys(int[] varKeys) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            List<ArtKeyObj> artKeys = loadAllArticles(katKey, varKeys);
            ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
            AezData[] aezData = aezLoader.getAssignments(artKeys.toArray(new ArtKeyObj[0]));
            return Arrays.asList(aezData);
        }
    }

    /**
     * Reads only assignments of type DBOBJTYPE_RFA whose department belongs to this provider's
     * ktyKey.
     */
    public List<OdzData> loadAllOdzKeys() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String cmd = "SELECT %A FROM odz WHERE odztyps = :1 AND odzdepkeyi IN "
                    + "(SELECT depkeyi FROM dep WHERE depktykeyi = :2)";

            cmd = DataHandler.parseSQL(new OdzData(), cmd);
            sqlAcc.compile(cmd);
            sqlAcc.bind(0, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
            sqlAcc.bind(1, ktyKey.getKtykeyi());
            sqlAcc.execute();

            List<OdzData> result = new ArrayList<>();
            OdzData odzData = new OdzData();
            while (DataHandler.fetchRow(odzData, sqlAcc, null)) {
                // fetchRow refills the same odzData on every row, so each row is cloned before it
                // is stored.
                result.add(odzData.clone());
            }
            return result;
        }
    }

    public List<KkzData> loadKkz(KatKeyObj katKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            KkzLoader kkzLoader = new KkzLoader(sqlAcc);
            return kkzLoader.getAssignments(katKey);
        }
    }

    /**
     * A null variant array from the loader becomes an empty list, so callers never get null.
     */
    public List<KavData> loadKav(KatKeyObj catalogKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CatalogVariantLoader kavLoader = new CatalogVariantLoader(sqlAcc);
            KavData[] kavData = kavLoader.getAllVariants(catalogKey);
            if (kavData != null) {
                return Arrays.asList(kavData);
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Element rows are cached by komprokeyi for the life of this provider. A null load result is
     * stored too, but a null from get looks like a miss, so that key is loaded again on every
     * call.
     */
    public ProData getElementRow(KomData komData) throws ComoException {
        ProData data = komEleCache.get(komData.getKomprokeyi());
        if (data == null) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                ElementLoader eleLoader = new ElementLoader(sqlAcc);
                data = eleLoader.getElementRow(komData.getKomprokeyi());
            }
            komEleCache.put(komData.getKomprokeyi(), data);
        }
        return data;
    }

    /**
     * Documents are looked up per element key (komprokeyi) in docMap before the database is
     * queried.
     */
    public List<DokKeyObj> getDocuments(KomData komData) throws ComoException {
        List<DokKeyObj> doks = docMap.get(komData.getKomprokeyi());
        if (doks != null && !doks.isEmpty()) {
            // a single entry with key -1 marks an element known to have no documents
            if (doks.size() == 1 && doks.get(0).getDokkeyi() == -1) {
                return Collections.emptyList();
            }
        } else {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                DocumentLoader docLoader = new DocumentLoader(sqlAcc);
                DokKeyObj[] doksArr = docLoader.getDocuments(komData.getKomprokeyi());
                if (doksArr != null && doksArr.length > 0) {
                    doks = Arrays.asList(doksArr);
                } else {
                    // Remembers that this element has no documents, so later calls return an empty
                    // list from the sentinel check above without another query.
                    DokKeyObj empty = new DokKeyObj();
                    empty.setDokkeyi(-1);
                    docMap.put(komData.getKomprokeyi(), empty);
                }

            }
        }
        return doks;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Loads any data set by its key through the shared loader.
     */
    public DataSet load(DataSetKey key) throws ComoException {
        return loader.load(key);
    }

    /**
     * Created on first use and kept for later calls. It is built with this provider.
     */
    public RowDataBuilder getRowDataBuilder() {
        if (rowDataBuilder == null) {
            rowDataBuilder = new RowDataBuilder(this);
        }
        return rowDataBuilder;
    }

    public BnuData load(int bnuKey) throws ComoException {
        // Keys of zero or below are rejected before any cursor is opened.
        SafeGuard.greaterThan(bnuKey, 0L);
        BnuData condBnuData = new BnuData();
        condBnuData.setBnukeyi(bnuKey);
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return DataSetTools.getRow(sqlAccess, BnuData.class, condBnuData);
        }
    }

    public KatKeyObj getKatKey() {
        return katKey;
    }
}
