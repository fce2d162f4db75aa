/*
 * Operation asking for a full table reload; it carries no data beyond its kind, so createDTO
 * returns a fresh reload DTO to which the base class adds the kind.
 */
package com.drasalor.netix.component.table.core.operation;

import com.drasalor.netix.component.table.transport.operation.NxTableOperationDTO;
import com.drasalor.netix.component.table.transport.operation.NxTableReloadTableOperationDTO;

public class NxTableReloadTableOperation extends NxTableOperation {


    public NxTableReloadTableOperation() {
        super(NxTableOperationEnum.RELOAD_TABLE);
    }

    @Override
    protected NxTableOperationDTO createDTO() {

        return new NxTableReloadTableOperationDTO();
    }
}
