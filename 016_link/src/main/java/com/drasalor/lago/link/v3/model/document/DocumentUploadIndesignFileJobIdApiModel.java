/*
 * Holds the id string and the numeric database key of an automat job for a file upload.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class DocumentUploadIndesignFileJobIdApiModel extends BaseApiModel
{
    @Schema(description = "automat job id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String automatJobId;

    /**
     * The key is a primitive int, so an unset key reads as 0 rather than null.
     */
    @Schema(description = "automat job database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private int automatJobDbKey;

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
}
