/*
 * Wraps one workplan record as an expandable admin tree node, storing its key and its workflow
 * type; as both data set node and workplan context node it answers both with the same key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class WorkplanTreeNode extends AdminTreeNode implements IDataSetNode, IWorkplanContextNode {

    private final AbpKeyObj workplanKey;
    private final WorkflowObjType workplanType;

    WorkplanTreeNode(AbpData workplan, String id, String viewId) {
        super(AdminNavigationNamespace.createNodeId(workplan.createKeyObj()), id, workplan.getAbpbezc());
        this.workplanKey = workplan.createKeyObj();
        // The type code stored on the record is turned into its WorkflowObjType value once, here.
        this.workplanType = WorkflowObjType.getEnum(workplan.getAbptyps());
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    WorkplanTreeNode(AbpData workplan, String id) {
        // Use when the node has no view; passes a null view id to the main constructor.
        this(workplan, id, null);
    }

    @Override
    public AbpKeyObj getWorkplanKey() {
        return workplanKey;
    }

    public WorkflowObjType getWorkplanType() {
        return workplanType;
    }

    @Override
    public AbpKeyObj getRepresentedDataSet() {
        // The same stored key as getWorkplanKey, since the workplan is itself the represented
        // record.
        return workplanKey;
    }
}
