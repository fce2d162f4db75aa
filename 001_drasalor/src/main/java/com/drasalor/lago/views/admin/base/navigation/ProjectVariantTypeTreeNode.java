/*
 * Wraps one project variant type record as a node in the admin navigation tree, keeping the record
 * to hand back its key, and parses such node ids back into keys.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class ProjectVariantTypeTreeNode extends AdminTreeNode implements IDataSetNode {

    private final KvtData variantType;

    ProjectVariantTypeTreeNode(KvtData variantType, String id, String viewId) {
        // The id is built from the record's key, which is what lets getProjectVariantTypeKey later
        // turn it back into a key.
        super(AdminNavigationNamespace.createNodeId(variantType.createKeyObj()), id, variantType.getKvtbezc());
        this.variantType = variantType;
        // May have children, so the tree can expand it further.
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    @Override
    public KvtKeyObj getRepresentedDataSet() {
        return variantType.createKeyObj();
    }

    public static KvtKeyObj getProjectVariantTypeKey(String nodeId) {
        // Drops as many characters as the namespace value holds and parses the rest as an int:
        // with a namespace value of V, the id V12 gives key 12. A non-numeric rest throws
        // NumberFormatException; ids outside the namespace give null.
        return isProjectVariantTypeNodeId(nodeId) ? new KvtKeyObj(Integer.parseInt(nodeId.substring(AdminNavigationNamespace.PROJECT_VARIANT_TYPE
                .getValue()
                .length()))) : null;
    }

    public static boolean isProjectVariantTypeNodeId(String nodeId) {
        return AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.PROJECT_VARIANT_TYPE, nodeId);
    }

}
