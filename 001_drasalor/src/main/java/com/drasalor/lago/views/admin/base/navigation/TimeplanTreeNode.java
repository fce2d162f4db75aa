/*
 * Wraps one timeplan record as an admin tree node, storing its own key and its workplan's key, so
 * the node can both name its record and supply workplan context.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class TimeplanTreeNode extends AdminTreeNode implements IWorkplanContextNode, IDataSetNode {

    /**
     * Taken from the timeplan namespace; isTimeplanNodeId depends on node ids starting with it.
     */
    private static final String NODE_PREFIX = AdminNavigationNamespace.TIMEPLAN.getValue();

    private final ZplKeyObj timeplanKey;
    private final AbpKeyObj workplanKey;

    TimeplanTreeNode(ZplData timeplan, String id, String viewId) {
        super(AdminNavigationNamespace.createNodeId(timeplan.createKeyObj()), id, timeplan.getZplbezc());
        this.timeplanKey = timeplan.createKeyObj();
        // The workplan key comes from the workplan reference held in the timeplan record.
        this.workplanKey = new AbpKeyObj(timeplan.getZplabpkeyi());
        // No setMayHaveChildren call, so whether it expands is left to the AdminTreeNode default.
        setViewId(viewId);
    }

    public static boolean isTimeplanNodeId(String nodeId) {
        return (nodeId != null) && nodeId.startsWith(NODE_PREFIX);
    }

    public ZplKeyObj getTimeplanKey() {
        return timeplanKey;
    }

    @Override
    public AbpKeyObj getWorkplanKey() {
        return workplanKey;
    }

    @Override
    public DataSetKey getRepresentedDataSet() {
        // Returns the same stored key, typed as the general DataSetKey the interface asks for.
        return getTimeplanKey();
    }

}
