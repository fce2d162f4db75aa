/*
 * Wraps one status record as an expandable admin tree node, keeping both the status key and the
 * key of the workplan the status belongs to, so context lookups need no further reads.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class StatusTreeNode extends AdminTreeNode implements IWorkplanContextNode, IDataSetNode {

    private final StaKeyObj statusKey;
    private final AbpKeyObj workplanKey;

    StatusTreeNode(StaData status, String id, String viewId) {
        super(AdminNavigationNamespace.createNodeId(status.createKeyObj()), id, status.getStabezc());
        this.statusKey = status.createKeyObj();
        // The workplan key comes from the workplan reference held in the status record, not from
        // the tree's parent.
        this.workplanKey = new AbpKeyObj(status.getStaabpkeyi());
        // Expandable, so children can be loaded beneath it.
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    public StaKeyObj getStatusKey() {
        return statusKey;
    }

    @Override
    public AbpKeyObj getWorkplanKey() {
        return workplanKey;
    }

    @Override
    public StaKeyObj getRepresentedDataSet() {
        // Delegates to getStatusKey, so both callers see the same stored key.
        return getStatusKey();
    }
}
