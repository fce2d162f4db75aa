/*
 * Registers a table controller factory with the shared NxControllerFactory and builds table
 * controllers by task id. createController converts the id string through
 * NxTableTaskIdEnum.getEnum, then the switch picks a builder that pairs a controller with a new
 * data provider. API_LOGS and LAGO_MODULES are handled, and any other enum value raises an
 * NxException naming the id.
 */
package com.drasalor.maintenance.connector.factory;

import com.drasalor.maintenance.connector.task.NxTableTaskIdEnum;
import com.drasalor.maintenance.views.apilogs.table.ApiLogsTableController;
import com.drasalor.maintenance.views.apilogs.table.ApiLogsTableDataProvider;
import com.drasalor.maintenance.views.lagomodules.table.LagoModulesTableController;
import com.drasalor.maintenance.views.lagomodules.table.LagoModulesTableDataProvider;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.factory.INxTableControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NxTableControllerFactory implements INxTableControllerFactory {

    private NxTableControllerFactory() {
    }

    /**
     * Creates the single instance, since the constructor is private, and hands it to the
     * NxControllerFactory singleton.
     */
    public static void attach() {
        NxControllerFactory.getInstance().setTableControllerFactory(new NxTableControllerFactory());
    }

    @Override
    public NxTableBaseController<?> createController(final String taskId, final JSONObject initData) {
        return this.createControllerImpl(NxTableTaskIdEnum.getEnum(taskId), initData);
    }

    private NxTableBaseController<?> createControllerImpl(final NxTableTaskIdEnum taskId, final JSONObject initData) {
        try {
            return switch (taskId) {
                case API_LOGS -> NxTableControllerFactory.createApiLogsController();
                case LAGO_MODULES -> NxTableControllerFactory.createLagoModulesController();
                default -> throw new NxException("Unsupported table task id " + taskId.value);
            };
        } catch (final JSONException e) {
            throw new NxException(String.format("Error during creating table controller for the task '%s'", taskId.value), e);
        }
    }

    private static final ApiLogsTableController createApiLogsController() {
        // Each call builds a new controller with its own data provider, so nothing is shared
        // between created tables.
        return new ApiLogsTableController(new ApiLogsTableDataProvider());
    }

    private static final LagoModulesTableController createLagoModulesController() {
        return new LagoModulesTableController(new LagoModulesTableDataProvider());
    }
}
