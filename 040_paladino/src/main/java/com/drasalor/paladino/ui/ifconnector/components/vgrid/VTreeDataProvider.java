/*
 * Tree data provider over an in-memory TreeData, using the flattened hierarchy format. It also
 * reports children for tree nodes and structured data objects whose own flags say they have them,
 * even when the TreeData holds no children for them.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalDataProvider;
import com.vaadin.flow.data.provider.hierarchy.TreeData;
import com.vaadin.flow.data.provider.hierarchy.TreeDataProvider;

public class VTreeDataProvider<T extends ITransferObject> extends TreeDataProvider<T> {

    private static final long serialVersionUID = 1L;

    public VTreeDataProvider(TreeData<T> treeData) {
        super(treeData, HierarchicalDataProvider.HierarchyFormat.FLATTENED);
    }

    @Override
    public boolean hasChildren(T item) {
        if (item instanceof TreeNode) {
            TreeNode tn = (TreeNode) item;
            // Both flags must be true; if only one is set, the result falls back to the TreeData
            // check.
            return (tn.isMayHaveChildren() && tn.hasChildren()) || super.hasChildren(item);
        }
        if (item instanceof StructuredDataTO) {
            StructuredDataTO sdto = (StructuredDataTO) item;
            return (sdto.mayHaveChildren() && sdto.hasChildren()) || super.hasChildren(item);
        }
        // Any other item type relies on the TreeData alone.
        return super.hasChildren(item);
    }

}
