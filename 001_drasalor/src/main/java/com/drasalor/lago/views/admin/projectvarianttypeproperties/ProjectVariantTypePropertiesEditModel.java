/*
 * Builds and drives an admin property editor for one project variant type property record
 * (PtyData). The constructor copies the record's name, type, length, menu, scope, script and flag
 * bits into fields of a single general group. saveChanges writes those values onto a clone of the
 * record and then creates or updates it through the data provider. The type popup has an extra
 * menu entry: choosing it shows the menu popup and the two menu-value checkboxes, while choosing
 * the character type shows the length field. The model listens to its own type, menu and
 * menu-value fields, so propertyChanged keeps visibility, read-only state and the manual/multiple
 * exclusion consistent. previousTypeValue holds the last accepted type, so a cancelled type change
 * can be rolled back.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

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
import com.drasalor.lago.resources.enums.ProjectVariantTypePropertiesViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.fielddef.uiconfig.VariantTypeFieldDefConfigItem;
import com.drasalor.lago.views.admin.workflow.status.StatusesField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ProjectVariantTypePropertiesEditModel extends AdminEditModel implements IPropertyChangeListener {

	/**
	 * Rejects a type popup value that is null or equals FIELDTYPE_UNUSED, so the record cannot be
	 * saved without a real type; the menu option value passes as valid.
	 */
	private static final class TypeValidator implements IValidator<Short> {

		private final String errMsg;

		private TypeValidator(String errMsg) {
			this.errMsg = errMsg;
		}

		@Override
		public IValidationResult validate(IPropertyData<Short> data) {
			final IValidationResult result;
			// The Short value is unboxed for the comparison with the primitive enum value, and the
			// null check runs first so that unboxing never sees null.
			if (data.getValue() == null || data.getValue() == FieldTypesEnum.FIELDTYPE_UNUSED.value) {
				result = ValidationResult.invalid(errMsg);
			} else {
				result = ValidationResult.valid();
			}

			return result;
		}
	}

	private final IEditProjectVariantTypePropertiesDataProvider editDataProvider;
	/**
	 * The record as loaded. saveChanges works on a clone, and showLengthField and propertyChanged
	 * read the stored length and type from this unchanged object.
	 */
	private PtyData ptyData;
	private RightsChecker rightsChecker;
	private IMasterDataAccessor dataAccessor;
	/**
	 * Every field of this editor is added to, removed from and looked up in this one group id.
	 */
	private final IConfigurableUiItem generalGroupId = VariantTypeFieldDefConfigItem.BRIDGE_GROUP_VARIANT_TYPE_FIELDS_GENERAL_FIELDS;
	/**
	 * Popup value of the synthetic "menu" type option. It is never stored as a type: saveChanges
	 * turns it into FIELDTYPE_CHAR plus a menu key.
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
	private IPropertyData<Boolean> hideDuringExportField;

	/**
	 * The two menu-value checkboxes are not added to the group in createBasicGroup; showMenuField
	 * adds them only while the menu type is selected.
	 */
	private IPropertyData<Boolean> allowManualValuesField;
	private IPropertyData<Boolean> allowMultipleValuesField;
	/**
	 * Last type value the user accepted, set at construction and after each confirmed or
	 * unconfirmed type change; it is restored when the type-change dialog is cancelled.
	 */
	private Short previousTypeValue = null;

	private final ProjectVariantTypePropertiesView view;
	private final KtyKeyObj currentProjectType;
	private IPopupPropertyData<Short> scopeField;
	private ScriptContentPropertyData scriptField;
	private IPopupPropertyData<Integer> menuField;

	public ProjectVariantTypePropertiesEditModel(PtyData ptyData,
			IEditProjectVariantTypePropertiesDataProvider editDataProvider, RightsChecker rightsChecker, Locale locale,
			IMasterDataAccessor dataAccessor, ProjectVariantTypePropertiesView view) {
		super(locale);
		this.ptyData = ptyData;
		this.editDataProvider = editDataProvider;
		this.rightsChecker = rightsChecker;
		this.dataAccessor = dataAccessor;
		this.view = view;
		// The project type key from the record, used by getMenusList to fetch the menus available
		// for this project type.
		this.currentProjectType = new KtyKeyObj(this.ptyData.getPtyktykeyi());

		// Builds all fields and wires the listeners before the length validators below are
		// attached.
		createBasicGroup();
		createAndAttachFieldLengthValidators(Arrays.asList(StatusesField.values()));
	}

	private void createBasicGroup() {
		final PropertiesGroup group = new BridgePropertiesGroup(generalGroupId.getId(),
				resourceMgr.getText(generalGroupId.getBlockTextId()));
		addPropertiesGroup(group);

		nameField = createStringPropertyData(ProjectVariantTypePropertyField.NAME);
		nameField.setValue(ptyData.getPtybezc());
		nameField.addValidator(new MandatoryValidator<>(locale));
		// Caps the name at the stored column length that PtyData reports for index 5.
		nameField.addValidator(MaxLengthValidator.createValidator(locale, PtyData.getPtyFieldLength(5)));
		addToGroup(generalGroupId.getId(), nameField);

		typeField = propertyFactory.createPopupPropertyData(ProjectVariantTypePropertyField.TYPE,
				Short.class);
		typeField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.TYPE.getResId()));
		typeField.addValidator(new TypeValidator(
				resourceMgr.getText(ProjectVariantTypePropertiesViewResId.ErrorMsgTypeNotSpecified)));

		final List<IPropertyOption<Short>> types = new ArrayList<>();
		// One option for each FieldTypesEnum constant, followed by the extra menu option.
		for (FieldTypesEnum type : FieldTypesEnum.values()) {
			types.add(new PropertyOption<Short>(FieldTypesEnum2Resource.getText(locale, type), type.value));

		}
		types.add(new PropertyOption<Short>(
				resourceMgr.getText(ProjectVariantTypePropertiesViewResId.MenuPopup), TYPE_MENU));
		typeField.setPropertyOptions(types);
		// A record with a non-zero menu key is shown as the menu type whatever its stored type is.
		// For example, menu key 3 with stored type CHAR opens with the popup on TYPE_MENU.
		if (ptyData.getPtymnukeys() == 0) {
			typeField.setValue(ptyData.getPtytyps());
		} else {
			typeField.setValue(TYPE_MENU);
		}

		addToGroup(generalGroupId.getId(), typeField);

		// The length field is added to the group here, but handleTypePopup at the end of this
		// method removes it again unless the type is the character type.
		lengthField = createIntegerPropertyData(ProjectVariantTypePropertyField.LENGTH);
		// Accepts lengths from 1 to 2000 inclusive.
		lengthField.addValidator(new NumericInputValidator<Integer>(locale, 1, 2000));
		lengthField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.LENGTH.getResId()));
		lengthField.setValue((int) ptyData.getPtylens());
		addToGroup(generalGroupId.getId(), lengthField);

		menuField = propertyFactory.createPopupPropertyData(
				ProjectVariantTypePropertyField.MENU, Integer.class);
		menuField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.MENU.getResId()));
		// The menu popup is created but not yet added to the group; showMenuField places it right
		// after the type field when needed.
		menuField.setPropertyOptions(getMenusList(ptyData.getPtymnukeys()));
		menuField.addValidator(new MandatoryValidator<>(locale));
		// With no menu options the value stays unset, and handleTypePopup then skips
		// handleMenuPopup because the menu value is null.
		if (!menuField.getPropertyOptions().isEmpty()) {
			if (ptyData.getPtymnukeys() > 0) {
				menuField.setValue((int) ptyData.getPtymnukeys());
			} else {
				// A record without a menu key preselects the first listed menu, so switching to
				// the menu type starts with a valid choice.
				menuField.setValue(menuField.getPropertyOptions().get(0).getData());
			}
		}

		// Captured before any listener is attached, so the first type change is compared against
		// the type the record was opened with.
		previousTypeValue = typeField.getValue();
		
		// Scope and script fields
		scopeField = propertyFactory.createPopupPropertyData(ProjectVariantTypePropertyField.SCOPE,
				Short.class);
		scopeField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.SCOPE.getResId()));
		final List<IPropertyOption<Short>> scopes = new ArrayList<>();
		// Only the variant and catalog scopes are offered here, even though FieldScopeEnum may
		// define more.
		final FieldScopeEnum[] supportedScopes = { FieldScopeEnum.SCOPE_VARIANT, FieldScopeEnum.SCOPE_CATALOG };
		for (FieldScopeEnum scope : supportedScopes) {
			scopes.add(new PropertyOption<Short>(FieldScopeEnum2Resource.getText(locale, scope), scope.value));
		}
		scopeField.setPropertyOptions(scopes);
		scopeField.setValue(ptyData.getPtyscos());
		addToGroup(generalGroupId.getId(), scopeField);

		scriptField = new ScriptContentPropertyData(ProjectVariantTypePropertyField.SCRIPT);
		scriptField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.SCRIPT.getResId()));
		final ScriptContentDataProvider scriptContentDataProvider = new ScriptContentDataProvider(
				ScriptContentDataHelper.getPlaceholderItems(locale, true, EnumTables.pro));
		scriptField.setPlaceholderItems(scriptContentDataProvider.getPlaceholderItems());

		// The syntax checker runs the script against placeholder data built from the provider's
		// cursor factory and the master data accessor.
		final PlaceholderDataProviderCursorFactory pdcCursorFactory = new PlaceholderDataProviderCursorFactory(
				editDataProvider.getCursorFactory(), dataAccessor);
		
		final IErrorHandler errorHandler = new DefaultErrorHandler();
		
		// An evaluator with an empty string argument and both flags false, handed to the script
		// syntax checker below.
		final IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(errorHandler, "", false, false);
		scriptField.setSyntaxChecker(new ScriptSyntaxChecker.ComoScriptInterpreter(pdcCursorFactory, evaluator));
		scriptField.setValue(ptyData.getPtyppdc());
		addToGroup(generalGroupId.getId(), scriptField);

		// Flags field
		allowManualValuesField = createBooleanPropertyData(
				ProjectVariantTypePropertyField.ALLOW_MANUAL_VALUES);
		allowManualValuesField
				.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.ALLOW_MANUAL_VALUES.getResId()));
		// The manual and multiple menu-value checkboxes are initialised from the stored flags but
		// are not added to the group here.
		allowManualValuesField.setValue(LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(ptyData.getPtyflgi()));

		allowMultipleValuesField = createBooleanPropertyData(
				ProjectVariantTypePropertyField.ALLOW_MULTIPLE_VALUES);
		allowMultipleValuesField
				.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.ALLOW_MULTIPLE_VALUES.getResId()));
		allowMultipleValuesField.setValue(LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(ptyData.getPtyflgi()));

		editableField = createBooleanPropertyData(ProjectVariantTypePropertyField.EDITABLE);
		editableField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.EDITABLE.getResId()));
		editableField.setValue(LagoFieldFlags.EDITABLE.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), editableField);

		notEmptyField = createBooleanPropertyData(ProjectVariantTypePropertyField.NOT_EMPTY);
		notEmptyField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.NOT_EMPTY.getResId()));
		notEmptyField.setValue(LagoFieldFlags.NOTEMPTY.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), notEmptyField);

		privilegedField = createBooleanPropertyData(ProjectVariantTypePropertyField.PRIVILEGED);
		privilegedField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.PRIVILEGED.getResId()));
		privilegedField.setValue(LagoFieldFlags.CATEGORY_1.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), privilegedField);

		placeholderField = createBooleanPropertyData(ProjectVariantTypePropertyField.PLACEHOLDER);
		placeholderField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.PLACEHOLDER.getResId()));
		// The checkbox is the inverse of the NOTPLACEHOLDER bit: ticked means the bit is clear.
		// saveChanges applies the same inversion.
		placeholderField.setValue(!LagoFieldFlags.NOTPLACEHOLDER.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), placeholderField);

		textChunkField = createBooleanPropertyData(
				ProjectVariantTypePropertyField.TEXT_CHUNK);
		textChunkField.setDefaultName(
				resourceMgr.getText(ProjectVariantTypePropertyField.TEXT_CHUNK.getResId()));
		textChunkField.setValue(LagoFieldFlags.TEXT_CHUNK.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), textChunkField);

		restPlaceholderField = createBooleanPropertyData(
				ProjectVariantTypePropertyField.REST_PLACEHOLDER);
		restPlaceholderField
				.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.REST_PLACEHOLDER.getResId()));
		restPlaceholderField.setValue(LagoFieldFlags.RESTRICTED_UPDATE.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), restPlaceholderField);
		
		restPlaceholder2Field = createBooleanPropertyData(
				ProjectVariantTypePropertyField.REST_PLACEHOLDER2);
		restPlaceholder2Field
				.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.REST_PLACEHOLDER2.getResId()));
		restPlaceholder2Field.setValue(LagoFieldFlags.RESTRICTED_UPDATE2.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), restPlaceholder2Field);

		exportForMobileField = createBooleanPropertyData(
				ProjectVariantTypePropertyField.MOBILE);
		exportForMobileField
				.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.MOBILE.getResId()));
		exportForMobileField.setValue(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), exportForMobileField);

		editInTranslationField = createBooleanPropertyData(
				ProjectVariantTypePropertyField.EDIT_IN_TRANSL);
		editInTranslationField
				.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.EDIT_IN_TRANSL.getResId()));
		editInTranslationField.setValue(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), editInTranslationField);

		indexableField = createBooleanPropertyData(ProjectVariantTypePropertyField.INDEXABLE);
		indexableField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.INDEXABLE.getResId()));
		indexableField.setValue(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), indexableField);
		
		createHeadVariantField = createBooleanPropertyData(ProjectVariantTypePropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS);
		createHeadVariantField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.CREATE_HEAD_VARIANT_IF_DIFFERS.getResId()));
		createHeadVariantField.setValue(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), createHeadVariantField);
		
		hideDuringExportField = createBooleanPropertyData(ProjectVariantTypePropertyField.HIDE_DURING_EXPORT);
		hideDuringExportField.setDefaultName(resourceMgr.getText(ProjectVariantTypePropertyField.HIDE_DURING_EXPORT.getResId()));
		hideDuringExportField.setValue(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(ptyData.getPtyflgi()));
		addToGroup(generalGroupId.getId(), hideDuringExportField);
		
		// Applies the initial visibility: it removes the length field unless the type is CHAR, and
		// adds the menu fields when the type is TYPE_MENU. Listeners are attached only afterwards,
		// so this setup raises no propertyChanged calls.
		handleTypePopup();
		typeField.addPropertyChangeListener(this);
		menuField.addPropertyChangeListener(this);
		// Manual and multiple menu values must not both be selected.
		allowManualValuesField.addPropertyChangeListener(this);
		allowMultipleValuesField.addPropertyChangeListener(this);
	}

	/**
	 * Returns the menu options for the popup. If the current menu key points to a menu whose own
	 * parent-menu key is above zero, only that one menu is offered. Otherwise every menu that
	 * UserFieldAdminUtil lists for the project type is offered. Key 0 means no menu is set, so the
	 * full list is used.
	 */
	private List<IPropertyOption<Integer>> getMenusList(final int currentMenuKey) {
		final List<IPropertyOption<Integer>> retMenus = new ArrayList<IPropertyOption<Integer>>();
		try {
			final MnuData currentMenu;
			
			if (currentMenuKey == 0) {
				currentMenu = null;
			} else {
				// The key arrives widened from a short record field, so casting it back to short
				// keeps its value.
				currentMenu = dataAccessor.getMenuAccessor().getMenu(new MnuKeyObj((short) currentMenuKey));
			}

			if (currentMenu != null && currentMenu.getMnumnukeys() > 0) {
				retMenus.add(new PropertyOption<Integer>(currentMenu.getMnubezc(), (int) currentMenu.getMnukeys()));
			} else {
				final MnuData[] menuList = UserFieldAdminUtil.getMenus(dataAccessor, currentProjectType, locale);
				for (MnuData menu : menuList) {
					retMenus.add(new PropertyOption<Integer>(menu.getMnubezc(), (int) menu.getMnukeys()));
				}
			}
		} catch (ComoException e) {
			// Lookup failures are logged and then rethrown unchecked, which aborts building the
			// editor.
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return retMenus;
	}

	/**
	 * Returns currentFlagsValue with the given flag set when value is true, or cleared when it is
	 * false. Callers must feed each result into the next call so that all bits accumulate.
	 */
	private int updateFlags(boolean value, LagoFieldFlags flag, int currentFlagsValue) {
		if (value) {
			return flag.setFlag(currentFlagsValue);
		} else {
			return flag.removeFlag(currentFlagsValue);
		}
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		// modify data
		final PtyData modifiedPtyData = this.ptyData.clone();
		modifiedPtyData.setPtybezc(nameField.getValue());
		modifiedPtyData.setPtyscos(scopeField.getValue());
		modifiedPtyData.setPtyppdc(scriptField.getValue());

		// The length is kept only for the character type. The menu type also stores 0 here,
		// because TYPE_MENU is compared with FIELDTYPE_CHAR before the type is mapped.
		if (typeField.getValue() == FieldTypesEnum.FIELDTYPE_CHAR.value) {
			modifiedPtyData.setPtylens(lengthField.getValue().shortValue());
		} else {
			modifiedPtyData.setPtylens((short) 0);
		}

		// Starts from the clone's existing flags, so bits with no checkbox here are preserved.
		int flags = modifiedPtyData.getPtyflgi();
		// Worked case: popup value 777 stores type FIELDTYPE_CHAR, length 0 and the chosen menu
		// key, and updates the two menu-value bits. Any other type stores that type with menu key
		// 0 and leaves the two menu-value bits as they were loaded.
		if (typeField.getValue() == TYPE_MENU) {
			modifiedPtyData.setPtytyps(FieldTypesEnum.FIELDTYPE_CHAR.value);
			modifiedPtyData.setPtymnukeys(menuField.getValue().shortValue());

			flags = updateFlags(allowManualValuesField.getValue(), LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES,
					flags);
			flags = updateFlags(allowMultipleValuesField.getValue(), LagoFieldFlags.MULTIPLE_MENU_VALUES, flags);
		} else {
			modifiedPtyData.setPtytyps(typeField.getValue());
			modifiedPtyData.setPtymnukeys((short) 0);
		}

		flags = updateFlags(editableField.getValue(), LagoFieldFlags.EDITABLE, flags);
		flags = updateFlags(notEmptyField.getValue(), LagoFieldFlags.NOTEMPTY, flags);
		flags = updateFlags(privilegedField.getValue(), LagoFieldFlags.CATEGORY_1, flags);
		flags = updateFlags(textChunkField.getValue(), LagoFieldFlags.TEXT_CHUNK, flags);
		flags = updateFlags(restPlaceholderField.getValue(), LagoFieldFlags.RESTRICTED_UPDATE, flags);
		flags = updateFlags(restPlaceholder2Field.getValue(), LagoFieldFlags.RESTRICTED_UPDATE2, flags);
		flags = updateFlags(exportForMobileField.getValue(), LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE, flags);
		flags = updateFlags(editInTranslationField.getValue(), LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW,
				flags);
		flags = updateFlags(indexableField.getValue(), LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH, flags);
		flags = updateFlags(createHeadVariantField.getValue(), LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS, flags);
		flags = updateFlags(hideDuringExportField.getValue(), LagoFieldFlags.HIDE_DURING_EXPORT, flags);

		// Inverse mapping: the ticked placeholder checkbox clears NOTPLACEHOLDER, and the unticked
		// one sets it.
		if (placeholderField.getValue()) {
			flags = LagoFieldFlags.NOTPLACEHOLDER.removeFlag(flags);
		} else {
			flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);
		}
		modifiedPtyData.setPtyflgi(flags);

		// save
		try {
			if (modifiedPtyData.getPtykeyi() > 0) {
				editDataProvider.updateProjectVariantTypePropertyType(modifiedPtyData, rightsChecker, locale);
			} else {
				editDataProvider.createProjectVariantTypePropertyType(modifiedPtyData, rightsChecker, locale);
			}
		} catch (ComoException e) {

			// A uniqueness violation becomes a checked exception carrying the localised
			// name-in-use text, so the caller can show it. Any other failure is wrapped unchecked.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw new ComoException(resourceMgr.getText(ProjectVariantTypePropertiesViewResId.NameInUse),
						ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
			} else {
				throw new RuntimeException(e);
			}
		}
		return String.valueOf(modifiedPtyData.getPtykeyi());
	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		if (ProjectVariantTypePropertyField.TYPE.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			Short typeValue = typeField.getValue();
			// The confirmation is asked for only when an existing record (key not 0) with a stored
			// type other than UNUSED is switched to a new, different type that is not UNUSED. New
			// records and changes back to UNUSED skip the dialog.
			if (ptyData.getPtykeyi() != 0 && ptyData.getPtytyps() != FieldTypesEnum.FIELDTYPE_UNUSED.value
					&& typeValue != previousTypeValue
					&& typeValue != FieldTypesEnum.FIELDTYPE_UNUSED.value) {
				String warning = resourceMgr.getText(EditUserFieldResId.Warning);
				String typeChangeWarning = resourceMgr
						.getText(ProjectVariantTypePropertiesViewResId.TypeChangeWarning);

				// The dialog answer arrives through this callback, so visibility and
				// previousTypeValue are updated only once a button is pressed.
				final AbstractSimpleDialog.IButtonClickListener buttonClickListener = (pressedButton) -> {
					if (pressedButton == IPEDialog.ButtonId.CANCEL) {
						// The listener is detached while the old value is restored, so the restore
						// does not trigger this handler and the dialog again.
						typeField.removePropertyChangeListener(this);
						typeField.setValue(previousTypeValue);
						handleTypePopup();
						typeField.addPropertyChangeListener(this);
					} else {
						handleTypePopup();
						// OK accepts the new type as the baseline for the next comparison.
						previousTypeValue = typeValue;
					}
				};

				AbstractSimpleDialog.getInstance().showConfirmDialog(warning, typeChangeWarning, buttonClickListener,
						AbstractSimpleDialog.OK_CANCEL);
			} else {
				handleTypePopup();
				previousTypeValue = typeValue;
			}
		} else if (ProjectVariantTypePropertyField.MENU.getPropertyId().equals(event.getSourceId().getPropertyId())) {
			handleMenuPopup();
		} else if (ProjectVariantTypePropertyField.ALLOW_MULTIPLE_VALUES.getPropertyId()
				.equals(event.getSourceId().getPropertyId())) {
			// When multiple values is ticked, manual values is cleared so the two are never both
			// set. The listener is detached around setValue so the cleared checkbox does not
			// trigger its own branch.
			if (allowMultipleValuesField.getValue()) {
				allowManualValuesField.removePropertyChangeListener(this);
				allowManualValuesField.setValue(false);
				allowManualValuesField.addPropertyChangeListener(this);
			}
		} else if (ProjectVariantTypePropertyField.ALLOW_MANUAL_VALUES.getPropertyId()
				.equals(event.getSourceId().getPropertyId())) {
			// Mirror of the multiple-values branch: ticking manual values clears multiple values.
			if (allowManualValuesField.getValue()) {
				allowMultipleValuesField.removePropertyChangeListener(this);
				allowMultipleValuesField.setValue(false);
				allowMultipleValuesField.addPropertyChangeListener(this);
			}
		}
	}

	/**
	 * Treats the selected menu as hierarchical when it has a parent menu key above zero or at
	 * least one sub-menu. In that case both menu-value checkboxes are forced to false and made
	 * read-only; otherwise both become editable again. Lookup failures are rethrown unchecked.
	 */
	private void handleMenuPopup() {
		try {
			final IMenuAccessor menuAccessor = dataAccessor.getMenuAccessor();

			final MnuKeyObj menuKey = new MnuKeyObj(menuField.getValue().shortValue());
			final MnuData menu = menuAccessor.getMenu(menuKey);
			boolean isHirMenu = menu.getMnumnukeys() > 0;

			if (!isHirMenu) {
				// The sub-menu lookup runs only when the parent check did not already decide the
				// case.
				final MnuKeyObj[] subKeys = UserFieldAdminUtil.getSubMenuKeys(menuAccessor, menuKey);
				isHirMenu = subKeys.length > 0;
			}

			if (isHirMenu) {
				allowMultipleValuesField.setReadOnly( true);
				// These setValue(false) calls do not start the mutual-exclusion logic in
				// propertyChanged, because those branches act only when the new value is true.
				allowMultipleValuesField.setValue(false);
				allowManualValuesField.setReadOnly( true);
				allowManualValuesField.setValue(false);
			} else {
				allowMultipleValuesField.setReadOnly( false);
				allowManualValuesField.setReadOnly( false);
			}
		} catch (ComoException e) {
			throw new RuntimeException("Error during handle the menu dropdown", e);
		}
	}

	private void handleTypePopup() {
		// Shows the length field only for the character type; the menu type (777) also hides it.
		if (FieldTypesEnum.FIELDTYPE_CHAR.value != (short) typeField.getValue()) {
			showLengthField(false);
		} else {
			showLengthField(true);
		}

		if (TYPE_MENU != (short) typeField.getValue()) {
			showMenuField(false);
		} else {
			showMenuField(true);
			// The menu rules need a selected menu key; with none, the checkboxes keep their
			// current state.
			if (menuField.getValue() != null) {
				handleMenuPopup();
			}
		}
	}

	/**
	 * Adds or removes the menu popup and both menu-value checkboxes together. The check against
	 * the group makes repeated calls with the same flag do nothing. When shown, the menu popup is
	 * anchored to the type field, manual values to the script field, and multiple values to manual
	 * values.
	 */
	private void showMenuField(boolean visible) {
		boolean menuFieldIsInGeneralGroup = generalGroupContainsPropertyId(menuField.getId());
		if (visible && !menuFieldIsInGeneralGroup) {
			addToGroup(generalGroupId.getId(), menuField, typeField.getId());
			addToGroup(generalGroupId.getId(), allowManualValuesField, scriptField.getId());
			addToGroup(generalGroupId.getId(), allowMultipleValuesField, allowManualValuesField.getId());
		} else if (!visible && menuFieldIsInGeneralGroup) {
			// Only the menu popup's presence is checked, so the three fields must stay added and
			// removed as a set for this test to hold.
			removeFromGroup(generalGroupId.getId(), menuField);
			removeFromGroup(generalGroupId.getId(), allowMultipleValuesField);
			removeFromGroup(generalGroupId.getId(), allowManualValuesField);
		}
	}

	/**
	 * Adds or removes the length field right after the type field, and does nothing when it is
	 * already in the requested state.
	 */
	private void showLengthField(boolean visible) {
		boolean lengthFieldIsInGeneralGroup = generalGroupContainsPropertyId(lengthField.getId());
		if (visible && !lengthFieldIsInGeneralGroup) {
			addToGroup(generalGroupId.getId(), lengthField, typeField.getId());
			// Showing the field again resets it to the stored length, so a value typed before
			// switching away is not kept.
			lengthField.setValue((int) ptyData.getPtylens());
		} else if (!visible && lengthFieldIsInGeneralGroup) {
			removeFromGroup(generalGroupId.getId(), lengthField);
			if (!fieldTypeIsChar()) {
				// Clears the length while it is hidden; saveChanges does not read it for types
				// other than CHAR.
				lengthField.setValue(null);
			}
		}
	}

	/**
	 * Matches by the property-id value rather than by object identity, against whatever the
	 * general group holds at that moment.
	 */
	private boolean generalGroupContainsPropertyId(IPropertyId propertyId) {
		return getProperties(generalGroupId.getId()).stream()
				.filter(prop -> prop.getPropertyId().equals(propertyId.getPropertyId())).findFirst().isPresent();
	}

	/**
	 * Returns false for a null type, so callers never unbox null.
	 */
	private boolean fieldTypeIsChar() {
		Short value = typeField.getValue();
		if (value != null) {
			return value == FieldTypesEnum.FIELDTYPE_CHAR.value;
		} else {
			return false;
		}
	}
}
