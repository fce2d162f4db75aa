package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

/**
 * Node of one report below the reports view. Its id lies in the REPORT namespace; the report's
 * parameter node is its child.
 */
public class ReportTreeNode extends AdminTreeNode implements IDataSetNode {

    private final RptKeyObj reportKey;

    ReportTreeNode(RptKeyObj reportKey, String parentId, String name, String viewId) {
        super(AdminNavigationNamespace.createNodeId(reportKey), parentId, name);
        this.reportKey = reportKey;
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    @Override
    public DataSetKey getRepresentedDataSet() {
        return reportKey;
    }
}
