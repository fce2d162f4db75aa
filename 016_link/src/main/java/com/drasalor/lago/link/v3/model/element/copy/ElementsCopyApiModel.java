package com.drasalor.lago.link.v3.model.element.copy;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Model that holds the element info for the element copy.
 */
@Schema
public class ElementsCopyApiModel extends BaseApiModel {

    /**
     * Source ids are kept as the passed list, not copied, and are null until set despite the
     * REQUIRED mark.
     */
    @Schema(description = "list of source element ids models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> ids;

    @Schema(description = "target project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String targetProjectId;

    /**
     * Variant ids are plain strings; nothing here checks that they belong to targetProjectId.
     */
    @Schema(description = "target project variant ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> targetProjectVariantIds;

    /**
     * copyMode is a free string, and no set of allowed values is checked in this class.
     */
    @Schema(description = "copy mode", requiredMode = Schema.RequiredMode.REQUIRED)
    private String copyMode;

    /**
     * copySettings is the only member without REQUIRED and stays null when not set. Check for null
     * before reading its flags.
     */
    @Schema(description = "copy settings")
    private ElementsCopySettingsApiModel copySettings;

    /**
     * Getter für das Feld <code>ids</code>.
     *
     * @return <code>ids</code>.
     */
    public List<ElementIdApiModel> getIds() {
        return ids;
    }

    /**
     * Setter für das Feld <code>ids</code>.
     *
     * @param ids Parameter für das Feld <code>ids</code>.
     */
    public void setIds(List<ElementIdApiModel> ids) {
        this.ids = ids;
    }

    /**
     * Getter für das Feld <code>targetProjectId</code>.
     *
     * @return <code>targetProjectId</code>.
     */
    public String getTargetProjectId() {
        return targetProjectId;
    }

    /**
     * Setter für das Feld <code>targetProjectId</code>.
     *
     * @param targetProjectId Parameter für das Feld <code>targetProjectId</code>.
     */
    public void setTargetProjectId(String targetProjectId) {
        this.targetProjectId = targetProjectId;
    }

    /**
     * Getter für das Feld <code>targetProjectVariantIds</code>.
     *
     * @return <code>targetProjectVariantIds</code>.
     */
    public List<String> getTargetProjectVariantIds() {
        return targetProjectVariantIds;
    }

    /**
     * Setter für das Feld <code>targetProjectVariantIds</code>.
     *
     * @param targetProjectVariantIds Parameter für das Feld <code>targetProjectVariantIds</code>.
     */
    public void setTargetProjectVariantIds(List<String> targetProjectVariantIds) {
        this.targetProjectVariantIds = targetProjectVariantIds;
    }

    /**
     * Getter für das Feld <code>copyMode</code>.
     *
     * @return <code>copyMode</code>.
     */
    public String getCopyMode() {
        return copyMode;
    }

    /**
     * Setter für das Feld <code>copyMode</code>.
     *
     * @param copyMode Parameter für das Feld <code>copyMode</code>.
     */
    public void setCopyMode(String copyMode) {
        this.copyMode = copyMode;
    }


    /**
     * Getter für das Feld <code>copySettings</code>.
     *
     * @return <code>copySettings</code>.
     */
    public ElementsCopySettingsApiModel getCopySettings() {
        return copySettings;
    }

    /**
     * Setter für das Feld <code>copySettings</code>.
     *
     * @param copySettings Parameter für das Feld <code>copySettings</code>.
     */
    public void setCopySettings(ElementsCopySettingsApiModel copySettings) {
        this.copySettings = copySettings;
    }
}
