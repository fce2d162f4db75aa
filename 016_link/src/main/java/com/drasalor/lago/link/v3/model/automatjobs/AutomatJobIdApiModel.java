/*
 * Identifies an automat job by its string id and integer database key. Both are plain settable
 * properties with no validation.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema
public class AutomatJobIdApiModel extends BaseApiModel {

    @Schema(description = "automat job id" , requiredMode = REQUIRED)
    private String automatJobId;

    /**
     * Primitive int: when it is never set it reads 0, so a caller cannot tell an absent key from a
     * real key of 0.
     */
    @Schema(description = "automat job database key" , requiredMode = REQUIRED)
    private int automatJobDbKey;

    public String getAutomatJobId() {
        return automatJobId;
    }

    public void setAutomatJobId(String automatJobId) {
        this.automatJobId = automatJobId;
    }

    public int getAutomatJobDbKey() {
        return automatJobDbKey;
    }

    public void setAutomatJobDbKey(int automatJobDbKey) {
        this.automatJobDbKey = automatJobDbKey;
    }
}
