/*
 * Drives a table of LFS disk space rows, with a toolbar combo box that picks one LFS servlet or
 * "All". The constructor loads the monitor user config, builds the filter with the servlet stored
 * there preselected, and then calls `refreshMasterData`. A filter change writes the chosen key
 * back into that config, persists it and refreshes again. `getAllItems` turns the stored key back
 * into a servlet object to fetch the rows. `getStructuredDataInfo` declares the columns,
 * `LfsDiskSpaceRowAccessor` supplies the cell values, and `createTable` adds locale-aware
 * comparators for the three byte-count columns.
 */
package com.drasalor.lago.views.monitor.lfs;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.MonitorUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.PrefetchViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.model.ComboOptionComparator;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.monitor.MonitorModuleViewFactory;
import com.drasalor.lago.views.monitor.lfs.providers.LfsDiskSpaceRowAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.LfsDiskSpaceTO;
import com.drasalor.webservices.common.transfers.objects.monitor.MonitorLfsServletTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LfsDiskSpaceViewModel extends TableViewModel<LfsDiskSpaceTO> {

    public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_LFS_DISKSPACE_TOOLBAR;
    public final static String VIEW_ID = ConfigurableUiItem.VIEW_LFS_DISKSPACE.getId();
    /**
     * Derived from `VIEW_ID` with `createId`, so the table configuration id changes whenever the
     * view id does.
     */
    public final static String TABLE_CONFIG_ID = IConfigurationModel.createId(VIEW_ID, "Table");

    public static final String FILTER_LFS_ICON = "filterLFS";
    /**
     * The filter property id is built from the same icon name that `createFilterLFS` sets as the
     * combo box's default icon.
     */
    public static final String TABLE_FILTER_ID = IConfigurationModel.createId(VIEW_ID, FILTER_LFS_ICON);

    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    private final LagoUser lagoUser;
    private final UserConfigDataProvider userConfigDataProvider;
    /**
     * Loaded once in the constructor. It is the state shared between `createFilterLFS`,
     * `filterChanged` and `getCurrentLfsServlet`, which all read or write its servlet filter key.
     */
    private final MonitorUserConfig userConfig;
    
    /**
     * Assigned by `createMainFilter` during construction and read back by `filterChanged` when the
     * user picks another entry.
     */
    private IPopupPropertyData<MonitorLfsServletTO> filterLFS;

    public LfsDiskSpaceViewModel(IMasterAccessor masterAccessor,
            CMCursorFactory cursorFactory,
            ModelConfigurationAccessor configurationAccessor,
            UserConfigDataProvider userConfigDataProvider,
            LagoUser lagoUser) {
        super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID);
        this.masterAccessor = masterAccessor;
        this.cursorFactory = cursorFactory;
        this.userConfigDataProvider = userConfigDataProvider;
        this.lagoUser = lagoUser;
        // Must run before `createMainFilter`, because `createFilterLFS` reads the stored servlet
        // key from this config to choose the preselected option.
        this.userConfig = MonitorModuleViewFactory.loadMonitorUserConfig(this.userConfigDataProvider, this.masterAccessor);
        createMainFilter();
        refreshMasterData();
    }
    
    private void createMainFilter() {

        PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());

        filterLFS = createFilterLFS();
        // The listener persists the new choice and refreshes the data.
        filterLFS.addPropertyChangeListener(this::filterChanged);
        filterGroup.addPropertyData(filterLFS);

        addToToolBarFilter(filterGroup);
    }

    /**
     * Builds one option per LFS servlet, sorts them by locale, puts a synthetic "All" option with
     * key 0 first, and preselects the stored servlet. It falls back to "All" when no servlet key
     * matches.
     */
    private IPopupPropertyData<MonitorLfsServletTO> createFilterLFS() {

        ArrayList<ComboOption<MonitorLfsServletTO>> servletOptions = new ArrayList<>();
        ComboOption<MonitorLfsServletTO> servletOption = null;
        MonitorLfsServletTO currentServletOption = null;
        // The loop does not break, so if several servlets carry the stored key, the last one
        // becomes the preselected value.
        for (MonitorLfsServletTO currentServlet : getLfsServlets()) {
            servletOption = new ComboOption<>();
            servletOption.setDisplayName(currentServlet.getName());
            servletOption.setValue(currentServlet);
            servletOptions.add(servletOption);
            if (currentServlet.getKey() == userConfig.getLfsJobsServletFilter()) {
                currentServletOption = currentServlet;
            }
        }
        // Sorting happens before "All" is inserted, so "All" stays at index 0 whatever its
        // localized name sorts as.
        Collections.sort(servletOptions, new ComboOptionComparator(locale));

        // lfs servlet key = 0 means 'All'
        servletOption = new ComboOption<>();
        // This object does not come from `getLfsServlets`. With a stored key of 0,
        // `getCurrentLfsServlet` normally finds no match and hands null to `getLfsDiskSpaceInfo`.
        MonitorLfsServletTO allServlets = new MonitorLfsServletTO();
        allServlets.setKey(0);
        allServlets.setName(resourceMgr.getText(MonitorViewResId.Label_all));
        servletOption.setDisplayName(allServlets.getName());
        servletOption.setValue(allServlets);
        servletOptions.add(0, servletOption);
        // Covers a stored key that matches no listed servlet, such as 0.
        if (currentServletOption == null) {
            currentServletOption = allServlets;
        }

        // The converter maps only one way: `convertToData` returns null for any typed text, and
        // the display text is the servlet name, or "" for null.
        final IPopupPropertyData<MonitorLfsServletTO> cb = FACTORY.createComboBoxPropertyData(DefaultPropertyId.valueOf(TABLE_FILTER_ID), MonitorLfsServletTO.class, new IComboBoxValueConverter<MonitorLfsServletTO>() {
            @Override
            public MonitorLfsServletTO convertToData(String value) {
                return null;
            }

            @Override
            public String convertToUserEnteredValue(MonitorLfsServletTO data) {
                return data != null ? data.getName() : "";
            }
        });
        cb.setDefaultIconId(FILTER_LFS_ICON);
        cb.setDefaultName(resourceMgr.getText(MonitorViewResId.Label_servletFilter));

        cb.setPropertyOptions(servletOptions);
        cb.setValue(currentServletOption);
        return cb;
    }

    @Override
    protected StructuredDataInfo getStructuredDataInfo() {

        StructuredDataInfo structuredDataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, true);
        // These column ids must equal the keys passed to `setComparator` in `createTable`: "size",
        // "bytesUsed" and "bytesFree".
        structuredDataInfo.addColumn("servletName", FieldTypeEnum.STRING, PrefetchViewResId.Servlet);
        structuredDataInfo.addColumn("path", FieldTypeEnum.STRING, MonitorViewResId.Column_diskSpacePath);
        structuredDataInfo.addColumn("type", FieldTypeEnum.STRING, MonitorViewResId.Column_diskSpaceType);
        structuredDataInfo.addColumn("size", FieldTypeEnum.LONG, MonitorViewResId.Column_size);
        structuredDataInfo.addColumn("bytesUsed", FieldTypeEnum.LONG, MonitorViewResId.Column_spaceUsed);
        structuredDataInfo.addColumn("bytesFree", FieldTypeEnum.LONG, MonitorViewResId.Column_spaceFree);
        structuredDataInfo.addColumn("percentUsed", FieldTypeEnum.DOUBLE, MonitorViewResId.Column_percentUsed);

        // The array holds seven widths in column order. Only the type column gets a fixed 250; the
        // others pass -1.
        structuredDataInfo.setColumnWidths(new int[]{-1, -1, 250, -1, -1, -1, -1});
        return structuredDataInfo;
    }

    @Override
    protected IStructuredSelectPropertyData.IRowDataAccessor<LfsDiskSpaceTO> getRowDataAccessor() {
        return new LfsDiskSpaceRowAccessor();
    }

    /**
     * Ignores null events and events whose value did not change. A null selection or a key of -1
     * is stored as 0, the "All" key. For example, picking the servlet with key 5 stores 5, saves
     * the user settings and calls `refreshMasterData`.
     */
    private void filterChanged(PEPropertyChangeEvent event) {
        if (event != null && event.isValueChanged() && filterLFS != null) {
            userConfig.setLfsJobsServletFilter(filterLFS.getValue() != null && filterLFS.getValue().getKey() != -1 ? filterLFS.getValue().getKey() : 0);
            MonitorModuleViewFactory.storeUserSettings(userConfigDataProvider, masterAccessor, userConfig);
            refreshMasterData();
        }
    }

    @Override
    protected ITablePropertyData<LfsDiskSpaceTO> createTable() throws ComoException {
        // The default table is created first, then the size, bytesUsed and bytesFree comparators
        // are replaced with locale-aware ones from `LfsDiskSpaceTO`. The remaining columns keep
        // the defaults from `super.createTable`.
        ITablePropertyData<LfsDiskSpaceTO> tableData = super.createTable();
        tableData.setComparator("size", LfsDiskSpaceTO.getComparator("size", locale));
        tableData.setComparator("bytesUsed", LfsDiskSpaceTO.getComparator("bytesUsed", locale));
        tableData.setComparator("bytesFree", LfsDiskSpaceTO.getComparator("bytesFree", locale));
        return tableData;
    }

    @Override
    protected List<LfsDiskSpaceTO> getAllItems() throws ComoException {
        // Resolves the stored key to a servlet object on each call. A `ComoException` from either
        // lookup propagates to the caller.
        return MonitorModuleViewFactory.getLfsDiskSpaceInfo(cursorFactory, getCurrentLfsServlet(), lagoUser, resourceMgr);
    }

    public List<MonitorLfsServletTO> getLfsServlets() {
        try {
            // Fetches the list again on every call, with no caching here.
            return MonitorModuleViewFactory.getLfsServlets(cursorFactory);
        } catch (ComoException e) {
            // The empty-list return after this call is reached only if `logAndThrowRTException`
            // returns normally.
            logAndThrowRTException("Cannot create data loader for table'" + tableConfigID + "'!", e);
            return Collections.emptyList();
        }
    }

    /**
     * Searches a freshly fetched servlet list for the first servlet whose key equals the stored
     * filter key, and returns null when none matches.
     */
    private MonitorLfsServletTO getCurrentLfsServlet() throws ComoException {
        List<MonitorLfsServletTO> lfsServlets = MonitorModuleViewFactory.getLfsServlets(cursorFactory);
        int currentLfsServletKey = userConfig.getLfsJobsServletFilter();
        MonitorLfsServletTO currentLfsServlet = null;
        for (MonitorLfsServletTO lfsServlet : lfsServlets) {
            if (lfsServlet.getKey() == currentLfsServletKey) {
                currentLfsServlet = lfsServlet;
                break;
            }
        }
        return currentLfsServlet;
    }

    @Override
    public ConfigurableUiItem getToolbarConfigurationId() {
        return TOOLBAR_CONFIG_ID;
    }
}
