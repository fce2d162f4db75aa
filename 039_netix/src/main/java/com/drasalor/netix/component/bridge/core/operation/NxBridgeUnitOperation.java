package com.drasalor.netix.component.bridge.core.operation;

import com.drasalor.netix.component.bridge.transport.operation.NxBridgeOperationDTO;
import com.drasalor.netix.component.bridge.transport.operation.NxBridgeUnitOperationDTO;
import com.drasalor.netix.component.common.core.INxId;

import java.util.Objects;

/**
 * <div>
 * <p>
 * An operation on a unit of a group. Group and unit id take part in equality.
 * </p>
 * </div>
 */
public class NxBridgeUnitOperation extends NxBridgeOperation {

	private final INxId groupId;
	private final INxId unitId;

	/**
	 * Creates a unit operation
	 * 
	 * @param operation operation
	 * @param groupId   group id
	 * @param unitId    unit id
	 */
	public NxBridgeUnitOperation(final NxBridgeOperationEnum operation, final INxId groupId, final INxId unitId) {
		super(NxBridgeOperationTypeEnum.UNIT_OPERATION, operation);
		this.groupId = groupId;
		this.unitId = unitId;
	}

	/**
	 * Gets the group id
	 * 
	 * @return group id
	 */
	public INxId getGroupId() {
		return groupId;
	}

	/**
	 * Gets the unit id
	 * 
	 * @return unit id
	 */
	public INxId getUnitId() {
		return unitId;
	}

	@Override
	protected NxBridgeOperationDTO createDTO() {
		final NxBridgeUnitOperationDTO retDTO = new NxBridgeUnitOperationDTO();
		retDTO.setGroupId(groupId.getId());
		retDTO.setUnitId(unitId.getId());
		return retDTO;
	}

	@Override
	public int hashCode() {
		// INxId implementations need not define equals, so the id strings are compared.
		return Objects.hash(super.hashCode(), groupId.getId(), unitId.getId());
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		final NxBridgeUnitOperation other = (NxBridgeUnitOperation) obj;
		return Objects.equals(groupId.getId(), other.groupId.getId()) && Objects.equals(unitId.getId(), other.unitId.getId());
	}
}
