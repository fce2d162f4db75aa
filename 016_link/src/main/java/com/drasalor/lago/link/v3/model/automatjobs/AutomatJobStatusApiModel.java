/*
 * Reports an automat job's state back to a caller: its id and database key, its type, the
 * automat's name and an error text. Every property is marked REQUIRED in the schema, but none
 * carries a validation constraint. The marks therefore only shape the OpenAPI document, and any
 * string field may still be null, or 0 for the key.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema
public class AutomatJobStatusApiModel extends BaseApiModel {

    @Schema(description = "automat job id" , requiredMode = REQUIRED)
    private String automatJobId;

    @Schema(description = "automat job database key" , requiredMode = REQUIRED)
    private int automatJobDbKey;

    /**
     * The type travels as a free string, and no enum here limits its values.
     */
    @Schema(description = "automat job type" , requiredMode = REQUIRED)
    private String automatJobType;

    @Schema(description = "automat name" , requiredMode = REQUIRED)
    private String automatName;

    /**
     * Marked REQUIRED in the schema, yet the field starts as null and this class supplies no
     * default text.
     */
    @Schema(description = "automat job error text" , requiredMode = REQUIRED)
    private String automatJobErrorText;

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

    public String getAutomatJobType() {
        return automatJobType;
    }

    public void setAutomatJobType(String automatJobType) {
        this.automatJobType = automatJobType;
    }

    public String getAutomatName() {
        return automatName;
    }

    public void setAutomatName(String automatName) {
        this.automatName = automatName;
    }

    public String getAutomatJobErrorText() {
        return automatJobErrorText;
    }

    public void setAutomatJobErrorText(String automatJobErrorText) {
        this.automatJobErrorText = automatJobErrorText;
    }
}
