/*
 * Provides the leaf user-fields node beneath one asset type. Its id comes from
 * IConfigurationModel.createId with a fixed prefix and the type's integer key, so sibling asset
 * types get distinct nodes that share one localized label.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.Locale;

public class AssetTypeUserFieldsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "AssetTypeUserFields_Node";

    /**
     * Kept so callers can recover the asset type from the node through getAssetTypeKey.
     */
    private final BtyKeyObj assetTypeKey;

    AssetTypeUserFieldsTreeNode(BtyKeyObj assetTypeKey, String parentId, Locale locale, String viewId) {
        super(IConfigurationModel.createId(NODE_PREFIX, Integer.toString(assetTypeKey.getBtykeyi())), parentId,
                ResourceMgr.getInstance(locale).getText(AdminViewResId.AssetTypeUserFields));
        this.assetTypeKey = assetTypeKey;
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    /**
     * Prefix match only: any key suffix is accepted, and null yields false.
     */
    public static boolean isAssetTypeUserFieldsNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }

    public BtyKeyObj getAssetTypeKey() {
        return assetTypeKey;
    }
}
