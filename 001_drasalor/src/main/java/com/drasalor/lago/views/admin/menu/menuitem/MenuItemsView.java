/*
 * Admin module view that lists the items of one menu, optionally below a parent item, and lets the
 * user edit, create, delete and reorder them. The constructor fills the table, sets the
 * initialized flag and then adds the sort button, so action-state checks stay inactive until
 * everything exists. Each editing-model factory records a ViewMode before the model is returned.
 * afterSave reads that mode to tell entity-editor listeners of an update or addition, or to tell
 * menu-items-view listeners of an item created inside a submenu. It then clears the mode and
 * reloads the table. Row keys are item keys as decimal strings, and only the first selected row is
 * used.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.resources.enums.MenuViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.articletype.ArticleTypeModuleViewConfigItem;
import com.drasalor.lago.views.admin.menu.IMenuModelDataProvider;
import com.drasalor.lago.views.admin.menu.MenusViewConfigItem;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.Collections;
import java.util.List;

public class MenuItemsView extends AdminModuleView<MenuItemTO> implements IEntityEditor<MniKeyObj> {
	
	/**
	 * Its id is handed to the superclass at construction, and getUiConfig returns it.
	 */
	private static final IConfigurableUiItem UI_CONFIG = MenusViewConfigItem.VIEW_MENU_ITEMS;

	/**
	 * Supplies loaders, the sort dialog, delete and create checks, all scoped to this menu and
	 * parent item.
	 */
	private final IMenuItemsViewDataProvider viewDataProvider;

	/**
	 * Informed when an item is added, updated or deleted through this view.
	 */
	private final ListenerSupport<IEntityEditorListener<MniKeyObj>> listenerSupport;

	/**
	 * Informed when an item is created inside the submenu of a selected item.
	 */
	private final ListenerSupport<IMenuItemsViewListener> viewListeners;

	private final RightsChecker rightsChecker;

	private final MnuKeyObj menuKey;
	
	private final IMenuModelDataProvider editMenuDataProvider;
	/**
	 * Its children are the rows shown; it is passed unchanged to the data provider and to the
	 * create model.
	 */
	private final Integer parentMenuItemKey;
	
	/**
	 * Holds which editing model was opened last, so afterSave knows which listeners to fire.
	 */
	private enum ViewMode {EDIT_ITEM, CREATE_ITEM, CREATE_ITEM_IN_SUBMENU};
	/**
	 * Null while no edit or create is pending, and reset after every save.
	 */
	private ViewMode modelMode = null;
	/**
	 * Set only when the mode is CREATE_ITEM_IN_SUBMENU, and reported to view listeners after that
	 * save.
	 */
	private MniKeyObj subMenuParentItem;

	private static final String SORT_ACTIONSET = "SORT_ACTIONSET";	
	private IPropertiesGroupAction sortMenuItemsAction;
	/**
	 * Until the constructor sets this, checkActionState returns at once, so it never runs on a
	 * half-built view.
	 */
	private boolean initialized = false;
	
	public MenuItemsView(MnuKeyObj menuKey, Integer parentMenuItemKey, KtyKeyObj projectType, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, AbstractNavigationHelper navigationHelper) {
		
		
		// The superclass gets a loader that includes the sort-order column; copying is switched
		// off, matching createEditingModelForCopyMode returning null.
		super(dataProvider.getMenuItemsViewDataProvider(menuKey, parentMenuItemKey).createDataLoader(true), dataProvider.getMasterAccessor().getLocale(), UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
		this.menuKey = menuKey;
		this.parentMenuItemKey = parentMenuItemKey;
		listenerSupport = new ListenerSupport<>();
		viewListeners = new ListenerSupport<>();
		viewDataProvider = dataProvider.getMenuItemsViewDataProvider(menuKey, parentMenuItemKey);
		rightsChecker = dataProvider.getRightsChecker();
		editMenuDataProvider = dataProvider.getMenusViewDataProvider(projectType).getEditMenuDataProvider();
        setNavigationHelper(navigationHelper);
		// The table is filled before initialized is set, so no action-state check runs during the
		// fill.
		fillTable();
		initialized = true;
		// Runs last, so the check at its end sees initialized as true and sets the sort action's
		// state.
		customizeToolbar();

	}

	@Override
	protected void fillTable() {
        // Builds a fresh structured select around the view's data loader; it runs at construction
        // and on every refresh.
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        setMasterData(FACTORY.createStructuredSelectForDataLoader(masterDataPropertyId, "", viewDataProvider.createMasterDataLoader(getDataLoader())));
	}
	
	private void customizeToolbar() {
        PropertiesGroupActionSet sortActionSet = new PropertiesGroupActionSet(SORT_ACTIONSET);
        // The button text comes from the resource manager; a click opens the sort dialog.
        sortMenuItemsAction = FACTORY.createAction(MenusViewConfigItem.ACTION_SORT_MENU_ITEMS.getId(), ArticleTypeModuleViewConfigItem.ACTION_ARTICLE_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS.getId(), resourceMgr.getText(MenusViewConfigItem.ACTION_SORT_MENU_ITEMS.getBlockTextId()));
        sortActionSet.addAction(sortMenuItemsAction);
        sortMenuItemsAction.addListener(oe -> showSortMniDialog());
        addToToolbar(sortActionSet);
        // Sets the enabled state of the new sort action from the user's rights right away.
        if (mayCheckActionState()) {
        	checkActionState();
        }
	}
	
	private void showSortMniDialog()
	{
		try {
			// The dialog gets its own new loader with the sort-order column; once saved, it calls
			// afterSortDialog to reload the table.
			SortMenuItemsDialog sortMniDialog = viewDataProvider.createSortMenuItemsDialog(AbstractSimpleDialog.getInstance());
			sortMniDialog.showSortDialog(viewDataProvider.createDataLoader(true), this::afterSortDialog);
		} catch (ComoException e) {
			// The checked exception is turned into a runtime exception by logAndThrowRTException.
			logAndThrowRTException("Cannot sort menu items!", e);
		}
	}

	private void afterSortDialog() {
        refreshMasterData();
	}
	
	@Override
	protected void refreshMasterData() {
		try {
			// The master data is rebuilt and its value emptied; errors are only logged, so callers
			// such as afterSave never see them.
			fillTable();
			getMasterData().setValue(Collections.emptyList());
		} catch (Exception e) {
			Logger.APPLICATION.error("An error occurred on refreshing menu items master data.", e);
		}		
	}

	@Override
	public void addEntityEditorListener(IEntityEditorListener<MniKeyObj> listener) {
		
		listenerSupport.addListener(listener);
		
	}

	@Override
	public void removeEntityEditorListener(IEntityEditorListener<MniKeyObj> listener) {
		
		listenerSupport.removeListener(listener);
		
	}

	public void addMenuItemsViewListener(IMenuItemsViewListener listener) {
		viewListeners.addListener(listener);
	}

	public void removeMenuItemsViewListener(IMenuItemsViewListener listener) {
		viewListeners.removeListener(listener);
	}
	
	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
		// The superclass is told first. Only a removal fires entityDeleted, keyed by the first
		// changed row: removing rows ["42"] sends MniKeyObj(42, 0).
		super.fireMasterDataChangeEvent(type, changedRows);
		
		Integer mniKey = getMniKeyFromRowKeys(changedRows);
		
		if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {

			listenerSupport.forEach(l -> l.entityDeleted(new MniKeyObj(mniKey, 0)));
		}
	}
	
	@Override
	protected void afterSave(List<String> adaptedSaveResult) {
		super.afterSave(adaptedSaveResult);
		// The item key comes from the first saved row key: a save result of ["17"] gives
		// MniKeyObj(17, 0).
		MniKeyObj mniKey = new MniKeyObj(getMniKeyFromRowKeys(adaptedSaveResult), 0);
		
		if (modelMode == ViewMode.EDIT_ITEM) {

			listenerSupport.forEach(l -> l.entityUpdated(mniKey));
			
		} else if (modelMode == ViewMode.CREATE_ITEM) {
			
			listenerSupport.forEach(l -> l.entityAdded(mniKey));
			
		} else if (modelMode == ViewMode.CREATE_ITEM_IN_SUBMENU) {
			
			viewListeners.forEach(l -> l.menuItemInSubMenuCreated(subMenuParentItem, mniKey));
		}
		// Cleared so that a later save with no newly opened model fires no listener.
		modelMode = null;
		refreshMasterData();
	}

	@Override
	protected void checkActionState() {
        if(!mayCheckActionState() || !initialized)
			return;
		super.checkActionState();
		boolean mayAdministrateMenuItems = rightsChecker.mayAdministrateMenuItems();
		// Delete needs a selection plus menu-item rights, while sort needs only the rights.
		boolean hasSelection = !getMasterSelection().isEmpty();
		IPropertiesGroupAction deleteAction = getActionById(StandardModuleViewAction.DELETE.id);
	    
		if(deleteAction != null) {
		deleteAction.setEnabled(hasSelection && mayAdministrateMenuItems);
		}
		
		if (sortMenuItemsAction != null) {
			sortMenuItemsAction.setEnabled(mayAdministrateMenuItems);
		}
		
		IPropertiesGroupAction createAction = getActionById(StandardModuleViewAction.NEW.id);
		if (createAction != null) {
			// Without menu-item rights, New is disabled and the method ends here.
			if (!mayAdministrateMenuItems) {
				createAction.setEnabled(false);
				return;
			}
			
			final Integer mniKeyFromMaster = getMniKeyFromRowKeys(getMasterSelection());
			// The create state is refined only for a menu key greater than zero; selecting row "5"
			// asks mayCreateItem(menuKey, parentMenuItemKey, 5).
			if (menuKey != null && menuKey.getMnukeys() > 0) {
				createAction.setEnabled(viewDataProvider.mayCreateItem(menuKey, parentMenuItemKey, mniKeyFromMaster));
			}
		}
	}
	
	/**
	 * Returns the first key parsed as an integer, or null for an empty list: ["12", "30"] gives
	 * 12. A non-numeric key throws NumberFormatException.
	 */
	private Integer getMniKeyFromRowKeys(List<String> rowKeys) {
		if (rowKeys.isEmpty()) {
			return null;
		}
		String rowKey = rowKeys.get(0);
		return Integer.parseInt(rowKey);
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return UI_CONFIG;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		Integer mniKey = getMniKeyFromRowKeys(masterSelection);

		// With no selection, a plain item is created in this menu and its row is added to the
		// table. With a selection, the item goes into that item's submenu: its row is not added
		// here, and submenu listeners hear of it after the save.
		if (mniKey == null) {
			modelMode = ViewMode.CREATE_ITEM;
			getViewSettings().setAddCreatedRowsToMasterData(true);
			return CreateMenuItemModel.create(menuKey, parentMenuItemKey, viewDataProvider.getEditMenuItemDataProvider(), rightsChecker, locale);
		}
		getViewSettings().setAddCreatedRowsToMasterData(false);
		subMenuParentItem = new MniKeyObj(mniKey, 0);
		modelMode = ViewMode.CREATE_ITEM_IN_SUBMENU;
		return CreateItemInSubMenuModel.create(menuKey, mniKey, editMenuDataProvider, viewDataProvider.getEditMenuItemDataProvider(), rightsChecker, locale);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null; // not supported
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		Integer mniKey = getMniKeyFromRowKeys(masterSelection);
		// Deleting needs master-data administration rights; without them only a message is shown
		// and nothing is deleted.
		if (!rightsChecker.mayAdministrateStammData()) {
			String message = resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
			AbstractSimpleDialog.getInstance().showMessage("", message);
		} else {
			String deleteMessage = resourceMgr.getText(MenuViewResId.DeleteMenuItemQuestion);
			// Runs only once the user confirms; the checked exception is wrapped in AdminException
			// so it can leave the callback.
			runWithConfirmMsg(deleteMessage, () -> {
				try {
					deleteMenuItem(mniKey);
				} catch (ComoException e) {
					throw new AdminException(e);
				}
			});
		}
	}
	
	private void deleteMenuItem(int mnikeyi) throws ComoException {
		// The master data is emptied before the database delete, and refreshAfterDelete then
		// updates the view for that key.
		getMasterData().setValue(Collections.emptyList());
		viewDataProvider.deleteMenuItem(mnikeyi);
		refreshAfterDelete(mnikeyi);
	}
	
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		Integer mnikeyi = getMniKeyFromRowKeys(editedMasterObjects);
		// Set so that afterSave reports this save as an update for the first edited row.
		modelMode = ViewMode.EDIT_ITEM;
		return EditMenuItemModel.create(mnikeyi, viewDataProvider.getEditMenuItemDataProvider(), rightsChecker, locale);
	}
	
	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return MenusViewConfigItem.SUBGROUP_MENU_ITEMS_TOOLBAR;
	}
}
