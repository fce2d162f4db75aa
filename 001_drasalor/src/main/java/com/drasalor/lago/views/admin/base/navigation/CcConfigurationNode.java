/*
 * Represents a named configuration as a leaf node, optionally tied to a cluster whose key is
 * appended to the id.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.CltKeyObj;

public class CcConfigurationNode extends AdminTreeNode {

    private static final String NODE_PREFIX = "CcConfigurationNode_";

    private final String configurationName;
    /**
     * Null when the node was created without a cluster.
     */
    private final CltKeyObj clusterKey;

    CcConfigurationNode(String configurationName, String parentId, String viewId) {
        // The cast selects the four-argument constructor and leaves the node with no cluster.
        this((CltKeyObj) null, configurationName, parentId, viewId);
    }

    CcConfigurationNode(CltKeyObj clusterKey, String configurationName, String parentId, String viewId) {
        // Name "main" with cluster 3 gives "CcConfigurationNode_main3"; without a cluster the id
        // is "CcConfigurationNode_main".
        super(NODE_PREFIX + configurationName + (clusterKey != null ? clusterKey.getCltkeyi() : ""), parentId, configurationName);
        if (configurationName == null) {
            throw new IllegalArgumentException("configurationName may not be NULL");
        }
        this.clusterKey = clusterKey;
        this.configurationName = configurationName;
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    public CltKeyObj getClusterKey() {
        return clusterKey;
    }

    public String getConfigurationName() {
        return configurationName;
    }

    public static boolean isCcConfigurationNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }
}
