/*
 * Registers a tree controller factory with the shared NxControllerFactory and maps tree task id
 * strings, through NxTreeTaskIdEnum, to tree controllers. The switch in createControllerImpl has
 * only a default branch, so every id currently ends in an NxException with the id in its message.
 */
package com.drasalor.maintenance.connector.factory;

import com.drasalor.maintenance.connector.task.NxTreeTaskIdEnum;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;
import com.drasalor.netix.factory.INxTreeControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NxTreeControllerFactory implements INxTreeControllerFactory {

    private NxTreeControllerFactory() {
    }

    public static void attach() {
        NxControllerFactory.getInstance().setTreeControllerFactory(new NxTreeControllerFactory());
    }

    @Override
    public NxTreeBaseController createController(final String taskId, final JSONObject initData) {
        return this.createControllerImpl(NxTreeTaskIdEnum.getEnum(taskId), initData);
    }

    private NxTreeBaseController createControllerImpl(final NxTreeTaskIdEnum taskId, final JSONObject initData) {
        try {
            switch (taskId) {
                default -> throw new NxException("Unsupported tree task id " + taskId.value);
            }
        } catch (final JSONException e) {
            throw new NxException(String.format("Error during creating tree controller for the task '%s'", taskId.value), e);
        }
    }
}
