/*
 * Describes one project variant type as returned to clients, built from KvtData records by
 * ProjectVariantTypeApiModelConverter. The converter fills the id, the database key and the master
 * database key in every result mode. It sets the name and both user field maps only in DETAILS
 * mode; otherwise they stay null.
 */
package com.drasalor.lago.link.v3.model.projectvarianttype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ProjectVariantTypeApiModel extends BaseApiModel {

    public ProjectVariantTypeApiModel() {
    }

    /**
     * Copied from the record's getKvtinac value in every result mode.
     */
    @Schema(description = "project variant type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectVariantTypeId;

    @Schema(description = "project variant type database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectVariantTypeDbKey;

    /**
     * Set from getKvtbezc only in DETAILS mode, so other result modes omit the name.
     */
    @Schema(description = "project variant type name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectVariantTypeName;

    /**
     * Filled from getKvtkvtkeyi in every result mode; documented as optional and may be null.
     */
    @Schema(description = "master project variant type database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer masterProjectVariantTypeDbKey;

    /**
     * Filled in DETAILS mode with the user field values the converter collects, keyed by user
     * field name.
     */
    @Schema(description = "project variant type user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> projectVariantTypeUserFields;

    /**
     * Filled in DETAILS mode alongside projectVariantTypeUserFields; the converter passes both
     * maps to the same UserFieldsGetter, which receives this one as its database-value map.
     */
    @Schema(description = "db values for the menu user fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> menuUserFieldsDBValues;

    public String getProjectVariantTypeId() {
        return projectVariantTypeId;
    }

    public void setProjectVariantTypeId(String projectVariantTypeId) {
        this.projectVariantTypeId = projectVariantTypeId;
    }

    public Integer getProjectVariantTypeDbKey() {
        return projectVariantTypeDbKey;
    }

    public void setProjectVariantTypeDbKey(Integer projectVariantTypeDbKey) {
        this.projectVariantTypeDbKey = projectVariantTypeDbKey;
    }

    public String getProjectVariantTypeName() {
        return projectVariantTypeName;
    }

    public void setProjectVariantTypeName(String projectVariantTypeName) {
        this.projectVariantTypeName = projectVariantTypeName;
    }

    public Map<String, String> getProjectVariantTypeUserFields() {
        return projectVariantTypeUserFields;
    }

    public void setProjectVariantTypeUserFields(Map<String, String> projectVariantTypeUserFields) {
        this.projectVariantTypeUserFields = projectVariantTypeUserFields;
    }

    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }

    public Integer getMasterProjectVariantTypeDbKey() {
        return masterProjectVariantTypeDbKey;
    }

    public void setMasterProjectVariantTypeDbKey(Integer masterProjectVariantTypeDbKey) {
        this.masterProjectVariantTypeDbKey = masterProjectVariantTypeDbKey;
    }
}
