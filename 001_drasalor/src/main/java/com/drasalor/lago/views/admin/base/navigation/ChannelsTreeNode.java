/*
 * Provides the localized, expandable channels node whose id is exactly the channel namespace
 * value. Unlike most nodes here, it sets no view id.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ChannelsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = AdminNavigationNamespace.CHANNEL.getValue();

    ChannelsTreeNode(String parentId, Locale locale) {
        super(NODE_PREFIX, parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_channels));
        setMayHaveChildren(true);
    }

    /**
     * Exact equality, so longer ids that begin with the namespace value, which ChannelTreeNode
     * accepts, do not match here.
     */
    public static boolean isChannelsNodeId(String nodeId) {
        return nodeId != null && nodeId.equals(NODE_PREFIX);
    }
}
