package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.core.validation.internal.NxBridgeDateInternalValidator;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeDateUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.NxDate;
import com.drasalor.netix.component.common.core.INxId;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <div>
 * <p>
 * The date unit which stores a date
 * </p>
 * </div>
 */
public class NxBridgeDateUnit extends NxBridgeUnit {

	private NxDate initValue;
	private NxDate value;
	private String label;
	/**
	 * Each unit has its own default instance. A null value is replaced by it, and it is serialized
	 * as an empty string.
	 */
	private final NxDate defaultValue = new NxDate();
	private final Locale locale;
	private final TimeZone timeZone;

	/**
	 * Creates a date unit
	 * 
	 * @param id       id
	 * @param locale   locale
	 * @param timeZone time zone
	 */
	public NxBridgeDateUnit(INxId id, Locale locale, final TimeZone timeZone) {
		super(id, NxBridgeUnitTypeEnum.DATE);
		this.value = defaultValue;
		this.locale = locale;
		this.timeZone = timeZone;
		this.addValidator(new NxBridgeDateInternalValidator(locale, timeZone));
	}

	/**
	 * Gets the default value
	 * 
	 * @return value
	 */
	public NxDate getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Get value
	 * 
	 * @return value
	 */
	public NxDate getValue() {
		return value;
	}

	/**
	 * Sets the value
	 * 
	 * @param value value
	 */
	public void setValue(NxDate value) {
		this.setValueSilent(value);
		this.notifyValueChanged();
	}

	/**
	 * Sets the value without fire listeners
	 * 
	 * @param value value
	 */
	public void setValueSilent(NxDate value) {
		// Because of this substitution and the constructor's default, value is never null.
		if (value == null) {
			value = this.defaultValue;
		}
		this.value = value;
	}

	/**
	 * Gets the locale
	 * 
	 * @return locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Gets the time zone
	 * 
	 * @return time zone
	 */
	public TimeZone getTimeZone() {
		return timeZone;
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
	public NxDate getInitValue() {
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

	@Override
	protected NxBridgeUnitDTO createDTO() {
		final NxBridgeDateUnitDTO retDTO = new NxBridgeDateUnitDTO();

		// The fields are read in the unit's zone, so the sent day is the calendar day in that
		// zone.
		final Calendar calendar = Calendar.getInstance(this.timeZone, this.locale);

		if (this.value != null && !this.value.isDefaultDate()) {

			calendar.setTime(this.value.toDate());
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH); // Jan = 0, not 1
			final int day = calendar.get(Calendar.DAY_OF_MONTH);

			// MONTH is zero-based, so month index 0 becomes January (1).
			final LocalDate localDate = LocalDate.of(year, month + 1, day);

			// ISO_DATE on a LocalDateTime prints only the date with no time or offset. For
			// example, month index 0 and day 5 give "YYYY-01-05".
			retDTO.setValue(DateTimeFormatter.ISO_DATE.format(localDate.atStartOfDay()));

		} else {
			retDTO.setValue("");
		}

		retDTO.setLabel(this.label);
		return retDTO;
	}

	/**
	 * Resets the value to init value
	 */
	@Override
	public void resetValue() {
		// Before initialization initValue is null, which setValueSilent turns into the default
		// value.
		this.setValue(this.getInitValue());
	}
}
