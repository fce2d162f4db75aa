package com.drasalor.lago.views.admin.menu;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This {@link IPEModel} is the superclass for all models in the menus view.<br>
 * It provides the general model properties (name, type and global flag).
 * 
 */
abstract class MenuModel extends DefaultRemotePEModelAdapter implements
		IPropertyDataRequester {

	protected final IMenuModelDataProvider dataProvider;

	/**
	 * The menu this model is managing
	 */
	protected final MenuTO menu;

	/**
	 * {@link ITypedPropertyData} representing the name property
	 */
	protected final ITypedPropertyData<String> nameData;

	/**
	 * {@link IPopupPropertyData} representing the type property
	 */
	protected final IPopupPropertyData<FieldTypesEnum> typeData;

	/**
	 * {@link ITypedPropertyData} representing the global property
	 */
	protected final ITypedPropertyData<Boolean> globalData;

	/**
	 * Locale needed for resource retrieval
	 */
	private final Locale locale;

	/**
	 * Builds all three properties into one group; values are filled later in init. The menu's
	 * parent key must already be set, as it fixes the name field id and whether the global flag is
	 * locked.
	 */
	MenuModel(MenuTO menu, IMenuModelDataProvider dataProvider, Locale locale) {
		this.dataProvider = dataProvider;
		this.menu = menu;
		this.locale = locale;

		// factories and some utils
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// all menu edit properties go to a single group
		PropertiesGroup mainGroup = BridgePropertiesGroup
				.generalPropertiesGroup(locale);
		addPropertiesGroup(mainGroup);

		// create the name property - depending on menu is a full-blooded menu
		// or a sub menu, its PropertyId will be a different one, and therefore
		// the caption too
		MenuField nameFieldId = menu.getParentKey() == 0 ? MenuField.NAME
				: MenuField.NAME_SUBMENU;
		nameData = factory.createTextData(nameFieldId);
		nameData.setDefaultName(resourceMgr.getText(nameFieldId
				.getDefaultText()));
		// Runs after nameData and menu are assigned, since it adds validators to nameData and
		// reads the menu's current name.
		addNameValidators();
		mainGroup.addPropertyData(nameData);

		// the element type property
		typeData = factory.createPopupPropertyData(MenuField.TYPE,
				FieldTypesEnum.class);
		typeData.setDefaultName(resourceMgr.getText(MenuField.TYPE
				.getDefaultText()));
		// A type must be chosen; no default value is set here.
		typeData.addValidator(new MandatoryValidator<FieldTypesEnum>(locale));
		mainGroup.addPropertyData(typeData);

		// the global flag
		globalData = factory.createBooleanData(MenuField.GLOBAL);
		globalData.setDefaultName(resourceMgr.getText(MenuField.GLOBAL
				.getDefaultText()));
		mainGroup.addPropertyData(globalData);

		// sub menu global flag readonly - inherits the global flag from the
		// parent menu but may not be changed
		if (menu.getParentKey() > 0) {
			globalData.setReadOnly(true);
		}
	}

	/**
	 * Add validators to the name property.
	 */
	private void addNameValidators() {

		// the validation is done on the names of all existing menus
		List<String> usedNames = dataProvider.getMenuNames();

		// to avoid invalidating an existing name, remove it from the list
		usedNames.remove(menu.getName());

		// create a validator for the uniqueness of the name
		NameUniquenessValidator nameUniquenessValidator = NameUniquenessValidator
				.createValidator(locale, usedNames);

		// check names without distinguishing the case
		nameUniquenessValidator.setIgnoreCase(true);
		// Only the first equal entry is removed and matching ignores case, so another menu named
		// "Main" or "main" still blocks renaming this one to "Main". The provider's list must
		// allow removal.
		nameData.addValidator(nameUniquenessValidator);
		nameData.addValidator(new MandatoryValidator<String>(locale));
		// The limit is taken from MnuData's field lengths rather than fixed here.
		nameData.addValidator(MaxLengthValidator.createValidator(locale,
				MnuData.getMnuFieldLength(4)));
	}

	/**
	 * Initialize the model and its properties.
	 */
	@Override
	public void init() {
		// The base init runs first, before options and values are set on the properties.
		super.init();

		// fill the popup property with options
		List<PropertyOption<FieldTypesEnum>> typeOptions = Stream
				.of(FieldTypesEnum.values())
				.filter(o -> o != FieldTypesEnum.FIELDTYPE_UNUSED)
				.map(type -> new PropertyOption<FieldTypesEnum>(
						FieldTypesEnum2Resource.getText(locale, type), type))
				.collect(Collectors.toList());
		// FIELDTYPE_UNUSED is left out so it cannot be chosen; the others keep enum declaration
		// order.
		typeData.setPropertyOptions(typeOptions);

		// set the values of the properties from the current object
		nameData.setValue(menu.getName());
		// The stored type code is mapped back to its enum constant for the popup.
		typeData.setValue(FieldTypesEnum.getEnum(menu.getType()));
		globalData.setValue(menu.isGlobal());
	}

	/**
	 * Writes the values of the properties to this model's {@link MenuTO}
	 * object.
	 */
	void writePropertyDataValuesToMenu() {
		// Copies edited values back into the menu; must run before create or update sends it.
		menu.setName(nameData.getValue());
		menu.setGlobal(globalData.getValue());
		// Stores the enum's code; a type must be set, as the mandatory validator requires, or this
		// fails on null.
		menu.setType(typeData.getValue().value);
	}

	@Override
	protected MnuKeyObj doSaveChanges(ICMProgressMonitor progressMonitor,
			AnswerOption answer) {

		// Saving goes to the subclass: insert for a new menu, update for an existing one.
		return saveMenu();
	}

	/**
	 * Calls the model's class specified method to save this model's menu data.
	 * 
	 * @return the key of the saved or created menu
	 */
	protected abstract MnuKeyObj saveMenu();

	/**
	 * @return the type property
	 */
	public IPopupPropertyData<FieldTypesEnum> getTypeData() {
		return typeData;
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return MenusViewConfigItem.SUBGROUP_MENUES_BRIDGE;
	}
}
