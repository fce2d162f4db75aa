package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeInputUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

/**
 * <div>
 * <p>
 * The input unit for password type which stores a password. The input content
 * is masked.
 * </p>
 * </div>
 */
public class NxBridgeInputPasswordUnit extends NxBridgeUnit {

	private String initValue;
	private String value;
	private String label;

	/**
	 * Creates a password unit
	 * 
	 * @param id id
	 */
	public NxBridgeInputPasswordUnit(INxId id) {
		super(id, NxBridgeUnitTypeEnum.INPUT_PASSWORD);
		// This notifies listeners from the constructor.
		this.setValue("");
	}

	/**
	 * Gets the value
	 * 
	 * @return text
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value
	 * 
	 * @param value value
	 */
	public void setValue(String value) {
		this.setValueSilent(value);
		this.notifyValueChanged();
	}

	/**
	 * Sets the value without firing listeners
	 * 
	 * @param value value
	 */
	public void setValueSilent(String value) {
		// A null value is stored as an empty string, so value is never null.
		this.value = (value != null) ? value : "";
	}

	/**
	 * Gets the label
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
	 * @return text
	 */
	public String getInitValue() {
		return initValue;
	}

	@Override
	public void setInitialized(boolean initialized) {
		super.setInitialized(initialized);
		if (initialized) {
			// Before initialization initValue is null. A reset then stores an empty string through
			// setValueSilent.
			this.initValue = this.value;
		}
	}

	@Override
	protected NxBridgeUnitDTO createDTO() {
		final NxBridgeInputUnitDTO retDTO = new NxBridgeInputUnitDTO();
		retDTO.setLabel(this.label);
		// The stored value is sent unchanged. Masking depends only on the flag set below.
		retDTO.setValue(this.value);

		// Set the flag that indicates that the content should be hidden.
		retDTO.setPassword(true);

		return retDTO;
	}

	/**
	 * Resets the value to init value
	 */
	@Override
	public void resetValue() {
		this.setValue(this.getInitValue());
	}
}
