package com.drasalor.maintenance.views.lagomodules.table;

import com.drasalor.maintenance.model.LagoModuleStatusApiModel;
import com.drasalor.maintenance.views.lagomodules.LagoModuleId;

import java.util.List;

/**
 * Data provider interface for the Lago modules table
 */
public interface ILagoModulesTableDataProvider {
    /**
     * Preload Lago module IDs
     *
     * @return Preloaded Lago module IDs
     */
    List<LagoModuleId> preloadModuleIds();

    /**
     * Load statuses for the given keys
     *
     * @param ids Keys
     * @return Loaded status objects
     */
    List<LagoModuleStatusApiModel> loadModuleStatuses(List<LagoModuleId> ids);
}
