package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeCheckboxUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

/**
 * <div>
 * <p>
 * The checkbox unit which stores a yes/no information
 * </p>
 * </div>
 */
public class NxBridgeCheckboxUnit extends NxBridgeUnit {

	private boolean initValue;
	private boolean value;
	private String label;

	/**
	 * Creates a checkbox unit with a specific id
	 * 
	 * @param id id
	 */
	public NxBridgeCheckboxUnit(INxId id) {
		super(id, NxBridgeUnitTypeEnum.CHECKBOX);
		// This goes through setValue, so a value change notification is issued from the
		// constructor.
		this.setValue(false);
	}

	/**
	 * Gets the value
	 * 
	 * @return value
	 */
	public boolean getValue() {
		return value;
	}

	/**
	 * Sets the value
	 * 
	 * @param value value
	 */
	public void setValue(boolean value) {
		// The value is stored before notifying, so listeners read the new value.
		this.setValueSilent(value);
		this.notifyValueChanged();
	}

	/**
	 * Sets the value without firing listeners
	 * 
	 * @param value value
	 */
	public void setValueSilent(boolean value) {
		this.value = value;
	}

	/**
	 * Get the label
	 * 
	 * @return text
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label
	 * 
	 * @param label label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Gets the initial value
	 * 
	 * @return initial value
	 */
	public boolean getInitValue() {
		return initValue;
	}

	@Override
	public void setInitialized(boolean initialized) {
		super.setInitialized(initialized);
		if (initialized) {
			// The snapshot is taken only when initialized becomes true. Passing false keeps the
			// previous snapshot, and before any snapshot initValue is false.
			this.initValue = this.value;
		}
	}

	@Override
	protected NxBridgeUnitDTO createDTO() {
		final NxBridgeCheckboxUnitDTO retDTO = new NxBridgeCheckboxUnitDTO();
		retDTO.setLabel(this.label);
		retDTO.setValue(this.value);
		return retDTO;
	}

	/**
	 * Resets the value to init value
	 */
	@Override
	public void resetValue() {
		// The reset goes through setValue, so listeners are notified.
		this.setValue(this.getInitValue());
	}
}
