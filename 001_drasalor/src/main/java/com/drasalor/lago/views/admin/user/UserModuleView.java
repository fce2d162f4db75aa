/*
 * Backs the user administration screen: the constructor registers a list-download action, builds a
 * full-size master table over the users data loader, and installs a two-part filter made of a
 * column choice and a search text. Filter edits are passed on to the loader only when it is a
 * UserDataLoader. The history action stores the current table selection and switches to the user
 * history view, and restoreTableSelection later writes that same list back. Edit, copy and delete
 * each first turn a single selected key into a full UserModel; edit and copy wrap it in a
 * UserEditModel. Deletion runs only when the handler reports no edit restriction.
 */
package com.drasalor.lago.views.admin.user;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.HistoryViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.role.handler.IRoleHandler;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.lfc.user.handler.UserEditRestriction;
import com.drasalor.lago.lfc.user.model.UserConverter;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.AdminViewNamespaces;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserModuleView extends AdminModuleView<UserModel> {
    private static final IConfigurableUiItem CURRENT_UI_CONFIG = UserModuleViewConfigItem.VIEW_USERS;
    public static final IConfigurableUiItem TOOLBAR_CONFIG_ID = UserModuleViewConfigItem.SUBGROUP_USERS_TOOLBAR;
    private static final String USER_ACTION_SET = "USER_ACTION_SET";
    private static final String FILTER_SEARCH_ITEM = "UserSearchItem";
    private static final String FILTER_USER_COLUMN = "UserColumnFilter";
    private final IUserHandler userHandler;
    private final AbstractNavigationHelper navigationHelper;
    /**
     * Assigned by fillTable during construction; restoreTableSelection still checks for null
     * before using it.
     */
    private ITablePropertyData<UserModel> tablePropertyData;
    /**
     * Holds the selection saved by the VIEW_HISTORY action so restoreTableSelection can put it
     * back; it starts as an empty list.
     */
    private List<String> selectedValues;
    /**
     * Passed to every UserEditModel this view creates, whether for new, edit or copy mode.
     */
    private IRoleHandler roleHandler;

    public UserModuleView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, StandardModuleViewSettings stdViewSettings, AbstractNavigationHelper navigationHelper, IRoleHandler roleHandler) {
        super(dataProvider.getUsersDataLoader(), locale, CURRENT_UI_CONFIG.getId(), configurationAccessor, new DefaultSaveResultAdapter(), stdViewSettings, dataProvider);
        this.roleHandler = roleHandler;
        this.userHandler = dataProvider.getUserHandler();
        this.navigationHelper = navigationHelper;

        // Registers the download action under the toolbar item ACTION_USERS_DOWNLOAD_LIST, passing
        // UserModel's name comparator and the view's block text id.
        addDownloadListAction(USER_ACTION_SET, UserModuleViewConfigItem.ACTION_USERS_DOWNLOAD_LIST, UserModel.COMPARE_BY_NAME, UserModuleViewConfigItem.VIEW_USERS.getBlockTextId());
        // The table is built here, before selectedValues is set, so tablePropertyData exists once
        // construction finishes.
        fillTable();
        // Starting with an empty list means a restoreTableSelection call before any history
        // navigation sets the table value to an empty list, not null.
        selectedValues = new ArrayList<>();

        createFilter();
    }

    @Override
    protected void fillTable() {
        // The table's column structure comes from the loader's structured-data info in
        // transfer-object form, and its rows are read through a TableRowAccessor over the same
        // loader.
        StructuredDataInfoTO structuredDataInfoTO = getDataLoader().getStructuredDataInfo().asTO();
        tablePropertyData = FACTORY.createTablePropertyData(generateMasterDataPropertyId(), new StandardModuleView.TableRowAccessor(getDataLoader()), structuredDataInfoTO, "");
        // Width and height are both 100 percent, so the table fills its container.
        tablePropertyData.setPercentWidth(100);
        tablePropertyData.setPercentHeight(100);
        setMasterData(tablePropertyData, getDataLoader());
    }


    @Override
    public void handleGroupAction(String groupId, String actionId, String additionalActionId)
            throws ComoException {
        // If getEnum yields null, the id goes to the superclass unchanged. The default branch does
        // the same, so VIEW_HISTORY is the only action handled here.
        var action = HistoryViewAction.getEnum(actionId);

        if (action != null) {
            // history-specific actions
            switch (action) {
                case VIEW_HISTORY -> {
                    // A null table value becomes an empty list, so the history view and a later
                    // restoreTableSelection never receive null. The same list object is sent to
                    // the navigation helper and kept for restoring.
                    selectedValues = tablePropertyData.getValue() == null ? Collections.emptyList() : tablePropertyData.getValue();
                    navigationHelper.switchContentView(AdminViewNamespaces.VIEW_ID_USERS_HISTORY.value, selectedValues);
                }

                default -> super.handleGroupAction(groupId, actionId, additionalActionId);
            }
        } else {
            super.handleGroupAction(groupId, actionId, additionalActionId);
        }
    }

    /**
     * Builds the filter model from a popup that picks one of six columns and a free-text search
     * field. The filter values reach the loader only through filterPropertyChanged.
     */
    private void createFilter() {

        // Add Options for Filter Column
        var relevantColumns =
                List.of(
                        UserColumnEnum.Name,
                        UserColumnEnum.FullName,
                        UserColumnEnum.Email,
                        UserColumnEnum.Roles,
                        UserColumnEnum.Workgroups,
                        UserColumnEnum.ProjectTypes
                );


        var options = new ArrayList<PropertyOption<UserColumnEnum>>();

        for (var userColumn : relevantColumns) {
            // Each option's label is the localized default text of its column, and its value is
            // the enum constant itself.
            options.add(new PropertyOption<>(resourceMgr.getText(userColumn.getDefaultText()), userColumn));
        }
        IPopupPropertyData<UserColumnEnum> userColumnFilter = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(FILTER_USER_COLUMN), UserColumnEnum.class);

        userColumnFilter.setPropertyOptions(options);
        // The popup starts on Name; this sets only the popup's value and does not call the loader.
        userColumnFilter.setValue(UserColumnEnum.Name);
        userColumnFilter.setDefaultIconId(ModuleViewIcon.FILTER_SEARCH.name());
        userColumnFilter.setDefaultName(resourceMgr.getText(AdminViewResId.Label_ColumnFilter));

        int dropDownWidth = 208;
        userColumnFilter.setWidth(dropDownWidth);

        ITypedPropertyData<String> searchItem = FACTORY.createTextData(DefaultPropertyId.valueOf(FILTER_SEARCH_ITEM));
        searchItem.setDefaultName(resourceMgr.getText(AdminViewResId.Label_SearchItem));

        var filterModel = new StandardModuleView.MultiplePropertyFilterModel();
        filterModel.addFilterProperty(userColumnFilter);
        filterModel.addFilterProperty(searchItem);
        setFilterModel(filterModel);
    }

    @Override
    protected void filterPropertyChanged(IPropertyData changedData) {
        // Both branches use pattern-matching instanceof. If the loader is not a UserDataLoader, or
        // the value has another type or is null, the change is ignored and the loader keeps its
        // current setting.
        var filterId = changedData.getId().getPropertyId();

        // PropertyChangedEvent of Filter-Column
        if (FILTER_USER_COLUMN.equals(filterId)
                && this.getDataLoader() instanceof UserDataLoader userDataLoader
                && changedData.getValue() instanceof UserColumnEnum userColumnEnum) {
            userDataLoader.setFilteredColumn(userColumnEnum);
        }
        // PropertyChangedEvent of Filter-Item
        else if (FILTER_SEARCH_ITEM.equals(filterId)
                && this.getDataLoader() instanceof UserDataLoader userDataLoader
                && changedData.getValue() instanceof String filterItem) {
            userDataLoader.setFilterItem(filterItem);
        }
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
        // Neither additionalActionId nor masterSelection is used; the new user comes only from
        // userHandler.create().
        var userModel = userHandler.create();
        return new UserEditModel(userModel, userHandler, locale, roleHandler);
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // The lookup returns null for an empty or multi-row selection and when the handler finds
        // no user; in those cases nothing happens.
        var fullUser = getSelectedFullUser(masterSelection);
        if (fullUser == null) {
            return;
        }

        // The user is looked up before runWithConfirmMsg is called. deleteUser receives the
        // captured fullUser as a callback along with the delete-confirmation text.
        runWithConfirmMsg(AdminViewResId.User_ConfirmDeleteMsg, () -> {
            deleteUser(fullUser);
        });
    }

    private void deleteUser(UserModel user) {
        UserEditRestriction delTitle;
        try {
            // Only the NONE restriction deletes. CLUSTER and PROJECT_TYPE each show their own
            // explanation, and any other value shows the generic no-permission message.
            delTitle = userHandler.mayEditPrivileged(user);

            switch (delTitle) {
                case NONE:
                    userHandler.delete(user);
                    // The selection is cleared before the refresh because the deleted user's key
                    // no longer matches a row.
                    getMasterData().setValue(Collections.emptyList());
                    refreshMasterData();
                    break;

                case CLUSTER:
                    showInfoDialog(AdminViewResId.User_DeleteForbiddenDueToClusterAssignments);
                    break;

                case PROJECT_TYPE:
                    showInfoDialog(AdminViewResId.User_DeleteForbiddenDueToProjectTypeAssignments);
                    break;

                default:
                    showInfoDialog(RightsResId.NoRightsDlg_NoPermFuncMsg);
                    break;
            }

        } catch (ComoException e1) {
            // A checked ComoException from the check or the delete is rethrown unchecked, so
            // deleteUser has no throws clause and can be called from the confirmation lambda.
            throw new RuntimeException(e1);
        }
    }

    private void showInfoDialog(BlockTextId blockTextId) {
        String msgStr = resourceMgr.getText(blockTextId);

        // The dialog has an empty title; only the localized message is shown.
        AbstractSimpleDialog.getInstance().showMessage("", msgStr);
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> selectedMasterKeys) {
        try {
            // Returns null unless exactly one selected key resolves to a user; a ComoException is
            // rethrown as a RuntimeException.
            var fullUser = getSelectedFullUser(selectedMasterKeys);
            if (fullUser == null) {
                return null;
            }

            return new UserEditModel(fullUser, userHandler, locale, roleHandler);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        try {
            var fullUser = getSelectedFullUser(masterSelection);
            if (fullUser == null) {
                return null;
            }

            // The edit model wraps the result of UserConverter.createDuplicate instead of
            // fullUser.
            var duplicate = UserConverter.createDuplicate(fullUser, userHandler);

            return new UserEditModel(duplicate, userHandler, locale, roleHandler);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    private UserModel getSelectedFullUser(List<String> selectedMasterKeys) throws ComoException {
        // A null, empty or multi-key selection yields null, and every caller treats null as "do
        // nothing".
        if (selectedMasterKeys == null || selectedMasterKeys.size() != 1) {
            return null;
        }

        var selectedKey = selectedMasterKeys.get(0);
        // The pattern accepts only one or more ASCII digits, so "42" uses getUserForTable(42)
        // while "-5" or "abc" goes to getUser. A digit string beyond int range, such as
        // "2147483648", matches the pattern but makes Integer.parseInt throw
        // NumberFormatException.
        if (selectedKey.matches("[0-9]+")) {
            // numeric keys are loaded as table users
            return userHandler.getUserForTable(Integer.parseInt(selectedKey));
        } else {
            return userHandler.getUser(selectedKey);
        }
    }


    @Override
    protected IConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public void restoreTableSelection() {
        if (tablePropertyData != null) {
            // Writes back the list saved by VIEW_HISTORY, or the empty list set in the
            // constructor.
            tablePropertyData.setValue(selectedValues);
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }
}
