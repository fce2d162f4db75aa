/*
 * Builds the table model for the LFS jobs monitor view. Four toolbar filters (servlet, due date,
 * job type and job status) take their starting values from the user's MonitorUserConfig, and the
 * table rows come from an LFSJobsDataLoader built from that same config. The constructor loads the
 * config, builds the loader, builds the filters and then triggers the first load through
 * refreshMasterData. All four filters share filterChanged as their listener. It writes all four
 * values back into userConfig, persists the config, replaces the loader with one carrying the new
 * request and reloads. The filters read userConfig once when they are built, while the loader
 * reads it on every rebuild.
 */
package com.drasalor.lago.views.monitor.lfs;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.PrefetchResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.model.ComboOptionComparator;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.MonitorModuleViewFactory;
import com.drasalor.lago.views.monitor.lfs.providers.LFSJobsDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.LfsJobsTO;
import com.drasalor.webservices.common.transfers.objects.monitor.MonitorLfsServletTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LfsJobsViewModel extends TableViewModel<LfsJobsTO> {
    /** Resource ID of LFS JOBS toolbar in the UI configuration. */
    public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_LFS_JOBS_TOOLBAR;
    /** Constant Identification of LFS jobs module. */
    public static final String VIEW_ID = ConfigurableUiItem.VIEW_LFS_JOBS.getId();
    /** Groups for creation of appropriate ModelConfiguration */
    public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
    /**
     * Filter group id. The four filter ids below are derived from it by appending each filter's
     * icon name, so an icon name and its property id stay paired.
     */
    public static final String TABLE_FILTER_ID = IConfigurationModel.createId(VIEW_ID, "Filter");
    public static final String FILTER_LFS_ICON = "filterLFS";
    public static final String FILTER_CALENDAR_ICON = "filterCalendar";
    public static final String FILTER_TYPE_ICON = "filterType";
    public static final String FILTER_STATUS_ICON = "filterStatus";
    public static final String FILTER_LFS_ID = IConfigurationModel.createId(TABLE_FILTER_ID, FILTER_LFS_ICON);
    public static final String FILTER_CALENDAR_ID = IConfigurationModel.createId(TABLE_FILTER_ID, FILTER_CALENDAR_ICON);
    public static final String FILTER_TYPE_ID = IConfigurationModel.createId(TABLE_FILTER_ID, FILTER_TYPE_ICON);
    public static final String FILTER_STATUS_ID = IConfigurationModel.createId(TABLE_FILTER_ID, FILTER_STATUS_ICON);

    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    /**
     * This field is not final because createDataLoader replaces it on every filter change.
     * getStructuredDataInfo, getRowDataAccessor and getAllItems all read it, so it must be built
     * before any of them runs.
     */
    private LFSJobsDataLoader lfsJobsDataLoader;
    private final UserConfigDataProvider userConfigDataProvider;
    /**
     * Holds the persisted filter values. It is read when the filters and the loader are created,
     * and it is rewritten by filterChanged and getDueDate.
     */
    private final MonitorUserConfig userConfig;

    private IPopupPropertyData<MonitorLfsServletTO> filterLFS;
    private ITypedPropertyData<Date> filterDueDate;
    private IPopupPropertyData<LFSJobTerminologyWrapper> filterJobType;
    private IPopupPropertyData<Short> filterJobStatus;

    public LfsJobsViewModel(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
            ModelConfigurationAccessor configurationAccessor, UserConfigDataProvider userConfigDataProvider) {
        super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.userConfigDataProvider = userConfigDataProvider;
        // The config must be loaded before createDataLoader, which does nothing while userConfig
        // is null. It must also be loaded before the filters, which read their initial selections
        // from it.
        userConfig = MonitorModuleViewFactory.loadMonitorUserConfig(this.userConfigDataProvider, this.masterAccessor);
        // Building the loader first lets its getDueDate call replace a -1 servlet filter. As a
        // result, createFilterLFS below already sees the chosen servlet key.
        createDataLoader();
        createMainFilter();
        // Runs last because the initial load goes through getAllItems, which needs
        // lfsJobsDataLoader.
        refreshMasterData();
    }

    private void createMainFilter() {
        PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
        filterLFS = createFilterLFS();
        // Each listener is attached as its filter is built, while the later filters are still
        // null. filterChanged ignores events until all four exist.
        filterLFS.addPropertyChangeListener(this::filterChanged);
        filterGroup.addPropertyData(filterLFS);
        List<MonitorLfsServletTO> lfsServlets = getLfsServlets();
        filterDueDate = FACTORY.createDateData(DefaultPropertyId.valueOf(FILTER_CALENDAR_ID));
        filterDueDate.setDefaultIconId(FILTER_CALENDAR_ICON);
        filterDueDate.setDefaultName(resourceMgr.getText(MonitorViewResId.Label_dueDateFilter));
        filterDueDate.addPropertyChangeListener(this::filterChanged);
        // getDueDate may also replace a -1 servlet filter in userConfig. The date it returns is
        // shown here and matches the date stored in the config.
        filterDueDate.setValue(getDueDate(lfsServlets));
        filterGroup.addPropertyData(filterDueDate);
        filterJobType = createFilterJobType();
        filterJobType.addPropertyChangeListener(this::filterChanged);
        filterGroup.addPropertyData(filterJobType);
        filterJobStatus = createFilterJobStatus();
        filterJobStatus.addPropertyChangeListener(this::filterChanged);
        filterGroup.addPropertyData(filterJobStatus);
        addToToolBarFilter(filterGroup);
    }

    /**
     * Builds the servlet combo with one option per servlet, labelled by name. The servlet whose
     * key equals the stored servlet filter becomes the initial selection.
     */
    private IPopupPropertyData<MonitorLfsServletTO> createFilterLFS() {
        ArrayList<ComboOption<MonitorLfsServletTO>> servletOptions = new ArrayList<>();
        ComboOption<MonitorLfsServletTO> servletOption = null;
        MonitorLfsServletTO currentServletOption = null;
        for (MonitorLfsServletTO currentServlet : getLfsServlets()) {
            servletOption = new ComboOption<>();
            servletOption.setDisplayName(currentServlet.getName());
            servletOption.setValue(currentServlet);
            servletOptions.add(servletOption);
            if (currentServlet.getKey() == userConfig.getLfsJobsServletFilter()) {
                currentServletOption = currentServlet;
            }
        }
        // Sorting happens before the synthetic All entry is inserted at index 0, so All stays
        // first. All uses key 0, which is also the value filterChanged stores for it.
        Collections.sort(servletOptions, new ComboOptionComparator(locale));
        servletOption = new ComboOption<>();
        MonitorLfsServletTO allServlets = new MonitorLfsServletTO();
        allServlets.setKey(0);
        allServlets.setName(resourceMgr.getText(MonitorViewResId.Label_all));
        servletOption.setDisplayName(allServlets.getName());
        servletOption.setValue(allServlets);
        servletOptions.add(0, servletOption);
        // Falls back to All when no servlet key matched the config, for example when the stored
        // key is 0 or belongs to a servlet that is no longer listed.
        if (currentServletOption == null) {
            currentServletOption = allServlets;
        }
        IPopupPropertyData<MonitorLfsServletTO> cb = FACTORY.createComboBoxPropertyData(
                DefaultPropertyId.valueOf(FILTER_LFS_ID), MonitorLfsServletTO.class,
                new IComboBoxValueConverter<MonitorLfsServletTO>() {

                    @Override
                    public MonitorLfsServletTO convertToData(String value) {
                        return null;
                    }

                    @Override
                    public String convertToUserEnteredValue(MonitorLfsServletTO data) {
                        // A null value is shown as an empty string.
                        return data != null ? data.getName() : "";
                    }
                });
        cb.setDefaultIconId(FILTER_LFS_ICON);
        cb.setDefaultName(resourceMgr.getText(MonitorViewResId.Label_servletFilter));
        cb.setPropertyOptions(servletOptions);
        cb.setValue(currentServletOption);
        return cb;
    }

    private IPopupPropertyData<LFSJobTerminologyWrapper> createFilterJobType() {
        ArrayList<ComboOption<LFSJobTerminologyWrapper>> jobTypeOptions = new ArrayList<>();
        ComboOption<LFSJobTerminologyWrapper> jobTypeOption = null;
        LFSJobTerminologyWrapper currentJobTypeOption = null;
        // Adds one option per known job type, labelled through LFSJobTerminology.getJobType. The
        // type equal to the stored job type filter is preselected.
        for (LFSJobTerminology jobType : MonitorModuleViewFactory.getLfsJobTypes()) {
            jobTypeOption = new ComboOption<>();
            jobTypeOption.setDisplayName(LFSJobTerminology.getJobType(jobType.getValue()));
            jobTypeOption.setValue(new LFSJobTerminologyWrapper(jobType));
            jobTypeOptions.add(jobTypeOption);
            if (jobType.equals(userConfig.getLfsJobTypeFilter())) {
                currentJobTypeOption = jobTypeOption.getValue();
            }
        }
        Collections.sort(jobTypeOptions, new ComboOptionComparator(locale));
        jobTypeOption = new ComboOption<>();
        jobTypeOption.setDisplayName(resourceMgr.getText(MonitorViewResId.Label_all));
        // A wrapper around null stands for All. filterChanged stores null for it, and
        // createDataLoader then queries every job type.
        jobTypeOption.setValue(new LFSJobTerminologyWrapper(null));
        jobTypeOptions.add(0, jobTypeOption);
        if (currentJobTypeOption == null) {
            currentJobTypeOption = jobTypeOption.getValue();
        }
        IPopupPropertyData<LFSJobTerminologyWrapper> cb = FACTORY.createComboBoxPropertyData(
                DefaultPropertyId.valueOf(FILTER_TYPE_ID), LFSJobTerminologyWrapper.class,
                new IComboBoxValueConverter<LFSJobTerminologyWrapper>() {

                    @Override
                    public LFSJobTerminologyWrapper convertToData(String value) {
                        return null;
                    }

                    @Override
                    public String convertToUserEnteredValue(LFSJobTerminologyWrapper data) {
                        // Shows nothing both for null and for the All wrapper, whose type is null.
                        return data != null && data.getType() != null
                                ? LFSJobTerminology.getJobType(data.getType().getValue()) : "";
                    }
                });
        cb.setDefaultIconId(FILTER_TYPE_ICON);
        cb.setDefaultName(resourceMgr.getText(MonitorViewResId.Label_jobTypeFilter));
        cb.setPropertyOptions(jobTypeOptions);
        cb.setValue(currentJobTypeOption);
        return cb;
    }

    /**
     * Builds the status combo from three fixed codes: 1 for pending, 2 for OK and 3 for error,
     * plus 0 for All. The code equal to the stored state filter is preselected, otherwise All is.
     */
    private IPopupPropertyData<Short> createFilterJobStatus() {
        ArrayList<ComboOption<Short>> jobStateOptions = new ArrayList<>();
        ComboOption<Short> jobStateOption = null;
        Short currentJobStateOption = null;
        jobStateOption = new ComboOption<>();
        jobStateOption.setDisplayName(resourceMgr.getText(PrefetchResId.StatusPending));
        jobStateOption.setValue((short) 1);
        jobStateOptions.add(jobStateOption);
        if (userConfig.getLfsJobTypeStateFilter() == jobStateOption.getValue()) {
            currentJobStateOption = jobStateOption.getValue();
        }
        jobStateOption = new ComboOption<>();
        jobStateOption.setDisplayName(resourceMgr.getText(PrefetchResId.StatusOk));
        jobStateOption.setValue((short) 2);
        jobStateOptions.add(jobStateOption);
        if (userConfig.getLfsJobTypeStateFilter() == jobStateOption.getValue()) {
            currentJobStateOption = jobStateOption.getValue();
        }
        jobStateOption = new ComboOption<>();
        jobStateOption.setDisplayName(resourceMgr.getText(PrefetchResId.StatusError));
        jobStateOption.setValue((short) 3);
        jobStateOptions.add(jobStateOption);
        if (userConfig.getLfsJobTypeStateFilter() == jobStateOption.getValue()) {
            currentJobStateOption = jobStateOption.getValue();
        }
        // The three codes are sorted with the locale-aware comparator before All is inserted, so
        // All remains at index 0.
        Collections.sort(jobStateOptions, new ComboOptionComparator(locale));
        jobStateOption = new ComboOption<>();
        jobStateOption.setDisplayName(resourceMgr.getText(MonitorViewResId.Label_all));
        jobStateOption.setValue((short) 0);
        jobStateOptions.add(0, jobStateOption);
        if (currentJobStateOption == null) {
            currentJobStateOption = jobStateOption.getValue();
        }
        IPopupPropertyData<Short> cb = FACTORY.createComboBoxPropertyData(
                DefaultPropertyId.valueOf(FILTER_STATUS_ID), Short.class,
                new IComboBoxValueConverter<Short>() {

                    @Override
                    public Short convertToData(String value) {
                        return null;
                    }

                    @Override
                    public String convertToUserEnteredValue(Short data) {
                        return "";
                    }
                });
        cb.setDefaultIconId(FILTER_STATUS_ICON);
        cb.setDefaultName(resourceMgr.getText(MonitorViewResId.Label_jobStateFilter));
        cb.setPropertyOptions(jobStateOptions);
        cb.setValue(currentJobStateOption);
        return cb;
    }

    @Override
    protected StructuredDataInfo getStructuredDataInfo() {
        // Delegates to the current loader, so the column metadata follows whichever loader the
        // last filter change built.
        return lfsJobsDataLoader.getStructuredDataInfo();
    }

    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<LfsJobsTO> getRowDataAccessor() {
        return lfsJobsDataLoader.getRowDataAccessor();
    }

    /**
     * Acts only on real value changes, and only once all four filters exist. It copies every
     * filter into userConfig, not just the one that fired, then persists the config, rebuilds the
     * loader and reloads the table.
     */
    private void filterChanged(PEPropertyChangeEvent event) {
        if (event != null && event.isValueChanged() && filterLFS != null && filterDueDate != null && filterJobType != null && filterJobStatus != null) {
            // store into config
            userConfig.setLfsJobsServletFilter(
                    filterLFS.getValue() != null && filterLFS.getValue().getKey() != -1 ? filterLFS.getValue().getKey() : 0);
            userConfig.setLfsJobsDueDateFilter(filterDueDate.getValue());
            // Stores null for All or for no selection, and createDataLoader reads null as all job
            // types.
            userConfig.setLfsJobTypeFilter(
                    filterJobType.getValue() != null && filterJobType.getValue().getType() != null ? filterJobType.getValue().getType() : null);
            // A null status is stored as 0, the All code.
            userConfig.setLfsJobTypeStateFilter(
                    filterJobStatus.getValue() == null ? (short) 0 : filterJobStatus.getValue().shortValue());
            MonitorModuleViewFactory.storeUserSettings(userConfigDataProvider, masterAccessor, userConfig);
            // The loader must be rebuilt before refreshMasterData, because the filter values reach
            // the loader only through the LFSJobsRequest built in createDataLoader.
            createDataLoader();
            refreshMasterData();
        }
    }

    @Override
    protected List<LfsJobsTO> getAllItems() throws ComoException {
        // Loads every row, passing the loader's initial sort column.
        return lfsJobsDataLoader.loadRowDatas(lfsJobsDataLoader.getInitialSorting().columnId);
    }

    /**
     * Skipped while userConfig is null. Otherwise it builds an LFSJobsRequest from the stored
     * filters: the due date via getDueDate, a one-element job type list when a type is stored or
     * every type otherwise, and a map from servlet key to servlet.
     */
    private void createDataLoader() {
        if (userConfig != null) {
            List<MonitorLfsServletTO> lfsServlets = getLfsServlets();
            Date dueDate = getDueDate(lfsServlets);
            List<LFSJobTerminology> jobTypes = null != userConfig.getLfsJobTypeFilter()
                    ? Arrays.asList(userConfig.getLfsJobTypeFilter()) : MonitorModuleViewFactory.getLfsJobTypes();
            // When servlets share a key, only the last one remains in the map.
            Map<Integer, MonitorLfsServletTO> servletMappings = new HashMap<>();
            for (MonitorLfsServletTO model : lfsServlets) {
                servletMappings.put(model.getKey(), model);
            }
            lfsJobsDataLoader = new LFSJobsDataLoader(cursorFactory,
                    new LFSJobsRequest(userConfig.getLfsJobsServletFilter(), dueDate,
                            userConfig.getLfsJobTypeStateFilter(), jobTypes, locale, servletMappings));
        }
    }

    /**
     * Fetches the servlet list anew on each call. A ComoException is passed to
     * logAndThrowRTException together with the table config id, and the empty list is returned
     * only if that call returns.
     */
    public List<MonitorLfsServletTO> getLfsServlets() {
        try {
            return MonitorModuleViewFactory.getLfsServlets(cursorFactory);
        } catch (ComoException e) {
            logAndThrowRTException("Cannot create data loader for table'" + tableConfigID + "'!", e);
            return Collections.emptyList();
        }
    }

    /**
     * Treats a stored servlet filter of -1 as unset. In that case it picks the first servlet's
     * key, or 0 (All) when there are none, resets the due date to now, and writes both into
     * userConfig without persisting them. For example, with servlets keyed 7 and 9 listed in that
     * order, -1 becomes 7 and the due date becomes the current time. Otherwise the stored date is
     * returned unchanged.
     */
    private Date getDueDate(List<MonitorLfsServletTO> lfsServlets) {
        Date dueDate = userConfig.getLfsJobsDueDateFilter();
        if (userConfig.getLfsJobsServletFilter() == -1) {
            userConfig.setLfsJobsServletFilter(lfsServlets.isEmpty() ? 0 : lfsServlets.get(0).getKey());
            dueDate = new Date();
            userConfig.setLfsJobsDueDateFilter(dueDate);
        }
        return dueDate;
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }
}
