/*
 * Represents one RakData category as a node that is both a data-set node and a parent of data-set
 * children. It stores its RakKeyObj once, so getRepresentedDataSet and getRakKey return the same
 * key object.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

public class CategoryTreeNode extends AdminTreeNode implements IDataSetNode, IHasDataSetChildNodes {

    public static final String NODE_PREFIX = AdminNavigationNamespace.CATEGORY.getValue();
    private final RakKeyObj rakKey;

    public CategoryTreeNode(RakData rakData, String parentId, String viewId) {
        super(AdminNavigationNamespace.createNodeId(rakData.createKeyObj()), parentId, rakData.getRakbezc());
        this.rakKey = rakData.createKeyObj();
        setViewId(viewId);
    }

    /**
     * Null yields false, and the bare namespace value also passes, since only startsWith is
     * checked.
     */
    public static boolean isCategoryNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }

    public RakKeyObj getRakKey() {
        return rakKey;
    }

    @Override
    public DataSetKey getRepresentedDataSet() {
        return getRakKey();
    }
}
