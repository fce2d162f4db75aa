package com.drasalor.lago.link.v3.model.workflowstatus;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.StaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Static mapping from StaData to WorkflowStatusApiModel. The private constructor prevents
 * instances.
 */
public class WorkflowStatusApiModelConverter {

    private WorkflowStatusApiModelConverter() {
    }

    /**
     * Converts the statuses in the given order.
     */
    public static List<WorkflowStatusApiModel> toApiModels(final List<StaData> staDatas, final ResultModeEnum resultMode) {
        List<WorkflowStatusApiModel> retList = new ArrayList<>();
        for (StaData staData : staDatas) {
            retList.add(toApiModel(staData, resultMode));
        }
        return retList;
    }

    /**
     * Id, database key and workflow key are always set; name and sort number only for
     * ResultModeEnum.DETAILS.
     */
    public static WorkflowStatusApiModel toApiModel(final StaData staData, final ResultModeEnum resultMode) {
        SafeGuard.notNull(staData);

        WorkflowStatusApiModel retModel = new WorkflowStatusApiModel();
        retModel.setWorkflowStatusId(staData.getStainac());
        retModel.setWorkflowStatusDbKey((int) staData.getStakeys());
        retModel.setWorkflowDbKey(staData.getStaabpkeyi());

        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            retModel.setWorkflowStatusName(staData.getStabezc());
            retModel.setWorkflowStatusNumber((int) staData.getStanums());
        }
        return retModel;
    }
}
