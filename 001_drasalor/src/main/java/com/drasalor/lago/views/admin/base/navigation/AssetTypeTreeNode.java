/*
 * Represents one BtyData asset type as an expandable node and converts between node ids and
 * BtyKeyObj keys in the asset-type namespace.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class AssetTypeTreeNode extends AdminTreeNode implements IDataSetNode {

    private final BtyData assetType;

    AssetTypeTreeNode(BtyData assetType, String parentId, String viewId) {
        super(AdminNavigationNamespace.createNodeId(assetType.createKeyObj()), parentId, assetType.getBtybezc());
        this.assetType = assetType;
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    @Override
    public BtyKeyObj getRepresentedDataSet() {
        return assetType.createKeyObj();
    }

    /**
     * Strips the namespace value and parses the rest as an int, so an id made of that value
     * followed by 42 yields key 42. Non-matching ids give null, while a non-numeric remainder
     * makes parseInt throw NumberFormatException.
     */
    public static BtyKeyObj getAssetTypeKey(String nodeId) {
        return isAssetTypeNodeId(nodeId) ? new BtyKeyObj(Integer.parseInt(nodeId.substring(AdminNavigationNamespace.ASSET_TYPE.getValue().length()))) : null;
    }

    public static boolean isAssetTypeNodeId(String nodeId) {
        return AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.ASSET_TYPE, nodeId);
    }

}
