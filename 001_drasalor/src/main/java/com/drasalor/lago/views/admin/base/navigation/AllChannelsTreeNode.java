/*
 * Provides a single localized channels node whose id is always the fixed prefix, so it is
 * recognised by exact string equality rather than by prefix.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class AllChannelsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "AllChannels_Node_";

    AllChannelsTreeNode(String parentId, Locale locale, String viewId) {
        // The label comes from the resource manager for the given locale, and the node may have
        // children.
        super(NODE_PREFIX, parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_channels));
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    public static boolean isChannelsNodeId(String nodeId) {
        return nodeId != null && nodeId.equals(NODE_PREFIX);
    }
}
