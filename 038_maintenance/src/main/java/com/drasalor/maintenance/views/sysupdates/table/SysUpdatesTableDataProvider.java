/*
 * Reads update data for the table. Each method opens its own cursor from the global cursor factory
 * in try-with-resources and rethrows ComoException as NxException. preloadUpdates lists stored
 * keys, loadUpdates fetches full rows with a field set chosen by the schema version, and
 * loadFutureUpdates gets pending entries from SQLScriptTools and numbers them with negative keys.
 */
package com.drasalor.maintenance.views.sysupdates.table;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.DbuKeyObj;
import com.drasalor.lago.model.datasets.LagoDbVersionEnum;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SysUpdatesTableDataProvider implements ISysUpdatesTableDataProvider {

    /**
     * This ordering, by dbubuns and then dbudlad, sets the order of stored rows in the table.
     */
    private static final String GET_ALL_SQL_CMD = "SELECT dbukeyi FROM dbu ORDER BY dbubuns, dbudlad";

    @Override
    public List<DbuKeyObj> preloadUpdates() {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {

            // An ArrayList is used because the table controller appends pending keys to this list.
            List<DbuKeyObj> retList = new ArrayList<>();
            sqlAccess.compile(GET_ALL_SQL_CMD);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                retList.add(new DbuKeyObj(sqlAccess.getLongValue(0)));
            }
            return retList;
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public List<DbuData> loadUpdates(List<DbuKeyObj> keys) {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            int version = SQLScriptTools.getCurrentVersion(sqlAccess);
            // If the schema version is undefined, no rows are read and an empty list is returned.
            if (version == LagoDbVersionEnum.UNDEF.value) {
                return Collections.emptyList();
            }
            // Schemas older than LAGO_6_2_0 read only field indices 0 to 4 of DbuData. Later ones
            // read indices 0 to 8.
            if (version < LagoDbVersionEnum.LAGO_6_2_0.value) {
                int[] fields = {0, 1, 2, 3, 4};
                return DataSetTools.getRows(sqlAccess, DbuData.class, new DataSetSelector(keys), fields);
            } else {
                int[] fields = {0, 1, 2, 3, 4, 5, 6, 7, 8};
                return DataSetTools.getRows(sqlAccess, DbuData.class, new DataSetSelector(keys), fields);
            }

        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public List<DbuData> loadFutureUpdates() {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            DbVendor vendor = sqlAccess.getDb().getVendor();
            List<DbuData> updates = SQLScriptTools.getAvailableDbuEntries(sqlAccess, vendor);
            // Pending entries get keys -1, -2, -3 and so on in list order. The controller's key >
            // 0 test then tells them apart from stored entries.
            AtomicInteger counter = new AtomicInteger(-1);
            updates.forEach(obj -> obj.setDbukeyi(counter.getAndDecrement()));
            return updates;

        } catch (ComoException e) {
            throw new NxException(e);
        }
    }
}
