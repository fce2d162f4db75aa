/*
 * Shows the statuses of one workplan as a full-size master table and lets the user create, edit,
 * delete and reorder them. The constructor builds the data loader from the context, adds a toolbar
 * sort action and fills the table. Edit and delete load status data through the loader cast to
 * StatusesDataLoader, then build a StatusesEditModel or call the edit-status data provider.
 * Creating and deleting are refused with a message while the workplan is in use. Master data
 * change events are also passed on to registered editor listeners as entity added, updated or
 * deleted notifications, keyed by the first changed row.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.StatusesViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements view of set of Statuses. Shows list of statuses with actions for editing, creating, deleting and sorting statuses.
 */
public class StatusesView extends AdminModuleView<StructuredDataTO> implements LinkedWithNavigationTree<StaKeyObj>, IEntityEditor<StaKeyObj> {

	private static final ConfigurableUiItem CURRENT_UI_CONFIG= ConfigurableUiItem.VIEW_WORKPLAN_STATUSES;
	/**
	 * Id of subgroup marking toolbar action items
	 */
	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_WORKPLAN_STATUSES_TOOLBAR;

	public static final String SORT_ACTION_SET = "SORT_ACTION_SET";
	
	/**
	 * Listeners notified from fireMasterDataChangeEvent; they are managed through
	 * addEntityEditorListener and removeEntityEditorListener.
	 */
	private final ListenerSupport<IEntityEditorListener<StaKeyObj>> listenerSupport;
	/**
	 * Holds the parent workplan key, used to create the data loader, to build the empty status for
	 * new mode and to name the tree node that is reloaded after sorting.
	 */
	private final StatusesViewContext context;
	private final IPropertiesGroupAction sortStatusesAction;

	/**
	 * Creates module view
	 */
	public StatusesView(
			Locale locale, 
			StatusesViewContext context, 
			AdminDataProvider dataProvider, 
			AbstractSimpleDialog simpleDialog,
			ModelConfigurationAccessor configurationAccessor, 
			AbstractNavigationHelper navigationHelper
	) {
		// Super constructor
		super(
				dataProvider.getStatusesViewDataProvider().createDataLoader(context), 
				locale, 
				CURRENT_UI_CONFIG.getId(),
				configurationAccessor,
				new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false),
				dataProvider
		);
		this.context = context;
		listenerSupport = new ListenerSupport<>();
		// Must be set before the sort action can run, because the sort callback reloads the
		// navigation tree through it.
		this.navigationHelper = navigationHelper;
		
		// Add sort statuses custom action
		PropertiesGroupActionSet sortActionSet = new PropertiesGroupActionSet(SORT_ACTION_SET, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
		// The configurable UI item id serves as both of the first two arguments; the visible label
		// comes from its block text.
		sortStatusesAction= FACTORY.createAction(ConfigurableUiItem.ACTION_SORT_STATUSES.getId(), ConfigurableUiItem.ACTION_SORT_STATUSES.getId(), 
				resourceMgr.getText(ConfigurableUiItem.ACTION_SORT_STATUSES.getBlockTextId()));
		sortStatusesAction.addListener(e->{showSortStatusesDialog();});
		sortActionSet.addAction(sortStatusesAction);
		addToToolbar(sortActionSet);

		// Runs once the toolbar is built; it installs the master table through setMasterData.
		fillTable();
	}

	@Override
	protected void fillTable() {
		// The master data loader wraps the view's own data loader, so the table pages through the
		// statuses of the context's workplan; it fills the full width and height of the view.
		IDataLoaderPropertyData<StructuredDataTO> tableData =
				IF.getPropertyDataFactory().createStructuredSelectForDataLoader(generateMasterDataPropertyId(), "",
						getAdminDataProvider().getStatusesViewDataProvider().createMasterDataLoader(getDataLoader()));
		tableData.setPercentWidth(100);
		tableData.setPercentHeight(100);
		setMasterData(tableData);
	}

	/**
	 * Display sort statuses dialog and refreshes data view 
	 */
	public void showSortStatusesDialog() {
		try {
			// The dialog gets the cursor factory, the master accessor and the structure of the
			// current data so it can read and reorder the same rows the table shows.
			SortStatusesDialog sortStatusesDialog = new SortStatusesDialog(getAdminDataProvider().getCursorFactory(), getAdminDataProvider().getMasterAccessor(), getDataLoader().getStructuredDataInfo());
			// Runs after sorting: first reloads the workplan's statuses node in the tree, then
			// refreshes the table, so both show the new order.
			sortStatusesDialog.showSortDialog(getDataLoader(), () -> {
				String nodeId= AdminNavigationNamespace.createStatusesNodeId(context.workplanKey);
				navigationHelper.reloadTree(nodeId, true);
				refreshMasterData(); // refresh data
			});
		} catch (ComoException e) {
			// A ComoException from building or showing the dialog is logged and rethrown as a
			// runtime exception.
			logAndThrowRTException("Cannot sort statuses!", e);
		}
	}
	
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		// When the workplan is in use, the user has already seen a message and no editing model is
		// returned.
		if (!checkIfInUse())
			return new StatusesEditModel(
		            getAdminDataProvider().getStatusesViewDataProvider().createEmptyStatusData(context),
		            getAdminDataProvider().getStatusesViewDataProvider().createEditStatusDataProvider(),
		            getAdminDataProvider().getRightsChecker(), locale
		    );
		else 
			return null;
	}
	
	/**
	 * Returns true and shows a message only when the loader reports the workplan in use; both new
	 * mode and delete check this first.
	 */
	private boolean checkIfInUse() {
		if (((StatusesDataLoader)getDataLoader()).isWorkplanInUse()) {
				AbstractSimpleDialog.getInstance().showMessage(
						resourceMgr.getText(DialogResId.Lago),
						resourceMgr.getText(StatusesViewResId.WorkplanInUse));
				return true;
		}
		return false;		
	}
	
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// Copying is switched off in the constructor settings, so there is never a copy model.
		return null;
	}
	

	@Override
	protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type,
			List<String> changedRows) {
		super.fireMasterDataChangeEvent(type, changedRows);
		// Computed before the type is checked, so changedRows must hold at least one key for every
		// event type.
		StaKeyObj statusKey= getStatusKeyFromRowKeys(changedRows);
		if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
			listenerSupport.forEach(l -> l.entityAdded(statusKey));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
			listenerSupport.forEach(l -> l.entityUpdated(statusKey));
		} else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
			listenerSupport.forEach(l -> l.entityDeleted(statusKey));
		}
	}

	/**
	 * @param rowKeys list of model row keys
	 * @return StaKeyObj from first model row key
	 */
	private StaKeyObj getStatusKeyFromRowKeys(List<String> rowKeys) {
		// Only the first key is used, and it must parse as a short: "12" gives key 12, while a
		// non-numeric or out-of-range key throws NumberFormatException.
		String rowKey= rowKeys.get(0);
		return new StaKeyObj(Short.parseShort(rowKey));
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// Keys are parsed before the in-use check, so a non-numeric key throws
		// NumberFormatException before any message appears.
		List<Integer> statusesIds = masterSelection.stream().map(Integer::valueOf).toList();
		if (checkIfInUse()) return;
		if(!statusesIds.isEmpty()) {
			List<StaData> statuses = ((StatusesDataLoader)getDataLoader()).getStatusDatas(statusesIds);
			if(!statuses.isEmpty()) {
				// The action runs only after the user confirms. The Runnable cannot throw checked
				// exceptions, so a ComoException is wrapped in a RuntimeException. The first
				// loaded status is deleted, and its key is then used to refresh the view.
				runWithConfirmMsg(StatusesViewResId.DeleteStatusQuestion, () -> {
					try {
						getAdminDataProvider().getStatusesViewDataProvider().createEditStatusDataProvider().deleteStatus(statuses.get(0).createKeyObj(), getAdminDataProvider().getRightsChecker());
						refreshAfterDelete(statuses.get(0).getStakeys());
					} catch (ComoException e) {
						throw new RuntimeException(e);
					}
				});
			}
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
	    List<Integer> statusesIds = editedMasterObjects.stream().map(Integer::valueOf).toList();
		if(!statusesIds.isEmpty()) {
			List<StaData> statuses = ((StatusesDataLoader)getDataLoader()).getStatusDatas(statusesIds);
			// A missing first entry gives no model, and the method falls through to return null.
			if(!statuses.isEmpty() && statuses.get(0) != null) {
				return new StatusesEditModel(
						statuses.get(0),
						getAdminDataProvider().getStatusesViewDataProvider().createEditStatusDataProvider(),
						getAdminDataProvider().getRightsChecker(), locale);
			}
		}
        return null;

	}
	
	@Override
	protected ConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}
	
	@Override
	public void clearSelection() {
		// An empty list clears the table selection.
		masterData.setValue(Collections.emptyList());
	}
	
	@Override
	public void setSelected(StaKeyObj statusKey) {
		// The row key is the decimal string of the status key, e.g. 5 becomes "5", the same form
		// getStatusKeyFromRowKeys parses back.
		masterData.setValue(Arrays.asList(String.valueOf(statusKey.getStakeys())));
	}
	
	@Override
	public void addEntityEditorListener(IEntityEditorListener<StaKeyObj> listener) {
		listenerSupport.addListener(listener);
	}

	@Override
	public void removeEntityEditorListener(IEntityEditorListener<StaKeyObj> listener) {
		listenerSupport.removeListener(listener);
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}
}
