/*
 * Registers a view controller factory with the shared NxControllerFactory and builds one view
 * controller per view task id. createController turns the id string into an NxViewTaskIdEnum, and
 * createControllerImpl switches over it and calls one static builder per constant. Each builder
 * returns a new controller instance. The result is held as NxLagoViewController, so every built
 * class must be assignable to it, and it is returned as NxViewBaseController.
 */
package com.drasalor.maintenance.connector.factory;

import com.drasalor.maintenance.connector.controller.NxLagoViewController;
import com.drasalor.maintenance.connector.task.NxViewTaskIdEnum;
import com.drasalor.maintenance.views.apilogs.ApiLogsViewController;
import com.drasalor.maintenance.views.lagomodules.LagoModulesViewController;
import com.drasalor.maintenance.views.snapshots.SnapshotsViewController;
import com.drasalor.maintenance.views.syschecks.SysChecksViewController;
import com.drasalor.maintenance.views.syscheckshis.SysChecksHisViewController;
import com.drasalor.maintenance.views.sysupdates.SysUpdatesViewController;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.view.core.controller.NxViewBaseController;
import com.drasalor.netix.factory.INxViewControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NxViewControllerFactory implements INxViewControllerFactory {

    private NxViewControllerFactory() {
    }

    public static void attach() {
        NxControllerFactory.getInstance().setViewControllerFactory(new NxViewControllerFactory());
    }

    @Override
    public NxViewBaseController createController(final String taskId, final JSONObject initData) {
        // getEnum yields null for an unknown id, and requireNonNull turns that into a
        // NullPointerException here, before the switch is reached.
        return this.createControllerImpl(Objects.requireNonNull(NxViewTaskIdEnum.getEnum(taskId)), initData);
    }

    private NxViewBaseController createControllerImpl(final NxViewTaskIdEnum taskId, final JSONObject initData) {
        try {
            // A switch expression without a default must cover every constant, so adding an
            // NxViewTaskIdEnum value fails to compile until a case and a builder are added here.
            final NxLagoViewController controller = switch (taskId) {
                case API_LOGS -> NxViewControllerFactory.createApiLogsViewController();
                case LAGO_MODULES -> NxViewControllerFactory.createLagoModulesViewController();
                case SYSTEM_UPDATES -> NxViewControllerFactory.createSystemUpdatesViewController();
                case SYSTEM_CHECKS -> NxViewControllerFactory.createSystemChecksViewController();
                case SYSTEM_CHECKS_HISTORY -> NxViewControllerFactory.createSystemChecksHistoryViewController();
                case REPLICATOR_SNAPSHOTS -> NxViewControllerFactory.createSnapshotsViewController();
            };
            return controller;
        } catch (final JSONException e) {
            throw new NxException(String.format("Error during creating view controller for the task '%s'", taskId.value), e);
        }
    }

    /**
     * The builders keep no state and return a new controller on each call, so no view instance is
     * reused across calls.
     */
    private static ApiLogsViewController createApiLogsViewController() {
        return new ApiLogsViewController();
    }

    private static LagoModulesViewController createLagoModulesViewController() {
        return new LagoModulesViewController();
    }

    private static SysUpdatesViewController createSystemUpdatesViewController() {
        return new SysUpdatesViewController();
    }

    private static SysChecksViewController createSystemChecksViewController() {
        return new SysChecksViewController();
    }

    private static SysChecksHisViewController createSystemChecksHistoryViewController() {
        return new SysChecksHisViewController();
    }

    private static SnapshotsViewController createSnapshotsViewController() {
        return new SnapshotsViewController();
    }
}
