/*
 * Builds the editing model for a new menu item placed under an existing item, where the new item
 * is tied to a sub-menu whose general fields are edited in the same form. The factory prepares a
 * blank transfer object from the data provider. The constructor then wraps either the existing
 * sub-menu in an edit model or a new sub-menu in a create model, and copies that model's
 * general-field properties into this model's group. Saving persists the sub-menu first, then
 * creates the item, so the item can carry the sub-menu's key.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.views.admin.menu.CreateMenuModel;
import com.drasalor.lago.views.admin.menu.EditMenuModel;
import com.drasalor.lago.views.admin.menu.IMenuModelDataProvider;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.List;
import java.util.Locale;

class CreateItemInSubMenuModel extends MenuItemModel
{
	/**
	 * Menu identified by the key passed to the factory; its project type seeds a newly created
	 * sub-menu.
	 */
	private final MnuData parentMenu;
	/**
	 * The constructor sets this or editMenuModel depending on whether the item already has a
	 * sub-menu key, and saveMenuItem chooses its path by which one is non-null.
	 */
	private CreateMenuModel createMenuModel;
	private EditMenuModel editMenuModel;

	static CreateItemInSubMenuModel create(final MnuKeyObj mnuKey, final Integer mnikeyi, final IMenuModelDataProvider menuModelDataProvider, final IMenuItemModelDataProvider dataProvider,
			final RightsChecker rightsChecker, final Locale locale)
	{
		final MenuItemTO menuItem = new MenuItemTO();
		final List<KvtKeyObj> variantTypesForMenuItemCreation = dataProvider.getVariantTypesForMenuItemCreation(mnuKey);
		// With no variant types, the single key 0 is used so the item still gets one value slot.
		if (variantTypesForMenuItemCreation.isEmpty())
		{
			menuItem.setKvtKeys(new int[] { 0 });
		}
		else
		{
			menuItem.setKvtKeys(variantTypesForMenuItemCreation.stream().mapToInt(KvtKeyObj::getKvtkeyi).toArray());
		}
		menuItem.setParentMenuItemKey(mnikeyi);
		final MenuItemTO parentMenuItem = dataProvider.getMenuItem(mnikeyi);
		final MnuData menuData = dataProvider.getMenu(mnuKey);
		// One value per variant type, in kvtKeys order; for example three variant types give a
		// three-element values array of nulls.
		menuItem.setValues(new String[menuItem.getKvtKeys().length]);
		menuItem.setItemPosition((short) -1);

		// When no sub-menu is found the menu key is left untouched, and the constructor's key
		// check then decides whether a new sub-menu is built.
		final MenuTO subMenu = menuModelDataProvider.getSubMenu(menuData.createKeyObj());
		if (subMenu != null)
		{
			menuItem.setMenuKey(subMenu.getKey());
		}

		return new CreateItemInSubMenuModel(menuData, parentMenuItem, menuItem, menuModelDataProvider, dataProvider, rightsChecker, locale);
	}

	private CreateItemInSubMenuModel(final MnuData parentMenu, final MenuItemTO parentMenuItem, final MenuItemTO menuItem, final IMenuModelDataProvider menuModelDataProvider,
			final IMenuItemModelDataProvider dataProvider, final RightsChecker rightsChecker, final Locale locale)
	{
		super(menuItem, dataProvider, rightsChecker, locale);

		this.parentMenu = parentMenu;
		final KtyKeyObj projectType = new KtyKeyObj(this.parentMenu.getMnuktykeyi());

		// A positive key means a sub-menu already exists and is edited; otherwise a new sub-menu
		// is created under parentMenu.
		if (menuItem.getMenuKey() > 0)
		{
			editMenuModel = EditMenuModel.create(new MnuKeyObj((short) menuItem.getMenuKey()), menuModelDataProvider, rightsChecker, locale);
			final List<IPropertyId> properties = editMenuModel.getProperties("ID_GENERAL_FIELDS_GROUP");

			// Each property is added at the index it had in the sub-menu model, so the general
			// fields keep their order.
			for (int i = 0; i < properties.size(); i++)
			{
				addToGroup("ID_GENERAL_FIELDS_GROUP", editMenuModel.getPropertyData(properties.get(i)), i);
			}

			editMenuModel.init();
		}
		else
		{
			createMenuModel = CreateMenuModel.createForSubMenu(projectType, this.parentMenu.createKeyObj(), menuModelDataProvider, rightsChecker, locale);
			final List<IPropertyId> properties = createMenuModel.getProperties("ID_GENERAL_FIELDS_GROUP");

			for (int i = 0; i < properties.size(); i++)
			{
				addToGroup("ID_GENERAL_FIELDS_GROUP", createMenuModel.getPropertyData(properties.get(i)), i);
			}

			createMenuModel.init();

			final IPopupPropertyData<FieldTypesEnum> menuTypeData = createMenuModel.getTypeData();
			// Changing the new sub-menu's type rebuilds this item's value fields from the selected
			// field type.
			menuTypeData.addPropertyChangeListener((e) -> rebuildValueDatas(menuTypeData.getValue()));
		}
	}

	@Override
	protected Integer saveMenuItem() throws ComoException
	{
		// The inherited write-back runs before anything is saved.
		writePropertyDataValuesToMenu();

		if (createMenuModel != null)
		{
			// The new sub-menu is saved first so its key can be stored on the item; if this
			// throws, the item is never created.
			final MnuKeyObj subMenuKey = createMenuModel.saveMenu();
			menuItem.setMenuKey(subMenuKey.getMnukeys());
		}
		else
		{
			// An existing sub-menu is saved only when it has edits.
			if (editMenuModel != null && editMenuModel.isDirty())
			{
				editMenuModel.saveMenu();
			}
		}
		// Returns the key the provider assigns to the new item.
		return dataProvider.create(menuItem);
	}
}
