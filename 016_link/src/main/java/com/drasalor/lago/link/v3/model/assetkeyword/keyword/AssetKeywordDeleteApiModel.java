/*
 * Request body for deleting an asset keyword. It holds only the keyword id, which Bean Validation
 * requires to be non-null and non-empty.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.keyword;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema(description = "This model is used to pass info for asset keyword deletion.")
public class AssetKeywordDeleteApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "keyword id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String keywordId;

    /**
     * No-argument constructor; keywordId stays null until set, and a null value fails NotEmpty.
     */
    public AssetKeywordDeleteApiModel() {
    }

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }
}
