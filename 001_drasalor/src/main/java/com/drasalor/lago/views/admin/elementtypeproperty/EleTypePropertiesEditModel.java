/*
 * Builds and saves the property-editor model for one element-type property record (PtyData), with
 * three groups: general fields, element-type assignments, and localization texts taken from an
 * EditTranslationModel. The constructor fills every field from the PtyData, sets which fields are
 * visible for the stored type, and then registers this model as listener on the type, menu and two
 * menu-value checkboxes. propertyChanged reacts to those four fields by showing or hiding the
 * length and menu fields and by keeping the two checkboxes mutually exclusive. saveChanges copies
 * the field values into a clone of the PtyData and folds the checkboxes into its flag word. It
 * then updates or creates the record, saves the translations, and returns a key string or null.
 */
package com.drasalor.lago.views.admin.elementtypeproperty;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.element.ElementScopeTools;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.interaction.admin.userfield.ScriptContentDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationModel;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ScriptContentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptSyntaxChecker;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptUtils;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.ElementTypePropertiesViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.elementtype.ElementTypesViewConfigItem;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesField;
import com.drasalor.lago.views.admin.workflow.status.StatusesField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EleTypePropertiesEditModel extends AdminEditModel implements IPropertyChangeListener {
    
    /**
     * Supplies the cursor factory and the assigned element types, and performs the final update or
     * create call in saveChanges.
     */
    private final IEditEleTypePropertiesDataProvider editDataProvider;
    /**
     * Record being edited; it is read while the fields are built and cloned in saveChanges, so the
     * original instance is not modified here. getPtykeyi() > 0 marks an existing record and
     * selects update over create.
     */
    private final PtyData ptyData;
    private final RightsChecker rightsChecker;
    private final IMasterDataAccessor dataAccessor;
    /**
     * Id of the general group; every add, remove and lookup of the basic fields goes through this
     * item.
     */
    private final IConfigurableUiItem generalGroupId = ElementTypesViewConfigItem.BRIDGE_GROUP_ELEMENT_TYPE_PROPERTIES_GENERAL_FIELDS;
    /**
     * Option value added to the type popup next to the FieldTypesEnum values to mark a menu-backed
     * property. It is selected on load whenever getPtymnukeys() is nonzero, and on save it becomes
     * FIELDTYPE_CHAR plus the chosen menu key.
     */
    private final short TYPE_MENU = 777;
    
    private IPropertyData<String> nameField;
    private IPopupPropertyData<Short> typeField;
    private IPropertyData<Integer> lengthField;
    private IPropertyData<Boolean> editableField;
    private IPropertyData<Boolean> notEmptyField;
    private IPropertyData<Boolean> privilegedField;
    private IPropertyData<Boolean> placeholderField;
    private IPropertyData<Boolean> textChunkField;
    private IPropertyData<Boolean> restPlaceholderField;
    private IPropertyData<Boolean> restPlaceholder2Field;
    private IPropertyData<Boolean> exportForMobileField;
    private IPropertyData<Boolean> editInTranslationField;
    private IPropertyData<Boolean> indexableField;
    private IPropertyData<Boolean> createHeadVariantField;
    private IPropertyData<Boolean> hideDuringExport;
    /**
     * Created in createBasicGroup but only placed in the group by showMenuField, together with
     * allowMultipleValuesField, while the type is TYPE_MENU.
     */
    private IPropertyData<Boolean> allowManualValuesField;
    private IPropertyData<Boolean> allowMultipleValuesField;
    /**
     * Rows hold element-type keys as decimal strings, which saveChanges parses back with
     * Integer.valueOf.
     */
    private ITablePropertyData<ElementTypeInt> elementTypes;
    
    /**
     * Last type value the user accepted, or the value loaded from the record. A cancelled
     * type-change warning restores this value.
     */
    private Short previousTypeValue = null;
    /**
     * Supplies elementTypeKey, which is preselected for new records and checked for the return
     * value of saveChanges, and categoryKey, which is used when creating a record.
     */
    private final EleTypePropertiesViewContext context;
    private final KtyKeyObj currentProjectType;
    private IPopupPropertyData<Short> scopeField;
    private ScriptContentPropertyData content;
    private IPopupPropertyData<Integer> menuField;
    private final EditTranslationModel editTranslationModel;
    private final AbstractSimpleDialog simpleDialog;

    /**
     * Adapts an ElementType to INamedModel for the assignment table, with getEtykeyi() rendered as
     * a string key. The name is fixed, and setName always throws.
     */
    private final class ElementTypeInt implements INamedModel {
        private final String key;
        private final String name;

        public ElementTypeInt(final EtyKeyObj key, final String name) {
            this.key = String.valueOf(key.getEtykeyi());
            this.name = name;
        }
        
        @Override
        public String getKey() {
            return key;
        }
        
        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public void setName(final String name) {
            // Names are shown read-only in the assignment table and cannot be edited through it.
            throw new UnsupportedOperationException("The changing of element type name is not supported here.");
        }
    }
    
    /**
     * Rejects a type popup with no selection or with FIELDTYPE_UNUSED, reporting the given
     * message. Any other value passes, including TYPE_MENU.
     */
    private static final class TypeValidator implements IValidator<Short> {
        
        private final String errMsg;
        
        private TypeValidator(final String errMsg) {
            this.errMsg = errMsg;
        }
        
        @Override
        public IValidationResult validate(IPropertyData<Short> data) {
            final IValidationResult result;
            // The null test runs first, because the second comparison unboxes the Short and would
            // throw on null.
            if (data.getValue() == null || data.getValue() == FieldTypesEnum.FIELDTYPE_UNUSED.value) {
                result = ValidationResult.invalid(errMsg);
            } else {
                result = ValidationResult.valid();
            }
            return result;
        }
    }
    
    public EleTypePropertiesEditModel(final PtyData ptyData, final IEditEleTypePropertiesDataProvider editDataProvider,
                                      final EditTranslationDataProvider editTranslationDataProvider, final RightsChecker rightsChecker,
                                      final Locale locale, final IMasterDataAccessor dataAccessor,
                                      final EleTypePropertiesViewContext context, final AbstractSimpleDialog simpleDialog) {
        // Order matters: createBasicGroup must run before createElementTypesGroup and the
        // localization group, so the general group is added first. The translation model must also
        // exist before createLocalizationGroup reads its LOCALIZATION group.
        super(locale);
        this.ptyData = ptyData;
        this.editDataProvider = editDataProvider;
        this.rightsChecker = rightsChecker;
        this.dataAccessor = dataAccessor;
        this.context = context;
        this.simpleDialog = simpleDialog;
        currentProjectType = new KtyKeyObj(this.ptyData.getPtyktykeyi());
        createBasicGroup();
        createElementTypesGroup();
        editTranslationModel = new EditTranslationModel(editTranslationDataProvider, locale, LsoObjectTypesEnum.GENERIC_PROPERTY, this.ptyData.getPtykeyi(),
                                                        "", this.dataAccessor, ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE);
        createLocalizationGroup();    
        
        createAndAttachFieldLengthValidators(Arrays.asList(StatusesField.values()));
    }

    /**
     * Reuses the group that EditTranslationModel built under the key "LOCALIZATION" instead of
     * building one here, so its fields are saved by that model's own saveChanges.
     */
    private void createLocalizationGroup() {
        final PropertiesGroup localizationGroup = editTranslationModel.getGroup("LOCALIZATION");
        addPropertiesGroup(localizationGroup);
        
        
    }

    /**
     * Creates the general group and all its fields, each filled from ptyData. lengthField is added
     * unconditionally and menuField and the two menu-value checkboxes are not added at all; the
     * handleTypePopup call near the end then removes or inserts them to match the loaded type.
     * Listeners are attached only after that call, so building the fields does not trigger
     * propertyChanged.
     */
    private void createBasicGroup() {
        
        final PropertiesGroup group = new BridgePropertiesGroup(generalGroupId.getId(), resourceMgr.getText(generalGroupId.getBlockTextId()));
        addPropertiesGroup(group);
        
        nameField = createStringPropertyData(EleTypePropertyField.NAME);
        nameField.setValue(ptyData.getPtybezc());
        nameField.addValidator(new MandatoryValidator<String>(locale));
        nameField.addValidator(MaxLengthValidator.createValidator(locale, PtyData.getPtyFieldLength(5)));
        addToGroup(generalGroupId.getId(), nameField);
        
        typeField = propertyFactory.createPopupPropertyData(EleTypePropertyField.TYPE, Short.class);
        typeField.setDefaultName(resourceMgr.getText(EleTypePropertyField.TYPE.getResId()));
        typeField.addValidator(new TypeValidator(resourceMgr.getText(ElementTypePropertiesViewResId.ErrorMsgTypeNotSpecified)));
        // The options are every FieldTypesEnum value in declaration order, followed by the extra
        // menu option.
        List<IPropertyOption<Short>> types = new ArrayList<IPropertyOption<Short>>();
        for (FieldTypesEnum type : FieldTypesEnum.values()) {
            types.add(new PropertyOption(FieldTypesEnum2Resource.getText(locale, type), type.value));
        }
        final String text = resourceMgr.getText(ElementTypePropertiesViewResId.MenuPopup);
        types.add(new PropertyOption(text, TYPE_MENU));
        typeField.setPropertyOptions(types);

        // A record with a nonzero menu key is shown as the menu type, whatever getPtytyps() holds;
        // for example a record with menu key 12 and type CHAR opens as TYPE_MENU.
        if (ptyData.getPtymnukeys() == 0) {
            typeField.setValue(ptyData.getPtytyps());
        } else {
            typeField.setValue(TYPE_MENU);
        }
        addToGroup(generalGroupId.getId(), typeField);
        
        lengthField = createIntegerPropertyData(EleTypePropertyField.LENGTH);
        // Accepts lengths from 1 to 2000, which still fits the short that saveChanges stores.
        lengthField.addValidator(new NumericInputValidator<Integer>(locale, 1, 2000));
        lengthField.setDefaultName(resourceMgr.getText(EleTypePropertyField.LENGTH.getResId()));
        lengthField.setValue(Integer.valueOf(ptyData.getPtylens()));
        addToGroup(generalGroupId.getId(), lengthField);

        menuField = propertyFactory.createPopupPropertyData(EleTypePropertyField.MENU, Integer.class);
        menuField.setDefaultName(resourceMgr.getText(EleTypePropertyField.MENU.getResId()));
        menuField.setPropertyOptions(getMenusList(ptyData.getPtymnukeys()));
        menuField.addValidator(new MandatoryValidator<Integer>(locale));
        // With no menus available the field stays empty, so its MandatoryValidator fails if the
        // menu type is chosen.
        if (!menuField.getPropertyOptions().isEmpty()) {
            // An existing menu key is kept; otherwise the first listed menu is preselected so
            // switching to the menu type already has a value.
            if (ptyData.getPtymnukeys() > 0) {
                menuField.setValue(Integer.valueOf(ptyData.getPtymnukeys()));
            } else {
                menuField.setValue(menuField.getPropertyOptions().get(0).getData());
            }
        }

        // Captured here, after the type has been set from the record, so the first type change
        // compares against the loaded type.
        previousTypeValue = typeField.getValue();
        
        scopeField = propertyFactory.createPopupPropertyData(EleTypePropertyField.SCOPE, Short.class);
        scopeField.setDefaultName(resourceMgr.getText(EleTypePropertyField.SCOPE.getResId()));
        
        final List<IPropertyOption<Short>> scopes = new ArrayList<IPropertyOption<Short>>();
        // Variant and catalog scopes are always offered; pool scopes are appended only when
        // ElementScopeTools reports pool-based scoping for this data accessor.
        final FieldScopeEnum[] supportedScopes = new FieldScopeEnum[] { FieldScopeEnum.SCOPE_VARIANT, FieldScopeEnum.SCOPE_CATALOG };
        for (final FieldScopeEnum scope : supportedScopes) {
            scopes.add(new PropertyOption<>(FieldScopeEnum2Resource.getText(locale, scope), scope.value));
        }
        if (ElementScopeTools.useElePoolForScoping(dataAccessor)) {
            scopes.addAll(ElementScopeTools.getScopesForPool(locale));
        }
        scopeField.setPropertyOptions(scopes);
        
        scopeField.setValue(ptyData.getPtyscos());
        addToGroup(generalGroupId.getId(), scopeField);
        
        // The content field is added only when a non-null field comes back.
        final IPropertyData<String> contentField = createContentField();
        if (contentField != null) {
            addToGroup(generalGroupId.getId(), contentField);
        }
        
        // The two menu-value checkboxes are filled from their flag bits here but are not added to
        // the group; showMenuField inserts them.
        allowManualValuesField = createBooleanPropertyData(EleTypePropertyField.ALLOW_MANUAL_VALUES);
        allowManualValuesField.setDefaultName(resourceMgr.getText(EleTypePropertyField.ALLOW_MANUAL_VALUES.getResId()));
        allowManualValuesField.setValue(LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(ptyData.getPtyflgi()));
        
        allowMultipleValuesField = createBooleanPropertyData(EleTypePropertyField.ALLOW_MULTIPLE_VALUES);
        allowMultipleValuesField.setDefaultName(resourceMgr.getText(EleTypePropertyField.ALLOW_MULTIPLE_VALUES.getResId()));
        allowMultipleValuesField.setValue(LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(ptyData.getPtyflgi()));
        
        editableField = createBooleanPropertyData(EleTypePropertyField.EDITABLE);
        editableField.setDefaultName(resourceMgr.getText(EleTypePropertyField.EDITABLE.getResId()));
        editableField.setValue(LagoFieldFlags.EDITABLE.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), editableField);
        
        notEmptyField = createBooleanPropertyData(EleTypePropertyField.NOT_EMPTY);
        notEmptyField.setDefaultName(resourceMgr.getText(EleTypePropertyField.NOT_EMPTY.getResId()));
        notEmptyField.setValue(LagoFieldFlags.NOTEMPTY.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), notEmptyField);
        
        privilegedField = createBooleanPropertyData(EleTypePropertyField.PRIVILEGED);
        privilegedField.setDefaultName(resourceMgr.getText(EleTypePropertyField.PRIVILEGED.getResId()));
        privilegedField.setValue(LagoFieldFlags.CATEGORY_1.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), privilegedField);
        
        placeholderField = createBooleanPropertyData(EleTypePropertyField.PLACEHOLDER);
        placeholderField.setDefaultName(resourceMgr.getText(EleTypePropertyField.PLACEHOLDER.getResId()));
        // The checkbox shows the inverse of the NOTPLACEHOLDER bit, so a cleared bit is shown as
        // checked; saveChanges inverts it back.
        placeholderField.setValue(!LagoFieldFlags.NOTPLACEHOLDER.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), placeholderField);
        
        textChunkField = createBooleanPropertyData(EleTypePropertyField.TEXT_CHUNK);
        textChunkField.setDefaultName(resourceMgr.getText(EleTypePropertyField.TEXT_CHUNK.getResId()));
        textChunkField.setValue(LagoFieldFlags.TEXT_CHUNK.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), textChunkField);
        
        restPlaceholderField = createBooleanPropertyData(EleTypePropertyField.REST_PLACEHOLDER);
        restPlaceholderField.setDefaultName(resourceMgr.getText(EleTypePropertyField.REST_PLACEHOLDER.getResId()));
        restPlaceholderField.setValue(LagoFieldFlags.RESTRICTED_UPDATE.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), restPlaceholderField);
        
        restPlaceholder2Field = createBooleanPropertyData(EleTypePropertyField.REST_PLACEHOLDER2);
        restPlaceholder2Field.setDefaultName(resourceMgr.getText(EleTypePropertyField.REST_PLACEHOLDER2.getResId()));
        restPlaceholder2Field.setValue(LagoFieldFlags.RESTRICTED_UPDATE2.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), restPlaceholder2Field);
        
        exportForMobileField = createBooleanPropertyData(EleTypePropertyField.MOBILE);
        exportForMobileField.setDefaultName(resourceMgr.getText(EleTypePropertyField.MOBILE.getResId()));
        exportForMobileField.setValue(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), exportForMobileField);
        
        editInTranslationField = createBooleanPropertyData(EleTypePropertyField.EDIT_IN_TRANSL);
        editInTranslationField.setDefaultName(resourceMgr.getText(EleTypePropertyField.EDIT_IN_TRANSL.getResId()));
        editInTranslationField.setValue(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), editInTranslationField);
        
        indexableField = createBooleanPropertyData(EleTypePropertyField.INDEXABLE);
        indexableField.setDefaultName(resourceMgr.getText(EleTypePropertyField.INDEXABLE.getResId()));
        indexableField.setValue(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), indexableField);
        
        createHeadVariantField = createBooleanPropertyData(EleTypePropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS);
        createHeadVariantField.setDefaultName(resourceMgr.getText(EleTypePropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS.getResId()));
        createHeadVariantField.setValue(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), createHeadVariantField);

        hideDuringExport = createBooleanPropertyData(EleTypePropertyField.HIDE_DURING_EXPORT);
        hideDuringExport.setDefaultName(resourceMgr.getText(EleTypePropertyField.HIDE_DURING_EXPORT.getResId()));
        hideDuringExport.setValue(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(ptyData.getPtyflgi()));
        addToGroup(generalGroupId.getId(), hideDuringExport);

        // Fixes the visibility of the length and menu fields for the loaded type: for a CHAR type
        // it keeps lengthField, and for TYPE_MENU it removes lengthField and inserts the menu
        // fields.
        handleTypePopup();
        
        typeField.addPropertyChangeListener(this);
        menuField.addPropertyChangeListener(this);
        allowManualValuesField.addPropertyChangeListener(this);
        allowMultipleValuesField.addPropertyChangeListener(this);
    }

    /**
     * The script-content data and its syntax checker are built only while content is still null.
     * The returned field is a text field with an edit button that wraps content, so saveChanges
     * reads the script from content itself.
     */
    private IPropertyData<String> createContentField() {
        IPropertyData<String> textFieldWithEditButton = null;
        if (content == null) {
            content = new ScriptContentPropertyData(PlacementRulesField.CONTENT);
            content.setDefaultName(resourceMgr.getText(PlacementRulesField.CONTENT.getResId()));
            final ScriptContentDataProvider scriptContentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper
                                                                                                               .getPlaceholderItems(locale, true, EnumTables.pro));
            content.setPlaceholderItems(scriptContentDataProvider.getPlaceholderItems());

        
            // The syntax checker interprets scripts against placeholder cursors from the data
            // provider's cursor factory, with the default error handler.
            final PlaceholderDataProviderCursorFactory pdcCursorFactory = new PlaceholderDataProviderCursorFactory(editDataProvider.getCursorFactory(),
                                                                                                                   dataAccessor);
            final IErrorHandler errorHandler = new DefaultErrorHandler();
            final IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler, "", false, false);
            content.setSyntaxChecker(new ScriptSyntaxChecker.ComoScriptInterpreter(pdcCursorFactory, evaluator));
            content.setValue(ptyData.getPtyppdc());
        } 
        textFieldWithEditButton = ScriptUtils.createScriptTextFieldWithEditButton(content, resourceMgr, simpleDialog);
        // The wrapper gets the stored script only when it is longer than one character, so null,
        // empty and one-character values leave it unset.
        if (ptyData.getPtyppdc() != null && ptyData.getPtyppdc().length() > 1) {
            textFieldWithEditButton.setValue(ptyData.getPtyppdc());
        }        
        return textFieldWithEditButton;
    }
    
    /**
     * Builds the menu popup options, each with the menu name as text and its key as data. A zero
     * key or a menu without a parent key yields all menus from UserFieldAdminUtil.getMenus for the
     * current project type.
     */
    private List<IPropertyOption<Integer>> getMenusList(final int currentMenuKey) {
            final List<IPropertyOption<Integer>> retMenus = new ArrayList<IPropertyOption<Integer>>();
        try {
            final MnuData currentMenu;
            if(currentMenuKey==0){
                currentMenu = null;
            }else{
                currentMenu = dataAccessor.getMenuAccessor().getMenu(new MnuKeyObj((short) currentMenuKey));
            }
            if (currentMenu!=null && currentMenu.getMnumnukeys() > 0) {
                // an already assigned submenu is the only menu offered
                retMenus.add(new PropertyOption<Integer>(currentMenu.getMnubezc(), Integer.valueOf(currentMenu.getMnukeys())));
            } else {
            
                final MnuData[] menuList = UserFieldAdminUtil.getMenus(dataAccessor, currentProjectType, locale);
                for(final MnuData menu : menuList) {
                    retMenus.add(new PropertyOption<Integer>(menu.getMnubezc(), Integer.valueOf(menu.getMnukeys()))); 
                }
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
        return retMenus;
    }
    
    /**
     * Builds the assignment table from the root element types of the record's project type, as
     * rows sorted by name without regard to case. Existing records preselect their stored
     * assignments; new records preselect only the context's element type.
     */
    private void createElementTypesGroup() {
        final IConfigurableUiItem item = ElementTypesViewConfigItem.BRIDGE_GROUP_ELEMENT_TYPE_PROPERTIES_ELEMENT_TYPES;
        final PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
        addPropertiesGroup(group);

        elementTypes = createAssignmentPropertyDataForINamedModel(EleTypePropertyField.ELEMENT_TYPES);
        
        try {
            final ElementType[] allElementTypes = dataAccessor.getElementTypes(currentProjectType).getRootEntries();
            
            final List<ElementTypeInt> availableElementTypes 
                = Stream.of(allElementTypes)
                        .map(type -> new ElementTypeInt(type.getElementTypeDataKey(), type.getElementTypeData().getEtybezc()))
                        .collect(Collectors.toCollection(ArrayList::new));
            // The sort is case-insensitive, so "alpha", "Beta" and "gamma" appear in that order.
            Collections.sort(availableElementTypes, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                        
            elementTypes.setRowData(availableElementTypes);
            
            // The assigned keys come back as a Set, so the preselection order is not defined by
            // the source list.
            if (ptyData.getPtykeyi() > 0) {
                elementTypes.setValue(getAssignedElementTypesIds(allElementTypes)
                                          .stream()
                                          .collect(Collectors.toCollection(ArrayList::new)));
            } else {
                elementTypes.setValue(Stream.of(context.elementTypeKey)
                                            .map(type -> String.valueOf(type.getEtykeyi()))
                                            .collect(Collectors.toCollection(ArrayList::new)));
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }

        addToGroup(item.getId(), elementTypes);
    }
    
    /**
     * Returns the keys assigned to this record that are also among the given root element types,
     * compared with EtyKeyObj equality, as decimal strings. Assignments outside that list are
     * dropped, and a repeated key appears once.
     */
    private Set<String> getAssignedElementTypesIds(final ElementType[] allElementTypes) throws ComoException {
        final List<EtyKeyObj> allElementTypeKeys = Stream.of(allElementTypes)
                                                         .map(ElementType::getElementTypeDataKey)
                                                         .collect(Collectors.toCollection(ArrayList::new));
        return editDataProvider.getAssignedElementTypes(ptyData.createKeyObj())
                               .stream()
                               .filter(allElementTypeKeys::contains)
                               .map(type -> String.valueOf(type.getEtykeyi()))
                               .collect(Collectors.toSet());
    }
        
    /**
     * Sets or clears one flag bit in the given word and returns the new word; the other bits are
     * left as they are.
     */
    private int updateFlags(final boolean value, final LagoFieldFlags flag, final int currentFlagsValue) {
        return value ? flag.setFlag(currentFlagsValue) : flag.removeFlag(currentFlagsValue);
    }
    
    @Override
    public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException {
        final PtyData modifiedPtyData = ptyData.clone();
        final List<String> assignedElementTypes = elementTypes.getValue();
        // A null or empty selection becomes an empty list, which makes the method return null at
        // the end.
        final List<EtyKeyObj> assignedTypes = assignedElementTypes != null && ! assignedElementTypes.isEmpty()
                                                  ? assignedElementTypes.stream()
                                                                        .map(key -> new EtyKeyObj(Integer.valueOf(key)))
                                                                        .collect(Collectors.toCollection(ArrayList::new))
                                                  : Collections.emptyList();
        modifiedPtyData.setPtybezc(nameField.getValue());
        modifiedPtyData.setPtyscos(scopeField.getValue());
        modifiedPtyData.setPtyppdc(content.getValue());
        // Length is kept only for plain CHAR. Every other choice, including TYPE_MENU, stores 0;
        // for example a length of 40 is stored as 40 for CHAR but as 0 for a menu property.
        if (typeField.getValue() == FieldTypesEnum.FIELDTYPE_CHAR.value) {
            modifiedPtyData.setPtylens(lengthField.getValue().shortValue());
        } else {
            modifiedPtyData.setPtylens((short)0);
        }
        // Starts from the record's existing flag word, so bits without a checkbox here keep their
        // stored values.
        int flags = modifiedPtyData.getPtyflgi();
        // A menu property is stored as CHAR plus the menu key, and its two menu-value bits are
        // updated only in this branch. For other types the menu key becomes 0 and those two bits
        // keep whatever the clone held.
        if (typeField.getValue() == TYPE_MENU) {
            modifiedPtyData.setPtytyps(FieldTypesEnum.FIELDTYPE_CHAR.value);
            modifiedPtyData.setPtymnukeys(menuField.getValue().shortValue());
            flags = updateFlags(allowManualValuesField.getValue(), LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES, flags);
            flags = updateFlags(allowMultipleValuesField.getValue(), LagoFieldFlags.MULTIPLE_MENU_VALUES, flags);
        } else {
            modifiedPtyData.setPtytyps(typeField.getValue().shortValue());
            modifiedPtyData.setPtymnukeys((short)0);
        }
        
        flags = updateFlags(editableField.getValue(), LagoFieldFlags.EDITABLE, flags);
        flags = updateFlags(notEmptyField.getValue(), LagoFieldFlags.NOTEMPTY, flags);
        flags = updateFlags(privilegedField.getValue(), LagoFieldFlags.CATEGORY_1, flags);
        flags = updateFlags(textChunkField.getValue(), LagoFieldFlags.TEXT_CHUNK, flags);
        flags = updateFlags(restPlaceholderField.getValue(), LagoFieldFlags.RESTRICTED_UPDATE, flags);
        flags = updateFlags(restPlaceholder2Field.getValue(), LagoFieldFlags.RESTRICTED_UPDATE2, flags);
        flags = updateFlags(exportForMobileField.getValue(), LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE, flags);
        flags = updateFlags(editInTranslationField.getValue(), LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW, flags);
        flags = updateFlags(indexableField.getValue(), LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH, flags);
        flags = updateFlags(createHeadVariantField.getValue(), LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS, flags);
        flags = updateFlags(hideDuringExport.getValue(), LagoFieldFlags.HIDE_DURING_EXPORT, flags);
        // Inverted mapping: a checked placeholder box clears NOTPLACEHOLDER and an unchecked one
        // sets it.
        if (placeholderField.getValue()) {
            flags = LagoFieldFlags.NOTPLACEHOLDER.removeFlag(flags);
        } else {
            flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);
        }
        modifiedPtyData.setPtyflgi(flags);
        try {
            // A positive key updates the existing record; otherwise the record is created under
            // the context's category key.
            if (modifiedPtyData.getPtykeyi() > 0) {
                editDataProvider.updateElementPropertyType(modifiedPtyData, assignedTypes, rightsChecker, locale);
            } else {
                editDataProvider.createElementPropertyType(modifiedPtyData, context.categoryKey, assignedTypes, rightsChecker, locale);
            }
        } catch (ComoException e) {
            // A uniqueness violation is reported as a checked ComoException with the name-in-use
            // text so the caller can show it. Any other failure is rethrown unchecked.
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                throw new ComoException(resourceMgr.getText(ElementTypePropertiesViewResId.NameInUse),
                                        ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
            } else {
                throw new RuntimeException(e);
            }
        }
        Object savedTranslations = null;
        // Translations are saved only after the record itself has been stored, under the key
        // object of the saved record.
        if (editTranslationModel != null) {
            savedTranslations = editTranslationModel.saveChanges(null, null, modifiedPtyData.createKeyObj());
        }
        // The record key is returned as a string only when the context's element type is among the
        // assigned types; otherwise the result is null.
        if (! assignedTypes.isEmpty() && assignedTypes.contains(context.elementTypeKey)) {
            return String.valueOf(modifiedPtyData.getPtykeyi());
        }
        return null;
    }

    @Override 
    public void propertyChanged(PEPropertyChangeEvent event) {
        if (EleTypePropertyField.TYPE.getPropertyId().equals(event.getSourceId().getPropertyId())) {
            final Short typeValue = typeField.getValue();
            if (ptyData.getPtykeyi() != 0
                    && ptyData.getPtytyps() != FieldTypesEnum.FIELDTYPE_UNUSED.value
                    && typeValue != previousTypeValue
                    && typeValue != FieldTypesEnum.FIELDTYPE_UNUSED.value) {
                final String warning = resourceMgr.getText(EditUserFieldResId.Warning);
                final String typeChangeWarning = resourceMgr.getText(ElementTypePropertiesViewResId.TypeChangeWarning);
                // The answer arrives in the callback. Cancel restores previousTypeValue with this
                // listener detached, so the restore does not raise the warning again; OK applies
                // the new visibility and accepts the new value as previous.
                simpleDialog.showConfirmDialog(warning, typeChangeWarning,
                                               type -> {
                                                  if (type == IPEDialog.ButtonId.CANCEL) {
                                                      typeField.removePropertyChangeListener(this);
                                                      typeField.setValue(previousTypeValue);
                                                      handleTypePopup();
                                                      typeField.addPropertyChangeListener(this);
                                                  } else {
                                                      handleTypePopup();
                                                      previousTypeValue = typeValue;
                                                  }
                                               },
                                               Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
            } else {
                handleTypePopup();
                previousTypeValue = typeValue;
            }
        } else if (EleTypePropertyField.MENU.getPropertyId().equals(event.getSourceId().getPropertyId())) {
            handleMenuPopup();
        } else if (EleTypePropertyField.ALLOW_MULTIPLE_VALUES.getPropertyId().equals(event.getSourceId().getPropertyId())) {
            // Checking multiple values clears manual values, with the listener detached so that
            // clearing does not loop back into the next branch. Unchecking changes nothing.
            if (allowMultipleValuesField.getValue()) {
                allowManualValuesField.removePropertyChangeListener(this);
                allowManualValuesField.setValue(false);
                allowManualValuesField.addPropertyChangeListener(this);
            }
        } else if (EleTypePropertyField.ALLOW_MANUAL_VALUES.getPropertyId().equals(event.getSourceId().getPropertyId())) {
            if (allowManualValuesField.getValue()) {
                allowMultipleValuesField.removePropertyChangeListener(this);
                allowMultipleValuesField.setValue(false);
                allowMultipleValuesField.addPropertyChangeListener(this);
            }
        }
    }

    /**
     * A menu counts as hierarchical when it has a parent key or at least one submenu. In that case
     * both menu-value checkboxes are cleared and locked; otherwise they are unlocked and keep
     * their values.
     */
    private void handleMenuPopup() {
        try {
            final IMenuAccessor menuAccessor = dataAccessor.getMenuAccessor();
            final MnuKeyObj menuKey = new MnuKeyObj(menuField.getValue().shortValue());
            final MnuData menu = menuAccessor.getMenu(menuKey);
            boolean isHirMenu = menu.getMnumnukeys() > 0;
            if (! isHirMenu) {
                final MnuKeyObj[] subKeys = UserFieldAdminUtil.getSubMenuKeys(menuAccessor, menuKey);
                isHirMenu = subKeys.length > 0;
            }
            if (isHirMenu) {
                allowMultipleValuesField.setReadOnly(true);
                // These setValue(false) calls reach propertyChanged while listeners are attached,
                // but the checkbox branches there act only on true, so nothing further changes.
                allowMultipleValuesField.setValue(false);
                allowManualValuesField.setReadOnly(true);
                allowManualValuesField.setValue(false);
            } else {
                allowMultipleValuesField.setReadOnly(false);
                allowManualValuesField.setReadOnly(false);
            }
        } catch (ComoException e) {
            // Lookup failures are rethrown unchecked with a message, without logging.
            throw new RuntimeException("Error during handle the menu dropdown", e);
        }
    }

    /**
     * Shows lengthField only for FIELDTYPE_CHAR and the menu fields only for TYPE_MENU. Both
     * comparisons unbox the type value.
     */
    private void handleTypePopup() {
        if (FieldTypesEnum.FIELDTYPE_CHAR.value != typeField.getValue()) {
            showLengthField(false);
        } else {
            showLengthField(true);
        }

        if (TYPE_MENU != typeField.getValue()) {
            showMenuField(false);
        } else {            
            showMenuField(true);
        }
    }

    /**
     * Presence of menuField in the general group stands for all three menu fields, so they are
     * always added or removed together and repeated calls do nothing.
     */
    private void showMenuField(final boolean visible) {
        final boolean menuFieldIsInGeneralGroup = generalGroupContainsPropertyId(menuField.getId());
        if (visible && !menuFieldIsInGeneralGroup) {
            // Placement: the menu popup goes right after the type field, the manual-values box
            // after the content entry, and the multiple-values box after the manual-values box.
            addToGroup(generalGroupId.getId(), menuField, typeField.getId());
            addToGroup(generalGroupId.getId(), allowManualValuesField, content.getId());
            addToGroup(generalGroupId.getId(), allowMultipleValuesField, allowManualValuesField.getId());
        } else if (!visible && menuFieldIsInGeneralGroup) {
            removeFromGroup(generalGroupId.getId(), menuField);
            removeFromGroup(generalGroupId.getId(), allowMultipleValuesField);
            removeFromGroup(generalGroupId.getId(), allowManualValuesField);
        }
    }

    /**
     * Adds or removes lengthField only when its presence differs from the requested state. Showing
     * it resets the value to the stored length, discarding any earlier edit.
     */
    private void showLengthField(final boolean visible) {
        final boolean lengthFieldIsInGeneralGroup = generalGroupContainsPropertyId(lengthField.getId());
        if (visible && ! lengthFieldIsInGeneralGroup) {
            addToGroup(generalGroupId.getId(), lengthField, typeField.getId());
            lengthField.setValue(Integer.valueOf(ptyData.getPtylens()));
        } else if (! visible && lengthFieldIsInGeneralGroup) {
            removeFromGroup(generalGroupId.getId(), lengthField);
            // The value is cleared only when the current type is not CHAR; a null type also counts
            // as not CHAR.
            if (! fieldTypeIsChar()) {
                lengthField.setValue(null);
            }
        }
    }
    
    /**
     * Compares property ids as their getPropertyId() values, not as IPropertyId instances.
     */
    private boolean generalGroupContainsPropertyId(final IPropertyId propertyId) {
        return getProperties(generalGroupId.getId()).stream()
                                                    .anyMatch(prop -> prop.getPropertyId().equals(propertyId.getPropertyId()));
    }

    /**
     * Null-safe check for FIELDTYPE_CHAR; a null type gives false instead of failing on unboxing.
     */
    private boolean fieldTypeIsChar() {
        final Short value = typeField.getValue();
        if (value != null) {
            return value == FieldTypesEnum.FIELDTYPE_CHAR.value;
        }
        return false;
    }

    public EditTranslationModel getEditTranslationModel() {
        return editTranslationModel;
    }
    
    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return ElementTypesViewConfigItem.SUBGROUP_ELEMENT_TYPE_PROPERTIES_BRIDGE;
    }

}
