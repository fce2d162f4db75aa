/*
 * Builds and saves the editor for one project property record: a single property group of typed
 * fields, each loaded from a column or a flag bit of the given PtyData. createBasicGroup fills the
 * fields, and propertyChanged reacts to edits of the type, menu and the two menu-value checkboxes.
 * handleTypePopup, showLengthField and showMenuField add or remove the length and menu fields in
 * the group to match the chosen type. saveChanges copies every field back into a clone of the
 * record and folds the checkboxes into the flag int. It then creates or updates the record through
 * the data provider. The constructor sets initial values first and registers itself as listener
 * last, so loading never fires propertyChanged.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.admin.userfield.ScriptContentDataProvider;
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
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.ProjectPropertiesViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.fielddef.uiconfig.ProjectsViewModelConfigItem;
import com.drasalor.lago.views.admin.workflow.status.StatusesField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ProjectPropertiesEditModel extends AdminEditModel implements IPropertyChangeListener
{
  /**
   * Supplies the cursor factory used by the script syntax checker and performs the create or
   * update in saveChanges.
   */
  private final IEditProjectPropertiesDataProvider editDataProvider;
  /**
   * The record as loaded; it is never written to, because saveChanges edits a clone, so
   * showLengthField and propertyChanged can still read the stored type, length and key from it.
   */
  private final PtyData ptyData;
  private final RightsChecker rightsChecker;
  private final IMasterDataAccessor dataAccessor;
  /**
   * The one group every field lives in; its id is used for every add, remove and lookup below.
   */
  private final IConfigurableUiItem generalGroupId = ProjectsViewModelConfigItem.BRIDGE_GROUP_PROJECT_PROPERTIES_GENERAL_FIELDS;

  // pseudo field type offered in the type popup for menu-backed properties
  private final short TYPE_MENU = 777;
  /**
   * Each field mirrors one column or one flag bit of the record; saveChanges unboxes all of them,
   * so they must hold non-null values when it runs, except the length and menu fields, which are
   * read only for the matching type.
   */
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
  private IPropertyData<Boolean> hideDuringExportField;
  private IPropertyData<Boolean> allowManualValuesField;
  private IPropertyData<Boolean> allowMultipleValuesField;
  /**
   * Last type value the user accepted; propertyChanged compares the new value with it to decide
   * whether to warn, and restores it when the warning is cancelled.
   */
  private Short previousTypeValue = null;
  private final ProjectPropertiesView view;
  /**
   * Built from getPtyktykeyi and passed to UserFieldAdminUtil.getMenus to list the menus offered
   * for this record.
   */
  private final KtyKeyObj currentProjectType;
  private IPopupPropertyData<Short> scopeField;
  private ScriptContentPropertyData scriptField;
  /**
   * Only placed in the group while the type popup holds TYPE_MENU; its value becomes the record's
   * menu key on save.
   */
  private IPopupPropertyData<Integer> menuField;

  public ProjectPropertiesEditModel(final PtyData ptyData, final IEditProjectPropertiesDataProvider editDataProvider, final RightsChecker rightsChecker, //
      final Locale locale, final IMasterDataAccessor dataAccessor, final ProjectPropertiesView view)
  {
    super(locale);
    this.ptyData = ptyData;
    this.editDataProvider = editDataProvider;
    this.rightsChecker = rightsChecker;
    this.dataAccessor = dataAccessor;
    this.view = view;
    // Must be assigned before createBasicGroup runs, because getMenusList reads it while building
    // the menu options.
    this.currentProjectType = new KtyKeyObj(this.ptyData.getPtyktykeyi());

    createBasicGroup();
    createAndAttachFieldLengthValidators(Arrays.asList(StatusesField.values()));
  }

  /**
   * Creates the group and its fields in display order, since addToGroup without an anchor appends.
   * The length field is added and then possibly removed by handleTypePopup. The menu field and the
   * two menu-value checkboxes are not added here; showMenuField inserts them when the type is the
   * menu option.
   */
  private void createBasicGroup()
  {
    final PropertiesGroup group = new BridgePropertiesGroup(this.generalGroupId.getId(), this.resourceMgr.getText(this.generalGroupId.getBlockTextId()));
    addPropertiesGroup(group);

    this.nameField = createStringPropertyData(ProjectPropertyField.NAME);
    this.nameField.setValue(this.ptyData.getPtybezc());
    this.nameField.addValidator(new MandatoryValidator<>(this.locale));
    // The name is mandatory and capped at the column length that PtyData reports for this field.
    this.nameField.addValidator(MaxLengthValidator.createValidator(this.locale, PtyData.getPtyFieldLength(5)));
    addToGroup(this.generalGroupId.getId(), this.nameField);

    this.typeField = this.propertyFactory.createPopupPropertyData(ProjectPropertyField.TYPE, Short.class);
    this.typeField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.TYPE.getResId()));
    // TypeValidator rejects both an empty popup and FIELDTYPE_UNUSED, which is still listed among
    // the options below.
    this.typeField.addValidator(new TypeValidator(this.resourceMgr.getText(ProjectPropertiesViewResId.ErrorMsgTypeNotSpecified)));

    // Options are every FieldTypesEnum value in enum order, followed by the menu pseudo type as
    // the last entry.
    final List<IPropertyOption<Short>> types = new ArrayList<>();
    for (final FieldTypesEnum type : FieldTypesEnum.values())
    {
      types.add(new PropertyOption(FieldTypesEnum2Resource.getText(this.locale, type), Short.valueOf(type.value)));
    }
    final String text = this.resourceMgr.getText(ProjectPropertiesViewResId.MenuPopup);
    types.add(new PropertyOption(text, Short.valueOf(this.TYPE_MENU)));

    this.typeField.setPropertyOptions(types);
    // Any non-zero menu key shows the menu option regardless of getPtytyps, matching saveChanges,
    // which stores menu properties as FIELDTYPE_CHAR with a menu key.
    if (this.ptyData.getPtymnukeys() == 0)
    {
      this.typeField.setValue(Short.valueOf(this.ptyData.getPtytyps()));
    }
    else
    {
      this.typeField.setValue(Short.valueOf(this.TYPE_MENU));
    }
    addToGroup(this.generalGroupId.getId(), this.typeField);

    this.lengthField = createIntegerPropertyData(ProjectPropertyField.LENGTH);
    // Accepted lengths run from 1 to 2000 inclusive.
    this.lengthField.addValidator(new NumericInputValidator<>(this.locale, 1, 2000));
    this.lengthField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.LENGTH.getResId()));
    this.lengthField.setValue(Integer.valueOf(this.ptyData.getPtylens()));
    addToGroup(this.generalGroupId.getId(), this.lengthField);

    this.menuField = this.propertyFactory.createPopupPropertyData(ProjectPropertyField.MENU, Integer.class);
    this.menuField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.MENU.getResId()));
    // The options may contain only the record's current menu; see getMenusList.
    this.menuField.setPropertyOptions(getMenusList(this.ptyData.getPtymnukeys()));
    this.menuField.addValidator(new MandatoryValidator<>(this.locale));
    // With no menus available the field keeps no value and the mandatory validator flags it.
    // Otherwise an existing key such as 12 is selected as is, and a record with key 0 gets the
    // first listed menu.
    if (!this.menuField.getPropertyOptions().isEmpty())
    {
      if (this.ptyData.getPtymnukeys() > 0)
      {
        this.menuField.setValue(Integer.valueOf(this.ptyData.getPtymnukeys()));
      }
      else
      {
        this.menuField.setValue(this.menuField.getPropertyOptions().get(0).getData());
      }
    }
    // Taken after the type's initial value is set, so the first change is compared against the
    // loaded type.
    this.previousTypeValue = this.typeField.getValue();

    this.scopeField = this.propertyFactory.createPopupPropertyData(ProjectPropertyField.SCOPE, Short.class);
    this.scopeField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.SCOPE.getResId()));
    final List<IPropertyOption<Short>> scopes = new ArrayList<>();
    // Only the variant and catalog scopes are offered in this editor.
    final FieldScopeEnum[] supportedScopes =
    { FieldScopeEnum.SCOPE_VARIANT, FieldScopeEnum.SCOPE_CATALOG };
    for (final FieldScopeEnum scope : supportedScopes)
    {
      scopes.add(new PropertyOption(FieldScopeEnum2Resource.getText(this.locale, scope), Short.valueOf(scope.value)));
    }
    this.scopeField.setPropertyOptions(scopes);
    this.scopeField.setValue(Short.valueOf(this.ptyData.getPtyscos()));
    addToGroup(this.generalGroupId.getId(), this.scopeField);

    // The script field gets a syntax checker that runs scripts against cursors from the data
    // provider and the master data accessor.
    this.scriptField = new ScriptContentPropertyData(ProjectPropertyField.SCRIPT);
    this.scriptField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.SCRIPT.getResId()));
    final ScriptContentDataProvider scriptContentDataProvider = new ScriptContentDataProvider(ScriptContentDataHelper.getPlaceholderItems(this.locale, true, EnumTables.pro));
    this.scriptField.setPlaceholderItems(scriptContentDataProvider.getPlaceholderItems());
    final PlaceholderDataProviderCursorFactory pdcCursorFactory = new PlaceholderDataProviderCursorFactory(editDataProvider.getCursorFactory(), dataAccessor);
    final IErrorHandler errorHandler = new DefaultErrorHandler();
    final IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler,"",false,false);
    this.scriptField.setSyntaxChecker(new ScriptSyntaxChecker.ComoScriptInterpreter(pdcCursorFactory, evaluator));
    this.scriptField.setValue(this.ptyData.getPtyppdc());
    addToGroup(this.generalGroupId.getId(), this.scriptField);

    // The two menu-value checkboxes are loaded from their flag bits here but only enter the group
    // through showMenuField.
    this.allowManualValuesField = createBooleanPropertyData(ProjectPropertyField.ALLOW_MANUAL_VALUES);
    this.allowManualValuesField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.ALLOW_MANUAL_VALUES.getResId()));
    this.allowManualValuesField.setValue(Boolean.valueOf(LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(this.ptyData.getPtyflgi())));

    this.allowMultipleValuesField = createBooleanPropertyData(ProjectPropertyField.ALLOW_MULTIPLE_VALUES);
    this.allowMultipleValuesField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.ALLOW_MULTIPLE_VALUES.getResId()));
    this.allowMultipleValuesField.setValue(Boolean.valueOf(LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(this.ptyData.getPtyflgi())));

    this.editableField = createBooleanPropertyData(ProjectPropertyField.EDITABLE);
    this.editableField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.EDITABLE.getResId()));
    this.editableField.setValue(Boolean.valueOf(LagoFieldFlags.EDITABLE.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.editableField);

    this.notEmptyField = createBooleanPropertyData(ProjectPropertyField.NOT_EMPTY);
    this.notEmptyField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.NOT_EMPTY.getResId()));
    this.notEmptyField.setValue(Boolean.valueOf(LagoFieldFlags.NOTEMPTY.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.notEmptyField);

    this.privilegedField = createBooleanPropertyData(ProjectPropertyField.PRIVILEGED);
    this.privilegedField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.PRIVILEGED.getResId()));
    this.privilegedField.setValue(Boolean.valueOf(LagoFieldFlags.CATEGORY_1.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.privilegedField);

    this.placeholderField = createBooleanPropertyData(ProjectPropertyField.PLACEHOLDER);
    this.placeholderField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.PLACEHOLDER.getResId()));
    // Inverted: the checkbox is ticked when the NOTPLACEHOLDER bit is clear, and saveChanges
    // inverts it back.
    this.placeholderField.setValue(Boolean.valueOf(!LagoFieldFlags.NOTPLACEHOLDER.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.placeholderField);

    this.textChunkField = createBooleanPropertyData(ProjectPropertyField.TEXT_CHUNK);
    this.textChunkField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.TEXT_CHUNK.getResId()));
    this.textChunkField.setValue(Boolean.valueOf(LagoFieldFlags.TEXT_CHUNK.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.textChunkField);

    this.restPlaceholderField = createBooleanPropertyData(ProjectPropertyField.REST_PLACEHOLDER);
    this.restPlaceholderField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.REST_PLACEHOLDER.getResId()));
    this.restPlaceholderField.setValue(Boolean.valueOf(LagoFieldFlags.RESTRICTED_UPDATE.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.restPlaceholderField);

    this.restPlaceholder2Field = createBooleanPropertyData(ProjectPropertyField.REST_PLACEHOLDER2);
    this.restPlaceholder2Field.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.REST_PLACEHOLDER2.getResId()));
    this.restPlaceholder2Field.setValue(Boolean.valueOf(LagoFieldFlags.RESTRICTED_UPDATE2.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.restPlaceholder2Field);

    this.exportForMobileField = createBooleanPropertyData(ProjectPropertyField.MOBILE);
    this.exportForMobileField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.MOBILE.getResId()));
    this.exportForMobileField.setValue(Boolean.valueOf(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.exportForMobileField);

    this.editInTranslationField = createBooleanPropertyData(ProjectPropertyField.EDIT_IN_TRANSL);
    this.editInTranslationField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.EDIT_IN_TRANSL.getResId()));
    this.editInTranslationField.setValue(Boolean.valueOf(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.editInTranslationField);

    this.indexableField = createBooleanPropertyData(ProjectPropertyField.INDEXABLE);
    this.indexableField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.INDEXABLE.getResId()));
    this.indexableField.setValue(Boolean.valueOf(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.indexableField);

    this.createHeadVariantField = createBooleanPropertyData(ProjectPropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS);
    this.createHeadVariantField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS.getResId()));
    this.createHeadVariantField.setValue(Boolean.valueOf(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.createHeadVariantField);

    this.hideDuringExportField = createBooleanPropertyData(ProjectPropertyField.HIDE_DURING_EXPORT);
    this.hideDuringExportField.setDefaultName(this.resourceMgr.getText(ProjectPropertyField.HIDE_DURING_EXPORT.getResId()));
    this.hideDuringExportField.setValue(Boolean.valueOf(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(this.ptyData.getPtyflgi())));
    addToGroup(this.generalGroupId.getId(), this.hideDuringExportField);

    // Applies the initial type before listeners exist: CHAR keeps the length field, the menu
    // option inserts the menu field and its checkboxes, and any other type hides both.
    handleTypePopup();

    // Registered last so that none of the setValue calls above reach propertyChanged.
    this.typeField.addPropertyChangeListener(this);
    this.menuField.addPropertyChangeListener(this);
    this.allowManualValuesField.addPropertyChangeListener(this);
    this.allowMultipleValuesField.addPropertyChangeListener(this);

  }

  /**
   * Returns the full menu list for the project type when the key is 0, the menu is not found, or
   * its getMnumnukeys is not positive. Otherwise it returns only the current menu, so such a menu
   * cannot be switched for another. A ComoException is logged and rethrown unchecked, which aborts
   * construction.
   */
  private List<IPropertyOption<Integer>> getMenusList(final int currentMenuKey)
  {
    final List<IPropertyOption<Integer>> retMenus = new ArrayList<>();
    try
    {
      MnuData currentMenu;
      if (currentMenuKey == 0)
      {
        currentMenu = null;
      }
      else
      {
        // The int key is narrowed to short for the menu key object.
        currentMenu = this.dataAccessor.getMenuAccessor().getMenu(new MnuKeyObj((short) currentMenuKey));
      }
      if (currentMenu == null || currentMenu.getMnumnukeys() <= 0)
      {
        final MnuData[] menuList = UserFieldAdminUtil.getMenus(this.dataAccessor, this.currentProjectType, this.locale);
        for (final MnuData menu : menuList)
        {
          retMenus.add(new PropertyOption(menu.getMnubezc(), Integer.valueOf(menu.getMnukeys())));
        }
      }
      else
      {
        retMenus.add(new PropertyOption(currentMenu.getMnubezc(), Integer.valueOf(currentMenu.getMnukeys())));
      }
      return retMenus;
    }
    catch (final ComoException e)
    {
      Logger.APPLICATION.error(e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Marks the type popup invalid when nothing is chosen or FIELDTYPE_UNUSED is chosen; every other
   * value, including the menu pseudo type, passes.
   */
  private static final class TypeValidator implements IValidator<Short>
  {

    private final String errMsg;

    private TypeValidator(final String errMsg)
    {
      this.errMsg = errMsg;
    }

    @Override
    public IValidationResult validate(final IPropertyData<Short> data)
    {
      IValidationResult result;
      if ((data.getValue() == null) || (data.getValue().shortValue() == FieldTypesEnum.FIELDTYPE_UNUSED.value))
      {
        result = ValidationResult.invalid(this.errMsg);
      }
      else
      {
        result = ValidationResult.valid();
      }
      return result;
    }
  }

  /**
   * Returns the flags with one bit set when value is true and cleared otherwise, leaving all other
   * bits as given; calls are chained so each result feeds the next.
   */
  private int updateFlags(final boolean value, final LagoFieldFlags flag, final int currentFlagsValue)
  {
    if (value == true)
    {
      return flag.setFlag(currentFlagsValue);
    }
    else
    {
      return flag.removeFlag(currentFlagsValue);
    }
  }

  /**
   * Works on a clone so the loaded record stays unchanged for the rest of the editor. The key
   * decides the operation: a positive key updates, anything else creates. The key of the clone is
   * returned as a string.
   */
  @Override
  public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException
  {
    final PtyData modifiedPtyData = this.ptyData.clone();
    modifiedPtyData.setPtybezc(this.nameField.getValue());
    modifiedPtyData.setPtyscos(this.scopeField.getValue().shortValue());
    modifiedPtyData.setPtyppdc(this.scriptField.getValue());
    // A CHAR type with length 40 stores 40; every other choice stores 0, including the menu
    // option, even though that option is then saved as CHAR.
    if (this.typeField.getValue().shortValue() == FieldTypesEnum.FIELDTYPE_CHAR.value)
    {
      modifiedPtyData.setPtylens(this.lengthField.getValue().shortValue());
    }
    else
    {
      modifiedPtyData.setPtylens((short) 0);
    }
    // Starts from the stored flags, so bits this editor does not show are kept unchanged.
    int flags = modifiedPtyData.getPtyflgi();
    if (this.typeField.getValue().shortValue() == this.TYPE_MENU)
    {
      modifiedPtyData.setPtytyps(FieldTypesEnum.FIELDTYPE_CHAR.value);
      // Relies on the mandatory validator having ensured a menu was chosen; a null value would
      // fail to unbox here.
      modifiedPtyData.setPtymnukeys(this.menuField.getValue().shortValue());

      flags = updateFlags(this.allowManualValuesField.getValue().booleanValue(), LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES, flags);
      flags = updateFlags(this.allowMultipleValuesField.getValue().booleanValue(), LagoFieldFlags.MULTIPLE_MENU_VALUES, flags);
    }
    else
    {
      // For non-menu types the key is reset to 0 and the two menu-value bits are left as they were
      // stored.
      modifiedPtyData.setPtytyps(this.typeField.getValue().shortValue());
      modifiedPtyData.setPtymnukeys((short) 0);
    }
    flags = updateFlags(this.editableField.getValue().booleanValue(), LagoFieldFlags.EDITABLE, flags);
    flags = updateFlags(this.notEmptyField.getValue().booleanValue(), LagoFieldFlags.NOTEMPTY, flags);
    flags = updateFlags(this.privilegedField.getValue().booleanValue(), LagoFieldFlags.CATEGORY_1, flags);
    flags = updateFlags(this.textChunkField.getValue().booleanValue(), LagoFieldFlags.TEXT_CHUNK, flags);
    flags = updateFlags(this.restPlaceholderField.getValue().booleanValue(), LagoFieldFlags.RESTRICTED_UPDATE, flags);
    flags = updateFlags(this.restPlaceholder2Field.getValue().booleanValue(), LagoFieldFlags.RESTRICTED_UPDATE2, flags);
    flags = updateFlags(this.exportForMobileField.getValue().booleanValue(), LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE, flags);
    flags = updateFlags(this.editInTranslationField.getValue().booleanValue(), LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW, flags);
    flags = updateFlags(this.indexableField.getValue().booleanValue(), LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH, flags);
    flags = updateFlags(this.createHeadVariantField.getValue().booleanValue(), LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS, flags);
    flags = updateFlags(this.hideDuringExportField.getValue().booleanValue(), LagoFieldFlags.HIDE_DURING_EXPORT, flags);

    // Inverse of the checkbox: a ticked placeholder clears NOTPLACEHOLDER, an unticked one sets
    // it.
    if (this.placeholderField.getValue().booleanValue() == true)
    {
      flags = LagoFieldFlags.NOTPLACEHOLDER.removeFlag(flags);
    }
    else
    {
      flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);
    }
    modifiedPtyData.setPtyflgi(flags);

    try
    {
      if (modifiedPtyData.getPtykeyi() > 0)
      {
        this.editDataProvider.updateProjectPropertyType(modifiedPtyData, this.rightsChecker, this.locale);
      }
      else
      {
        this.editDataProvider.createProjectPropertyType(modifiedPtyData, this.rightsChecker, this.locale);
      }
    }
    catch (final ComoException e)
    {
      // A uniqueness violation is reported as a name already in use, keeping the error type and
      // cause; any other failure is wrapped unchecked.
      if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
      {
        throw new ComoException(this.resourceMgr.getText(ProjectPropertiesViewResId.NameInUse), ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
      }
      else
      {
        throw new RuntimeException(e);
      }
    }
    return String.valueOf(modifiedPtyData.getPtykeyi());
  }

  /**
   * Dispatches on the id of the changed property; events from other properties are ignored.
   */
  @Override
  public void propertyChanged(final PEPropertyChangeEvent event)
  {
    if (ProjectPropertyField.TYPE.getPropertyId().equals(event.getSourceId().getPropertyId()))
    {
      final Short typeValue = this.typeField.getValue();
      // Warns only for an existing record (key non-zero) whose stored type is not UNUSED, when the
      // new value differs from the last accepted one and is itself not UNUSED. For a new record
      // the change is applied at once.
      if ((this.ptyData.getPtykeyi() != 0) && (this.ptyData.getPtytyps() != FieldTypesEnum.FIELDTYPE_UNUSED.value) && (typeValue != this.previousTypeValue)
          && (typeValue.shortValue() != FieldTypesEnum.FIELDTYPE_UNUSED.value))
      {
        final String warning = this.resourceMgr.getText(EditUserFieldResId.Warning);
        final String typeChangeWarning = this.resourceMgr.getText(ProjectPropertiesViewResId.TypeChangeWarning);
        // The dialog answers through this callback, so the type field already shows the new value
        // while the user decides.
        final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
          if (pressedButton == IPEDialog.ButtonId.CANCEL)
          {
            // The listener is detached during the revert so setting the old value does not
            // re-enter this method and ask again.
            this.typeField.removePropertyChangeListener(this);
            this.typeField.setValue(Short.valueOf(this.previousTypeValue.shortValue()));
            handleTypePopup();
            this.typeField.addPropertyChangeListener(this);
          }
          else
          {
            // On confirm the new type is applied to the field layout and becomes the value later
            // changes are compared with.
            handleTypePopup();
            this.previousTypeValue = typeValue;
          }
        };
        AbstractSimpleDialog.getInstance().showConfirmDialog(warning, typeChangeWarning, buttonClickListener, AbstractSimpleDialog.OK_CANCEL);
      }
      else
      {
        handleTypePopup();
        this.previousTypeValue = typeValue;
      }
    }
    else if (ProjectPropertyField.MENU.getPropertyId().equals(event.getSourceId().getPropertyId()))
    {
      // Re-evaluates whether the menu-value checkboxes may be used for the newly chosen menu.
      handleMenuPopup();
    }
    else if (ProjectPropertyField.ALLOW_MULTIPLE_VALUES.getPropertyId().equals(event.getSourceId().getPropertyId()))
    {
      // Manual and multiple values exclude each other: ticking one clears the other. The listener
      // is detached for that so the clearing is not handled as a user edit; unticking changes
      // nothing.
      if (this.allowMultipleValuesField.getValue().booleanValue() == true)
      {
        this.allowManualValuesField.removePropertyChangeListener(this);
        this.allowManualValuesField.setValue(Boolean.valueOf(false));
        this.allowManualValuesField.addPropertyChangeListener(this);
      }
    }
    else if (ProjectPropertyField.ALLOW_MANUAL_VALUES.getPropertyId().equals(event.getSourceId().getPropertyId()))
    {
      if (this.allowManualValuesField.getValue().booleanValue() == true)
      {
        this.allowMultipleValuesField.removePropertyChangeListener(this);
        this.allowMultipleValuesField.setValue(Boolean.valueOf(false));
        this.allowMultipleValuesField.addPropertyChangeListener(this);
      }
    }
  }

  /**
   * Treats the menu as hierarchical when its getMnumnukeys is positive or it has submenu keys. In
   * that case both checkboxes are cleared and made read-only; otherwise they become editable again
   * and keep their values. This runs only on menu change events, not when the editor opens.
   * Clearing them here fires propertyChanged, which acts only on a true value, so nothing else
   * changes.
   */
  private void handleMenuPopup()
  {
    try
    {
      final IMenuAccessor menuAccessor = this.dataAccessor.getMenuAccessor();
      final MnuKeyObj menuKey = new MnuKeyObj(this.menuField.getValue().shortValue());
      final MnuData menu = menuAccessor.getMenu(menuKey);
      boolean isHirMenu = menu.getMnumnukeys() > 0;
      if (!isHirMenu)
      {
        final MnuKeyObj[] subKeys = UserFieldAdminUtil.getSubMenuKeys(menuAccessor, menuKey);
        isHirMenu = subKeys.length > 0;
      }
      if (isHirMenu)
      {
        this.allowMultipleValuesField.setReadOnly(true);
        this.allowMultipleValuesField.setValue(Boolean.valueOf(false));
        this.allowManualValuesField.setReadOnly(true);
        this.allowManualValuesField.setValue(Boolean.valueOf(false));
      }
      else
      {
        this.allowMultipleValuesField.setReadOnly(false);
        this.allowManualValuesField.setReadOnly(false);
      }
    }
    catch (final ComoException e)
    {
      throw new RuntimeException("Error during handle the menu dropdown", e);
    }
  }

  /**
   * CHAR shows the length field and hides the menu field; the menu option hides length and shows
   * menu; any other type hides both.
   */
  private void handleTypePopup()
  {
    if (FieldTypesEnum.FIELDTYPE_CHAR.value != this.typeField.getValue().shortValue())
    {
      showLengthField(false);
    }
    else
    {
      showLengthField(true);
    }
    if (this.TYPE_MENU != this.typeField.getValue().shortValue())
    {
      showMenuField(false);
    }
    else
    {
      showMenuField(true);
    }
  }

  /**
   * The menu field's presence stands for all three fields, so calls are idempotent. Menu goes
   * after type, manual values after the script field, and multiple values after manual. Manual
   * must be added before multiple, which is placed relative to it.
   */
  private void showMenuField(final boolean visible)
  {
    final boolean menuFieldIsInGeneralGroup = generalGroupContainsPropertyId(this.menuField.getId());
    if (visible && !menuFieldIsInGeneralGroup)
    {
      addToGroup(this.generalGroupId.getId(), this.menuField, this.typeField.getId());
      addToGroup(this.generalGroupId.getId(), this.allowManualValuesField, this.scriptField.getId());
      addToGroup(this.generalGroupId.getId(), this.allowMultipleValuesField, this.allowManualValuesField.getId());
    }
    else if (!visible && menuFieldIsInGeneralGroup)
    {
      removeFromGroup(this.generalGroupId.getId(), this.menuField);
      removeFromGroup(this.generalGroupId.getId(), this.allowMultipleValuesField);
      removeFromGroup(this.generalGroupId.getId(), this.allowManualValuesField);
    }
  }

  /**
   * Showing inserts the field after the type and resets it to the stored length, discarding
   * earlier edits. Hiding clears the value unless the type is CHAR, so a stale length is not
   * carried over; saveChanges reads it only for CHAR.
   */
  private void showLengthField(final boolean visible)
  {
    final boolean lengthFieldIsInGeneralGroup = generalGroupContainsPropertyId(this.lengthField.getId());
    if (visible && !lengthFieldIsInGeneralGroup)
    {
      addToGroup(this.generalGroupId.getId(), this.lengthField, this.typeField.getId());
      this.lengthField.setValue(Integer.valueOf(this.ptyData.getPtylens()));
    }
    else if (!visible && lengthFieldIsInGeneralGroup)
    {
      removeFromGroup(this.generalGroupId.getId(), this.lengthField);

      if (!fieldTypeIsChar())
      {
        this.lengthField.setValue(null);
      }
    }
  }

  /**
   * Matches on the id value rather than object identity, scanning the group's current properties.
   */
  private boolean generalGroupContainsPropertyId(final IPropertyId propertyId)
  {
    return getProperties(this.generalGroupId.getId()) //
        .stream() //
        .filter(prop -> prop.getPropertyId().equals(propertyId.getPropertyId())) //
        .findFirst() //
        .isPresent();
  }

  /**
   * An empty type popup counts as not CHAR.
   */
  private boolean fieldTypeIsChar()
  {
    final Short value = this.typeField.getValue();
    if (value != null)
    {
      final short shortValue = value.shortValue();
      return (shortValue == FieldTypesEnum.FIELDTYPE_CHAR.value);
    }
    return false;
  }
}
