/*
 * Plugs a bridge controller factory into the shared NxControllerFactory singleton and turns task
 * id strings into bridge controllers. attach() installs one instance, and createController maps
 * the string to an NxBridgeTaskIdEnum for createControllerImpl. That method's switch holds only a
 * default branch, so every id currently ends in an NxException naming it.
 */
package com.drasalor.maintenance.connector.factory;

import com.drasalor.maintenance.connector.task.NxBridgeTaskIdEnum;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.factory.INxBridgeControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NxBridgeControllerFactory implements INxBridgeControllerFactory {

    /**
     * Private, so attach() is the only place an instance is made and registered.
     */
    private NxBridgeControllerFactory() {
    }

    public static void attach() {
        NxControllerFactory.getInstance().setBridgeControllerFactory(new NxBridgeControllerFactory());
    }

    @Override
    public NxBridgeBaseController<?> createController(final String taskId, final JSONObject initData) {
        return this.createControllerImpl(NxBridgeTaskIdEnum.getEnum(taskId), initData);
    }

    private NxBridgeBaseController<?> createControllerImpl(final NxBridgeTaskIdEnum taskId, final JSONObject initData) {
        try {
            switch (taskId) {
                default -> throw new NxException("Unsupported bridge task id " + taskId.value);
            }
        } catch (final JSONException e) {
            throw new NxException(String.format("Error during creating bridge controller for the task '%s'", taskId.value), e);
        }
    }
}
