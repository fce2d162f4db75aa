/*
 * Represents one CltData cluster as an expandable node and converts between its id and a
 * CltKeyObj.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;

public class CcClusterNode extends AdminTreeNode {

    private static final String NODE_PREFIX = "CcConfigurationClusterNode_";

    private final CltKeyObj clusterKey;

    CcClusterNode(CltData cluster, String parentId, String viewId) {
        // Key 7 gives "CcConfigurationClusterNode_7". Such an id never starts with
        // "CcConfigurationNode_", so configuration-node checks do not match cluster ids.
        super(NODE_PREFIX + cluster.getCltkeyi(), parentId, cluster.getCltbezc());
        this.clusterKey = cluster.createKeyObj();
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    public CltKeyObj getClusterKey() {
        return clusterKey;
    }

    public static boolean isCcClusterNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }

    /**
     * Reverses the id format: "CcConfigurationClusterNode_7" yields key 7, and other ids yield
     * null. A non-numeric suffix throws NumberFormatException.
     */
    public static CltKeyObj getClusterKey(String nodeId) {
        return isCcClusterNodeId(nodeId) ? new CltKeyObj(Integer.parseInt(nodeId.substring(NODE_PREFIX.length()))) : null;
    }

}
