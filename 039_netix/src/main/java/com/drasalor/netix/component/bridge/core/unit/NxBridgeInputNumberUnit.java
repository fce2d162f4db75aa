package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.core.validation.internal.NxBridgeNumberInternalValidator;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeInputUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

/**
 * <div>
 * <p>
 * The input unit for number type (long) which stores a number
 * </p>
 * </div>
 */
public class NxBridgeInputNumberUnit extends NxBridgeUnit {

	private long initValue;
	private long value;
	private String label;

	/**
	 * Creates a number unit
	 * 
	 * @param id id
	 */
	public NxBridgeInputNumberUnit(INxId id) {
		super(id, NxBridgeUnitTypeEnum.INPUT_NUMBER);
		// This notifies listeners from the constructor, before the validator is added.
		this.setValue(0L);

		this.addValidator(new NxBridgeNumberInternalValidator());
	}

	/**
	 * Gets the value
	 * 
	 * @return value
	 */
	public long getValue() {
		return value;
	}

	/**
	 * Sets the value
	 * 
	 * @param value value
	 */
	public void setValue(long value) {
		this.setValueSilent(value);
		this.notifyValueChanged();
	}

	/**
	 * Set the value without firing listeners
	 * 
	 * @param value value
	 */
	public void setValueSilent(long value) {
		this.value = value;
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
	 * @return initial value
	 */
	public long getInitValue() {
		return initValue;
	}

	@Override
	public void setInitialized(boolean initialized) {
		super.setInitialized(initialized);
		if (initialized) {
			// Before initialization initValue is 0, so a reset yields zero.
			this.initValue = this.value;
		}
	}

	@Override
	protected NxBridgeUnitDTO createDTO() {
		final NxBridgeInputUnitDTO retDTO = new NxBridgeInputUnitDTO();
		retDTO.setLabel(this.label);
		// String.valueOf ignores the locale and adds no grouping separators. For example, -42000
		// gives "-42000".
		retDTO.setValue(String.valueOf(this.value));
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
