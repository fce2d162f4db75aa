package com.drasalor.netix.component.bridge.core.operation;

import com.drasalor.netix.component.bridge.transport.operation.NxBridgeOperationDTO;

/**
 * <div>
 * <p>
 * A operation for an activity. Operation:
 * <li>operation on cluster model (group)</li>
 * <li>operation on cluster model (unit)</li>
 * <li>operation on configuration model (bridge components)</li>
 * </p>
 * </div>
 */
public abstract class NxBridgeOperation {

	/**
	 * These two fields, together with the runtime class, define equality and the hash code.
	 */
	private final NxBridgeOperationTypeEnum type;
	private final NxBridgeOperationEnum operation;

	/**
	 * Creates an operation
	 * 
	 * @param type      type
	 * @param operation operation
	 */
	public NxBridgeOperation(final NxBridgeOperationTypeEnum type, final NxBridgeOperationEnum operation) {
		this.type = type;
		this.operation = operation;
	}

	/**
	 * Gets the type
	 * 
	 * @return type
	 */
	public NxBridgeOperationTypeEnum getType() {
		return type;
	}

	/**
	 * Gets the operation
	 * 
	 * @return operation
	 */
	public NxBridgeOperationEnum getOperation() {
		return operation;
	}

	/**
	 * Gets the DTO
	 * 
	 * @return dto
	 */
	public NxBridgeOperationDTO getDTO() {
		// Subclasses override createDTO to supply their DTO subtype. Type and operation are
		// written afterwards, so subclasses need not set them.
		final NxBridgeOperationDTO retDTO = this.createDTO();
		// Unlike equals and hashCode, this requires both type and operation to be non-null.
		retDTO.setType(type.value);
		retDTO.setOperation(operation.value);
		return retDTO;
	}

	/**
	 * Creates the DTO
	 * 
	 * @return dto
	 */
	protected NxBridgeOperationDTO createDTO() {
		return new NxBridgeOperationDTO();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((operation == null) ? 0 : operation.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Subclasses never equal each other or the base class, even with the same type and
		// operation.
		if (getClass() != obj.getClass())
			return false;
		NxBridgeOperation other = (NxBridgeOperation) obj;
		// Enum constants are singletons, so identity comparison is enough.
		if (operation != other.operation)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	

}
