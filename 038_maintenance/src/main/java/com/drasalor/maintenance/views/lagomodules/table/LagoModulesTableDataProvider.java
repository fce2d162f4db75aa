/*
 * Serves the Lago modules table. It gives a fixed list of module IDs and hands status lookups to a
 * LagoModuleDataHandler.
 */
package com.drasalor.maintenance.views.lagomodules.table;

import com.drasalor.maintenance.model.LagoModuleStatusApiModel;
import com.drasalor.maintenance.views.lagomodules.LagoModuleId;
import com.drasalor.maintenance.views.lagomodules.bridge.LagoModuleDataHandler;

import java.util.List;

/**
 * Data provider implementation for the Lago modules table
 */
public class LagoModulesTableDataProvider implements ILagoModulesTableDataProvider {
    private LagoModuleDataHandler dataHandler = new LagoModuleDataHandler();

    @Override
    public List<LagoModuleId> preloadModuleIds() {
        // These are the same eight IDs on every call, and their order here becomes the row order
        // in the table.
        return List.of(
                LagoModuleId.LAGO_CONFIG_SERVER,
                LagoModuleId.LAGO_LINK,
                LagoModuleId.LAGO_WEB_SERVICES,
                LagoModuleId.LAGO_FS,
                LagoModuleId.LAGO_REMOTE_DB,
                LagoModuleId.LAGO_MESSAGE_BUS,
                LagoModuleId.LAGO_SSO,
                LagoModuleId.LAGO_LAUNCHER
        );
    }

    @Override
    public List<LagoModuleStatusApiModel> loadModuleStatuses(List<LagoModuleId> ids) {
        // The ids passed in are one page slice taken from the list above.
        return dataHandler.getLagoModuleStatuses(ids);
    }
}
