/*
 * Response body listing the asset file names that were reported missing for a by-file-name
 * assignment request.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ArticleAssetAssignmentsByFileNameResultApiModel extends BaseApiModel {

    /**
     * Null until a caller sets it.
     */
    @Schema(description = "list of missing asset filenames", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> missingAssetFileNames;

    public List<String> getMissingAssetFileNames() {
        return missingAssetFileNames;
    }

    public void setMissingAssetFileNames(List<String> missingAssetFileNames) {
        this.missingAssetFileNames = missingAssetFileNames;
    }
}
