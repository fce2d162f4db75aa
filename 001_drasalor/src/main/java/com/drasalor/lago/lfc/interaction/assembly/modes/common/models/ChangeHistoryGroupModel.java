/*
 * Builds and drives a change history panel: a report configuration popup with load,
 * mark-as-checked and summary/detail toggle actions, followed by history tables. A load turns the
 * current whiteboard selection into a HistoryViewDataLoader with element and article filters. It
 * then loads rows, applies either a fixed summary column set or the user's column configuration,
 * and flags raster fields whose elements appear in the history. Summary view groups rows into one
 * table per change day, changer and check state, newest first; detail view shows one table. Fields
 * hold the last load's loader, rows, columns, tables and selection fingerprint, which the check,
 * toggle and clear actions reuse, and init must run before any action.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.common.models;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfigModel;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.BridgeGroupModel;
import com.drasalor.lago.lfc.interaction.impl.layout.HBoxGroup;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IIconPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IImagePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.ColumnConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.preview.PLGraphicsAWT;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.TableResId;
import com.drasalor.lago.views.history.HistoryViewDataLoaderFactory;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.historyview.GenericHistoryColumn;
import com.drasalor.webservices.common.lfc.historyview.HistoryCheckTools;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps one loaded history at a time. Every load replaces the loader, rows, column info and tables
 * held in fields, and clearLoadedHistoryTable resets all of them together with the whiteboard
 * history flags.
 */
public class ChangeHistoryGroupModel extends BridgeGroupModel {

    /**
     * Column ids shown in the summary view; every other column of the loaded layout is hidden
     * there. VARIANT_GROUP is dropped unless the central variant group setting is on.
     */
    private enum SummaryColumns {
        CHANGED_FIELD("ChangedField"),
        NAME("Name"),
        VARIANT_GROUP("VariantGroup"),
        OLD_VALUE("OldValue"),
        NEW_VALUE("NewValue");

        private final String columnId;

        SummaryColumns(final String columnId) {
            this.columnId = columnId;
        }

        /**
         * Returns the ids in declaration order as an unmodifiable list from Stream.toList, so
         * callers that remove entries must copy it first.
         */
        public static List<String> getAllNames() {
            return Stream.of(values()).map(SummaryColumns::getColumnId).toList();
        }

        public String getColumnId() {
            return columnId;
        }
    }

    /**
     * Grouping key for summary tables: rows with equal changed day, changed user, checked day and
     * checked user share one table. Dates hold days only, so several changes by one user on one
     * day fall into one group. equals and hashCode cover all four fields, which the groupingBy in
     * createSummaryChangeHistoryTables relies on.
     */
    private class SummaryHeader implements Comparable<SummaryHeader> {

        private LocalDate changedDate;
        private String changedUser;
        private LocalDate checkedDate;
        private String checkedUser;

        public SummaryHeader(LocalDate changedDate, String changedUser, LocalDate checkedDate, String checkedUser) {
            this.changedDate = changedDate;
            this.changedUser = changedUser;
            this.checkedDate = checkedDate;
            this.checkedUser = checkedUser;
        }

        public String getChangedUser() {
            return changedUser;
        }

        public LocalDate getChangedDate() {
            return changedDate;
        }

        public String getCheckedUser() {
            return checkedUser;
        }

        public LocalDate getCheckedDate() {
            return checkedDate;
        }

        @Override
        public int hashCode() {
            return Objects.hash(changedDate, changedUser, checkedDate, checkedUser);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj instanceof SummaryHeader other) {
                return Objects.equals(changedDate, other.changedDate) && Objects.equals(changedUser, other.changedUser)
                        && Objects.equals(checkedDate, other.checkedDate)
                        && Objects.equals(checkedUser, other.checkedUser);
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Also used as the property id of each summary table, so changing this format changes
            // the table ids.
            return "SummaryHeader [changedDate=" + changedDate + ", changedUser=" + changedUser + ", checkedDate="
                    + checkedDate + ", checkedUser=" + checkedUser + "]";
        }

        /**
         * Orders by changed date, then changed user. Checked date and user are compared, missing
         * values first, when either header has one. Unchecked groups therefore tie with each other
         * on the first two fields alone.
         */
        @Override
        public int compareTo(SummaryHeader other) {

            Comparator<SummaryHeader> byChangedDate = Comparator.comparing(SummaryHeader::getChangedDate);
            Comparator<SummaryHeader> byChangedUser = Comparator.comparing(SummaryHeader::getChangedUser);
            Comparator<SummaryHeader> byCheckedDate = Comparator.comparing(SummaryHeader::getCheckedDate,
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            Comparator<SummaryHeader> byCheckedUser = Comparator.comparing(SummaryHeader::getCheckedUser,
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            Comparator<SummaryHeader> comparator = byChangedDate.thenComparing(byChangedUser);

            if (checkedDate != null || checkedUser != null || other.checkedDate != null
                    || other.checkedUser != null) {
                comparator = comparator.thenComparing(byCheckedDate)
                        .thenComparing(byCheckedUser);
            }

            return comparator.compare(this, other);
        }
    }

    private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    /**
     * Id of the report configuration popup; getCurrentViewId reads the selected configuration back
     * through the same id.
     */
    private static final String ID_HISTORY_CONFIGURATIONS = "ID_CONFIGURATION_MENU";
    /**
     * Group id under which the bridge group is created and into which the menu and the tables are
     * added, cleared and removed.
     */
    public static final String ID_CHANGE_HISTORY = "ChangeHistoryGroup";
    private static final String ID_CHANGE_HISTORY_BTN_LOAD_ENTRIES = "ID_CHANGE_HISTORY_BTN_LOAD_ENTRIES";
    private static final String ID_CHANGE_HISTORY_BTN_MARK_AS_CHECKED = "ID_CHANGE_HISTORY_BTN_CHECKED";
    private static final String ID_CHANGE_HISTORY_BTN_TOGGLE_VIEW = "ID_CHANGE_HISTORY_BTN_TOGGLE_VIEW";
    /**
     * Only the single detail view table uses this id; summary tables take their id from their
     * header.
     */
    private static final IPropertyId ID_CHANGE_HISTORY_TABLE = DefaultPropertyId.valueOf("HistoryViewTable");
    private static final String ICON_CHECKED = "checkedButton";
    private static final String ICON_REFRESH = "refreshButton";
    private static final String ICON_TOGGLE = "toggleButton";
    /**
     * Size of the avatar and the checked icon in summary header bars; stored avatars are scaled to
     * it.
     */
    private static final int ICON_HEIGHT = 24;
    private static final int ICON_WIDTH = 24;
    /**
     * Summary table heights: a one-row table gets the default, each further row adds the row
     * height, and the sum is capped at the maximum (see buildTable).
     */
    private static final int SUMMARY_TABLE_MAX_HEIGHT = 174;
    private static final int SUMMARY_TABLE_HEIGHT_DEFAULT = 83;
    private static final int SUMMARY_TABLE_HEIGHT_ROW = 30;

    private final HistoryViewDataLoaderFactory historyViewDataLoaderFactory;
    /**
     * Column layout shared by all current tables. Each load replaces it with the loader's info and
     * possibly with a reordered copy built from the user's column configuration.
     */
    private StructuredDataInfoTO asTO;
    /**
     * Tables in display order after sorting; the detail view uses a single entry with a null key.
     * Null before the first load, empty after a clear.
     */
    private Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> historyTables;
    /**
     * Loader of the last load, kept to reload selected rows when marking them checked and to load
     * datasets when setting history flags; null when the selection gave no history context.
     */
    private HistoryViewDataLoader currentDataLoader;
    /**
     * Id of the report configuration read at the last load; the toggle action reuses it instead of
     * reading the popup again.
     */
    private String currentViewId;
    /**
     * Selection fingerprint from getHistoryContextId at the last load, null when nothing is
     * loaded. Toggle and clearHistoryTable compare it with the current selection.
     */
    private String loadedHistoryContextId;
    private HistoryUserConfig historyUserConfig;
    private IPopupPropertyData<XcgData> historyMenu;
    /**
     * Loaded rows; when a user column order is applied, their column data are rewritten in place
     * to that order.
     */
    private List<StructuredDataTO> structurDataTO;
    /**
     * Guard for handleTableSelection so that its own setValue does not run the select-all logic
     * again; doRefreshBtnCheckHistoryEntryState sets it back to false.
     */
    private boolean tableSelectionChanged;

    private IPropertiesGroupAction btnLoadHistoryEntries;
    private IPropertiesGroupAction btnCheckHistoryEntry;
    private IPropertiesGroupAction btnToggleHistoryView;

    /**
     * The loader factory is built once from the data provider's cursor factory and master accessor
     * and serves all later loads and user config lookups.
     */
    public ChangeHistoryGroupModel(final LayoutAssemblyInteractionModel model) {
        super(model);
        historyViewDataLoaderFactory = getHistoryViewDataLoaderFactory();
    }

    /**
     * Creates one table over the given rows with the shared column layout asTO and multiple
     * selection. Sorting follows the user config's sort column when one is set. Summary tables
     * also get select-all support, a height from their row count and the select-all listener,
     * while every table updates the check button on change. historyUserConfig must be set before
     * this is called, since it is read directly.
     */
    private ITablePropertyData<StructuredDataTO> buildTable(List<StructuredDataTO> tableRowData, IPropertyId tableId,
            boolean isSummaryView) {
        ITablePropertyData<StructuredDataTO> changeHistoryTable = propertyDataFactory.createTablePropertyData(tableId,
                asTO, getText(AssemblyBridgeResId.Text_NoElementsFound));

        changeHistoryTable.setRowData(tableRowData);
        changeHistoryTable.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.MULTIPLE);

        String sortColumnId = historyUserConfig.getSortColumnId();

        if (sortColumnId != null && !sortColumnId.isEmpty()) {
            changeHistoryTable.setColumnSortEnabled(true);
            changeHistoryTable.sort(sortColumnId, historyUserConfig.isDescending());
        }

        if (isSummaryView) {
            changeHistoryTable.setSelectAllSupport(true);

            // Worked heights: 1 row gives 83, 3 rows give 83 + 2 * 30 = 143, 4 rows give 173, and
            // 5 rows give 203, which is capped to 174.
            int extraSpace = SUMMARY_TABLE_HEIGHT_DEFAULT;

            if (tableRowData.size() > 1) {
                int factor = tableRowData.size() - 1;
                extraSpace += (SUMMARY_TABLE_HEIGHT_ROW * factor);

                if (extraSpace > SUMMARY_TABLE_MAX_HEIGHT) {
                    extraSpace = SUMMARY_TABLE_MAX_HEIGHT;
                }
            }

            int extraTableSpace = extraSpace;
            changeHistoryTable.setHeight(extraTableSpace);
            changeHistoryTable.addPropertyChangeListener(this::handleTableSelection);
        }

        // Added to every table; besides updating the check action it clears tableSelectionChanged,
        // ending the guard set by handleTableSelection.
        changeHistoryTable.addPropertyChangeListener(this::doRefreshBtnCheckHistoryEntryState);
        return changeHistoryTable;
    }

    /**
     * Drops a group left from an earlier init so a new one can be created under the same id.
     */
    private void clear() {
        if (model.hasGroup(ID_CHANGE_HISTORY)) {
            model.removePropertyGroup(ID_CHANGE_HISTORY);
        }
    }

    /**
     * Parses the timestamp with CMDate in the data provider's locale and keeps only the calendar
     * day in the system time zone, so rows changed at different times on one day get equal dates.
     */
    private LocalDate convertToLocalDate(String timestamp) {
        CMDate cmDate = CMDate.getInstance(dataProvider.getLocale());
        Date dateTime = cmDate.stringToDatetime(timestamp);
        return LocalDate.ofInstant(dateTime.toInstant(), ZoneId.systemDefault());
    }

    /**
     * The check action starts disabled; doRefreshBtnCheckHistoryEntryState enables it once a table
     * has selected rows and the user has the check right.
     */
    private IPropertiesGroupAction createButtonCheckHistoryEntry() {
        IPropertiesGroupAction actionMarkHistoryEntryAsChecked = createToggleAction(
                ID_CHANGE_HISTORY_BTN_MARK_AS_CHECKED,
                ICON_CHECKED,
                AssemblyBridgeResId.Tooltip_MarkHistoryEntryAsChecked);
        actionMarkHistoryEntryAsChecked.setVisible(true);
        actionMarkHistoryEntryAsChecked.setEnabled(false);
        actionMarkHistoryEntryAsChecked.addListener(this::doMarkHistoryEntriesAsCheckedOrUnchecked);
        return actionMarkHistoryEntryAsChecked;
    }

    /**
     * Starts enabled; its listener runs a full load for the current popup value and selection.
     * refreshHistoryTable activates this action.
     */
    private IPropertiesGroupAction createButtonLoadHistoryEntries() {
        IPropertiesGroupAction actionToRefreshTheHistoryTable = createToggleAction(
                ID_CHANGE_HISTORY_BTN_LOAD_ENTRIES,
                ICON_REFRESH,
                AssemblyBridgeResId.Tooltip_LoadHistoryEntries);
        actionToRefreshTheHistoryTable.setVisible(true);
        actionToRefreshTheHistoryTable.setEnabled(true);
        actionToRefreshTheHistoryTable.addListener(this::doLoadHistoryEntries);
        return actionToRefreshTheHistoryTable;
    }

    /**
     * Its selected state picks the view wherever it is read: selected means grouped summary
     * tables, otherwise one detail table. It is read when creating the loader, applying columns
     * and building the tables.
     */
    private IPropertiesGroupAction createButtonToggleHistoryView() {
        IPropertiesGroupAction actionToToggleHistoryTableView = createToggleAction(
                ID_CHANGE_HISTORY_BTN_TOGGLE_VIEW,
                ICON_TOGGLE,
                AssemblyBridgeResId.Tooltip_ToogleHistoryView);
        actionToToggleHistoryTableView.setVisible(true);
        actionToToggleHistoryTableView.setEnabled(true);
        actionToToggleHistoryTableView.addListener(this::doToggleHistoryTableView);
        return actionToToggleHistoryTableView;
    }

    /**
     * Runs one load end to end. It reads the user config for currentViewId, loads and shapes the
     * rows, recalculates raster field history flags and builds the tables. The content view is
     * refreshed only when updateHistoryFlags reports a change. The returned map is unordered;
     * createSortedChangeHistoryTables orders it.
     */
    private Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> createChangeHistoryTables() {
        Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> changeHistoryTables = new HashMap<>();
        AtomicReference<Boolean> refreshModel = new AtomicReference<>(false);

        WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel = getWhiteboardPrelayoutViewModel();
        // Must be set before loadChangeHistoryTableData and buildTable, which both read it.
        historyUserConfig = getHistoryUserConfig();

        loadChangeHistoryTableData();

        // Without a loader no history flags are recalculated, so the flags already on the
        // whiteboard stay as they are.
        if (currentDataLoader != null) {
            refreshModel.set(updateHistoryFlags(structurDataTO != null ? structurDataTO : Collections.emptyList()));
        }

        changeHistoryTables.putAll(createChangeHistoryTablesFromLoadedData());

        boolean isRefreshModel = refreshModel.get();

        if (isRefreshModel) {
            refreshContentViewHistoryFlags(whiteboardPrelayoutViewModel);
        }

        return changeHistoryTables;
    }

    /**
     * Redraws whiteboard history markers. It collects the keys of documents that have a controller
     * in the content view and refreshes the raster field transfer objects of those documents. It
     * then refreshes just those controllers, or all raster fields and the whole view when no
     * controller is present.
     */
    private void refreshContentViewHistoryFlags(WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel) {
        WhiteboardPrelayoutViewContent contentView = whiteboardPrelayoutViewModel.getPrelayoutContentView();
        List<DokKeyObj> visibleDocumentKeys = contentView.getPrelayoutDocumentController().stream()
                .map(controller -> controller.getDocumentKey()).toList();

        refreshVisibleRasterfieldTransferObjects(whiteboardPrelayoutViewModel, visibleDocumentKeys);

        if (visibleDocumentKeys.isEmpty()) {
            contentView.refresh();
        } else {
            contentView.refreshPrelayoutDocumentController(visibleDocumentKeys);
        }
    }

    /**
     * Runs only when the view model is also an interaction model and has a prelayout model. An
     * empty key list means no filtering, so every raster field is refreshed.
     */
    private void refreshVisibleRasterfieldTransferObjects(
            WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel,
            List<DokKeyObj> visibleDocumentKeys) {
        PrelayoutModel prelayoutModel = whiteboardPrelayoutViewModel.getPrelayoutModel();

        if (prelayoutModel != null
                && whiteboardPrelayoutViewModel instanceof IWhiteboardPrelayoutInteractionModel interactionModel) {
            Set<DokKeyObj> visibleDocumentKeySet = new HashSet<>(visibleDocumentKeys);
            List<PrelayoutRasterField> rasterFieldsToRefresh = prelayoutModel.getPLObjects(PrelayoutRasterField.class)
                    .stream()
                    .filter(prelayoutRasterField -> visibleDocumentKeySet.isEmpty()
                            || visibleDocumentKeySet.contains(prelayoutRasterField.getDocumentKey()))
                    .toList();

            interactionModel.getModelBuilder().refreshRasterfields(rasterFieldsToRefresh);
        }
    }

    /**
     * Builds the summary grouping key of one row from four columns located by id in asTO. Empty or
     * missing date strings become null dates, so rows without a checked date group as unchecked.
     */
    private SummaryHeader createSummaryHeader(StructuredDataTO structuredDataTO) {
        String valueOfColumnChangedAt = structuredDataTO.getColumnDataByIndex(getIndexOfColumnChangedAt());
        String valueOfColumnChangedBy = structuredDataTO.getColumnDataByIndex(getIndexOfColumnChangedBy());
        String valueOfColumnCheckedAt = structuredDataTO.getColumnDataByIndex(getIndexOfColumnCheckedAt());
        String valueOfColumnCheckedBy = structuredDataTO.getColumnDataByIndex(getIndexOfColumnCheckedBy());
        LocalDate localDateOfColumnChangedAt = valueOfColumnChangedAt != null && !valueOfColumnChangedAt.isEmpty()
                ? convertToLocalDate(valueOfColumnChangedAt)
                : null;
        LocalDate localDateOfColumnCheckedAt = valueOfColumnCheckedAt != null && !valueOfColumnCheckedAt.isEmpty()
                ? convertToLocalDate(valueOfColumnCheckedAt)
                : null;
        return new SummaryHeader(localDateOfColumnChangedAt, valueOfColumnChangedBy, localDateOfColumnCheckedAt,
                valueOfColumnCheckedBy);
    }

    /**
     * One option per report configuration, labelled with the map key and carrying its XcgData;
     * option order follows the map's iteration order.
     */
    private List<IPropertyOption<XcgData>> createHistoryConfigurationEntries() {
        ArrayList<IPropertyOption<XcgData>> historyConfigurationEntries = new ArrayList<>();
        Map<String, XcgData> historyReportConfiguration = dataProvider.getHistoryReportConfiguration();
        historyReportConfiguration.forEach((key, value) -> {
            PropertyOption<XcgData> historyConfigurationEntry = new PropertyOption<>(key, value);
            historyConfigurationEntries.add(historyConfigurationEntry);
        });
        return historyConfigurationEntries;
    }

    /**
     * The three actions are created first because they are attached to the popup and kept in
     * fields for their listeners and the load logic. The first configuration, if any, becomes the
     * selected value so a load works without the user choosing one.
     */
    private IPopupPropertyData<XcgData> createHistoryConfigurationPropertyData() {
        IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

        btnLoadHistoryEntries = createButtonLoadHistoryEntries();
        btnCheckHistoryEntry = createButtonCheckHistoryEntry();
        btnToggleHistoryView = createButtonToggleHistoryView();

        IPopupPropertyData<XcgData> historyConfigurationPropertyData = propertyDataFactory.createPopupPropertyData(
                HistoryConfigModel.createPropertyId(ID_HISTORY_CONFIGURATIONS), XcgData.class,
                btnLoadHistoryEntries, btnCheckHistoryEntry, btnToggleHistoryView);

        String name = getText(AssemblyBridgeResId.Label_ReportConfiguration);
        historyConfigurationPropertyData.setDefaultName(name);

        List<IPropertyOption<XcgData>> historyConfigEntries = createHistoryConfigurationEntries();
        historyConfigurationPropertyData.setPropertyOptions(historyConfigEntries);

        if (historyConfigEntries.iterator().hasNext()) {
            IPropertyOption<XcgData> firstEntry = historyConfigEntries.iterator().next();
            if (firstEntry != null) {
                historyConfigurationPropertyData.setValue(firstEntry.getData());
            }
        }

        return historyConfigurationPropertyData;
    }

    /**
     * Listener of the load action, also called directly with a null event after rows are marked
     * checked. It records the selected configuration and the selection fingerprint, rebuilds the
     * tables newest first and replaces the group content with the menu followed by the tables.
     * With no configuration selected the fingerprint is still recorded, but nothing is reloaded.
     */
    private void doLoadHistoryEntries(PropertiesGroupActionEvent event) {
        // Stays disabled until a table of the new load gets a selection.
        btnCheckHistoryEntry.setEnabled(false);
        currentViewId = getCurrentViewId();
        loadedHistoryContextId = getHistoryContextId();

        if (currentViewId == null) {
            return;
        }

        historyTables = createSortedChangeHistoryTables();
        resetChangeHistoryGroup();
        addHistoryTablesToGroup();
    }

    /**
     * Switches between summary and detail layout by reloading the history for the same selection,
     * since each layout needs its own columns. If the selection changed since loading, the loaded
     * history no longer matches and is cleared instead.
     */
    private void doToggleHistoryTableView(PropertiesGroupActionEvent event) {
        btnCheckHistoryEntry.setEnabled(false);

        if (loadedHistoryContextId == null
                || !Objects.equals(loadedHistoryContextId, getHistoryContextId())) {
            clearLoadedHistoryTable();
            return;
        }

        // currentViewId is not read again here, so the configuration of the last load is used.
        historyTables = createSortedChangeHistoryTables();
        resetChangeHistoryGroup();
        addHistoryTablesToGroup();
    }

    /**
     * Clears only when something is loaded and the selection has changed since; with an unchanged
     * selection the loaded history stays visible.
     */
    public void clearHistoryTable() {
        if (loadedHistoryContextId == null
                || Objects.equals(loadedHistoryContextId, getHistoryContextId())) {
            return;
        }

        clearLoadedHistoryTable();
    }

    /**
     * Resets every piece of load state, removes history flags from the whiteboard and leaves the
     * group holding only the menu. The group is reset only when menu and group exist, as before
     * init or with the feature hidden there is nothing to reset.
     */
    private void clearLoadedHistoryTable() {
        historyTables = Collections.emptyMap();
        structurDataTO = Collections.emptyList();
        currentDataLoader = null;
        loadedHistoryContextId = null;
        clearContentViewHistoryFlags();

        if (btnCheckHistoryEntry != null) {
            btnCheckHistoryEntry.setEnabled(false);
        }

        if (historyMenu != null && model.hasGroup(ID_CHANGE_HISTORY)) {
            resetChangeHistoryGroup();
        }
    }

    /**
     * Without a whiteboard view model there are no flags to clear.
     */
    private void clearContentViewHistoryFlags() {
        WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel = getWhiteboardPrelayoutViewModel();

        if (whiteboardPrelayoutViewModel == null) {
            return;
        }

        whiteboardPrelayoutViewModel.clearHistoryEntriesFlags();
        refreshContentViewHistoryFlags(whiteboardPrelayoutViewModel);
    }

    /**
     * Fingerprint of the current selection: the context type, a colon and the sorted key strings
     * joined by a vertical bar, for example PAGE:k1|k2 for two focused pages. Sorting makes it
     * independent of selection order. Null when the selection gives no history context.
     */
    private String getHistoryContextId() {
        PrelayoutObjectType context = getChangeHistorySelectionContext();

        if (context == null) {
            return null;
        }

        List<String> contextKeys = getHistoryContextKeys(context);
        return context + ":" + String.join("|", contextKeys);
    }

    /**
     * Keys per context type: document keys for spreads, focused page keys for pages, and the
     * collected element keys for element or raster field selections. RASTER_FIELD is handled like
     * ELEMENT, although getChangeHistorySelectionContext only returns ELEMENT for both.
     */
    private List<String> getHistoryContextKeys(PrelayoutObjectType context) {
        if (PrelayoutObjectType.SPREAD.equals(context)) {
            return toSortedKeyStrings(getContextDocumentKeys());
        }

        if (PrelayoutObjectType.PAGE.equals(context)) {
            SelectionContext selectionContext = getSelectionContext();

            if (selectionContext == null) {
                return Collections.emptyList();
            }

            List<PrelayoutPage> prelayoutPages = selectionContext.getFocusedPages();
            return prelayoutPages.stream()
                    .map(page -> page.getKey().toString())
                    .sorted()
                    .toList();
        }

        if (PrelayoutObjectType.RASTER_FIELD.equals(context)
                || PrelayoutObjectType.ELEMENT.equals(context)) {
            return toSortedKeyStrings(getContextRasterFieldKeys());
        }

        return Collections.emptyList();
    }

    /**
     * Sorting the string forms keeps the fingerprint equal for the same set of keys.
     */
    private List<String> toSortedKeyStrings(DataSetKey[] keys) {
        return Arrays.stream(keys)
                .map(DataSetKey::toString)
                .sorted()
                .toList();
    }

    private Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> createSortedChangeHistoryTables() {
        return sortChangeHistoryTables(createChangeHistoryTables());
    }

    /**
     * Orders tables in reverse of SummaryHeader.compareTo: latest changed day first, then changed
     * user in reverse order, and for the same change checked groups before unchecked ones. A
     * LinkedHashMap keeps that order for display. The detail view's single null-keyed entry is
     * never compared.
     */
    private Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> sortChangeHistoryTables(
            Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> changeHistoryTables) {
        return changeHistoryTables.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.reverseOrder()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
    }

    /**
     * Returns an empty map when there are no rows or no column info, so the group then shows only
     * the menu. In summary view the rows are grouped into tables; otherwise one table with all
     * rows is stored under a null key, which applySummaryHeaderBar treats as having no header bar.
     */
    private Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> createChangeHistoryTablesFromLoadedData() {
        Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> changeHistoryTables = new HashMap<>();

        if (structurDataTO == null || structurDataTO.isEmpty() || asTO == null) {
            return changeHistoryTables;
        }

        if (btnToggleHistoryView.isSelected()) {
            createSummaryChangeHistoryTables(changeHistoryTables);
        } else {
            IPropertyId tableId = HistoryConfigModel.createPropertyId(ID_CHANGE_HISTORY_TABLE.getPropertyId());
            ITablePropertyData<StructuredDataTO> changeHistoryTable = buildTable(structurDataTO, tableId, false);
            changeHistoryTables.put(null, changeHistoryTable);
        }

        return changeHistoryTables;
    }

    /**
     * Groups rows by their SummaryHeader and builds one summary table per group; each table id is
     * derived from the header's toString, so distinct groups get distinct ids.
     */
    private void createSummaryChangeHistoryTables(
            Map<SummaryHeader, ITablePropertyData<StructuredDataTO>> changeHistoryTables) {

        Map<SummaryHeader, List<StructuredDataTO>> tableDataMap = structurDataTO.stream()
                .collect(Collectors.groupingBy(this::createSummaryHeader));

        tableDataMap.forEach((summaryHeader, tableRowData) -> {
            String id = summaryHeader.toString();
            IPropertyId tableId = HistoryConfigModel.createPropertyId(id);
            ITablePropertyData<StructuredDataTO> changeHistoryTable = buildTable(tableRowData, tableId,
                    true);
            changeHistoryTables.put(summaryHeader, changeHistoryTable);
        });
    }

    /**
     * Empties the group and puts the configuration menu back as its first entry; tables are then
     * inserted after it.
     */
    private void resetChangeHistoryGroup() {
        model.clearGroup(ID_CHANGE_HISTORY);
        model.addToGroup(ID_CHANGE_HISTORY, historyMenu);
    }

    /**
     * Inserts tables in map order, each after the previously inserted one and starting after the
     * menu, so the display order matches the sorted map. The AtomicReference carries the last
     * inserted id from one lambda call to the next.
     */
    private void addHistoryTablesToGroup() {
        if (historyTables == null) {
            return;
        }

        PropertiesGroup historyGroup = model.getGroup(ID_CHANGE_HISTORY);
        AtomicReference<String> relativeTo = new AtomicReference<>(historyMenu.getObjectId());
        historyTables.forEach((summaryHeader, table) -> addHistoryTableToGroup(historyGroup, relativeTo, summaryHeader, table));
    }

    private void addHistoryTableToGroup(PropertiesGroup historyGroup, AtomicReference<String> relativeTo,
            SummaryHeader summaryHeader, ITablePropertyData<StructuredDataTO> table) {

        applySummaryHeaderBar(historyGroup, summaryHeader, table);
        model.addToGroup(ID_CHANGE_HISTORY, table, DefaultPropertyId.valueOf(relativeTo.get()));
        relativeTo.set(table.getObjectId());
    }

    /**
     * Only summary tables get a header bar; the detail table's header is null.
     */
    private void applySummaryHeaderBar(PropertiesGroup historyGroup, SummaryHeader summaryHeader,
            ITablePropertyData<StructuredDataTO> table) {

        if (historyGroup == null || summaryHeader == null) {
            return;
        }

        table.setHeaderBarActionContent(createSummaryHeaderBar(summaryHeader));
    }

    /**
     * The bar shows who changed and on which day and, only for checked groups, who checked and on
     * which day.
     */
    private HBoxGroup createSummaryHeaderBar(SummaryHeader summaryHeader) {
        HBoxGroup headerBar = new HBoxGroup(ID_CHANGE_HISTORY + "_HEADER_BAR");
        addChangedSummaryHeaderContent(headerBar, summaryHeader);
        addCheckedSummaryHeaderContent(headerBar, summaryHeader);
        return headerBar;
    }

    /**
     * Lays out the avatar, the changed user, the localized made-changes text with a trailing
     * separator, and the formatted change day.
     */
    private void addChangedSummaryHeaderContent(HBoxGroup headerBar, SummaryHeader summaryHeader) {
        String changedUser = summaryHeader.getChangedUser();
        String changedDate = summaryHeader.getChangedDate() != null
                ? getFormattedDate(summaryHeader.getChangedDate())
                : null;
        addAvatarToHeaderBar(headerBar, changedUser);
        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("changedBy"), changedUser));
        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("madeChanges"),
                getText(TableResId.History_MadeChanges) + " - "));
        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("changedDate"), changedDate));
    }

    private void addAvatarToHeaderBar(HBoxGroup headerBar, String changedUser) {
        IImagePropertyData avatarData = FACTORY.createImageData(DefaultPropertyId.valueOf("avatar"),
                getAvatar(changedUser));
        avatarData.setWidth(ICON_WIDTH);
        avatarData.setHeight(ICON_HEIGHT);
        headerBar.addChild(avatarData);
    }

    /**
     * The checked part is added only when both checked user and checked day exist; a group with
     * only one of them shows no checked part.
     */
    private void addCheckedSummaryHeaderContent(HBoxGroup headerBar, SummaryHeader summaryHeader) {
        String checkedUser = summaryHeader.getCheckedUser();
        String checkedDate = summaryHeader.getCheckedDate() != null
                ? getFormattedDate(summaryHeader.getCheckedDate())
                : null;

        if (checkedUser == null || checkedDate == null) {
            return;
        }

        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("hyphen"), " - "));
        addCheckedIconToHeaderBar(headerBar);
        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("checkedBy"),
                getText(TableResId.History_CheckedBy)));
        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("checkedUser"),
                checkedUser));
        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("checkedOn"),
                getText(TableResId.History_On)));
        headerBar.addChild(FACTORY.createLabelData(DefaultPropertyId.valueOf("checkedDate"),
                checkedDate));
    }

    private void addCheckedIconToHeaderBar(HBoxGroup headerBar) {
        IIconPropertyData iconData = FACTORY.createIconData(DefaultPropertyId.valueOf("icon"), ICON_CHECKED);
        iconData.setHeight(ICON_HEIGHT);
        iconData.setWidth(ICON_WIDTH);
        headerBar.addChild(iconData);
    }

    /**
     * Tries the user's stored avatar from LFS, scaled to the icon size. It falls back to initials
     * when the user cannot be loaded, has key 0, has no stored avatar, or scaling fails. Each call
     * looks the user up through its own database cursor.
     */
    private BufferedImage getAvatar(String username) {
        BnuData userData = getUserDataSuppressRuntimeException(username);

        if (userData == null || userData.getBnukeyi() == 0) {
            return getAvatarWithInitials(username);
        }

        LFSClient localLFSClient = dataProvider.getMasterAccessor().getLFSClient();
        BufferedImage avatar = PersonalizationHelper.getAvatar(localLFSClient, userData.getBnukeyi());

        if (avatar == null) {
            return getAvatarWithInitials(username);
        }

        try {
            return ImageUtils.getScaledImage(avatar, ICON_WIDTH, ICON_HEIGHT);
        } catch (IOException e) {
            Logger.APPLICATION.error(e);
        }

        return getAvatarWithInitials(username);
    }

    /**
     * Draws up to the first two characters of the user name, upper-cased, in black on a 24 by 24
     * image; a name starting with mk gives MK. A null name gives an image without text.
     */
    private BufferedImage getAvatarWithInitials(String username) {
        PLGraphicsAWT avatarWithInitials = new PLGraphicsAWT();
        avatarWithInitials.init(ICON_WIDTH, ICON_HEIGHT, 1);
        avatarWithInitials.setDefaultFont(16);
        avatarWithInitials.setColor(Color.BLACK);

        int userLength = username != null ? Math.min(username.length(), 2) : 0;
        String user = username != null ? username.substring(0, userLength).toUpperCase() : "";
        int x = 1;
        // Baseline position that places the size 16 text inside the 24 pixel image.
        int y = 18;
        avatarWithInitials.drawString(user, x, y);

        return avatarWithInitials.getImage();
    }

    /**
     * Turns any failure of getUserData, including its wrapped database exception, into a logged
     * error and a null result.
     */
    private BnuData getUserDataSuppressRuntimeException(String username) {
        BnuData userData = null;

        try {
            userData = getUserData(username);
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        return userData;
    }

    /**
     * Marks the selected rows of every table as checked by the current user, all through one
     * database cursor. Each table's selected row keys are deserialized to entry keys, the rows are
     * reloaded through the loader of the last load, and their history dataset keys are passed to
     * HistoryCheckTools. The history is then reloaded so headers and flags show the new state. A
     * ComoException shows an error dialog.
     */
    private void doMarkHistoryEntriesAsCheckedOrUnchecked(final PropertiesGroupActionEvent event) {

        try (SQLAccess sqlAcc = dataProvider.getCursorFactory().getCursor()) {

            for (Map.Entry<SummaryHeader, ITablePropertyData<StructuredDataTO>> map : historyTables.entrySet()) {

                ITablePropertyData<StructuredDataTO> changeHistoryTable = map.getValue();

                if (changeHistoryTable == null || currentDataLoader == null) {
                    continue;
                }

                List<String> rowKeys = changeHistoryTable.getValue();

                if (rowKeys == null) {
                    continue;
                }

                String userName = dataProvider.getMasterAccessor().getUserName();
                List<IEntryKey> entryKeys = rowKeys.stream()
                        .map(DefaultEntryKey::deserializeKey)
                        .toList();
                List<StructuredDataTO> selectedItems = currentDataLoader.loadRowDatas(entryKeys);
                DataSetKey[] keys = HistoryViewDataLoader.getHistoryDataSetKeys(selectedItems);
                HistoryCheckTools.markHistoryChecked(sqlAcc, userName, keys);
            }

            // Reloads with the current popup value and selection, which also disables the check
            // action again.
            doLoadHistoryEntries(null);

        } catch (ComoException ex) {
            model.simpleDialog.showErrorDialog(getText(HistoryResId.NotAbleToCheck), ex);
        }
    }

    /**
     * Enables the check action only when the user has the check right and at least one table has a
     * non-empty selection. It also clears the selection guard used by handleTableSelection.
     */
    private void doRefreshBtnCheckHistoryEntryState(final PEPropertyChangeEvent event) {

        if (btnCheckHistoryEntry != null) {
            tableSelectionChanged = false;

            boolean enabled = dataProvider.getMasterAccessor().getRightsChecker().mayMayCheckHistoryEntries()
                    && historyTables != null
                    && !historyTables.isEmpty()
                    && historyTables.values().stream()
                            .anyMatch(table -> table.getValue() != null && !table.getValue().isEmpty());

            btnCheckHistoryEntry.setEnabled(enabled);
        }
    }

    /**
     * Classifies the selection for history: element or raster field selections take precedence
     * over pages, pages over documents. Null when there is no selection context or nothing
     * relevant is selected.
     */
    private PrelayoutObjectType getChangeHistorySelectionContext() {
        SelectionContext selectionContext = getSelectionContext();

        if (selectionContext == null) {
            return null;
        }

        if (selectionContext.isElementSelection() || selectionContext.isRasterFieldSelection()) {
            return PrelayoutObjectType.ELEMENT;
        }

        if (!selectionContext.getPages().isEmpty()) {
            return PrelayoutObjectType.PAGE;
        }

        if (!selectionContext.getDocuments().isEmpty()) {
            return PrelayoutObjectType.SPREAD;
        }

        return null;
    }

    /**
     * Distinct focused document keys; empty when there is no selection context.
     */
    private DokKeyObj[] getContextDocumentKeys() {
        SelectionContext selectionContext = getSelectionContext();

        if (selectionContext == null) {
            return new DokKeyObj[0];
        }

        return selectionContext.getFocusedDocumentKeys().stream()
                .distinct()
                .toArray(DokKeyObj[]::new);
    }

    /**
     * Returns the element keys assigned to raster fields found among all children of the focused
     * pages, without duplicates.
     */
    private ProKeyObj[] getContextPageKeys() {
        SelectionContext selectionContext = getSelectionContext();

        if (selectionContext == null) {
            return new ProKeyObj[0];
        }

        List<PrelayoutPage> perlayoutPages = selectionContext.getFocusedPages();
        List<PrelayoutRasterField> prelayoutRasterFields = perlayoutPages.stream()
                .flatMap(perlayoutPage -> perlayoutPage.getAllChildren().stream())
                .filter(PrelayoutRasterField.class::isInstance)
                .map(PrelayoutRasterField.class::cast)
                .toList();

        List<ProKeyObj> elementsOfSelectedPages = prelayoutRasterFields.stream()
                .flatMap(preRasterField -> preRasterField.getAssignedElements().stream())
                .distinct()
                .toList();

        return elementsOfSelectedPages.stream()
                .distinct()
                .toArray(ProKeyObj[]::new);
    }

    /**
     * Element keys assigned to all raster fields of the focused document, without duplicates; used
     * as the element filter for spread selections.
     */
    private ProKeyObj[] getContextDocumentElementKeys() {
        SelectionContext selectionContext = getSelectionContext();

        if (selectionContext == null) {
            return new ProKeyObj[0];
        }

        return selectionContext.getAllRasterFieldsOfFocusedDocument().stream()
                .flatMap(preRasterField -> preRasterField.getAssignedElements().stream())
                .distinct()
                .toArray(ProKeyObj[]::new);
    }

    /**
     * Element keys from two sources in order: elements assigned to selected raster fields, then
     * keys of selected elements. The LinkedHashSet removes duplicates while keeping the first
     * occurrence order.
     */
    private ProKeyObj[] getContextRasterFieldKeys() {
        SelectionContext selectionContext = getSelectionContext();

        if (selectionContext == null) {
            return new ProKeyObj[0];
        }

        List<ProKeyObj> elementsOfSelectedRasterFields = Stream
                .concat(
                        selectionContext.getSelectedRasterFields().stream()
                                .flatMap(preRasterField -> preRasterField.getAssignedElements().stream()),
                        selectionContext.getSelectedElements().stream()
                                .map(PrelayoutElement::getKey))
                .collect(Collectors.toCollection(LinkedHashSet::new)).stream()
                .toList();

        return elementsOfSelectedRasterFields.stream()
                .distinct()
                .toArray(ProKeyObj[]::new);
    }

    /**
     * Element keys used to filter the loader: all elements of the focused document for spreads,
     * and for pages and element selections the same keys the loader is created with.
     */
    private ProKeyObj[] getContextElementKeys(PrelayoutObjectType changeHistorySelectionContext) {
        if (PrelayoutObjectType.SPREAD.equals(changeHistorySelectionContext)) {
            return getContextDocumentElementKeys();
        }

        if (PrelayoutObjectType.PAGE.equals(changeHistorySelectionContext)) {
            return getContextPageKeys();
        }

        if (PrelayoutObjectType.RASTER_FIELD.equals(changeHistorySelectionContext)
                || PrelayoutObjectType.ELEMENT.equals(changeHistorySelectionContext)) {
            return getContextRasterFieldKeys();
        }

        return new ProKeyObj[0];
    }

    /**
     * Raster fields that can receive a history flag in the current context; updateHistoryFlags
     * checks only these.
     */
    private List<PrelayoutRasterField> getContextRasterFields(PrelayoutObjectType changeHistorySelectionContext) {
        SelectionContext selectionContext = getSelectionContext();

        if (selectionContext == null) {
            return Collections.emptyList();
        }

        if (PrelayoutObjectType.SPREAD.equals(changeHistorySelectionContext)) {
            return selectionContext.getAllRasterFieldsOfFocusedDocument();
        }

        if (PrelayoutObjectType.PAGE.equals(changeHistorySelectionContext)) {
            return selectionContext.getFocusedPages().stream()
                    .flatMap(prelayoutPage -> prelayoutPage.getAllChildren().stream())
                    .filter(PrelayoutRasterField.class::isInstance)
                    .map(PrelayoutRasterField.class::cast)
                    .distinct()
                    .toList();
        }

        if (PrelayoutObjectType.RASTER_FIELD.equals(changeHistorySelectionContext)
                || PrelayoutObjectType.ELEMENT.equals(changeHistorySelectionContext)) {
            Set<PrelayoutRasterField> contextRasterFields = new LinkedHashSet<>(
                    selectionContext.getSelectedRasterFields());
            Set<ProKeyObj> selectedElementKeys = selectionContext.getSelectedElements().stream()
                    .map(PrelayoutElement::getKey)
                    .collect(Collectors.toCollection(LinkedHashSet::new));

            // Selected elements also mark the raster fields they are assigned to
            if (!selectedElementKeys.isEmpty()) {
                WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel = getWhiteboardPrelayoutViewModel();
                PrelayoutModel prelayoutModel = whiteboardPrelayoutViewModel != null
                        ? whiteboardPrelayoutViewModel.getPrelayoutModel()
                        : null;

                if (prelayoutModel != null) {
                    prelayoutModel.getPLObjects(PrelayoutRasterField.class).stream()
                            .filter(prelayoutRasterField -> prelayoutRasterField.getAssignedElements().stream()
                                    .anyMatch(selectedElementKeys::contains))
                            .forEach(contextRasterFields::add);
                }
            }

            return new ArrayList<>(contextRasterFields);
        }

        return Collections.emptyList();
    }

    /**
     * Articles selected directly plus articles of the context elements as reported by the data
     * provider, without duplicates and in insertion order.
     */
    private Set<ArtKeyObj> getContextArticleKeys(ProKeyObj[] elementContextKeys) {
        Set<ArtKeyObj> articleKeys = new LinkedHashSet<>();
        SelectionContext selectionContext = getSelectionContext();

        if (selectionContext != null) {
            articleKeys.addAll(selectionContext.getArticles());
        }

        if (elementContextKeys.length > 0) {
            model.getDataProvider().getArticlesOfElements(Arrays.asList(elementContextKeys)).stream()
                    .map(ArtData::createKeyObj)
                    .forEach(articleKeys::add);
        }

        return articleKeys;
    }

    /**
     * Narrows the loader's element and article filters to the selection. Null element keys are
     * dropped, and article keys are expanded to base and variant keys first. An empty context set
     * leaves that filter unchanged, while a non-empty one is intersected with any filter the
     * loader already has.
     */
    private void applyContextFilterKeys(HistoryViewDataLoader loader, ProKeyObj[] elementContextKeys) {
        Set<ProKeyObj> elementFilterKeys = Arrays.stream(elementContextKeys)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        if (!elementFilterKeys.isEmpty()) {
            loader.setFilterProKeys(intersectWithExistingFilter(loader.getFilterProKeys(), elementFilterKeys));
        }

        Set<ArtKeyObj> articleFilterKeys = toArticleVariantFilterKeys(getContextArticleKeys(elementContextKeys));

        if (!articleFilterKeys.isEmpty()) {
            loader.setFilterArtKeys(intersectWithExistingFilter(loader.getFilterArtKeys(), articleFilterKeys));
        }
    }

    /**
     * A null existing filter means none was set, so the context keys are used as they are.
     * Otherwise only keys present in both are kept, in context order; existing {A, B} and context
     * {B, C} give {B}.
     */
    private static <T> Set<T> intersectWithExistingFilter(Set<T> existingFilterKeys, Set<T> contextFilterKeys) {
        if (existingFilterKeys == null) {
            return contextFilterKeys;
        }

        return contextFilterKeys.stream()
                .filter(existingFilterKeys::contains)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Reads the selected XcgData from the configuration popup and returns its getXcgbezc value;
     * null when the popup is missing or has no value.
     */
    private String getCurrentViewId() {
        IPropertyData changeHistoryGroup = model.getPropertyData(HistoryConfigModel
                .createPropertyId(ID_HISTORY_CONFIGURATIONS));

        if (changeHistoryGroup != null && changeHistoryGroup.getValue() != null
                && changeHistoryGroup
                        .getValue() instanceof XcgData xcgData) {
            return xcgData.getXcgbezc();
        }

        return null;
    }

    /**
     * Medium localized date style in the data provider's locale.
     */
    private String getFormattedDate(LocalDate localDate) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).localizedBy(dataProvider.getLocale())
                .format(localDate);
    }

    /**
     * Null when no configuration is selected, in which case no rows are loaded.
     */
    private HistoryUserConfig getHistoryUserConfig() {
        if (currentViewId == null || currentViewId.isEmpty()) {
            return null;
        }

        return historyViewDataLoaderFactory.getUserConfig(currentViewId);
    }

    /**
     * Creates a loader keyed by the selection context: document keys for spreads, element keys
     * under the focused pages for pages, and selected raster field and element keys for element
     * selections. With no context it returns null. Each loader gets the captured instant and the
     * summary toggle state, then applyContextFilterKeys narrows its filters.
     */
    private HistoryViewDataLoader getHistoryViewDataLoader() throws ComoException {
        HistoryViewDataLoader loader = null;
        Instant instant = Instant.now();
        KtyKeyObj ktyKey = model.getCurrentProjectType();
        KatKeyObj katKeys = model.getCurrentProject();
        // Captured once, so every call to the supplier for this loader returns the same time.
        Supplier<Instant> instantSupplier = () -> instant;
        PrelayoutObjectType changeHistorySelectionContext = getChangeHistorySelectionContext();
        ProKeyObj[] elementContextKeys = getContextElementKeys(changeHistorySelectionContext);

        if (PrelayoutObjectType.SPREAD.equals(changeHistorySelectionContext)) {
            DokKeyObj[] documentContextKeys = getContextDocumentKeys();
            loader = historyViewDataLoaderFactory.createHistoryViewDataLoader(ktyKey,
                    katKeys, documentContextKeys, currentViewId, instantSupplier, true,
                    btnToggleHistoryView.isSelected());
        } else if (PrelayoutObjectType.PAGE.equals(changeHistorySelectionContext)) {
            ProKeyObj[] pageContextKeys = getContextPageKeys();
            loader = historyViewDataLoaderFactory.createHistoryViewDataLoader(ktyKey,
                    katKeys, pageContextKeys, currentViewId, instantSupplier, true,
                    btnToggleHistoryView.isSelected());
        } else if (PrelayoutObjectType.RASTER_FIELD.equals(changeHistorySelectionContext)
                || PrelayoutObjectType.ELEMENT.equals(changeHistorySelectionContext)) {
            ProKeyObj[] rasterFieldContextKeys = getContextRasterFieldKeys();
            loader = historyViewDataLoaderFactory.createHistoryViewDataLoader(ktyKey,
                    katKeys, rasterFieldContextKeys, currentViewId, instantSupplier, true,
                    btnToggleHistoryView.isSelected());
        }

        if (loader != null) {
            applyContextFilterKeys(loader, elementContextKeys);
        }

        return loader;
    }

    private HistoryViewDataLoaderFactory getHistoryViewDataLoaderFactory() {
        return new HistoryViewDataLoaderFactory(model.getDataProvider().getCursorFactory(),
                model.getDataProvider().getMasterAccessor());
    }

    /**
     * Position of the change date column in asTO's column ids, or -1 when the id is absent or asTO
     * has no column ids. The three methods below do the same for changed user, checked date and
     * checked user.
     */
    private int getIndexOfColumnChangedAt() {
        String changedAt = GenericHistoryColumn.ChangeDate.getId();

        if (asTO != null && asTO.getColumnIds() != null) {
            int indexOf = Arrays.asList(asTO.getColumnIds()).indexOf(changedAt);

            if (indexOf != -1) {
                return indexOf;
            }
        }

        return -1;
    }

    private int getIndexOfColumnChangedBy() {
        String changedBy = GenericHistoryColumn.ChangedBy.getId();

        if (asTO != null && asTO.getColumnIds() != null) {
            int indexOf = Arrays.asList(asTO.getColumnIds()).indexOf(changedBy);

            if (indexOf != -1) {
                return indexOf;
            }
        }

        return -1;
    }

    private int getIndexOfColumnCheckedAt() {
        String checkedBy = GenericHistoryColumn.CheckedDateTime.getId();

        if (asTO != null && asTO.getColumnIds() != null) {
            int indexOf = Arrays.asList(asTO.getColumnIds()).indexOf(checkedBy);

            if (indexOf != -1) {
                return indexOf;
            }
        }

        return -1;
    }

    private int getIndexOfColumnCheckedBy() {
        String checkedBy = GenericHistoryColumn.CheckedUser.getId();

        if (asTO != null && asTO.getColumnIds() != null) {
            int indexOf = Arrays.asList(asTO.getColumnIds()).indexOf(checkedBy);

            if (indexOf != -1) {
                return indexOf;
            }
        }

        return -1;
    }

    /**
     * The selection comes from the interaction model of the current mode dispatcher, and only when
     * that model is a whiteboard prelayout interaction model. Otherwise this returns null, which
     * every context method treats as an empty selection.
     */
    private SelectionContext getSelectionContext() {
        Optional<AbstractModeDispatcher> optDispatcher = model.getCurrentModeDispatcher();

        if (optDispatcher.isPresent()) {
            AbstractModeDispatcher dispatcher = optDispatcher.get();
            IPEView viewModel = dispatcher.getInteractionModel();

            if (viewModel instanceof IWhiteboardPrelayoutInteractionModel interactionModel) {
                return interactionModel.getSelectionContext();
            }
        }

        return null;
    }

    /**
     * Builds a new column info for the user's visible column order. Ids and widths come from the
     * user configuration, and default names are taken from the old info for the ids it contains.
     * Other settings of the old info, such as invisible columns, are not copied; the rows hold
     * only the visible columns anyway.
     */
    private StructuredDataInfoTO getStructurDataInfoTO(final List<String> newColumnIds,
            final List<Integer> newColumnWidth,
            final StructuredDataInfoTO structuredDataInfoTO) {

        List<String> oldColumnIds = List.of(structuredDataInfoTO.getColumnIds());
        List<Integer> newColumnIndizes = newColumnIds.stream()
                .map(oldColumnIds::indexOf)
                .filter(index -> index != -1)
                .toList();

        if (oldColumnIds != null && newColumnIndizes != null) {
            List<String> oldDefaultColumnNames = List.of(structuredDataInfoTO.getDefaultColumnNames());
            List<String> newDefaultColumnNames = newColumnIndizes.stream().map(oldDefaultColumnNames::get).toList();
            StructuredDataInfoTO infoTO = new StructuredDataInfoTO();

            infoTO.setColumnIds(newColumnIds.stream().toArray(String[]::new));
            infoTO.setDefaultColumnNames(newDefaultColumnNames.stream().toArray(String[]::new));
            infoTO.setColumnWidths(newColumnWidth.stream().mapToInt(Integer::intValue).toArray());

            return infoTO;
        }

        return null;
    }

    /**
     * Rewrites each row's column data in place to the new column order, keeping only ids present
     * in the old layout. Old ids [A, B, C] and new [C, A] give indices [2, 0], so a row [a, b, c]
     * becomes [c, a]. Rows without column data are left alone, and the sort column is set when
     * given. Returns the same list, or an empty one for no rows.
     */
    private List<StructuredDataTO> getStructurDataTO(final List<String> newColumnIds,
            final StructuredDataInfoTO structuredDataInfoTO,
            final List<StructuredDataTO> structuredDataTOs,
            final String sortColumnId) {

        if (structuredDataTOs == null || structuredDataTOs.isEmpty()) {
            return Collections.emptyList();
        }

        String[] columnIds = structuredDataInfoTO.getColumnIds();
        List<String> oldColumnIds = List.of(columnIds);
        List<Integer> newColumnIndizes = newColumnIds.stream()
                .filter(oldColumnIds::contains).map(oldColumnIds::indexOf).toList();

        for (StructuredDataTO structuredDataTO : structuredDataTOs) {
            String[] columnData = structuredDataTO.getColumnData();

            if (columnData.length > 0) {
                List<String> oldColumnData = List.of(columnData);
                List<String> newColumnData = newColumnIndizes.stream().map(oldColumnData::get).toList();

                structuredDataTO.setColumnData(newColumnData.stream().toArray(String[]::new));

                if (sortColumnId != null) {
                    structuredDataTO.setSortColumn(sortColumnId);
                }
            }
        }

        return structuredDataTOs;
    }

    /**
     * Loads a user by name through its own cursor; a database failure is logged and rethrown
     * unchecked, and getUserDataSuppressRuntimeException catches it.
     */
    private BnuData getUserData(final String changedByUser) {
        BnuData changedByUserData = null;

        try (SQLAccess sqlAcc = dataProvider.getCursorFactory().getCursor()) {
            UserLoader userLoader = new UserLoader(sqlAcc);
            changedByUserData = userLoader.get(changedByUser);

        } catch (ComoException ex) {
            Logger.APPLICATION.error("Failed to load user data", ex);
            throw new RuntimeException("Failed to load user data", ex);
        }

        return changedByUserData;
    }

    /**
     * Null when the parent view is not a whiteboard prelayout view; flag updates and variant
     * expansion then skip their work.
     */
    protected WhiteboardPrelayoutViewModel getWhiteboardPrelayoutViewModel() {
        return model.getParentView() instanceof WhiteboardPrelayoutViewModel wplvm ? wplvm
                : null;
    }

    // Selecting rows in a summary table selects all of its rows
    private void handleTableSelection(PEPropertyChangeEvent event) {
        // When the selection becomes empty the value is set to null; any non-empty selection is
        // widened to every row key. Tables with a single row are skipped.
        ITablePropertyData<StructuredDataTO> table = (ITablePropertyData<StructuredDataTO>) event
                .getSource();

        if (table.getRowData().size() > 1 && !tableSelectionChanged) {
            tableSelectionChanged = true;

            List<String> selectedRows = table.getValue() != null && !table.getValue().isEmpty()
                    ? table.getRowData().stream().map(StructuredDataTO::getKey).toList()
                    : null;

            table.setValue(selectedRows);
        }
    }

    /**
     * Creates the bridge group holding the configuration menu only when the change history feature
     * is visible; otherwise the menu and actions stay null.
     */
    @Override
    protected void init() {
        if (LagoFeature.CHANGE_HISTORY.isVisible()) {
            clear();
            BridgePropertiesGroup bridgePropertiesGroup = createBridgeGroup(ID_CHANGE_HISTORY,
                    AssemblyBridgeResId.GroupTitle_ChangeHistory);
            historyMenu = createHistoryConfigurationPropertyData();
            bridgePropertiesGroup.addChild(historyMenu);
            propertiesGroups.add(bridgePropertiesGroup);
        }
    }

    /**
     * Central configuration flag, false when not set; decides whether the variant group column is
     * part of the summary view.
     */
    private boolean isVariantGroupsEnabled() throws ComoException {
        return dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor()
                .getBooleanValue("LAGO", "VariantGroups",
                        "VariantGroupInfoEnabled", false);
    }

    /**
     * Creates the loader and, when a user configuration exists, loads and shapes the rows. Without
     * a loader the previous rows and column info are kept; with a loader but no configuration asTO
     * is reset to an empty info. Database errors are logged and rethrown unchecked to the calling
     * action.
     */
    private void loadChangeHistoryTableData() {
        try {
            currentDataLoader = getHistoryViewDataLoader();

            if (currentDataLoader == null) {
                return;
            }

            asTO = new StructuredDataInfoTO();

            if (historyUserConfig == null) {
                return;
            }

            loadConfiguredChangeHistoryTableData();

        } catch (ComoException e) {
            Logger.APPLICATION.error("Can't load the change history table data", e);
            throw new RuntimeException("Can't load the change history table data", e);
        }
    }

    /**
     * Order matters: filters are widened to variants before the rows are loaded, the column info
     * is then taken from the loader, and only afterwards is the visible column set or the user
     * column order applied to both info and rows.
     */
    private void loadConfiguredChangeHistoryTableData() throws ComoException {
        String sortColumnId = historyUserConfig.getSortColumnId();
        List<ColumnConfiguration> columnConfigurations = getOrderedHistoryColumnConfigurations();

        applyHistoryDataFilters();
        createStructuredData(sortColumnId);
        asTO = currentDataLoader.getStructuredDataInfo().asTO();

        applyHistoryTableColumnConfiguration(columnConfigurations, sortColumnId);
    }

    /**
     * Follows the user's column order and skips ids without a column configuration; an empty
     * result makes the detail view keep the loader's layout.
     */
    private List<ColumnConfiguration> getOrderedHistoryColumnConfigurations() {
        if (historyUserConfig.getColumnOrder() == null) {
            return Collections.emptyList();
        }

        return historyUserConfig.getColumnOrder().stream()
                .map(c -> historyUserConfig.getColumnConfigs().get(c))
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Expands the loader's element filter to localized variants and its article filter to base and
     * variant keys; filters that are null stay unset.
     */
    private void applyHistoryDataFilters() {
        applyLocalizedElementVariantFilter();

        Set<ArtKeyObj> originalFilterArtKeys = currentDataLoader.getFilterArtKeys();

        if (originalFilterArtKeys != null) {
            currentDataLoader.setFilterArtKeys(toArticleVariantFilterKeys(originalFilterArtKeys));
        }
    }

    /**
     * Summary view ignores the user's columns and shows a fixed set; detail view applies the
     * user's visibility, order and widths.
     */
    private void applyHistoryTableColumnConfiguration(
            List<ColumnConfiguration> columnConfigurations,
            String sortColumnId) throws ComoException {
        if (btnToggleHistoryView.isSelected()) {
            applySummaryHistoryColumns();
            return;
        }

        applyUserHistoryColumns(columnConfigurations, sortColumnId);
    }

    /**
     * Hides every loaded column that is not in the summary set; the rows keep all columns, only
     * visibility changes.
     */
    private void applySummaryHistoryColumns() throws ComoException {
        List<String> summaryColumns = getSummaryHistoryColumnIds();
        String[] invisibleColumnIds = Stream.of(asTO.getColumnIds())
                .filter(col -> !summaryColumns.contains(col))
                .toArray(String[]::new);

        asTO.setInvisibleDataColumnIds(invisibleColumnIds);
    }

    /**
     * Copied into an ArrayList so the variant group id can be removed.
     */
    private List<String> getSummaryHistoryColumnIds() throws ComoException {
        List<String> summaryColumns = new ArrayList<>(SummaryColumns.getAllNames());

        if (!isVariantGroupsEnabled()) {
            summaryColumns.remove(SummaryColumns.VARIANT_GROUP.getColumnId());
        }

        return summaryColumns;
    }

    private void applyUserHistoryColumns(
            List<ColumnConfiguration> columnConfigurations,
            String sortColumnId) {
        // Without a configuration the loader's column layout is used unchanged.
        if (columnConfigurations.isEmpty()) {
            return;
        }

        setInvisibleHistoryColumns(columnConfigurations);
        applyVisibleHistoryColumnOrder(columnConfigurations, sortColumnId);
    }

    /**
     * Hides the columns configured as not visible.
     */
    private void setInvisibleHistoryColumns(List<ColumnConfiguration> columnConfigurations) {
        String[] invisibleColumns = columnConfigurations.stream()
                .filter(cc -> !cc.isVisible())
                .map(ColumnConfiguration::getColumnId)
                .toArray(String[]::new);

        asTO.setInvisibleDataColumnIds(invisibleColumns);
    }

    private void applyVisibleHistoryColumnOrder(
            List<ColumnConfiguration> columnConfigurations,
            String sortColumnId) {
        List<ColumnConfiguration> visibleColumns = columnConfigurations.stream()
                .filter(ColumnConfiguration::isVisible)
                .toList();
        List<String> userConfigColumnIds = visibleColumns.stream()
                .map(ColumnConfiguration::getColumnId)
                .toList();
        List<Integer> userConfigColumnWidths = visibleColumns.stream()
                .map(ColumnConfiguration::getWidth)
                .toList();

        // Nothing to reorder when the visible ids already equal the loaded columns in the same
        // order.
        if (userConfigColumnIds.equals(List.of(asTO.getColumnIds()))) {
            return;
        }

        applyHistoryColumnOrder(userConfigColumnIds, userConfigColumnWidths, sortColumnId);
    }

    private void applyHistoryColumnOrder(
            List<String> userConfigColumnIds,
            List<Integer> userConfigColumnWidths,
            String sortColumnId) {
        List<StructuredDataTO> structurDataTONew = getStructurDataTO(userConfigColumnIds, asTO,
                structurDataTO, sortColumnId);

        // An empty result means there were no rows, and the current list is kept.
        if (!structurDataTONew.isEmpty()) {
            structurDataTO = structurDataTONew;
        }

        StructuredDataInfoTO asTONew = getStructurDataInfoTO(userConfigColumnIds,
                userConfigColumnWidths, asTO);
        if (asTONew != null) {
            asTO = asTONew;
        }
    }

    /**
     * Loads rows sorted by the given column; a runtime failure is logged and leaves an empty row
     * list, so the group then shows only the menu.
     */
    private void createStructuredData(final String sortColumnId) {
        structurDataTO = new ArrayList<>();

        try {
            List<StructuredDataTO> dataRows = currentDataLoader.loadRowDatas(sortColumnId);
            structurDataTO.addAll(dataRows);
        } catch (RuntimeException ce) {
            Logger.APPLICATION.error("Can't create the structured data for the change history table", ce);
            structurDataTO.clear();
        }

    }

    /**
     * Recomputes which context raster fields have history. The result starts as true when any
     * raster field was already flagged, since clearing those flags also needs a redraw. All flags
     * are cleared, each history dataset is loaded and mapped to base element keys, and a context
     * raster field is flagged when one of its assigned elements matches. A ComoException shows a
     * dialog and returns what was found so far.
     */
    private boolean updateHistoryFlags(final List<StructuredDataTO> changeHistoryTableRowData) {
        boolean refreshModel = false;

        try {
            WhiteboardPrelayoutViewModel whiteboardPrelayoutViewModel = getWhiteboardPrelayoutViewModel();

            if (whiteboardPrelayoutViewModel == null) {
                return false;
            }

            PrelayoutModel prelayoutModel = whiteboardPrelayoutViewModel.getPrelayoutModel();
            refreshModel = prelayoutModel != null
                    && prelayoutModel.getPLObjects(PrelayoutRasterField.class).stream()
                            .anyMatch(PrelayoutRasterField::hasHistoryEntries);

            whiteboardPrelayoutViewModel.clearHistoryEntriesFlags();

            if (prelayoutModel == null) {
                return refreshModel;
            }

            final HistoryViewDataLoader currentDataLoader = this.currentDataLoader;
            // Keys of the history datasets behind the rows; with none, every flag stays cleared.
            DataSetKey[] historyDataSetKeys = HistoryViewDataLoader.getHistoryDataSetKeys(changeHistoryTableRowData);

            if (historyDataSetKeys != null && historyDataSetKeys.length > 0) {
                HashSet<Integer> baseElemKeys = new HashSet<>();

                List<PrelayoutRasterField> contextRasterFields = getContextRasterFields(
                        getChangeHistorySelectionContext());

                for (DataSetKey dataSetKey : historyDataSetKeys) {
                    DataSet loadedDataSet = currentDataLoader.load(dataSetKey);
                    List<Integer> keys = toBaseElementKey(loadedDataSet);

                    baseElemKeys.addAll(keys);
                }

                for (PrelayoutRasterField prelayoutRasterField : contextRasterFields) {
                    boolean hasHistoryEntries = prelayoutRasterField.getAssignedElements().stream()
                            .map(ProKeyObj::getProkeyi)
                            .anyMatch(baseElemKeys::contains);

                    if (hasHistoryEntries) {
                        String uniqueId = prelayoutRasterField.getUniqueId();
                        // The flag is set under both the raster field's unique id and its key
                        // string, and on the raster field itself.
                        whiteboardPrelayoutViewModel.setHasHistoryEntriesFlag(uniqueId, true);
                        whiteboardPrelayoutViewModel.setHasHistoryEntriesFlag(prelayoutRasterField.getKey().toString(),
                                true);
                        prelayoutRasterField.setHasHistoryEntries(true);
                        refreshModel = true;
                    }
                }
            }
        } catch (ComoException ex) {
            model.simpleDialog.showErrorDialog("Could not update history flags", ex);
        }

        return refreshModel;
    }

    /**
     * Maps one history dataset to base element keys. ProhData gives its own key and AezhData its
     * pro key, while ArthData, AflhData and PrshData give the elements assigned to their article
     * and variant in the layout. PflhData depends on its owner type: the element owner gives the
     * object key, the price owner is treated as an article and variant; any other dataset gives an
     * empty list.
     */
    private List<Integer> toBaseElementKey(DataSet dataSet) {
        if (dataSet instanceof ProhData prohData) {
            int prohkeyi = prohData.getProhkeyi();
            return List.of(prohkeyi);

        } else if (dataSet instanceof AezhData aezhData) {
            return List.of(aezhData.getAezhprokeyi());

        } else if (dataSet instanceof ArthData arthData) {
            return toBaseElementKeys(new ArtKeyObj(arthData.getArthkeyi(), arthData.getArthkavkeyi()));

        } else if (dataSet instanceof AflhData aflhData) {
            return toBaseElementKeys(new ArtKeyObj(aflhData.getAflhartkeyi(), aflhData.getAflhkavkeyi()));

        } else if (dataSet instanceof PrshData prshData) {
            return toBaseElementKeys(new ArtKeyObj(prshData.getPrshartkeyi(), prshData.getPrshkavkeyi()));

        } else if (dataSet instanceof PflhData pflhData) {
            if (pflhData.getPflhtyps() == GenericPropertyOwnerEnum.Element.value) {
                return List.of(pflhData.getPflhobjkeyi());
            } else if (pflhData.getPflhtyps() == GenericPropertyOwnerEnum.Price.value) {
                return toBaseElementKeys(new ArtKeyObj(pflhData.getPflhobjkeyi(), pflhData.getPflhvarkeyi()));
            }
        }

        return List.of();
    }

    /**
     * Finds the elements that use an article. The base article is expanded to all its variants in
     * the layout model, so base 7 with variants 1 and 2 gives (7,1) and (7,2); with no variants
     * the given key is used alone. The element keys of all element article assignments of these
     * keys are returned without duplicates, or an empty list without a whiteboard view model.
     */
    private List<Integer> toBaseElementKeys(ArtKeyObj artKey) {
        WhiteboardPrelayoutViewModel whiteboardModel = getWhiteboardPrelayoutViewModel();

        if (whiteboardModel == null) {
            return List.of();
        }

        LayoutModel layoutModel = whiteboardModel.getLayoutModel();
        List<ArtKeyObj> artKeys = layoutModel.getArticleVariants(artKey.getArtkeyi()).stream()
                .map(kavKey -> new ArtKeyObj(artKey.getArtkeyi(), kavKey.getKavkeyi()))
                .toList();

        if (artKeys.isEmpty()) {
            artKeys = List.of(artKey);
        }

        List<LayoutElementArticleAssignment> eleArtAssignments = artKeys.stream()
                .flatMap(aKey -> layoutModel.getElementArticleAssignments(aKey).stream())
                .toList();

        return eleArtAssignments.stream()
                .map(LayoutElementArticleAssignment::getKey)
                .map(AezKeyObj::getAezprokeyi)
                .distinct()
                .toList();
    }

    /**
     * Activates the load action registered with the doLoadHistoryEntries listener; does nothing
     * before init has created it.
     */
    public void refreshHistoryTable() {
        if (btnLoadHistoryEntries != null) {
            btnLoadHistoryEntries.activate();
        }
    }

    /**
     * A null filter means no element filter and stays null.
     */
    private void applyLocalizedElementVariantFilter() {
        Set<ProKeyObj> originalFilterProKeys = currentDataLoader.getFilterProKeys();

        if (originalFilterProKeys != null) {
            currentDataLoader.setFilterProKeys(toLocalizedElementVariantKeys(originalFilterProKeys));
        }
    }

    /**
     * Splits keys into those with a variant key (prokavkeyi not 0) and those with 0, then adds all
     * element variants of the latter's base keys from the layout model. {(5,0), (6,3)} with
     * variants (5,1) and (5,2) of base 5 gives all four keys. Without an interaction model only
     * the non-null input keys are returned; the result set is unordered.
     */
    private Set<ProKeyObj> toLocalizedElementVariantKeys(Set<ProKeyObj> proKeys) {
        if (proKeys == null || proKeys.isEmpty()) {
            return Collections.emptySet();
        }

        Set<ProKeyObj> localeElemVarKeys = proKeys.stream()
                .filter(Objects::nonNull)
                .filter(proKey -> proKey.getProkavkeyi() != 0)
                .collect(Collectors.toSet());
        Set<ProKeyObj> globalElemVarKeys = proKeys.stream()
                .filter(Objects::nonNull)
                .filter(proKey -> proKey.getProkavkeyi() == 0)
                .collect(Collectors.toSet());

        if (!globalElemVarKeys.isEmpty()) {
            WhiteboardPrelayoutViewModel viewModel = getWhiteboardPrelayoutViewModel();

            if (viewModel instanceof IWhiteboardPrelayoutInteractionModel interactionModel) {
                LayoutModel layoutModel = interactionModel.getLayoutModel();
                Set<Integer> baseElemKeys = globalElemVarKeys.stream()
                        .map(ProKeyObj::getProkeyi)
                        .collect(Collectors.toSet());
                Set<ProKeyObj> localizedElemVarKeys = baseElemKeys.stream()
                        .flatMap(baseElemKey -> layoutModel.getElementVariants(baseElemKey).stream())
                        .collect(Collectors.toSet());

                return Stream.of(localeElemVarKeys.stream(), globalElemVarKeys.stream(), localizedElemVarKeys.stream())
                        .flatMap(stream -> stream)
                        .collect(Collectors.toSet());
            }
        }

        return Stream.concat(localeElemVarKeys.stream(), globalElemVarKeys.stream())
                .collect(Collectors.toSet());
    }

    /**
     * Keeps the given keys, adds each base article with variant key 0 and, with an interaction
     * model, every variant of each base article. {(7,2)} becomes {(7,2), (7,0)} plus the variants
     * of 7, in insertion order.
     */
    private Set<ArtKeyObj> toArticleVariantFilterKeys(Set<ArtKeyObj> artKeys) {
        if (artKeys == null || artKeys.isEmpty()) {
            return Collections.emptySet();
        }

        Set<ArtKeyObj> expandedArtKeys = new LinkedHashSet<>(artKeys);

        artKeys.stream()
                .filter(Objects::nonNull)
                .map(ArtKeyObj::getArtkeyi)
                .distinct()
                .map(baseArtKey -> new ArtKeyObj(baseArtKey, 0))
                .forEach(expandedArtKeys::add);

        WhiteboardPrelayoutViewModel viewModel = getWhiteboardPrelayoutViewModel();

        if (viewModel instanceof IWhiteboardPrelayoutInteractionModel interactionModel) {
            artKeys.stream()
                    .filter(Objects::nonNull)
                    .map(ArtKeyObj::getArtkeyi)
                    .distinct()
                    .flatMap(baseArtKey -> interactionModel.getArticleVariants(baseArtKey).stream())
                    .forEach(expandedArtKeys::add);
        }

        return expandedArtKeys;
    }
}
