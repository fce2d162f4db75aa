/*
 * Admin module view that lists the history view configurations of one project type and opens
 * editing models for them. The constructor takes the loader, handler and accessors from
 * AdminDataProvider and then calls fillTable, which points the loader at the current project type
 * and binds the table to it. New and edit modes build a HistoryViewConfigModel around the current
 * project type key; delete asks for confirmation and removes the first selected id through the
 * handler. The master-data administration right from rightsChecker gates both delete and action
 * enabling. Changing the context project type resets the loader and refreshes the table.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.historyviewconfig.IHistoryViewConfigHandler;
import com.drasalor.lago.lfc.historyviewconfig.model.HistoryViewConfigTableEntry;
import com.drasalor.lago.lfc.interaction.admin.history.viewconfig.HistoryViewConfigModel;
import com.drasalor.lago.lfc.interaction.moduleview.IAllPropertiesSelectable;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.user.handler.UserHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.List;
import java.util.Locale;

public class HistoryViewsModuleView extends AdminModuleView<HistoryViewConfigTableEntry>
			implements ProjectTypeContextAware, IAllPropertiesSelectable {

	/**
	 * The same id is passed to the super constructor and returned by getUiConfig.
	 */
	private static final IConfigurableUiItem CURRENT_UI_CONFIG = HistoryViewsModuleViewConfigItem.VIEW_HISTORY_VIEWS;

	private final IHistoryViewConfigHandler historyViewsConfigHandler;
	private final HistoryViewConfigDataLoader historyViewConfigDataLoader;
	private final IMasterDataAccessor masterDataAccessor;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;

	private KtyKeyObj projectTypeKey;
	private AbstractSimpleDialog simpleDialog;
	private CMLoginToken loginToken;


	public HistoryViewsModuleView(KtyKeyObj keyObject, Locale locale,
			AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
			AbstractSimpleDialog simpleDialog, CMLoginToken cmLoginToken) {

		// The copy action is switched off here; createEditingModelForCopyMode matches this by
		// returning null.
		super(dataProvider.getHistoryViewConfigDataLoader(), locale,
				CURRENT_UI_CONFIG.getId(), configurationAccessor,
				new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false),
				dataProvider);
		this.simpleDialog = simpleDialog;
		this.projectTypeKey = keyObject;
		this.historyViewsConfigHandler = dataProvider.getHistoryViewConfigHandler();
		this.historyViewConfigDataLoader = dataProvider.getHistoryViewConfigDataLoader();
		this.masterDataAccessor = dataProvider.getMasterDataAccessor();
		// The cast requires the provider's cursor factory to be a CMDataSourceAwareCursorFactory,
		// otherwise construction fails with ClassCastException.
		this.cursorFactory = (CMDataSourceAwareCursorFactory) dataProvider.getThisIsAPrototypeHackCursorFactory();
		this.rightsChecker = dataProvider.getRightsChecker();
		this.loginToken = cmLoginToken;
		// Called last because fillTable reads projectTypeKey and historyViewConfigDataLoader,
		// which are assigned only above.
		fillTable();
	}

	@Override
	protected void fillTable() {
		// The table columns come from the loader's structured data info.
		StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
		ITablePropertyData<HistoryViewConfigTableEntry> tablePropertyData = FACTORY.createTablePropertyData(
				generateMasterDataPropertyId(),
				new StandardModuleView.TableRowAccessor(getDataLoader()), structuredDataInfoTO, ""
				);
		tablePropertyData.setPercentWidth(100);
		tablePropertyData.setPercentHeight(100);
		// The project type is set before setMasterData so that the loader's cache is already
		// cleared when the table first loads.
		historyViewConfigDataLoader.setProjectTypeId(projectTypeKey.getKtykeyi());
		setMasterData(tablePropertyData, historyViewConfigDataLoader);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(
			String additionalActionId, List<String> masterSelection) {
		// The new-mode model is built without an existing entry; the edit-mode model below is
		// given one.
		return new HistoryViewConfigModel(cursorFactory, locale, masterDataAccessor, rightsChecker,
				projectTypeKey, historyViewsConfigHandler, historyViewConfigDataLoader,
				new UserHandler(loginToken, cursorFactory, rightsChecker));
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(
			List<String> editedMasterObjects) {
		try {
			// Only the first selected key is used and is parsed as an entry id: ["17"] edits entry
			// 17. A parse error, an empty selection or a handler failure is logged and rethrown as
			// a RuntimeException.
			return new HistoryViewConfigModel(cursorFactory, locale, masterDataAccessor, rightsChecker,
					projectTypeKey, historyViewsConfigHandler,
					historyViewConfigDataLoader,
					historyViewsConfigHandler.getHistoryViewConfigTableEntry(Integer.parseInt(editedMasterObjects.get(0))),
					new UserHandler(loginToken, cursorFactory, rightsChecker));
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void delete(final List<String> masterSelection) throws ComoException
	{
		// With an empty selection or without the administration right, the method returns without
		// showing a dialog.
		if (masterSelection.isEmpty() || !mayEdit()) {
			return;
		}

		simpleDialog.showConfirmDialog(
					resourceMgr.getText(PluginResId.Lago),
					resourceMgr.getText(HistoryResId.DeleteViewConfiguration),
					buttonId -> {
                         // Deletion happens only in the dialog callback and only for OK; even when
                         // several rows are selected, only the first id is deleted.
                         if (IPEDialog.ButtonId.OK.equals(buttonId))
                         {
                         	historyViewsConfigHandler.deleteViewConfig(Integer.parseInt(masterSelection.get(0)));
                        	// Reloads the table so that the deleted configuration disappears.
                        	refreshMasterData();
                         }
                      }
        );
    }

	@Override
	protected void checkActionState() {
		if (!mayCheckActionState()) {
			return;
		}

		// Without the right every file action is disabled; otherwise the base class decides which
		// actions are enabled.
		if (!mayEdit()) {
			for (IPropertiesGroupAction groupAction : fileActionSet.getActions()) {
				groupAction.setEnabled(false);
			}

		} else {
			super.checkActionState();
		}
	}

	private boolean mayEdit() {
		// A missing rights checker counts as no edit right.
		return rightsChecker != null && rightsChecker.mayAdministrateStammData();
	}

	@Override
	public int getContextProjectTypeId() {
		return projectTypeKey.getKtykeyi();
	}

	@Override
	public void setContextProjectTypeId(int projectTypeId) {
		// The key is replaced, the loader's cache is cleared for the new type, and the table is
		// reloaded.
		projectTypeKey = new KtyKeyObj(projectTypeId);
		historyViewConfigDataLoader.setProjectTypeId(projectTypeKey.getKtykeyi());
		refreshMasterData();
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return CURRENT_UI_CONFIG;
	}

	@Override
	public void selectAllProperties(boolean selected) {
		// Sets each property in each details group to the given flag, treating every property as a
		// Boolean one.
		for (PropertiesGroup propertyGroup : getDetailsModel().getGroups(null)) {
			for (@SuppressWarnings("unchecked") IPropertyData<Boolean> propertyData : propertyGroup.getProperties()) {
				propertyData.setValue(selected);
			}
		}
	}

	@Override
	public boolean isAPropertieUnselected() {
		// Returns true at the first property whose value is null or false; with no details model,
		// nothing counts as unselected.
		if (getDetailsModel() != null) {
			for (PropertiesGroup propertyGroup : getDetailsModel().getGroups(null)) {
				for (@SuppressWarnings("unchecked") IPropertyData<Boolean> propertyData : propertyGroup.getProperties()) {
					if (propertyData.getValue() == null || !propertyData.getValue()) {
						return true;
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}

	@Override
	public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
	        throws ComoException
	{
	    try
	    {
	        // On failure the error is logged and the table is refreshed to show the stored state,
	        // then the same exception is rethrown.
	        return super.saveChanges(progressMonitor, answer);
	    }
	    catch (Exception e)
	    {
	        Logger.APPLICATION.error(e);
	        refreshMasterData();
	        throw e;
	    }
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		// Toolbar layout id, separate from the view's UI config item.
		return HistoryViewsModuleViewConfigItem.SUBGROUP_ADMIN_HISTORY_VIEWS_TOOLBAR;
	}
}
