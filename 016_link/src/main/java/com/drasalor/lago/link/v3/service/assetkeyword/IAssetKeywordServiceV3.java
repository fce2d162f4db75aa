package com.drasalor.lago.link.v3.service.assetkeyword;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByAssetApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByKeywordApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentDeleteResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordDeleteApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordDeleteResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordUpdateApiModel;

import java.util.List;

/**
 * This service manages keywords assigned to individual assets
 *
 */
public interface IAssetKeywordServiceV3 {

    /**
     * Create asset keywords for already existing keywords.
     *
     * @param createModels List of {@link AssetKeywordCreateApiModel}s that contain the keywords and the ID of the asset to which the keyword is to be assigned.
     */
    public AssetKeywordCreateResultApiModel createAssetKeywords(final List<AssetKeywordCreateApiModel> createModels, final boolean ignoreErrors);

    /**
     * Note the argument order here is keyword ID first, then asset ID, while updateAssetKeyword
     * takes the asset ID first. Swapping them still compiles because both are Strings, so check
     * the order at every call site. The result mode is passed through to choose how much of the
     * keyword model is filled in.
     */
    public AssetKeywordApiModel getAssetKeyword(final String keywordId, final String assetId, final ResultModeEnum resultMode);

    /**
     * Update an asset keyword.
     *
     * @param assetId                ID of the asset to which the keyword has been assigned.
     * @param keywordId              Keyword ID
     * @param assetKeywordUpdateApiModel A new value (for the keyword)
     */
    public void updateAssetKeyword(final String assetId, final String keywordId, final AssetKeywordUpdateApiModel assetKeywordUpdateApiModel);

    /**
     * Delete asset keywords.
     *
     * @param deleteAssetKeywords List of {@link AssetKeywordDeleteApiModel}s identifying the assets and keywords to delete.
     */
    AssetKeywordDeleteResultApiModel deleteAssetKeywords(final List<AssetKeywordDeleteApiModel> deleteAssetKeywords, boolean ignoreErrors);


    // NEW ASSET KEYWORDS ASSIGNMENTS BY ASSET

    /**
     * Assign keywords to assets, each asset can be assigned N keywords.
     * For each asset only id of asset will be included an for nested keywords
     * only its ids will be included.
     *
     * @param assignments {@link AssetKeywordAssignmentByAssetApiModel}
     */
    public AssetKeywordAssignmentCreateResultApiModel assignByAsset(final List<AssetKeywordAssignmentByAssetApiModel> assignments, final boolean ignoreErrors);

    // NEW ASSET KEYWORDS ASSIGNMENTS BY KEYWORD

    /**
     * Assign keyword to assets, each keyword can be assigned to N assets.
     * For each keyword only id of keyword will be included an for nested assets
     * only their ids will be included.
     *
     * @param assignments {@link AssetKeywordAssignmentByKeywordApiModel}
     */
    public AssetKeywordAssignmentCreateResultApiModel assignByKeyword(final List<AssetKeywordAssignmentByKeywordApiModel> assignments, final boolean ignoreErrors);

    /**
     * Delete asset keyword assignments grouped by asset.
     *
     * @param assignments {@link AssetKeywordAssignmentByAssetApiModel}
     */
    public AssetKeywordAssignmentDeleteResultApiModel deleteAssignmentsByAsset(final List<AssetKeywordAssignmentByAssetApiModel> assignments, final boolean ignoreErrors);

    /**
     * Delete asset keyword assignments grouped by keyword.
     *
     * @param assignments {@link AssetKeywordAssignmentByKeywordApiModel}
     */
    public AssetKeywordAssignmentDeleteResultApiModel deleteAssignmentsByKeyword(List<AssetKeywordAssignmentByKeywordApiModel> assignments, final boolean ignoreErrors);
}
