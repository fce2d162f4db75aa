/*
 * Carries the fields a client may change on an existing project variant. Unlike the create model
 * it has no projectId, projectVariantTypeId or start date, so those cannot be sent through it. No
 * field carries a validation constraint, so any of them may be null and nothing here rejects empty
 * values.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used to pass info for object modification.")
public class ProjectVariantUpdateApiModel extends BaseApiModel {

    public ProjectVariantUpdateApiModel() {
    }

    /**
     * Uses the same KatspesEnum schema reference as the create model; the value stays an unchecked
     * nullable Integer.
     */
    @Schema(description = "project variant lock state (see KatSpesEnum)", ref = "#/components/schemas/KatspesEnum"
            , requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    private Integer projectVariantLockState;

    /**
     * The schema marks the name optional, so an update may leave it null.
     */
    @Schema(description = "project variant name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectVariantName;

    @Schema(description = "project variant time plan id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectVariantTimeplanId;

    /**
     * Maps user field names to values, for example userFieldName1 to an empty string as in the
     * schema example; null when no map is sent.
     */
    @Schema(description = "project variant user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> projectVariantUserFields;

    public Integer getProjectVariantLockState() {
        return projectVariantLockState;
    }

    public void setProjectVariantLockState(Integer projectVariantLockState) {
        this.projectVariantLockState = projectVariantLockState;
    }

    public String getProjectVariantName() {
        return projectVariantName;
    }

    public void setProjectVariantName(String projectVariantName) {
        this.projectVariantName = projectVariantName;
    }

    public String getProjectVariantTimeplanId() {
        return projectVariantTimeplanId;
    }

    public void setProjectVariantTimeplanId(String projectVariantTimeplanId) {
        this.projectVariantTimeplanId = projectVariantTimeplanId;
    }

    public Map<String, String> getProjectVariantUserFields() {
        return projectVariantUserFields;
    }

    public void setProjectVariantUserFields(Map<String, String> projectVariantUserFields) {
        this.projectVariantUserFields = projectVariantUserFields;
    }
}
