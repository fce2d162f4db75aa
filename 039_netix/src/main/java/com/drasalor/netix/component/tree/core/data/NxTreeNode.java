package com.drasalor.netix.component.tree.core.data;

import com.drasalor.netix.component.tree.transport.data.NxTreeNodeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node, selectable and without children unless set otherwise. The children list holds the
 * nodes loaded below this one; dataId links the node to the business object it shows.
 */
public class NxTreeNode {

    private final String id;
    private final String label;
    private boolean selectable = true;
    private boolean mayHaveChildren;
    private String icon;
    private String dataId;
    private final List<NxTreeNode> children = new ArrayList<>();

    public NxTreeNode(final String id, final String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return this.id;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setMayHaveChildren(boolean mayHaveChildren) {
        this.mayHaveChildren = mayHaveChildren;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * The live list of loaded children.
     */
    public List<NxTreeNode> getChildren() {
        return this.children;
    }

    public NxTreeNodeDTO getDTO() {
        NxTreeNodeDTO retDTO = new NxTreeNodeDTO();
        retDTO.setId(this.id);
        retDTO.setLabel(this.label);
        retDTO.setSelectable(this.selectable);
        retDTO.setMayHaveChildren(this.mayHaveChildren);
        retDTO.setIcon(this.icon);
        retDTO.setDataId(this.dataId);
        return retDTO;
    }
}
