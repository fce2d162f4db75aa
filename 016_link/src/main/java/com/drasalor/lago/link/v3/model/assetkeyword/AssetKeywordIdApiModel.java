/*
 * Identifies an asset keyword in one language by pairing a keyword id with a language id. Both are
 * required in the schema and marked @NotEmpty, so bean validation, when applied, rejects a null or
 * empty value for either.
 */
package com.drasalor.lago.link.v3.model.assetkeyword;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema
public class AssetKeywordIdApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "keyword id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String keywordId;

    @NotEmpty
    @Schema(description = "language id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String languageId;

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }
}
