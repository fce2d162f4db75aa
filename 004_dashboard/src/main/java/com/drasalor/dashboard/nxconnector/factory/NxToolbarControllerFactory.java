/*
 * Registers a toolbar controller factory with the shared NxControllerFactory through attach(), and
 * resolves each task id string to an NxToolbarTaskIdEnum. The switch in createControllerImpl has
 * only a default branch, so every call that resolves a task id ends in an NxException carrying the
 * enum's value.
 */
package com.drasalor.dashboard.nxconnector.factory;

import com.drasalor.dashboard.nxconnector.task.NxToolbarTaskIdEnum;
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
  public NxToolbarBaseController createController(String taskId, JSONObject initData) {
    NxToolbarTaskIdEnum taskIdEnum = NxToolbarTaskIdEnum.getEnum(taskId);

    return createControllerImpl(taskIdEnum, initData);
  }

  private NxToolbarBaseController createControllerImpl(final NxToolbarTaskIdEnum taskId, final JSONObject initData) {
    switch (taskId) {
    default:
      throw new NxException("Unsupported toolbar task id " + taskId.value);
    }
  }


}
