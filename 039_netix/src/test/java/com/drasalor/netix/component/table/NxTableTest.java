/*
 * Tests the table controller through a small subclass that serves a fixed two-row page. They check
 * that row values are laid out in column order, both when a page is read and in the pending update
 * operation. They also check how the last page index is found, that columns are copies of their
 * descriptions and carry their settings into the configuration DTO, and that date-time text
 * follows the locale and zone set in the global context.
 */
package com.drasalor.netix.component.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.netix.component.common.NetixGlobalContext;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.table.core.data.NxTableRowTools;
import com.drasalor.netix.component.table.transport.configuration.NxTableColumnDTO;
import com.drasalor.netix.component.table.transport.data.NxTablePageDTO;
import com.drasalor.netix.component.table.transport.operation.NxTableUpdateRowsOperationDTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class NxTableTest {

    private static final NxTableColumnDesc NAME = NxTableColumnDescBuilder.create("Name").title("Name").build();
    /**
     * A 70-wide, frozen, fixed-size icon-button column; the rows never give it a value, so its
     * slot in every row is null.
     */
    private static final NxTableColumnDesc ACTIONS = NxTableColumnDescBuilder.create("Actions")
            .type(NxTableColumnTypeEnum.ICON_BUTTON).width(70).fixedSize().frozen().build();
    /**
     * Built with no type, so it shows up as TEXT in the configuration.
     */
    private static final NxTableColumnDesc CITY = NxTableColumnDescBuilder.create("City").build();

    /** Two rows; the second has no city. */
    private static class PeopleTable extends NxTableBaseController<String> {
        /**
         * The constructor runs init itself, so the columns and the page size are set before any
         * test touches the table.
         */
        PeopleTable() {
            init();
        }

        @Override
        protected void init() {
            addColumn(NAME);
            addColumn(ACTIONS);
            addColumn(CITY);
            setRowsPerPage(10);
        }

        @Override
        protected void preloadImpl() {
            // Only the row count is given here; the rows themselves come from getPageImpl.
            setRowsNumber(2);
        }

        @Override
        protected List<NxTableRow<String>> getPageImpl(int page) {
            // The page number is ignored: every page returns the same two rows.
            return Arrays.asList(row("r1", "Ann", "Rome"), row("r2", "Bob", null));
        }

        void update(NxTableRow<String> row) {
            updateRows(List.of(row));
        }

        NxTableRow<String> row(String id, String name, String city) {
            NxTableRow<String> row = new NxTableRow<>(id);
            row.setData(name);
            row.addValue(NAME, name);
            // A row without a city gets no CITY value, so its slot in the values list comes out
            // null.
            if (city != null) {
                row.addValue(CITY, city);
            }
            return row;
        }
    }

    @Test
    void pageRowsFollowTheColumnOrder() {
        PeopleTable table = new PeopleTable();
        table.preload();
        NxTablePageDTO page = table.getPage(0);

        assertEquals("r1", page.getRows().get(0).getId());
        assertEquals(Arrays.asList("Ann", null, "Rome"), page.getRows().get(0).getValues());
        assertEquals(Arrays.asList("Bob", null, null), page.getRows().get(1).getValues());

        // Rows changed later are sent in the column order current when the state is built.
        table.update(table.row("r1", "Ann", "Oslo"));
        // Moving City from index 2 to index 0 gives the order City, Name, Actions, and the
        // update's values follow that order.
        table.getColumns().add(0, table.getColumns().remove(2));
        NxTableUpdateRowsOperationDTO update = (NxTableUpdateRowsOperationDTO) table.getStateDTO(true).getOperations().get(0);
        assertEquals(Arrays.asList("Oslo", "Ann", null), update.getRows().get(0).getValues());
    }

    @Test
    void aFullLastPageIsTheLastPage() {
        PeopleTable table = new PeopleTable();
        // Replaces the 10 rows per page set in init.
        table.setRowsPerPage(2);
        table.preload();
        // Two rows at two per page fill page 0 alone.
        assertEquals(0, table.getPage(0).getLastPage());
    }

    @Test
    void columnsCopyTheirDescription() {
        NxTableBaseController<String> table = new PeopleTable();
        // Relabelling the controller's column leaves the shared static description untouched.
        table.getColumns().get(0).setLabel("Changed");
        assertEquals("Name", NAME.getLabel());

        // Index 1 is ACTIONS, the second column added in init.
        NxTableColumnDTO actions = table.getConfigurationDTO().getColumns().get(1);
        assertEquals("ICON_BUTTON", actions.getType());
        assertEquals(70, actions.getWidth());
        assertTrue(actions.isFrozen() && actions.isFixedSize());
        assertFalse(actions.isHidden());
        assertEquals("TEXT", table.getConfigurationDTO().getColumns().get(2).getType());
    }

    @Test
    void dateTimeUsesSessionLocaleAndZone() {
        NetixGlobalContext.setLocale(Locale.GERMANY);
        NetixGlobalContext.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        // dateTimeToString takes only the instant, so the locale and zone come from the global
        // context; the same instant reads two hours later in Berlin than in UTC.
        assertEquals("01.07.24, 10:30:00", NxTableRowTools.dateTimeToString(1719822600000L));
        NetixGlobalContext.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("01.07.24, 08:30:00", NxTableRowTools.dateTimeToString(1719822600000L));
    }
}
