/*
 * Builds and saves a property-editor model that either edits one or more existing KomData records
 * or creates new ones from a template record. A static factory picks the mode. The constructor
 * loads the records, then the element, catalog and catalog-type keys they belong to. init then
 * builds one property group with a text, popup or list entry per field, each filled from the
 * template record or set to don't-care when DontCareStateHelper reports a don't-care state across
 * the loaded records. saveChanges reads the entries back into a clone of the template and either
 * applies them to each original through updateComponents or hands them to createComponents, then
 * converts the resulting records to ComponentTO objects. A static map shared by all instances
 * caches loaded data sets, and the static fillComponentTO reads category names from it.
 */
package com.drasalor.lago.lfc.interaction.component;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.component.Component;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.resources.enum2resource.ComponentTypeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.MaintenanceStatusEnumText;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.enums.CreateComponentResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.VariantsResId;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The mode is fixed at construction by isCreate. The property entries are created only by init, so
 * init must run before saveChanges, getDataType or getDataTargetProj.
 */
public class EditComponentModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

    /**
     * Passed to ResourceMgr and to the enum text helpers, so option labels and type names are
     * produced for this locale.
     */
    private Locale locale;
    /**
     * Source of every load, template, category and variant query, and the target of
     * updateComponents in edit mode and createComponents in new mode.
     */
    private IEditComponentsDataProvider dataProvider;
    private ResourceMgr resMgr;
    /**
     * True in new mode. There no originals are loaded, briefing status, variants and text-with-box
     * stay editable, and saveChanges creates records instead of updating them.
     */
    private boolean isCreate;
    /**
     * Records loaded for the keys given in edit mode, and empty in new mode. saveChanges pairs
     * them by index with the edited clones in changedData, so their order must stay as loaded.
     */
    private List<KomData> originalComponents;
    private IPropertyDataFactory factory;
    /**
     * Its values fill every field that is not in don't-care state, and saveChanges clones it as
     * the base for the dialog values.
     */
    private KomData templateComponent; // template component first or only
                                       // component
    private PageRange pageRange;
    /**
     * Catalog of the element, used together with the page range to look up document templates.
     */
    private KatKeyObj catalogKey;
    /**
     * Property entries created by init, one per field. saveChanges reads their values and their
     * don't-care flags, and fillDialogValues copies their non-null values.
     */
    private ITypedPropertyData<String> dataType;
    private IPopupPropertyData<KypKeyObj> dataKypTemplate;
    private IPopupPropertyData<Boolean> dataTextWithBox;
    private IPopupPropertyData<ComponentTranslationStatusEnum> dataTransaltionStatus;
    private ITypedPropertyData<String> dataName;
    private IPopupPropertyData<VgbKeyObj> dataDocumentTemplate;
    private IPopupPropertyData<MaintenanceStatusEnum> dataStatus;
    private IPopupPropertyData<ComponentTargetMediaEnum> dataTargetProj;
    private IPopupPropertyData<ComponentBriefingStatusEnum> dataBriefingStatus;
    private IListPropertyData<KavKeyObj> dataVariants;
    private IPopupPropertyData<RakKeyObj> dataCategory;
    /**
     * Variant keys. In new mode they come from the caller, and saveChanges creates one record per
     * key. In edit mode they are collected from the originals, skipping key 0 and keys already
     * listed.
     */
    private List<KavKeyObj> variants;
    private PropertiesGroup mainGroup;
    /**
     * Default-constructed keys used as the data of the 'none' option in the document template,
     * component template and category popups. Selecting 'none' writes the key these objects hold.
     */
    private static final VgbKeyObj NO_DOCUMENT_TEMPLATE = new VgbKeyObj();
    private static final KypKeyObj NO_COMPONENT_TEMPLATE = new KypKeyObj();
    private static final RakKeyObj NO_CATEGORY = new RakKeyObj();
    /**
     * Static cache shared by all instances, keyed by data set key. It holds variants, variant
     * types, component templates and categories, and fillCategoryName reads categories from it. A null load
     * result is stored as well, but get cannot tell it from a missing entry, so that key is loaded
     * again next time.
     */
    private static Map<DataSetKey, AbstractDataSet> kavDataMapObj = new HashMap<DataSetKey, AbstractDataSet>();
    /**
     * Key of the catalog's type, read from the KatData in the constructor; initCategory loads
     * categories by it.
     */
    private KtyKeyObj catalogTypeKey;
    /**
     * Element key: the caller's value in new mode, the first original's element key in edit mode.
     * It selects the ProData in the constructor and is passed to createComponents.
     */
    private int prokeyi;
    /**
     * Passed unchanged to createComponents in new mode; in edit mode it stays null.
     */
    private DataSetKey templateKey;
    /**
     * Set when edit mode loads no records. The constructor then returns before loading element
     * data, and init builds no properties.
     */
    private boolean saveFail;

    /**
     * Edit mode: the records for komKeys are loaded and variants are derived from them, so no
     * template, template key or variant list is passed.
     */
    public static EditComponentModel createForEditMode(IEditComponentsDataProvider dataProvider,
            Locale locale, Collection<KomKeyObj> komKeys) {
        return new EditComponentModel(dataProvider, locale, komKeys, 0, null, false, null, null);
    }

    /**
     * New mode: no records are loaded. templateComponent supplies the initial values, and variants
     * lists the variant keys, one new record each.
     */
    public static EditComponentModel createForNewMode(IEditComponentsDataProvider dataProvider,
            Locale locale, int prokeyi, List<KavKeyObj> variants, KomData templateComponent,
            DataSetKey templateKey) {
        return new EditComponentModel(dataProvider, locale, null, prokeyi, variants, true,
                templateComponent, templateKey);
    }

    /**
     * Loads the records, picks the template and element key by mode, then reads the element's page
     * range and catalog and the catalog's type key. A ComoException from these loads is rethrown
     * as a RuntimeException.
     */
    private EditComponentModel(IEditComponentsDataProvider dataProvider, Locale locale,
            Collection<KomKeyObj> komKeys, int prokeyi, List<KavKeyObj> variants, boolean isCreate,
            KomData templateComponent, DataSetKey templateKey) {
        this.locale = locale;
        this.dataProvider = dataProvider;
        this.resMgr = ResourceMgr.getInstance(this.locale);
        factory = IF.getPropertyDataFactory();
        this.variants = variants;
        this.isCreate = isCreate;

        // new mode passes no component keys
        KomData[] komDatas = komKeys != null
                ? this.dataProvider.loadAll(komKeys.toArray(new KomKeyObj[0]), KomData.class)
                : new KomData[0];
        // Arrays.asList gives a fixed-size list backed by the array. originalComponents is
        // therefore never null afterwards, and in new mode it is an empty list that later loops
        // simply skip.
        originalComponents = Arrays.asList(komDatas);

        if (isCreate) {
            this.templateComponent = templateComponent;
            this.prokeyi = prokeyi;
            this.templateKey = templateKey;
        } else {
            // An empty load would leave templateComponent, pageRange and the keys unset. saveFail
            // lets init skip every step that reads them.
            if (komDatas.length == 0) {
                saveFail = true;
                return;
            }
            this.templateComponent = komDatas[0];
            this.prokeyi = this.templateComponent.getKomprokeyi();
        }
        try {
            // Both modes reach here with prokeyi set. The element supplies the first and last page
            // used for the template lookup and the catalog whose type key selects categories.
            ProData element = this.dataProvider.getElement(this.prokeyi);
            pageRange = new PageRange(element.getProsnei(), element.getProsnli());
            catalogKey = new KatKeyObj(element.getProkatkeyi());
            KatData katData = (KatData) this.dataProvider.load(catalogKey);
            catalogTypeKey = new KtyKeyObj(katData.getKatktykeyi());

            // Only edit mode reaches here with null variants. Each original's variant key is added
            // once, key 0 is skipped, and the list keeps the order of first appearance.
            if (this.variants == null) {
                this.variants = new ArrayList<KavKeyObj>();
                if (originalComponents != null) {
                    for (KomData k : originalComponents) {
                        KavKeyObj kavKey = new KavKeyObj(k.getKomkavkeyi());
                        if (kavKey.getKavkeyi() != 0 && !this.variants.contains(kavKey)) {
                            this.variants.add(kavKey);
                        }
                    }
                }
            }
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void init() {
        // With saveFail set, the same start and stop cascading-update calls as a full init are
        // made, but no group or property is added.
        if (saveFail) {
            modelListenerSupprt.startCascadingUpdate();
            modelListenerSupprt.stopCascadingUpdate();
            return;
        }
        // Every entry is added between the start and stop of one cascading update.
        modelListenerSupprt.startCascadingUpdate();
        try {
            mainGroup = new BridgePropertiesGroup("COMPONENT_EDITOR", "Component editor");
            addPropertiesGroup(mainGroup);

            // Order matters. initDocumentTemplate sets the document template value and calls
            // initKypTemplate, which reads that value to fetch component templates. The next
            // initKypTemplate call finds dataKypTemplate already created and only rebuilds its
            // options and value.
            initTypeData();
            initNameData();
            initDocumentTemplate();
            initKypTemplate();
            initCategory();
            initTranslationStatus();
            initStatus();
            initTargetMedia();
            initBriefingStatus();
            initVariants();
            initTextWithBox();

        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
        modelListenerSupprt.stopCascadingUpdate();
    }

    /**
     * Read-only text entry showing the localized name of the template's type. In new mode no value
     * is set here, so the entry stays empty unless it is flagged don't-care.
     */
    private void initTypeData() {
        dataType = factory.createTextData(EditComponentPropertyId.Type);
        dataType.setDefaultName(resMgr.getText(ComponentListResId.ComponentListRes_type));
        dataType.setReadOnly(true);
        addToGroup(mainGroup.getObjectId(), dataType);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public Integer getValue(KomData anObject) {
                        // Types are compared as int values taken from each original.
                        return (int) anObject.getKomtyps();
                    }
                });
        if (dontCareState) {
            dataType.setCurrentlyDontCare(true);
        } else if (!isCreate) {
            dataType.setValue(ComponentTypeEnum2Resource.getText(locale,
                    ComponentTypeEnum.getEnum(templateComponent.getKomtyps())));
        }
    }

    /**
     * In new mode the name is preset to the localized name of the template's type. In edit mode it
     * is the template's stored name.
     */
    private void initNameData() {
        dataName = factory.createTextData(EditComponentPropertyId.Name);
        dataName.setDefaultName(resMgr.getText(ComponentListResId.ComponentListRes_name));
        addToGroup(mainGroup.getObjectId(), dataName);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public String getValue(KomData anObject) {
                        // Names are compared by their String.valueOf text.
                        return String.valueOf(anObject.getKombezc());
                    }
                });
        if (dontCareState) {
            dataName.setCurrentlyDontCare(true);
        } else if (isCreate) {
            dataName.setValue(ComponentTypeEnum2Resource.getText(locale,
                    ComponentTypeEnum.getEnum(templateComponent.getKomtyps())));
        } else {
            dataName.setValue(templateComponent.getKombezc());
        }
    }

    /**
     * Read-only popup offering 'none' plus the document templates for the element's page range and
     * catalog. The selection is the template whose key matches the one stored in the KypData
     * behind the template record, else 'none'.
     */
    private void initDocumentTemplate() throws ComoException {
        dataDocumentTemplate = factory.createPopupPropertyData(EditComponentPropertyId.Doc_Template,
                VgbKeyObj.class);
        dataDocumentTemplate.setDefaultName(resMgr
                .getText(CreateComponentResId.POPUP_DocumentTemplate));
        dataDocumentTemplate.setReadOnly(true);
        addToGroup(mainGroup.getObjectId(), dataDocumentTemplate);

        // Templates are queried for the element's first and last page within its catalog.
        VgbData[] templates = dataProvider.loadTemplates(pageRange.getFirstPage(),
                pageRange.getLastPage(), catalogKey);

        // 'none' is always the first option, ahead of the loaded templates in the order they were
        // returned.
        List<IPropertyOption<VgbKeyObj>> templateOptions = new ArrayList<IPropertyOption<VgbKeyObj>>();
        templateOptions.add(new PropertyOption<VgbKeyObj>(
                resMgr.getText(CreateComponentResId.INFO_None), NO_DOCUMENT_TEMPLATE));
        for (VgbData v : templates) {
            templateOptions.add(new PropertyOption<VgbKeyObj>(v.getVgbbezc(), v.createKeyObj()));
        }

        dataDocumentTemplate.setPropertyOptions(templateOptions);

        // getKvtKeyObj returns a fresh KvtData for variant key 0, so only a failed variant or
        // variant-type load reaches the exception. The KypKeyObj pairs the template's
        // component-template key with the variant type key found.
        KvtData kvtData = getKvtKeyObj(new KavKeyObj(templateComponent.getKomkavkeyi()));
        KypKeyObj kypKey = null;
        if (kvtData != null) {
            kypKey = new KypKeyObj(templateComponent.getKomkypkeyi(), kvtData.getKvtkeyi());
        } else {
            throw new IllegalStateException("KvtData is null, cannot proceed with key creation.");
        }

        // A null result here, or no template with a matching key, both end in NO_DOCUMENT_TEMPLATE
        // below.
        KypData kypData = (KypData) dataProvider.load(kypKey);
        VgbKeyObj selDokTemplate = null;
        if (kypData != null) {
            for (VgbData v : templates) {
                if (v.getVgbkeyi() == kypData.getKypvgbkeyi()) {
                    selDokTemplate = v.createKeyObj();
                    break;
                }
            }
        }
        // A null result here also covers a KypData whose document template is outside this page
        // range or catalog.
        if (selDokTemplate == null) {
            selDokTemplate = NO_DOCUMENT_TEMPLATE;
        }

        dataDocumentTemplate.setValue(selDokTemplate);

        // Called here so the component-template options match the document template just selected;
        // init calls it once more afterwards.
        initKypTemplate();

        // Any later change of the document template rebuilds the component-template options and
        // value. A ComoException during that rebuild surfaces from the listener as a
        // RuntimeException.
        dataDocumentTemplate.addPropertyChangeListener(new IPropertyChangeListener() {

            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                try {
                    initKypTemplate();
                } catch (ComoException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Creates the component-template popup on the first call only, then on every call rebuilds its
     * options and value. In don't-care state only 'none' is offered. Otherwise the options come
     * from the templates of the selected document template plus those of the document template
     * referenced by the current KypData. They are deduplicated by key and kept only when their
     * variant type is the template's or 0.
     */
    private void initKypTemplate() throws ComoException {
        if (dataKypTemplate == null) {
            dataKypTemplate = factory.createPopupPropertyData(EditComponentPropertyId.Kyp_Template,
                    KypKeyObj.class);
            dataKypTemplate.setDefaultName(resMgr
                    .getText(CreateComponentResId.POPUP_ComponentTemplate));
            addToGroup(mainGroup.getObjectId(), dataKypTemplate);
        }

        // A new option list is built on each call, so options from an earlier call are replaced
        // rather than added to.
        List<IPropertyOption<KypKeyObj>> templateOptions = new ArrayList<IPropertyOption<KypKeyObj>>();
        templateOptions.add(new PropertyOption<KypKeyObj>(resMgr
                .getText(CreateComponentResId.INFO_None), NO_COMPONENT_TEMPLATE));

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public String getValue(KomData anObject) {
                        // Component-template keys are compared by their String.valueOf text.
                        return String.valueOf(anObject.getKomkypkeyi());
                    }
                });
        if (dontCareState) {
            dataKypTemplate.setPropertyOptions(templateOptions);
            dataKypTemplate.setCurrentlyDontCare(true);
        } else {
            KvtData kvtData = getKvtKeyObj(new KavKeyObj(templateComponent.getKomkavkeyi()));
            KypKeyObj kypKey = null;
            if (kvtData != null) {
                kypKey = new KypKeyObj(templateComponent.getKomkypkeyi(), kvtData.getKvtkeyi());
            } else {
                throw new IllegalStateException(
                        "KvtData is null, cannot proceed with key creation.");
            }

            // Stays empty when no document template value is set.
            KypData[] kypDatas = new KypData[0];
            VgbKeyObj fromSel = dataDocumentTemplate.getValue();
            if (fromSel != null) {
                // NO_DOCUMENT_TEMPLATE is a non-null object, so a 'none' selection still runs this
                // query with that sentinel key.
                kypDatas = dataProvider.getComponentTemplates(fromSel,
                        ComponentTypeEnum.getEnum(templateComponent.getKomtyps()));
            }
            List<KypData> kypList = new ArrayList<KypData>();
            for (KypData k : kypDatas) {
                kypList.add(k);
            }

            // If the key with this variant type is missing, the same component-template key is
            // tried with variant type 0. Example: template key 7 under variant type 3 tries (7, 3)
            // and then (7, 0). When the variant type is already 0 there is no second attempt.
            KypData kypData = (KypData) dataProvider.load(kypKey);
            if (kypData == null && kvtData.getKvtkeyi() != 0) {
                kypData = (KypData) dataProvider.load(new KypKeyObj(templateComponent
                        .getKomkypkeyi(), 0));
            }

            if (kypData != null) {
                // The found record is cached under the requested key, even when it came from the
                // (key, 0) fallback.
                kavDataMapObj.put(kypKey, kypData);
                // Adds the templates of the document template the found record belongs to,
                // skipping keys already listed. This way templates under the record's own document
                // template are offered even when another document template is selected.
                KypData[] kypDatasFromVgb = dataProvider.getComponentTemplates(new VgbKeyObj(kypData
                        .getKypvgbkeyi()), ComponentTypeEnum.getEnum(templateComponent
                        .getKomtyps()));
                for (KypData k : kypDatasFromVgb) {
                    if (!contained(kypList, k)) {
                        kypList.add(k);
                    }
                }

                // Example: with variant type 3, templates of variant type 3 or 0 are offered and
                // one of variant type 5 is dropped. The filter applies to every collected
                // template, not just the second batch.
                for (KypData k : kypList) {
                    if (k.getKypkvtkeyi() == kvtData.getKvtkeyi() || k.getKypkvtkeyi() == 0) {
                        templateOptions.add(new PropertyOption<KypKeyObj>(k.getKypbezc(), k
                                .createKeyObj()));
                    }
                }
            }

            dataKypTemplate.setPropertyOptions(templateOptions);
            // Key 0 selects 'none'. Otherwise the found record's key is selected, and if no record
            // was found the previous value is left as it was.
            if (kypKey.getKypkeyi() == 0) {
                dataKypTemplate.setValue(NO_COMPONENT_TEMPLATE);
            } else if (kypData != null) {
                dataKypTemplate.setValue(kypData.createKeyObj());
            }
        }
    }

    /**
     * Linear search by component-template key only, so two records with the same key count as the
     * same template whatever else differs.
     */
    private boolean contained(List<KypData> kypList, KypData kypData) {
        for (KypData k : kypList) {
            if (k.getKypkeyi() == kypData.getKypkeyi()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves a variant key to its variant type record through kavDataMapObj, loading and caching
     * the variant and then the variant type on a miss. Variant key 0 returns a new KvtData without
     * any lookup. Null is returned when either load yields null.
     */
    private KvtData getKvtKeyObj(KavKeyObj kavKeyObj) {
        if (kavKeyObj.getKavkeyi() == 0) {
            return new KvtData();
        } else {
            AbstractDataSet kavData = kavDataMapObj.get(kavKeyObj);
            if (kavData == null) {
                kavData = dataProvider.load(kavKeyObj);
                kavDataMapObj.put(kavKeyObj, kavData);
            }

            if (kavData != null) {
                KvtKeyObj kvtKey = new KvtKeyObj(((KavData) kavData).getKavkvtkeyi());
                AbstractDataSet kvtData = kavDataMapObj.get(kvtKey);
                if (kvtData == null) {
                    kvtData = dataProvider.load(kvtKey);
                    kavDataMapObj.put(kvtKey, kvtData);
                }
                if (kvtData != null) {
                    return (KvtData) kvtData;
                }
            }
        }

        return null;
    }

    /**
     * Offers 'none' plus each category of the catalog type whose type matches the type of at least
     * one original. In new mode originalComponents is empty, so compTypes is empty and only 'none'
     * is offered.
     */
    private void initCategory() throws ComoException {

        dataCategory = factory.createPopupPropertyData(EditComponentPropertyId.Category,
                RakKeyObj.class);
        dataCategory.setDefaultName(resMgr.getText(CreateComponentResId.POPUP_Category));
        addToGroup(mainGroup.getObjectId(), dataCategory);

        List<IPropertyOption<RakKeyObj>> categoryOptions = new ArrayList<IPropertyOption<RakKeyObj>>();
        categoryOptions.add(new PropertyOption<RakKeyObj>(resMgr
                .getText(CreateComponentResId.INFO_None), NO_CATEGORY));

        // A set, so originals sharing a type add that type only once.
        Set<ComponentTypeEnum> compTypes = new HashSet<ComponentTypeEnum>();
        for (KomData k : originalComponents) {
            compTypes.add(ComponentTypeEnum.getEnum(k.getKomtyps()));
        }

        RakData[] categories = dataProvider.loadCategories(catalogTypeKey);

        for (RakData r : categories) {
            // Every loaded category is cached, matching or not, so fillCategoryName, and through
            // it the static fillComponentTO, can resolve names later.
            kavDataMapObj.put(r.createKeyObj(), r);
            for (ComponentTypeEnum komtyps : compTypes) {
                if (r.getRaktyps() == komtyps.value) {
                    categoryOptions.add(new PropertyOption<RakKeyObj>(r.getRakbezc(), r
                            .createKeyObj()));
                    // Stops after the first matching type so each category is listed at most once.
                    break;
                }
            }
        }

        dataCategory.setPropertyOptions(categoryOptions);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public String getValue(KomData anObject) {
                        return String.valueOf(anObject.getKomrakkeyi());
                    }
                });
        if (dontCareState) {
            dataCategory.setCurrentlyDontCare(true);
        } else {
            // The value is a new RakKeyObj for the template's category. It need not be among the
            // options, for example when it is 0 or belongs to another type.
            dataCategory.setValue(new RakKeyObj(templateComponent.getKomrakkeyi()));
        }

    }

    /**
     * Option labels are the enum constant names, not localized text. The value is the template's
     * flags masked with KOMFLAG_TRANS_MASK and mapped through
     * ComponentTranslationStatusEnum.getEnum.
     */
    private void initTranslationStatus() {
        dataTransaltionStatus = factory.createPopupPropertyData(
                EditComponentPropertyId.Translation_Status, ComponentTranslationStatusEnum.class);
        dataTransaltionStatus.setDefaultName(resMgr
                .getText(CreateComponentResId.POPUP_TranslationStatus));
        addToGroup(mainGroup.getObjectId(), dataTransaltionStatus);

        List<IPropertyOption<ComponentTranslationStatusEnum>> translationStatusOptions = new ArrayList<IPropertyOption<ComponentTranslationStatusEnum>>();
        for (ComponentTranslationStatusEnum status : ComponentTranslationStatusEnum.values()) {
            translationStatusOptions.add(new PropertyOption<ComponentTranslationStatusEnum>(status
                    .name(), status));
        }
        dataTransaltionStatus.setPropertyOptions(translationStatusOptions);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public String getValue(KomData anObject) {
                        // Only the masked translation bits are compared, so differing values in
                        // other flag bits do not cause don't-care.
                        return String.valueOf(anObject.getKomflgi()
                                & ComponentFlagsEnum.KOMFLAG_TRANS_MASK.value);
                    }
                });
        if (dontCareState) {
            dataTransaltionStatus.setCurrentlyDontCare(true);
        } else {
            dataTransaltionStatus.setValue(ComponentTranslationStatusEnum.getEnum(templateComponent
                    .getKomflgi() & ComponentFlagsEnum.KOMFLAG_TRANS_MASK.value));
        }
    }

    /**
     * Labels come from MaintenanceStatusEnumText for this locale. The value maps the template's
     * status code through MaintenanceStatusEnum.getEnum.
     */
    public void initStatus() {
        dataStatus = factory.createPopupPropertyData(EditComponentPropertyId.Status,
                MaintenanceStatusEnum.class);
        dataStatus.setDefaultName(resMgr.getText(CreateComponentResId.POPUP_Status));
        addToGroup(mainGroup.getObjectId(), dataStatus);

        MaintenanceStatusEnumText enumText = new MaintenanceStatusEnumText(this.locale);
        List<IPropertyOption<MaintenanceStatusEnum>> maintenanceStatusOptions = new ArrayList<IPropertyOption<MaintenanceStatusEnum>>();
        for (MaintenanceStatusEnum status : MaintenanceStatusEnum.values()) {
            maintenanceStatusOptions.add(new PropertyOption<MaintenanceStatusEnum>(enumText
                    .getMaintenanceStatus(status), status));
        }
        dataStatus.setPropertyOptions(maintenanceStatusOptions);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public String getValue(KomData anObject) {
                        // The status codes are mapped to the enum before being compared, so this
                        // check sees the enum's text rather than the raw code.
                        return String.valueOf(MaintenanceStatusEnum.getEnum(anObject.getKomrfgs()));
                    }
                });
        if (dontCareState) {
            dataStatus.setCurrentlyDontCare(true);
        } else {
            dataStatus.setValue(MaintenanceStatusEnum.getEnum(templateComponent.getKomrfgs()));
        }
    }

    /**
     * Derives the target medium from the print and internet flags. Print 0 with internet 1 gives
     * PRINT_AND_INTERNET. Print 0 with any other internet value gives PRINT. Non-zero print with
     * internet 1 gives INTERNET. Any other pair falls back to PRINT.
     */
    public void initTargetMedia() {
        dataTargetProj = factory.createPopupPropertyData(
                EditComponentPropertyId.Target_Project, ComponentTargetMediaEnum.class);
        dataTargetProj.setDefaultName(resMgr.getText(CreateComponentResId.POPUP_InternetPrintComponent));
        addToGroup(mainGroup.getObjectId(), dataTargetProj);

        List<IPropertyOption<ComponentTargetMediaEnum>> targetMedia = new ArrayList<IPropertyOption<ComponentTargetMediaEnum>>();
        for (ComponentTargetMediaEnum targetType : ComponentTargetMediaEnum.values()) {
            targetMedia.add(new PropertyOption<ComponentTargetMediaEnum>(getText(targetType),
                    targetType));
        }

        dataTargetProj.setPropertyOptions(targetMedia);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public String getValue(KomData komdata) {
                        // Uses the same mapping as the template branch below, so the don't-care
                        // test compares the derived medium names rather than the raw flags.
                        ComponentTargetMediaEnum value = ComponentTargetMediaEnum.PRINT;
                        if (komdata.getKompfls() == 0 && komdata.getKomifls() == 1) {
                            value = ComponentTargetMediaEnum.PRINT_AND_INTERNET;
                        } else if (komdata.getKompfls() == 0) {
                            value = ComponentTargetMediaEnum.PRINT;
                        } else if (komdata.getKomifls() == 1) {
                            value = ComponentTargetMediaEnum.INTERNET;
                        }
                        return value.name();
                    }
                });

        if (dontCareState) {
            dataTargetProj.setCurrentlyDontCare(true);
        } else {
            ComponentTargetMediaEnum value = ComponentTargetMediaEnum.PRINT;
            if (templateComponent.getKompfls() == 0 && templateComponent.getKomifls() == 1) {
                value = ComponentTargetMediaEnum.PRINT_AND_INTERNET;
            } else if (templateComponent.getKompfls() == 0) {
                value = ComponentTargetMediaEnum.PRINT;
            } else if (templateComponent.getKomifls() == 1) {
                value = ComponentTargetMediaEnum.INTERNET;
            }
            dataTargetProj.setValue(value);
        }
    }

    /**
     * Returns the localized label for each target medium. Any value not matched, including null,
     * gets the not-specified text, because equals on a constant with null is false.
     */
    private String getText(ComponentTargetMediaEnum enumValue) {
        String text = resMgr.getText(EnumsResourcesResId.TargetMedia_Not_Specified);
        if (ComponentTargetMediaEnum.INTERNET.equals(enumValue)) {
            text = resMgr.getText(EnumsResourcesResId.TargetMedia_Internet);
        } else if (ComponentTargetMediaEnum.PRINT.equals(enumValue)) {
            text = resMgr.getText(EnumsResourcesResId.TargetMedia_Print);
        } else if (ComponentTargetMediaEnum.PRINT_AND_INTERNET.equals(enumValue)) {
            text = resMgr.getText(EnumsResourcesResId.TargetMedia_Print_And_Internet);
        }
        return text;
    }

    /**
     * Labels are the enum constant names. The value is the template's briefing status mapped
     * through ComponentBriefingStatusEnum.getEnum, and the entry is editable only in new mode.
     */
    public void initBriefingStatus() {
        dataBriefingStatus = factory.createPopupPropertyData(
                EditComponentPropertyId.Briefing_Status, ComponentBriefingStatusEnum.class);
        dataBriefingStatus.setDefaultName(resMgr.getText(CreateComponentResId.POPUP_BriefingStatus));
        addToGroup(mainGroup.getObjectId(), dataBriefingStatus);

        List<IPropertyOption<ComponentBriefingStatusEnum>> briefingStatusOptions = new ArrayList<IPropertyOption<ComponentBriefingStatusEnum>>();
        for (ComponentBriefingStatusEnum status : ComponentBriefingStatusEnum.values()) {
            briefingStatusOptions.add(new PropertyOption<ComponentBriefingStatusEnum>(status
                    .name(), status));
        }
        dataBriefingStatus.setPropertyOptions(briefingStatusOptions);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public Short getValue(KomData komdata) {
                        // The raw briefing status shorts are compared, not the mapped enum values.
                        return komdata.getKombsts();
                    }
                });
        if (dontCareState) {
            dataBriefingStatus.setCurrentlyDontCare(true);
        } else {
            dataBriefingStatus.setValue(ComponentBriefingStatusEnum.getEnum(templateComponent
                    .getKombsts()));
        }
        dataBriefingStatus.setReadOnly(!isCreate);
    }

    /**
     * Builds options that pair each variant with its variant type's name. The variant keys are
     * loaded in one batch, their variant type keys in a second, and each variant is matched to its
     * type by key. A variant whose type was not returned gets no option.
     */
    public void initVariants() {
        dataVariants = factory.createListPropertyData(EditComponentPropertyId.Variants,
                KavKeyObj.class);
        dataVariants.setDefaultName(resMgr.getText(CreateComponentResId.LIST_CatalogVariants));
        addToGroup(mainGroup.getObjectId(), dataVariants);

        // This local list of options shadows the variants field, which still holds the keys used
        // in the loadAll call below.
        List<IPropertyOption<KavKeyObj>> variants = new ArrayList<IPropertyOption<KavKeyObj>>();

        KavData[] kavDatas = dataProvider.loadAll(this.variants.toArray(new KavKeyObj[0]),
                KavData.class);
        List<KvtKeyObj> kvtKeys = new ArrayList<KvtKeyObj>();
        for (KavData kav : kavDatas) {
            // Collects each variant type key not already in the list, for the second batch load.
            if (!kvtKeys.contains(new KvtKeyObj(kav.getKavkvtkeyi()))) {
                kvtKeys.add(new KvtKeyObj(kav.getKavkvtkeyi()));
            }
        }
        KvtData[] kvtDatas = dataProvider.loadAll(kvtKeys.toArray(new KvtKeyObj[0]), KvtData.class);

        for (KavData kavData : kavDatas) {
            for (KvtData kvt : kvtDatas) {
                if (kavData.getKavkvtkeyi() == kvt.getKvtkeyi()) {
                    variants.add(new PropertyOption<KavKeyObj>(kvt.getKvtbezc(), kavData
                            .createKeyObj()));
                }
            }
        }

        dataVariants.setPropertyOptions(variants);

        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public Integer getValue(KomData komdata) {
                        return komdata.getKomkavkeyi();
                    }
                });
        if (dontCareState) {
            dataVariants.setCurrentlyDontCare(true);
        } else {
            // Without don't-care, the value is first set to the whole list of variant keys.
            dataVariants.setValue(this.variants);

            // In edit mode the first original's variant is added as an extra option. A key of 0 or
            // below adds the localized global entry with a default key instead. Then the value is
            // reset to the data of the first option, which comes from the batch when it returned
            // any. Example: batch options for keys 5 and 8 give the value [5], and the added entry
            // is third.
            if (!isCreate) {
                int kavkeyi = originalComponents.get(0).getKomkavkeyi();
                if (kavkeyi > 0) {
                    KavKeyObj kavKey = new KavKeyObj(kavkeyi);
                    KavData kavData = (KavData) this.dataProvider.load(kavKey);
                    if (kavData != null) {
                        KvtData kvtData = (KvtData) this.dataProvider.load(new KvtKeyObj(kavData
                                .getKavkvtkeyi()));
                        variants.add(new PropertyOption<KavKeyObj>(kvtData.getKvtbezc(), kavData
                                .createKeyObj()));
                    }
                } else {
                    variants.add(new PropertyOption<KavKeyObj>(resMgr
                            .getText(VariantsResId.GlobalNode_text), new KavKeyObj()));
                }

                dataVariants.setPropertyOptions(variants);
                List<KavKeyObj> value = new ArrayList<KavKeyObj>();
                value.add(variants.get(0).getData());
                dataVariants.setValue(value);
            }
        }
        // Read-only in edit mode, so the variants shown there cannot be changed.
        dataVariants.setReadOnly(!isCreate);
    }

    /**
     * Yes/no popup, editable only in new mode. The value is true only for a TYPE_TEXT template
     * with non-zero komlf1i; every other type shows false.
     */
    public void initTextWithBox() {
        dataTextWithBox = factory.createPopupPropertyData(EditComponentPropertyId.Text_With_Box,
                Boolean.class);
        dataTextWithBox.setDefaultName(resMgr.getText(CreateComponentResId.POPUP_TextWithFrame));
        addToGroup(mainGroup.getObjectId(), dataTextWithBox);

        List<IPropertyOption<Boolean>> textWithFrameOptions = new ArrayList<IPropertyOption<Boolean>>();
        textWithFrameOptions.add(new PropertyOption<Boolean>(resMgr
                .getText(CreateComponentResId.TextWithFrame_Yes), true));
        textWithFrameOptions.add(new PropertyOption<Boolean>(resMgr
                .getText(CreateComponentResId.TextWithFrame_No), false));
        dataTextWithBox.setPropertyOptions(textWithFrameOptions);
        dataTextWithBox.setReadOnly(!isCreate);
        boolean dontCareState = DontCareStateHelper.checkDontCareState(originalComponents,
                new IFieldValueProvider<KomData>() {
                    @Override
                    public Integer getValue(KomData komdata) {
                        // Folds komlf1i and the type into one number, so both must agree across
                        // originals. Example: komlf1i 1 with type 0 gives 1 + 1 * 10 = 11, while
                        // komlf1i 1 with type 1 gives 1 + 2 * 10 = 21.
                        return komdata.getKomlf1i() + (komdata.getKomtyps() + 1) * 10;
                    }
                });
        if (dontCareState) {
            dataTextWithBox.setCurrentlyDontCare(true);
        } else {
            if (templateComponent.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value) { // TEXT
                if (templateComponent.getKomlf1i() == 0) {
                    dataTextWithBox.setValue(false);
                } else {
                    dataTextWithBox.setValue(true);
                }
            } else {
                dataTextWithBox.setValue(false);
            }
        }
        dataTextWithBox.setReadOnly(!isCreate);
    }

    /**
     * Returns an empty list, so a change to any property asks for no other properties to be
     * submitted with it.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        return Collections.emptyList();
    }

    /**
     * Copies the superclass's wildcard-typed collection into a new ArrayList to satisfy the
     * List<IPropertyId> return type.
     */
    @Override
    public List<IPropertyId> getAllProperties() {
        Collection<? extends IPropertyId> allProps = super.getAllProperties();
        List<IPropertyId> returnList = new ArrayList<IPropertyId>();
        for (IPropertyId prop : allProps) {
            returnList.add(prop);
        }
        return returnList;
    }

    /**
     * Builds the dialog values on a clone of the template. In edit mode each field that is not in
     * don't-care state is written into a clone of every original, and the originals and clones go
     * to updateComponents. In new mode the dialog values and variant keys go to createComponents.
     * Either way the resulting records become ComponentTO objects, marked new in new mode.
     */
    @Override
    public List<ComponentTO> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
            throws ComoException {
        ArrayList<ComponentTO> result = new ArrayList<ComponentTO>();
        // fillDialogValues writes into this clone, so fields the dialog does not cover keep the
        // template's values.
        KomData dialogValues = templateComponent.clone();
        fillDialogValues(dialogValues);

        List<KomData> changedData = new ArrayList<KomData>();
        if (!isCreate) {
            for (KomData originalKomData : originalComponents) {
                // Each original keeps its own values for fields in don't-care state; only fields
                // with a shared value are overwritten from the dialog values.
                KomData changed = originalKomData.clone();
                if (!dataType.isCurrentlyDontCare()) {
                    changed.setKomtyps(dialogValues.getKomtyps());
                }
                if (!dataKypTemplate.isCurrentlyDontCare()) {
                    changed.setKomkypkeyi(dialogValues.getKomkypkeyi());
                }
                // Translation status starts from this record's own flags rather than the
                // template's. translationMask is removed through FlagTools.removeFlag and the
                // chosen status value set through setFlag, so this record's other flag bits are
                // kept.
                if (!dataTransaltionStatus.isCurrentlyDontCare()
                        && dataTransaltionStatus.getValue() != null) {
                    int flag = FlagTools.removeFlag(changed.getKomflgi(),
                            ComponentTranslationStatusEnum.translationMask);
                    changed.setKomflgi(FlagTools.setFlag(flag, dataTransaltionStatus.getValue().value));
                }
                if (!dataName.isCurrentlyDontCare()) {
                    changed.setKombezc(dialogValues.getKombezc());
                }
                if (!dataDocumentTemplate.isCurrentlyDontCare()) {

                }
                if (!dataStatus.isCurrentlyDontCare()) {
                    changed.setKomrfgs(dialogValues.getKomrfgs());
                }
                // Maps the medium back to flags. PRINT writes print 0 and internet 0, INTERNET
                // writes 1 and 1, and PRINT_AND_INTERNET writes 0 and 1. Each pair maps back to
                // the same medium in initTargetMedia.
                if (!dataTargetProj.isCurrentlyDontCare()) {
                    ComponentTargetMediaEnum targetProj = dataTargetProj.getValue();
                    if (targetProj != null) {
                        if (targetProj == ComponentTargetMediaEnum.PRINT) {
                            changed.setKompfls((short) 0);
                            changed.setKomifls((short) 0);
                        } else if (targetProj == ComponentTargetMediaEnum.INTERNET) {
                            changed.setKompfls((short) 1);
                            changed.setKomifls((short) 1);
                        } else if (targetProj == ComponentTargetMediaEnum.PRINT_AND_INTERNET) {
                            changed.setKompfls((short) 0);
                            changed.setKomifls((short) 1);
                        }
                    }
                }
                if (!dataBriefingStatus.isCurrentlyDontCare()) {
                    changed.setKombsts(dialogValues.getKombsts());
                }
                if (!dataVariants.isCurrentlyDontCare()) {

                }
                if (!dataCategory.isCurrentlyDontCare()) {
                    changed.setKomrakkeyi(dialogValues.getKomrakkeyi());
                }

                // changedData is filled in the same order as originalComponents, which the index
                // loop below depends on.
                changedData.add(changed);
            }
        } else {
            // Builds one record per variant key, each a clone of the dialog values with only the
            // variant key replaced.
            for (KavKeyObj kav : variants) {
                KomData komData = dialogValues.clone();
                komData.setKomkavkeyi(kav.getKavkeyi());
                changedData.add(komData);
            }
        }

        if (!isCreate) {
            // These local arrays shadow the field of the same name. Index i pairs each original
            // with its edited clone from changedData.
            Component[] originalComponents = new Component[this.originalComponents.size()];
            Component[] editedComponents = new Component[originalComponents.length];
            for (int i = 0; i < originalComponents.length; i++) {
                originalComponents[i] = new Component();
                originalComponents[i].setComponentData(this.originalComponents.get(i));
                editedComponents[i] = new Component();
                editedComponents[i].setComponentData(changedData.get(i));
            }
            // The returned transfer objects are filled from the edited clones built here.
            dataProvider.updateComponents(originalComponents, editedComponents);

            for (Component c : editedComponents) {
                ComponentTO templateComponentTO = new ComponentTO();
                fillComponentTO(templateComponentTO, c.getComponentData());
                result.add(templateComponentTO);
            }
        } else {// new mode
            // createComponents receives the element key, the template key, every variant key and
            // the dialog values; the records it returns become the result.
            KomData[] created = dataProvider.createComponents(prokeyi, templateKey,
                    variants.toArray(new KavKeyObj[0]), dialogValues);
            for (KomData c : created) {
                ComponentTO templateComponentTO = new ComponentTO();
                fillComponentTO(templateComponentTO, c);
                templateComponentTO.setNew(true);
                result.add(templateComponentTO);
            }
        }
        return result;
    }

    /**
     * Copies the value of each entry into cmp when that value is non-null; a null value leaves the
     * cloned field as it was.
     */
    private void fillDialogValues(KomData cmp) {
        if (dataType.getValue() != null) {
        }

        if (dataKypTemplate.getValue() != null) {
            // A 'none' selection writes the key held by NO_COMPONENT_TEMPLATE.
            cmp.setKomkypkeyi(dataKypTemplate.getValue().getKypkeyi());
        }

        if (dataTransaltionStatus.getValue() != null) {
            // Clears translationMask from the clone's flags before setting the chosen status
            // value, so the clone's other flag bits stay.
            int oldFlag = cmp.getKomflgi();
            oldFlag = FlagTools.removeFlag(oldFlag,
                    ComponentTranslationStatusEnum.translationMask);
            ComponentTranslationStatusEnum translationStatus = dataTransaltionStatus.getValue();
            int newFlag = FlagTools.setFlag(oldFlag, translationStatus.value);
            cmp.setKomflgi(newFlag);
        }
        if (dataName.getValue() != null) {
            cmp.setKombezc(dataName.getValue());
        }

        if (dataDocumentTemplate.getValue() != null) {
        }
        if (dataStatus.getValue() != null) {
            MaintenanceStatusEnum newStatus = dataStatus.getValue();
            // Stores the enum's value field back into the status field.
            cmp.setKomrfgs(newStatus.value);
        }

        // Uses the same medium-to-flag mapping as the edit-mode branch of saveChanges.
        if (dataTargetProj.getValue() != null) {
            ComponentTargetMediaEnum targetProj = dataTargetProj.getValue();
            if (targetProj != null) {
                if (targetProj == ComponentTargetMediaEnum.PRINT) {
                    cmp.setKompfls((short) 0);
                    cmp.setKomifls((short) 0);
                } else if (targetProj == ComponentTargetMediaEnum.INTERNET) {
                    cmp.setKompfls((short) 1);
                    cmp.setKomifls((short) 1);
                } else if (targetProj == ComponentTargetMediaEnum.PRINT_AND_INTERNET) {
                    cmp.setKompfls((short) 0);
                    cmp.setKomifls((short) 1);
                }
            }
        }
        if (dataBriefingStatus.getValue() != null) {
            // Stores the enum's value field as the briefing status.
            cmp.setKombsts(dataBriefingStatus.getValue().value);
        }
        if (dataVariants.getValue() != null) {

        }

        if (dataCategory.getValue() != null) {
            // A 'none' selection writes the key held by NO_CATEGORY.
            cmp.setKomrakkeyi(dataCategory.getValue().getRakkeyi());
        }
    }

    /**
     * Internet is reported as true only when its flag equals exactly 1, and print only when its
     * flag equals 0.
     */
    public static void fillComponentTO(ComponentTO compTO, KomData k) {

        // Copies the keys, name, placement flag, type and category from k, with the change date
        // formatted by CMDate's datetimeToString.
        compTO.setComponentKey(k.getKomkeyi());
        compTO.setVariantKey(k.getKomkavkeyi());
        compTO.setDocumentKey(k.getKomdokkeyi());
        compTO.setElementKey(k.getKomprokeyi());
        String dateStr = CMDate.getInstance().datetimeToString(k.getKomdlad());
        compTO.setChangeDateStr(dateStr);
        compTO.setName(k.getKombezc());
        compTO.setPlacementFlag(k.getKomplas());
        compTO.setComponentType(k.getKomtyps());
        compTO.setCategory(k.getKomrakkeyi());
        // The name is set only if an earlier initCategory call put this category into the static
        // map; otherwise it stays unset.
        fillCategoryName(k, compTO);
        compTO.setInternet(false);
        if (k.getKomifls() == 1) {
            compTO.setInternet(true);
        }
        compTO.setPrint(false);
        if (k.getKompfls() == 0) {
            compTO.setPrint(true);
        }
    }

    /**
     * Looks the category up under a new RakKeyObj. A miss, or a null stored value, leaves the name
     * unset.
     */
    private static void fillCategoryName(KomData k, ComponentTO compTO) {
        AbstractDataSet category = kavDataMapObj.get(new RakKeyObj(k.getKomrakkeyi()));
        if (category != null) {
            compTO.setCategoryName(((RakData) category).getRakbezc());
        }
    }

    /**
     * Returns the localized type label set by initTypeData, not a type code.
     */
    public String getDataType() {
        return dataType.getValue();
    }

    /**
     * Returns the entry's current selection, which saveChanges maps back to the print and internet
     * flags.
     */
    public ComponentTargetMediaEnum getDataTargetProj() {
        return dataTargetProj.getValue();
    }
}
