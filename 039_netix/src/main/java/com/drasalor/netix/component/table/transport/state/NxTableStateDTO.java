/*
 * Bundles the table operations pending for one attached view under its attach id, in the shape of
 * the common state type.
 */
package com.drasalor.netix.component.table.transport.state;

import com.drasalor.netix.component.common.transport.INxStateDTO;
import com.drasalor.netix.component.table.transport.operation.NxTableOperationDTO;

import java.util.List;

public class NxTableStateDTO implements INxStateDTO {
	private String attachId;
	private List<NxTableOperationDTO> operations;
	
	@Override
	public String getAttachId() {
		return attachId;
	}
	
	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
	
	public List<NxTableOperationDTO> getOperations() {
		return operations;
	}
	
	public void setOperations(List<NxTableOperationDTO> operations) {
		this.operations = operations;
	}
	
	@Override
	public boolean hasOperations() {
		// A null list and an empty list both count as having no operations, so callers need no
		// separate null check.
		return operations != null ? !operations.isEmpty() : false;
	}
}
