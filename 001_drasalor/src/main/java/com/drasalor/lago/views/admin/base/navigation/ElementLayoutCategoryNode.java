/*
 * Represents one RfkData element-layout category as a data-set node with data-set children. It
 * caches its RfkKeyObj and turns node ids in its namespace back into keys.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.RfkData;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

public class ElementLayoutCategoryNode extends AdminTreeNode implements IDataSetNode, IHasDataSetChildNodes {

    private static final String NODE_PREFIX = AdminNavigationNamespace.ELEMENT_LAYOUT_CATEGORY.getValue();
    private final RfkKeyObj rfkKey;

    public ElementLayoutCategoryNode(RfkData rfkData, String parentId, String viewId) {
        super(AdminNavigationNamespace.createNodeId(rfkData.createKeyObj()), parentId, rfkData.getRfkbezc());
        this.rfkKey = rfkData.createKeyObj();
        setViewId(viewId);
    }

    public static boolean isElementLayoutCategorylNodeId(String nodeId) {
        // Requires text after the namespace value, so the bare value is rejected, and null gives
        // false.
        return nodeId != null && nodeId.startsWith(NODE_PREFIX) && (NODE_PREFIX.length() < nodeId.length());
    }

    public RfkKeyObj getRfkKey() {
        return rfkKey;
    }

    public static RfkKeyObj getRfkKey(String nodeId) {
        // Hands the part after the namespace value to RfkKeyObj.toRfkKeyObj. Ids that fail the
        // check above return null without being parsed.
        return isElementLayoutCategorylNodeId(nodeId) ? RfkKeyObj.toRfkKeyObj(nodeId.substring(NODE_PREFIX.length())) : null;
    }

    @Override
    public DataSetKey getRepresentedDataSet() {
        return getRfkKey();
    }
}
