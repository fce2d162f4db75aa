/*
 * Administration view that lists the transfer configurations of one KtyKeyObj, narrowed to one
 * TransferServerJobTypeEnum, and drives creating, editing, copying and deleting them. The
 * constructor builds the data loader for that key and transfer type, fills the master table and
 * adds a toggle whose menu reopens the view for another transfer type. New, edit and copy are not
 * edited in place: handleGroupAction packs the kty key, the selected unt key, its type and the
 * interaction type into string parameters and switches to the edit view. checkActionState enables
 * toolbar actions from the import-scheme right, the current selection and supportedModels. Saves
 * come back through TaskSaveResultAdapter, which also reloads the task definition tree.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.AdminViewNamespaces;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.TaskDefinitionViewConfigItem;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.transfertaskmodel.TransferTaskEditModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class ImportExportSettingsView extends AdminModuleView<TransferConfigTO> implements IHasDataSetChildNodes {

    /**
     * Configuration node for this view; its id goes to the super constructor and getUiConfig
     * returns it.
     */
    private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;
    /**
     * Id used by the filter-by-transfer-type action node in ImportExportSettingsViewConfigItem.
     */
    public static final String FILTER_BY_TYPE = "FilterByTypeButton";

    /**
     * Master table data, rebuilt on each fillTable call and handed to setMasterData.
     */
    private IDataLoaderPropertyData<TransferConfigTO> tableData;

    private final IImportExportSettingsDataProvider viewDataProvider;
    private KtyKeyObj ktyKey;
    private TransferTaskEditModel model;
    private RightsChecker rightsChecker;
    private AbstractNavigationHelper navigationHelper;
    /**
     * Transfer type the view is filtered by; the constructor replaces this default. Its name marks
     * the selected filter option, and its config type decides whether NEW is allowed.
     */
    private TransferServerJobTypeEnum transferType = TransferServerJobTypeEnum.INVALID_TYPE;
    private IPropertiesGroupAction filterAction;

    public static final String FILTER_TASK_ACTIONSET_ID = "FILTER_TASK_ACTIONSET";

    /**
     * Unt types that may be created, edited or copied here; a selected configuration of any other
     * type leaves EDIT and COPY disabled. Set.of gives an immutable set whose contains(null)
     * throws NullPointerException, which is why mayCreate checks the config type for null before
     * calling contains.
     */
    private static final Set<UntTypeEnum> supportedModels = Set.of(UntTypeEnum.STDEXPORT, UntTypeEnum.STDIMPORT,
            UntTypeEnum.XMLEXPORT2, UntTypeEnum.TRANSLATION, UntTypeEnum.IMAGE_ORDER_IMPORT,
            UntTypeEnum.IMPORT_MASTER_DATA, UntTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT, UntTypeEnum.PROP_TYPE_MAP);

    /**
     * Fields are assigned before fillTable and addFilterGroupActions run, because those read
     * viewDataProvider, the data loader and transferType.
     */
    public ImportExportSettingsView(Locale locale, AdminDataProvider dataProvider,
            ModelConfigurationAccessor configurationAccessor, KtyKeyObj ktyKey,
            AbstractNavigationHelper navigationHelper, TransferServerJobTypeEnum transferType) {
        // The data loader passed up is built from the same ktyKey and transferType; copy is
        // switched off in the module-view settings and save results go through
        // TaskSaveResultAdapter.
        super(dataProvider.getStandardImportSettingsDataProvider().createDataLoader(ktyKey, transferType), locale,
                UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(navigationHelper),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider, true);
        this.ktyKey = ktyKey;
        this.navigationHelper = navigationHelper;
        this.viewDataProvider = dataProvider.getStandardImportSettingsDataProvider();
        this.rightsChecker = dataProvider.getRightsChecker();
        this.transferType = transferType;
        this.navigationHelper.showBridgeByInit(false);
        fillTable();
        addFilterGroupActions();
    }

    @Override
    protected void fillTable() {
        // Wraps the master-data loader derived from getDataLoader in a structured select with an
        // empty label and no search field, then installs it as the master table.
        IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
                viewDataProvider.createMasterDataLoader(getDataLoader()));
        tableData.setWithSearchField(false);
        setMasterData(tableData);
    }

    @Override
    public void createFileActionSet() {
        fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET",
                ResourceMgr.getInstance(locale).getText(DialogsResId.DataActionSetLabel));
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        // Adds one toolbar action per ImportExportSettingsViewAction constant, in declaration
        // order, with its id, icon id and tooltip resolved for the view locale; checkActionState
        // and handleGroupAction map them back by id.
        Arrays.stream(ImportExportSettingsViewAction.values())
                .forEach(action -> fileActionSet
                        .addAction(factory.createAction(action.id, action.iconId, ResourceMgr.getInstance(locale)
                                .getText(action.defaultTooltip))));
        addToToolbar(fileActionSet);
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
        super.masterSelectionChanged(masterSelection);
    }

    /**
     * Builds a separate toolbar action set holding one toggle whose extra menu lists the
     * selectable transfer types.
     */
    private void addFilterGroupActions() {
        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet(FILTER_TASK_ACTIONSET_ID);
        this.addToToolbar(actionSet);
        filterAction = FACTORY.createToggleAction(
                TaskDefinitionViewConfigItem.ACTION_FILTER_BY_TRANSFER_TYPE.getId(),
                TaskDefinitionViewConfigItem.ACTION_FILTER_BY_TRANSFER_TYPE.getId(),
                resourceMgr.getText(TaskDefinitionViewConfigItem.ACTION_FILTER_BY_TRANSFER_TYPE.getBlockTextId()));
        // The listener passes option object ids to TransferServerJobTypeEnum.valueOf, so each
        // option's object id must be an enum constant name.
        List<IMenuOption> filterOptions = Arrays
                .asList(TransferServerJobTypeEnum.INVALID_TYPE, TransferServerJobTypeEnum.IMPORT_MASTER_DATA,
                        TransferServerJobTypeEnum.IMPORT_STANDARD, TransferServerJobTypeEnum.EXPORT_STANDARD,
                        TransferServerJobTypeEnum.EXPORT_XML, TransferServerJobTypeEnum.IMPORT_TRANSLATION,
                        TransferServerJobTypeEnum.IMAGE_ORDER_IMPORT,
                        TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT, TransferServerJobTypeEnum.PROP_TYPE_MAP)
                .stream().map(item -> ImportExportSettingsEditViewTools.createMenuOption(item, locale)).collect(Collectors.toList());
        // Only the option whose object id equals the current transferType name is marked selected;
        // with the default INVALID_TYPE that is the INVALID_TYPE option.
        filterOptions.forEach(item -> item.setSelected(item.getObjectId().equals(this.transferType.name())));
        filterAction.setAdditionalOptions(filterOptions);
        // reopen the view filtered by the newly chosen transfer type
        filterAction.addListener(e -> {
            // Choosing the option that is already active does nothing. Any other option stores the
            // new type in the session before switching and is passed as the single view parameter,
            // e.g. an option with object id EXPORT_XML reopens the settings view with parameters
            // ["EXPORT_XML"].
            if (!e.getAdditionalOption().getObjectId().equals(this.transferType.name())) {
                String menuOptionId = e.getAdditionalOption().getObjectId();
                TransferServerJobTypeEnum actionTransferType = TransferServerJobTypeEnum.valueOf(menuOptionId);
                this.navigationHelper.setSessionVariable(RuntimeFields.ADMIN_TRANSFER_TYPE, actionTransferType);
                List<String> parameters = Arrays.asList(menuOptionId);
                this.navigationHelper.switchContentView(AdminViewNamespaces.VIEW_ID_IMPORT_EXPORT_SETTINGS.value, parameters);
            }
        });
        actionSet.addAction(filterAction);
    }

    /**
     * NEW is allowed only with the import-scheme right and when the current transfer type maps to
     * a config type in supportedModels; the null checks come first because the Set.of set rejects
     * null queries.
     */
    boolean mayCreate() {
        return mayEdit() && supportedModels != null && this.transferType != null
                && this.transferType.getTransferConfigType() != null
                && supportedModels.contains(this.transferType.getTransferConfigType());
    }

    /**
     * Requires the right and exactly one selected row, whose unt type is looked up from its key
     * and must be in supportedModels. An empty selection gives false at the size check, before
     * contains would see the null type.
     */
    boolean mayEditOrCopy(List<String> masterSelection) {
        List<UntKeyObj> untKeys = masterSelection.stream().map(UntKeyObj::toUntKeyObj).collect(Collectors.toList());
        UntTypeEnum untType = untKeys.isEmpty() ? null : this.viewDataProvider.getUntType(untKeys.get(0));
        return mayEdit() && untKeys.size() == 1 && supportedModels != null && supportedModels.contains(untType);
    }

    /**
     * With the right, any non-empty selection may be deleted, whatever its unt type.
     */
    boolean mayDelete(List<String> masterSelection) {
        return mayEdit() && !masterSelection.isEmpty();
    }

    @Override
    protected void checkActionState() {
        if (!this.mayCheckActionState()) {
            return;
        }
        // A missing master table or a null value counts as an empty selection, so EDIT, COPY and
        // DELETE end up disabled.
        List<String> masterSelection = masterData != null ? masterData.getValue() : null;
        if (masterSelection == null) {
            masterSelection = Collections.<String>emptyList();
        }
        if (!getToolBarActionSets().isEmpty()) {
            // Only the action set at index 0 is walked; each of its actions is matched to
            // ImportExportSettingsViewAction by object id.
            PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);
            List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
            for (IPropertiesGroupAction groupAction : allGroupActions) {
                ImportExportSettingsViewAction action =
                        ImportExportSettingsViewAction.getEnum(groupAction.getObjectId());
                switch (action) {
                case NEW:
                    groupAction.setEnabled(this.mayCreate());
                    break;
                case EDIT:
                case COPY:
                    groupAction.setEnabled(this.mayEditOrCopy(masterSelection));
                    break;
                case SAVE:
                    // SAVE stays disabled here regardless of rights or selection.
                    groupAction.setEnabled(false);
                    break;
                case DELETE:
                    groupAction.setEnabled(this.mayDelete(masterSelection));
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    protected IConfigurableUiItem getUiConfig() {
        return UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ImportExportSettingsViewConfigItem.SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
            List<String> masterSelection) {
        return model;
    }

    /**
     * No copy model is built here; COPY opens the edit view from handleGroupAction.
     */
    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
        return null;
    }

    /**
     * Builds the four string parameters for the edit view: kty key number, unt key number (0 when
     * untKey is null, as for NEW), unt type value and interaction type value. For example, kty key
     * 7 with a null unt key gives a list starting "7", "0".
     */
    List<String> getEditParams(UntKeyObj untKey, UntTypeEnum untType, InteractionType interactionType) {
        return Arrays.asList(String.valueOf(ktyKey.getKtykeyi()), String.valueOf(untKey!=null?untKey.getUntkeyi():0), String.valueOf(untType.value),
                String.valueOf(interactionType.value));
    }

    @Override
    public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
        super.handleGroupAction(groupId, actionId, actionId);
        // Ids that match no ImportExportSettingsViewAction stop here, after the base class has
        // handled them.
        ImportExportSettingsViewAction action = ImportExportSettingsViewAction.getEnum(actionId);
        if (action == null) {
            return;
        }
        switch (action) {
        case NEW:
            // NEW uses the config type of the current transfer type and no unt key, so the second
            // parameter is "0".
            List<String> parameters = getEditParams(null, this.transferType.getTransferConfigType(), InteractionType.CREATE);
            this.navigationHelper.switchContentView(AdminViewNamespaces.VIEW_ID_IMPORT_EXPORT_SETTINGS_EDIT.value,
                    parameters);
            break;
        case EDIT:
            // EDIT opens the first selected configuration, while COPY below requires exactly one
            // selected row.
            List<String> masterSelection = masterData.getValue();
            if (masterSelection != null && !masterSelection.isEmpty()) {
               List<UntKeyObj> untKeys = masterSelection.stream().map(UntKeyObj::toUntKeyObj).collect(Collectors.toList());
               UntTypeEnum untType = this.viewDataProvider.getUntType(untKeys.get(0));
               parameters = getEditParams(untKeys.get(0), untType, InteractionType.EDIT);
               this.navigationHelper.switchContentView(AdminViewNamespaces.VIEW_ID_IMPORT_EXPORT_SETTINGS_EDIT.value,
                       parameters);
            }
            break;
        case COPY:
            masterSelection = masterData.getValue();
            if (masterSelection != null && masterSelection.size() == 1) {
               List<UntKeyObj> untKeys = masterSelection.stream().map(UntKeyObj::toUntKeyObj).collect(Collectors.toList());
               UntTypeEnum untType = this.viewDataProvider.getUntType(untKeys.get(0));
               parameters = getEditParams(untKeys.get(0), untType, InteractionType.COPY);
               this.navigationHelper.switchContentView(AdminViewNamespaces.VIEW_ID_IMPORT_EXPORT_SETTINGS_EDIT.value,
                       parameters);
            }
            break;
        default:
            break;
        }
     }

    @Override
    public void delete(List<String> masterSelection) throws ComoException {
        // Runs only after the user confirms. All selected keys are deleted in one call and the
        // table is refreshed with the unt key of the last selected row; a ComoException is shown
        // in an error dialog instead of being rethrown.
        runWithConfirmMsg(TransferJobsViewResId.DeleteImportConfigConfirm, () -> {
            try {
                List<UntKeyObj> untKeys = masterSelection.stream().map(UntKeyObj::toUntKeyObj)
                        .collect(Collectors.toList());
                viewDataProvider.deleteTransferConfigs(untKeys);
                this.refreshAfterDelete(untKeys.get(untKeys.size() - 1).getUntkeyi());
            } catch (ComoException e) {
                AbstractSimpleDialog.getInstance().showErrorDialog(
                        this.resourceMgr.getText(TransferJobsViewResId.ErrDeleteImportConfig), e);
            }
        });
    }

    /**
     * Returns no model; editing happens in the separate edit view opened by handleGroupAction.
     */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        return null;
    }

    /**
     * saveResult Adapter: must return transfer uids as string ids.
     */
    private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {

        private AbstractNavigationHelper navigationHelper;
        
        public TaskSaveResultAdapter(AbstractNavigationHelper navigationHelper) {
            this.navigationHelper = navigationHelper;
        }

        @Override
        public List<String> adaptResult(Object saveResult) {
            List<String> saved = new ArrayList<>();
            if (saveResult instanceof TransferConfigTO) {
                TransferConfigTO savedConfig = (TransferConfigTO) saveResult;
                saved.add("" + savedConfig.getUntId());
            }
            this.navigationHelper.reloadTree(TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION.getId(), true);
            return saved;
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
            return Collections.<ITransferObject>emptyList();
        }
    }

    @Override
    public boolean isDirty() {
        return super.isDirty() && mayEdit();
    }

    /**
     * Grants nothing when the data provider supplied no rights checker.
     */
    private boolean mayEdit() {
        return rightsChecker!=null?rightsChecker.mayAdministrateImportSchemes():false;
    }

    @Override
    protected void refreshMasterData() {
        navigationHelper.reloadSelection();
    }
}
