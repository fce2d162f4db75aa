/*
 * Reports the state of an automat job: its id and database key, the job type, the automat's name
 * and any error text. It repeats the two identity fields of the job id model and adds three
 * descriptive strings; the class only stores values set through its setters.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class DocumentUploadIndesignFileJobStatusApiModel extends BaseApiModel
{
    @Schema(description = "automat job id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String automatJobId;

    /**
     * A primitive int, so a key that was never set reads as 0.
     */
    @Schema(description = "automat job database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private int automatJobDbKey;

    @Schema(description = "automat job type", requiredMode = Schema.RequiredMode.REQUIRED)
    private String automatJobType;

    @Schema(description = "automat name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String automatName;

    /**
     * The strings here carry no validation, so the error text may be null when no value was set.
     */
    @Schema(description = "automat job error text", requiredMode = Schema.RequiredMode.REQUIRED)
    private String automatJobErrorText;

    public String getAutomatJobId()
    {
        return automatJobId;
    }

    public void setAutomatJobId(String pAutomatJobId)
    {
        automatJobId = pAutomatJobId;
    }

    public int getAutomatJobDbKey()
    {
        return automatJobDbKey;
    }

    public void setAutomatJobDbKey(int pAutomatJobDbKey)
    {
        automatJobDbKey = pAutomatJobDbKey;
    }

    public String getAutomatJobType()
    {
        return automatJobType;
    }

    public void setAutomatJobType(String pAutomatJobType)
    {
        automatJobType = pAutomatJobType;
    }

    public String getAutomatName()
    {
        return automatName;
    }

    public void setAutomatName(String pAutomatName)
    {
        automatName = pAutomatName;
    }

    public String getAutomatJobErrorText()
    {
        return automatJobErrorText;
    }

    public void setAutomatJobErrorText(String pAutomatJobErrorText)
    {
        automatJobErrorText = pAutomatJobErrorText;
    }
}
