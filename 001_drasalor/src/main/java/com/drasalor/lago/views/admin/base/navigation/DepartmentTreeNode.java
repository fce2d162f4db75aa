/*
 * Represents one DepData department as a data-set node. It stores its DepKeyObj once, so getDepKey
 * and getRepresentedDataSet return the same key object, and its display text is the record's
 * getDepbezc.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class DepartmentTreeNode extends AdminTreeNode implements IDataSetNode {

    private static final String NODE_PREFIX = AdminNavigationNamespace.DEPARTMENT.getValue();
    private final DepKeyObj depKey;

    public DepartmentTreeNode(DepData depData, String parentId, String viewId) {
        super(AdminNavigationNamespace.createNodeId(depData.createKeyObj()), parentId, depData.getDepbezc());
        this.depKey = depData.createKeyObj();
        setViewId(viewId);
    }

    /**
     * Prefix test against the DEPARTMENT namespace value: null gives false, and the bare value
     * also matches.
     */
    public static boolean isDepartmentNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }

    public DepKeyObj getDepKey() {
        return depKey;
    }

    @Override
    public DataSetKey getRepresentedDataSet() {
        return getDepKey();
    }
}
