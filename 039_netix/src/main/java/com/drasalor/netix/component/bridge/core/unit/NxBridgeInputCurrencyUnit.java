package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.common.NxPrice;
import com.drasalor.netix.component.bridge.core.validation.internal.NxBridgeCurrencyInternalValidator;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeInputUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

import java.util.Locale;

/**
 * <div>
 * <p>
 * The input unit for currency type which stores a price as NxPrice
 * </p>
 * </div>
 */
public class NxBridgeInputCurrencyUnit extends NxBridgeUnit {

	private NxPrice initValue;
	private NxPrice value;
	private String label;
	private final Locale locale;

	/**
	 * Creates a currency unit
	 * 
	 * @param id     id
	 * @param locale locale
	 */
	public NxBridgeInputCurrencyUnit(INxId id, Locale locale) {
		super(id, NxBridgeUnitTypeEnum.INPUT_CURRENCY);
		this.locale = locale;
		// The locale is assigned first. setValue issues a change notification from the constructor
		// before the validator is added.
		this.setValue(new NxPrice("000"));
		this.addValidator(new NxBridgeCurrencyInternalValidator(locale));
	}

	/**
	 * Gets the value
	 * 
	 * @return value
	 */
	public NxPrice getValue() {
		return value;
	}

	/**
	 * Sets the value
	 * 
	 * @param value value
	 */
	public void setValue(NxPrice value) {
		this.setValueSilent(value);
		this.notifyValueChanged();
	}

	/**
	 * Sets the value without firing the listeners
	 * 
	 * @param value value
	 */
	public void setValueSilent(NxPrice value) {
		// Unlike the date units, null is stored as given. createDTO reads the price only when the
		// value is non-null.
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
	public NxPrice getInitValue() {
		return initValue;
	}

	@Override
	public void setInitialized(boolean initialized) {
		super.setInitialized(initialized);
		if (initialized) {
			// This stores the same reference as value, not a copy.
			this.initValue = this.value;
		}
	}

	/**
	 * Gets the locale
	 * 
	 * @return locale
	 */
	public Locale getLocale() {
		return locale;
	}

	@Override
	protected NxBridgeUnitDTO createDTO() {
		final NxBridgeInputUnitDTO retDTO = new NxBridgeInputUnitDTO();
		retDTO.setLabel(this.label);
		// The stored price is converted with the unit's locale before sending.
		retDTO.setValue(this.value == null ? null : NxPrice.convertToRealPrice(this.value.getPrice(), this.locale));
		return retDTO;
	}

	/**
	 * Resets the value to init value
	 */
	@Override
	public void resetValue() {
		// Before initialization initValue is null, and it is stored as such.
		this.setValue(this.getInitValue());
	}
}
