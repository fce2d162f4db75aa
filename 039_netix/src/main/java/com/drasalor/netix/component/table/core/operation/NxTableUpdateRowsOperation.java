/*
 * Operation holding changed rows and the column list used to render each row's DTO, built like the
 * add-rows operation but tagged UPDATE_ROWS. NxTableModel passes its live column list and appends
 * rows through getRows, so the DTO uses the column order current when getDTO runs.
 */
package com.drasalor.netix.component.table.core.operation;

import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.table.transport.operation.NxTableOperationDTO;
import com.drasalor.netix.component.table.transport.operation.NxTableUpdateRowsOperationDTO;

import java.util.List;
import java.util.stream.Collectors;

public class NxTableUpdateRowsOperation extends NxTableOperation {

    private List<NxTableRow> rows;
    private List<NxTableColumn> columns;

    public NxTableUpdateRowsOperation(final List<NxTableColumn> columns) {
        super(NxTableOperationEnum.UPDATE_ROWS);
        this.columns = columns;
    }

    public List<NxTableRow> getRows() {
        return rows;
    }

    public void setRows(List<NxTableRow> rows) {
        this.rows = rows;
    }

    @Override
    protected NxTableOperationDTO createDTO() {

        final NxTableUpdateRowsOperationDTO retDTO = new NxTableUpdateRowsOperationDTO();
        // Without a setRows call the rows are null and the DTO's rows are left unset.
        if (this.rows != null)
            retDTO.setRows(this.rows.stream()
                    .map(row -> row.getDTO(this.columns))
                    .collect(Collectors.toList()));
        return retDTO;
    }
}
