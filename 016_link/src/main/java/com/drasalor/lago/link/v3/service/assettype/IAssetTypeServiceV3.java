/*
 * Declares the version 3 asset type operations: listing the types for a project type, reading one
 * type by id, and changing a type's id, with a result mode shaping the returned models.
 */
package com.drasalor.lago.link.v3.service.assettype;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeApiModel;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeIdApiModel;

import java.util.List;

public interface IAssetTypeServiceV3
{
	public List<AssetTypeApiModel> getAllAssetTypes(final String projectTypeId, final ResultModeEnum resultMode);

	public AssetTypeApiModel getAssetType(final String assetTypeId, final ResultModeEnum resultMode);

	public void changeAssetTypeId(final String assetTypeId, final AssetTypeIdApiModel model);
}
