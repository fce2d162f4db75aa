/*
 * Contract of the asset order service: batch creation with per-item results, update and delete by
 * order id, and lookup by id with a chosen result mode.
 */
package com.drasalor.lago.link.v3.service.assetorders;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderCreateApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderUpdateApiModel;

import java.util.List;

public interface IAssetOrderServiceV3 {

    AssetOrderCreateResultApiModel createAssetOrders(List<AssetOrderCreateApiModel> models);

    void updateAssetOrder(String id, AssetOrderUpdateApiModel model);

    void deleteAssetOrder(String id);

    AssetOrderApiModel getAssetOrder(String id, ResultModeEnum resultMode);
}
