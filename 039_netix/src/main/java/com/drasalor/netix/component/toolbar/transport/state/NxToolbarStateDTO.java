/*
 * A transport snapshot of a toolbar: its attach id, its group and button DTOs and its pending
 * operation DTOs. The setters store lists as given, without copying. hasOperations tells callers
 * whether any operation is pending.
 */
package com.drasalor.netix.component.toolbar.transport.state;

import com.drasalor.netix.component.common.transport.INxStateDTO;
import com.drasalor.netix.component.toolbar.transport.data.NxToolbarButtonDTO;
import com.drasalor.netix.component.toolbar.transport.data.NxToolbarGroupDTO;
import com.drasalor.netix.component.toolbar.transport.operation.NxToolbarOperationDTO;

import java.util.List;

public class NxToolbarStateDTO implements INxStateDTO {
	private String attachId; 
	
	private List<NxToolbarGroupDTO> groups;
	private List<NxToolbarButtonDTO> buttons;
	private List<NxToolbarOperationDTO> operations; 

	@Override
	public String getAttachId() {
		return attachId;
	}

	public List<NxToolbarGroupDTO> getGroups() {
		return groups;
	}

	public void setGroups(List<NxToolbarGroupDTO> groups) {
		this.groups = groups;
	}

	public List<NxToolbarOperationDTO> getOperations() {
		return operations;
	}

	public void setOperations(List<NxToolbarOperationDTO> operations) {
		this.operations = operations;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public List<NxToolbarButtonDTO> getButtons() {
		return buttons;
	}

	public void setButtons(List<NxToolbarButtonDTO> buttons) {
		this.buttons = buttons;
	}
	
	@Override
	public boolean hasOperations() {
		// A null list counts the same as an empty one: both give false.
		return this.operations != null ? ! this.operations.isEmpty() : false;
	}
	
}
