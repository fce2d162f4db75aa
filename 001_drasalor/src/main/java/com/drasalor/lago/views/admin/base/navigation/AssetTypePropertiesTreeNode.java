/*
 * Provides the leaf properties node beneath one asset type. Its id is built by
 * IConfigurationModel.createId from a fixed prefix and the type's integer key, so each asset type
 * gets its own node while all share one localized label. The key is kept so callers can recover
 * the asset type from the node.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.Locale;

public class AssetTypePropertiesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "AssetTypeProperties_Node";

    private final BtyKeyObj assetTypeKey;

    AssetTypePropertiesTreeNode(BtyKeyObj assetTypeKey, String parentId, Locale locale, String viewId) {
        super(IConfigurationModel.createId(NODE_PREFIX, Integer.toString(assetTypeKey.getBtykeyi())), parentId,
                ResourceMgr.getInstance(locale).getText(AdminViewResId.AssetTypeProperties));
        this.assetTypeKey = assetTypeKey;
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    /**
     * Any id beginning with the prefix matches, whichever key follows, and null yields false.
     */
    public static boolean isAssetTypePropertiesNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }

    public BtyKeyObj getAssetTypeKey() {
        return assetTypeKey;
    }
}
