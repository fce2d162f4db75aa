/*
 * Shows user roles in an admin table and turns toolbar actions into role creation, copying,
 * editing, deletion and a jump to the role history view. The constructor builds the master table.
 * When the clusters feature is visible, it also builds a single cluster filter whose selected key
 * reaches the role data loader and every new edit model through getFolderKey. Deletion goes
 * through a confirmation and the role handler, then refreshes the table and fires a rows-removed
 * event. The table selection is kept in selectedValues when the history view opens, so
 * restoreTableSelection can put it back later.
 */
package com.drasalor.lago.views.admin.role;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.moduleview.HistoryViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.role.handler.IRoleHandler;
import com.drasalor.lago.lfc.role.handler.RoleDeletionResult;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.SearchEleArtResId;
import com.drasalor.lago.resources.enums.WorkflowAdminResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.AdminViewNamespaces;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The view to display and edit the UserRoles. <br/>
 * Uses {@link RoleModel}
 *
 */
public class RoleModuleView extends AdminModuleView<RoleModel> implements ProjectTypeContextAware  {
    /**
     * View id handed to the superclass and returned by getUiConfig; the toolbar item below is its
     * child in the config tree.
     */
    private static final IConfigurableUiItem CURRENT_UI_CONFIG = RoleModuleViewConfigItem.VIEW_USERROLES;
    public static final IConfigurableUiItem TOOLBAR_CONFIG_ID = RoleModuleViewConfigItem.SUBGROUP_USERROLES_TOOLBAR;
    private IRoleHandler roleHandler;
    /**
     * Cluster filter; stays null when the clusters feature is hidden, and getFolderKey then yields
     * -1.
     */
    private IPopupPropertyData<Integer> clusters;

    /**
     * Project type whose clusters fill the filter; the options are read only once in the
     * constructor, so a later setContextProjectTypeId does not rebuild them.
     */
    private int currentProjectType;
    protected final AbstractNavigationHelper navigationHelper;
    protected ITablePropertyData<RoleModel> tablePropertyData;
    /**
     * Keys of the rows selected when the history view was opened, written back by
     * restoreTableSelection; starts as an empty list.
     */
    protected List<String> selectedValues;

    public RoleModuleView(final Locale locale, final AdminDataProvider dataProvider,
                          final ModelConfigurationAccessor configurationAccessor, final StandardModuleViewSettings stdViewSettings,
                          final int currentProjectType, final AbstractNavigationHelper navigationHelper) {
        super(dataProvider.getRoleDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor,
                new DefaultSaveResultAdapter(), stdViewSettings, dataProvider);
        this.roleHandler = dataProvider.getRoleHandler();
        this.selectedValues = new ArrayList<>();
        // Builds the master table and keeps it in tablePropertyData, where the history action
        // reads the selection and restoreTableSelection writes it back.
        fillTable();
        // The project type must be set before the filter is built, because
        // createSinglePropertyFilterModel reads currentProjectType to fetch the clusters.
        setContextProjectTypeId(currentProjectType);
        createSinglePropertyFilterModel();
        this.navigationHelper = navigationHelper;
    }

    /**
     * Turns the handler's key-to-name map into popup options, each showing the name and carrying
     * the cluster key, sorted with a comparator built for this view's locale. An "All" option with
     * value -1 is then put first and preselected. Example: clusters {3:"East", 7:"North"} give
     * three options, "All"(-1) followed by the two clusters in comparator order.
     */
    private void createSinglePropertyFilterModel() {
        if (LagoFeature.CLUSTERS.isVisible()) {
            final Map<Integer, String> roleClusters = this.roleHandler
                    .getRoleClusters(this.currentProjectType);
            final List<PropertyOption<Integer>> options = roleClusters.isEmpty() ? new ArrayList<>()
                    : roleClusters.entrySet().stream().map(roleEntry -> new PropertyOption<Integer>(
                    roleClusters.get(roleEntry.getKey()), roleEntry.getKey()))
                    .sorted(new PropertyOptionComparator(new CMComparator(this.locale))).collect(Collectors.toList());
            // Inserted after sorting so it stays first; -1 is also what getFolderKey returns when
            // no filter exists.
            options.add(0, new PropertyOption<>(resourceMgr.getText(SearchEleArtResId.All), -1));

            this.clusters = FACTORY.createPopupPropertyData(
                    DefaultPropertyId.valueOf("ClusterSelection"), Integer.class);
            this.clusters.setPropertyOptions(options);
            this.clusters.setValue(-1);
            this.clusters.setDefaultIconId(ModuleViewIcon.FILTER_CLUSTER.name());
            this.clusters.setDefaultName(resourceMgr.getText(AdminViewResId.Label_ClusterFilter));
            final StandardModuleView.SinglePropertyFilterModel filterModel =
                    new StandardModuleView.SinglePropertyFilterModel(this.clusters);
            setFilterModel(filterModel);
        }
    }

    /**
     * fills the property data table
     */
    @Override
    protected void fillTable() {
        // The column layout comes from the data loader's structured data info, and the rows come
        // through a TableRowAccessor over the same loader.
        final StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
        this.tablePropertyData = FACTORY.createTablePropertyData(generateMasterDataPropertyId(),
                new StandardModuleView.TableRowAccessor<RoleModel>(getDataLoader()), structuredDataInfoTO, "");
        this.tablePropertyData.setPercentWidth(100);
        this.tablePropertyData.setPercentHeight(100);
        setMasterData(this.tablePropertyData, getDataLoader());
    }

    @Override
    public void handleGroupAction(final String groupId, final String actionId, final String additionalActionId)
            throws ComoException {
        // getEnum gives null for ids that are not history actions; those, like every action other
        // than VIEW_HISTORY, go to the superclass handler.
        final HistoryViewAction action = HistoryViewAction.getEnum(actionId);
        if (action != null) {
            switch (action) {
                case VIEW_HISTORY:
                    // store current selection in order to restore it later
                    this.selectedValues = this.tablePropertyData.getValue() == null ? Collections.emptyList()
                            : this.tablePropertyData.getValue();
                    // Switches to the user-roles history view with the selected keys; a null table
                    // value is replaced by an empty list first.
                    this.navigationHelper.switchContentView(AdminViewNamespaces.VIEW_ID_USER_ROLES_HISTORY.value,
                            this.selectedValues);
                    break;
                default:
                    super.handleGroupAction(groupId, actionId, additionalActionId);
                    break;
            }
        } else {
            super.handleGroupAction(groupId, actionId, additionalActionId);
        }

    }

    /**
     * returns the folder key selected in the cluster filter
     *
     * @return the selected folder key, or -1 if there is no cluster filter
     */
    private int getFolderKey() {
        // Unboxes the filter's Integer value; -1 means all clusters, both here and as the "All"
        // option.
        return null == this.clusters ? -1 : this.clusters.getValue();
    }

    /**
     * reacts on property change by passing the selected folder key to the data loader
     *
     * @param changedData
     *            the changed Property
     */
    @Override
    protected void filterPropertyChanged(final IPropertyData changedData) {
        // The cast relies on the loader from dataProvider.getRoleDataLoader() being a
        // RoleDataLoader. changedData is not read: the current cluster value is pushed on every
        // change.
        final RoleDataLoader dataLoader = (RoleDataLoader) getDataLoader();
        dataLoader.setFolderKey(getFolderKey());
    }

    /**
     * creates a RoleEditModel instance.
     *
     * @param masterSelection
     *            ignored
     */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(final String additionalActionId,
                                                                 final List<String> masterSelection) {
        // The new role gets the currently filtered cluster key, or -1 when "All" is chosen or no
        // filter exists.
        return new RoleEditModel(new RoleModel(), getFolderKey(), this.roleHandler, this.locale);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {
        final List<RoleModel> rowDatas = getSelectedModels(masterSelection);
        // Copying needs exactly one selected role; for none or several, null is returned and no
        // editor is created.
        if (rowDatas == null || rowDatas.size() != 1) {
            return null;
        }
        // only the rights of the template role are copied into the new role
        final RoleModel userRoleTemplate = rowDatas.get(0);
        final RoleModel roleToCreate = new RoleModel();
        // Only the rights are taken from the template; the other fields of the new RoleModel keep
        // their initial values.
        roleToCreate.setRights(userRoleTemplate.getRights());
        return new RoleEditModel(roleToCreate, getFolderKey(), this.roleHandler, this.locale);
    }

    @Override
    public void delete(final List<String> masterSelection) throws ComoException {
        // Only one role can be deleted at a time; for any other count an error dialog is shown and
        // nothing is deleted.
        if (masterSelection.size() != 1) {
            final String msg = (this.resourceMgr.getText(AdminViewResId.UserRole_DeleteOnlyOne));
            AbstractSimpleDialog.getInstance().showErrorDialog(msg, null);
            return;
        }
        // Selection entries are role keys as decimal strings; a non-numeric entry makes parseInt
        // throw NumberFormatException before any confirmation is shown.
        final int roleKey = Integer.parseInt(masterSelection.get(0));
        // The deletion runs inside the callback passed to runWithConfirmMsg together with the
        // confirmation message.
        runWithConfirmMsg(AdminViewResId.UserRole_ConfirmDeleteMsg, () -> {
            final RolKeyObj roleKeyObj = new RolKeyObj(roleKey);
            deleteRole(roleKeyObj);
        });
    }

    /**
     * Deletes one role through the handler. An empty referenced-roles list in the result counts as
     * success: the table is reloaded, its selection cleared and a ROWS_REMOVED event fired with
     * the key, so key 42 gives the row list ["42"]. A non-empty list brings up the role-in-use
     * error dialog and leaves the table as it is.
     */
    private void deleteRole(final RolKeyObj roleKey) {
        try {
            final RoleDeletionResult deletionResult = this.roleHandler
                    .deleteRoles(Arrays.asList(roleKey));
            if (deletionResult.getReferencedRoles().isEmpty()) {
                final List<String> deletedRows = new ArrayList<>();
                deletedRows.add(String.valueOf(roleKey.getRolkeyi()));
                refreshMasterData();
                // Clears the selection so that it no longer holds the key of the removed row.
                getMasterData().setValue(Collections.emptyList());
                fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, deletedRows);
            } else {
                // Fetches a ResourceMgr for this view's locale instead of using the inherited
                // resourceMgr field.
                final ResourceMgr resourceMgr = ResourceMgr.getInstance(this.locale);
                final String msg = resourceMgr.getText(WorkflowAdminResId.RoleInUse);
                AbstractSimpleDialog.getInstance().showErrorDialog(msg, null);
            }
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            // The ComoException is logged, then rethrown unchecked, because deleteRole declares no
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * creates a RoleEditModel instance.
     *
     * @param editedMasterObjects
     *            the selected objects keys
     */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
        final List<RoleModel> rowDatas = getSelectedModels(editedMasterObjects);
        // Editing needs exactly one selected role; otherwise null is returned.
        if (rowDatas == null || rowDatas.size() != 1) {
            return null;
        }
        return new RoleEditModel(rowDatas.get(0), getFolderKey(), this.roleHandler, this.locale);
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public int getContextProjectTypeId() {
        return this.currentProjectType;
    }

    @Override
    public void setContextProjectTypeId(final int projectTypeId) {
        this.currentProjectType = projectTypeId;
    }

    @Override
    public void restoreTableSelection() {
        if (this.tablePropertyData != null) {
            // Puts back the selection saved by the VIEW_HISTORY action; before that action runs,
            // this is the empty list set in the constructor.
            this.tablePropertyData.setValue(this.selectedValues);
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }

}
