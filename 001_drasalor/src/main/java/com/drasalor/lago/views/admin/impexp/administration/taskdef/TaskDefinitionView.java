/*
 * Shows transfer task definitions in a multi-select master table filtered by transfer job type,
 * with toolbar actions to change the filter, start an instant job and upload an import file. The
 * constructor restores the filter from user settings and reads the upload URL, then fills the
 * table and adds the actions. fillTable must run again whenever transferType changes, because the
 * row loader it builds captures that type. Selecting rows loads the first selected task into
 * selectedTask, which the upload handler later reads. Edit models created for new or edited tasks
 * are kept in model for the instant job action, and editing rights gate the actions and the dirty
 * state.
 */
package com.drasalor.lago.views.admin.impexp.administration.taskdef;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.http.ClientHttpRequest;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.BitFlag;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.net.ProxyFinder;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.TransferJobsViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewTools;
import com.drasalor.lago.views.admin.impexp.administration.taskdef.transfertaskmodel.TransferTaskEditModel;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.TransferTaskTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

public class TaskDefinitionView extends AdminModuleView<TransferTaskTO> implements IHasDataSetChildNodes, IPropertiesGroupUploadAction.IFileUploadedListener
{

    /**
     * UI configuration whose id is passed to the super constructor; the save adapter reloads the
     * navigation tree under the same view id.
     */
    public static final IConfigurableUiItem  UI_CONFIG           = TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION;

    public static final String               FILTER_BY_TYPE      = "FilterByTypeButton";
    public static final String               INSTANT_JOB         = "InstantJobButton";

    private static final int                 TSC_START           = 1;

    private IDataLoaderPropertyData<TransferTaskTO>            tableData;

    /**
     * Taken once from the admin data provider in the constructor and used for loading, deleting,
     * instant jobs and the upload URL.
     */
    private final ITaskViewDataProvider      viewDataProvider;

    private KtyKeyObj                        ktyKey;
    /**
     * Last edit model created in new or edit mode; it is null until then, and the instant job
     * action does nothing while it is null.
     */
    private TransferTaskEditModel            model;

    private final IPropertiesGroupAction filterAction;
    private final IPropertiesGroupUploadAction  uploadAction;
    private final IPropertiesGroupAction    instantJobAction;
    
    /**
     * URL template containing PARAM_PLACEHOLDER_CONFIG_KEY; it stays null if reading it in the
     * constructor failed.
     */
    private String                            uploadUrl;

    /**
     * Task record loaded for the first row of the latest non-empty selection made by a user with
     * edit rights; the upload handler takes the configuration key from it.
     */
    private TscData selectedTask = null;

    private AbstractNavigationHelper         navigationHelper;

    /**
     * Current filter type; it starts as INVALID_TYPE, but the constructor overwrites it with the
     * stored preset before the table is filled.
     */
    private TransferServerJobTypeEnum        transferType        = TransferServerJobTypeEnum.INVALID_TYPE;

    /**
     * Token in uploadUrl that is replaced by the selected task's configuration key before posting.
     */
    private static final String PARAM_PLACEHOLDER_CONFIG_KEY = "$UNTKEYI$";

    private final CMCursorFactory cursorFactory;

    private final IMasterAccessor masterAccessor;

    private final IUserSettingsAccessor userSettingsAccessor;

    private final AbstractSimpleDialog simpleDialog;

    /**
     * User-settings key under which the chosen filter type name is stored and later restored.
     */
    private static final String KEY_TRANSFER_TYPE = "TransferType";

    /**
     * Upper limit on how many bytes of an HTTP error body are read into the log message.
     */
    private static final int MAX_ERROR_BODY_BYTES = 4096;
    
    public TaskDefinitionView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor,
            final KtyKeyObj ktyKey, final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor,
            final AbstractNavigationHelper navigationHelper, final IUserSettingsAccessor userSettingsAccessor,
            final AbstractSimpleDialog simpleDialog)
    {
        // The loader handed to super is built from the same stored preset that transferType
        // receives below; fillTable later replaces dataLoader with a TaskViewDataLoader.
        super(
                dataProvider.getTaskViewDataProvider().createDataLoader(ktyKey, navigationHelper, getTransferTypePreset(userSettingsAccessor)),
                locale, UI_CONFIG.getId(),
                configurationAccessor, new TaskSaveResultAdapter(navigationHelper),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider
        );
        // Assigned after the super call, since instance fields cannot be set before it; both reads
        // use the same settings key and so give the same type.
        transferType = getTransferTypePreset(userSettingsAccessor);
        this.ktyKey = ktyKey;
        this.navigationHelper = navigationHelper;
        this.viewDataProvider = dataProvider.getTaskViewDataProvider();
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.userSettingsAccessor = userSettingsAccessor;
        this.simpleDialog = simpleDialog;
        
        filterAction = FACTORY.createToggleAction(TaskDefinitionViewConfigItem.ACTION_FILTER_BY_TRANSFER_TYPE.getId(), 
                TaskDefinitionViewConfigItem.ACTION_FILTER_BY_TRANSFER_TYPE.getId(), 
                resourceMgr.getText(TaskDefinitionViewConfigItem.ACTION_FILTER_BY_TRANSFER_TYPE.getBlockTextId()));
        instantJobAction = FACTORY.createAction(TaskDefinitionViewConfigItem.ACTION_INSTANT_JOB.getId(), 
                TaskDefinitionViewConfigItem.ACTION_INSTANT_JOB.getId(), 
                resourceMgr.getText(TaskDefinitionViewConfigItem.ACTION_INSTANT_JOB.getBlockTextId()));
        uploadAction = FACTORY.createUploadAction(TaskDefinitionViewConfigItem.ACTION_UPLOAD_IMPORT_FILE.getId(), 
                TaskDefinitionViewConfigItem.ACTION_UPLOAD_IMPORT_FILE.getId(),
                resourceMgr.getText(TaskDefinitionViewConfigItem.ACTION_UPLOAD_IMPORT_FILE.getBlockTextId()));

        // A failed lookup is only logged, so the view still opens with uploadUrl left null.
        try
        {
            uploadUrl = viewDataProvider.getTransferUploadUrl();
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error("Upload URL can not be read from central configuration.", e);
        }
        
        // fillTable reads ktyKey, cursorFactory, masterAccessor and transferType, so it must run
        // after all of them are set; addActions then selects the filter option matching that
        // state.
        fillTable();
        addActions();
    }

    /**
     * Falls back to IMPORT_STANDARD when no value is stored; valueOf throws
     * IllegalArgumentException if the stored text is not an enum constant name.
     */
    private static TransferServerJobTypeEnum getTransferTypePreset(IUserSettingsAccessor userSettingsAccessor)
    {
        return TransferServerJobTypeEnum.valueOf(userSettingsAccessor.getValue(KEY_TRANSFER_TYPE, TransferServerJobTypeEnum.IMPORT_STANDARD.name()));
    }

    @Override
    protected void fillTable()
    {
        // Creates a new row loader bound to the current transferType; a filter change only takes
        // effect through this method.
        dataLoader = new TaskViewDataLoader(locale, cursorFactory, ktyKey, masterAccessor.getUserName(), masterAccessor.getRightsChecker(), masterAccessor, transferType);
        final IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        // The data provider wraps the loader into a structured select keyed by the master-data
        // property id, with an empty label.
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
                viewDataProvider.createMasterDataLoader(dataLoader));
        // No search field is shown, and several rows may be selected at once; delete and edit
        // handle the selection as a list.
        tableData.setWithSearchField(false);
        tableData.setMultiselectionSupported(true);
        setMasterData(tableData);
    }

    private void addActions()
    {
        // The view has a single action set, and checkActionState treats the first toolbar set as
        // this one.
        final PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("TRANSFER_TASK_ACTIONSET");
        addToToolbar(actionSet);

        // Fixed list of nine job types in display order, each turned into a localized menu option.
        List<IMenuOption> filterOptions = Arrays.asList(
                TransferServerJobTypeEnum.INVALID_TYPE,
                TransferServerJobTypeEnum.IMPORT_MASTER_DATA,
                TransferServerJobTypeEnum.IMPORT_STANDARD,
                TransferServerJobTypeEnum.EXPORT_STANDARD,
                TransferServerJobTypeEnum.EXPORT_XML,
                TransferServerJobTypeEnum.IMPORT_TRANSLATION,
                TransferServerJobTypeEnum.IMAGE_ORDER_IMPORT,
                TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT,
                TransferServerJobTypeEnum.PROP_TYPE_MAP
            ).stream()
            .map(item -> ImportExportSettingsEditViewTools.createMenuOption(item, locale))
            .collect(Collectors.toList());

        String opId = transferType.name();
        // Marks the option whose object id equals the stored type name, or the current type name
        // when nothing is stored, so the menu opens on the type the table was filled with.
        String opIdToSelect = userSettingsAccessor.getValue(
                KEY_TRANSFER_TYPE, StringTools.isEmpty(opId) ? TransferServerJobTypeEnum.EXPORT_STANDARD.name() : opId);
        filterOptions.forEach(item -> item.setSelected(item.getObjectId().equals(opIdToSelect)));
        filterAction.setAdditionalOptions(filterOptions);

        // Toggling the filter calls filterByType, which reloads the table only when the type
        // actually changes.
        filterAction.addListener(this::filterByType);
        actionSet.addAction(filterAction);

        instantJobAction.addListener((e -> executedSelTask()));
        // Instant job and upload start disabled, and masterSelectionChanged enables them according
        // to the selection.
        instantJobAction.setEnabled(false);
        actionSet.addAction(instantJobAction);
        
        uploadAction.setFileUploadedListener(this);
        uploadAction.setEnabled(false);
        actionSet.addAction(uploadAction);
    }

    @Override
    public void masterSelectionChanged(List<String> masterSelection)
    {
        super.masterSelectionChanged(masterSelection);
        boolean instantJobActionEnabled = false;
        boolean importUploadActionEnabled = false;
        // Both actions stay disabled for a null or empty selection, or when the user lacks the
        // right to administrate import schemes.
        if (masterSelection != null && !masterSelection.isEmpty() && mayEdit())
        {
            instantJobActionEnabled = true;

            // Only the first selected row is loaded, even when several rows are selected.
            final TscKeyObj selTsc = TscKeyObj.toTscKeyObj(masterSelection.get(0));
            selectedTask = (TscData) viewDataProvider.load(selTsc);
            // Upload is offered only for the listed import types whose flag bits include
            // TRANSFER_HOTFOLDER. For example, an IMPORT_STANDARD task without that bit enables
            // the instant job action but not upload.
            if (selectedTask != null &&
                    (selectedTask.getTsctyps() == TransferServerJobTypeEnum.IMPORT_STANDARD.value ||
                     selectedTask.getTsctyps() == TransferServerJobTypeEnum.IMPORT_COMPONENTS.value ||
                     selectedTask.getTsctyps() == TransferServerJobTypeEnum.IMPORT_CORR_DOC.value ||
                     selectedTask.getTsctyps() == TransferServerJobTypeEnum.IMPORT_TRANSLATION.value ||
                     selectedTask.getTsctyps() == TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT.value ||
                     selectedTask.getTsctyps() == TransferServerJobTypeEnum.PROP_TYPE_MAP.value) &&
                    BitFlag.is(selectedTask.getTsctods(), TransferServerJobFlags.TRANSFER_HOTFOLDER.value))
            {
                importUploadActionEnabled = true;
            }
        }
        instantJobAction.setEnabled(instantJobActionEnabled);
        uploadAction.setEnabled(importUploadActionEnabled);
    }

    @Override
    protected void checkActionState()
    {
        // Skips the whole check whenever the base class says action states may not be checked yet.
        if (!mayCheckActionState())
        {
            return;
        }

        // A missing master table or value is treated as an empty selection, so the DELETE check
        // below needs no null test.
        List<String> masterSelection = masterData != null ? masterData.getValue() : null;

        if (masterSelection == null)
        {
            masterSelection = Collections.emptyList();
        }

        //get your actionset
        if (!getToolBarActionSets().isEmpty())
        {
            final PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);

            final List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
            for (final IPropertiesGroupAction groupAction : allGroupActions)
            {

                // Actions whose object id has no StandardModuleViewAction counterpart are left
                // unchanged here.
                final StandardModuleViewAction action = StandardModuleViewAction.getEnum(groupAction.getObjectId());
                if (action == null)
                {
                    //non standard actions are not handled here
                    continue;
                }
                // Without edit rights, every standard action in the set is disabled.
                if (!mayEdit())
                {
                    groupAction.setEnabled(false);
                    continue;
                }

                // DELETE with an empty selection is disabled here directly; in every other case
                // the base class decides, and its check runs once for each standard action in the
                // set.
                if (action == StandardModuleViewAction.DELETE)
                {
                    if (!masterSelection.isEmpty())
                    {
                        super.checkActionState();
                    }
                    else
                    {
                        groupAction.setEnabled(false);
                    }
                }
                else
                {
                    super.checkActionState();
                }
            }
        }
    }


    private void filterByType(final PropertiesGroupActionEvent actionEvent)
    {
        // Reads whichever option is now selected; if none is selected, nothing changes.
        final Optional<IMenuOption> selOptional = filterAction.getOptions().stream().filter(o -> o.isSelected()).findAny();
        if (selOptional.isPresent())
        {
            final String val = selOptional.get().getId();
            final TransferServerJobTypeEnum actionTransferType = TransferServerJobTypeEnum.valueOf(val);
            // Reselecting the current type returns early and avoids a table reload.
            if (transferType.equals(actionTransferType))
            {
                return;
            }
            transferType = actionTransferType;
            // The new type goes into the session variable and into user settings; the constructor
            // reads the user setting the next time the view is opened.
            navigationHelper.setSessionVariable(RuntimeFields.ADMIN_TRANSFER_TYPE, actionTransferType);
            userSettingsAccessor.setValue(KEY_TRANSFER_TYPE, actionTransferType.name());
            // Reloads the rows for the new type, then clears the master selection.
            fillTable();
            getMasterData().setValue(Collections.emptyList());
        }
    }
    
    private void executedSelTask()
    {
        // Nothing happens until an edit model exists.
        if (model != null)
        {
            final List<TransferJobTO> transferJobs = new ArrayList<>();
            // Fetch current data
            final TransferJobTO job = getTransferJobFromContext();
            transferJobs.add(job);
            // Pass to Server
            try
            {
                // A server error is logged and shown in a dialog rather than propagated to the
                // caller.
                viewDataProvider.createInstantJob(transferJobs);
            }
            catch (ComoException e)
            {
                final String msg = resourceMgr.getText(TransferJobsViewResId.ErrorInstantJob);
                Logger.APPLICATION.error(msg, e);
                simpleDialog.showErrorDialog(msg, e);
            }
        }
    }

    private TransferJobTO getTransferJobFromContext()
    {
        if (model != null)
        {
            final TransferJobTO job = new TransferJobTO();
            final TransferTaskTO task = new TransferTaskTO();
            // Copies the control values into a blank task; all the job fields below are taken from
            // it.
            model.readDataFromControls(List.of(task));
            job.setUser(masterAccessor.getUserName());
            job.setServerName(task.getServerName());
            // Each instant job is submitted as EXTERNAL_NOTIFIER with status NOT_READY, and the
            // task's own type name is carried in the job message.
            job.setJobType(TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value);
            job.setJobStatus(TransferServerJobStatusEnum.NOT_READY.value);
            job.setCatalogKey(task.getCatalogId());
            job.setPageFrom(task.getPageFrom());
            job.setPageTo(task.getPageTo());
            // The int task type is narrowed to short for the enum lookup, and the result's name
            // becomes the message.
            job.setJobMessage(TransferServerJobTypeEnum.getEnum((short) task.getTransferTaskType()).name());
            job.setTransferConfiguration(task.getConfigurationId());
            job.setNotificationType(1);
            job.setTaskKey(task.getTransferTaskId());
            job.setUserDiffDate(task.getUserDiffDate());
            return job;

        }
        // Reached only when no model exists; executedSelTask checks model first, so it never
        // receives this null.
        return null;
    }

    @Override
    protected IConfigurableUiItem getUiConfig()
    {
        return UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId()
    {
        return TaskDefinitionViewConfigItem.SUBGROUP_TASK_DEFINTION_TOOLBAR;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(final String additionalActionId,
            final List<String> masterSelection)
    {
        // Keeps the new-mode model for the instant job action; a null transferType falls back to
        // INVALID_TYPE.
        model = new TransferTaskEditModel(locale, viewDataProvider, ktyKey, masterAccessor.getUserName(),
            transferType == null ? TransferServerJobTypeEnum.INVALID_TYPE : transferType);
        return model;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection)
    {
        // Copy mode yields no model; the settings passed to super turn the copy action off.
        return null;
    }

    @Override
    public void delete(List<String> masterSelection) throws ComoException
    {
        // The deletion runs only after the user confirms; a ComoException inside is rethrown
        // wrapped in WorkflowAdminException.
        runWithConfirmMsg(TransferJobsViewResId.DeleteTransferTaskConfirm, () -> {
            try
            {
                final List<TscKeyObj> transferTasks = masterSelection.stream().map(TscKeyObj::toTscKeyObj)
                        .collect(Collectors.toList());
                viewDataProvider.deleteTransferTasks(transferTasks);
                // The refresh uses the key of the first deleted task.
                refreshAfterDelete(transferTasks.get(0).getTsckeyi());
            }
            catch (final ComoException e)
            {
                throw new WorkflowAdminException(e);
            }
        });
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects)
    {
        TransferTaskEditModel model = null;
        // Returns null for a null or empty list, or when loading the tasks fails; a failure is
        // also logged and shown in a dialog.
        if ((editedMasterObjects != null) && !editedMasterObjects.isEmpty())
        {
            final List<TscKeyObj> tscKeys = editedMasterObjects.stream().map(TscKeyObj::toTscKeyObj).collect(Collectors.toList());
            try
            {
                model = new TransferTaskEditModel(locale, tscKeys, viewDataProvider, masterAccessor.getUserName());
                // Only a successfully built model replaces the field, so a failure leaves the
                // previous model in place.
                this.model = model;
            }
            catch (final ComoException e)
            {
                final String msg = resourceMgr.getText(TransferJobsViewResId.ErrEditTransferTask);
                Logger.APPLICATION.error(msg, e);
                simpleDialog.showErrorDialog(msg, e);
            }
        }
        return model;
    }

    /**
     * Turns a save result into row keys and reloads the navigation tree for this view.
     */
    private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String>
    {

        private AbstractNavigationHelper navigationHelper;

        public TaskSaveResultAdapter(final AbstractNavigationHelper navigationHelper)
        {
            this.navigationHelper = navigationHelper;
        }

        @Override
        public List<String> adaptResult(final Object saveResult)
        {
            List<String> saved = new ArrayList<>();
            // A non-list result yields an empty key list; list elements are treated as
            // TransferTaskTO and mapped to their ids as strings, so id 42 becomes "42".
            if (saveResult instanceof List)
            {
                saved = ((List<TransferTaskTO>) saveResult).stream()
                        .map(s -> "" + s.getTransferTaskId()).collect(Collectors.toList());
            }

            // The tree reload runs for every save result, including non-list ones.
            navigationHelper.reloadTree(TaskDefinitionViewConfigItem.VIEW_TASK_DEFINTION.getId(), true);
            return saved;
        }

        @Override
        public List<ITransferObject> getAdditionalInfos(final List<String> rowKeys)
        {
            // Builds one StructuredDataTO per row key, and each carries only the key.
            final List<ITransferObject> additionalInfos = new ArrayList<>();
            for (final String r : rowKeys)
            {
                final StructuredDataTO to = new StructuredDataTO();
                to.setKey(r);
                additionalInfos.add(to);
            }
            return additionalInfos;
        }

    }

    @Override
    public void fileUploaded(File file, String realFileName, String mimeType, ITransferObject data)
    {
        // A null file is ignored without any message.
        if (file != null)
        {
            URLConnection con = null;
            try
            {
                // Inserts the selected task's configuration key into the URL template;
                // String.replace swaps every occurrence, so with key 17 each placeholder becomes
                // "17".
                final String uploadUrlWithKey = uploadUrl.replace(PARAM_PLACEHOLDER_CONFIG_KEY, Integer.toString(selectedTask.getTsctcokeyi()));
                final URL postUrl = new URL(uploadUrlWithKey);
                // Uses the proxy found for the URL unless it is DIRECT, in which case a plain
                // connection is opened.
                final Proxy proxy = ProxyFinder.getAny(postUrl);
                con = proxy != null && proxy.type() != Proxy.Type.DIRECT
                        ? postUrl.openConnection(proxy)
                        : postUrl.openConnection();
                final ClientHttpRequest request = new ClientHttpRequest(con);

                // Try-with-resources closes the file stream and the response stream; the response
                // body is not read, and success is reported once post returns.
                try (FileInputStream fIn = new FileInputStream(file))
                {
                    request.setParameter("editUpload", realFileName, fIn);
                    try (final InputStream ps = request.post())
                    {
                        simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
                            resourceMgr.getText(TransferJobsViewResId.UploadCompleteText));
                    }
                }
            }
            catch (IOException e)
            {
                final String msg = resourceMgr.getText(TransferJobsViewResId.UploadCancelledText);
                // con is declared outside the try so the server's error body can be appended to
                // the log entry; the dialog shows only the generic message.
                final String serverError = readServerErrorMessage(con);
                Logger.APPLICATION.error(
                        serverError != null ? msg + " - server response: " + serverError : msg,
                        e);
                simpleDialog.showErrorDialog(msg, e);
            }
        }
    }

    private static String readServerErrorMessage(URLConnection con)
    {
        // Only HTTP connections have an error stream; a null con, left when the failure came
        // before opening, also returns null.
        if (!(con instanceof HttpURLConnection))
        {
            return null;
        }
        try (final InputStream err = ((HttpURLConnection) con).getErrorStream())
        {
            if (err == null)
            {
                return null;
            }
            // Reads at most MAX_ERROR_BODY_BYTES bytes, and an empty body yields null.
            final byte[] bytes = err.readNBytes(MAX_ERROR_BODY_BYTES);
            if (bytes.length == 0)
            {
                return null;
            }
            // Probes one more byte to tell whether the body went past the limit.
            final boolean truncated = wasTruncated(err);
            // Decodes the bytes as UTF-8 and flattens them to one line for a single log entry; a
            // 5000-byte body logs its first 4096 bytes followed by "... (truncated)".
            final String body = new String(bytes, StandardCharsets.UTF_8)
                    .replace('\n', ' ')
                    .replace('\r', ' ')
                    .trim();
            if (body.isEmpty())
            {
                return null;
            }
            return truncated ? body + "... (truncated)" : body;
        }
        catch (IOException e)
        {
            // Read failures are swallowed so that error reporting never replaces the original
            // upload failure.
            return null;
        }
    }

    private static boolean wasTruncated(final InputStream err)
    {
        boolean truncated;
        try
        {
            // Consumes one byte: any data beyond the limit means truncation, and a read error
            // counts as not truncated.
            truncated = err.read() != -1;
        }
        catch (IOException e)
        {
            truncated = false;
        }
        return truncated;
    }

    @Override
    public boolean isDirty()
    {
        // A user without edit rights never reports unsaved changes.
        return super.isDirty() && mayEdit();
    }

    private boolean mayEdit()
    {
        // Without a master accessor, editing is denied; otherwise the right to administrate import
        // schemes decides.
        return masterAccessor != null ? masterAccessor.getRightsChecker().mayAdministrateImportSchemes() : false;
    }

}
