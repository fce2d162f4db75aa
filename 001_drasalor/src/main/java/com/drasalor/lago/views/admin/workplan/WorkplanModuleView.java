/*
 * Admin module view for the workplans of one workplan type. The constructor takes the data loader,
 * handlers and rights checker from the data provider, then builds a full-size master table from
 * the loader's structured data. Edit, new and copy requests each wrap a WorkplanModel in a
 * WorkplanEditModel. Delete asks the user to confirm, then lets the handler veto the deletion
 * before anything is removed. Master-data change events reach the registered entity-editor
 * listeners as workplan keys, and a selection from the navigation tree becomes table row keys. The
 * ui configuration item picks the toolbar and bridge configurations.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.admin.IEntityEditor;
import com.drasalor.lago.views.admin.IEntityEditorListener;
import com.drasalor.lago.views.admin.LinkedWithNavigationTree;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WorkplanModuleView
        extends AdminModuleView<WorkplanModel>
        implements
        ProjectTypeContextAware, LinkedWithNavigationTree<AbpKeyObj>, IEntityEditor<AbpKeyObj> {

    private final IWorkplanHandler workplanHandler;

    private final IProjectTypeHandler projectTypeHandler;

    /**
     * Handed to the data loader in the constructor and stamped on every workplan created in new
     * mode.
     */
    private final short workplanType;

    private final ConfigurableUiItem uiConfig;

    /**
     * Project type the view was opened for; a value of 0 makes new workplans global.
     */
    private final int currentProjectTypeId;

    /**
     * Written only through setContextProjectTypeId, which also reloads the master table.
     */
    private int contextProjectTypeId;
    private final RightsChecker rightsChecker;

    /**
     * Receives the added, updated and deleted events that fireMasterDataChangeEvent derives from
     * master-data changes.
     */
    private final ListenerSupport<IEntityEditorListener<AbpKeyObj>> listenerSupport = new ListenerSupport<IEntityEditorListener<AbpKeyObj>>();

    public WorkplanModuleView(int currentProjectTypeId, short workplanType, Locale locale,
            final ConfigurableUiItem uiConfig,
            AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor) {
        // The loader created here is cast to WorkplanDataLoader a few lines below, so the provider
        // must return that type. The settings turn the copy action on, and checkActionState then
        // enables or disables it for the selected row.
        super(dataProvider.createWorkplanDataLoader(), locale, uiConfig.getId(), configurationAccessor,
                new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), dataProvider);
        this.uiConfig = uiConfig;

        this.currentProjectTypeId = currentProjectTypeId;
        this.workplanType = workplanType;
        rightsChecker = dataProvider.getRightsChecker();

        workplanHandler = dataProvider.getWorkplanHandler();
        // The handler shares the rights checker that every edit model of this view also receives.
        workplanHandler.setRightsChecker(rightsChecker);
        projectTypeHandler = dataProvider.getProjectTypeHandler();

        ((WorkplanDataLoader) getDataLoader()).setWorkplanType(workplanType); //initialise data loader

        // The master table's columns come from the loader's structured data info, which is read
        // only after the loader has been given its workplan type.
        StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
        ITablePropertyData<WorkplanModel> tablePropertyData = FACTORY.createTablePropertyData(generateMasterDataPropertyId(),
                structuredDataInfoTO, "Empty");
        tablePropertyData.setPercentWidth(100);
        tablePropertyData.setPercentHeight(100);

        setMasterData(tablePropertyData, getDataLoader());
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // A selection that maps to no model opens no editor, and null is returned.
        WorkplanModel workplanModel = getSelectedModel(editedMasterObjects);

        if (workplanModel != null) {
            // The boolean argument is true for edit and copy and false for new mode; every edit
            // model gets the bridge configuration chosen from uiConfig.
            WorkplanEditModel editModel = new WorkplanEditModel(workplanModel, workplanHandler, projectTypeHandler, locale,
                    rightsChecker, getMasterDataAccessor(), true, currentProjectTypeId,
                    this, getBridgeModelConfigurationId());
            // A project type id of 0 marks the workplan as global. For example, id 0 gives a
            // global workplan and id 7 a workplan local to project type 7.
            workplanModel.setGlobalWorkplan(workplanModel.getProjectTypeId() == 0);
            return editModel;
        }

        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        WorkplanModel workplanModel = workplanHandler.createModel();

        WorkplanEditModel editModel = new WorkplanEditModel(workplanModel, workplanHandler, projectTypeHandler, locale,
                rightsChecker, getMasterDataAccessor(),
                false, currentProjectTypeId, this, getBridgeModelConfigurationId());
        // If any of these setters throws, the workplan falls back to global, and the edit model
        // built above is still returned.
        try {
            // With currentProjectTypeId 0 the new workplan is global; with 5 it belongs to project
            // type 5 and is local.
            WorkplanConverter.setProjectTypeIdAndName(workplanModel, currentProjectTypeId);
            workplanModel.setWorkplanType(workplanType);
            workplanModel.setGlobalWorkplan(currentProjectTypeId == 0);
            workplanModel.setInUse(false);
        } catch (Exception e) {
            workplanModel.setGlobalWorkplan(true);
        }

        return editModel;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        WorkplanModel workplanModel = getSelectedModel(masterSelection);
        if (workplanModel != null) {
            // The editor works on the duplicate, not on the selected model, and the duplicate's
            // global flag follows its own project type id.
            WorkplanModel duplicate = WorkplanConverter.createDuplicate(workplanModel);
            WorkplanEditModel editModel = new WorkplanEditModel(duplicate, workplanHandler, projectTypeHandler, locale,
                    rightsChecker, getMasterDataAccessor(), true, currentProjectTypeId, this,
                    getBridgeModelConfigurationId());
            duplicate.setGlobalWorkplan(duplicate.getProjectTypeId() == 0);
            return editModel;
        }

        return null;
    }

    @Override
    public int getContextProjectTypeId() {
        return contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(int projectTypeId) {
        // Changing the context reloads the master table at once.
        contextProjectTypeId = projectTypeId;
        refreshMasterData();
    }

    @Override
    protected void checkActionState() {
        // Nothing is enabled or disabled while the base view does not allow state checks.
        if (!mayCheckActionState()) {
            return;
        }
        super.checkActionState();

        WorkplanEditModel detailsModel = ((WorkplanEditModel) getDetailsModel());
        if (detailsModel != null) {
            // A non-global user looking at a global workplan cannot copy it. For example,
            // isUserGlobal false and isGlobalWorkplan true make localForGlobal true, which
            // disables COPY.
            boolean localForGlobal = !workplanHandler.isUserGlobal() && detailsModel.getWorkplanModel().isGlobalWorkplan();
            IPropertiesGroupAction copyAction = getActionById(StandardModuleViewAction.COPY.id);
            if (copyAction != null) {
                copyAction.setEnabled(!localForGlobal);
            }
        }
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        WorkplanModel workplanModel = getSelectedModel(masterSelection);
        if (workplanModel == null) {
            return;
        }

        // deleteModel runs only after the user confirms the message.
        runWithConfirmMsg(AdminViewResId.Workplan_ConfirmDeleteMsg, () -> deleteModel(workplanModel));
    }

    @Override
    protected ConfigurableUiItem getUiConfig() {
        return uiConfig;
    }

    private void deleteModel(WorkplanModel workplanModel) {
        final int workplanId = workplanModel.getId();

        try {
            // A non-empty message from the handler is the reason the deletion is refused. It is
            // shown to the user and nothing is deleted.
            String delMsg = workplanHandler.mayDeleteWorkplan(workplanModel);
            if (!StringTools.isEmpty(delMsg)) {
                AbstractSimpleDialog.getInstance().showMessage("", delMsg);
                return;
            }

            workplanHandler.delete(workplanId);
            // After a successful delete the view refreshes, clears the table selection, and
            // rechecks the actions when allowed.
            refreshAfterDelete(workplanId);

            getMasterData().setValue(Collections.emptyList());
            if (mayCheckActionState()) {
                checkActionState();
            }
        } catch (ComoException e) {
            // The checked ComoException is rethrown unchecked because this method runs inside the
            // confirmation callback.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void clearSelection() {
        getMasterData().setValue(Collections.emptyList());
    }

    @Override
    public void setSelected(AbpKeyObj workplan) {
        // A row key is the decimal text of abpkeyi, so 42 becomes "42", the form that
        // getWorkplanKeyFromRowKeys parses back.
        final String rowKey = String.valueOf(workplan.getAbpkeyi());
        getMasterData().setValue(Arrays.asList(rowKey));

    }

    @Override
    public void addEntityEditorListener(IEntityEditorListener<AbpKeyObj> listener) {
        listenerSupport.addListener(listener);
    }

    @Override
    public void removeEntityEditorListener(IEntityEditorListener<AbpKeyObj> listener) {
        listenerSupport.removeListener(listener);
    }

    @Override
    protected void fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType type, List<String> changedRows) {
        // The base event fires first, and the listeners then get a key built only from the first
        // changed row.
        super.fireMasterDataChangeEvent(type, changedRows);
        var workplan = getWorkplanKeyFromRowKeys(changedRows);

        if (type == ModuleViewModel.MasterDataChangeType.ROWS_ADDED) {
            listenerSupport.forEach((l) -> l.entityAdded(workplan));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_UPDATED) {
            listenerSupport.forEach((l) -> l.entityUpdated(workplan));
        } else if (type == ModuleViewModel.MasterDataChangeType.ROWS_REMOVED) {
            listenerSupport.forEach((l) -> l.entityDeleted(workplan));
        }
    }

    /**
     * Only the first row key is read. An empty list throws IndexOutOfBoundsException and a
     * non-numeric key throws NumberFormatException.
     */
    public static AbpKeyObj getWorkplanKeyFromRowKeys(List<String> rowKeys) {
        var rowKey = rowKeys.get(0);
        return new AbpKeyObj(Integer.parseInt(rowKey));
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        // Any ui item other than the three workplan views gets no toolbar configuration (null).
        return switch (uiConfig) {
            case VIEW_WORKPLANS_ASSET ->
                ConfigurableUiItem.SUBGROUP_WORKPLANS_ASSET_TOOLBAR;
            case VIEW_WORKPLANS_DOCUMENT ->
                ConfigurableUiItem.SUBGROUP_WORKPLANS_DOCUMENT_TOOLBAR;
            case VIEW_WORKPLANS_ELEMENT ->
                ConfigurableUiItem.SUBGROUP_WORKPLANS_ELEMENT_TOOLBAR;
            default ->
                null;
        };
    }

    /**
     * Chosen the same way as the toolbar, with null for other ui items; every WorkplanEditModel
     * this view creates receives it.
     */
    public ConfigurableUiItem getBridgeModelConfigurationId() {
        return switch (uiConfig) {
            case VIEW_WORKPLANS_ASSET ->
                ConfigurableUiItem.SUBGROUP_WORKPLANS_ASSET_BRIDGE;
            case VIEW_WORKPLANS_DOCUMENT ->
                ConfigurableUiItem.SUBGROUP_WORKPLANS_DOCUMENT_BRIDGE;
            case VIEW_WORKPLANS_ELEMENT ->
                ConfigurableUiItem.SUBGROUP_WORKPLANS_ELEMENT_BRIDGE;
            default ->
                null;
        };
    }

}
