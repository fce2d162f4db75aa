package com.drasalor.lago.views.history.view;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.ArticleSearchParams;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.filter.SearchHelper;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData.IRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.ColumnConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.StructuredDataConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFactory;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderEnum;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderListener;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.lago.views.admin.history.enums.PeriodOfTime;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.common.tableview.TableViewModel;
import com.drasalor.lago.views.config.toolbar.HistoryViewToolbarConfigItem;
import com.drasalor.lago.views.history.HistoryModuleViewFactory;
import com.drasalor.lago.views.history.HistoryViewDataLoaderFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.historyview.GenericHistoryColumn;
import com.drasalor.webservices.common.lfc.historyview.HistoryCheckTools;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistorySettings;
import com.drasalor.webservices.common.lfc.historyview.HistoryVariantsCompressor;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SD2XLSXExport;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

/**
 * The rows are StructuredDataTO objects, read through the accessor from getRowDataAccessor, which
 * shows loader values and ignores writes.
 */
public class HistoryViewModel extends TableViewModel<StructuredDataTO>
{
    /**
     * Ids for the toolbar actions and the action sets that createToolbar registers.
     */
    public static final String ACTION_BUTTON_BACK = "backButton";
    public static final String ACTION_BUTTON_SAVE = "saveButton";
    public static final String ACTION_BUTTON_RESET = "resetButton";
    public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
    public static final String ACTION_SET_BACK_NAVIGATION_OPTIONS = "BackNavigationActionSet";
    public static final String ACTION_SET_SEARCH_NAVIGATION_OPTIONS = "SearchNavigationActionSet";
    
    public static final String VIEW_ID = "HistoryView";

    /**
     * Base for the table configuration id that the constructor passes to super as the table name
     * and merge data joined with underscores. For a table name X and merge data m it becomes
     * "HistoryViewTable_X_m", so each table keeps its own stored column layout.
     */
    public static final String TABLE_CONFIG_ID = "HistoryViewTable";

    /**
     * Created in createToolbar. checkSearchActionState null-checks them because it can run before
     * they exist.
     */
    private IPropertiesGroupAction saveConfigAction;
    private IPropertiesGroupAction resetConfigAction;

    /**
     * May be null; the back action calls it only when it is set.
     */
    private final IRemoteAction stepBackFunction;
    private final CMCursorFactory cursorFactory;
    /**
     * Replaced by a new instance on every createDataLoader call. Export, status text, column info
     * and row checking all use whichever loader is current.
     */
    private HistoryViewDataLoader dataLoader;
    private final UserConfigDataProvider userConfigDataProvider;


    /**
     * Shared request object. createDataLoader overwrites its dates (unless this is an export job),
     * change actions, search column and text, history criteria and visible fields before each
     * load.
     */
    private HistoryTableInitTO to;
    private String tableName;
    private DataSetKey tableKey;

    /**
     * Separate model from the lfc layer. Its saveChanges result supplies the visible fields, and
     * each value change it reports triggers a reload.
     */
    private com.drasalor.lago.lfc.historyview.HistoryViewModel bridgeModel;

    /**
     * Persisted view settings. They are loaded in the constructor, updated by
     * storeFilterUserConfig and storeTableUserConfig, and written by saveUserConfig.
     */
    private HistoryUserConfig userConfig;

    private static final String FILTER_FROM_DATE_ID = "filterFromDateId";
    private static final String FILTER_TO_DATE_ID = "filterToDateId";
    private static final String FILTER_PERIOD_ID = "filterPeriodId";
    private static final String FILTER_ACTION_ID = "filterActionId";
    private static final String FILTER_SEARCH_COLUMN_ID = "filterSearchColumnId";
    private static final String FILTER_SEARCH_TEXT_FIELD_ID = "filterSearchTextFieldId";
    private static final String FILTER_SEARCH_POPUP_FIELD_ID = "filterSearchPopupFieldId";

    /**
     * Null until createMainFilter runs, so the first createDataLoader call in the constructor sees
     * none of them and falls back to defaults.
     */
    private ITypedPropertyData<Date> filterFromDate;
    private ITypedPropertyData<Date> filterToDate;
    private IPopupPropertyData<Date> filterPeriod;
    private IPopupPropertyData<Short> filterAction;
    private IPopupPropertyData<String> filterSearchColumn;
    private ITypedPropertyData<String> filterSearchTextField;
    private IPopupPropertyData<String> filterSearchPopupField;
    /**
     * Gate for filterChanged. It stays false during construction and while restoreUserConfig and
     * the period listener set several values, so each nested change does not start its own reload.
     */
    private boolean updateView = false;
    /**
     * Period options keyed by PeriodOfTime value. The reference is final, but addPeriodFilter
     * clears and refills the map so the option dates are measured from the time the filter is
     * built.
     */
    private final Map<Integer, ComboOption<Date>> filterPeriodOptionById;
    private IPropertiesGroupAction exportListAction;
    private IPropertiesGroupAction checkAction;
    private IPropertiesGroupAction variantCompressAction;

    /**
     * The export file is written under the path; the link opened for the user is the URL plus "/"
     * plus the same file name, so both must point at the same directory.
     */
    private final String publicTempDirectoryPath;
    private final String publicTempDirectoryUrl;

    private final AbstractSimpleDialog simpleDialog;

    /**
     * Back, search and view action groups, filled by createToolbar in that order.
     */
    PropertiesGroupActionSet backViewActionSet;
    PropertiesGroupActionSet searchViewActionSet;
    PropertiesGroupActionSet viewActionSet;

    /**
     * Rows from the last load. The export button is enabled only when this list is non-empty, and
     * markHistoryChecked edits these objects in place.
     */
    private List<StructuredDataTO> items;

    // Search folder functionality
    private IFLayoutContainer searchFolderBox;
    /**
     * Created only for the key types listed in createSearchModel; for any other key it stays null,
     * and each search-folder path checks for that.
     */
    private SearchFolderModel searchFolderModel;
    private static final String SEARCHFOLDER_AND_MASTERDATA_BOXID = "SearchFolderAndMasterDataBox";
    private static final String SEARCHFOLDER_BOXID = "SearchFolderBox";
    private IPropertiesGroupAction startSearchAction;
    private IPropertiesGroupAction searchFolderAction;
    /**
     * Dirty flag for the user configuration. updateUserConfigAndSave sets it and saveUserConfig
     * clears it after storing; the Save button is enabled only while it is set.
     */
    private boolean changedConfig;
    private final String configViewId;
    private ModelConfigurationListener modelConfigurationListener;
    /**
     * Read from the central configuration and false by default. It controls whether the "all"
     * period is offered.
     */
    private boolean showAllOption;

    /**
     * When true, createDataLoader keeps whatever dates are already in `to`, and the constructor
     * skips the first button-state update.
     */
    private final boolean isExportJob;
    private final HistoryLoaderHelper historyLoaderHelper;

    public HistoryViewModel(final IMasterAccessor masterAccessor,
                            final CMCursorFactory cursorFactory,
                            final ExtendableSession extendableSession,
                            final ModelConfigurationAccessor configurationAccessor,
                            final UserConfigDataProvider userConfigDataProvider,
                            final HistoryTableInitTO to,
                            final String tableName,
                            final DataSetKey tableKey,
                            final IRemoteAction stepBackFunction,
                            final String publicTempDirectoryPath,
                            final String publicTempDirectoryUrl,
                            final AbstractSimpleDialog simpleDialog,
                            final AbstractNavigationHelper navigationHelper,
                            final String configViewId,
                            final boolean isExportJob,
                            final HistoryLoaderHelper historyLoaderHelper)
    {
        // The checked ComoException from the setup steps below is rethrown unchecked, so
        // construction either completes or fails as a whole.
        super(masterAccessor, configurationAccessor, VIEW_ID, TABLE_CONFIG_ID + "_" + tableName + "_" + to.getMergeData());
        try {
            this.isExportJob = isExportJob;
            this.setNavigationHelper(navigationHelper);
            this.cursorFactory = cursorFactory;
            this.userConfigDataProvider = userConfigDataProvider;
            this.publicTempDirectoryPath = publicTempDirectoryPath;
            this.publicTempDirectoryUrl = publicTempDirectoryUrl;
            this.historyLoaderHelper = historyLoaderHelper;

            this.userConfig = HistoryModuleViewFactory.loadViewConfig(configViewId, userConfigDataProvider, masterAccessor);
            // Column settings are restored only when both the column map and the column order are
            // non-empty. The ordered list maps each stored id to its configuration and drops ids
            // that have none. Writing it to the accessor before the table is built makes the table
            // start with the user's columns and sort order.
            if ((this.userConfig.getColumnConfigs() != null) && (!this.userConfig.getColumnConfigs().isEmpty())
                    && this.userConfig.getColumnOrder() != null && (!this.userConfig.getColumnOrder().isEmpty())) {
                final StructuredDataConfiguration tableConfiguration = ModelConfigurationAccessor.StructuredDataConfiguration.forViewerId(tableConfigID)
                        .withColumns(userConfig.getColumnOrder().stream()
                                .map(c -> userConfig.getColumnConfigs().get(c))
                                .filter(Objects::nonNull)
                                .toList())
                        .withSorting(new IDataLoader.SortKey(userConfig.getSortColumnId(), userConfig.isDescending()));
                this.configurationAccessor.writeStructuredDataConfiguration(tableConfiguration);
            }
            // Set before createSearchModel and changeLayout run, because both read this session
            // variable to decide whether the search folder is visible.
            this.navigationHelper.setSessionVariable(RuntimeFields.HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE, this.userConfig.isSearchVisible());
            if (this.variantCompressAction != null) {
                this.variantCompressAction.setSelected(this.userConfig.isCompressVariants());
            }
            /** Listen to the detail column changes event and save changes **/
            modelConfigurationListener = configuration -> {
                if (tableConfigID != null && tableConfigID.equals(configuration.getId())) {
                    updateUserConfigAndSave();
                }
            };
            // Removed again in dispose and by the back action. If it stayed registered, later
            // configuration writes would still update this view's user config.
            this.configurationAccessor.addModelConfigurationListener(modelConfigurationListener);
            this.simpleDialog = simpleDialog;
            this.configViewId = configViewId;
            this.to = to;
            this.tableName = tableName;
            this.tableKey = tableKey;
            this.stepBackFunction = stepBackFunction;
            this.showAllOption = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "WebHistory", "ShowDateRangeAllFilter", false);
            // The Instant::now supplier makes each period date relative to the moment the map is
            // built, for example "one hour" meaning now minus one hour.
            this.filterPeriodOptionById = HistoryViewDataLoaderFactory.getFilterPeriodOptionById(locale, Instant::now, this.showAllOption);
            // The search model must exist before createDataLoader reads it. The loader must exist
            // before createMainFilter, because addSearchColumnFilter takes its column list from
            // the loader. That first load runs without filters or the bridge model and uses the
            // default period.
            createSearchModel(extendableSession);
            createDataLoader();
            refreshMasterData();
            changeLayout();
            createBridgeModel();
            createMainFilter();
            if (!this.isExportJob) {
                checkSearchActionState();
            }
            // Applies the stored filter values, then sets updateView to true and reloads once
            // without saving.
            restoreUserConfig();
            resetEditingModel(this.bridgeModel, true);
        } catch (ComoException e) { // NOSONAR
            throw new RuntimeException(e); // NOSONAR
        }
    }

    @Override
    public void dispose()
    {
        this.configurationAccessor.removeModelConfigurationListener(modelConfigurationListener);
    }

    private void createSearchModel(ExtendableSession extendableSession)
    {
        // Only article, person, AFL, AEZ and element keys get a search folder. For any other key
        // searchFolderModel stays null, which hides the folder and disables its toolbar action.
        if (this.tableKey instanceof ArtKeyObj || this.tableKey instanceof PrsKeyObj
                || this.tableKey instanceof AflKeyObj || this.tableKey instanceof AezKeyObj
                || this.tableKey instanceof ProKeyObj) {
            SearchFoldersDataProvider dataProvider = new SearchFoldersDataProvider(extendableSession, masterAccessor, cursorFactory);
            SearchFactory searchFactory = dataProvider.getSearchFactory(this.to.getKtyKey(), this.locale, HirDestinationTypeEnum.DEST_HISTORY_SEARCH_FOLDER);
            SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
            // The folder starts from the criteria and case setting stored in the user
            // configuration, so a reopened view shows the last search.
            searchAndThreadFolderConfigTO.criterias = this.userConfig.getCriterias();
            searchAndThreadFolderConfigTO.ignorecase = this.userConfig.isIgnorecase();
            searchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_HISTORY_SEARCH_FOLDER.value;
            this.searchFolderModel = new SearchFolderModel(searchAndThreadFolderConfigTO, resourceMgr, searchFactory,
                    dataProvider.getLocale(),
                    masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), simpleDialog,
                    SearchFolderEnum.HISTORY);
            this.searchFolderModel.setUsedBySearchFolders(false);
            this.searchFolderModel.init();
            this.searchFolderModel.addSearchFolderListener(new SearchFolderListener()
            {
                // The Start Search button depends on searchFolderModel.isValid(), so the button
                // states are refreshed after each validation.
                @Override
                public void validationDone()
                {
                    checkSearchActionState();
                }
                
                @Override
                public void modelChanged(PEPropertyChangeEvent event)
                {
                    // Saving happens only for events that really changed a value; null events and
                    // events with no change are ignored.
                    if(event != null && event.isValueChanged())
                    {
                        updateUserConfigAndSave();
                    }
                }
            });
        }
    }

    private void changeLayout() throws ComoException
    {
        // The folder counts as visible only if a model exists and the session variable is Boolean
        // true. A null or non-Boolean value counts as hidden.
        boolean searchFolderVisibility = this.searchFolderModel != null
                && navigationHelper.getSessionVariable(
                        RuntimeFields.HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE) instanceof Boolean currentSerachVisibleConent
                && currentSerachVisibleConent;
        if (searchFolderVisibility) {
            // Vertical box holding the search-folder groups, then the master data, and last the
            // main table content.
            final IFVBox searchFolderAndMasterDataBox = IF.getLayoutComponentFactory()
                    .createVBox(SEARCHFOLDER_AND_MASTERDATA_BOXID);
            searchFolderAndMasterDataBox.setPercentHeight(100);
            searchFolderAndMasterDataBox.addChild(startEditSearchFolder(searchFolderAndMasterDataBox));
            addMasterDataToLayout(searchFolderAndMasterDataBox);
            // The content area is cleared before anything is added, so toggling the folder several
            // times does not stack copies of the layout.
            getContentAreaLayout().removeAllChildren();
            addToContentAreaLayout(searchFolderAndMasterDataBox);
            searchFolderAndMasterDataBox.addChild(this.mainContent);
        } else {
            getContentAreaLayout().removeAllChildren();
            addToContentAreaLayout(this.mainContent);
        }
        refreshMasterData();
    }

    protected IFLayoutContainer startEditSearchFolder(IFLayoutContainer destinationContaner) throws ComoException
    {
        // Built once and cached; later calls return the same box whatever container is passed.
        // Only the main, search-criteria and status groups of the model are shown.
        if (searchFolderBox == null) {
            final IFVBox newSearchFolderBox = FACTORY_LAYOUT.createVBox(SEARCHFOLDER_BOXID);
            newSearchFolderBox.setPercentWidth(100);
            newSearchFolderBox.setHeightUndefined();
            this.searchFolderModel.getGroups().forEach(group -> {
                if (SearchFolderModel.MAIN_GROUP_ID.equals(group.getId())
                        || SearchFolderModel.SEARCH_CRITERIA_GROUP_ID.equals(group.getId())
                        || SearchFolderModel.STATUS_GROUP_ID.equals(group.getId())) {
                    newSearchFolderBox.addChild(group);
                }
            });
            this.searchFolderBox = newSearchFolderBox;
        }
        return this.searchFolderBox;
    }

    @Override
    protected void proceedMasterSelection()
    {
        // In this view, nothing to do on master selection
    }

    @Override
    public boolean isDirty()
    {
        // In this view, nothing editable
        return false;
    }

    /**
     * The status bar shows the status text that getStatusText takes from the current loader.
     */
    @Override
    protected ITablePropertyData<StructuredDataTO> createTable() throws ComoException
    {
        final ITablePropertyData<StructuredDataTO> table = super.createTable();
        table.setShowStatusBar(true);
        
        table.setAutoSizeHeight(false);
        return table;
    }

    @Override
    protected void createToolbar()
    {
        // Before leaving, the back action stores the detail configuration under the "EDIT" id and
        // unregisters the configuration listener, so changes made after leaving no longer reach
        // this view's user config.
        final IPropertiesGroupAction stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK, ACTION_BUTTON_BACK, resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));
        stepBackAction.addListener(event -> {
            this.configurationAccessor.writeModelConfiguration(getDetailModelConfigurationId("EDIT"), this);
            this.configurationAccessor.removeModelConfigurationListener(modelConfigurationListener);
            if (this.stepBackFunction != null) {
                stepBackFunction.call();
            }
        });

        // Save writes the detail configuration, stores the user configuration only if it is dirty,
        // and then refreshes the buttons so Save turns off again.
        this.saveConfigAction = FACTORY.createAction(ACTION_BUTTON_SAVE, ACTION_BUTTON_SAVE, resourceMgr.getText(AdminViewResId.SaveHistorySearch));
        this.saveConfigAction.addListener(event -> {
            this.configurationAccessor.writeModelConfiguration(getDetailModelConfigurationId("EDIT"), this);
            this.saveUserConfig();
            checkSearchActionState();
        });

        this.resetConfigAction = FACTORY.createAction(ACTION_BUTTON_RESET, ACTION_BUTTON_RESET, resourceMgr.getText(AdminViewResId.ResetHistoryUserConfiguration));
        this.resetConfigAction.addListener(event -> {
            this.resetUserConfig();
        });

        this.backViewActionSet = new PropertiesGroupActionSet(ACTION_SET_BACK_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
        this.backViewActionSet.addAction(stepBackAction);
        addToToolbar(this.backViewActionSet);

        this.searchViewActionSet = new PropertiesGroupActionSet(ACTION_SET_SEARCH_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
        addToToolbar(this.searchViewActionSet);

        this.viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
        this.viewActionSet.addAction(this.saveConfigAction);
        this.viewActionSet.addAction(this.resetConfigAction);
        addToToolbar(this.viewActionSet);

        // Starts disabled; checkSearchActionState enables it once rows have been loaded.
        this.exportListAction = FACTORY.createAction(HistoryViewToolbarConfigItem.ACTION_HISTORY_EXPORT_EXCEL.getId(),
                HistoryViewToolbarConfigItem.ACTION_HISTORY_EXPORT_EXCEL.getId(),
                resourceMgr.getText(HistoryViewToolbarConfigItem.ACTION_HISTORY_EXPORT_EXCEL.getBlockTextId()));
        exportListAction.addListener(e -> exportHistoryList());
        exportListAction.setEnabled(false);
        this.viewActionSet.addAction(exportListAction);

        this.checkAction = FACTORY.createAction(EControls.BUTTON_CHECKED.getId(), EControls.BUTTON_CHECKED.getStyle(),
                resourceMgr.getText(EControls.BUTTON_CHECKED.getTooltipTextId()));
        this.checkAction.addListener(e -> markHistoryChecked());
        this.viewActionSet.addAction(checkAction);
        // Must come after viewActionSet exists, because the toggle is added to that set.
        createVariantCompressionAction(); // Compress consecutive history entries at user's option

        this.startSearchAction = FACTORY.createAction(HistoryViewToolbarConfigItem.ACTION_HISTORY_START_SEARCH.getId(),
                HistoryViewToolbarConfigItem.ACTION_HISTORY_START_SEARCH.getId(),
                resourceMgr.getText(ActionsResId.Start_Search));
        this.searchViewActionSet.addAction(startSearchAction);
        // filterChanged has no effect until restoreUserConfig has set updateView to true.
        startSearchAction.addListener(e -> filterChanged(true));

        this.searchFolderAction = FACTORY.createAction(HistoryViewToolbarConfigItem.ACTION_HISTORY_OPEN_SEARCH_FOLDER.getId(),
                HistoryViewToolbarConfigItem.ACTION_HISTORY_OPEN_SEARCH_FOLDER.getId(),
                resourceMgr.getText(ActionsResId.Open_SearchFolder));
        this.searchViewActionSet.addAction(searchFolderAction);

        // Flips the visibility flag in the session. The loader is rebuilt so the folder's criteria
        // are applied or cleared, the layout is swapped, and the buttons are refreshed. A
        // ComoException is only logged, which can leave the layout unchanged.
        searchFolderAction.addListener(e -> {
            Boolean searchFolderVisibility = this.searchFolderModel != null
                    && navigationHelper.getSessionVariable(
                            RuntimeFields.HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE) instanceof Boolean currentSerachVisibleConent
                    && currentSerachVisibleConent;
            navigationHelper.setSessionVariable(RuntimeFields.HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE, !searchFolderVisibility);
            try {
                createDataLoader();
                changeLayout();
                checkSearchActionState();
            } catch (ComoException e1) {
                Logger.APPLICATION.error(e1);
            }
        });

        super.createToolbar();
    }

    /**
     * Returns null when the user may see all clusters, which means no restriction; otherwise it
     * returns the array of clusters the user may access.
     */
    private CltKeyObj[] getAccessibleClusters() {
        CltKeyObj[] cltKeyArr = null;
        final RightsChecker rightsChecker = masterAccessor.getRightsChecker();
        if (!rightsChecker.maySeeAllClusters()) {
            cltKeyArr = rightsChecker.getAccessibleClusters();
        }
        return cltKeyArr;
    }

    /**
     * Uses the catalog variant keys the loader already has. Only when that list is empty does it
     * query the variants of the loader's single catalog, limited to the accessible clusters and
     * with no search items, over a cursor that try-with-resources closes.
     */
    private KavKeyObj[] getCatalogVariants() throws ComoException {
        final List<KavKeyObj> kavKeysList = dataLoader.getKavKeys();
        
        if(kavKeysList.isEmpty())
        {
            final SearchItemData[] searchItemData = new SearchItemData[0];
            final KatKeyObj[] katKeys = new KatKeyObj[1];
            katKeys[0] = this.dataLoader.getKatKey();
        
            final CltKeyObj[] cluKeys = getAccessibleClusters();
        
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                final CatalogVariantFilter filter = new CatalogVariantFilter(sqlAcc);
                return filter.getCatVarKeys(katKeys, cluKeys, searchItemData, null);
            }
        }
        
        return kavKeysList.toArray(KavKeyObj[]::new);
    }

    @Override
    protected void checkSearchActionState()
    {
        // Only needed to enable/disable buttons here
        if (this.exportListAction != null) {
            // Export needs at least one loaded row.
            this.exportListAction.setEnabled(this.items != null && !this.items.isEmpty());
        }
        if (this.checkAction != null) {
            // Checking needs at least one selected row and the right to check history entries.
            final List<String> rowKeys = getMasterSelection();
            final boolean mayCheck = this.masterAccessor.getRightsChecker().mayMayCheckHistoryEntries();
            this.checkAction.setEnabled((!rowKeys.isEmpty()) && mayCheck);
        }
        // Save and Reset depend on the central-save right in opposite ways: Save needs the right
        // plus unsaved changes, while Reset needs the right to be missing plus a stored user
        // configuration. The two are never enabled together.
        final boolean mayConfigUIAndSaveCentral = this.masterAccessor != null
                && this.masterAccessor.getRightsChecker().mayConfigUIAndSaveCentral();
        if (this.saveConfigAction != null) {
            this.saveConfigAction.setEnabled(mayConfigUIAndSaveCentral && this.isChangedConfig());
        }
        if (this.resetConfigAction != null) {
            this.resetConfigAction.setEnabled(!mayConfigUIAndSaveCentral && this.userConfig.isUserConfig());
        }
        if (this.startSearchAction != null) {
            // Start Search also needs the folder to be visible and its criteria to be valid.
            boolean searchFolderVisibility = navigationHelper.getSessionVariable(
                    RuntimeFields.HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE) instanceof Boolean currentSerachVisibleConent
                    && currentSerachVisibleConent;
            this.startSearchAction.setEnabled(
                    searchFolderVisibility && searchFolderModel != null && searchFolderModel.isValid());
        }
        if (this.searchFolderAction != null) {
            searchFolderAction.setEnabled(this.searchFolderModel != null);
        }
    }

    private void markHistoryChecked() {
        // Takes the selected row keys, loads those rows, and passes their dataset keys to
        // HistoryCheckTools. That call returns the check date, which the loader records for the
        // same entries before the visible rows are updated.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            final List<String> rowKeys = getMasterSelection();
            final List<IEntryKey> entryKeys = toEntryKeys(rowKeys);
            final List<StructuredDataTO> selectedItems = dataLoader.loadRowDatas(entryKeys);
            final String userName = this.masterAccessor.getUserName();
            DataSetKey[] keys = null;
            keys = HistoryViewDataLoader.getHistoryDataSetKeys(selectedItems);
            final Date currentDate = HistoryCheckTools.markHistoryChecked(sqlAcc, userName, keys);
            this.dataLoader.markHistoryChecked(entryKeys, userName, currentDate);

            // Toggle the checked flag in the loaded entries
            final StructuredDataInfoTO structuredDataInfoTO = this.dataLoader.getStructuredDataInfo().asTO();
            final StructuredRowDataAccessor rowDataAccessor = new StructuredRowDataAccessor(structuredDataInfoTO);
            for (final StructuredDataTO item : this.items) {
                // Flips each selected row. A status of "true" becomes "false" and clears the user
                // and date; any other status becomes "true" with the current user and the check
                // date formatted for the locale. For example, "false" becomes "true", the user
                // name and the formatted date.
                if (rowKeys.contains(item.getKey())) {
                    final String checkedStatus = rowDataAccessor.getText(GenericHistoryColumn.CheckedStatus.getId(), item);
                    rowDataAccessor.setText(GenericHistoryColumn.CheckedStatus.getId(), item, Boolean.TRUE.toString().equals(checkedStatus) ? Boolean.FALSE.toString() : Boolean.TRUE.toString());
                    rowDataAccessor.setText(GenericHistoryColumn.CheckedUser.getId(), item, Boolean.TRUE.toString().equals(checkedStatus) ? "" : userName);
                    rowDataAccessor.setText(GenericHistoryColumn.CheckedDateTime.getId(), item, Boolean.TRUE.toString().equals(checkedStatus) ? "" : CMDate.getInstance(locale).datetimeToString(currentDate));
                }
            }
            // Refreshes the table from the edited items and then selects the same rows again, so
            // the selection survives the refresh.
            this.refreshMasterData(); // Set new items to the table view
            this.getMasterData().setValue(rowKeys);
        } catch (ComoException e) {
            // The locale for the error text comes from the master accessor; this local variable
            // hides the class's own locale field.
            final Locale locale = this.masterAccessor.getLocale();
            this.simpleDialog.showErrorDialog(CMResourceMgr.getInstance(locale).getText(HistoryResId.NotAbleToCheck), e);
        }
    }

    private List<IEntryKey> toEntryKeys(final Collection<String> rowKeys)
    {
        // Each table row key is parsed back into the entry key that the loader expects.
        return rowKeys.stream().map(DefaultEntryKey::deserializeKey).toList();
    }

    private void createVariantCompressionAction()
    {
        try {

            final IAccessor centralConfigAccessor = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            // The tolerance defaults to 1. A positive value is written into the compressor's
            // static setting, which every user of that class shares.
            final int tolerance = centralConfigAccessor.getIntValue("LAGO", "WebHistory",
                    "VariantCompressionTolerance", 1);
            if (tolerance > 0) {
                HistoryVariantsCompressor.setCOMPRESSION_TOLERANCE_SECONDS(tolerance);
            }
            boolean variantCompressActionEnabled = tolerance > 0;
            // With a tolerance of zero or less, no toggle is created. variantCompressAction then
            // stays null, and storeFilterUserConfig never changes the stored compression flag.
            if (variantCompressActionEnabled) {
                this.variantCompressAction = FACTORY.createToggleAction(HistoryViewToolbarConfigItem.ACTION_HISTORY_COMPRESS_VIEW.getId(),
                        HistoryViewToolbarConfigItem.ACTION_HISTORY_COMPRESS_VIEW.getId(),
                        resourceMgr.getText(HistoryViewToolbarConfigItem.ACTION_HISTORY_COMPRESS_VIEW.getBlockTextId()));
                // Toggling reloads through filterChanged(true). That call first copies the toggle
                // state into the user configuration, and the new loader then reads the compression
                // flag from there.
                this.variantCompressAction.addListener(e1 -> applyVariantCompression());
                this.variantCompressAction.setSelected(this.userConfig != null && this.userConfig.isCompressVariants());
                this.viewActionSet.addAction(this.variantCompressAction);
            }
        } catch (final ComoException e) {
            Logger.APPLICATION.error("Unable to access central configuration.", e);
        }
    }

    private void applyVariantCompression() {
        filterChanged(true);
    }

    public Iterator<StructuredDataTO> preloadRowDatas(String columnId)
    {
        return dataLoader.preloadRowDatas(columnId);
    }

    private void exportHistoryList()
    {
        // Rows are preloaded for the LogID column as an iterator. The export runs only if at least
        // one row exists, and the iterator is consumed inside the task.
        final Iterator<StructuredDataTO> rowKeys = preloadRowDatas(GenericHistoryColumn.LogID.getId());
        if (rowKeys.hasNext()) {
            final Runnable task = () -> {
                try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                    // The file name holds the database's current date and time in a form that can
                    // be used in file names, so exports made at different times get different
                    // files.
                    final String fileName = "HistoryExport_" + CMDate.formatDateTimeForFile(sqlAcc.getCurrentDate(), true) + ".xlsx";
                    final File file = new File(this.publicTempDirectoryPath + File.separator + fileName);
                    FileTools.createDir(file.getParentFile().getAbsolutePath());
                    // createNewFile returns false when the file already exists, which is turned
                    // into an error shown by the catch below.
                    if (!file.createNewFile()) {
                        throw new ComoException("File could not be created: " + file.getAbsolutePath(), ErrorType.UNDEFINED);
                    }
                    doExportHistoryList(rowKeys, sqlAcc, file);
                    openLink(this.publicTempDirectoryUrl + "/" + fileName);
                } catch (Exception e) {
                    final String msg = "Error by history xlsx export!";
                    Logger.APPLICATION.error(msg, e);
                    this.simpleDialog.showErrorDialog(e.getLocalizedMessage(), e);

                }
            };
            this.simpleDialog.showProgressDialog(resourceMgr.getText(HistoryResId.ExportListTitle),
                    resourceMgr.getText(HistoryResId.ExportListTooltip), null, task);
        }
    }

    public void doExportHistoryList(Iterator<StructuredDataTO> rowKeys, SQLAccess sqlAcc, File file) throws ComoException
    {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            final SD2XLSXExport export = new SD2XLSXExport(fos);
            export.startExport();

            // Mutable copies of the loader's column ids and names are reordered by the stored
            // table configuration, so the export columns follow the order shown on screen.
            final List<String> columnIdsOrg = new ArrayList<>(Arrays.asList(dataLoader.getStructuredDataInfo().getColumnIds()));
            final List<String> headersOrg = new ArrayList<>(Arrays.asList(dataLoader.getStructuredDataInfo().getColumnNames()));
            final StructuredDataConfiguration configuration = configurationAccessor.getStructuredDataConfiguration(tableConfigID);
            StructuredDataConfiguration.sortColumnHeadersByConfig(configuration, this.dataLoader.getStructuredDataInfo(), columnIdsOrg, headersOrg);

            export.exportHeaders(columnIdsOrg, headersOrg);

            
            while (rowKeys.hasNext()) {
                final StructuredDataTO row = rowKeys.next();
                // Values come from the same row accessor the table uses, so each cell holds the
                // text the table displays.
                export.exportRow(row, this.getRowDataAccessor());
            }
            export.finishExport();
        } catch (Exception e) {
            // Any failure, including failures to open or close the stream, is wrapped as a
            // ComoException for the caller.
            throw new ComoException("Unable to export Excel file.", ErrorType.UNDEFINED, e);
        }
    }

    private void createMainFilter()
    {
        final PropertiesGroup filterGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
        this.filterFromDate = FACTORY.createDateData(DefaultPropertyId.valueOf(FILTER_FROM_DATE_ID));

        // The initial From date is the "all" option's date if that option exists, otherwise one
        // hour back. If neither exists, From stays empty.
        final ComboOption<Date> option = this.filterPeriodOptionById.containsKey(PeriodOfTime.ALL.value) ? this.filterPeriodOptionById.get(PeriodOfTime.ALL.value) : this.filterPeriodOptionById.get(PeriodOfTime.ONE_HOUR.value);
        if (option != null) {
            this.filterFromDate.setValue(option.getData());
        }

        filterGroup.addPropertyData(filterFromDate);

        this.filterToDate = FACTORY.createDateData(DefaultPropertyId.valueOf(FILTER_TO_DATE_ID));
        this.filterToDate.setValue(getCurrentDate());
        filterGroup.addPropertyData(filterToDate);

        // Keeps From no later than To by moving To up to From. The new From is then adjusted to
        // midnight if needed, and the rows are reloaded.
        this.filterFromDate.addPropertyChangeListener(event -> {
            if(this.filterFromDate.getValue() != null
                    && this.filterToDate.getValue() != null
                    && this.filterFromDate.getValue().after(this.filterToDate.getValue()))
            {
                this.filterToDate.setValue(this.filterFromDate.getValue());
            }
            dateFromChanged(this.filterFromDate.getValue(), false);
            filterChanged(true);
        });

        // The mirror rule: if To falls before From, From is moved back to To. To is then moved to
        // the end of its day before the reload.
        this.filterToDate.addPropertyChangeListener(event -> {
            if(this.filterFromDate.getValue() != null
                    && this.filterToDate.getValue() != null
                    && this.filterToDate.getValue().before(this.filterFromDate.getValue()))
            {
                this.filterFromDate.setValue(this.filterToDate.getValue());
            }
            dateToChanged(this.filterToDate.getValue());
            filterChanged(true);
        });

        // These calls fix the order in which the filters appear in the toolbar group.
        addPeriodFilter(filterGroup);

        addActionFilter(filterGroup);

        addSearchColumnFilter(filterGroup);

        addSearchFieldFilter(filterGroup);

        addToToolBarFilter(filterGroup);
    }

    @Override
    protected StructuredDataInfo getStructuredDataInfo()
    {
        return this.dataLoader.getStructuredDataInfo();
    }

    @Override
    protected IRowDataAccessor<StructuredDataTO> getRowDataAccessor()
    {
        return new IRowDataAccessor<StructuredDataTO>()
        {
            // The value provider is taken once, when the accessor is created. An accessor handed
            // out earlier keeps reading from the loader that was current at that time.
            private IColumnValueProvider<StructuredDataTO> columnValueProvider = dataLoader.getColumnValueProvider();

            @Override
            public void setText(String columnId, StructuredDataTO rowData, String text)
            {
                // nothing to do here: Read only table
            }
            @Override
            public void setHasChildren(StructuredDataTO rowData, boolean hasChildren)
            {
                // nothing to do: Tree not supported for history
            }

            @Override
            public boolean mayHaveChildren(StructuredDataTO rowData)
            {
                return false;
            }

            @Override
            public boolean hasChildren(StructuredDataTO rowData)
            {
                return false;
            }

            @Override
            public String getText(String columnId, StructuredDataTO rowData)
            {
                return columnValueProvider.getValue(columnId, rowData);
            }

            @Override
            public String getRowKey(StructuredDataTO rowData)
            {
                // The real key of the row is the table's row key; a null row gives an empty
                // string.
                return rowData != null ? rowData.getRealKey() : "";
            }

            @Override
            public String getParentRowKey(StructuredDataTO rowData)
            {
                return null; // no tree
            }
        };
    }

    @Override
    protected List<StructuredDataTO> getAllItems() throws ComoException
    {
        // Returns the live list itself, so the table sees the in-place edits that
        // markHistoryChecked makes.
        return this.items;
    }

    @Override
    protected String getStatusText()
    {
        return this.dataLoader.getStatusText();
    }

    private void createDataLoader()
    {
        // A missing filter or value becomes the default date. That then selects the fallback
        // period below.
        Date fromDate = this.filterFromDate != null && this.filterFromDate.getValue() != null ? this.filterFromDate.getValue() : CMDate.getDefaultDate();
        Date toDate = this.filterToDate != null && this.filterToDate.getValue() != null ? this.filterToDate.getValue() : CMDate.getDefaultDate();

        // If either date is still the default, the range becomes the "all" option's date (or one
        // hour back) up to now. This is the case in the constructor's first call, before the
        // filters exist.
        if ((CMDate.isDefaultDate(fromDate) || CMDate.isDefaultDate(toDate)) && this.filterPeriodOptionById != null) {
            final ComboOption<Date> option = this.filterPeriodOptionById.containsKey(PeriodOfTime.ALL.value) ? this.filterPeriodOptionById.get(PeriodOfTime.ALL.value) : this.filterPeriodOptionById.get(PeriodOfTime.ONE_HOUR.value);
            if (option != null) {
                fromDate = option.getData();
                toDate = this.getCurrentDate();
            }
        }

        if (!this.isExportJob) {
            this.to.setFromDate(fromDate.getTime()); // Absolute time in
                                                     // milliseconds since
                                                     // 1970
            this.to.setTillDate(toDate.getTime());
        }

        // The change actions come from the action filter, or the "all" value while the filter does
        // not exist yet.
        this.to.setChangeActions(this.getChangeActions());
        if (this.filterSearchColumn != null) {
            this.to.setSearchColumn(this.filterSearchColumn.getValue());
            // For the CheckedStatus column, the yes/no popup replaces the free-text field, because
            // that column holds "true" or "false".
            final boolean checkedStatus = GenericHistoryColumn.CheckedStatus.name().equals(this.filterSearchColumn.getValue());
            this.filterSearchTextField.setVisible(!checkedStatus);
            this.filterSearchPopupField.setVisible(checkedStatus);
        }
        // The search value comes from whichever of the two fields is visible; the visibility was
        // set just above.
        if (this.filterSearchTextField != null && this.filterSearchTextField.isVisible()) {
            this.to.setSearchField(this.filterSearchTextField.getValue());
        } else if (this.filterSearchPopupField != null && this.filterSearchPopupField.isVisible()) {
            this.to.setSearchField(this.filterSearchPopupField.getValue());
        }

        // All fields of the bridge model are disabled when the setting asks for it and the action
        // filter does not include Update. Its selected fields are then compressed and encoded into
        // the request. A failure is logged and the previous visible fields are kept.
        if (this.bridgeModel != null) {
            this.bridgeModel.toggleDisableAllFields(HistorySettings.DISABLE_FIELDS_ON_INSERT_OR_DELETE
                    && !containsChangeAction(this.to.getChangeActions()));
            try {
                final StringArrayTO fields = (StringArrayTO) this.bridgeModel.saveChanges(null, null);
                this.to.setVisibleFields(UtilsCompress.compressAndEncode(fields));
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
        }

        // Each call builds a new loader. The compression flag comes from the user configuration,
        // not directly from the toggle.
        this.dataLoader = new HistoryViewDataLoader(this.cursorFactory, this.locale,
                this.masterAccessor.getMasterDataAccessor(), this.to, this.tableName,
                this.userConfig.isCompressVariants(), this.historyLoaderHelper);
        // Key filters start cleared, so a search that fails or is skipped below never leaves an
        // old article or element restriction in place.
        this.dataLoader.setFilterArtKeys(null);
        this.dataLoader.setFilterProKeys(null);
        boolean isSerachVisible = this.searchFolderModel != null
                && navigationHelper.getSessionVariable(
                        RuntimeFields.HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE) instanceof Boolean currentSerachVisibleConent
                && currentSerachVisibleConent;
        // Folder criteria apply only when a model exists, its criteria are valid, and the folder
        // is visible.
        if (this.searchFolderModel != null && this.searchFolderModel.isValid() && isSerachVisible) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

                final KavKeyObj[] kavKeys = getCatalogVariants();
                final SearchAndThreadFolderConfigTO searchFolderConfigTO = this.searchFolderModel
                        .generateNewSearchConfig();
                final SearchConfig searchConfig = SearchfolderSerialisation.decode(searchFolderConfigTO);
                // The criteria are split by table. Criteria on the history table go into the
                // request for the loader. All other criteria run an article and element search
                // whose results become key filters for the loader.
                final List<SearchCriteria> historyCriterias = searchConfig.criterias.stream()
                        .filter(c -> EnumTables.history == c.field.table).toList();
                final List<SearchCriteria> searchCriterias = searchConfig.criterias.stream()
                        .filter(c -> EnumTables.history != c.field.table).toList();
                // update user config criterias if they are changed
                if ((searchFolderConfigTO.criterias != null
                        && !searchFolderConfigTO.criterias.equals(this.userConfig.getCriterias()))
                        || (searchFolderConfigTO.criterias == null && this.userConfig.getCriterias() != null)) {
                    this.userConfig.setIgnorecase(searchFolderConfigTO.ignorecase);
                    this.userConfig.setCriterias(searchFolderConfigTO.criterias);
                    this.updateUserConfigAndSave();
                }
                if (this.userConfig.getSortColumnId() != null && !this.userConfig.getSortColumnId().isEmpty()) {
                    IDataLoader.SortKey sortkey = new IDataLoader.SortKey(this.userConfig.getSortColumnId(),
                            this.userConfig.isDescending());
                    this.dataLoader.setInitialSorting(sortkey);

                }
                // The search config now keeps only the non-history criteria, and the request keeps
                // only the history ones.
                searchConfig.criterias.clear();
                searchConfig.criterias.addAll(searchCriterias);
                to.getCriteria().clear();
                to.getCriteria().addAll(historyCriterias);

                if (!searchCriterias.isEmpty()) {
                    // Result limit passed to the article search.
                    int limit = 10001;
                    ArticleSearchParams params = new ArticleSearchParams(sqlAcc, searchConfig,
                            this.dataLoader.getKatKey(), kavKeys, false, searchConfig.ignorecase, null,
                            this.masterAccessor.getRightsChecker(), limit, new KtyKeyObj(0));
                    ArtKeyObj[] articleKeys = SearchHelper.getArticleResult(params);

                    // Set.of throws on duplicate or null elements. Any such failure, like every
                    // other failure in this block, goes to the catch below, which removes both key
                    // filters.
                    this.dataLoader.setFilterArtKeys(Set.of(articleKeys));

                    ProKeyObj[] elementKeys = SearchHelper.getElementResult(sqlAcc, searchConfig,
                            this.dataLoader.getKatKey(), kavKeys, null, false, searchConfig.ignorecase, false, false,
                            this.masterAccessor.getRightsChecker());
                    this.dataLoader.setFilterProKeys(Set.of(elementKeys));

                }
            } catch (Exception e) {
                this.dataLoader.setFilterArtKeys(null);
                this.dataLoader.setFilterProKeys(null);
                Logger.APPLICATION.error(e);
            }
        } else {
            this.to.getCriteria().clear();
            this.dataLoader.setFilterArtKeys(null);
            this.dataLoader.setFilterProKeys(null);
        }
        // Loads the rows sorted by the loader's initial sort column, which the block above set
        // from the user configuration when a sort column was stored.
        this.items = this.dataLoader.loadRowDatas(this.dataLoader.getInitialSorting().columnId);
    }

    private void filterChanged(final boolean storeUserConfig)
    {
        // While updateView is false, changes are ignored entirely: nothing is stored and nothing
        // reloads.
        if (!this.updateView) return;
        // The save step runs only when storing is requested and at least one filter value differs
        // from the user configuration.
        if (storeUserConfig && storeFilterUserConfig()) {
            updateUserConfigAndSave();
        }
        createDataLoader();
        refreshMasterData();
    }

    private void dateFromChanged(Date value, final boolean resetDateTo)
    {
        // A From date 25 hours back or more is moved to 00:00:00 of its day; a more recent one
        // keeps its time. For example, at 14:00 a From of yesterday 20:00 (18 hours back) stays
        // 20:00, while three days back at 15:30 becomes 00:00:00.
        if (value != null) {
            if (!isLessThanOneDayDifference(value))
                value = withTime(value, 0, 0, 0);
            this.filterFromDate.setValue(value, true);
        }
        // The condition reads resetDateTo || (To set && To is the default date). In either case To
        // becomes today at 23:59:59.
        if (resetDateTo || this.filterToDate.getValue() != null && CMDate.isDefaultDate(filterToDate.getValue())) // default
                                                                                                                  // date
            this.filterToDate.setValue(withTime(getCurrentDate(), 23, 59, 59), true);
    }

    // If the selected From lies less than about one day back, its exact time is kept
    private boolean isLessThanOneDayDifference(Date value)
    {
        // A From in the future gives a negative duration, which is under 25 hours, so its time is
        // also kept.
        return Duration.between(value.toInstant(), Instant.now()).compareTo(Duration.ofHours(25)) < 0;
    }

    private void dateToChanged(final Date value)
    {
        if (value != null) {
            // Moves To to 23:59:59 of its day. Sub-second parts are kept: 10:15:30.250 becomes
            // 23:59:59.250.
            this.filterToDate.setValue(withTime(value, 23, 59, 59), true);
        }
    }

    private static Date getCurrentDate()
    {
        return Date.from(Instant.now());
    }

    private static Date withTime(final Date date, final int hour, final int minute, final int second)
    {
        // Hours, minutes and seconds are set in the system default time zone; nanoseconds are left
        // unchanged.
        return Date.from(date.toInstant().atZone(ZoneId.systemDefault()).withHour(hour).withMinute(minute).withSecond(second).toInstant());
    }

    private boolean storeFilterUserConfig()
    {
        // Copies each filter value that differs from the user configuration and returns true if at
        // least one changed. Dates are compared by milliseconds, and a missing date is stored as
        // the default date.
        boolean result = false;
        if (this.userConfig == null) return false;
        final Date fromDate = this.filterFromDate != null && this.filterFromDate.getValue() != null ? this.filterFromDate.getValue() : CMDate.getDefaultDate();
        final Date toDate = this.filterToDate != null && this.filterToDate.getValue() != null ? this.filterToDate.getValue() : CMDate.getDefaultDate();
        if (this.userConfig.getDateFrom() == null || (this.userConfig.getDateFrom() != null) && !(this.userConfig.getDateFrom().getTime() == fromDate.getTime())) {
            result = true;
            this.userConfig.setDateFrom(fromDate);
        }
        if (this.userConfig.getDateTo() == null || (this.userConfig.getDateTo() != null) && !(this.userConfig.getDateTo().getTime() == toDate.getTime())) {
            result = true;
            this.userConfig.setDateTo(toDate);
        }
        // Finds the first period option whose date equals the selected period date, and stores its
        // id if that id differs from the stored one.
        if (this.filterPeriod != null)
            for (final Entry<Integer, ComboOption<Date>> entry : this.filterPeriodOptionById.entrySet()) {
                final Integer itemId = entry.getKey();
                final ComboOption<Date> periodItem = entry.getValue();
                if (periodItem.getData().getTime() == this.filterPeriod.getValue().getTime()
                        && userConfig.getPeriodItem() != itemId) {
                    result = true;
                    this.userConfig.setPeriodItem(itemId);
                    break;
                }
            }
        if (this.filterAction != null && this.userConfig.getChangeAction() != this.filterAction.getValue()) {
            result = true;
            this.userConfig.setChangeAction(this.filterAction.getValue());
        }
        if (this.filterSearchColumn != null && StringTools.compare(this.userConfig.getFilterSearchColumn(), this.filterSearchColumn.getValue()) != 0) {
            result = true;
            this.userConfig.setFilterSearchColumn(this.filterSearchColumn.getValue());
        }
        // The search text is stored only when the search-column filter exists, and it is read from
        // the text field even when the yes/no popup is the visible one.
        if (this.filterSearchColumn != null && StringTools.compare(this.userConfig.getFilterSearchText(), this.filterSearchTextField.getValue()) != 0) {
            result = true;
            this.userConfig.setFilterSearchText(this.filterSearchTextField.getValue());
        }
        if (this.variantCompressAction != null) {
            final boolean compressActionSelected = this.variantCompressAction.isSelected();
            if (this.userConfig.isCompressVariants() != compressActionSelected) {
                result = true;
                this.userConfig.setCompressVariants(compressActionSelected);
            }
        }
        // Visible fields are copied from the request, where createDataLoader last encoded them. A
        // change from null to a value, or between two values, counts as a change.
        if (this.userConfig.getVisibleFields() == null && this.to.getVisibleFields() != null
                || this.userConfig.getVisibleFields() != null
                        && !this.userConfig.getVisibleFields().equals(this.to.getVisibleFields()))
        {
            result = true;
            this.userConfig.setVisibleFields(this.to.getVisibleFields());
        }
        return result;
    }

    private boolean storeTableUserConfig()
    {
        boolean result = false;
        if (this.userConfig == null) return false;
        // Copies the current table layout into the user configuration: the column map, the column
        // order taken from the map's iteration order, the sort column and direction, and the
        // search-folder visibility. It returns whether any of these changed.
        final StructuredDataConfiguration tableConfiguration = this.configurationAccessor.getStructuredDataConfiguration(tableConfigID);
        final Map<String, ColumnConfiguration> columnConfigs = tableConfiguration.getColumnConfigMap();
        if(this.userConfig.getColumnConfigs() == null || !this.userConfig.getColumnConfigs().equals(columnConfigs))
        {
            this.userConfig.setColumnConfigs(columnConfigs);
            result = true;
        }
        
        final List<String> columnOrder = tableConfiguration.getColumnConfigMap().entrySet().stream()
                .map(Entry::getKey).toList();
        if (this.userConfig.getColumnOrder() == null || !this.userConfig.getColumnOrder().equals(columnOrder)) {
            this.userConfig.setColumnOrder(columnOrder);
            result = true;
        }
        
        if(this.userConfig.getSortColumnId() == null  ||  !this.userConfig.getSortColumnId().equals(tableConfiguration.getSorting().getColumnId()))
        {
            this.userConfig.setSortColumnId(tableConfiguration.getSorting().getColumnId());
            result = true;
        }
        if(this.userConfig.isDescending() != tableConfiguration.getSorting().isDescending())
        {
            this.userConfig.setDescending(tableConfiguration.getSorting().isDescending());
            result = true;
        }
        // Only a Boolean true session value counts as visible, the same rule changeLayout uses.
        boolean isSerachVisible = navigationHelper.getSessionVariable(
                RuntimeFields.HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE) instanceof Boolean currentSerachVisibleConent
                && currentSerachVisibleConent;
        if (this.userConfig.isSearchVisible() != isSerachVisible) {
            this.userConfig.setSearchVisible(isSerachVisible);
            result = true;
        }
        return result;
    }

    private void saveUserConfig()
    {
        if (this.userConfig == null) return;
        // Nothing is written unless the configuration is dirty. The table layout is captured right
        // before storing, so column changes since the last filter save are included.
        if (this.isChangedConfig()) {
            storeTableUserConfig();
            HistoryModuleViewFactory.storeViewSettings(this.configViewId, this.userConfigDataProvider, this.masterAccessor, this.userConfig);
            this.setChangedConfig(false);
        }
    }

    private void resetUserConfig()
    {
        if (this.userConfig == null) return;
        // Deletes the stored settings and reloads the selection, which rebuilds the view from
        // whatever settings apply after the reset.
        HistoryModuleViewFactory.resetViewSettings(this.configViewId, userConfigDataProvider, this.masterAccessor);
        navigationHelper.reloadSelection();
    }

    private void restoreUserConfig()
    {
        if (this.userConfig == null) return;
        this.updateView = false; // Temporary setting to false to prevent the
                                 // continuous update of the filter
        if (this.userConfig.getDateFrom() != null)
            this.filterFromDate.setValue(this.userConfig.getDateFrom());
        if (this.userConfig.getDateTo() != null)
            this.filterToDate.setValue(this.userConfig.getDateTo());
        // A negative period id means no period was stored.
        int periodItem = this.userConfig.getPeriodItem();
        if (periodItem >= 0) {
            // A stored "all" period falls back to one hour when the central configuration does not
            // offer "all". For example, a stored ALL becomes ONE_HOUR.
            if (periodItem == PeriodOfTime.ALL.value && !this.showAllOption) {
                periodItem = PeriodOfTime.ONE_HOUR.value;
            }
            final ComboOption<Date> item = this.filterPeriodOptionById.get(periodItem);
            if (item != null) {
                // Setting the period also runs its listener, which sets the dates and the
                // read-only state. Its filterChanged call does nothing here because updateView is
                // false.
                this.filterPeriod.setValue(item.getValue());
                // Compares against the stored id, not the adjusted one. Every period except the
                // custom-date one recomputes From and To from now and replaces the stored dates;
                // only the custom-date period keeps them.
                if (this.userConfig.getPeriodItem() != PeriodOfTime.CHOOSE_DATE.value) {
                    this.filterFromDate.setValue(item.getValue());
                    this.filterToDate.setValue(getCurrentDate());
                }
            }
        }
        if (this.userConfig.getChangeAction() >= 0) {
            this.filterAction.setValue(this.userConfig.getChangeAction());
        }
        if (this.userConfig.getFilterSearchColumn() != null && !this.userConfig.getFilterSearchColumn().isEmpty()) {
            this.filterSearchColumn.setValue(this.userConfig.getFilterSearchColumn());
            this.filterSearchTextField.setValue(this.userConfig.getFilterSearchText());
        }
        // Turns updates back on and performs one reload without saving, so restoring values never
        // marks the configuration as changed.
        this.updateView = true;
        filterChanged(false);
    }

    private short[] getChangeActions()
    {
        // When the filter does not exist yet, the number of ChangeLogAction constants is passed.
        // This is the same value as the filter's "All" option.
        return HistoryViewDataLoaderFactory.getChangeActions(this.filterAction != null ? this.filterAction.getValue() : (short) ChangeLogAction.values().length); 
    }

    private void addPeriodFilter(final PropertiesGroup filterGroup)
    {
        final List<ComboOption<Date>> options = new ArrayList<>();
        // The map is rebuilt here, so the option dates are measured from the moment the filter is
        // built, not from construction time.
        this.filterPeriodOptionById.clear();
        this.filterPeriodOptionById.putAll(HistoryViewDataLoaderFactory.getFilterPeriodOptionById(locale, Instant::now, this.showAllOption));
        if (showAllOption) {
            options.add(this.filterPeriodOptionById.get(PeriodOfTime.ALL.value));
        }
        options.add(this.filterPeriodOptionById.get(PeriodOfTime.ONE_HOUR.value));
        options.add(this.filterPeriodOptionById.get(PeriodOfTime.ONE_DAY.value));
        options.add(this.filterPeriodOptionById.get(PeriodOfTime.ONE_WEEK.value));
        options.add(this.filterPeriodOptionById.get(PeriodOfTime.ONE_MONTH.value));
        options.add(this.filterPeriodOptionById.get(PeriodOfTime.HALF_A_YEAR.value));
        options.add(this.filterPeriodOptionById.get(PeriodOfTime.CHOOSE_DATE.value));

        this.filterPeriod = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(FILTER_PERIOD_ID), Date.class);
        this.filterPeriod.setPropertyOptions(options);
        this.filterPeriod.addPropertyChangeListener(event -> {
            Date selectedValue = this.filterPeriod.getValue();
            // An option carrying the default date unlocks both date fields for manual input and
            // does not reload. Any other option sets From to the option's date and To to now.
            if (CMDate.isDefaultDate(selectedValue))
            {
                // updateView is saved and restored around the nested setValue calls, so their
                // listeners do not each reload. Exactly one reload follows at the end.
                final boolean oldUpdateViewValue = this.updateView;
                this.updateView = false;
                this.filterFromDate.setReadOnly(false);
                this.filterToDate.setReadOnly(false);
                this.updateView = oldUpdateViewValue;
            } else {
                final boolean oldUpdateViewValue = this.updateView;
                this.updateView = false;
                this.filterFromDate.setValue(selectedValue);
                this.filterToDate.setValue(getCurrentDate()); // now
                // With resetDateTo true, To ends up at today 23:59:59 rather than the "now" set
                // just before, and the option's From is moved to midnight if it lies 25 hours back
                // or more.
                dateFromChanged(selectedValue, true);
                this.filterFromDate.setReadOnly(true);
                this.filterToDate.setReadOnly(true);
                this.updateView = oldUpdateViewValue;
                filterChanged(true);
            }

        });
        // The first option, "all" when it is offered and otherwise one hour, is the default. Its
        // listener runs during construction while updateView is still false, so it only sets the
        // dates and locks the date fields.
        this.filterPeriod.setValue(options.get(0).getValue());
        filterGroup.addPropertyData(filterPeriod);
    }

    private void addActionFilter(final PropertiesGroup filterGroup)
    {
        final List<ComboOption<Short>> options = new ArrayList<>();
        // The "All" entry uses the count of ChangeLogAction constants as its value.
        // getChangeActions uses the same value when the filter is absent.
        options.add(new ComboOption<Short>((short) ChangeLogAction.values().length, (resourceMgr.getText(CommonResourcesResId.All))));
        options.add(new ComboOption<Short>(ChangeLogAction.ChgLog_Insert.value, resourceMgr.getText(CommonResourcesResId.Insert)));
        options.add(new ComboOption<Short>(ChangeLogAction.ChgLog_InsertVariant.value, resourceMgr.getText(CommonResourcesResId.InsertVariant)));
        options.add(new ComboOption<Short>(ChangeLogAction.ChgLog_Update.value, resourceMgr.getText(CommonResourcesResId.Update)));
        options.add(new ComboOption<Short>(ChangeLogAction.ChgLog_Delete.value, resourceMgr.getText(CommonResourcesResId.Delete)));
        options.add(new ComboOption<Short>(ChangeLogAction.ChgLog_DeleteVariant.value, resourceMgr.getText(CommonResourcesResId.DeleteVariant)));
        options.add(new ComboOption<Short>(ChangeLogAction.ChgLog_LogDelete.value, resourceMgr.getText(HistoryResId.LogicallyDeleted)));
        options.add(new ComboOption<Short>(ChangeLogAction.ChgLog_Reactivate.value, resourceMgr.getText(HistoryResId.Reactivated)));

        this.filterAction = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(FILTER_ACTION_ID), Short.class);
        this.filterAction.setPropertyOptions(options);
        this.filterAction.setValue(options.get(0).getValue());
        this.filterAction.addPropertyChangeListener(event -> filterChanged(true));
        filterGroup.addPropertyData(filterAction);
    }

    private void addSearchColumnFilter(final PropertiesGroup filterGroup)
    {
        final List<ComboOption<String>> options = new ArrayList<>();
        final StructuredDataInfo structuredDataInfo = getStructuredDataInfo();
        final String[] columnIds = structuredDataInfo.getColumnIds();

        // Only STRING columns can be searched; the list keeps the loader's column order.
        // options.get(0) below needs at least one such column.
        for (final String columnId : columnIds) {
            final IColumn column = structuredDataInfo.getColumn(columnId);
            final FieldTypeEnum columnType = structuredDataInfo.getColumnType(column);

            if (columnType == FieldTypeEnum.STRING) {
                final ComboOption<String> option = new ComboOption<String>(columnId);
                option.setDisplayName(structuredDataInfo.getColumnName(column));
                options.add(option);
            }
        }

        this.filterSearchColumn = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(FILTER_SEARCH_COLUMN_ID), String.class);
        this.filterSearchColumn.setPropertyOptions(options);
        this.filterSearchColumn.setValue(options.get(0).getValue());
        this.filterSearchColumn.addPropertyChangeListener(event -> filterChanged(true));
        filterGroup.addPropertyData(filterSearchColumn);
    }

    private void addSearchFieldFilter(final PropertiesGroup filterGroup)
    {
        this.filterSearchTextField = FACTORY.createTextData(DefaultPropertyId.valueOf(FILTER_SEARCH_TEXT_FIELD_ID));
        this.filterSearchTextField.addPropertyChangeListener(event -> filterChanged(true));
        filterGroup.addPropertyData(filterSearchTextField);
        final List<ComboOption<String>> options = new ArrayList<>();
        // The popup values "true" and "false" match the CheckedStatus text that markHistoryChecked
        // writes into the rows.
        final ComboOption<String> yesOption = new ComboOption<String>(Boolean.TRUE.toString());
        yesOption.setDisplayName(resourceMgr.getText(CommonStringsResId.CommonStrings_yes));
        options.add(yesOption);
        final ComboOption<String> noOption = new ComboOption<String>(Boolean.FALSE.toString());
        noOption.setDisplayName(resourceMgr.getText(CommonStringsResId.CommonStrings_no));
        options.add(noOption);
        this.filterSearchPopupField = FACTORY.createPopupPropertyData(DefaultPropertyId.valueOf(FILTER_SEARCH_POPUP_FIELD_ID), String.class);
        this.filterSearchPopupField.setPropertyOptions(options);
        this.filterSearchPopupField.setValue(options.get(0).getValue());
        this.filterSearchPopupField.addPropertyChangeListener(event -> filterChanged(true));
        filterGroup.addPropertyData(filterSearchPopupField);
    }

    /**
     * Returns true only if Update is among the actions; a null array or one without Update gives
     * false.
     */
    private boolean containsChangeAction(final short[] changeActions)
    {
        if (changeActions == null) return false;
        for (final short changeAction : changeActions) {
            if (changeAction == ChangeLogAction.ChgLog_Update.value) return true;
        }
        return false;
    }

    private void createBridgeModel()
    {
        this.bridgeModel = new com.drasalor.lago.lfc.historyview.HistoryViewModel(this.cursorFactory,
                this.masterAccessor.getLocale(), this.masterAccessor.getMasterDataAccessor(),
                this.masterAccessor.getRightsChecker(), this.to.getKtyKey().getKtykeyi(), this.tableName, this.tableKey,
                true, true);
        // Ignores null events and events whose property change did not change a value. Any other
        // event, including one with no property change, reloads without checking updateView.
        this.bridgeModel.addModelListener(event -> {
            if (event == null) return;
            if (event.getPropertyChangeEvent() != null && !event.getPropertyChangeEvent().isValueChanged()) return;
            createDataLoader();
            refreshMasterData();
        });
    }

    private boolean isChangedConfig()
    {
        return changedConfig;
    }

    private void setChangedConfig(final boolean changedConfig)
    {
        this.changedConfig = changedConfig;
    }

    private void updateUserConfigAndSave()
    {
        // Always marks the configuration dirty. Users without the central-save right have it
        // stored at once; users with the right keep the changes until they press Save.
        this.setChangedConfig(true);
        boolean mayConfigUIAndSaveCentral = this.masterAccessor
                .getRightsChecker().mayConfigUIAndSaveCentral();
        if (!mayConfigUIAndSaveCentral) {// automatic saving when the user
                                         // cannot saveCentral
            saveUserConfig();
        }
        checkSearchActionState();
    }

    @Override
    public void handleGroupAction(final String groupId, final String actionId, final String additionalActionId) throws ComoException
    {
        try {
            final StandardModuleViewAction action = StandardModuleViewAction.getEnum(actionId);
            if (action != null) {
                // On REFRESH the loader is rebuilt first, so the refresh done by the superclass
                // runs a new query. Any failure, from either step, is shown in an error dialog
                // instead of being thrown.
                if (action == StandardModuleViewAction.REFRESH) {
                    this.createDataLoader();

                }
            }
            super.handleGroupAction(groupId, actionId, additionalActionId);
        }catch(Exception e) {
            simpleDialog.showErrorDialog(e.getLocalizedMessage(), e);
        }
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId()
    {
        return ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR;
    }
}
