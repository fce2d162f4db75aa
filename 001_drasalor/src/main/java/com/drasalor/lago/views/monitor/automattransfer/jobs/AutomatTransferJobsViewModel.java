/*
 * View model for the automat jobs monitor table. It loads jobs of the chosen job types, lets the
 * user filter by type, unlock one locked job, delete selected jobs and open one job in an
 * AutomatJobEditModel. The constructor's order matters: the user config must be loaded before
 * createDataLoader and createMainFilter read its type filter, and the loader must exist before
 * refreshMasterData builds the table. masterSelectionChanged keeps selectedJobs and the enabled
 * state of the unlock and delete actions in step with the selection. A filter change stores the
 * config, replaces the loader and rebuilds the table, and unlock and delete also rebuild the table
 * after changing the database.
 */
package com.drasalor.lago.views.monitor.automattransfer.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.automatjobs.AutoJobsEraser;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.PaladinoResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.model.ComboOptionComparator;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.MonitorModuleViewFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.JobInfoTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Model for Automate Transfer Jobs View
 *
 */
public class AutomatTransferJobsViewModel extends TableViewModel<JobInfoTO> {

    public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_AUTOMAT_JOBS_TOOLBAR;
    public static final String VIEW_ID = ConfigurableUiItem.VIEW_AUTOMAT_JOBS.getId();
    /**
     * Table and filter ids are both derived from VIEW_ID, so they stay tied to this view.
     */
    public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
    public static final String TABLE_FILTER_ID = IConfigurationModel.createId(VIEW_ID, "Filter");
    /**
     * Serves as the id of the unlock action and of the action set that holds it.
     */
    public static final String ACTION_BUTTON_UNLOCK_JOB = "unlockButton";

    private final CMCursorFactory cursorFactory;
    /**
     * Replaced on each filter change. It stays null only if no user config could be loaded.
     */
    private LayoutJobsDataLoader layoutJobsDataLoader;
    private final UserConfigDataProvider userConfigDataProvider;
    private final MonitorUserConfig userConfig;
    private final IPropertiesGroupAction unlockJobAction, deleteJobAction;

    /**
     * Null until the first selection change. After that it holds the selected jobs found among the
     * current table rows, or an empty list.
     */
    private List<JobInfoTO> selectedJobs = null;


    public AutomatTransferJobsViewModel(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
                                        ModelConfigurationAccessor configurationAccessor, UserConfigDataProvider userConfigDataProvider) {
        super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
        this.cursorFactory = cursorFactory;
        this.userConfigDataProvider = userConfigDataProvider;
        // Loaded before createDataLoader and createMainFilter, which both read the saved job type
        // filter.
        this.userConfig = MonitorModuleViewFactory.loadMonitorUserConfig(this.userConfigDataProvider, this.masterAccessor);
        unlockJobAction = createAction(ACTION_BUTTON_UNLOCK_JOB, ACTION_BUTTON_UNLOCK_JOB, PaladinoResId.Button_Unlock_Tooltip);
        deleteJobAction = createAction(StandardModuleViewAction.DELETE.id, StandardModuleViewAction.DELETE.id,
                DialogsResId.DeleteActionLabel);
        // The loader is created before refreshMasterData, which fills the table from it.
        createDataLoader();
        customizeToolbar();
        createMainFilter();
        refreshMasterData();
    }


    @Override
    protected void createToolbar() {
        // The file action set offers only refresh and save; unlock and delete are added in
        // customizeToolbar.
        ToolBarFactory toolBarFactory = new ToolBarFactory(locale);
        fileActionSet = toolBarFactory.createFileActionSet(
                StandardModuleViewAction.REFRESH,
                StandardModuleViewAction.SAVE);
        addToToolbar(fileActionSet);
    }


    private void customizeToolbar() {
        // View actions
        PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_BUTTON_UNLOCK_JOB, ACTION_BUTTON_UNLOCK_JOB);
        // Both actions start disabled, and only masterSelectionChanged enables them.
        unlockJobAction.setEnabled(false);
        unlockJobAction.addListener(e -> unlockJobs());
        viewActionSet.addAction(unlockJobAction);

        deleteJobAction.setEnabled(false);
        deleteJobAction.addListener(e -> deleteJobs());
        viewActionSet.addAction(deleteJobAction);

        addToToolbar(viewActionSet);
    }


    private void unlockJobs() {
        // Acts only when exactly one job is selected, matching the rule that enables the unlock
        // button.
        if (selectedJobs != null && selectedJobs.size() == 1) {
            try {
                MonitorModuleViewFactory.unlockJob( this.cursorFactory, selectedJobs.get( 0 ).getId());
                // Reloads the table so the lock state and the button states reflect the unlock.
                refreshMasterData();
            } catch (ComoException exc) {
                logAndThrowRTException("Cannot unlock automat job [" + selectedJobs.get( 0 ).getId() + "]!", exc);
            }
        }
    }


    private void deleteJobs() {
        String question = resourceMgr.getText( ActionsResId.DeleteAutoJobs_Msg );
        // The deletion runs inside the callback, only after the user confirms the question.
        AbstractSimpleDialog.getInstance().runWithConfirmMsg(question, () -> {
            try(SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                AutoJobsEraser eraser = new AutoJobsEraser(sqlAcc);
                // Each selected job's id becomes a key, and all of them are deleted in one eraser
                // call.
                AquKeyObj[] aquKeyObjs = selectedJobs.stream()
                        .map(job -> { AquKeyObj aquKeyObj = new AquKeyObj(); aquKeyObj.setAqukeyi(job.getId()); return aquKeyObj; })
                        .toArray(AquKeyObj[]::new);
                eraser.deleteJobs(aquKeyObjs);
                refreshMasterData();
            }
            catch (ComoException exc) {
                // The failure message lists all selected ids; jobs 7 and 9 give "7, 9".
                String jobIds = selectedJobs.stream().map(job -> String.valueOf(job.getId())).collect(Collectors.joining(", "));
                logAndThrowRTException(String.format("Cannot delete automat jobs [%s]!", jobIds), exc);
            }
        });
    }


    @Override
    public void masterSelectionChanged(List<String> masterSelection) {
        super.masterSelectionChanged(masterSelection);

        // The selection must be non-empty and every entry must be numeric, for example "12" passes
        // and "-1" or "" fail. The loader and the table rows must also exist. Otherwise the else
        // branch clears the selection and disables both actions.
        if (layoutJobsDataLoader != null && !masterSelection.isEmpty()
                && masterSelection.stream().allMatch(StringUtils::isNumeric)
                && mainTable != null && mainTable.getRowData() != null) {

            // Selected ids with no matching table row are dropped, so foundJobs can be shorter
            // than the selection.
            List<Integer> ids = masterSelection.stream().map(Integer::parseInt).toList();
            List<JobInfoTO> foundJobs = mainTable.getRowData().stream()
                    .filter(item -> ids.contains(item.getId()))
                    .toList();

            this.selectedJobs = foundJobs;
            if (foundJobs.size() == 1) {
                // With a single job, allMatch is simply whether that job is locked, so unlock is
                // enabled only for a locked job.
                boolean anyLocked = foundJobs.stream().allMatch(JobInfoTO::isLocked);
                unlockJobAction.setEnabled(anyLocked);
            }
            else {
                unlockJobAction.setEnabled(false);
            }

            // A job can be deleted if it is unlocked, or locked with a non-blank error message.
            // One locked job without a message blocks deleting the whole selection.
            boolean canDeleteJobs = foundJobs.stream().allMatch(job -> !job.isLocked()
                    || job.isLocked() && StringUtils.isNotBlank(job.getErrorMessage()));
            // The emptiness check is needed because allMatch is true on an empty list.
            deleteJobAction.setEnabled(!foundJobs.isEmpty() && canDeleteJobs);
        }
        else {
            this.selectedJobs = Collections.emptyList();
            unlockJobAction.setEnabled(false);
            deleteJobAction.setEnabled(false);
        }
    }


    private void createMainFilter() {
        // Fixed dropdown width of 250 for the job type filter.
        int ddWidth = 250;
        PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
        IPopupPropertyData<AutoJobTypeEnum> filter = createFilterCB();
        filter.setWidth(ddWidth);
        filter.addPropertyChangeListener(this::filterChanged);
        filterGroup.addPropertyData(filter);
        addToToolBarFilter(filterGroup);
    }


    private IPopupPropertyData<AutoJobTypeEnum> createFilterCB() {
        AutoJobTypeEnum2Resource autoJobTypeText = new AutoJobTypeEnum2Resource(locale);
        List<ComboOption<AutoJobTypeEnum>> options = new ArrayList<ComboOption<AutoJobTypeEnum>>();
        ComboOption<AutoJobTypeEnum> option = null;

        AutoJobTypeEnum currentOption = null;
        // Adds one option per layout job type and remembers the type that equals the saved filter.
        for (AutoJobTypeEnum jobType : MonitorModuleViewFactory.getLayoutJobTypes()) {
            option = new ComboOption<AutoJobTypeEnum>();
            option.setDisplayName(autoJobTypeText.getText(jobType, null));
            option.setValue(jobType);
            options.add(option);

            if (jobType.equals(userConfig.getLayoutJobTypeFilter())) {
                currentOption = jobType;
            }
        }
        // Sorts with ComboOptionComparator for the locale, and only then inserts "all" at index 0,
        // so it stays first.
        Collections.sort(options, new ComboOptionComparator(locale));

        option = new ComboOption<AutoJobTypeEnum>();
        option.setDisplayName(resourceMgr.getText(MonitorViewResId.Label_all));
        option.setValue(AutoJobTypeEnum.AUTOJOB_NONE);
        options.add(0, option);

        // With no saved filter, or a saved type not among the options, "all" is preselected.
        if (null == currentOption) {
            currentOption = option.getValue();
        }

        // The converter only turns a type into its display text; typed text is never turned back
        // into a type, because convertToData returns null.
        IPopupPropertyData<AutoJobTypeEnum> cb = FACTORY.createComboBoxPropertyData(
                DefaultPropertyId.valueOf(TABLE_FILTER_ID), AutoJobTypeEnum.class, new IComboBoxValueConverter<AutoJobTypeEnum>() {
                    @Override
                    public AutoJobTypeEnum convertToData(String value) {
                        return null;
                    }
                    @Override
                    public String convertToUserEnteredValue(AutoJobTypeEnum data) {
                        return data != null ? autoJobTypeText.getText(data, null) : "";
                    }
                });
        cb.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
        cb.setPropertyOptions(options);
        cb.setValue(currentOption);

        return cb;
    }


    @Override
    protected StructuredDataInfo getStructuredDataInfo() {
        return layoutJobsDataLoader.getStructuredDataInfo();
    }


    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<JobInfoTO> getRowDataAccessor() {
        return layoutJobsDataLoader.getRowDataAccessor();
    }


    private void filterChanged(final PEPropertyChangeEvent event) {
        if (event != null) {
            if (event.isValueChanged() && event.getSource() instanceof IPopupPropertyData) {
                @SuppressWarnings("unchecked")
                IPopupPropertyData<AutoJobTypeEnum> cb = (IPopupPropertyData<AutoJobTypeEnum>) event.getSource();
                // Choosing "all" stores null, which createDataLoader reads as every layout job
                // type.
                userConfig.setLayoutJobTypeFilter(AutoJobTypeEnum.AUTOJOB_NONE.equals(cb.getValue())
                        ? null : cb.getValue());
                MonitorModuleViewFactory.storeUserSettings( this.userConfigDataProvider, this.masterAccessor, userConfig);
                // The new loader is built before the refresh, so the rebuilt table uses the new
                // filter.
                createDataLoader();
                refreshMasterData();
            }
        }
    }


    @Override
    protected List<JobInfoTO> getAllItems() throws ComoException {
        // Loads every row, sorted by the loader's initial sort column.
        return this.layoutJobsDataLoader.loadRowDatas(this.layoutJobsDataLoader.getInitialSorting().columnId);
    }


    private void createDataLoader() {
        if (userConfig != null) {
            // The request covers either the single saved type or all layout job types.
            List<AutoJobTypeEnum> jobTypeFilterList = null != userConfig.getLayoutJobTypeFilter()
                    ? Arrays.asList(new AutoJobTypeEnum[]{userConfig.getLayoutJobTypeFilter()})
                    : MonitorModuleViewFactory.getLayoutJobTypes();
            layoutJobsDataLoader = new LayoutJobsDataLoader(cursorFactory,
                    new LayoutJobsRequest(jobTypeFilterList, locale));
        }
    }


    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }


    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // Only a single job can be edited; an empty or multiple selection yields no model.
        if (editedMasterObjects.size() == 1) {
            try {
                // Reloads all jobs from the loader instead of using the table rows, and matches
                // the selection string against each job's real key.
                List<JobInfoTO> allJobs = getAllItems();
                JobInfoTO jobInfoTO = allJobs.stream()
                        .filter(job -> job.getRealKey().equals(editedMasterObjects.get(0)))
                        .findFirst().orElse(null);
                if (jobInfoTO == null) {
                    return null;
                }
                return new AutomatJobEditModel(jobInfoTO, this.locale,
                        ConfigurableUiItem.SUBGROUP_AUTOMAT_JOBS_BRIDGE, this.cursorFactory);
            } catch (ComoException e) {
                // A load failure is only logged, and no editing model is opened.
                Logger.APPLICATION.error(e.getMessage());
                return null;
            }
        }
        return null;
    }

    @Override
    protected void refreshMasterData() {
        try {
            // The table is rebuilt from scratch on every refresh: the old children are removed,
            // and a new table is filled from the current loader.
            mainContent.removeAllChildren();
            ITablePropertyData<JobInfoTO> table = createTable();
            // set the content of the table
            setMasterData(table, layoutJobsDataLoader);
            mainContent.addChild(table);
        } catch (ComoException e) {
            logAndThrowRTException("Cannot refresh table'" + tableConfigID + "'!", e);
        }
    }

}
