/*
 * Base for toolbar change records, each pairing a type enum with an operation enum. getDTO gets
 * its transport object from the overridable createDTO hook, then fills in the common fields with
 * both enums' string values. Equality uses both enums and the exact runtime class.
 */
package com.drasalor.netix.component.toolbar.core.operation;

import com.drasalor.netix.component.toolbar.transport.operation.NxToolbarOperationDTO;

public abstract class NxToolbarOperation {
	private final NxToolbarOperationTypeEnum type; 
	private final NxToolbarOperationEnum operation; 
	
	public NxToolbarOperation(
			final NxToolbarOperationTypeEnum type, 
			final NxToolbarOperationEnum operation) {
		
		this.type = type; 
		this.operation = operation;
	}

	public NxToolbarOperationTypeEnum getType() {
		return type;
	}
	
	public NxToolbarOperationEnum getOperation() {
		return operation;
	}	
	
	public NxToolbarOperationDTO getDTO() {
		NxToolbarOperationDTO retDTO = createDTO();
		
		retDTO.setType(this.type.value);
		retDTO.setOperation(this.operation.value);
		
		return retDTO;
	}
	
	/**
	 * A subclass can override this to return a DTO subtype with extra fields; getDTO still sets
	 * type and operation on it.
	 */
	protected NxToolbarOperationDTO createDTO() {
		return new NxToolbarOperationDTO();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal operations hash alike.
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
		// Exact class comparison: two different subclasses with the same enums are not equal.
		if (getClass() != obj.getClass())
			return false;
		NxToolbarOperation other = (NxToolbarOperation) obj;
		if (operation != other.operation)
			return false;
		if (type != other.type)
			return false;
		return true;
	}	
	
	
	
}
