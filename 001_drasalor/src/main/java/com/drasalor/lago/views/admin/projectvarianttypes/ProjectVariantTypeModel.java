/*
 * Builds a property-editor model for one KvtData variant type, grouped into general fields,
 * assigned users, assigned stores and user fields. The constructor creates every property and its
 * validators from the data provider's variant-type list. init() then fills popup options and table
 * rows, and finally runs the subclass hooks. On save, doSaveChanges delegates to the subclass's
 * saveVariantType. The helper write methods copy edited values back into the same variantType
 * instance, which is mutated in place.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CatalogVariantTypesResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.admin.assettype.DefaultRowAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.store.StoreId;
import com.drasalor.webservices.common.lfc.store.StoreUtils;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

abstract class ProjectVariantTypeModel extends DefaultRemotePEModelAdapter implements IPropertyDataRequester {

    /**
     * Source of variant types, languages, users, stores, clusters and the accessors used for
     * master data and user fields; subclasses share it.
     */
    protected final IProjectVariantTypeModelDataProvider dataProvider;
    /**
     * The object under edit; the write methods store property values straight into it.
     */
    protected final KvtData variantType;
    protected final ITypedPropertyData<String> nameData;
    protected final ITypedPropertyData<String> importKeyData;
    protected final IPopupPropertyData<KvtKeyObj> masterData;
    protected final IPopupPropertyData<LanKeyObj> languageData;
    protected final ITypedPropertyData<String> sortingData;
    protected final ITablePropertyData<UserAssignment> assignedUsersData;

    private final Locale locale;
    private final ResourceMgr resourceMgr;
    /**
     * Read-only table of the stores linked to this variant type; neither write method reads it
     * back.
     */
    private final ITablePropertyData<StructuredDataTO> assignedStores;
    private final UserfieldsTool2<KvtData> userfieldsTools;

    ProjectVariantTypeModel(KvtData variantType, IProjectVariantTypeModelDataProvider dataProvider, Locale locale) {

        this.dataProvider = dataProvider;
        this.variantType = variantType;
        this.locale = locale;
        this.resourceMgr = ResourceMgr.getInstance(locale);

        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // main group
        PropertiesGroup mainGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
        addPropertiesGroup(mainGroup);

        // Fetched once and reused for both the name and import-key uniqueness checks.
        List<KvtData> allKvts = this.dataProvider.getVariantTypes();

        // nameData must be assigned before addNameValidators runs, because that method adds
        // validators to this field; swapping the lines would hit a null field. The same holds for
        // importKeyData below.
        nameData = factory.createTextData(ProjectVariantTypeDefs.NAME);
        setName(nameData);
        addNameValidators(allKvts);
        mainGroup.addPropertyData(nameData);

        importKeyData = factory.createTextData(ProjectVariantTypeDefs.IMPORT_KEY);
        setName(importKeyData);
        addImportKeyValidators(allKvts);
        mainGroup.addPropertyData(importKeyData);

        masterData = factory.createPopupPropertyData(ProjectVariantTypeDefs.MASTER, KvtKeyObj.class);
        setName(masterData);
        mainGroup.addPropertyData(masterData);

        languageData = factory.createPopupPropertyData(ProjectVariantTypeDefs.LANGUAGE, LanKeyObj.class);
        setName(languageData);
        mainGroup.addPropertyData(languageData);

        sortingData = factory.createTextData(ProjectVariantTypeDefs.SORTING);
        setName(sortingData);
        mainGroup.addPropertyData(sortingData);

        // The group title reuses the ASSGNED_USERS label, so the table inside it gets no label of
        // its own.
        PropertiesGroup assgnedUsersGroup = new BridgePropertiesGroup("AssignedUsersGroup", resourceMgr.getText(ProjectVariantTypeDefs.ASSGNED_USERS.getDefaultText()));
        addPropertiesGroup(assgnedUsersGroup);

        assignedUsersData = createAssingedUsersData();
        assgnedUsersGroup.addPropertyData(assignedUsersData);

        // stores
        PropertiesGroup storesGroup = new BridgePropertiesGroup("StoresGroup", resourceMgr.getText(CatalogVariantTypesResId.AssignedStores));
        addPropertiesGroup(storesGroup);

        // The store table shows three columns: name, valid-from and valid-to.
        StructuredDataInfo dataInfo = new StructuredDataInfo(this.locale, Arrays.asList(StoreId.NAME,
                StoreId.VALID_FROM, StoreId.VALID_TO), false);
        assignedStores = factory.createTablePropertyData(DefaultPropertyId.valueOf("Stores"), dataInfo.asTO(), "");
        assignedStores.setReadOnly(true);
        storesGroup.addPropertyData(assignedStores);

        // Must be created before addUserFields, which builds the user-field properties through
        // this tool.
        userfieldsTools = UserfieldsTool2.createForLocalObjects(this.dataProvider.getMasterDataAccessor(), this.dataProvider.getUserFielsDefinitionProvider(), IF.getPropertyDataFactory(), this.locale,
                KvtData::createKeyObj, this.dataProvider.getPlaceholderDataProvider());
        addUserFields();
    }

    protected Set<BnuKeyObj> getAssignedUsers() {
        // Converts each element of the table value into a BnuKeyObj; a null or empty value gives
        // an empty set, and duplicates collapse in the Set.
        return assignedUsersData.getValue() != null && !assignedUsersData.getValue().isEmpty() ? assignedUsersData.getValue().stream().map(BnuKeyObj::new).collect(Collectors.toSet())
                : Collections.emptySet();
    }

    /**
     * The id is cast to ProjectVariantTypeDefs, so only properties created with those ids may be
     * passed; a property with any other id type would throw ClassCastException.
     */
    protected void setName(IPropertyData<?> propertyData) {
        propertyData.setDefaultName(resourceMgr.getText(((ProjectVariantTypeDefs)propertyData.getId()).getDefaultText()));
    }

    private void addNameValidators(List<KvtData> allKvtsOfProjectType) {

        // Collects the Kvtbezc values of all variant types, which is the field nameData is written
        // back to. The edited type's own value is then removed, so keeping an unchanged name
        // passes. Example: existing "A" and "B", editing "A" leaves {"B"}. Because case is
        // ignored, entering "b" is rejected.
        Set<String> usedNames = new HashSet<String>(allKvtsOfProjectType.stream().map(KvtData::getKvtbezc).collect(Collectors.toSet()));
        usedNames.remove(variantType.getKvtbezc());
        NameUniquenessValidator nameUniquenessValidator = NameUniquenessValidator.createValidator(locale, usedNames);
        nameUniquenessValidator.setIgnoreCase(true);
        nameData.addValidator(nameUniquenessValidator);
        nameData.addValidator(new MandatoryValidator<String>(locale));
        // The name is mandatory, and its maximum length comes from the KvtData field-length
        // lookup.
        nameData.addValidator(MaxLengthValidator.createValidator(locale, KvtData.getKvtFieldLength(4)));
    }

    private void addImportKeyValidators(List<KvtData> allKvtsOfProjectType) {

        Set<String> usedNames = new HashSet<String>(allKvtsOfProjectType.stream().map(KvtData::getKvtinac).collect(Collectors.toSet()));
        usedNames.remove(variantType.getKvtinac());
        // Removing "" lets several variant types leave their import key blank. There is no
        // mandatory validator here, so an empty import key is accepted.
        usedNames.remove("");
        NameUniquenessValidator nameUniquenessValidator = NameUniquenessValidator.createValidator(locale, usedNames);
        nameUniquenessValidator.setIgnoreCase(true);
        importKeyData.addValidator(nameUniquenessValidator);
        importKeyData.addValidator(MaxLengthValidator.createValidator(locale, KvtData.getKvtFieldLength(12)));
    }

    @Override
    public void init() {

        // Order matters. Option lists are set before the values they must match. The subclass
        // hooks run last, so they see fully filled data.
        super.init();
        initMasterData();
        initLanguageData();
        initAssignedUsers();
        initStoresData();
        addSpecificPropertyDatas();
        initPropertyDatas();
    }

    private void initMasterData() {

        try {
            CMComparator comparator = new CMComparator(locale);
            KtyKeyObj projectType = new KtyKeyObj(variantType.getKvtktykeyi());
            // Offers only variant types of the same project type that have no master of their own
            // (Kvtkvtkeyi is 0), excluding the edited type. They are sorted by name with the
            // locale comparator. The map must hold an entry for the project type, or get returns
            // null.
            List<PropertyOption<KvtKeyObj>> masterOptions = dataProvider.getMasterDataAccessor().getCatalogVariantTypes().get(projectType).stream()
                    .filter(l -> l.getKvtkvtkeyi() == 0 && l.getKvtkeyi() != variantType.getKvtkeyi())
                    .sorted((l1, l2) -> comparator.compare(l1.getKvtbezc(), l2.getKvtbezc())).map(l -> new PropertyOption<KvtKeyObj>(l.getKvtbezc(), l.createKeyObj()))
                    .collect(Collectors.toCollection(ArrayList<PropertyOption<KvtKeyObj>>::new));
            // A "None" entry with an empty KvtKeyObj is put at the front. A stored master id of 0
            // is mapped to an empty KvtKeyObj below, the same form as this entry.
            masterOptions.add(0, new PropertyOption<KvtKeyObj>((ResourceMgr.getInstance(locale).getText(CommonResourcesResId.None)), new KvtKeyObj()));
            masterData.setPropertyOptions(masterOptions);
            masterData.setValue(variantType.getKvtkvtkeyi() != 0 ? new KvtKeyObj(variantType.getKvtkvtkeyi()) : new KvtKeyObj());
        } catch (ComoException e) {
            // The checked exception is rethrown unchecked because init() declares none.
            throw new ComoRuntimeException(e);
        }
    }

    private void initLanguageData() {

        CMComparator comparator = new CMComparator(locale);
        // Same pattern as the master list, but languages are not filtered: sorted by Lanbezc, with
        // a "None" entry at index 0 and 0 mapped to an empty LanKeyObj.
        List<PropertyOption<LanKeyObj>> languageOptions = dataProvider.getLanguages().stream().sorted((l1, l2) -> comparator.compare(l1.getLanbezc(), l2.getLanbezc()))
                .map(l -> new PropertyOption<LanKeyObj>(l.getLanbezc(), l.createKeyObj())).collect(Collectors.toCollection(ArrayList<PropertyOption<LanKeyObj>>::new));
        languageOptions.add(0, new PropertyOption<LanKeyObj>((ResourceMgr.getInstance(locale).getText(CommonResourcesResId.None)), new LanKeyObj()));
        languageData.setPropertyOptions(languageOptions);
        languageData.setValue(variantType.getKvtlankeyi() != 0 ? new LanKeyObj(variantType.getKvtlankeyi()) : new LanKeyObj());
    }

    private void initAssignedUsers() {

        CMComparator comparator = new CMComparator(locale);
        // The rows are the users assignable in the subclass's cluster context, sorted by Bnunamc.
        // This runs from init rather than the constructor, so a subclass's
        // getCurrentClusterContext can rely on its own fields, which are still unset while the
        // superclass constructor runs.
        assignedUsersData.setRowData(dataProvider.getAssinableUsers(getCurrentClusterContext()).stream()
                .sorted((u1, u2) -> comparator.compare(u1.getBnunamc(), u2.getBnunamc())).map(bnuData -> new UserAssignment(bnuData.createKeyObj())).toList());
    }

    private void addUserFields() {

        // The group id here must equal the id passed to addToGroup below.
        PropertiesGroup userFieldsGroup = new BridgePropertiesGroup("ID_USERFIELDS_FIELDS_GROUP",
                resourceMgr.getText(AdminViewResId.FieldDef_UserFields));
        addPropertiesGroup(userFieldsGroup);
        // The tool creates properties for the ten USERFIELDS ids, using this single variant type
        // as the object whose values they show.
        List<IPropertyData<?>> userfieldDatas = userfieldsTools.createUserfields(Arrays.asList(ProjectVariantTypeDefs.USERFIELDS), Arrays.asList(variantType));
        for (IPropertyData<?> userfieldProperty : userfieldDatas) {

            addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
        }
    }

    private void initStoresData() {

        List<StoData> stores = dataProvider.getAssignedStores(variantType.createKeyObj());
        // Maps cluster key to cluster name for the store rows. Collectors.toMap throws
        // IllegalStateException if two clusters share a key.
        Map<Integer, String> clusterNames = dataProvider.getAllClusters().stream().collect(Collectors.toMap(CltData::getCltkeyi, CltData::getCltbezc));
        assignedStores.setRowData(StoreUtils.convert(locale, stores, clusterNames));
    }

    abstract CltKeyObj getCurrentClusterContext();

    /**
     * Initializes the property datas. Is called at the end of {@link #init()}.
     */
    abstract void initPropertyDatas();

    abstract void addSpecificPropertyDatas();

    private ITablePropertyData<UserAssignment> createAssingedUsersData() {

        // A single-column table keyed by user name that allows several rows to be selected.
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);
        dataInfo.addColumn("Name", FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);

        ITablePropertyData<UserAssignment> tablePropertyData = IF.getPropertyDataFactory().createTablePropertyData(ProjectVariantTypeDefs.ASSGNED_USERS, new UserAssignmentRowDataAccessor(), dataInfo.asTO(),
                "");
        tablePropertyData.setDefaultName(null);
        tablePropertyData.setMultiselectionSupported(true);
        return tablePropertyData;
    }

    void writePropertyDataValuesToVariantType() {

        variantType.setKvtbezc(nameData.getValue());
        variantType.setKvtinac(importKeyData.getValue());
        variantType.setKvtsrtc(sortingData.getValue());
        // masterData is always written. Its value must be non-null, which init guarantees by
        // setting one, and the "None" entry yields the empty key's Kvtkeyi.
        variantType.setKvtkvtkeyi(masterData.getValue().getKvtkeyi());

        // Language is written only when the user changed it to a non-null value; otherwise the
        // stored Kvtlankeyi is kept.
        if (languageData.isChanged() && languageData.getValue() != null) {
            variantType.setKvtlankeyi(languageData.getValue().getLankeyi());
        }
    }

    void writeUserFieldsDataValuesToVariantType() {

        // Ids that have no property in this model are skipped; the others are saved into
        // variantType through the user-field tool.
        for (ProjectVariantTypeDefs propertyId : ProjectVariantTypeDefs.USERFIELDS) {
            IPropertyData<?> userfieldData = this.getPropertyData(propertyId);

            if (userfieldData != null) {
                userfieldsTools.saveUserFieldProperty(userfieldData, Arrays.asList(variantType));
            }
        }
    }

    @Override
    protected KvtKeyObj doSaveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // The progress monitor and answer are not used; all save logic lives in the subclass.
        return saveVariantType();
    }

    protected abstract KvtKeyObj saveVariantType() throws ComoException;

    protected Locale getLocale() {

        return this.locale;
    }

    /**
     * Both the row key and the cell text are the user's Bnunamc. With only one column, columnId is
     * ignored.
     */
    private static class UserAssignmentRowDataAccessor extends DefaultRowAccessor<UserAssignment> {
        @Override
        public String getRowKey(UserAssignment rowData) {
            return rowData.getRealKey();
        }

        @Override
        public String getText(String columnId, UserAssignment rowData) {
            return rowData.getUserName();
        }
    }

    /**
     * Wraps one user key as a table row; its real key is the Bnunamc, which also serves as the
     * displayed name.
     */
    private final static class UserAssignment implements ITransferObject {

        private final BnuKeyObj bnuKey;

        UserAssignment(BnuKeyObj bnuKey) {
            this.bnuKey = bnuKey;
        }

        @Override
        public String getRealKey() {
            return bnuKey.getBnunamc();
        }

        String getUserName() {
            return bnuKey.getBnunamc();
        }

    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {

        // Every instance reports the same configuration item, whichever subclass it is.
        return ProjectVariantTypesViewConfigItem.SUBGROUP_VARIANT_TYPES_BRIDGE;
    }

    /**
     * These accessors expose the language, master and import-key properties to callers outside the
     * model.
     */
    public IPopupPropertyData<LanKeyObj> getLanguageData() {
        return languageData;
    }

    public IPopupPropertyData<KvtKeyObj> getMasterData() {
        return masterData;
    }

    public ITypedPropertyData<String> getImportKeyData() {
        return importKeyData;
    }

}
