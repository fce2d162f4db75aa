/*
 * Describes one component in API responses: string ids, integer database keys, element and
 * template references, type, name, last-modification data, optional text and a map of related
 * objects. ComponentApiModelConverter fills it from a KomData row. In non-detail mode it sets only
 * the component id, the project variant id and their two database keys, and the rest keep their
 * defaults. All accessors are plain getters and setters without checks, so the REQUIRED marks
 * describe the documented contract rather than what an instance guarantees.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema
public class ComponentApiModel extends BaseApiModel {

    @Schema(description = "component id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentId;
    /**
     * Set to an empty string rather than null for components whose variant key is not positive,
     * meaning they belong to no project variant.
     */
    @Schema(description = "component project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentProjectVariantId;
    @Schema(description = "component database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentDbKey;
    /**
     * Holds the raw variant key as read from the row, so it is zero or below for components
     * without a variant.
     */
    @Schema(description = "component project variant database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentProjectVariantDbKey;

    /**
     * In detail mode this starts as an empty string and is replaced by the element id when a
     * lookup finds one. For components without a variant it takes whatever the global element
     * lookup returns.
     */
    @Schema(description = "component element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentElementId;

    /**
     * Set only in detail mode when both the template key and the variant key are positive. An
     * unresolved template gives an empty string; in every other case the field stays null.
     */
    @Schema(description = "component template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateId;

    @Schema(description = "component element database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentElementDbKey;

    @Schema(description = "component template database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentTemplateDbKey;

    /**
     * A primitive int, so an unset type reads as 0 instead of null. It holds the raw type code,
     * and text is loaded only when that code equals ComponentTypeEnum.TYPE_TEXT.value.
     */
    @Schema(description = "component type", requiredMode = Schema.RequiredMode.REQUIRED)
    private int componentType;

    @Schema(description = "component name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentName;

    /**
     * Formatted by CommonTools.stringFromLocalDateTime with the database time zone from the master
     * data cache, so clients receive a string, not a date object.
     */
    @Schema(description = "component date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentLastModificationTimeStamp;

    @Schema(description = "component user name of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentNameOfLastUser;

    /**
     * Filled only for text components in detail mode, either as the plain first text or as
     * exported XML depending on the caller's flag. It is empty when the stored layout holds no
     * text.
     */
    @Schema(description = "component text (only for text components)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String componentText;

    /**
     * Maps related-object id names to values and is documented against the
     * ComponentRelatedObjectsEnum schema. ComponentApiModelConverter does not fill it, so it stays
     * null unless set elsewhere.
     */
    @Schema(description = "related objects (see ComponentRelatedObjectsEnum)", ref = "#/components/schemas/ComponentRelatedObjectsEnum", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"objectIdName1\":\"\",\"objectIdName2\":\"\"}")
    private Map<String, Object> relatedObjects;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentProjectVariantId() {
        return componentProjectVariantId;
    }

    public void setComponentProjectVariantId(String componentProjectVariantId) {
        this.componentProjectVariantId = componentProjectVariantId;
    }

    public Integer getComponentDbKey() {
        return componentDbKey;
    }

    public void setComponentDbKey(Integer componentDbKey) {
        this.componentDbKey = componentDbKey;
    }

    public Integer getComponentProjectVariantDbKey() {
        return componentProjectVariantDbKey;
    }

    public void setComponentProjectVariantDbKey(Integer componentProjectVariantDbKey) {
        this.componentProjectVariantDbKey = componentProjectVariantDbKey;
    }

    public String getComponentElementId() {
        return componentElementId;
    }

    public void setComponentElementId(String componentElementId) {
        this.componentElementId = componentElementId;
    }

    public String getComponentTemplateId() {
        return componentTemplateId;
    }

    public void setComponentTemplateId(String componentTemplateId) {
        this.componentTemplateId = componentTemplateId;
    }

    public Integer getComponentElementDbKey() {
        return componentElementDbKey;
    }

    public void setComponentElementDbKey(Integer componentElementDbKey) {
        this.componentElementDbKey = componentElementDbKey;
    }

    public Integer getComponentTemplateDbKey() {
        return componentTemplateDbKey;
    }

    public void setComponentTemplateDbKey(Integer componentTemplateDbKey) {
        this.componentTemplateDbKey = componentTemplateDbKey;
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

    public String getComponentText() {
        return componentText;
    }

    public void setComponentText(String componentText) {
        this.componentText = componentText;
    }

    public Map<String, Object> getRelatedObjects() {
        return relatedObjects;
    }

    public void setRelatedObjects(Map<String, Object> relatedObjects) {
        this.relatedObjects = relatedObjects;
    }
}
