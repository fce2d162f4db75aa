/*
 * Edits the price records of one article variant, or creates new prices for chosen variants of a
 * base article, through a property-editor model. A public constructor or factory loads the prices,
 * builds a per-field edit-rights map and creates the property datas. `init()` then fills in
 * values, options and generic properties. `saveChanges` writes the dialog values back through the
 * data provider and rebuilds the edited price list. Edit mode and new mode are told apart only by
 * whether `originalPrices` is empty, and most methods branch on that.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.PriceValueValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PricesResId;
import com.drasalor.webservices.common.transfers.objects.PriceTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The model class for the CMEditPriceDlg. The model takes care of loading +
 * saving of all its necessary data and is also responsible for the creation of
 * all needed property datas. Furthermore it contains a saved list of all
 * originally loaded prices.
 */
public class EditPriceModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

    /**
     * Content Id for the model.
     */
    public static final IConfigurableUiItem MODEL_ID = EditPriceModelConfigItem.MODEL_ID;

    /**
     * Group id for the price-group.
     */
    public static final String GROUP_ID_PRICE_EDITOR = "PRICE_EDITOR";

    /**
     * Source of all loading, saving, rights checks and configuration lookups; every init and save
     * step goes through it.
     */
    protected IEditPriceDataProvider dataProvider;
    private Locale locale;
    /**
     * Prices under edit; an empty list means new mode (see `isNewMode`), and `saveChanges`
     * replaces it with the saved prices afterwards.
     */
    protected List<PrsData> originalPrices = new ArrayList<PrsData>();

    // Helper variables - only used in new-mode
    private NewModeSettings newModeSettings;

    /**
     * Edit right per price property, built once at construction and applied to the property datas
     * in `init()`.
     */
    private final Map<LFCPricePropertyId, Boolean> rightsMap;
    private final EditPriceContext context;
    private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
    private final ResourceMgr resMgr;

    /**
     * Holds the price as locale-formatted text; it is taken from the price userfields rather than
     * created here.
     */
    private IPropertyData<String> priceValueData;
    private IListPropertyData<KavKeyObj> variantsData;
    private IPropertyData<Integer> priceNumberData;

    private final PropertyOptionComparator propertyOptionComparator;
    private BridgePropertiesGroup mainGroup;

    /**
     * List of all strings which represent an "empty price".
     */
    public static String[] emptyPriceMarkers = new String[] { "", "null", "-", "<empty>", "<leer>", "<vacio>", "<vide>" };
    /**
     * Created only in `init()`, so `saveChanges` depends on `init()` having run first.
     */
    private List<IPropertyData<?>> genericPropertiesDatas;
    private List<IPropertyData<?>> editPriceUserfields;
    private StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider;

    /**
     * Base article key and preselected variant keys, set only by the new-mode constructor; it
     * stays null in edit mode.
     */
    private static class NewModeSettings {

        final ArtKeyObj articleKey;
        final KavKeyObj[] defaultVariants;

        public NewModeSettings(ArtKeyObj baseArticleKey, KavKeyObj[] defaultVariants) {
            this.articleKey = baseArticleKey;
            this.defaultVariants = defaultVariants;
        }

    }

    /**
     * Creates a new instance of the EditPriceModel.
     * Will create a new model for editing an existing price.
     *
     * @param dataProvider
     *            data provider to use.
     * @param locale
     *            the locale to use.
     * @param originalPrices
     *            the original prices of the model.
     * @param dataSetColumnValueProvider
     *            the columnValueProvider for the model.
     */
    protected EditPriceModel(IEditPriceDataProvider dataProvider, Locale locale, List<PrsData> originalPrices, StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider) {
        // `originalPrices` must be non-empty here, because an empty list would make `isNewMode`
        // report new mode for an edit model.
        SafeGuard.notNull(originalPrices, "The parameter originalPrices has to be not null.");
        SafeGuard.notEmptyArray(originalPrices.toArray(),
                "The list of prices to edit must not be empty.");

        this.dataProvider = dataProvider;
        this.locale = locale;
        this.resMgr = ResourceMgr.getInstance(this.locale);
        this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(
                Collator.getInstance(this.locale)));
        this.originalPrices = originalPrices;
        this.dataSetColumnValueProvider = dataSetColumnValueProvider;

        // In edit-mode there is always only one ArticleVariant involved:
        context = new EditPriceContext(this.originalPrices.get(0), dataProvider,
                false, new ArtKeyObj(this.originalPrices.get(0).getPrsartkeyi(), this.originalPrices.get(0)
                .getPrskavkeyi()));

        // The rights map must exist before `initPropertyDatas`, which passes it on to the
        // userfield setup.
        rightsMap = initRightsMap();

        initPropertyDatas();
    }

    /**
     * Creates a new instance of the EditPriceModel.
     * Will create a new model for creating a new price.
     *
     * @param dataProvider
     * @param locale
     * @param newModeSettings
     * @param artKey
     * @param dataSetColumnValueProvider
     */
    private EditPriceModel(IEditPriceDataProvider dataProvider, Locale locale, NewModeSettings newModeSettings, ArtKeyObj artKey,
            StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider) {
        // `originalPrices` keeps its initial empty list in this constructor, which is what puts
        // the model into new mode.
        this.dataProvider = dataProvider;
        this.locale = locale;
        this.dataSetColumnValueProvider = dataSetColumnValueProvider;
        this.resMgr = ResourceMgr.getInstance(this.locale);
        this.newModeSettings = newModeSettings;
        this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(
                Collator.getInstance(this.locale)));
        // The context has no template price yet; `saveChanges` sets it to the first created price.
        context = new EditPriceContext(null, dataProvider, true, artKey);
        rightsMap = initRightsMap();
        initPropertyDatas();
    }

    /**
     * Creates a new instance of the EditPriceModel.
     * Creates the new price "from" the base-article.
     *
     * @param dataProvider
     *            data provider to use.
     * @param locale
     *            the locale to use.
     * @param baseArticleKey
     *            the ArtKey of the base-article for the new-price-dialog.
     * @param defaultVariants
     *            the default KavKeys selected in the variants-to-create dialog.
     * @param dataSetColumnValueProvider
     *            the columnValueProvider for the model.
     * @return the EditPriceModel created.
     */
    public static EditPriceModel createEditPriceModelForCreation(IEditPriceDataProvider dataProvider, Locale locale,
            ArtKeyObj baseArticleKey, KavKeyObj[] defaultVariants,
            StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider) {
        // The base article key serves both as the settings' article key and as the context's
        // article, whose variants become the allowed choices.
        return new EditPriceModel(dataProvider, locale, new NewModeSettings(baseArticleKey, defaultVariants), baseArticleKey,
                dataSetColumnValueProvider);
    }

    /**
     * Creates a new instance of the EditPriceModel.
     * Will create a new model for editing an existing price.
     *
     * @param dataProvider
     *            data provider to use.
     * @param locale
     * @param editPrsKeys
     *            the keys of the prices to edit.
     * @param dataSetColumnValueProvider
     *            the columnValueProvider for the model.
     * @return the EditPriceModel created.
     */
    public static EditPriceModel createEditPriceModelForEditing(IEditPriceDataProvider dataProvider, Locale locale,
            List<PrsKeyObj> editPrsKeys, StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider) {
        SafeGuard.notNull(dataSetColumnValueProvider, "The dataSetColumnValueProvider has to be not null.");
        // The keys are loaded in one call, and the loaded data becomes the edit list, so the first
        // loaded price serves as the template.
        PrsData[] editPrsData = dataProvider.loadAll(editPrsKeys.toArray(PrsKeyObj[]::new), PrsData.class);
        return new EditPriceModel(dataProvider, locale, Arrays.asList(editPrsData), dataSetColumnValueProvider);
    }

    /**
     * Returns the price under edit.
     * Should only be used in edit-mode (not while creating a new price).
     *
     * @return the price under edit, NULL if model is in new-mode.
     */
    public PrsData getTemplatePrice() {
        return context.getTemplatePrice();
    }

    /**
     * Initialize all the property datas of the model.
     */
    private void initPropertyDatas() {
        // Diese Properties muessen immer geladen werden, da diese
        // immer gebraucht werden
        mainGroup = new BridgePropertiesGroup(GROUP_ID_PRICE_EDITOR, resMgr.getText(PricesResId.PriceEditor));
        // Dropping any existing group of the same id keeps a repeated init from registering the
        // price group twice.
        if (hasGroup(GROUP_ID_PRICE_EDITOR)) {
            removePropertyGroup(GROUP_ID_PRICE_EDITOR);
        }
        addPropertiesGroup(mainGroup);

        // The price-value userfield must be among these, because `priceValueData` is read from
        // them and gets a validator unconditionally below.
        this.editPriceUserfields = EditPricePropertiesTools.initPriceUserfields(context, dataProvider, this.locale,
                this.rightsMap, originalPrices);
        // Returns null if no userfield has the PriceValue id.
        this.priceValueData = getUserFieldPropertyData(this.editPriceUserfields, LFCPricePropertyId.PriceValue);
        this.variantsData = factory.createListPropertyData(LFCPricePropertyId.CatalogVariant, KavKeyObj.class);
        this.variantsData.addValidator(new MandatoryValidator<>(locale));
        this.priceNumberData = factory.createIntegerData(LFCPricePropertyId.PriceNumber);

        // Validates the entered text as a price for the model's locale.
        priceValueData.addValidator(new PriceValueValidator(locale, resMgr));

        // Always add the price property at first position of the group
        addToGroup(mainGroup.getObjectId(), priceValueData, 0);
        // Variants and price number are added after the price and before the remaining userfields,
        // unless the customer check inside prevents it.
        setNotShowPriceNoAndVariantsForMenards();

        // add the rest
        this.editPriceUserfields
        .stream()
        .filter(userFieldPropertyData -> !userFieldPropertyData.getId().equals(LFCPricePropertyId.PriceValue))
        .forEach(userFieldPropertyData -> {
            // PriceValue is filtered out above because it already sits at index 0.
            addToGroup(mainGroup.getObjectId(), userFieldPropertyData);
        });
        // set name for standard- (non-user) fields
        for (LFCPricePropertyId propertyId : LFCPricePropertyId.values()) {

            // Only properties actually registered in the model get a name, so variants and price
            // number are skipped when they were not added to the group.
            IPropertyData<?> pricePropertyData = getPropertyData(propertyId);
            if (pricePropertyData != null) {
                // A throwaway `PrsData` is passed so the provider can look up the column name by
                // field index; a null result falls back to a resource text or the enum name.
                String localizedFieldName = dataSetColumnValueProvider.getFieldName(new PrsData(), propertyId.getFieldIndex());
                if (localizedFieldName != null) {
                    pricePropertyData.setDefaultName(localizedFieldName);
                } else {
                    pricePropertyData.setDefaultName(getDefaultDataName(propertyId));
                }
            }
        }

    }

    protected IPropertyData<String> getUserFieldPropertyData(List<IPropertyData<?>> userfields, LFCPricePropertyId propertyId) {
        // Yields null both for a null list and for a list without an entry of that id.
        if (userfields != null) {
            return (IPropertyData) userfields
                    .stream()
                    .filter(userfieldPropertyData -> userfieldPropertyData.getId().equals(propertyId))
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

    private void setNotShowPriceNoAndVariantsForMenards() {

        try {

            // For one specific customer value from the central configuration, the variants and
            // price-number fields are never added to the group. If reading the configuration
            // fails, the error is only logged and both fields are left out.
            if (!CentralConfigDefs.DC_VAL_CUSTOMER_MENADRS.equals(
                    this.dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor().getCustomer())) {
                addToGroup(mainGroup.getObjectId(), this.variantsData);
                addToGroup(mainGroup.getObjectId(), this.priceNumberData);
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Fallback names for the three standard fields; any other id is named by its `toString()`.
     */
    private String getDefaultDataName(LFCPricePropertyId id) {
        if (id.equals(LFCPricePropertyId.CatalogVariant)) {
            return this.resMgr.getText(CommonResourcesResId.CatalogVariant);
        } else if (id.equals(LFCPricePropertyId.PriceValue)) {
            return this.resMgr.getText(PricesResId.PriceField);
        } else if (id.equals(LFCPricePropertyId.PriceNumber)) {
            return this.resMgr.getText(PricesResId.PriceNumberField);
        }
        return id.toString();
    }

    @Override
    public void init() {
        // Cascading update batches the many value and option changes below until
        // `stopCascadingUpdate`.
        modelListenerSupprt.startCascadingUpdate();
        // Rights are applied in both modes. In new mode they are those of the variants a price
        // may be created for.
        DialogUtils.applyRightsMap(rightsMap, this);

        // Price number, variants and price value are each set to don't-care when the edited prices
        // disagree on that field.
        initPriceNumber();
        initVariantsData();
        initPriceFieldData();
        // Generic properties are built here, not in the constructor, and are appended to the main
        // group after all the standard fields.
        this.genericPropertiesDatas = EditPricePropertiesTools.initGenericPriceProperties(this.dataProvider, this.locale,
                this.originalPrices, this.context);

        for (IPropertyData<?> genProp : this.genericPropertiesDatas) {
            addToGroup(mainGroup.getObjectId(), genProp);
        }

        modelListenerSupprt.stopCascadingUpdate();

    }

    private Map<LFCPricePropertyId, Boolean> initRightsMap() {
        Map<LFCPricePropertyId, Boolean> retval = new HashMap<LFCPricePropertyId, Boolean>();

        // calculate all possible fields (and their indexes):
        Map<Integer, Boolean> bulkMap = this.dataProvider.getPriceRightsChecker().mayEditFields(
                createObjectsForRightsChecker(), DialogUtils.getFieldIndexes(LFCPricePropertyId.values()));
        // Each enum value gets an entry, so later lookups in the map never miss. The field indexes
        // are checked in one bulk call against the keys from `createObjectsForRightsChecker`.
        for (LFCPricePropertyId propertyId : LFCPricePropertyId.values()) {

            boolean mayEdit = mayAlterField(bulkMap, propertyId);
            retval.put(propertyId, mayEdit);
        }
        return retval;
    }

    private boolean mayAlterField(Map<Integer, Boolean> bulkMap, LFCPricePropertyId id) {
        // The variant choice is editable only when creating, and the price number is never
        // editable. Any other field takes its bulk result at `prsFieldIdx`: with the map {4=true}
        // and index 4 the result is true, while a negative index or a missing entry gives false.
        if (id == LFCPricePropertyId.CatalogVariant) {
            return isNewMode();
        } else if (id == LFCPricePropertyId.PriceNumber) {
            return false;
        } else {
            if (-1 < id.prsFieldIdx) {
                Object may = bulkMap.get(id.prsFieldIdx);
                if ((may != null) && (may instanceof Boolean)) {
                    return ((Boolean) may).booleanValue();
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public boolean isNewMode() {
        // A null or empty `originalPrices` counts as new mode.
        return this.originalPrices == null || this.originalPrices.isEmpty();
    }

    private List<PrsKeyObj> createObjectsForRightsChecker() {
        List<PrsKeyObj> prsKeys = new ArrayList<PrsKeyObj>();
        // In edit mode the rights are checked on copies of the keys of the edited prices.
        if (this.originalPrices != null && this.originalPrices.size() > 0) {
            for (int i = 0; i < this.originalPrices.size(); i++) {
                PrsKeyObj tempKey = this.originalPrices.get(i).createKeyObj();
                prsKeys.add(new PrsKeyObj(tempKey.getPrsartkeyi(), tempKey.getPrskavkeyi(), tempKey.getPrsnums()));
            }
        } else {
            // In new mode there are no prices yet, so one key with price number 0 is built per
            // allowed variant of the context article.
            for (int i = 0; i < this.context.getVariants().size(); i++) {
                prsKeys.add(new PrsKeyObj(this.context.getArticle().getArtkeyi(), this.context.getVariants().get(i)
                        .getKavkeyi(), (short) 0));
            }
        }
        return prsKeys;

    }

    private void initPriceFieldData() {
        IFieldValueProvider<PrsData> fieldValueProvider = new IFieldValueProvider<PrsData>() {

            @Override
            public String getValue(PrsData prsData) {
                return prsData.getPrsprsc();
            }

        };
        // Don't-care is set when the edited prices have differing `prsprsc` values. The field then
        // shows the most common value, formatted as money.
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalPrices, fieldValueProvider);
        if (dontCareState) {
            this.priceValueData.setCurrentlyDontCare(true);
            DontCareStateHelper.DataSetFieldValueProvider<PrsData> dataSetFieldValueProvider =
                    new DontCareStateHelper.DataSetFieldValueProvider<>(LFCPricePropertyId.PriceValue);
            DontCareStateHelper.MostCommonUsedFieldValueProvider<PrsData> mostCommonUserFiedlValueProvider =
                    new DontCareStateHelper.MostCommonUsedFieldValueProvider<>(dataSetFieldValueProvider);

            DontCareStateHelper.setValueForDontCareProperty(
                    this.priceValueData,
                    this.originalPrices,
                    mostCommonUserFiedlValueProvider, true, FieldType.MONEY);
        } else if (!isNewMode()) {
            // In edit mode with a single common value, the template price's stored string is
            // converted to display text for the locale. In new mode the field stays empty.
            this.priceValueData.setValue(EditPricePropertiesTools.convertStringToPrice(getTemplatePrice(), this.locale));
        }
    }

    private void initVariantsData() {

        // The variant key decides don't-care, so editing prices of several variants hides the
        // variant choice.
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalPrices,
                new IFieldValueProvider<PrsData>() {
                    @Override
                    public Object getValue(PrsData anObject) {
                        return anObject.getPrskavkeyi();
                    }
                });

        // Options are empty under don't-care; otherwise there is one per allowed variant, sorted
        // by name.
        List<IPropertyOption<KavKeyObj>> variantsOptions = getVariantsOptions(dontCareState);
        this.variantsData.setPropertyOptions(variantsOptions);

        if (dontCareState) {
            this.variantsData.setCurrentlyDontCare(true);
        } else if (isNewMode()) {
            List<KavKeyObj> value = new ArrayList<KavKeyObj>();
            // Preselection is the intersection of the default variants with the allowed ones. With
            // allowed keys {1,2,3} and defaults {2,5}, the value is [2]. The loop runs over
            // allowed variants on the outside, so a default key matching several allowed entries
            // is added once per match. Without defaults, every option is selected.
            if (newModeSettings.defaultVariants != null && newModeSettings.defaultVariants.length > 0) {
                // Schnitt aus newDefaultVariants & allowedVariants
                List<KavKeyObj> visible = new ArrayList<KavKeyObj>();
                for (KavData allowed : context.getVariants()) {
                    for (KavKeyObj kavKey : newModeSettings.defaultVariants) {
                        if (kavKey.getKavkeyi() == allowed.getKavkeyi()) {
                            visible.add(kavKey);
                        }
                    }
                }
                value.addAll(visible);
            } else {
                for (IPropertyOption<KavKeyObj> option : variantsOptions) {
                    value.add(option.getData());
                }
            }

            this.variantsData.setValue(value);
        } else {
            // In edit mode the first option is taken as the value, so this relies on the context
            // offering at least one variant.
            IPropertyOption<KavKeyObj> option = variantsOptions.get(0);
            this.variantsData.setValue(Arrays.asList(option.getData()));
        }
    }

    private List<IPropertyOption<KavKeyObj>> getVariantsOptions(boolean isDontCare) {
        List<IPropertyOption<KavKeyObj>> retval = new ArrayList<IPropertyOption<KavKeyObj>>();
        // An empty list rather than null, so `setPropertyOptions` always receives a list.
        if (isDontCare) {
            return retval;
        }
        for (KavData kavData : this.context.getVariants()) {
            retval.add(new PropertyOption<KavKeyObj>(kavData.getKavbezc(), kavData.createKeyObj()));
        }
        // Sorting uses the locale collator wrapped in the comparator built in the constructor, so
        // names order by the user's language.
        Collections.sort(retval, this.propertyOptionComparator);
        return retval;
    }

    private void initPriceNumber() {
        // The short price number is widened to int, so the don't-care check compares int values.
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalPrices,
                new IFieldValueProvider<PrsData>() {
                    @Override
                    public Object getValue(PrsData prsData) {
                        return (int) prsData.getPrsnums();
                    }
                });
        if (dontCareState) {
            this.priceNumberData.setCurrentlyDontCare(true);
        } else if (isNewMode()) {
            this.priceNumberData.setValue(0);
        } else {
            int prsNums = getTemplatePrice().getPrsnums();
            this.priceNumberData.setValue(prsNums);
        }
        // The field is read-only in every mode, which matches `mayAlterField` always denying
        // PriceNumber.
        this.priceNumberData.setReadOnly(true);
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // No property needs a resubmit when another one changes.
        return Collections.emptyList();
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        List<IPropertyId> allProperties = new ArrayList<IPropertyId>();
        // A new list is returned, so callers can modify it without touching the superclass list.
        allProperties.addAll(super.getAllProperties());
        return allProperties;
    }

    /**
     * Save the changes made to the model.
     */
    @Override
    public List<PriceTO> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        List<PrsData> changed = new ArrayList<PrsData>();
        // Read before anything else, since new-mode creation and the later rebuild of the list
        // both use the selected variants.
        List<KavKeyObj> variantsToCreate = this.variantsData.getValue();
        // remember the mode, originalPrices is replaced further down
        boolean newMode = isNewMode();

        if (newMode) {
            // A blank `PrsData` is filled from the dialog, then given the base article key, and
            // one price is created per selected variant.
            PrsData template = getDialogValues(null);
            template.setPrsartkeyi(newModeSettings.articleKey.getArtkeyi());
            template.setPrskavkeyi(newModeSettings.articleKey.getArtkavkeyi());
            // `changed` now holds the created prices as returned by the provider, not the
            // template.
            changed = this.dataProvider.addPrice(template, variantsToCreate.toArray(new KavKeyObj[variantsToCreate.size()]));
        } else {
            // Each edited price is cloned and overlaid with the dialog values, so fields left in
            // don't-care keep each price's own value.
            for (int i = 0; i < originalPrices.size(); i++) {
                PrsData dialogValues = getDialogValues(originalPrices.get(i));
                changed.add(dialogValues);
            }
            // The provider receives both the old and the new versions, in the same order, and
            // returns the prices actually saved.
            changed = this.dataProvider.updatePrices(originalPrices, changed);
        }

        GenericPropertiesTool genPropTool = new GenericPropertiesTool(this.dataProvider.getGenericPropertiesDataProvider(),
                this.factory, this.dataProvider.getMasterDataAccessor(), this.locale);

        // The keys and price numbers are read from the created prices in new mode, else from
        // originalPrices before that list is rebuilt below.
        List<PrsData> keyPrices = newMode ? changed : originalPrices;
        // Parallel arrays: entry i of `prsKeys` and of `prsnumsArray` come from the same price.
        TypedKey[] prsKeys = new TypedKey[keyPrices.size()];
        int[] prsnumsArray = new int[keyPrices.size()];
        for (int i = 0; i < prsKeys.length; i++) {
            PrsData prsData = keyPrices.get(i);
            prsKeys[i] = TypedKey.createKey(prsData.createKeyObj());
            prsnumsArray[i] = prsData.getPrsnums();
        }
        // Generic properties are saved for every affected price after the prices themselves exist,
        // which matters for newly created ones.
        genPropTool.saveGenericProperties(
                this.genericPropertiesDatas,
                GenericPropertyOwnerEnum.Price,
                prsKeys,
                prsnumsArray);

        // Editorliste aktualisieren
        if (newMode) {
            // In new mode, saved prices whose variant was selected become the new edit list, and
            // the first of them becomes the template. After this, `isNewMode` returns false when
            // the list is non-empty.
            this.originalPrices = new ArrayList<>();
            for (PrsData prs : changed) {
                for (KavKeyObj k : variantsToCreate) {
                    if (prs.getPrskavkeyi() == k.getKavkeyi()) {
                        // Only the first matching price sets the template; later matches leave it
                        // as is.
                        if (this.context.getTemplatePrice() == null) {
                            this.context.setTemplatePrice(prs);
                        }
                        // A clone is stored, so later changes to the returned objects do not alter
                        // the edit list.
                        this.originalPrices.add(prs.clone());
                    }
                }
            }
        } else {
            // Editorliste updaten
            for (PrsData p : changed) {
                // Templateprice aktualisieren

                if (context.getTemplatePrice() != null) {
                    // Article key, variant key and price number together identify a price; a saved
                    // price with the same triple replaces the template.
                    if (p.getPrskavkeyi() == context.getTemplatePrice().getPrskavkeyi()
                            && p.getPrsartkeyi() == context.getTemplatePrice().getPrsartkeyi()
                            && p.getPrsnums() == context.getTemplatePrice().getPrsnums()) {
                        this.context.setTemplatePrice(p.clone());
                    }
                }

                // Artikel in the originalPrices aktualisieren werden
                for (int i = 0; i < this.originalPrices.size(); i++) {
                    // Each edited entry matching the saved price's triple is replaced by a clone
                    // of it.
                    PrsData p_editor = this.originalPrices.get(i);
                    if (p_editor.getPrskavkeyi() == p.getPrskavkeyi()
                            && p_editor.getPrsartkeyi() == p.getPrsartkeyi()
                            && p_editor.getPrsnums() == p.getPrsnums()) {
                        this.originalPrices.set(i, p.clone());
                    }
                }
            }
        }

        // One transfer object per saved price, flagged as new when the save ran in new mode.
        List<PriceTO> priceTOs = new ArrayList<>();
        for (PrsData p : changed) {
            PriceTO priceTO = PriceTOHelper.convertToTransferObject(p, null, this.locale, new DefaultFormatter(
                    this.locale), false, null, null, null);
            priceTO.setNew(newMode);
            priceTOs.add(priceTO);
        }
        return priceTOs;
    }

    private PrsData getDialogValues(PrsData origData) {
        PrsData prsData = new PrsData();
        // Starting from a clone keeps every field the dialog does not show; in new mode the record
        // starts blank.
        if (origData != null) {
            prsData = origData.clone();
        }

        // Don't-care fields are left untouched, so each price keeps its original value.
        if (!priceValueData.isCurrentlyDontCare()) {
            String priceValue = this.priceValueData.getValue();
            // Input equal to one of the empty-price markers is stored as an empty string; other
            // input is converted to the database price format for the locale.
            if (!PriceValueValidator.isEmptyPriceFromUser(priceValue)) {
                prsData.setPrsprsc(CMPrice.convertToDBPrice(priceValue, locale));
            } else {
                prsData.setPrsprsc("");
            }
        }
        if (!priceNumberData.isCurrentlyDontCare()) {
            Integer prsNums = this.priceNumberData.getValue();
            // A null price number becomes 0, and larger values are narrowed to short.
            prsData.setPrsnums(prsNums == null ? 0 : prsNums.shortValue());
        }

        List<KavKeyObj> currVariants = this.variantsData.getValue();
        // A zero variant key, as in a blank new-mode record, is replaced by the first selected
        // variant, so the template carries a variant before creation.
        if (prsData.getPrskavkeyi() == 0) {
            if (currVariants != null && !currVariants.isEmpty()) {
                prsData.setPrskavkeyi(currVariants.get(0).getKavkeyi());
            }
        }

        // The userfield definitions are looked up by the type key of the context catalog.
        UserfieldsTool2<PrsData> userfieldsTool = UserfieldsTool2.createForLocalObjects(
                this.dataProvider.getMasterDataAccessor(),
                this.dataProvider.getUserFieldsDefinitionsProvider(new KtyKeyObj(this.context.getCatalog().getKatktykeyi())),
                this.factory,
                this.locale,
                UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider,
                        PrsData.class), this.dataProvider.getPlaceHolderDataProvider());

        // Only userfield properties that are registered and writable are written into the record;
        // read-only ones keep the cloned values.
        for (LFCPricePropertyId propertyId : LFCPricePropertyId.values()) {
            if (propertyId.isUserField()) {
                IPropertyData<?> userfieldData = getPropertyData(propertyId);
                if (userfieldData != null && !userfieldData.isReadOnly()) {
                    userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(prsData));
                }
            }
        }

        return prsData;
    }

    public List<IPropertyData<?>> getEditPriceUserfields() {
        return this.editPriceUserfields;
    }

    public StructuredDataDataSetColumnValueProvider getStructuredDataDataSetColumnValueProvider() {
        return this.dataSetColumnValueProvider;
    }

    public void setStructuredDataDataSetColumnValueProvider(
            StructuredDataDataSetColumnValueProvider columnValueProvider) {
        this.dataSetColumnValueProvider = columnValueProvider;
    }

    public IEditPriceDataProvider getDataProvider() {
        return this.dataProvider;
    }

    public void setDataProvider(IEditPriceDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public EditPriceContext getContext() {
        return context;
    }

    public List<PrsData> getOriginalPrices() {
        return originalPrices;
    }

    public void setOriginalPrices(List<PrsData> originalPrices) {
        this.originalPrices = originalPrices;
    }

    /**
     * Checks if the given price keys are matching the currently edited prices.
     * Only returns true if all given priceKeys are matching.
     *
     * @param priceKeys
     *            the price keys to check
     * @return true if all are matching, else false
     */
    public boolean arePriceKeysMatching(List<PrsKeyObj> priceKeys) {

        // A null list fails `instanceof`, and a size differing from the edit list gives false at
        // once.
        if (!(priceKeys instanceof List) || originalPrices.size() != priceKeys.size()) {
            return false;
        }
        // Each key must match some edited price by article, variant and price number. The first
        // key without a match returns false. An empty list never enters the loop and so returns
        // false.
        boolean match = false;
        for (PrsKeyObj priceKey : priceKeys) {
            match = originalPrices.stream().anyMatch(priceData -> priceData.getPrsartkeyi() == priceKey.getPrsartkeyi()
                    && priceData.getPrskavkeyi() == priceKey.getPrskavkeyi()
                    && priceData.getPrsnums() == priceKey.getPrsnums());

            if (!match) {
                return match;
            }

        }

        // Here this holds the result for the last key, true whenever every key matched.
        return match;
    }

}
