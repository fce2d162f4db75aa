/*
 * Transport object pairing an attach id with a list of node DTOs as its children; both fields are
 * plain mutable references with no copying or null checks.
 */
package com.drasalor.netix.component.tree.transport.data;

import java.util.List;

public class NxTreeNodesDTO {

    private String attachId;
    private List<NxTreeNodeDTO> children;

    public String getAttachId() {
        return this.attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public List<NxTreeNodeDTO> getChildren() {
        return this.children;
    }

    public void setChildren(List<NxTreeNodeDTO> children) {
        this.children = children;
    }
}
