/*
 * Table operation that lists the ids of rows to delete; its constructor fixes the operation to
 * DELETE_ROWS. createDTO passes the list object itself, not a copy, and the DTO's setter keeps it
 * as given. Ids added to the list afterwards therefore also reach that DTO, and a list that was
 * never set travels as null.
 */
package com.drasalor.netix.component.table.core.operation;

import com.drasalor.netix.component.table.transport.operation.NxTableDeleteRowsOperationDTO;
import com.drasalor.netix.component.table.transport.operation.NxTableOperationDTO;

import java.util.List;

public class NxTableDeleteRowsOperation extends NxTableOperation {

    /**
     * Returned list is live; callers append to it to merge further ids into this operation.
     */
    private List<String> rowIds;

    public NxTableDeleteRowsOperation() {
        super(NxTableOperationEnum.DELETE_ROWS);
    }

    public List<String> getRowIds() {
        return rowIds;
    }

    public void setRowIds(List<String> rowIds) {
        this.rowIds = rowIds;
    }

    @Override
    protected NxTableOperationDTO createDTO() {
        final NxTableDeleteRowsOperationDTO retDTO = new NxTableDeleteRowsOperationDTO();
        retDTO.setRowIds(this.rowIds);
        return retDTO;
    }
}
