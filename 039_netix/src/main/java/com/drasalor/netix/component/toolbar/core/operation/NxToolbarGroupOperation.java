/*
 * Toolbar operation on a whole group, typed GROUP_OPERATION. createDTO copies the group id into an
 * NxToolbarGroupOperationDTO, and equals and hashCode add the group id to the base comparison.
 */
package com.drasalor.netix.component.toolbar.core.operation;

import com.drasalor.netix.component.toolbar.transport.operation.NxToolbarGroupOperationDTO;
import com.drasalor.netix.component.toolbar.transport.operation.NxToolbarOperationDTO;

import java.util.Objects;

/**
 * Operation on a toolbar group. The group id takes part in equality.
 */
public class NxToolbarGroupOperation extends NxToolbarOperation {
	private final String groupId;

	public NxToolbarGroupOperation(final NxToolbarOperationEnum operation, final String groupId) {
		super(NxToolbarOperationTypeEnum.GROUP_OPERATION, operation);
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	@Override
	protected NxToolbarOperationDTO createDTO() {
		NxToolbarGroupOperationDTO retDTO = new NxToolbarGroupOperationDTO();
		retDTO.setGroupId(groupId);
		return retDTO;
	}

	@Override
	public int hashCode() {
		// A null groupId counts as 0, so with a base hash of 5 the result is 31*5 + 0 = 155.
		return 31 * super.hashCode() + Objects.hashCode(groupId);
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		// The cast relies on super.equals having matched only operations of this class.
		return Objects.equals(groupId, ((NxToolbarGroupOperation) obj).groupId);
	}
}
