/*
 * Contract for loading all workgroups as a list of API models, shaped by the requested result
 * mode.
 */
package com.drasalor.lago.link.v3.service.workgroup;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupApiModel;

import java.util.List;

public interface IWorkgroupServiceV3 {
    List<WorkgroupApiModel> getAllWorkgroups(ResultModeEnum resultMode);
}
