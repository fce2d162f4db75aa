/*
 * Registers a toolbar controller factory with the shared NxControllerFactory and maps toolbar task
 * id strings, via NxToolbarTaskIdEnum, to controllers. The switch in createControllerImpl has only
 * a default branch, so each id currently leads to an NxException naming it. Unlike the other
 * factories, there is no JSONException wrapping here.
 */
package com.drasalor.maintenance.connector.factory;

import com.drasalor.maintenance.connector.task.NxToolbarTaskIdEnum;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.factory.INxToolbarControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONObject;

public class NxToolbarControllerFactory implements INxToolbarControllerFactory {

    private NxToolbarControllerFactory() {
    }

    public static void attach() {
        NxControllerFactory.getInstance().setToolbarControllerFactory(new NxToolbarControllerFactory());
    }

    @Override
    public NxToolbarBaseController createController(final String taskId, final JSONObject initData) {
        return this.createControllerImpl(NxToolbarTaskIdEnum.getEnum(taskId), initData);
    }

    private NxToolbarBaseController createControllerImpl(final NxToolbarTaskIdEnum taskId, final JSONObject initData) {
        switch (taskId) {
            default -> throw new NxException("Unsupported toolbar task id " + taskId.value);
        }
    }
}
