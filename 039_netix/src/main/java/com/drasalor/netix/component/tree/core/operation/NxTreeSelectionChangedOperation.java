/*
 * Tree operation that carries the ids of the selected nodes, fixed to SELECTION_CHANGED. createDTO
 * hands the same list object to the DTO, so later changes to the list show there. A list that was
 * never set is sent as null.
 */
package com.drasalor.netix.component.tree.core.operation;

import com.drasalor.netix.component.tree.transport.operation.NxTreeOperationDTO;
import com.drasalor.netix.component.tree.transport.operation.NxTreeSelectionChangedOperationDTO;

import java.util.List;

public class NxTreeSelectionChangedOperation extends NxTreeOperation {

    private List<String> selectedNodeIds;

    public NxTreeSelectionChangedOperation() {
        super(NxTreeOperationEnum.SELECTION_CHANGED);
    }

    public void setSelectedNodeIds(List<String> selectedNodeIds) {
        this.selectedNodeIds = selectedNodeIds;
    }

    @Override
    protected NxTreeOperationDTO createDTO() {
        NxTreeSelectionChangedOperationDTO retDTO = new NxTreeSelectionChangedOperationDTO();
        retDTO.setSelectedNodeIds(this.selectedNodeIds);
        return retDTO;
    }
}
