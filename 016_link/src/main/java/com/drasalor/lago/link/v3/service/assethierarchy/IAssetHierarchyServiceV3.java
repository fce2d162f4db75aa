/*
 * Declares the single operation that returns the whole asset hierarchy as root nodes.
 */
package com.drasalor.lago.link.v3.service.assethierarchy;

import com.drasalor.lago.link.v3.model.assethierarchy.AssetHierarchyApiModel;

import java.util.List;

public interface IAssetHierarchyServiceV3 {
    List<AssetHierarchyApiModel> getCompleteAssetHierarchy();
}
