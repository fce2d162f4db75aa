package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.core.validation.internal.NxBridgeFloatInternalValidator;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeInputUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

/**
 * <div>
 * <p>
 * The input unit for float which stores a float
 * </p>
 * </div>
 */
public class NxBridgeInputFloatUnit extends NxBridgeUnit {

	private float initValue;
	private float value;
	private String label;

	/**
	 * Creates a float unit
	 * 
	 * @param id id
	 */
	public NxBridgeInputFloatUnit(INxId id) {
		super(id, NxBridgeUnitTypeEnum.INPUT_FLOAT);
		// This notifies listeners from the constructor, before the validator is added.
		this.setValue(0.0f);

		this.addValidator(new NxBridgeFloatInternalValidator());
	}

	/**
	 * Gets the value
	 * 
	 * @return value
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Sets the value
	 * 
	 * @param value value
	 */
	public void setValue(float value) {
		this.setValueSilent(value);
		this.notifyValueChanged();
	}

	/**
	 * Sets the value without firing listeners
	 * 
	 * @param value value
	 */
	public void setValueSilent(float value) {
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
	public float getInitValue() {
		return initValue;
	}

	@Override
	public void setInitialized(boolean initialized) {
		super.setInitialized(initialized);
		if (initialized) {
			// Before initialization initValue is 0.0f, so a reset yields zero.
			this.initValue = this.value;
		}
	}

	@Override
	protected NxBridgeUnitDTO createDTO() {
		final NxBridgeInputUnitDTO retDTO = new NxBridgeInputUnitDTO();
		retDTO.setLabel(this.label);
		// String.valueOf ignores the locale. For example, 1.5f gives "1.5", 0.0f gives "0.0",
		// 1e10f gives "1.0E10", and NaN gives "NaN".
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
