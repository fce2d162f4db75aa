/*
 * Provides a single localized channel-properties leaf node whose id is the constant prefix itself,
 * with the given view id set.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ChannelPropertiesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "ChannelProperties_Node_";

    ChannelPropertiesTreeNode(String parentId, Locale locale, String viewId) {
        super(NODE_PREFIX, parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_channelproperties));
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    /**
     * Uses startsWith, so ids that extend the prefix also match, and null yields false.
     */
    public static boolean isChannelPropertiesNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }
}
