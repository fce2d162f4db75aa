/*
 * Keeps an in-memory LayoutModel in step with stored data for documents, elements and components.
 * Rows are fetched by key through a caching dataset loader and passed to the model's add and
 * update methods. Adding an element also adds the components of all its variants. Updating a
 * document copies its page, raster-adjustment and department rows to the variant documents whose
 * virtual master it is. Updates keep working state already held in the model, such as element page
 * ranges, positions and component placement, where the stored data allows. Every method shares the
 * SQL access, cache, loader and placeholder provider set in the constructor.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.component.ArticleComponentAssinmentLoader;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.component.ComponentZOrderLoader;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.LayoutLoader;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.commands.bounds.ComponentBounds;
import com.drasalor.lago.lfc.textassignment.ITextAssignmentDataHandler;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandler;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class for updating a layout model.
 */
public class LayoutModelUpdaterLFC implements ILayoutModelUpdater
{

    /**
     * SQL Access.
     */
    private final SQLAccess sqlAccess;

    /**
     * The layout model.
     */
    private final LayoutModel model;

    /**
     * The cache to use.
     */
    private final Cache cache;

    /**
     * DB loader
     */
    private IDataSetLoader loader;

    /**
     * Placeholder data provider
     */
    private IPlaceholderDataProvider placeholderDataProvider;

    /**
     * Constructor.
     *
     * @param model
     *            The model pattern
     * @param sqlAccess
     *            The sql access
     * @param cache
     *            The cache to use
     * @param placeholderDataProvider
     *            Provider for placeholder data
     */
    public LayoutModelUpdaterLFC(LayoutModel model, SQLAccess sqlAccess, Cache cache,
        final IPlaceholderDataProvider placeholderDataProvider)
    {
        this.model = model;
        this.sqlAccess = sqlAccess;
        this.cache = cache;
        this.placeholderDataProvider = placeholderDataProvider;
        // The loader is a direct SQL loader wrapped with the shared cache, and addDocuments puts
        // its layout data into that same cache.
        this.loader = new CachingDataSetLoader(new DataSetLoader(this.sqlAccess), this.cache);
    }

    /**
     * Keys are deduplicated by dokkeyi only, so only the first key per dokkeyi goes to the layout
     * loader. For example, keys (5,1), (5,2) and (7,1) cause two loads, one for document 5 and one
     * for document 7.
     */
    @Override
    public void addDocuments(final DokKeyObj[] documentKeys) throws ComoException
    {
        // Document layout population helper
        final ModelPopulator populator = new DefaultModelPopulator(this.model);

        // Holds the dokkeyi values already loaded during this call, and is not kept between calls.
        IntArray baseKeys = new IntArray();
        // Document dependency loader
        final LayoutLoader layoutLoader = LayoutLoader.newLoader(this.sqlAccess, true, false, true, true);

        // Loop / Check variants
        for (DokKeyObj k : documentKeys) {
            if (!baseKeys.contains(k.getDokkeyi())) {
                baseKeys.add(k.getDokkeyi());

                // Add doc
                List<DataSet> layoutData = layoutLoader.load(k);
                // The loaded rows go to the model first, then to the placeholder provider, and are
                // then put into the shared cache.
                populator.add(layoutData);

                // Preload placeholder data
                this.placeholderDataProvider.preload(layoutData);

                this.cache.put(layoutData);
            }
        }
    }

    /**
     * Handlers are built once per call and reused for every document in the batch.
     */
    @Override
    public void updateDocuments(final DokKeyObj[] documentKeys) throws ComoException
    {

        RasterFieldAdjustmentsHandler handler = new RasterFieldAdjustmentsHandler(this.sqlAccess);
        DepartmentAssignmentHandler depHandler = new DepartmentAssignmentHandler(this.sqlAccess);

        // Load document data
        DokData[] datas = this.loader.loadAll(documentKeys, DokData.class);
        for (DokData dokData : datas) {
            // Load page data
            DokKeyObj documentKey = dokData.createKeyObj();
            // Pages, raster adjustments and departments are loaded once for the master document
            // and reused for each of its variants below.
            DpgData[] pageDatas = PageLoader.loadDocumentPages(this.sqlAccess, documentKey);

            // Load raster adjustments
            RfaData[] adjustmentData = handler.getAdjustments(documentKey.getDokkeyi());

            // Load departments
            OdzData[] additionalDepartments = depHandler.getAdditionalDepartments(
                Arrays.asList(TypedKey.createKeys(DataSetHelper.getPrimaryKeyArr(adjustmentData, RfaKeyObj.class)))).toArray(
                    new OdzData[] {});

            // Load template documents
            DvaData docVariant = (DvaData) this.loader.load(new DvaKeyObj(dokData.getDokdvakeyi()));
            // The template key comes from the document variant row, not from the document row
            // itself.
            VgbKeyObj templateKey = new VgbKeyObj(docVariant.getDvavgbkeyi());

            // Update document
            this.model.updateDocument(dokData, pageDatas, adjustmentData, additionalDepartments, templateKey);

            // Template document
            if (this.model.getTemplateDocument(templateKey) == null) {
                // A template is loaded only when the model lacks it, together with its BLOB_VGBVGB
                // blob row at index 0, so documents sharing a template load it once.
                this.model.addTemplateDocument((VgbData) this.loader.load(templateKey),
                    (BloData) this.loader.load(new BloKeyObj(templateKey.getVgbkeyi(), BlobTypeEnum.BLOB_VGBVGB.value, 0)));
            }

            // Update document variants
            for (DokKeyObj variantKey : this.model.getDocumentVariants(documentKey.getDokkeyi())) {
                // Only variants whose virtual master key equals this document's key get re-keyed
                // copies, and other variants of the same dokkeyi are left unchanged.
                LayoutDocument document = this.model.getDocument(variantKey);
                if (documentKey.equals(document.getVirtualMasterKey())) {
                    DpgData[] pageDatasNew = new DpgData[pageDatas.length];

                    // dokData is reassigned to the copy, so a later variant copies the previous
                    // copy. Its only change is the variant key, which is set again here.
                    dokData = new DokData(dokData);
                    dokData.setDokkavkeyi(variantKey.getDokkavkeyi());

                    // Every page row is copied and re-keyed to the variant, whatever variant key
                    // it carried, unlike adjustment and department rows.
                    for (int i = 0, n = pageDatas.length; i < n; i++) {
                        pageDatasNew[i] = new DpgData(pageDatas[i]);
                        pageDatasNew[i].setDpgkavkeyi(variantKey.getDokkavkeyi());
                    }

                    // Rows of the master's variant key are swapped in a copy of the array for
                    // copies carrying the variant key; rows of other variant keys are kept, and the
                    // master's array stays as loaded for the next variant. A null array is passed
                    // on unchanged.
                    RfaData[] adjustmentDataNew = adjustmentData;
                    if (adjustmentData != null) {
                        adjustmentDataNew = adjustmentData.clone();
                        for (int i = 0, n = adjustmentData.length; i < n; i++) {
                            RfaData rfaData = adjustmentData[i];
                            if (rfaData.getRfakavkeyi() == documentKey.getDokkavkeyi()) {
                                rfaData = new RfaData(rfaData);
                                rfaData.setRfakavkeyi(variantKey.getDokkavkeyi());
                                adjustmentDataNew[i] = rfaData;
                            }
                        }
                    }

                    // Department rows follow the same pattern as adjustments, matched on
                    // odzvarkeyi against the master's variant key. A null array is passed on
                    // unchanged.
                    OdzData[] additionalDepartmentsNew = additionalDepartments;
                    if (additionalDepartments != null) {
                        additionalDepartmentsNew = additionalDepartments.clone();
                        for (int i = 0, n = additionalDepartments.length; i < n; i++) {
                            OdzData odzData = additionalDepartments[i];
                            if (odzData.getOdzvarkeyi() == documentKey.getDokkavkeyi()) {
                                odzData = new OdzData(odzData);
                                odzData.setOdzvarkeyi(variantKey.getDokkavkeyi());
                                additionalDepartmentsNew[i] = odzData;
                            }
                        }
                    }

                    // Each variant receives its own template key object built from templateKey
                    // instead of sharing the master's instance.
                    this.model.updateDocument(dokData, pageDatasNew, adjustmentDataNew, additionalDepartmentsNew,
                        new VgbKeyObj(templateKey));
                }
            }
        }
    }

    /**
     * Finds every variant of the given element through the element filter, loads each variant row,
     * adds those not yet in the model, and then adds the components of all these variants.
     */
    @Override
    public void addElements(final int elementKey) throws ComoException
    {

        // Helpers
        EleGroupLoader eleGroupLoader = new EleGroupLoader(this.sqlAccess);
        ElementFilter filter = new ElementFilter(this.sqlAccess);
        SearchfilterData[] srcData = filter.getEleKeys(null, null,
            new SearchItemData[] { SearchItemDataExt.create("", "prokeyi", (short) 1, elementKey, 0) }, false,
            new SortItemData[0], false, false);

        // Convert key array
        KavKeyObj[] variantKeys;
        // With a null search result there are no variant keys, so the loads below run with empty
        // key arrays.
        if (null == srcData) {
            variantKeys = new KavKeyObj[0];
        }
        else {
            variantKeys = new KavKeyObj[srcData.length];
            for (int i = 0; i < srcData.length; i++) {
                variantKeys[i] = new KavKeyObj(srcData[i].getKavkey());
            }
        }
        // Convert variant keys to elements keys
        ProKeyObj[] elementKeys = new ProKeyObj[variantKeys.length];
        for (int i = 0; i < variantKeys.length; i++) {
            // Each element key pairs the given element key with one found variant key.
            elementKeys[i] = new ProKeyObj(elementKey, variantKeys[i].getKavkeyi());
        }

        // Load data from sql
        for (ProData element : this.loader.loadAll(elementKeys, ProData.class)) {
            // ... add to model
            if (this.model.getElement(element.createKeyObj()) == null) {
                // Group elements are added with their child keys, built from each child row's sub
                // key and variant key. Other element kinds are added on their own.
                if (element.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
                    List<ProKeyObj> assignments = new ArrayList<ProKeyObj>();

                    PpzData[] children = eleGroupLoader.getChildren(new ProKeyObj[] { element.createKeyObj() });
                    for (PpzData child : children) {
                        assignments.add(new ProKeyObj(child.getPpzsubkeyi(), child.getPpzkavkeyi()));

                    }
                    this.model.addGroupElement(element, assignments.toArray(new ProKeyObj[assignments.size()]));
                }
                else {
                    this.model.addElement(element);
                }
            }
        }

        // Add components
        ComponentFilter componentFilter = new ComponentFilter(this.sqlAccess);
        // Components are requested with one sort item on field 0.
        SortItemData[] sortItems = new SortItemData[1];
        sortItems[0] = new SortItemData();
        sortItems[0].setField((short) 0);
        // addComponents skips components already in the model, so repeated calls add nothing
        // twice.
        addComponents(DataSetHelper.getPrimaryKeyArr(componentFilter.getComponentKeysOfElements(elementKeys, null, sortItems),
            KomKeyObj.class));
    }

    @Override
    public void addElements(final ProKeyObj[] elementKeys) throws ComoException
    {
        // Only the element keys are gathered, because addElements(int) looks up every variant
        // itself. For example, keys (3,1) and (3,2) lead to one call for element 3.
        IntArray baseKeys = new IntArray();
        for (ProKeyObj k : elementKeys) {
            baseKeys.addUni(k.getProkeyi());
        }

        for (int k : baseKeys.toArray()) {
            addElements(k);
        }
    }

    /**
     * For each loaded element, either refreshes its content in place while keeping its working
     * layout state, or removes it and its components and re-adds it.
     */
    @Override
    public void updateElements(final ProKeyObj[] elementKeys) throws ComoException
    {
        for (ProData element : this.loader.loadAll(elementKeys, ProData.class)) {
            ProKeyObj elementKey = element.createKeyObj();

            LayoutElement layEle = this.model.getElement(elementKey);
            boolean isAddElement = true;

            if (layEle != null) {
                ProData oldEleData = layEle.getOriginalProData();

                // Content is replaced in place when the stored page range equals the originally
                // loaded range, or equals the current working range. For example, with original
                // pages 4-5, working pages 6-7 and stored pages 4-5, the element stays on 6-7.
                // Stored pages 8-9 make it removed and re-added.
                if ((oldEleData.getProsnei() == element.getProsnei() && oldEleData.getProsnli() == element.getProsnli())
                    || (layEle.getWorkingPageFrom() == element.getProsnei() && layEle.getWorkingPageTo() == element.getProsnli())) {

                    // A copy is changed so the loaded row keeps its stored values. The working
                    // page range, prosnrs, propfgs and position are then taken from the layout
                    // element.
                    element = new ProData(element);
                    element.setProsnei(layEle.getWorkingPageFrom());
                    element.setProsnli(layEle.getWorkingPageTo());
                    element.setProsnrs(layEle.getProsnrs());
                    element.setPropfgs(layEle.getPropfgs());
                    element.setPropoxi(layEle.getPropoxi());
                    element.setPropoyi(layEle.getPropoyi());
                    // The layout element's prorfns is kept only when the stored value still equals
                    // the original one, so a changed stored value wins.
                    if (oldEleData.getProrfns() == element.getProrfns()) {
                        element.setProrfns(layEle.getProrfns());
                    }

                    this.model.setElementContent(element);
                    isAddElement = false;
                }
                else {
                    // Removing the element and its components first lets addElements re-add it,
                    // because that method skips elements already in the model.
                    this.model.removeElement(elementKey, false);

                    for (KomKeyObj componentKey : this.model.getComponents(elementKey)) {
                        this.model.removeComponent(componentKey);
                    }
                }
            }

            // The add path also covers elements that were not in the model at all.
            if (isAddElement) {
                addElements(element.getProkeyi());
            }
        }
    }

    @Override
    public void addComponents(final KomKeyObj[] componentKeys) throws ComoException
    {
        ComponentZOrderLoader compZOrderLoader = new ComponentZOrderLoader(this.sqlAccess);
        ITextAssignmentDataHandler textAssignmentsHandler = new TextAssignmentDataHandler(this.sqlAccess);
        ArticleComponentAssinmentLoader articleComponentAssinmentLoader = new ArticleComponentAssinmentLoader(this.sqlAccess);

        // Text assignments are loaded once for the whole key batch. Z-order and article
        // assignments are loaded per component inside the loop.
        TczData[] tczDatas = textAssignmentsHandler.getTextAssignments(componentKeys);

        for (KomData component : this.loader.loadAll(componentKeys, KomData.class)) {
            // Components already present are skipped and not refreshed, which is the job of
            // updateComponents.
            if (this.model.getComponent(component.createKeyObj()) == null) {

                KomKeyObj componentKey = component.createKeyObj();

                GkoData[] zOrder = compZOrderLoader.getZOrder(new int[] { componentKey.getKomkeyi() });

                AkzData[] akzDatas = articleComponentAssinmentLoader
                    .getArticleComponentAssignments(List.of(componentKey)).toArray(
                        AkzData[]::new);

                // Only TYPE_FTBOX components receive text assignment rows through getCopyTexts,
                // and other types get null.
                this.model.addComponent(component, zOrder, null, null, getCopyTexts(tczDatas, component), akzDatas, false, true);
            }
        }
    }

    @Override
    public void updateComponents(final KomKeyObj[] componentKeys) throws ComoException
    {
        ComponentZOrderLoader compZOrderLoader = new ComponentZOrderLoader(this.sqlAccess);
        ITextAssignmentDataHandler textAssignmentsHandler = new TextAssignmentDataHandler(this.sqlAccess);
        TczData[] tczDatas = textAssignmentsHandler.getTextAssignments(componentKeys);

        for (KomData component : this.loader.loadAll(componentKeys, KomData.class)) {
            KomKeyObj componentKey = component.createKeyObj();

            LayoutComponent layCmp = this.model.getComponent(componentKey);
            // Bounds stay null for components not yet in the model, so no placement is restored
            // for them after the update.
            ComponentBounds bounds = null;
            if (layCmp != null) {
                // Bounds are captured before updateComponent, so the placement restored below is
                // the one the component had before the update.
                bounds = new ComponentBounds(layCmp);
            }

            this.model.updateComponent(component, compZOrderLoader.getZOrder(new int[] { componentKey.getKomkeyi() }), null, null,
                getCopyTexts(tczDatas, component), false);

            if (bounds != null) {
                // A component that was placed is placed again with its saved page offset, document
                // key and rectangle. Any other status leaves it unplaced.
                if (bounds.getPlacement() == ComponentPlacementStatusEnum.Placed) {
                    this.model.placeComponent(layCmp, bounds.getPlacement(), bounds.getPageOffset(), bounds.getDocumentKey(),
                        bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                }
                else {
                    this.model.unplaceComponent(layCmp, false);
                }
            }
        }
    }

    /**
     * Get text-assignments for a component
     *
     * @param tczDatas
     * @param component
     * @return array
     */
    private static TczData[] getCopyTexts(TczData[] tczDatas, KomData component)
    {
        // Stays null for components that are not of type TYPE_FTBOX.
        TczData[] result = null;

        if (component.getKomtyps() == ComponentTypeEnum.TYPE_FTBOX.value) {
            List<TczData> tczList = new ArrayList<>();
            // Every row of the batch is copied into a new array without filtering by component.
            for (TczData tczRow : tczDatas) {
                tczList.add(tczRow);
            }
            result = tczList.toArray(new TczData[tczList.size()]);
        }
        return result;
    }

    public void updateArticles(final ArtKeyObj[] articleKeys)
    {
    }


}
