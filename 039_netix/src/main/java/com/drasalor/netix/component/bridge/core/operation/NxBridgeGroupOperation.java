package com.drasalor.netix.component.bridge.core.operation;

import com.drasalor.netix.component.bridge.transport.operation.NxBridgeGroupOperationDTO;
import com.drasalor.netix.component.bridge.transport.operation.NxBridgeOperationDTO;
import com.drasalor.netix.component.common.core.INxId;

import java.util.Objects;

/**
 * <div>
 * <p>
 * An operation on a group. The group id takes part in equality, so the same operation on two
 * groups is queued twice, on one group once.
 * </p>
 * </div>
 */
public class NxBridgeGroupOperation extends NxBridgeOperation {

	private final INxId groupId;

	/**
	 * Creates a group operation
	 * 
	 * @param operation operation
	 * @param groupId   group id
	 */
	public NxBridgeGroupOperation(final NxBridgeOperationEnum operation, final INxId groupId) {
		super(NxBridgeOperationTypeEnum.GROUP_OPERATION, operation);
		this.groupId = groupId;
	}

	/**
	 * Gets the group id
	 * 
	 * @return group id
	 */
	public INxId getGroupId() {
		return groupId;
	}

	@Override
	protected NxBridgeOperationDTO createDTO() {
		final NxBridgeGroupOperationDTO retDTO = new NxBridgeGroupOperationDTO();
		retDTO.setGroupId(groupId.getId());
		return retDTO;
	}

	@Override
	public int hashCode() {
		// INxId implementations need not define equals, so the id strings are compared.
		return 31 * super.hashCode() + Objects.hashCode(groupId.getId());
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		return Objects.equals(groupId.getId(), ((NxBridgeGroupOperation) obj).groupId.getId());
	}
}
