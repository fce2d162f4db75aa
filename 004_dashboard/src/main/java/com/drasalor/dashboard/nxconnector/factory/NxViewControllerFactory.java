/*
 * Registers a view controller factory with the shared NxControllerFactory through attach();
 * createController resolves the task id string to an NxViewTaskIdEnum, and createControllerImpl
 * switches on it. SAMPLE_VIEW builds a new SampleViewController without reading the init data, and
 * every other constant ends in an NxException.
 */
package com.drasalor.dashboard.nxconnector.factory;

import com.drasalor.dashboard.frontend.samples.SampleViewController;
import com.drasalor.dashboard.nxconnector.task.NxViewTaskIdEnum;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.view.core.controller.NxViewBaseController;
import com.drasalor.netix.factory.INxViewControllerFactory;
import com.drasalor.netix.factory.NxControllerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NxViewControllerFactory implements INxViewControllerFactory {
 
  private NxViewControllerFactory() {  
  }

  public static void attach() {
    NxControllerFactory.getInstance().setViewControllerFactory(new NxViewControllerFactory());
  }

  @Override
  public NxViewBaseController createController(String taskId, JSONObject initData) {
    NxViewTaskIdEnum taskIdEnum = NxViewTaskIdEnum.getEnum(taskId);

    return createControllerImpl(taskIdEnum, initData);
  }

  private NxViewBaseController createControllerImpl(final NxViewTaskIdEnum taskId, final JSONObject initData) {
    try {      
      // Typed as SampleViewController because that is the only case; it is returned as
      // NxViewBaseController, which SampleViewController must extend for this to compile.
      SampleViewController controller = null;
      switch (taskId) {
        case SAMPLE_VIEW:
          controller = createSampleViewController();
          break;
        default:
          throw new NxException("Unsupported view task id " + taskId.value);
      }
        
      return controller;
    } 
    catch (JSONException e) {
      // A JSONException is rethrown as NxException naming the task and keeping the original as its
      // cause.
      throw new NxException(String.format("Error during creating view controller for the task '%s'", taskId.value), e);
    }

  }
  
  private static final SampleViewController createSampleViewController(){
    return new SampleViewController();
  }

}
