/*
 * Supplies the updates table with the keys of stored updates, the data for a page of keys, and
 * pending updates.
 */
package com.drasalor.maintenance.views.sysupdates.table;

import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.DbuKeyObj;

import java.util.List;

public interface ISysUpdatesTableDataProvider {
    List<DbuKeyObj> preloadUpdates();
    List<DbuData> loadUpdates(final List<DbuKeyObj> updatesKeys);
    List<DbuData> loadFutureUpdates();
}
