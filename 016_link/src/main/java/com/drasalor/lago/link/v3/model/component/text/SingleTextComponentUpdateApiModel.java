/*
 * Carries new text for a single component plus an optional HTML flag.
 */
package com.drasalor.lago.link.v3.model.component.text;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema
public class SingleTextComponentUpdateApiModel extends BaseApiModel {

    /**
     * NotEmpty rejects a null or zero-length string when the body is validated, but a string made
     * only of spaces still passes.
     */
    @NotEmpty
    @Schema(description = "component text", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentText;

    /**
     * Null when omitted, which gives a third state besides true and false.
     */
    @Schema(description = "marks the text as LAGO-HTML", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean flagAsHtml;

    public String getComponentText() {
        return componentText;
    }

    public void setComponentText(String componentText) {
        this.componentText = componentText;
    }

    public Boolean getFlagAsHtml() {
        return flagAsHtml;
    }

    public void setFlagAsHtml(Boolean flagAsHtml) {
        this.flagAsHtml = flagAsHtml;
    }
}
