/*
 * Describes each property shown for an asset-processor task in the admin editor. Each constant
 * pairs a property id string with a text resource and optional length bounds, and these are
 * exposed through the IAdminField getters. Only NAME carries bounds: its maximum comes from
 * AstData.getAstFieldLength(5) and its minimum is 1. Every other constant passes null for both.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.resources.enums.AssetProcessorTaskViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum AssetProcessorTaskField implements IAdminField {
    NAME("name", AssetProcessorTaskViewResId.LabelName, AstData.getAstFieldLength(5), 1),
    TASK_TYPE("taskType", AssetProcessorTaskViewResId.LabelTaskType, null, null),
    PAUSE_INTERVAL("pauseInterval", AssetProcessorTaskViewResId.LabelPause, null, null),
    INACTIVE_FROM("inactiveFrom", AssetProcessorTaskViewResId.LabelInactiveFrom, null, null),
    INACTIVE_TO("inactiveTo", AssetProcessorTaskViewResId.LabelInactiveTo, null, null),
    HOTFOLDER_SET("hotfolder_set", AssetProcessorTaskViewResId.LabelHotfolderSet, null, null),
    SCRIPT_FOLDER("script_folder", AssetProcessorTaskViewResId.LabelScriptFolder, null, null),
    PROBLEM_FOLDER("problem_folder", AssetProcessorTaskViewResId.LabelProblemFolder, null, null),
    MAX_RUNTIME("max_runtime", AssetProcessorTaskViewResId.LabelMaxRuntime, null, null);

    /**
     * Returned unchanged by getPropertyId. The constants mix camelCase and underscore spellings,
     * so any new or changed id must match the existing string exactly.
     */
    private final String propId;
    private final BlockTextId resId;
    /**
     * Null when the constant sets no upper bound. For NAME it is computed once, when the enum
     * class initializes.
     */
    private final Integer maxLength;
    /**
     * Null unless a lower bound is set. With NAME's value of 1, an empty name falls below the
     * minimum.
     */
    private final Integer minLength;

    AssetProcessorTaskField(String propId, BlockTextId resId, Integer maxLength,
                            Integer minLength) {
        this.propId = propId;
        this.resId = resId;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    @Override
    public String getPropertyId() {
        return propId;
    }

    @Override
    public BlockTextId getResId() {
        return resId;
    }

    @Override
    public Integer getMaxLength() {
        return maxLength;
    }

    @Override
    public Integer getMinLength() {
        return minLength;
    }
}
