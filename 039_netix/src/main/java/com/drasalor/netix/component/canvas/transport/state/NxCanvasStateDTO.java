/*
 * Holds the attach identifier, pending operations and object list of a canvas for transport
 * through the INxStateDTO contract. The lists are stored and returned by reference, so a caller
 * can change them after setting them. The state is considered to have something to apply only when
 * the operations list holds at least one entry.
 */
package com.drasalor.netix.component.canvas.transport.state;

import com.drasalor.netix.component.canvas.transport.data.NxCanvasObjectDTO;
import com.drasalor.netix.component.canvas.transport.operation.NxCanvasOperationDTO;
import com.drasalor.netix.component.common.transport.INxStateDTO;

import java.util.List;

public class NxCanvasStateDTO implements INxStateDTO {

	private String attachId;
	private List<NxCanvasOperationDTO> operations;
	private List<NxCanvasObjectDTO> objects;

	@Override
	public String getAttachId() {
		return attachId;
	}

	public List<NxCanvasOperationDTO> getOperations() {
		return operations;
	}

	public void setOperations(List<NxCanvasOperationDTO> operations) {
		this.operations = operations;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public List<NxCanvasObjectDTO> getObjects() {
		return objects;
	}

	public void setObjects(List<NxCanvasObjectDTO> objects) {
		this.objects = objects;
	}

	@Override
	public boolean hasOperations() {
		// A null list and an empty list both count as having no operations, so callers need not
		// check for null first.
		return operations != null ? !operations.isEmpty() : false;
	}

}
