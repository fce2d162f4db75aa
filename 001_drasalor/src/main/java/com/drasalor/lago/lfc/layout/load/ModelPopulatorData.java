/*
 * Collects one batch of DataSet rows and answers lookups for loading a LayoutModel. setData
 * indexes the rows by key, by exact class and, for a few row types, by owning component or article
 * key. Most single-row getters first look in these rows and then ask the model's data provider.
 * getComponent, getElement, getElementArticleAssignment and getArticle also try an edited object
 * already in the model between those steps, unless the key is among the change log's updated keys.
 * getDocumentData and getComponentData gather a document's or component's dependent rows into the
 * nested holders and fall back to the provider when the batch lacks them.
 */
package com.drasalor.lago.lfc.layout.load;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelPopulatorData {

    private final LayoutModel model;
    /**
     * Keyed by each row's createKeyObj(); a later row with an equal key replaces the earlier one.
     */
    private Map<DataSetKey, DataSet> byKey;
    /**
     * Grouped by exact runtime class, so getDocumentData can scan all rows of one type.
     */
    private ListMap<Class<?>, DataSet> byClass;
    /**
     * AFL rows grouped by an article key built from their article and kav keys, read by
     * getArticleData.
     */
    private ListMap<ArtKeyObj, AflData> aflLookUp;
    private ListMap<Integer, GkoData> gkoLookUp;
    /**
     * Holds only blobs of type BLOB_KOMKOM, one per component key; a later blob with the same key
     * replaces the earlier one.
     */
    private Map<KomKeyObj, BloData> komBloLookUp;
    private Map<KomKeyObj, ThnData> komThnLookUp;
    /**
     * Keyed by component key alone; getComponentData applies the kav key filter itself.
     */
    private ListMap<Integer, TczData> komTczLookUp;
    private ListMap<Integer, AkzData> komAkzLookUp;
    /**
     * Filled once from the change log in the constructor and not cleared by setData; a key in this
     * set skips the model's edited object, so the provider's row is returned instead.
     */
    private final Set<DataSetKey> modifiedKeys;

    /**
     * Holder for one document row and the rows found for it. Its constructor is private and only
     * getDocumentData fills its fields; each array getter builds a new array on every call.
     */
    public static class DocumentData {

        /**
         * Zero-length type templates for toArray: a non-empty list gets a new array of the right
         * size, so these shared constants are never written to.
         */
        private static final DpgData[] NO_PAGES = new DpgData[0];
        private static final RfaData[] NO_ADJUSTMENTS = new RfaData[0];
        private static final DdaData[] NO_DEP_ANNOTATIONS = new DdaData[0];
        private static final OdzData[] NO_DEP_ADDITIONALS = new OdzData[0];

        private final DokData document;
        private final List<DpgData> pages;
        private final List<RfaData> adjustments;
        private final List<DdaData> departmentAnnotations;
        private final List<OdzData> additionalDepartments;
        /**
         * getDocumentData throws if this is still null, so every holder it returns has a layout
         * variant.
         */
        private DvaData layoutVariant;
        /**
         * Level 0 and level 1 DVE rows, null when none matched; the provider fallback in
         * getDocumentData sets only equivalence0.
         */
        private DveData equivalence0;
        private DveData equivalence1;
        private DvfData docVarFile;

        private DocumentData(DokData document) {
            this.document = document;
            pages = new ArrayList<>();
            adjustments = new ArrayList<>();
            departmentAnnotations = new ArrayList<>();
            additionalDepartments = new ArrayList<>();
        }

        public DokData getDocument() {
            return document;
        }

        public DpgData[] getPages() {
            return pages.toArray(NO_PAGES);
        }

        public RfaData[] getAdjustments() {
            return adjustments.toArray(NO_ADJUSTMENTS);
        }

        public DvaData getLayoutVariant() {
            return layoutVariant;
        }

        public DveData getEquivalence0() {
            return equivalence0;
        }

        public DveData getEquivalence1() {
            return equivalence1;
        }

        public DvfData getDocVarFile() {
            return docVarFile;
        }

        public DdaData[] getDepartmentAnnotations() {
            return departmentAnnotations.toArray(NO_DEP_ANNOTATIONS);
        }

        public OdzData[] getAdditionalDepartments() {
            return additionalDepartments.toArray(NO_DEP_ADDITIONALS);
        }

    }

    /**
     * Holder for one component row with its z-order, copy texts, blob, thumbnail and AKZ rows,
     * filled by getComponentData.
     */
    public static class ComponentData {

        private final KomData component;
        private final List<GkoData> zOrder;
        /**
         * Stays null until the first matching copy text, so getCopyTexts returns null rather than
         * an empty array when there are none.
         */
        private List<TczData> copyTexts;
        private BloData blob;
        private ThnData thumbnail;
        private List<AkzData> akzDatas;

        private ComponentData(KomData component) {
            this.component = component;
            zOrder = new ArrayList<>();
            akzDatas = new ArrayList<>();
        }

        public KomData getComponent() {
            return component;
        }

        public GkoData[] getZOrder() {
            return zOrder.toArray(GkoData[]::new);
        }

        public BloData getBlob() {
            return blob;
        }

        public ThnData getThumbnail() {
            return thumbnail;
        }

        public TczData[] getCopyTexts() {
            return copyTexts != null ? copyTexts.toArray(TczData[]::new) : null;
        }

        public AkzData[] getAkzDatas() {
            return akzDatas.toArray(AkzData[]::new);
        }

    }

    public static class ArticleData {

        final ArtData article;
        /**
         * Set by getArticleData from the AFL index; getProperties returns null while this is null.
         */
        List<AflData> properties;

        ArticleData(ArtData article) {
            this.article = article;
        }

        public ArtData getArticle() {
            return article;
        }

        public AflData[] getProperties() {
            AflData[] arr = null;
            if (properties != null) {
                arr = new AflData[properties.size()];
                arr = properties.toArray(arr);
            }
            return arr;
        }

    }

    /**
     * A null change log leaves modifiedKeys empty, so every edited model object may be used. The
     * indexes stay empty until setData is called.
     */
    public ModelPopulatorData(LayoutModel model, SynchronizeChangeLog changeLog) {
        this.model = model;
        this.modifiedKeys = new HashSet<>();
        if (changeLog != null) {
            modifiedKeys.addAll(changeLog.getUpdKeys());
        }
        initLookUps();
    }

    private void initLookUps() {
        byKey = new HashMap<>();
        byClass = new ListMap<>();
        aflLookUp = new ListMap<>();
        gkoLookUp = new ListMap<>();
        komBloLookUp = new HashMap<>();
        komThnLookUp = new HashMap<>();
        komTczLookUp = new ListMap<>();
        komAkzLookUp = new ListMap<>();
    }

    /**
     * Rebuilds every index from scratch, so only the latest batch is visible; a null collection
     * leaves them all empty. Dispatch compares getClass() exactly, so a subclass of one of these
     * row types goes only into byKey and byClass.
     */
    public <T extends DataSet> void setData(Collection<T> dataArr) {
        initLookUps();
        if (dataArr != null) {
            for (T data : dataArr) {
                byKey.put(data.createKeyObj(), data);
                byClass.add(data.getClass(), data);
                if (data.getClass() == AflData.class) {
                    AflData aflData = (AflData) data;
                    ArtKeyObj artKey = new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi());
                    aflLookUp.add(artKey, aflData);
                } else if (data.getClass() == GkoData.class) {
                    GkoData gkoData = (GkoData) data;
                    gkoLookUp.add(gkoData.getGkokomkeyi(), gkoData);
                } else if (data.getClass() == BloData.class) {
                    BloData bloData = (BloData) data;
                    // Blobs of other types are not indexed per component but can still be found by
                    // key through getBlob.
                    if (bloData.getBlotyps() == BlobTypeEnum.BLOB_KOMKOM.value) {
                        KomKeyObj komKey = new KomKeyObj(bloData.getBloobjkeyi(), bloData.getBlokavkeyi());
                        komBloLookUp.put(komKey, bloData);
                    }
                } else if (data.getClass() == ThnData.class) {
                    ThnData thnData = (ThnData) data;
                    if (thnData.getThntyps() == ThumbtypEnum.THN_KOM.value) {
                        KomKeyObj komKey = new KomKeyObj(thnData.getThnobjkeyi(), thnData.getThnkavkeyi());
                        komThnLookUp.put(komKey, thnData);
                    }
                } else if (data.getClass() == TczData.class) {
                    TczData tczData = (TczData) data;
                    // Only TCZ rows whose type is DBOBJTYPE_KOM are indexed, under their cob key.
                    if (tczData.getTcztyps() == LagoDbObjType.DBOBJTYPE_KOM.value) {
                        komTczLookUp.add(tczData.getTczcobkeyi(), tczData);
                    }
                } else if (data.getClass() == AkzData.class) {
                    AkzData akzData = (AkzData) data;
                    komAkzLookUp.add(akzData.getAkzkomkeyi(), akzData);
                }
            }
        }
    }

    /**
     * Looks only in the batch, then in the provider; unlike the component lookup, no edited model
     * object is consulted.
     */
    public DokData getDocument(DokKeyObj key) throws ComoException {
        DokData row = (DokData) byKey.get(key);
        if (row == null) {
            ILayoutModelDataProvider dataProvider = model.getDataProvider();
            row = dataProvider.getDocumentData(key);
        }
        return row;
    }

    /**
     * Resolution order is batch, then the model's edited component, then provider. For example, a
     * key absent from the batch but present in modifiedKeys skips the in-model component and goes
     * straight to the provider.
     */
    public KomData getComponent(KomKeyObj key) throws ComoException {
        KomData row = (KomData) byKey.get(key);
        if (row == null && !modifiedKeys.contains(key)) {
            LayoutComponent component = model.getComponent(key);
            if (component != null) {
                row = component.createEditedKomData();
            }
        }
        if (row == null) {
            row = model.getDataProvider().getComponent(key);
        }
        return row;
    }

    /**
     * Batch first, then provider; no model step.
     */
    public DvaData getLayoutVariant(DvaKeyObj key) throws ComoException {
        DvaData row = (DvaData) byKey.get(key);
        if (row == null) {
            row = model.getDataProvider().getLayoutVariant(key);
        }
        return row;
    }

    /**
     * Same three-step order as getComponent, applied to elements.
     */
    public ProData getElement(ProKeyObj key) throws ComoException {
        ProData row = (ProData) byKey.get(key);
        if (row == null && !modifiedKeys.contains(key)) {
            LayoutElement element = model.getElement(key);
            if (element != null) {
                row = element.createEditedProData();
            }
        }
        if (row == null) {
            row = model.getDataProvider().getElement(key);
        }
        return row;
    }

    /**
     * Batch first, then provider.
     */
    public VgbData getTemplateDocument(VgbKeyObj key) throws ComoException {
        VgbData row = (VgbData) byKey.get(key);
        if (row == null) {
            row = model.getDataProvider().getTemplateDocument(key);
        }
        return row;
    }

    /**
     * Batch first, then provider.
     */
    public BloData getBlob(BloKeyObj key) throws ComoException {
        BloData row = (BloData) byKey.get(key);
        if (row == null) {
            row = model.getDataProvider().getBlob(key);
        }
        return row;
    }

    /**
     * Batch first, then the provider's correction mark lookup.
     */
    public KorData getCorrection(KorKeyObj key) throws ComoException {
        KorData row = (KorData) byKey.get(key);
        if (row == null) {
            row = model.getDataProvider().getCorrectionMark(key);
        }
        return row;
    }

    /**
     * Scans each row type in the batch for rows matching this document, fills a DocumentData, and
     * uses the provider when no page rows matched. It throws DOC_LAYOUT_VARIANT_NOT_FOUND when no
     * variant is found by either route.
     */
    public DocumentData getDocumentData(DokData dokRow) throws ComoException {
        DocumentData dokData = new DocumentData(dokRow);
        for (DataSet value : byClass.get(DpgData.class)) {
            DpgData dpgRow = (DpgData) value;
            // A page belongs to the document when both its document key and its kav key match the
            // document row.
            if (dpgRow.getDpgdokkeyi() == dokRow.getDokkeyi() && dpgRow.getDpgkavkeyi() == dokRow.getDokkavkeyi()) {
                dokData.pages.add(dpgRow);
            }
        }
        for (DataSet value : byClass.get(RfaData.class)) {
            RfaData rfaRow = (RfaData) value;
            if (rfaRow.getRfadokkeyi() == dokRow.getDokkeyi() && rfaRow.getRfakavkeyi() == dokRow.getDokkavkeyi()) {
                dokData.adjustments.add(rfaRow);
            }
        }
        for (DataSet value : byClass.get(DveData.class)) {
            DveData dveRow = (DveData) value;
            // The kve key is compared with the document's kav key. Level 0 and level 1 go to the
            // two fields, other levels are ignored, and among several matches the last one wins.
            if (dveRow.getDvedokkeyi() == dokRow.getDokkeyi() && dveRow.getDvekvekeyi() == dokRow.getDokkavkeyi()) {
                switch (dveRow.getDvelvls()) {
                    case 0:
                        dokData.equivalence0 = dveRow;
                        break;
                    case 1:
                        dokData.equivalence1 = dveRow;
                        break;
                }
            }
        }
        for (DataSet value : byClass.get(DvaData.class)) {
            DvaData dvaRow = (DvaData) value;
            // A variant matches on its dva key alone; with several matches the last one wins.
            if (dvaRow.getDvakeyi() == dokRow.getDokdvakeyi()) {
                dokData.layoutVariant = dvaRow;
            }
        }
        for (DataSet value : byClass.get(DvfData.class)) {
            DvfData dvfData = (DvfData) value;
            if (dvfData.getDvfdvakeyi() == dokRow.getDokdvakeyi() && dvfData.getDvfkavkeyi() == dokRow.getDokkavkeyi()) {
                dokData.docVarFile = dvfData;
            }
        }
        for (DataSet value : byClass.get(DdaData.class)) {
            DdaData ddaRow = (DdaData) value;
            if (ddaRow.getDdadokkeyi() == dokRow.getDokkeyi() && ddaRow.getDdakavkeyi() == dokRow.getDokkavkeyi()) {
                dokData.departmentAnnotations.add(ddaRow);
            }
        }
        // An ODZ row is added when it is a department of one of the document's adjustments.
        for (DataSet value : byClass.get(OdzData.class)) {
            OdzData odzRow = (OdzData) value;
            // Must run after the RFA loop because it scans the adjustments already collected. The
            // break keeps one ODZ row from being added twice when several adjustments match it.
            for (RfaData rfaRow : dokData.adjustments) {
                if (odzRow.getOdztyps() == LagoDbObjType.DBOBJTYPE_RFA.value && odzRow.getOdzobjkeyi() == rfaRow.getRfakeyi() && odzRow.getOdzvarkeyi() == rfaRow.getRfakavkeyi()) {
                    dokData.additionalDepartments.add(odzRow);
                    break;
                }
            }
        }
        // No pages in the supplied data: fetch pages, adjustments and variant from the data provider
        if (dokData.pages.isEmpty()) {
            // Inclusive page count; for example, doksnei 2 and doksnli 5 gives 4 pages, numbered 0
            // to 3 in dpgsnrs. If doksnli is below doksnei, the count is zero or less and no pages
            // are built.
            int nPages = dokRow.getDoksnli() - dokRow.getDoksnei() + 1;
            ILayoutModelDataProvider dataProvider = model.getDataProvider();
            for (int i = 0; i < nPages; i++) {
                DpgData dpgRow = new DpgData();
                dpgRow.setDpgdokkeyi(dokRow.getDokkeyi());
                dpgRow.setDpgkavkeyi(dokRow.getDokkavkeyi());
                dpgRow.setDpgsnrs((short) i);
                DpgData dbRow = dataProvider.getPage(dpgRow.createKeyObj());
                // When the provider has no row, the bare row holding only keys and page number is
                // kept, so the list still has nPages entries.
                if (dbRow != null) {
                    dpgRow = dbRow;
                }
                dokData.pages.add(dpgRow);
            }
            DokKeyObj key = dokRow.createKeyObj();
            // Provider adjustments are appended to those already collected, and their department
            // assignments come from the provider too.
            RasterFieldAdjustments rfaLookUp = dataProvider.getRasterFieldAdjustments(key.getDokkeyi());
            RfaData[] rfaRows = rfaLookUp.getAdjustments(key);
            // A null result adds neither adjustments nor departments.
            if (rfaRows != null) {
                List<RfaData> rfaList = Arrays.asList(rfaRows);
                dokData.adjustments.addAll(rfaList);
                dokData.additionalDepartments.addAll(dataProvider.getDepartmentAssignmentsOfRasterfields(rfaList));
            }
            DvaKeyObj dvaKey = new DvaKeyObj(dokRow.getDokdvakeyi());
            // Overwrites any variant matched from the batch.
            dokData.layoutVariant = dataProvider.getLayoutVariant(dvaKey);
            // A head variant yields a synthetic level 0 DVE row holding the head document key, the
            // head kav key and this document's kav key as kve key.
            DokKeyObj headKey = dataProvider.getHeadVariant(key, DveLevelEnum.LEVEL_0);
            if (headKey != null) {
                dokData.equivalence0 = new DveData();
                dokData.equivalence0.setDvedokkeyi(headKey.getDokkeyi());
                dokData.equivalence0.setDvekavkeyi(headKey.getDokkavkeyi());
                dokData.equivalence0.setDvekvekeyi(key.getDokkavkeyi());
            }
        }
        // Pages from the batch and from the provider are both sorted with the DataSetComparator
        // built for DpgData.
        Comparator<DpgData> cmp = DataSetComparator.createComparator(new DpgData(), 2);
        Collections.sort(dokData.pages, cmp);
        // Checked last, after every lookup, so no partly filled holder escapes when the variant is
        // missing.
        if (dokData.layoutVariant == null) {
            throw new ComoException(ErrorType.DOC_LAYOUT_VARIANT_NOT_FOUND);
        }
        return dokData;
    }

    /**
     * Fills a ComponentData from the per-component indexes, using the model or the provider for
     * the z-order only when the batch holds no GKO rows at all.
     */
    public ComponentData getComponentData(KomData komRow) throws ComoException {
        ComponentData komData = new ComponentData(komRow);
        KomKeyObj komKey = komRow.createKeyObj();
        for (GkoData gkoRow : gkoLookUp.get(komRow.getKomkeyi())) {
            // A kav key of 0 takes every GKO row of the component key; otherwise only rows with
            // the same kav key are kept, for example kav 5 keeps GKO rows with kav 5.
            if (komRow.getKomkavkeyi() == 0 || gkoRow.getGkokavkeyi() == komRow.getKomkavkeyi()) {
                komData.zOrder.add(gkoRow);
            }
        }
        // Blob and thumbnail need an exact KomKeyObj match and stay null otherwise.
        komData.blob = komBloLookUp.get(komKey);
        komData.thumbnail = komThnLookUp.get(komKey);
        for (TczData tczRow : komTczLookUp.get(komRow.getKomkeyi())) {
            if (tczRow.getTczvarkeyi() == komRow.getKomkavkeyi() || komRow.getKomkavkeyi() == 0) {
                if (komData.copyTexts == null) {
                    komData.copyTexts = new ArrayList<>();
                }
                komData.copyTexts.add(tczRow);
            }
        }
        // If the batch holds GKO rows for other components only, this component keeps an empty
        // z-order and no fallback runs.
        if (komData.zOrder.isEmpty() && byClass.get(GkoData.class).isEmpty()) {
            KomKeyObj key = komRow.createKeyObj();
            LayoutComponent component = model.getComponent(key);
            GkoData[] zOrder;
            if (component != null) {
                zOrder = component.createEditedGkoDatas();
            } else {
                zOrder = model.getDataProvider().getZOrder(key);
            }
            // A kav key of 0 takes the whole array; otherwise the provider's z-order is filtered
            // to rows whose kav key equals the component's.
            if (key.getKomkavkeyi() == 0) {
                komData.zOrder.addAll(Arrays.asList(zOrder));
            } else {
                for (GkoData gkoData : model.getDataProvider().getZOrder(key)) {
                    if (gkoData.getGkokavkeyi() == key.getKomkavkeyi()) {
                        komData.zOrder.add(gkoData);
                    }
                }
            }
        }
        for (AkzData akzRow : komAkzLookUp.get(komRow.getKomkeyi())) {
            // Same kav key rule as copy texts: an exact match, or every row when the component's
            // kav key is 0.
            if (akzRow.getAkzkavkeyi() == komRow.getKomkavkeyi() || komRow.getKomkavkeyi() == 0) {
                if (komData.akzDatas == null) {
                    komData.akzDatas = new ArrayList<>();
                }
                komData.akzDatas.add(akzRow);
            }
        }
        return komData;
    }

    /**
     * Same three-step order as getComponent: batch, then the model's edited assignment unless the
     * key is modified, then provider.
     */
    public AezData getElementArticleAssignment(AezKeyObj aezKeyObj) throws ComoException {
        AezData row = (AezData) byKey.get(aezKeyObj);
        if (row == null && !modifiedKeys.contains(aezKeyObj)) {
            LayoutElementArticleAssignment assignment = model.getElementArticleAssignment(aezKeyObj);
            if (assignment != null) {
                row = assignment.createEditedAezData();
            }
        }
        if (row == null) {
            row = model.getDataProvider().getElementArticleAssignment(aezKeyObj);
        }
        return row;
    }

    /**
     * Same three-step order: batch, then the model's edited article unless the key is modified,
     * then provider.
     */
    public ArtData getArticle(ArtKeyObj artKeyObj) throws ComoException {
        ArtData row = (ArtData) byKey.get(artKeyObj);
        if (row == null && !modifiedKeys.contains(artKeyObj)) {
            LayoutArticle article = model.getArticle(artKeyObj);
            if (article != null) {
                row = article.createEditedArtData();
            }
        }
        if (row == null) {
            row = model.getDataProvider().getArticle(artKeyObj);
        }
        return row;
    }

    /**
     * Properties come only from AFL rows in the batch; there is no provider fallback here.
     */
    public ArticleData getArticleData(ArtData article) {
        ArticleData data = new ArticleData(article);
        data.properties = aflLookUp.get(article.createKeyObj());
        return data;
    }

}
