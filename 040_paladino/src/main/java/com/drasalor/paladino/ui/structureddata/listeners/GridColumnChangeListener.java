/*
 * Keeps a grid's stored view configuration (column order, widths, visibility and sort key) in step
 * with the grid, saving it after reorder, resize or sort events and after watched value changes.
 * The three listener factories and valueChanged all call one synchronized method, each passing
 * only the argument that its event concerns. That method loads the stored configuration and
 * rebuilds it through immutable with... copies. It writes it back only when a step marked a change
 * and the table id is not blank, and it logs any exception instead of throwing it.
 */
package com.drasalor.paladino.ui.structureddata.listeners;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.ColumnConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.StructuredDataConfiguration;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.grid.ColumnReorderEvent;
import com.vaadin.flow.component.grid.ColumnResizeEvent;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSortOrder;
import com.vaadin.flow.data.event.SortEvent;
import com.vaadin.flow.data.provider.SortDirection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import static com.drasalor.paladino.ui.structureddata.StructuredDataUI.getColumnConfig;
import static com.drasalor.paladino.ui.structureddata.StructuredDataUI.getGridConfig;
import static com.drasalor.paladino.ui.structureddata.StructuredDataUI.saveGridConfig;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

public class GridColumnChangeListener implements HasValue.ValueChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, like dataInfoTo, so it is left out when the listener is serialized.
     */
    private final transient IFConfigurationAccessor configurationAccessor;

    private final String tableId;

    private final transient StructuredDataInfoTO dataInfoTo;

    public GridColumnChangeListener(IFConfigurationAccessor configurationAccessor,
                                    String tableId, StructuredDataInfoTO dataInfoTo) {
        this.configurationAccessor = configurationAccessor;
        this.tableId = tableId;
        this.dataInfoTo = dataInfoTo;
    }

    /**
     * Each caller passes at most one non-null argument, so each step below runs only for its own
     * event type. Synchronized so that two events on this listener cannot interleave their load,
     * modify and save.
     */
    private synchronized void saveViewConfiguration(List<Grid.Column<ITransferObject>> reorderedColumns,
                                                    Grid.Column<ITransferObject> resizedColumn,
                                                    SortKey sortKey) {
        try {
            boolean hasChanges = false;

            List<String> invisibleIds =
                    Arrays.asList(dataInfoTo.getInvisibleDataColumnIds());
            List<String> ids = Arrays.asList(dataInfoTo.getColumnIds());

            StructuredDataConfiguration oldConfig =
                    getGridConfig(configurationAccessor, tableId);

            // Without a stored configuration, work starts from a fresh one for this table, so the
            // steps below never see a null config.
            if (oldConfig == null) {
                oldConfig = StructuredDataConfiguration.forViewerId(tableId);
                Logger.PERFORMANCE.log(
                        "tableId: " + tableId + " no config, config reset!"
                );
            }


            // Rebuilds the column list when it is absent or its size differs from the info
            // object's ids. Blank ids are dropped. A column ends up visible only if it is not
            // listed as invisible and its stored entry was visible, e.g. with ids [a,b] and
            // invisible [b], b becomes hidden.
            if (Objects.isNull(oldConfig.getColumnConfigurations()) ||
                    oldConfig.getColumnConfigurations().size() != ids.size()) {
                StructuredDataConfiguration config = oldConfig;
                final List<ColumnConfiguration> cols =
                        ids.stream().filter(StringUtils::isNotBlank)
                                .map(id -> getColumnConfig(config, id))
                                .map(columnConfig -> columnConfig.withVisibility(
                                        !invisibleIds.contains(columnConfig.getColumnId()) &&
                                                columnConfig.isVisible()
                                ))
                                .toList();
                oldConfig = oldConfig.withColumns(cols);
                hasChanges = true;
            }

            // Stores the grid's new order and then appends ids the event did not include, in info
            // order. For example, ids [a,b,c] and an event with [c,a] give [c,a,b].
            if (reorderedColumns != null) {
                List<ColumnConfiguration> columns = new ArrayList<>();
                List<String> missingIds = new ArrayList<>(ids);

                for (Grid.Column<ITransferObject> column: reorderedColumns) {
                    String columnId = column.getId().orElse("");

                    // The toggle cell column is never stored, and it is also struck from
                    // missingIds so it is not appended later.
                    if ("emptyToggleCell".equals(columnId)) {
                        missingIds.remove(columnId);

                        continue;
                    }

                    ColumnConfiguration columnConfig =
                            oldConfig.getColumnConfiguration(columnId);
                    columns.add(columnConfig);
                    missingIds.remove(columnId);
                }

                // Effectively final copy, needed by the method reference below.
                StructuredDataConfiguration old = oldConfig;
                List<ColumnConfiguration> missingConfig =
                        missingIds.stream().map(old::getColumnConfiguration)
                                .toList();
                columns.addAll(missingConfig);
                oldConfig = oldConfig.withColumns(columns);
                hasChanges = true;
                Logger.PERFORMANCE.log(
                        "tableId: " + tableId + " columns:" + columns
                );
            }

            if (resizedColumn != null) {
                String columnId = resizedColumn.getId().orElse("");
                ColumnConfiguration columnConfig =
                        oldConfig.getColumnConfiguration(columnId);
                List<ColumnConfiguration> columns =
                        new ArrayList<>(oldConfig.getColumnConfigurations());
                if (columnConfig != null) {
                    // The position is looked up by equality, so the replaced entry keeps its place
                    // in the list.
                    int index = columns.indexOf(columnConfig);
                    String columnWidth = resizedColumn.getWidth();
                    // keep only the integer part of widths like "120.5px" or "120px"
                    int endOfInt = columnWidth.indexOf(".");
                    // Without a decimal point the number ends where "px" starts. "120.5px" cuts at
                    // the dot, index 3, giving 120; "120px" cuts at index 3 too, also giving 120.
                    if (endOfInt == -1) {
                        endOfInt = columnWidth.indexOf("px");
                    }
                    // A width holding neither a dot nor "px" gives -1, so the column is left
                    // unchanged and nothing is flagged.
                    if (index >= 0 && endOfInt >= 0 &&
                            !StringUtils.isEmpty(columnWidth)) {
                        columnConfig = columnConfig.withWidth(
                                Integer.parseInt(resizedColumn.getWidth()
                                        .substring(0, endOfInt))
                        );
                        columns.set(index, columnConfig);
                        oldConfig = oldConfig.withColumns(columns);
                        hasChanges = true;
                        Logger.PERFORMANCE.log(
                                "tableId: " + tableId + " columnId:" + columnId
                                        + " width: " + columnWidth
                        );
                    }
                }
            }

            if (sortKey != null) {
                // UNDEFINED comes from a cleared sort. In that case the previous column and
                // direction are kept by re-wrapping them in a new key, so clearing the grid's sort
                // does not erase the stored one.
                if (!SortKey.UNDEFINED.equals(sortKey)) {
                    oldConfig = oldConfig.withSorting(sortKey);
                } else {
                    if ((oldConfig.getSorting() != null) &&
                            StringUtils.isNotBlank(oldConfig.getSorting().
                            getColumnId())) {
                        SortKey sortKeyOld = new SortKey(
                                oldConfig.getSorting().getColumnId(),
                                oldConfig.getSorting().isDescending());
                        oldConfig = oldConfig.withSorting(sortKeyOld);
                    }
                }
                // Set for any sort event, even when the sort stays the same, so every sort event
                // leads to a save.
                hasChanges = true;
            }

            // With a blank table id the built configuration is discarded.
            if (isNotBlank(tableId) && hasChanges) {
                saveGridConfig(configurationAccessor, tableId, oldConfig);
            }
        } catch (Exception e) {
            Logger.APPLICATION.error(
                    "Cannot save grid configuration for id: " + tableId, e
            );
        }
    }

    /**
     * The intersection cast makes the lambda serializable, so the listener can travel with a
     * serialized component. This one passes the full new column order.
     */
    public ComponentEventListener<ColumnReorderEvent<ITransferObject>> getColumnReorderListener() {
        return (ComponentEventListener<ColumnReorderEvent<ITransferObject>>&
                Serializable) event ->
                saveViewConfiguration(event.getColumns(), null, null);
    }

    /**
     * Passes only the column whose width changed; its width string is parsed in the resize step.
     */
    public ComponentEventListener<ColumnResizeEvent<ITransferObject>> getColumnResizeListener() {
        return (ComponentEventListener<ColumnResizeEvent<ITransferObject>>&
                Serializable) event ->
                saveViewConfiguration(null, event.getResizedColumn(),null);
    }

    /**
     * Only the first sort order entry is used. If that column has no id, nothing is saved. An
     * empty sort order is sent as UNDEFINED.
     */
    public ComponentEventListener<SortEvent<Grid<ITransferObject>, GridSortOrder<ITransferObject>>> getColumnSortListener() {
        return (ComponentEventListener<SortEvent<Grid<ITransferObject>, GridSortOrder<ITransferObject>>> &
                Serializable) event -> {
                    if (!event.getSortOrder().isEmpty() &&
                            event.getSortOrder().get(0).getSorted()
                            .getId().isPresent()) {
                        SortKey sortKey = new SortKey(
                        event.getSortOrder().get(0).getSorted()
                                .getId().get(),
                        event.getSortOrder().get(0).getDirection() ==
                                SortDirection.DESCENDING
                        );
                        saveViewConfiguration(null, null, sortKey);
                    } else if (event.getSortOrder().isEmpty()) {
                        saveViewConfiguration(null, null, SortKey.UNDEFINED);
                    }
                };
    }

    /**
     * Passes no change, so a save happens only when the column-list rebuild step runs for the
     * stored configuration.
     */
    @Override
    public void valueChanged(HasValue.ValueChangeEvent event) {
        saveViewConfiguration(null, null, null);
    }
}
