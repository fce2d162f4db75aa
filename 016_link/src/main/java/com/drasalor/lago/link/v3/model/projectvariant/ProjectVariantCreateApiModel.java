/*
 * Carries the client's input for creating a project variant: a caller fills it through the
 * no-argument constructor and setters and reads it back through the getters. Only projectId and
 * projectVariantTypeId carry validation constraints. Every other field is optional and may be null
 * when the client leaves it out.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

@Schema(description = "This model is used to pass info for object creation.")
public class ProjectVariantCreateApiModel extends BaseApiModel {

    public ProjectVariantCreateApiModel() {
    }

    /**
     * Documented by reference to the shared KatspesEnum component schema, so the published API
     * shows that schema, while the Java field stays a nullable Integer with no range check here.
     */
    @Schema(description = "project variant lock state (see KatSpesEnum)", ref = "#/components/schemas/KatspesEnum"
            , requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    private Integer projectVariantLockState;

    @NotEmpty
    @Schema(description = "project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    /**
     * Like projectId, this field is required both in the published schema and by the validation
     * constraint.
     */
    @NotEmpty
    @Schema(description = "project variant type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectVariantTypeId;

    @Schema(description = "project variant time plan id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectVariantTimeplanId;

    @Schema(description = "project variant name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectVariantName;

    /**
     * Kept as a plain String, so this model neither parses nor checks any date format.
     */
    @Schema(description = "project variant start date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectVariantStartDate;

    /**
     * Keys are user field names and values are their contents, as in the example where two field
     * names map to empty strings; the field is null when the client sends no map.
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectVariantTypeId() {
        return projectVariantTypeId;
    }

    public void setProjectVariantTypeId(String projectVariantTypeId) {
        this.projectVariantTypeId = projectVariantTypeId;
    }

    public String getProjectVariantTimeplanId() {
        return projectVariantTimeplanId;
    }

    public void setProjectVariantTimeplanId(String projectVariantTimeplanId) {
        this.projectVariantTimeplanId = projectVariantTimeplanId;
    }

    public String getProjectVariantName() {
        return projectVariantName;
    }

    public void setProjectVariantName(String projectVariantName) {
        this.projectVariantName = projectVariantName;
    }

    public String getProjectVariantStartDate() {
        return projectVariantStartDate;
    }

    public void setProjectVariantStartDate(String projectVariantStartDate) {
        this.projectVariantStartDate = projectVariantStartDate;
    }

    public Map<String, String> getProjectVariantUserFields() {
        return projectVariantUserFields;
    }

    public void setProjectVariantUserFields(Map<String, String> projectVariantUserFields) {
        this.projectVariantUserFields = projectVariantUserFields;
    }
}
