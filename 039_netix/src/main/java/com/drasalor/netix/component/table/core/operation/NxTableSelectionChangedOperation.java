/*
 * Table operation that carries the ids of the selected rows, fixed to SELECTION_CHANGED. createDTO
 * hands the same list object to the DTO, so later changes to that list show there too. A list that
 * was never set is sent as null.
 */
package com.drasalor.netix.component.table.core.operation;

import com.drasalor.netix.component.table.transport.operation.NxTableOperationDTO;
import com.drasalor.netix.component.table.transport.operation.NxTableSelectionChangedOperationDTO;

import java.util.List;

public class NxTableSelectionChangedOperation extends NxTableOperation {

    private List<String> selectedRowIds;

    public NxTableSelectionChangedOperation() {
        super(NxTableOperationEnum.SELECTION_CHANGED);
    }

    public void setSelectedRowIds(List<String> selectedRowIds) {
        this.selectedRowIds = selectedRowIds;
    }

    @Override
    protected NxTableOperationDTO createDTO() {
        final NxTableSelectionChangedOperationDTO retDTO = new NxTableSelectionChangedOperationDTO();
        retDTO.setSelectedRowIds(this.selectedRowIds);
        return retDTO;
    }
}
