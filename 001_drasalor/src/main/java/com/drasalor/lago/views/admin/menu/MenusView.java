/*
 * Shows the admin table of menus for one project type and lets the user create, edit and delete
 * menus and add submenus below a selected one. The constructor assigns its fields and then builds
 * the master-data table from the provider's data loader. Only after that does it turn on
 * action-state checking, because checkActionState reads rightsChecker and viewDataProvider. Row
 * keys in the table are the decimal text of a menu key's short value, so "7" stands for menu key
 * 7. Selection and row changes are turned into MnuKeyObj values and passed to registered
 * IEntityEditorListener instances as added, updated or deleted events.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.MenuViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MenusView extends
		AdminModuleView<MenuViewTO> implements
		LinkedWithNavigationTree<MnuKeyObj>,
		IEntityEditor<MnuKeyObj> {
	
	/**
	 * Root of this view's UI configuration subtree; getUiConfig returns it and the constructor
	 * passes its id to the superclass.
	 */
	private static final IConfigurableUiItem UI_CONFIG = MenusViewConfigItem.VIEW_MENUS;
	
	private final IMenusViewDataProvider viewDataProvider; 
	
	private final ListenerSupport<IEntityEditorListener<MnuKeyObj>> listenerSupport;
	
	private final KtyKeyObj projectType;
	
	private final RightsChecker rightsChecker;
	
	/**
	 * Stays false while the superclass constructor and fillTable run, so checkActionState cannot
	 * read fields that are not yet assigned.
	 */
	private boolean initialized = false;
	
	public MenusView(KtyKeyObj projectType, Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor) {
		
		// The provider is fetched here for the superclass data loader because instance fields
		// cannot be used before super() returns; it is fetched again below for the field.
		super(dataProvider.getMenusViewDataProvider(projectType).createDataLoader(), locale, UI_CONFIG.getId(), configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);

		this.projectType = projectType;
		
		listenerSupport = new ListenerSupport<IEntityEditorListener<MnuKeyObj>>();
		
		viewDataProvider = dataProvider.getMenusViewDataProvider(projectType);
		
		rightsChecker = dataProvider.getRightsChecker();
		// Needs viewDataProvider, so it must come after that field is assigned.
		fillTable();
		
		initialized = true;
		// Only now does checkActionState() actually evaluate the actions.
		checkActionState();
	}
	

	@Override
	protected void fillTable() {
		// The master data is a structured-select property whose rows come from a master loader
		// that wraps this view's own data loader.
		IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
		
		setMasterData(IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "", viewDataProvider.createMasterDataLoader(getDataLoader())));
	}
	
	@Override
	public void addEntityEditorListener(IEntityEditorListener<MnuKeyObj> listener) {
		listenerSupport.addListener(listener);
	}
	
	@Override
	public void removeEntityEditorListener(IEntityEditorListener<MnuKeyObj> listener) {
		listenerSupport.removeListener(listener);
	}
	
	@Override
	public void clearSelection() {
		getMasterData().setValue(Collections.emptyList());
	}
	
	@Override
	public void setSelected(MnuKeyObj menuKey) {
		// Turns the key into the same decimal row key that getMenuKeyFromRowKeys parses back, for
		// example menu key 12 becomes "12".
		String rowKey = String.valueOf(menuKey.getMnukeys());
		getMasterData().setValue(Arrays.asList(rowKey));
	}
	
	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type,	List<String> changedRows) {
		super.fireMasterDataChangeEvent(type, changedRows);
		
		// This runs before the type check, so for every change type changedRows must be non-empty
		// and its first entry must parse as a short.
		MnuKeyObj menuKey = getMenuKeyFromRowKeys(changedRows);
		
		if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
			listenerSupport.forEach(l -> l.entityAdded(menuKey)); 
		}
		else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
			listenerSupport.forEach(l -> l.entityUpdated(menuKey)); 
		}
		else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
			listenerSupport.forEach(l -> l.entityDeleted(menuKey)); 
		}
	}

	/**
	 * Only the first key is used. An empty list throws IndexOutOfBoundsException, and non-numeric
	 * text or text outside the short range throws NumberFormatException.
	 */
	private MnuKeyObj getMenuKeyFromRowKeys(List<String> rowKeys) {
		String rowKey = rowKeys.get(0);
		return new MnuKeyObj(Short.parseShort(rowKey));
	}
	
	@Override
	protected IConfigurableUiItem getUiConfig() {
		return UI_CONFIG;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		// The additional action id and the selection are ignored; each call builds a new
		// CreateMenuModel for this project type.
		return CreateMenuModel.create(projectType, viewDataProvider.getEditMenuDataProvider(), rightsChecker, locale);
	}
	
	
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null; // copy action is disabled for this view
	}
	
	@Override
	protected void checkActionState() {
		// Does nothing until the constructor has finished.
		if (!mayCheckActionState() || !initialized) {
			return;
		}
		super.checkActionState();
		
		boolean mayAdministrateMenu = rightsChecker.mayAdministrateMenus();
		boolean hasSelection = !getMasterSelection().isEmpty();
		
		IPropertiesGroupAction deleteAction = getActionById(StandardModuleViewAction.DELETE.id);
		if (deleteAction != null) {
			deleteAction.setEnabled(hasSelection && mayAdministrateMenu);
		}
		
		
		IPropertiesGroupAction createAction = getActionById(StandardModuleViewAction.NEW.id);
		if (createAction != null) {
			// Special logic: new submenus may be created below the selected menu.
			if (!mayAdministrateMenu) {
				createAction.setEnabled(false);
			} else if (hasSelection){
				MnuKeyObj parentMenu = parseSelectedMenuKey();
				
				if (parentMenu == null) {
					createAction.setEnabled(false);
				} else {
					String error = viewDataProvider.mayCreateSubMenu(parentMenu);
					if (!StringTools.isEmpty(error)) {
						createAction.setEnabled(false);
					}
				}
			}
		}
	}


	/**
	 * Unlike getMenuKeyFromRowKeys, this catches a bad key, logs it and returns null so that
	 * checkActionState can disable New instead of failing. The caller must make sure the selection
	 * is not empty.
	 */
	private MnuKeyObj parseSelectedMenuKey() {
		MnuKeyObj parentMenu;
		try {
			parentMenu = new MnuKeyObj(Short.parseShort(getMasterSelection().get(0)) );
		} catch (NumberFormatException e) {
			Logger.APPLICATION.log("Unable to parse parent menu key.");
			parentMenu = null;
		}
		return parentMenu;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		
		MnuKeyObj menuKey = getMenuKeyFromRowKeys(masterSelection);
		
		if (!rightsChecker.mayAdministrateStammData()) {
			String message = resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
			AbstractSimpleDialog.getInstance().showMessage("", message);
			return;
		}
		
		runWithConfirmMsg(resourceMgr.getText(MenuViewResId.DeleteMenuQuestion), () -> {
			try {
				deleteIfNotInUse(menuKey);
				
			} catch (ComoException e) {
				// The checked ComoException cannot leave the lambda, so it is wrapped in an
				// AdminException.
				throw new AdminException(e);
			}
		});
	}


	private void deleteIfNotInUse(MnuKeyObj menuKey) throws ComoException {
		// In use means the modifier reported at least one reason not to delete; the user sees a
		// message and the menu stays.
		if (viewDataProvider.isMenuInUse(menuKey)) {
			String message = resourceMgr.getText(ErrorTypeResId.CANNOT_DELETE_USED);
			AbstractSimpleDialog.getInstance().showMessage("", message);
			return;
		} else {
			// Clear the selection before deleting.
			getMasterData().setValue(Collections.emptyList());
			viewDataProvider.deleteMenu(menuKey);
			
			refreshAfterDelete(menuKey.getMnukeys());
		}
	}
	
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		MnuKeyObj menuKey = getMenuKeyFromRowKeys(editedMasterObjects);
		// Opens the first edited row only, through the same edit-menu provider that the create
		// model uses.
		return EditMenuModel.create(menuKey, viewDataProvider.getEditMenuDataProvider(), rightsChecker, locale);
	}
	
	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return MenusViewConfigItem.SUBGROUP_MENUES_TOOLBAR;
	}
}
