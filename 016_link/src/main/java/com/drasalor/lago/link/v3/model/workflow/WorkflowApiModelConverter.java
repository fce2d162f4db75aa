package com.drasalor.lago.link.v3.model.workflow;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.workflow.WorkflowTypeEnum;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.List;

/**
 * Static mapping from AbpData to WorkflowApiModel. The private constructor prevents instances.
 */
public class WorkflowApiModelConverter {

    private WorkflowApiModelConverter() {
    }

    /**
     * Converts the workflows in the given order.
     */
    public static List<WorkflowApiModel> toApiModels(final List<AbpData> abpDatas, final ResultModeEnum resultMode) {
        List<WorkflowApiModel> retList = new ArrayList<>();
        for (AbpData abpData : abpDatas) {
            retList.add(toApiModel(abpData, resultMode));
        }
        return retList;
    }

    /**
     * Id and database key are always set; name and type only for ResultModeEnum.DETAILS (a null
     * result mode counts as "not DETAILS").
     */
    public static WorkflowApiModel toApiModel(final AbpData abpData, final ResultModeEnum resultMode) {
        SafeGuard.notNull(abpData);

        WorkflowApiModel retModel = new WorkflowApiModel();
        retModel.setWorkflowId(abpData.getAbpinac());
        retModel.setWorkflowDbKey(abpData.getAbpkeyi());

        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            retModel.setWorkflowName(abpData.getAbpbezc());
            WorkflowTypeEnum type = toWorkflowType(abpData.getAbptyps());
            retModel.setWorkflowType(type != null ? type.value : null);
        }
        return retModel;
    }

    /**
     * Reverse of the mapping in WorkflowServiceV3.getWorkflows: BLD is asset, DOK document, PRO
     * element; any other object type gives null.
     */
    private static WorkflowTypeEnum toWorkflowType(final short abptyps) {
        WorkflowObjType objType = WorkflowObjType.getEnum(abptyps);
        if (objType == null) {
            return null;
        }
        switch (objType) {
            case DBOBJTYPE_BLD:
                return WorkflowTypeEnum.ASSET;
            case DBOBJTYPE_DOK:
                return WorkflowTypeEnum.DOCUMENT;
            case DBOBJTYPE_PRO:
                return WorkflowTypeEnum.ELEMENT;
            default:
                return null;
        }
    }
}
