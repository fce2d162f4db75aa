/*
 * Operation with no fields of its own; only its class tells it apart.
 */
package com.drasalor.netix.component.table.transport.operation;

public class NxTableReloadCurrentPageOperationDTO extends NxTableOperationDTO {

}
