package com.drasalor.lago.views.admin.properties;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.admin.userfield.ScriptContentDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationDataProvider;
import com.drasalor.lago.lfc.interaction.admin.userfieldtrans.EditTranslationModel;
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
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentCreator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.PropertiesViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.placementrules.PlacementRulesField;
import com.drasalor.lago.views.admin.workflow.status.StatusesField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edit model for one property-type record: it builds the general group of editable fields from the
 * given PtyData, adds the localization group of the translation model, reacts to changes of type,
 * menu and the two menu-value flags, and writes everything back in saveChanges. The constructors
 * must run initialize last, because it reads every field set before it.
 */
public class PropertiesEditModel extends AdminEditModel implements IPropertyChangeListener
{

  /**
   * Source of cursors and of the create, update and assignment operations used when saving and
   * when building the script syntax checker.
   */
  private final IEditPropertiesDataProvider editDataProvider;
  private final PropertiesViewContext context;
  /**
   * Record being edited; saveChanges works on a clone, so this instance keeps the loaded values,
   * which showLengthField reuses to refill the length.
   */
  private PtyData ptyData;

  private RightsChecker rightsChecker;
  private IMasterDataAccessor dataAccessor;

  /**
   * Pseudo-type offered as the last entry of the type popup; it is never stored as a type, since
   * setFlagsForSave turns it into FIELDTYPE_CHAR plus the chosen menu key.
   */
  private static final short TYPE_MENU = 777;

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
  private IPropertyData<Boolean> archiveIndexedDataField;
  private IPropertyData<Boolean> createHeadVariantField;
  private IPropertyData<Boolean> hideDuringExportField;
  private IPropertyData<Boolean> allowManualValuesField;
  private IPropertyData<Boolean> allowMultipleValuesField;

  /**
   * Last type the user accepted; propertyChanged compares against it to detect a real change, and
   * a cancelled confirmation restores it.
   */
  private Short previousTypeValue = null;

  private IPopupPropertyData<Short> scopeField;
  private ScriptContentPropertyData content;
  /**
   * Created in createBasicGroup but only placed in the general group by showMenuField while the
   * type is TYPE_MENU.
   */
  private IPopupPropertyData<Integer> menuField;

  /**
   * Owner kind of the property; it chooses the scope options, hides the scope and text-chunk
   * fields for Store and is stored as the owner type on save.
   */
  private final GenericPropertyOwnerEnum genPropertyOwnerType;

  // if available create PoZ assignment for newly saved property
  private GenericPropertyMasterEnum pozCreationMasterType;
  /**
   * Stays 0 unless doCreatePropAssignmentsAfterSave is called; saveChanges only creates the
   * assignment when this is above 0 and the master type is not null.
   */
  private int pozCreationObjKey;

  /**
   * Supplies the LOCALIZATION group and is saved after the property itself; either built by the
   * first constructor or handed in by the second.
   */
  private EditTranslationModel editTranslationModel;

//---------------------------------------------------------------------------------------------------------------------

  private static final class TypeValidator implements IValidator<Short>
  {
    private final String errMsg;

    //---------------------------

    private TypeValidator(String errMsg)
    {
      this.errMsg = errMsg;
    }

    @Override
    public IValidationResult validate(IPropertyData<Short> data)
    {
      IValidationResult result;
      // The null test must come first, because the second comparison unboxes the Short and would
      // throw on null.
      if (data.getValue() == null || data.getValue() == FieldTypesEnum.FIELDTYPE_UNUSED.value)
      {
        result = ValidationResult.invalid(errMsg);
      }
      else
      {
        result = ValidationResult.valid();
      }
      return result;
    }

  }

  //---------------------------------------------------------------------------------------------------------------------

  public PropertiesEditModel(PtyData ptyData, IEditPropertiesDataProvider editDataProvider,
      EditTranslationDataProvider editTranslationDataProvider, PropertiesViewContext context, GenericPropertyOwnerEnum ownerType)
  {
    // The locale given to the superclass is read back through the inherited locale field when the
    // translation model is built below.
    super(LagoContext.getMasterAccessor().getLocale());
    this.ptyData = ptyData;
    this.editDataProvider = editDataProvider;
    this.rightsChecker = LagoContext.getMasterAccessor().getRightsChecker();
    this.dataAccessor = LagoContext.getMasterAccessor().getMasterDataAccessor();
    this.context = context;
    this.genPropertyOwnerType = ownerType;
    // The translation model is keyed by the property's key; for a record that has not been saved
    // yet this is whatever key the new PtyData carries.
    editTranslationModel = new EditTranslationModel(editTranslationDataProvider, locale, LsoObjectTypesEnum.GENERIC_PROPERTY,
        this.ptyData.getPtykeyi(), "", dataAccessor, this.context.getCurrentModelConfigurationId());

    // Must stay last: building the groups reads ptyData, context, dataAccessor and
    // editTranslationModel.
    initialize();

  }

  /**
   * Same as the other constructor, but reuses a translation model that the caller already built
   * instead of creating one.
   */
  public PropertiesEditModel(PtyData ptyData, IEditPropertiesDataProvider editDataProvider,
      EditTranslationModel editTranslationModel, PropertiesViewContext context, GenericPropertyOwnerEnum ownerType)
  {
    super(LagoContext.getMasterAccessor().getLocale());
    this.ptyData = ptyData;
    this.editDataProvider = editDataProvider;
    this.editTranslationModel = editTranslationModel;
    this.rightsChecker = LagoContext.getMasterAccessor().getRightsChecker();
    this.dataAccessor = LagoContext.getMasterAccessor().getMasterDataAccessor();
    this.context = context;
    this.genPropertyOwnerType = ownerType;

    initialize();

  }

  private void initialize()
  {
    // The general group is added before the localization group, which fixes the order in which the
    // two groups are shown.
    createBasicGroup();
    createLocalizationGroup();

    // Inherited helper, given every StatusesField value.
    createAndAttachFieldLengthValidators(Arrays.asList(StatusesField.values()));
  }

  @SuppressWarnings("unchecked")
  private void createBasicGroup()
  {
    // The group id and its title both come from the context, so all later addToGroup and
    // removeFromGroup calls must use the same context id.
    PropertiesGroup group = new BridgePropertiesGroup(context.getGeneralGroupId().getId(),
        resourceMgr.getText(context.getGeneralGroupId().getBlockTextId()));
    addPropertiesGroup(group);

    this.nameField = createStringPropertyData(PropertyField.NAME);
    nameField.setValue(ptyData.getPtybezc());
    nameField.addValidator(new MandatoryValidator<>(locale));
    // The maximum name length is taken from PtyData's own column length table, so it follows the
    // stored column size.
    nameField.addValidator(MaxLengthValidator.createValidator(locale, PtyData.getPtyFieldLength(5)));
    addToGroup(context.getGeneralGroupId().getId(), nameField);

    this.typeField = this.propertyFactory.createPopupPropertyData(PropertyField.TYPE, Short.class);
    typeField.setDefaultName(resourceMgr.getText(PropertyField.TYPE.getResId()));
    typeField.addValidator(new TypeValidator(resourceMgr.getText(PropertiesViewResId.ErrorMsgTypeNotSpecified)));
    typeField.setPropertyOptions(getFieldTypesEnumOptions());
    // A record with a menu key shows the pseudo-type instead of its stored type; for example a
    // stored menu key of 3 shows TYPE_MENU even though the stored type is CHAR.
    typeField.setValue(Short.valueOf(ptyData.getPtymnukeys() == 0 ? ptyData.getPtytyps() : TYPE_MENU));
    addToGroup(context.getGeneralGroupId().getId(), typeField);

    // Added unconditionally here; handleTypePopup at the end of this method removes it again when
    // the type is not CHAR.
    lengthField = createIntegerPropertyData(PropertyField.LENGTH);
    // Accepts lengths from 1 to 2000 inclusive.
    lengthField.addValidator(new NumericInputValidator<>(locale, 1, 2000));
    lengthField.setDefaultName(resourceMgr.getText(PropertyField.LENGTH.getResId()));
    lengthField.setValue(Integer.valueOf(ptyData.getPtylens()));
    addToGroup(context.getGeneralGroupId().getId(), lengthField);

    // Not added to any group here; showMenuField inserts it after the type field when the menu
    // pseudo-type is selected.
    menuField = this.propertyFactory.createPopupPropertyData(PropertyField.MENU, Integer.class);
    menuField.setDefaultName(resourceMgr.getText(PropertyField.MENU.getResId()));
    menuField.setPropertyOptions(getMenusList(ptyData.getPtymnukeys()));
    menuField.addValidator(new MandatoryValidator<>(locale));

    // With no menus available the value stays unset, and the mandatory validator then blocks a
    // save with the menu type; a new record without a menu key preselects the first option.
    if (!menuField.getPropertyOptions().isEmpty())
      menuField.setValue(ptyData.getPtymnukeys() > 0 ? Integer.valueOf(ptyData.getPtymnukeys())
          : menuField.getPropertyOptions().get(0).getData());

    // Captured after the initial type value is set, so the first user change is compared against
    // the loaded type.
    previousTypeValue = typeField.getValue();

    this.scopeField = this.propertyFactory.createPopupPropertyData(PropertyField.SCOPE, Short.class);
    scopeField.setDefaultName(resourceMgr.getText(PropertyField.SCOPE.getResId()));
    scopeField.setPropertyOptions(getGenericPropertyOwnerEnumOptions());
    scopeField.setValue(Short.valueOf(ptyData.getPtyscos()));
    // Store owners do not see the scope field, but its value is still set from the record and
    // written back on save.
    if (!genPropertyOwnerType.equals(GenericPropertyOwnerEnum.Store))
    {
      addToGroup(context.getGeneralGroupId().getId(), scopeField);
    }

    // Placed after the scope field; showMenuField later inserts the manual-values field right
    // after this content field.
    final IPropertyData<String> contentField = createContentField();
    if (contentField != null)
    {
      addToGroup(context.getGeneralGroupId().getId(), contentField);
    }

    // Neither this field nor the multiple-values field is added to the group here; both are shown
    // only together with the menu field.
    allowManualValuesField = createBooleanPropertyData(PropertyField.ALLOW_MANUAL_VALUES);
    allowManualValuesField.setDefaultName(resourceMgr.getText(PropertyField.ALLOW_MANUAL_VALUES.getResId()));
    allowManualValuesField
        .setValue(Boolean.valueOf(LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(ptyData.getPtyflgi())));

    allowMultipleValuesField = createBooleanPropertyData(PropertyField.ALLOW_MULTIPLE_VALUES);
    allowMultipleValuesField.setDefaultName(resourceMgr.getText(PropertyField.ALLOW_MULTIPLE_VALUES.getResId()));
    allowMultipleValuesField.setValue(Boolean.valueOf(LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(ptyData.getPtyflgi())));

    editableField = createBooleanPropertyData(PropertyField.EDITABLE);
    editableField.setDefaultName(resourceMgr.getText(PropertyField.EDITABLE.getResId()));
    editableField.setValue(Boolean.valueOf(LagoFieldFlags.EDITABLE.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), editableField);

    notEmptyField = createBooleanPropertyData(PropertyField.NOT_EMPTY);
    notEmptyField.setDefaultName(resourceMgr.getText(PropertyField.NOT_EMPTY.getResId()));
    notEmptyField.setValue(Boolean.valueOf(LagoFieldFlags.NOTEMPTY.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), notEmptyField);

    privilegedField = createBooleanPropertyData(PropertyField.PRIVILEGED);
    privilegedField.setDefaultName(resourceMgr.getText(PropertyField.PRIVILEGED.getResId()));
    privilegedField.setValue(Boolean.valueOf(LagoFieldFlags.CATEGORY_1.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), privilegedField);

    placeholderField = createBooleanPropertyData(PropertyField.PLACEHOLDER);
    placeholderField.setDefaultName(resourceMgr.getText(PropertyField.PLACEHOLDER.getResId()));
    // The checkbox shows the inverse of the NOTPLACEHOLDER flag: checked means the flag is clear,
    // and setFlagsForSave reverses this on save.
    placeholderField.setValue(Boolean.valueOf(!LagoFieldFlags.NOTPLACEHOLDER.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), placeholderField);

    textChunkField = createBooleanPropertyData(PropertyField.TEXT_CHUNK);
    textChunkField.setDefaultName(resourceMgr.getText(PropertyField.TEXT_CHUNK.getResId()));
    textChunkField.setValue(Boolean.valueOf(LagoFieldFlags.TEXT_CHUNK.isSet(ptyData.getPtyflgi())));
    // Hidden for Store owners, but still read and written back by setFlagsForSave.
    if (!genPropertyOwnerType.equals(GenericPropertyOwnerEnum.Store))
    {
      addToGroup(context.getGeneralGroupId().getId(), textChunkField);
    }

    restPlaceholderField = createBooleanPropertyData(PropertyField.REST_PLACEHOLDER);
    restPlaceholderField.setDefaultName(resourceMgr.getText(PropertyField.REST_PLACEHOLDER.getResId()));
    restPlaceholderField.setValue(Boolean.valueOf(LagoFieldFlags.RESTRICTED_UPDATE.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), restPlaceholderField);

    restPlaceholder2Field = createBooleanPropertyData(PropertyField.REST_PLACEHOLDER2);
    restPlaceholder2Field.setDefaultName(resourceMgr.getText(PropertyField.REST_PLACEHOLDER2.getResId()));
    restPlaceholder2Field.setValue(Boolean.valueOf(LagoFieldFlags.RESTRICTED_UPDATE2.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), restPlaceholder2Field);

    exportForMobileField = createBooleanPropertyData(PropertyField.MOBILE);
    exportForMobileField.setDefaultName(resourceMgr.getText(PropertyField.MOBILE.getResId()));
    exportForMobileField.setValue(Boolean.valueOf(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), exportForMobileField);

    editInTranslationField = createBooleanPropertyData(PropertyField.EDIT_IN_TRANSL);
    editInTranslationField.setDefaultName(resourceMgr.getText(PropertyField.EDIT_IN_TRANSL.getResId()));
    editInTranslationField
        .setValue(Boolean.valueOf(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), editInTranslationField);

    indexableField = createBooleanPropertyData(PropertyField.INDEXABLE);
    indexableField.setDefaultName(resourceMgr.getText(PropertyField.INDEXABLE.getResId()));
    indexableField
        .setValue(Boolean.valueOf(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), indexableField);

    archiveIndexedDataField = createBooleanPropertyData(PropertyField.ARCHIVE_IX_DATA);
    archiveIndexedDataField.setDefaultName(resourceMgr.getText(PropertyField.ARCHIVE_IX_DATA.getResId()));
    archiveIndexedDataField
        .setValue(Boolean.valueOf(LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), archiveIndexedDataField);
    
    createHeadVariantField = createBooleanPropertyData(PropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS);
    createHeadVariantField.setDefaultName(resourceMgr.getText(PropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS.getResId()));
    createHeadVariantField
        .setValue(Boolean.valueOf(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), createHeadVariantField);

    hideDuringExportField = createBooleanPropertyData(PropertyField.HIDE_DURING_EXPORT);
    hideDuringExportField.setDefaultName(resourceMgr.getText(PropertyField.HIDE_DURING_EXPORT.getResId()));
    hideDuringExportField
        .setValue(Boolean.valueOf(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(ptyData.getPtyflgi())));
    addToGroup(context.getGeneralGroupId().getId(), hideDuringExportField);

    // Runs only after every field exists, because showMenuField uses the content field and the two
    // menu-value fields as anchors.
    handleTypePopup();

    // Listeners are attached last, so the setValue calls above do not trigger propertyChanged
    // while the model is still being built.
    typeField.addPropertyChangeListener(this);
    menuField.addPropertyChangeListener(this);
    allowManualValuesField.addPropertyChangeListener(this);
    allowMultipleValuesField.addPropertyChangeListener(this);
  }

  /**
   * Builds the scope popup options for the owner type: Price gets eight scopes, Store gets global
   * and variant, and every other owner gets variant and catalog.
   */
  private List<IPropertyOption<Short>> getGenericPropertyOwnerEnumOptions()
  {
    List<IPropertyOption<Short>> scopes = new ArrayList<>();
    FieldScopeEnum[] supportedScopes;
    switch (genPropertyOwnerType)
    {
    case Price:
      supportedScopes = new FieldScopeEnum[] { FieldScopeEnum.SCOPE_GLOBAL, FieldScopeEnum.SCOPE_VARIANT,
          FieldScopeEnum.SCOPE_CATALOG, FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_SEASON,
          FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_CLUSTERSEASON };

      for (FieldScopeEnum scope : supportedScopes)
      {
        scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale, scope), Short.valueOf(scope.value)));
      }
      break;
    case Store:
      supportedScopes = new FieldScopeEnum[] { FieldScopeEnum.SCOPE_GLOBAL, FieldScopeEnum.SCOPE_VARIANT };

      for (FieldScopeEnum scope : supportedScopes)
      {
        scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale, scope), Short.valueOf(scope.value)));
      }
      break;
    default:
      supportedScopes = new FieldScopeEnum[] { FieldScopeEnum.SCOPE_VARIANT, FieldScopeEnum.SCOPE_CATALOG };
      for (FieldScopeEnum scope : supportedScopes)
      {
        scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(locale, scope), Short.valueOf(scope.value)));
      }
      break;
    }
    return scopes;
  }

  /**
   * Lists every FieldTypesEnum value in enum order and appends the menu pseudo-type last;
   * FIELDTYPE_UNUSED is offered too, but TypeValidator rejects it.
   */
  private List<IPropertyOption<Short>> getFieldTypesEnumOptions()
  {
    List<IPropertyOption<Short>> types = new ArrayList<>();
    for (FieldTypesEnum type : FieldTypesEnum.values())
    {
      types.add(new PropertyOption(FieldTypesEnum2Resource.getText(locale, type), Short.valueOf(type.value)));
    }
    types.add(new PropertyOption(resourceMgr.getText(PropertiesViewResId.MenuPopup), Short.valueOf(TYPE_MENU)));
    return types;
  }

  /**
   * Builds the script content property only once; later calls reuse it and just wrap it in a new
   * text field with an edit button.
   */
  private IPropertyData<String> createContentField()
  {
    IPropertyData<String> textFieldWithEditButton = null;
    if (this.content == null)
    {
      this.content = new ScriptContentPropertyData(PlacementRulesField.CONTENT);
      this.content.setDefaultName(resourceMgr.getText(PlacementRulesField.CONTENT.getResId()));

      final ScriptContentDataProvider scriptContentDataProvider = new ScriptContentDataProvider(
          ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.pro));
      this.content.setPlaceholderItems(scriptContentDataProvider.getPlaceholderItems());

      // The syntax checker evaluates scripts against placeholder data read through the provider's
      // cursor factory and the master data accessor.
      final PlaceholderDataProviderCursorFactory pdcCursorFactory = new PlaceholderDataProviderCursorFactory(
          editDataProvider.getCursorFactory(), dataAccessor);
      final IErrorHandler errorHandler = new DefaultErrorHandler();
      final IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler, "", false, false);
      this.content.setSyntaxChecker(
          new ScriptSyntaxChecker.ComoScriptInterpreter(pdcCursorFactory, evaluator));
      
      this.content.setValue(ptyData.getPtyppdc());
      
    }

    textFieldWithEditButton = ScriptUtils.createScriptTextFieldWithEditButton(this.content, this.resourceMgr,
        AbstractSimpleDialog.getInstance());


    // The wrapper only gets the stored script when it has more than one character; for shorter or
    // null content the wrapper keeps its own initial value.
    if (ptyData.getPtyppdc() != null && ptyData.getPtyppdc().length() > 1)
    {
      textFieldWithEditButton.setValue(ptyData.getPtyppdc());
    }

    return textFieldWithEditButton;
  }

  /**
   * Takes the group that the translation model registers under the name LOCALIZATION and adds it
   * as is.
   */
  private void createLocalizationGroup()
  {
    PropertiesGroup localizationGroup = editTranslationModel.getGroup("LOCALIZATION");
    addPropertiesGroup(localizationGroup);
  }

  /**
   * Builds the menu popup options: when the current menu exists and has a parent menu, only that
   * menu is offered; otherwise every menu returned for the project type is offered.
   */
  private List<IPropertyOption<Integer>> getMenusList(int currentMenuKey)
  {
    List<IPropertyOption<Integer>> retMenus = new ArrayList<>();

    try
    {
      // A key of 0 means no menu is assigned, so no lookup is done and the full list is built.
      final MnuData currentMenu = (currentMenuKey == 0) ? null
          : dataAccessor.getMenuAccessor().getMenu(new MnuKeyObj((short) currentMenuKey));

      if (currentMenu != null && currentMenu.getMnumnukeys() > 0)
      {
        retMenus.add(new PropertyOption(currentMenu.getMnubezc(), Integer.valueOf(currentMenu.getMnukeys())));
      }
      else
      {
        final MnuData[] menuList = UserFieldAdminUtil.getMenus(dataAccessor, context.projectTypeKey, locale);
        for (MnuData menu : menuList)
        {
          retMenus.add(new PropertyOption(menu.getMnubezc(), Integer.valueOf(menu.getMnukeys())));
        }
      }

    }
    catch (ComoException e)
    {
      // The checked exception is logged and then rethrown unchecked, because this method runs
      // while the model is being built.
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }

    return retMenus;
  }

  /**
   * Returns currentFlagsValue with one flag set when value is true or removed when it is false;
   * the other flags pass through unchanged.
   */
  private int updateFlags(boolean value, LagoFieldFlags flag, int currentFlagsValue)
  {
    if (value)
    {
      return flag.setFlag(currentFlagsValue);
    }
    else
    {
      return flag.removeFlag(currentFlagsValue);
    }
  }

  /**
   * Must be called before saveChanges; the stored master type and key only take effect when a new
   * record is created.
   */
  public void doCreatePropAssignmentsAfterSave(GenericPropertyMasterEnum masterType, int objectKey)
  {
    this.pozCreationMasterType = masterType;
    this.pozCreationObjKey = objectKey;
  }

  @Override
  public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
  {
    // Changes go into a clone, so a failed save leaves ptyData and the displayed fields as they
    // were.
    PtyData modifiedPtyData = ptyData.clone();
    modifiedPtyData.setPtybezc(nameField.getValue());
    modifiedPtyData.setPtyscos(scopeField.getValue().shortValue());
    modifiedPtyData.setPtyppdc(content.getValue());
    modifiedPtyData.setPtyktykeyi(context.projectTypeKey.getKtykeyi());
    modifiedPtyData.setPtyotys(genPropertyOwnerType.value);
    // The length is kept only when the selected type is CHAR and is 0 otherwise; the ternary
    // short-circuits, so a length cleared to null for other types is never read. The check runs
    // before setFlagsForSave, so the menu pseudo-type also stores length 0 even though it is saved
    // as CHAR.
    modifiedPtyData.setPtylens(typeField.getValue().shortValue() == FieldTypesEnum.FIELDTYPE_CHAR.value
        ? lengthField.getValue().shortValue() : 0);

    // Also writes the type and the menu key, so it must run before the record is created or
    // updated.
    int flags = setFlagsForSave(modifiedPtyData);
    modifiedPtyData.setPtyflgi(flags);

    try
    {
      // A key above 0 means the record already exists and is updated; otherwise a new property
      // type is created.
      if (modifiedPtyData.getPtykeyi() > 0)
      {
        editDataProvider.updatePropertyType(modifiedPtyData, rightsChecker, locale);
      }
      else
      {
        editDataProvider.createPropertyType(modifiedPtyData, rightsChecker, locale);
        // Only when doCreatePropAssignmentsAfterSave supplied a master type and a positive object
        // key.
        if (pozCreationMasterType != null && pozCreationObjKey > 0)
        {
          editDataProvider.createPropertyAssignment(modifiedPtyData.createKeyObj(), pozCreationMasterType,
              pozCreationObjKey, dataAccessor);
        }
        // When the owner type value equals the DBOBJTYPE_SFL object type, a store assignment is
        // also created through a fresh cursor.
        if (modifiedPtyData.getPtyotys() == LagoDbObjType.DBOBJTYPE_SFL.value)
        {
          GenericPropertyTypeAssignmentCreator.createStorePropertyAssignment(
              editDataProvider.getCursorFactory().getCursor(), modifiedPtyData);
        }
      }
    }
    catch (ComoException e)
    {
      // A uniqueness violation is turned into a checked exception with the name-in-use message;
      // any other failure is rethrown unchecked.
      if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
      {
        throw new ComoException(resourceMgr.getText(PropertiesViewResId.NameInUse),
            ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
      }
      throw new ComoRuntimeException(e);
    }

    // Translations are saved only after the property save succeeded, keyed by the saved record's
    // key.
    if (editTranslationModel != null)
    {
      editTranslationModel.saveChanges(null, null, modifiedPtyData.createKeyObj());
    }

    return modifiedPtyData.createKeyObj();
  }

  /**
   * Starts from the record's existing flags, so flags without a field here keep their stored
   * state; returns the combined flag value and, as a side effect, sets the type and the menu key
   * on the record.
   */
  private int setFlagsForSave(PtyData modifiedPtyData)
  {
    int flags = modifiedPtyData.getPtyflgi();

    // The menu pseudo-type is stored as CHAR with the chosen menu key, and only in this case are
    // the manual and multiple menu-value flags rewritten.
    if (typeField.getValue().shortValue() == TYPE_MENU)
    {
      modifiedPtyData.setPtytyps(FieldTypesEnum.FIELDTYPE_CHAR.value);
      modifiedPtyData.setPtymnukeys(menuField.getValue().shortValue());

      flags = updateFlags(allowManualValuesField.getValue().booleanValue(),
          LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES, flags);
      flags = updateFlags(allowMultipleValuesField.getValue().booleanValue(), LagoFieldFlags.MULTIPLE_MENU_VALUES,
          flags);
    }
    else
    {
      // Any real type clears the menu key; the manual and multiple flags then keep whatever state
      // they had before.
      modifiedPtyData.setPtytyps(typeField.getValue().shortValue());
      modifiedPtyData.setPtymnukeys((short) 0);
    }

    flags = updateFlags(editableField.getValue().booleanValue(), LagoFieldFlags.EDITABLE, flags);
    flags = updateFlags(notEmptyField.getValue().booleanValue(), LagoFieldFlags.NOTEMPTY, flags);
    flags = updateFlags(privilegedField.getValue().booleanValue(), LagoFieldFlags.CATEGORY_1, flags);
    flags = updateFlags(textChunkField.getValue().booleanValue(), LagoFieldFlags.TEXT_CHUNK, flags);
    flags = updateFlags(restPlaceholderField.getValue().booleanValue(), LagoFieldFlags.RESTRICTED_UPDATE, flags);
    flags = updateFlags(restPlaceholder2Field.getValue().booleanValue(), LagoFieldFlags.RESTRICTED_UPDATE2, flags);
    flags = updateFlags(exportForMobileField.getValue().booleanValue(), LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE,
        flags);
    flags = updateFlags(editInTranslationField.getValue().booleanValue(),
        LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW, flags);
    flags = updateFlags(indexableField.getValue().booleanValue(),
        LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH, flags);
    flags = updateFlags(archiveIndexedDataField.getValue().booleanValue(),
        LagoFieldFlags.FULL_TEXT_ARCHIVEABLE, flags);
    flags = updateFlags(createHeadVariantField.getValue().booleanValue(),
        LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS, flags);
    flags = updateFlags(hideDuringExportField.getValue().booleanValue(),
        LagoFieldFlags.HIDE_DURING_EXPORT, flags);

    // Inverts the placeholder checkbox back into NOTPLACEHOLDER: checked clears the flag, while
    // unchecked or null sets it.
    if (Boolean.TRUE.equals(placeholderField.getValue()))
    {
      flags = LagoFieldFlags.NOTPLACEHOLDER.removeFlag(flags);
    }
    else
    {
      flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);
    }
    return flags;
  }

  @Override
  public void propertyChanged(PEPropertyChangeEvent event)
  {
    // A type change asks for confirmation only for a saved record whose stored type is not
    // FIELDTYPE_UNUSED and when the new value differs from the last accepted one and is not
    // FIELDTYPE_UNUSED; in every other case it is applied at once.
    if (PropertyField.TYPE.getPropertyId().equals(event.getSourceId().getPropertyId()))
    {
      final Short typeValue = typeField.getValue();
      if ((ptyData.getPtykeyi() != 0) && ptyData.getPtytyps() != FieldTypesEnum.FIELDTYPE_UNUSED.value
          && !typeValue.equals(previousTypeValue) && !typeValue.equals(FieldTypesEnum.FIELDTYPE_UNUSED.value))
      {
        promptPropertyChange(typeValue);
      }
      else
      {
        handleTypePopup();
        previousTypeValue = typeValue;
      }
    }
    else if (PropertyField.MENU.getPropertyId().equals(event.getSourceId().getPropertyId()))
    {
      // Choosing another menu can lock or unlock the two menu-value checkboxes.
      handleMenuPopup();
    }
    else if (PropertyField.ALLOW_MULTIPLE_VALUES.getPropertyId().equals(event.getSourceId().getPropertyId())
        && Boolean.TRUE.equals(allowMultipleValuesField.getValue()))
    {
      allowManualValuesField.removePropertyChangeListener(this);
      allowManualValuesField.setValue(Boolean.valueOf(false));
      allowManualValuesField.addPropertyChangeListener(this);
    }
    else if (PropertyField.ALLOW_MANUAL_VALUES.getPropertyId().equals(event.getSourceId().getPropertyId())
        && Boolean.TRUE.equals(allowManualValuesField.getValue()))
    {
      allowMultipleValuesField.removePropertyChangeListener(this);
      allowMultipleValuesField.setValue(Boolean.valueOf(false));
      allowMultipleValuesField.addPropertyChangeListener(this);
    }
  }

  /**
   * Shows an OK/Cancel warning; the type field already holds the new value while the dialog is
   * open, and the answer is handled in the callback.
   */
  private void promptPropertyChange(final Short typeValue)
  {
    final String warning = resourceMgr.getText(EditUserFieldResId.Warning);
    final String typeChangeWarning = resourceMgr.getText(PropertiesViewResId.TypeChangeWarning);
    final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
      if (pressedButton == IPEDialog.ButtonId.CANCEL)
      {
        // Cancel puts back the previous type with the listener detached, so restoring it does not
        // reopen the dialog, then re-syncs the length and menu fields.
        typeField.removePropertyChangeListener(PropertiesEditModel.this);
        typeField.setValue(previousTypeValue);
        handleTypePopup();
        typeField.addPropertyChangeListener(PropertiesEditModel.this);
      }
      else
      {
        // OK keeps the new type, adjusts the dependent fields and records the type as the last
        // accepted one.
        handleTypePopup();
        previousTypeValue = typeValue;
      }
    };

    AbstractSimpleDialog.getInstance().showConfirmDialog(warning, typeChangeWarning, buttonClickListener,
        AbstractSimpleDialog.OK_CANCEL);
  }

  /**
   * Treats the selected menu as hierarchical when it has a parent menu or at least one submenu;
   * such menus get both value checkboxes forced off and read-only, other menus unlock them.
   */
  private void handleMenuPopup()
  {
    try
    {
      IMenuAccessor menuAccessor = dataAccessor.getMenuAccessor();
      // The popup holds the key as an Integer, and it is narrowed to short for the menu key.
      MnuKeyObj menuKey = new MnuKeyObj(menuField.getValue().shortValue());
      MnuData menu = menuAccessor.getMenu(menuKey);

      boolean isHirMenu = menu.getMnumnukeys() > 0;

      if (!isHirMenu)
      {
        final MnuKeyObj[] subKeys = UserFieldAdminUtil.getSubMenuKeys(menuAccessor, menuKey);

        isHirMenu = subKeys.length > 0;
      }

      if (isHirMenu)
      {
        allowMultipleValuesField.setReadOnly(true);
        allowMultipleValuesField.setValue(Boolean.valueOf(false));

        allowManualValuesField.setReadOnly(true);
        allowManualValuesField.setValue(Boolean.valueOf(false));
      }
      else
      {
        allowMultipleValuesField.setReadOnly(false);
        allowManualValuesField.setReadOnly(false);
      }

    }
    catch (ComoException e)
    {
      // Checked exceptions from the menu lookups are rethrown unchecked, since this runs inside a
      // change listener.
      throw new ComoRuntimeException("Error during handle the menu dropdown", e);
    }
  }

  /**
   * Shows the length field only for CHAR and the menu fields only for the menu pseudo-type; both
   * calls unbox the type value, so it must not be null here.
   */
  private void handleTypePopup()
  {
    showLengthField(FieldTypesEnum.FIELDTYPE_CHAR.value == typeField.getValue().shortValue());
    showMenuField(TYPE_MENU == typeField.getValue().shortValue());
  }

  /**
   * Adds or removes the menu field and the two menu-value fields as one block; only the menu
   * field's membership is checked, so the three must always be added and removed together.
   */
  private void showMenuField(boolean visible)
  {
    final boolean menuFieldIsInGeneralGroup = generalGroupContainsPropertyId(menuField.getId());
    if (visible && !menuFieldIsInGeneralGroup)
    {
      // Insertion order matters: the menu field goes after the type field, the manual-values field
      // after the content field, and the multiple-values field after the manual-values field.
      addToGroup(context.getGeneralGroupId().getId(), menuField, typeField.getId());
      addToGroup(context.getGeneralGroupId().getId(), allowManualValuesField, content.getId());
      addToGroup(context.getGeneralGroupId().getId(), allowMultipleValuesField, allowManualValuesField.getId());
    }
    else if (!visible && menuFieldIsInGeneralGroup)
    {
      removeFromGroup(context.getGeneralGroupId().getId(), menuField);
      removeFromGroup(context.getGeneralGroupId().getId(), allowMultipleValuesField);
      removeFromGroup(context.getGeneralGroupId().getId(), allowManualValuesField);
    }
  }

  /**
   * Only acts when the visibility really changes, so repeated calls with the same state leave the
   * field and its value alone.
   */
  private void showLengthField(boolean visible)
  {
    final boolean lengthFieldIsInGeneralGroup = generalGroupContainsPropertyId(lengthField.getId());
    if (visible && !lengthFieldIsInGeneralGroup)
    {
      addToGroup(context.getGeneralGroupId().getId(), lengthField, typeField.getId());
      // Showing the field again restores the stored length: for example, a user enters 50,
      // switches to INT and back to CHAR, and the field shows the loaded ptylens instead of 50.
      lengthField.setValue(Integer.valueOf(ptyData.getPtylens()));
    }
    else if (!visible && lengthFieldIsInGeneralGroup)
    {
      removeFromGroup(context.getGeneralGroupId().getId(), lengthField);
      // When the field is hidden because the type is not CHAR, the value is cleared so that stale
      // input is not validated.
      if (!fieldTypeIsChar())
      {
        lengthField.setValue(null);
      }
    }
  }

  /**
   * Matches by property id instead of object identity, by scanning the general group's current
   * properties.
   */
  private boolean generalGroupContainsPropertyId(IPropertyId propertyId)
  {
    return  getProperties(context.getGeneralGroupId().getId()).stream()
          .anyMatch(prop -> prop.getPropertyId().equals(propertyId.getPropertyId()));
  }

  /**
   * Null-safe check of whether the selected type is CHAR; an unset type counts as not CHAR.
   */
  private boolean fieldTypeIsChar()
  {
    Short value = typeField.getValue();
    if (value != null)
    {
      return value.shortValue() == FieldTypesEnum.FIELDTYPE_CHAR.value;
    }
    return false;
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId()
  {
    // The configuration id comes from the view context that the constructor received; the
    // translation model was built with the same id.
    return this.context.getCurrentModelConfigurationId();
  }

}
