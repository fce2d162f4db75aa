/*
 * Represents one ChaData channel as a data-set node that can hold data-set children. It caches its
 * ChaKeyObj and converts node ids in the channel namespace back to keys.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

public class ChannelTreeNode extends AdminTreeNode implements IDataSetNode, IHasDataSetChildNodes {

    public static final String NODE_PREFIX = AdminNavigationNamespace.CHANNEL.getValue();
    private final ChaKeyObj chaKey;

    public ChannelTreeNode(ChaData chaData, String parentId, String viewId) {
        super(AdminNavigationNamespace.createNodeId(chaData.createKeyObj()), parentId, chaData.getChabezc());
        this.chaKey = chaData.createKeyObj();
        setViewId(viewId);
    }

    /**
     * Requires at least one character after the namespace value, so the bare value that
     * ChannelsTreeNode uses as its id is rejected.
     */
    public static boolean isChannelNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX) && (NODE_PREFIX.length() < nodeId.length());
    }

    public ChaKeyObj getChaKey() {
        return chaKey;
    }

    public static ChaKeyObj getChannelKey(String nodeId) {
        // An id made of the namespace value followed by 12 yields key 12. Non-matching ids return
        // null, and a non-numeric suffix throws NumberFormatException.
        return isChannelNodeId(nodeId) ? new ChaKeyObj(Integer.parseInt(nodeId.substring(NODE_PREFIX.length()))) : null;
    }

    @Override
    public DataSetKey getRepresentedDataSet() {
        return getChaKey();
    }
}
