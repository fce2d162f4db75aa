package com.drasalor.lago.link.v3.model.workgroup;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.AgrData;

/**
 * Static mapping from AgrData to WorkgroupApiModel. The private constructor prevents instances.
 */
public class WorkgroupApiModelConverter {

  private WorkgroupApiModelConverter() {}

  /**
   * To api model.
   *
   * @param agrData agr data
   * @param resultMode result mode; the workgroup name is only set for details
   * @return WorkgroupApiModel
   */
  public static WorkgroupApiModel toApiModel(final AgrData agrData, final ResultModeEnum resultMode) {
    SafeGuard.notNull(agrData);

    WorkgroupApiModel retModel = new WorkgroupApiModel();

    retModel.setWorkgroupId(agrData.getAgrinac());
    retModel.setWorkgroupDbKey(agrData.getAgrkeyi());
    // Calling equals on the constant means a null resultMode simply leaves the name unset instead
    // of throwing.
    if (ResultModeEnum.DETAILS.equals(resultMode)) {
      retModel.setWorkgroupName(agrData.getAgrbezc());
    }

    return retModel;
  }

}
