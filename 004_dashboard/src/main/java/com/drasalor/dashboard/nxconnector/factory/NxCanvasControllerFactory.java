/*
 * Registers a canvas controller factory with the shared NxControllerFactory through attach();
 * createController resolves the incoming task id string to an NxCanvasTaskIdEnum and passes it,
 * with the init data, to createControllerImpl. The private constructor leaves attach() as the only
 * source of instances.
 */
package com.drasalor.dashboard.nxconnector.factory;

import com.drasalor.dashboard.nxconnector.task.NxCanvasTaskIdEnum;
import com.drasalor.netix.component.canvas.core.controller.NxCanvasBaseController;
import com.drasalor.netix.factory.INxCanvasControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONObject;

public class NxCanvasControllerFactory implements INxCanvasControllerFactory {
 
  private NxCanvasControllerFactory() {  
  }

  public static void attach() {
    NxControllerFactory.getInstance().setCanvasControllerFactory(new NxCanvasControllerFactory());
  }

  @Override
  public NxCanvasBaseController createController(String taskId, JSONObject initData) {
    NxCanvasTaskIdEnum taskIdEnum = NxCanvasTaskIdEnum.getEnum(taskId);

    return createControllerImpl(taskIdEnum, initData);
  }

  private NxCanvasBaseController createControllerImpl(final NxCanvasTaskIdEnum taskId, final JSONObject initData) {
    return null;
  }
}
