/*
 * Builds an NxTreeNode fluently: create makes the node from id and label, each setter writes
 * straight into that one node and returns the builder, and build hands back the same instance, so
 * calls made after build still change it.
 */
package com.drasalor.netix.component.tree.core.data;

import com.drasalor.netix.component.resources.IIconId;

public class NxTreeNodeBuilder {

    private NxTreeNode node;

    private NxTreeNodeBuilder(final String id, final String label) {
        this.node = new NxTreeNode(id, label);
    }

    public static NxTreeNodeBuilder create(final String id, final String label) {
        return new NxTreeNodeBuilder(id, label);
    }

    public NxTreeNode build() {
        return this.node;
    }

    public NxTreeNodeBuilder selectable(boolean selectable) {
        this.node.setSelectable(selectable);
        return this;
    }

    public NxTreeNodeBuilder mayHaveChildren(boolean mayHaveChildren) {
        this.node.setMayHaveChildren(mayHaveChildren);
        return this;
    }

    /**
     * Stores only the icon's path string; a null id throws NullPointerException.
     */
    public NxTreeNodeBuilder icon(final IIconId id) {
        this.node.setIcon(id.getPath());
        return this;
    }

    public NxTreeNodeBuilder dataId(final String id) {
        this.node.setDataId(id);
        return this;
    }
}
