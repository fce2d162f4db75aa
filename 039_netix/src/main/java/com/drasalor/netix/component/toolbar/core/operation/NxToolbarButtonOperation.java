/*
 * Toolbar operation on one button of a group, typed BUTTON_OPERATION. createDTO copies the group
 * id and the button id into an NxToolbarButtonOperationDTO. equals and hashCode extend the base
 * versions with both ids, so operations that are equal also hash alike.
 */
package com.drasalor.netix.component.toolbar.core.operation;

import com.drasalor.netix.component.toolbar.transport.operation.NxToolbarButtonOperationDTO;
import com.drasalor.netix.component.toolbar.transport.operation.NxToolbarOperationDTO;

import java.util.Objects;

/**
 * Operation on one button of a group. Group and button id take part in equality.
 */
public class NxToolbarButtonOperation extends NxToolbarOperation {
	private final String groupId;
	private final String buttonId;

	public NxToolbarButtonOperation(final NxToolbarOperationEnum operation, final String groupId, final String buttonId) {
		super(NxToolbarOperationTypeEnum.BUTTON_OPERATION, operation);
		this.groupId = groupId;
		this.buttonId = buttonId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getButtonId() {
		return buttonId;
	}

	@Override
	protected NxToolbarOperationDTO createDTO() {
		NxToolbarButtonOperationDTO retDTO = new NxToolbarButtonOperationDTO();
		retDTO.setGroupId(groupId);
		retDTO.setButtonId(buttonId);
		return retDTO;
	}

	@Override
	public int hashCode() {
		// Objects.hash folds the values as 31*(31*(31+h0)+h1)+h2. With a base hash of 5 and both
		// ids null, the result is 31*(31*36) = 34596.
		return Objects.hash(super.hashCode(), groupId, buttonId);
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		// The cast assumes super.equals returned true only for another NxToolbarButtonOperation.
		NxToolbarButtonOperation other = (NxToolbarButtonOperation) obj;
		return Objects.equals(groupId, other.groupId) && Objects.equals(buttonId, other.buttonId);
	}
}
