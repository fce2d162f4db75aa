/*
 * Builds property-editor models for creating one store, or for editing one or several existing
 * stores, of a catalog type. Each factory method first loads a Context: the records being edited,
 * all stores of the catalog type and its clusters. It then passes the Context to an edit or create
 * model that extends CommonModel. The CommonModel constructor creates the general fields and their
 * validators. init() then fills those fields, builds the variant type and generic property groups
 * and resets the dirty flag. init() must run before saveChanges(), because saving reads
 * variantTypeAssignments, which only init() creates.
 */
package com.drasalor.lago.lfc.interaction.store;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.catalogvarianttype.model.CatalogVariantTypeConverter;
import com.drasalor.lago.lfc.catalogvarianttype.model.CatalogVariantTypeModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.SflData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.StoreResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.views.admin.user.UserField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class StoreModelFactory {

    /**
     * Private so the class is never instantiated; only the static factory methods are used.
     */
    private StoreModelFactory() {
    }

    /**
     * stoKeys should hold at least one key, because with a single record the field initialisers
     * read editStoDatas[0]. With two or more keys the general fields switch to the don't-care
     * state and save leaves each store's own values in place.
     */
    public static IRemotelyAccessedPEModel createForEditMode(Locale locale, IStoreDataProvider dataProvider,
            KtyKeyObj catalogType, List<StoKeyObj> stoKeys) {
        Context context = Context.createForEditMode(dataProvider, catalogType, stoKeys);
        return new EditStoreModel(locale, dataProvider, context);
    }

    /**
     * The Context for a new store holds one blank record that carries only the catalog type key.
     * Every single-record path therefore applies, including the generic properties group.
     */
    public static IRemotelyAccessedPEModel createForNewMode(Locale locale, IStoreDataProvider dataProvider,
            KtyKeyObj catalogType) {
        Context context = Context.createForNewMode(dataProvider, catalogType);
        return new CreateStoreModel(locale, dataProvider, context);
    }

    /**
     * These ids are used both to register the groups and to add property data to them, so the two
     * must match.
     */
    public final static String GROUPID_STORE_VARIANTTYPES = "GROUPID_STORE_VARIANTTYPES";
    public final static String GROUPID_STORE_PROPERTIES = "GROUPID_STORE_PROPERTIES";

    /**
     * Shared base of both models; subclasses decide edit rights, the cluster feature switch and
     * how changes are saved.
     */
    private static abstract class CommonModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
        protected final IStoreDataProvider dataProvider;
        protected final ResourceMgr resourceMgr;
        protected final Context context;
        protected final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();

        // general data
        protected final ITypedPropertyData<String> nameData;
        /**
         * Like nameData, it is created in the constructor, but it receives its value only in
         * init().
         */
        protected final ITypedPropertyData<String> importNameData;
        protected final ITypedPropertyData<Date> validFromData;
        protected final ITypedPropertyData<Date> validToData;
        /**
         * Null when the cluster feature is off at construction time; every later use checks for
         * null first.
         */
        protected final IPopupPropertyData<CltKeyObj> clusterData;

        // variant types group
        protected ITablePropertyData<CatalogVariantTypeModel> variantTypeAssignments;
        /**
         * Snapshot of the variant type keys shared by all edited stores when init() ran; the edit
         * model compares the current selection against it to decide whether to write assignments.
         */
        protected List<String> assignedVariantTypeKeys;
        // generic properties
        protected List<IPropertyData<?>> genericPropertyDatas;

        /**
         * dataProvider is assigned before anything else because isClustersOn(), which subclasses
         * override, is called further down in this constructor and reads it.
         */
        CommonModel(IStoreDataProvider dataProvider, Locale locale, Context context) {
            this.dataProvider = dataProvider;
            this.context = context;
            resourceMgr = ResourceMgr.getInstance(locale);
            nameData = propertyDataFactory.createTextData(StorePropertyId.STORE_NAME);
            nameData.addValidator(new MandatoryValidator<>(locale));
            // The length limit is taken from the StoData field-length lookup rather than a
            // constant here.
            nameData.addValidator(MaxLengthValidator.createValidator(locale, StoData.getStoFieldLength(2)));
            // These are the names of stores not being edited, so a store may keep its own name
            // without failing the uniqueness check.
            String[] usedHirNames = getUsedStoreNames();
            NameUniquenessValidator uniqunessValidator = NameUniquenessValidator
                    .createValidator(locale, usedHirNames);
            nameData.addValidator(uniqunessValidator);

            importNameData = propertyDataFactory.createTextData(StorePropertyId.IMPORT_NAME);
            importNameData.addValidator(MaxLengthValidator.createValidator(locale, StoData.getStoFieldLength(3)));
            importNameData.addValidator(NameUniquenessValidator.createValidator(locale, getUsedImportNames()));
            validFromData = propertyDataFactory.createDateData(StorePropertyId.STORE_VALID_FROM);
            validToData = propertyDataFactory.createDateData(StorePropertyId.STORE_VALID_TO);
            if (isClustersOn()) {
                clusterData = propertyDataFactory.createPopupPropertyData(StorePropertyId.STORE_CLUSTER,
                        CltKeyObj.class);
            } else {
                clusterData = null;
            }
            // The general group must exist before addToGroup targets its id.
            addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
            addToGroup("ID_GENERAL_FIELDS_GROUP", nameData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", importNameData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", validFromData);
            addToGroup("ID_GENERAL_FIELDS_GROUP", validToData);
            if (clusterData != null) {
                addToGroup("ID_GENERAL_FIELDS_GROUP", clusterData);
            }
            // Only the general fields exist at this point, because the variant type and generic
            // property groups are added later in init(). getDefaultDataName throws for any other
            // id, so a property registered before this loop would need a case there.
            for (IPropertyId propertyId : getAllProperties()) {
                IPropertyData propertyData = getPropertyData(propertyId);
                propertyData.setDefaultName(getDefaultDataName(propertyId));
            }
        }

        /**
         * Applies edit rights first; the per-field initialisers afterwards set read-only again for
         * multi-store selections, so this order keeps don't-care fields locked even when mayEdit
         * is true.
         */
        @Override
        public void init() {
            boolean mayEdit = mayEditStore(context.catalogType);
            nameData.setReadOnly(!mayEdit);
            importNameData.setReadOnly(!mayEdit);
            validFromData.setReadOnly(!mayEdit);
            validToData.setReadOnly(!mayEdit);
            if (clusterData != null) {
                clusterData.setReadOnly(!mayEdit);
            }
            initNameData();
            initImportNameData();
            initValidFromData();
            initValidToData();
            initClusterData();
            initVariantTypesGroup();
            initPropertiesGroup();
            // Set only after initVariantTypesGroup, because the table data does not exist before
            // that call.
            variantTypeAssignments.setReadOnly(!mayEdit);
            // Cleared last so that loading the initial values does not leave the freshly opened
            // editor flagged as changed.
            dirty = false;
        }

        /**
         * Collects the non-empty import codes of the other stores, then removes each edited
         * store's code. List.remove drops only the first match, so with other codes [X, Y, X] and
         * an edited store using X the result is [Y, X].
         */
        protected String[] getUsedImportNames() {
            List<String> importNames = new ArrayList<>();
            for (int i = 0; i < context.otherStoDatas.length; i++) {
                String name = context.otherStoDatas[i].getStoinac();
                if (name != null && !name.equals("")) {
                    importNames.add(context.otherStoDatas[i].getStoinac());
                }
            }
            for (int i = 0; i < context.editStoDatas.length; i++) {
                String name = context.editStoDatas[i].getStoinac();
                if (name != null && !name.equals("")) {
                    importNames.remove(context.editStoDatas[i].getStoinac());
                }
            }
            return importNames.toArray(new String[importNames.size()]);
        }

        /**
         * Selects the UI configuration entry used for the store bridge editor.
         */
        @Override
        public IConfigurableUiItem getModelConfigurationId() {
            return ConfigurableUiItem.SUBGROUP_PIM_STORE_BRIDGE;
        }

        abstract protected boolean mayEditStore(KtyKeyObj catalogType);

        abstract protected boolean isClustersOn();

        /**
         * With more than one edited store the field is marked don't-care and locked, so
         * getDialogValues will not overwrite the stores' differing values. Otherwise it shows the
         * single record's value, which is empty for a new store. The next three initialisers
         * follow the same pattern.
         */
        protected void initNameData() {
            boolean dontCareState = context.editStoDatas.length > 1;
            if (dontCareState) {
                nameData.setCurrentlyDontCare(true);
                nameData.setReadOnly(true);
            } else {
                nameData.setValue(context.editStoDatas[0].getStobezc());
            }
        }

        protected void initImportNameData() {
            boolean dontCareState = context.editStoDatas.length > 1;
            if (dontCareState) {
                importNameData.setCurrentlyDontCare(true);
                importNameData.setReadOnly(true);
            } else {
                importNameData.setValue(context.editStoDatas[0].getStoinac());
            }
        }

        protected void initValidFromData() {
            boolean dontCareState = context.editStoDatas.length > 1;
            if (dontCareState) {
                validFromData.setCurrentlyDontCare(true);
                validFromData.setReadOnly(true);
            } else {
                validFromData.setValue(context.editStoDatas[0].getStovfrd());
            }
        }

        protected void initValidToData() {
            boolean dontCareState = context.editStoDatas.length > 1;
            if (dontCareState) {
                validToData.setCurrentlyDontCare(true);
                validToData.setReadOnly(true);
            } else {
                validToData.setValue(context.editStoDatas[0].getStovtod());
            }
        }

        /**
         * Builds the popup options from the catalog type's clusters, then inserts a "None" entry
         * with key 0 at the front.
         */
        protected void initClusterData() {
            if (clusterData != null) {
                List<IPropertyOption<CltKeyObj>> clusterOptions = new ArrayList<>();
                for (CltData cltData : context.cltDatas) {
                    clusterOptions.add(new PropertyOption<>(cltData.getCltbezc(), cltData.createKeyObj()));
                }
                clusterOptions
                        .add(0, new PropertyOption<>(resourceMgr.getText(CommonResourcesResId.None), new CltKeyObj(0)));
                clusterData.setPropertyOptions(clusterOptions);
                boolean dontCareState = context.editStoDatas.length > 1;
                if (dontCareState) {
                    clusterData.setCurrentlyDontCare(true);
                    clusterData.setReadOnly(true);
                } else if (context.editStoDatas[0].getStocltkeyi() != 0) {
                    clusterData.setValue(new CltKeyObj(context.editStoDatas[0].getStocltkeyi()));
                } else {
                    clusterData.setValue(new CltKeyObj(0));
                }
            }
        }

        /**
         * Returns a fresh copy, so callers work on their own list instead of the inherited
         * collection.
         */
        @Override
        public List<IPropertyId> getAllProperties() {
            return new ArrayList<>(super.getAllProperties());
        }

        /**
         * Uses a set of the edited stores' names, so every matching entry is dropped. For example,
         * editing "North" with others [North, South, North] yields [South].
         */
        protected String[] getUsedStoreNames() {
            Set<String> userNames = Arrays.stream(context.editStoDatas).map(StoData::getStobezc)
                    .collect(Collectors.toSet());
            return Arrays
                    .stream(context.otherStoDatas)
                    .map(StoData::getStobezc)
                    .filter(name -> !userNames.contains(name))
                    .toArray(String[]::new);
        }

        /**
         * Maps the five general field ids to localized labels. An id that StorePropertyId does not
         * resolve yields an empty label, and a resolved id outside the switch throws.
         */
        protected String getDefaultDataName(IPropertyId id) {
            StorePropertyId propertyId = StorePropertyId.valueOf(id.getPropertyId());
            if (propertyId == null) {
                return "";
            }
            switch (propertyId) {
                case STORE_NAME:
                    return resourceMgr.getText(StoreResId.Name);
                case IMPORT_NAME:
                    return resourceMgr.getText(CatalogsResId.ImportKey);
                case STORE_VALID_FROM:
                    return resourceMgr.getText(StoreResId.ValidFrom);
                case STORE_VALID_TO:
                    return resourceMgr.getText(StoreResId.ValidTo);
                case STORE_CLUSTER:
                    return resourceMgr.getText(StoreResId.Cluster);
                default:
                    throw new IllegalArgumentException("Unknown property id: " + propertyId);
            }
        }

        /**
         * Builds the generic property tool the same way initPropertiesGroup does, then writes one
         * SflData row per entry of genericPropertyDatas. This includes entries that were left out
         * of the group because no stored value existed. The store key comes from the record passed
         * in; in create mode this is the record returned by createStore.
         */
        protected void updateStoreProperties(StoData stoData) {
            // generic properties exist only when a single store is edited
            if (genericPropertyDatas == null) {
                return;
            }
            IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
                    dataProvider.getCursorFactory());
            GenericPropertiesDataProviderLFC genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(
                    dataProvider.getCursorFactory(), placeholderDataProvider);
            GenericPropertiesTool genPropTool = new GenericPropertiesTool(genericPropertiesDataProvider,
                    propertyDataFactory, dataProvider.getMasterAccessor().getMasterDataAccessor(),
                    resourceMgr.getLocale());
            List<SflData> sflDataList = new ArrayList<>();
            for (IPropertyData<?> prop : genericPropertyDatas) {
                SflData sflData = new SflData();
                sflData.setSflstokeyi(stoData.getStokeyi());
                // Property ids have the form "pty_<key>", so "pty_17" is stored with property type
                // key 17.
                sflData.setSflptykeyi(Integer.parseInt(prop.getId().getPropertyId().replace("pty_", "")));
                sflData.setSflfldc(genPropTool.propertyValue2DbValue(prop, null));
                sflDataList.add(sflData);
            }
            dataProvider.updateStoreProperties(sflDataList);
        }

        /**
         * No other property needs to be resubmitted when one changes.
         */
        @Override
        public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
            return Collections.emptyList();
        }

        /**
         * Starts from clones of the context records and copies only fields that are not in the
         * don't-care state. For a multi-store edit, name, import code, dates and cluster are all
         * don't-care, so each clone keeps its own values.
         */
        protected StoData[] getDialogValues() {
            StoData[] result = Arrays
                    .stream(context.editStoDatas)
                    .map(StoData::clone)
                    .toArray(StoData[]::new);

            for (StoData editStoData : result) {

                if (!nameData.isCurrentlyDontCare()) {
                    editStoData.setStobezc(nameData.getValue());
                }
                if (!importNameData.isCurrentlyDontCare()) {
                    editStoData.setStoinac(importNameData.getValue());
                }
                if (!validFromData.isCurrentlyDontCare()) {
                    editStoData.setStovfrd(validFromData.getValue());
                }
                if (!validToData.isCurrentlyDontCare()) {
                    editStoData.setStovtod(validToData.getValue());
                }
                // A cleared cluster selection is stored as key 0, the same value the "None" option
                // uses.
                if (clusterData != null && !clusterData.isCurrentlyDontCare()) {
                    editStoData.setStocltkeyi(clusterData.getValue() != null ? clusterData.getValue().getCltkeyi() :
                            0);
                }
            }
            return result;
        }

        /**
         * Creates the assignment table with every variant type known for the catalog type as rows.
         * Its value is the list of assigned keys as strings. Checked ComoException is rethrown
         * unchecked because init() cannot declare it.
         */
        private void initVariantTypesGroup() {
            try {
                PropertiesGroup group = new BridgePropertiesGroup(GROUPID_STORE_VARIANTTYPES,
                        resourceMgr.getText(StoreResId.VariantTypeAssigment));
                addPropertiesGroup(group);
                variantTypeAssignments = propertyDataFactory
                        .createAssignmentPropertyDataForINamedModel(UserField.VARIANTTYPE_ASSIGNMENTS, resourceMgr.getLocale());
                // The master data accessor returns variant types per catalog type; this picks the
                // entry for the current one.
                List<CatalogVariantTypeModel> variantTypes = CatalogVariantTypeConverter.dataSetsToModels(dataProvider
                        .getMasterAccessor()
                        .getMasterDataAccessor()
                        .getCatalogVariantTypes()
                        .get(context.catalogType));
                variantTypeAssignments.setRowData(variantTypes);
                // Keeps the initial selection so the edit model can detect later changes.
                assignedVariantTypeKeys = getAssignedVariantTypeIds();
                variantTypeAssignments.setValue(assignedVariantTypeKeys);
                addToGroup(GROUPID_STORE_VARIANTTYPES, variantTypeAssignments);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }

        /**
         * The properties group is always registered, but it is filled only when exactly one store
         * is edited; with several stores genericPropertyDatas stays null and updateStoreProperties
         * does nothing.
         */
        private void initPropertiesGroup() {
            PropertiesGroup group = new BridgePropertiesGroup(
                    GROUPID_STORE_PROPERTIES, resourceMgr.getText(TypesResId.Properties));
            addPropertiesGroup(group);
            if (context.editStoDatas.length == 1) {
                IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
                        dataProvider.getCursorFactory());
                GenericPropertiesDataProviderLFC genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(
                        dataProvider.getCursorFactory(), placeholderDataProvider);
                GenericPropertiesTool genPropTool = new GenericPropertiesTool(genericPropertiesDataProvider,
                        propertyDataFactory, dataProvider.getMasterAccessor().getMasterDataAccessor(),
                        resourceMgr.getLocale());
                KtyKeyObj ktyKey = context.catalogType;
                genericPropertyDatas = genPropTool.createGenericProperties(ktyKey.getKtykeyi(),
                        null, 0, GenericPropertyOwnerEnum.Store, new TypedKey[] {
                                new TypedKey(context.editStoDatas[0].createKeyObj().getStokeyi(), 0, GenericPropertyOwnerEnum.Store.value) },
                        null);

                // Stored values are keyed by property type key, which matches the number parsed
                // from each property id below.
                Map<Integer, SflData> propertiesValues = dataProvider.getStoreProperties(context.editStoDatas[0].createKeyObj());
                for (IPropertyData<?> propertyData : genericPropertyDatas) {
                    Integer ptyId = Integer.parseInt((propertyData.getId().getPropertyId().replace("pty_", "")));
                    // A property without a stored row is not shown in the group, but it stays in
                    // genericPropertyDatas and is still written on save.
                    SflData sflData = propertiesValues.get(ptyId);
                    if (sflData == null) {
                        continue;
                    }

                    setPropertyValue(genPropTool, propertyData, sflData);
                    group.addPropertyData(propertyData);
                }
            }
        }

        /**
         * Menu-type properties are recognised by their current value being an MniData and are
         * matched against options. All others are converted from the stored text using their value
         * type, and blank text is passed as null.
         */
        private void setPropertyValue(GenericPropertiesTool genPropTool, IPropertyData<?> propertyData, SflData sflData) {
            if (propertyData.getValue() instanceof MniData) {
                loadMenuProperty(propertyData, sflData);
                return;
            }
            PropertyValueTypeEnum propertyValueType = ((ITypedPropertyData) propertyData).getPropertyValueType();
            ((ITypedPropertyData) propertyData).setValue(genPropTool.dbValue2PropertyValue(
                    sflData.getSflfldc().isBlank() ? null : sflData.getSflfldc(), propertyValueType));
        }

        /**
         * Selects the first option whose MniData content equals the stored text; with no match the
         * property keeps its current value.
         */
        private void loadMenuProperty(IPropertyData<?> propertyData, SflData sflData) {
            DefaultPopupPropertyData<MniData> mnuProperty = ((DefaultPopupPropertyData<MniData>) propertyData);
            List<IPropertyOption<MniData>> options = mnuProperty.getPropertyOptions();
            for (IPropertyOption<MniData> option : options) {
                MniData mni = option.getData();
                if (mni != null && sflData != null && sflData.getSflfldc().equals(mni.getMniinhc())) {
                    ((DefaultPopupPropertyData<MniData>) propertyData).setValue(mni);
                    break;
                }
            }
        }

        /**
         * Returns the intersection of the assignments of all edited stores, in the first store's
         * order. For example, store A with [1,2,3] and store B with [2,3,4] give [2,3]. Only
         * variant types common to every store therefore start as selected.
         */
        private List<String> getAssignedVariantTypeIds() {
            List<String> result = new ArrayList<>();
            boolean first = true;
            for (StoData editStoData : context.editStoDatas) {
                List<KvtKeyObj> assignedProjectTypeIds = dataProvider.getAssignedVariantTypes(editStoData.createKeyObj());
                List<String> tempList = assignedProjectTypeIds.stream().map(KvtKeyObj::getKvtkeyi)
                        .map(String::valueOf).toList();
                if (first) {
                    result.addAll(tempList);
                    first = false;
                } else {
                    // retainAll keeps only keys present in both lists, narrowing the result with
                    // each further store.
                    result.retainAll(tempList);
                }
            }
            return result;
        }
    }

    /**
     * Edits existing stores; edit rights and the cluster feature come from the data provider's
     * rights checker.
     */
    private static class EditStoreModel extends CommonModel {
        EditStoreModel(Locale locale, IStoreDataProvider dataProvider, Context context) {
            super(dataProvider, locale, context);
        }

        /**
         * For each edited store this writes the record, then the variant type selection, then the
         * generic properties. It returns the stores' keys joined by commas, such as "12,15".
         */
        @Override
        public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            for (StoData stoData : super.getDialogValues()) {
                dataProvider.updateStore(stoData);
                List<String> selRows = variantTypeAssignments.getValue();
                // List.equals compares order as well as content, so the same keys in a different
                // order also count as a change. When written, the full selection is passed for
                // every edited store.
                if (!selRows.equals(assignedVariantTypeKeys)) {
                    List<KvtKeyObj> kvtKeys = selRows.stream().map(KvtKeyObj::toKvtKeyObj).toList();
                    dataProvider.assignedVariantTypes(stoData.createKeyObj(), kvtKeys);
                }
                super.updateStoreProperties(stoData);
            }
            // getDialogValues builds new clones here, but the keys come from the context records,
            // so they match the stores just saved.
            return Arrays.stream(super.getDialogValues())
                    .map(StoData::getStokeyi).map(String::valueOf).collect(Collectors.joining(","));
        }

        @Override
        protected boolean mayEditStore(KtyKeyObj catalogType) {
            return dataProvider.getRightsChecker().mayEditStore(catalogType);
        }

        @Override
        protected boolean isClustersOn() {
            return dataProvider.getRightsChecker().isClusterFeatureOn();
        }
    }

    /**
     * Creates a single store from the blank record in the Context.
     */
    private static class CreateStoreModel extends CommonModel {
        CreateStoreModel(Locale locale, IStoreDataProvider dataProvider, Context context) {
            super(dataProvider, locale, context);
        }

        /**
         * The record returned by createStore supplies the key for the variant type assignments and
         * generic properties, and that key is what this method returns.
         */
        @Override
        public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
            StoData result = dataProvider.createStore(super.getDialogValues()[0]);
            List<String> selRows = variantTypeAssignments.getValue();
            // A new store has no existing assignments, so an empty selection needs no write.
            if (!selRows.isEmpty()) {
                List<KvtKeyObj> kvtKeys = selRows.stream().map(KvtKeyObj::toKvtKeyObj).toList();
                dataProvider.assignedVariantTypes(result.createKeyObj(), kvtKeys);
            }
            super.updateStoreProperties(result);
            return String.valueOf(result.getStokeyi());
        }

        /**
         * A new store's fields are always editable; no rights check is made here.
         */
        @Override
        protected boolean mayEditStore(KtyKeyObj catalogType) {
            return true;
        }

        @Override
        protected boolean isClustersOn() {
            return dataProvider.getRightsChecker().isClusterFeatureOn();
        }
    }

    /**
     * Holds the data loaded once per editor. editStoDatas are the records shown and saved,
     * otherStoDatas are all stores of the catalog type used for the uniqueness lists, and cltDatas
     * supply the cluster options.
     */
    private static class Context {
        final KtyKeyObj catalogType;
        final StoData[] editStoDatas;
        final StoData[] otherStoDatas;
        final CltData[] cltDatas;

        public Context(KtyKeyObj catalogType, StoData[] editStoDatas, StoData[] otherStoDatas, CltData[] cltDatas) {
            this.catalogType = catalogType;
            this.editStoDatas = editStoDatas;
            this.otherStoDatas = otherStoDatas;
            this.cltDatas = cltDatas;
        }

        /**
         * Loads the selected records by key, plus all stores and clusters of the catalog type;
         * checked exceptions are rethrown unchecked.
         */
        static Context createForEditMode(IStoreDataProvider dataLoader,
                KtyKeyObj catalogType, List<StoKeyObj> stoKeys) {
            try {
                StoData[] editStoDatas = dataLoader.loadAll(stoKeys.toArray(StoKeyObj[]::new), StoData.class);
                StoData[] otherStoDatas = dataLoader.getAllStoDatas(catalogType);
                CltData[] cltDatas = dataLoader.getMasterAccessor().getMasterDataAccessor().getCluster(catalogType);
                return new Context(catalogType, editStoDatas, otherStoDatas, cltDatas);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }

        static Context createForNewMode(IStoreDataProvider dataLoader, KtyKeyObj catalogType) {
            try {
                StoData newStoData = new StoData();
                // Only the catalog type key is set; the other fields start empty and are filled
                // from the dialog on save.
                newStoData.setStoktykeyi(catalogType.getKtykeyi());
                StoData[] editStoDatas = { newStoData };
                StoData[] otherStoDatas = dataLoader.getAllStoDatas(catalogType);
                CltData[] cltDatas = dataLoader.getMasterAccessor().getMasterDataAccessor().getCluster(catalogType);
                return new Context(catalogType, editStoDatas, otherStoDatas, cltDatas);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
    }
}
