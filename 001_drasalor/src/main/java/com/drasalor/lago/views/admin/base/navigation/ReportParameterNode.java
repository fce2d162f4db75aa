/*
 * Represents a report's parameters in the admin tree as a leaf node tied to one report key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;

public class ReportParameterNode extends AdminTreeNode {

    private RptKeyObj reportKey;

    ReportParameterNode(RptKeyObj reportKey, String id, String name, String viewId) {
        // The id is the report parameters view id, "_" and the report's integer key, so each
        // report gets its own node.
        super(HistoryViewsModuleViewConfigItem.VIEW_REPORT_PARAMETERS.getId() + "_" + reportKey.getRptkeyi(), id, name);
        this.reportKey = reportKey;
        setMayHaveChildren(false);
        // Both may-have and has-children are set false, so the tree neither offers to expand the
        // node nor expects children.
        setHasChildren(false);
        setViewId(viewId);
    }

    public RptKeyObj getReportKey() {
        return reportKey;
    }

}
