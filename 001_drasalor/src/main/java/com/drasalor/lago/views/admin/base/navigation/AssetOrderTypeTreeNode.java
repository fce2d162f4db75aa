/*
 * Represents one PotData record in the admin tree. Its id comes from the record's key through the
 * navigation namespace, and its text is getPotbezc.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class AssetOrderTypeTreeNode extends AdminTreeNode implements IDataSetNode {

    private final PotData assetOrderType;

    AssetOrderTypeTreeNode(PotData assetOrderType, String parentId, String viewId) {
        super(AdminNavigationNamespace.createNodeId(assetOrderType.createKeyObj()), parentId, assetOrderType.getPotbezc());
        this.assetOrderType = assetOrderType;
        setViewId(viewId);
    }

    @Override
    public PotKeyObj getRepresentedDataSet() {
        return assetOrderType.createKeyObj();
    }

}
