/*
 * Feeds a paged table of database updates. preloadImpl must run before any page request: it
 * fetches stored keys and pending updates, appends the pending entries' negative keys after the
 * stored ones, and sets the row count. Each page slices that key list, loads the stored entries
 * through the provider, and takes pending entries from the cached list. Rows are then built, with
 * the status display adjusted.
 */
package com.drasalor.maintenance.views.sysupdates.table;

import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.DbuKeyObj;
import com.drasalor.lago.model.enums.DbuStatusEnum;
import com.drasalor.maintenance.common.LagoIdTools;
import com.drasalor.maintenance.connector.controller.NxLagoTableController;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.table.core.data.NxTableRowTools;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SysUpdatesTableController extends NxLagoTableController<DbuData> {

    private final ISysUpdatesTableDataProvider dataProvider;
    private List<DbuKeyObj> updateKeys;
    private List<DbuData> futuredUpdates;

    /**
     * Used for both setRowsPerPage and slicing, so the pages the table expects match the slices
     * returned.
     */
    private static final int ROWS_PER_PAGE = 100;

    public SysUpdatesTableController(final ISysUpdatesTableDataProvider dataProvider) {
        this.dataProvider = dataProvider;

        init();
    }

    protected void init() {
        addColumn(SysUpdatesTableColumns.Key);
        addColumn(SysUpdatesTableColumns.Title);
        addColumn(SysUpdatesTableColumns.Info);
        addColumn(SysUpdatesTableColumns.Version);
        addColumn(SysUpdatesTableColumns.Status);
        addColumn(SysUpdatesTableColumns.User);
        addColumn(SysUpdatesTableColumns.CreationDate);

        setRowsPerPage(ROWS_PER_PAGE);
    }

    protected void preloadImpl() {
        updateKeys = dataProvider.preloadUpdates();
        futuredUpdates = dataProvider.loadFutureUpdates();

        // This appends to the list from preloadUpdates, so that list must be mutable. Pending rows
        // always follow stored rows.
        updateKeys.addAll(futuredUpdates.stream().map(DbuData::createKeyObj).toList());

        setRowsNumber(updateKeys.size());
    }

    public List<DbuData> getFuturedUpdates() {
        return futuredUpdates;
    }

    protected List<NxTableRow<DbuData>> getPageImpl(final int page) {
        // Example: with 250 keys, page 2 gives firstIndex 200 and subList(200, min(300, 250)),
        // which is keys 200 to 249.
        int firstIndex = page * ROWS_PER_PAGE;
        List<DbuKeyObj> tempUpdatesKeys = updateKeys.subList(firstIndex, Math.min(firstIndex + ROWS_PER_PAGE, updateKeys.size()));
        // Positive keys are stored entries. Pending entries are numbered -1, -2 and so on, so they
        // are filtered out here.
        List<DbuKeyObj> realUpdatesKeys = tempUpdatesKeys.stream().filter(key -> key.getDbukeyi() > 0).toList();
        List<DbuData> realUpdates = dataProvider.loadUpdates(realUpdatesKeys);

        List<DbuData> allUpdates = null;
        // A page with only stored keys uses the provider's result as returned. A mixed page is
        // rebuilt in key-list order, skipping any key with no matching entry.
        if (tempUpdatesKeys.size() != realUpdatesKeys.size()) {
            allUpdates = new ArrayList<>();
            for (DbuKeyObj key : tempUpdatesKeys) {
                List<DbuData> whereToSearch;
                if (key.getDbukeyi() > 0) {
                    whereToSearch = realUpdates;
                } else {
                    whereToSearch = futuredUpdates;
                }

                DbuData updateData = whereToSearch.stream().filter(data -> data.getDbukeyi() == key.getDbukeyi()).findAny().orElse(null);
                if (updateData != null) {
                    allUpdates.add(updateData);
                }
            }
        } else {
            allUpdates = realUpdates;
        }

        return allUpdates.stream().map(this::createRow).collect(Collectors.toList());
    }

    private NxTableRow<DbuData> createRow(final DbuData updateData) {
        // The row id comes from the key, so pending rows get distinct ids from their negative
        // keys.
        NxTableRow<DbuData> row = new NxTableRow<>(LagoIdTools.toId(new DbuKeyObj(updateData.getDbukeyi())));
        row.setData(updateData);
        row.addValue(SysUpdatesTableColumns.Key, updateData.getDbukeyi() > 0 ? String.valueOf(updateData.getDbukeyi()) : "---");
        row.addValue(SysUpdatesTableColumns.Title, updateData.getDbubezc());
        row.addValue(SysUpdatesTableColumns.Info, updateData.getDbuinfc());
        row.addValue(SysUpdatesTableColumns.User, updateData.getDbubnunamc());
        // A stored entry whose status is still AVAILABLE is shown as UPDATED. This mirrors the
        // edit view's "Successful" log rule.
        if (updateData.getDbukeyi() > 0 && updateData.getDbustas().equals(DbuStatusEnum.AVAILABLE)) {
            row.addValue(SysUpdatesTableColumns.Status, DbuStatusEnum.UPDATED.name());
        } else {
            row.addValue(SysUpdatesTableColumns.Status, updateData.getDbustas().name());
        }
        row.addValue(SysUpdatesTableColumns.Version, String.valueOf(updateData.getDbubuns()));
        row.addValue(SysUpdatesTableColumns.CreationDate, NxTableRowTools.dateTimeToString(updateData.getDbudlad().getTime()));
        return row;
    }

}
