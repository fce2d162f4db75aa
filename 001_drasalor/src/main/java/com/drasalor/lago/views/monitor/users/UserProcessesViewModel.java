/*
 * Table view model that lists UserProcessTO rows, filtered by one application picked in a toolbar
 * combo box or by all applications of the session. The constructor loads the user's monitor
 * config, builds a UserProcessesDataLoader from the saved application filter, installs the filter
 * combo and then refreshes the table. Column layout, row access and the row list all come from the
 * current loader. Picking another application saves the choice in the user config, persists the
 * settings, replaces the loader and refreshes the table.
 */
package com.drasalor.lago.views.monitor.users;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.model.ComboOptionComparator;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.MonitorModuleViewFactory;
import com.drasalor.lago.views.monitor.users.providers.UserProcessesDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.UserProcessTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserProcessesViewModel extends TableViewModel<UserProcessTO> {

    public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_USERS_PROCESSES_TOOLBAR;

    public static final String VIEW_ID = ConfigurableUiItem.VIEW_USERS_PROCESSES.getId();
    public static final String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");
    public static final String TABLE_FILTER_ID = IConfigurationModel.createId(VIEW_ID, "Filter");
    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    /**
     * Not final, because filterChanged replaces it; it stays null if userConfig is null.
     */
    private UserProcessesDataLoader userProcessesDataLoader;
    private final UserConfigDataProvider userConfigDataProvider;
    private final MonitorUserConfig userConfig;

    public UserProcessesViewModel(IMasterAccessor masterAccessor, final CMCursorFactory cursorFactory,
            ModelConfigurationAccessor configurationAccessor, UserConfigDataProvider userConfigDataProvider) {
        super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.userConfigDataProvider = userConfigDataProvider;
        // Loaded before createDataLoader and createMainFilter, because both read the saved process
        // application filter from it.
        userConfig = MonitorModuleViewFactory.loadMonitorUserConfig(this.userConfigDataProvider, this.masterAccessor);
        // createDataLoader runs before refreshMasterData, and getStructuredDataInfo,
        // getRowDataAccessor and getAllItems all dereference the loader without a null check.
        createDataLoader();
        createMainFilter();
        refreshMasterData();
    }
    
    /**
     * Wraps the application combo in a group styled as a project filter, hooks filterChanged to it
     * and puts the group on the toolbar filter.
     */
    private void createMainFilter() {
        PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
        IPopupPropertyData<ApplicationId> filter = createFilterCB();
        filter.addPropertyChangeListener(this::filterChanged);
        filterGroup.addPropertyData(filter);
        addToToolBarFilter(filterGroup);
    }

    /**
     * Builds one option per application of the session, labelled by canonical name and sorted for
     * the view's locale, then puts an "All" option holding ApplicationId.NONE at the top. The
     * saved filter is preselected when it is one of the session applications; otherwise, including
     * when nothing is saved, the combo starts on "All".
     */
    private IPopupPropertyData<ApplicationId> createFilterCB() {
        List<ComboOption<ApplicationId>> options = new ArrayList<ComboOption<ApplicationId>>();
        ComboOption<ApplicationId> option = null;
        ApplicationId currentOption = null;
        // add defined applications
        for (ApplicationId applicationId : MonitorModuleViewFactory.getApplicationsForUserSession()) {
            option = new ComboOption<>();
            option.setDisplayName(applicationId.getCanonicalName());
            option.setValue(applicationId);
            options.add(option);
            // A null saved filter matches no application here, so currentOption stays null and
            // falls back to NONE below.
            if (applicationId.equals(userConfig.getUserProcessApplicationFilter())) {
                currentOption = applicationId;
            }
        }
        //sort
        Collections.sort(options, new ComboOptionComparator(getLocale()));
        //add all to first
        option = new ComboOption<>();
        // Added after sorting at index 0, so "All" stays first instead of being sorted in among
        // the application names.
        option.setDisplayName(resourceMgr.getText(MonitorViewResId.Label_all));
        option.setValue(ApplicationId.NONE);
        options.add(0, option);
        if (currentOption == null) {
            currentOption = ApplicationId.NONE;
        }

        IPopupPropertyData<ApplicationId> cb = FACTORY.createComboBoxPropertyData(
                DefaultPropertyId.valueOf(TABLE_FILTER_ID), ApplicationId.class, 
                new IComboBoxValueConverter<ApplicationId>() {

                    @Override
                    public ApplicationId convertToData(String value) {
                        return null;
                    }

                    @Override
                    public String convertToUserEnteredValue(ApplicationId data) {
                        // A null value shows as an empty string.
                        return data != null ? data.getCanonicalName() : "";
                    }
                });
        cb.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
        cb.setPropertyOptions(options);
        cb.setValue(currentOption);
        return cb;
    }
    
    @Override
    protected StructuredDataInfo getStructuredDataInfo() {
        return userProcessesDataLoader.getStructuredDataInfo();
    }    

    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<UserProcessTO> getRowDataAccessor() {
        return userProcessesDataLoader.getRowDataAccessor();
    }

    /**
     * Reacts only to real value changes coming from a popup property. Picking "All" stores null
     * rather than NONE, so a null filter in the config means every application, and
     * createDataLoader expands it that way. Settings are persisted before the loader is rebuilt
     * and the table refreshed.
     */
    private void filterChanged(PEPropertyChangeEvent event) {
        if (event != null && event.isValueChanged() && event.getSource() instanceof IPopupPropertyData<?>) {
            @SuppressWarnings("unchecked")
            IPopupPropertyData<ApplicationId> cb = (IPopupPropertyData<ApplicationId>) event.getSource();
            userConfig.setUserProcessApplicationFilter(ApplicationId.NONE.equals(cb.getValue()) ? null : cb.getValue());
            MonitorModuleViewFactory.storeUserSettings(userConfigDataProvider, masterAccessor, userConfig);
            createDataLoader();
            refreshMasterData();
        }
    }

    private void createDataLoader() {
        if (userConfig != null) {
            // Example: a saved filter X gives the one-element list [X]; a null filter gives every
            // application of the session.
            List<ApplicationId> applicationFilterList = null != userConfig.getUserProcessApplicationFilter() ? Arrays
                    .asList(userConfig.getUserProcessApplicationFilter()) : MonitorModuleViewFactory
                    .getApplicationsForUserSession();
            // A fresh loader, so the column layout and rows follow the new application list.
            userProcessesDataLoader = new UserProcessesDataLoader(cursorFactory, applicationFilterList, locale);
        }
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }

    @Override
    protected List<UserProcessTO> getAllItems() throws ComoException {
        // Passes the column id of the loader's initial sorting to loadRowDatas.
        return userProcessesDataLoader.loadRowDatas(userProcessesDataLoader.getInitialSorting().columnId);
    }
}
