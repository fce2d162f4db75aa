/*
 * Holds the details of one component for the API: its ids, type, name, and the time and user of
 * its last change. ComponentApiModelConverter.toApiModel fills an instance field by field from a
 * KomData record, and ComponentApiModelConverter.toApiIdModel reduces one to its id pair. All
 * fields are marked required in the OpenAPI schema, but only componentType is a primitive. An
 * unset componentType therefore reads 0, while every other unset field reads null.
 */
package com.drasalor.lago.link.v2.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * component details
 */
@Schema
public class ComponentApiModel extends BaseApiModel {

    @Schema(description = "component id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentId;

    /**
     * Together with componentId this forms the pair that toApiIdModel copies into a
     * ComponentIdApiModel. Both must be non-null there, because that model stores them as int.
     */
    @Schema(description = "component project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentProjectVariantId;

    @Schema(description = "component element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentElementId;

    @Schema(description = "component template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentTemplateId;

    /**
     * Primitive int, filled from KomData.getKomtyps by the converter; if it is never set it
     * defaults to 0.
     */
    @Schema(description = "component type", requiredMode = Schema.RequiredMode.REQUIRED)
    private int componentType;

    @Schema(description = "component name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentName;

    /**
     * Kept as a formatted string, not a date type. The converter renders the stored date/time with
     * CommonTools.stringFromLocalDateTime, using the database time zone from MasterDataCache.
     */
    @Schema(description = "component date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentLastModificationTimeStamp;

    @Schema(description = "component user name of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentNameOfLastUser;

    public Integer getComponentId() {
        return componentId;
    }

    public void setComponentId(Integer componentId) {
        this.componentId = componentId;
    }

    public Integer getComponentProjectVariantId() {
        return componentProjectVariantId;
    }

    public void setComponentProjectVariantId(Integer componentProjectVariantId) {
        this.componentProjectVariantId = componentProjectVariantId;
    }

    public Integer getComponentElementId() {
        return componentElementId;
    }

    public void setComponentElementId(Integer componentElementId) {
        this.componentElementId = componentElementId;
    }

    public Integer getComponentTemplateId() {
        return componentTemplateId;
    }

    public void setComponentTemplateId(Integer componentTemplateId) {
        this.componentTemplateId = componentTemplateId;
    }

    public int getComponentType() {
        return componentType;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentLastModificationTimeStamp() {
        return componentLastModificationTimeStamp;
    }

    public void setComponentLastModificationTimeStamp(String componentLastModificationTimeStamp) {
        this.componentLastModificationTimeStamp = componentLastModificationTimeStamp;
    }

    public String getComponentNameOfLastUser() {
        return componentNameOfLastUser;
    }

    public void setComponentNameOfLastUser(String componentNameOfLastUser) {
        this.componentNameOfLastUser = componentNameOfLastUser;
    }
}
