/*
 * Read-only view of a project type returned by the API, made of an identifier, a numeric database
 * key and an optional display name. ProjectTypeApiModelConverter fills it and always sets the id
 * and key, but sets the name only in detailed result mode, so projectTypeName is null otherwise.
 */
package com.drasalor.lago.link.v3.model.projecttype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/* **
 * @apiNote This model is used when info is retrieved from API calls. Not used for create and update.
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ProjectTypeApiModel extends BaseApiModel {

    @Schema(description = "project type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectTypeId;

    /**
     * A boxed Integer, so a key missing from the source data shows up as null rather than 0.
     */
    @Schema(description = "project type database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectTypeDbKey;

    @Schema(description = "project type name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectTypeName;

    public ProjectTypeApiModel() {
    }

    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public Integer getProjectTypeDbKey() {
        return projectTypeDbKey;
    }

    public void setProjectTypeDbKey(Integer projectTypeDbKey) {
        this.projectTypeDbKey = projectTypeDbKey;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }
}
