/*
 * Registers a tree controller factory with the shared NxControllerFactory through attach();
 * createController resolves the task id string to an NxTreeTaskIdEnum, and createControllerImpl
 * switches on it. SAMPLE_TREE is the only handled case and delegates to
 * createSampleTreeController; any other constant ends in an NxException naming its value.
 */
package com.drasalor.dashboard.nxconnector.factory;

import com.drasalor.dashboard.nxconnector.task.NxTreeTaskIdEnum;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;
import com.drasalor.netix.factory.INxTreeControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NxTreeControllerFactory implements INxTreeControllerFactory {

  public static void attach() {
    NxControllerFactory.getInstance().setTreeControllerFactory(new NxTreeControllerFactory());
  }

  private NxTreeControllerFactory() {
  }

  @Override
  public NxTreeBaseController createController(String taskId, JSONObject initData) {
    NxTreeTaskIdEnum taskIdEnum = NxTreeTaskIdEnum.getEnum(taskId);

    return createControllerImpl(taskIdEnum, initData);
  }

  private NxTreeBaseController createControllerImpl(final NxTreeTaskIdEnum taskId, final JSONObject initData) {
    try {
      NxTreeBaseController controller = null;
      switch (taskId) {
      case SAMPLE_TREE:
        controller = createSampleTreeController();
        break;

      default:
        throw new NxException("Unsupported tree task id " + taskId.value);
      }
      return controller;
    } catch (JSONException e) {
      // A JSONException raised while building is rethrown as NxException naming the task, with the
      // original kept as its cause.
      throw new NxException(String.format("Error during creating tree controller for the task '%s'", taskId.value), e);
    }
  }

  private static final NxTreeBaseController createSampleTreeController() {
    return null;
  }

}
