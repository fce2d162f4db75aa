package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.core.validation.internal.NxBridgeDateTimeInternalValidator;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeDateUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.NxDateTime;
import com.drasalor.netix.component.common.core.INxId;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <div>
 * <p>
 * The date unit which stores a date and time
 * </p>
 * </div>
 */
public class NxBridgeDateTimeUnit extends NxBridgeUnit {

	private NxDateTime initValue;
	private NxDateTime value;
	private String label;
	/**
	 * Each unit has its own default instance. A null value is replaced by it, and it is serialized
	 * as an empty string.
	 */
	private final NxDateTime defaultValue = new NxDateTime();
	private final Locale locale;
	private final TimeZone timeZone;

	/**
	 * Creates a date time unit
	 * 
	 * @param id       id
	 * @param locale   locale
	 * @param timeZone time zone
	 */
	public NxBridgeDateTimeUnit(INxId id, Locale locale, final TimeZone timeZone) {
		super(id, NxBridgeUnitTypeEnum.DATE_TIME);
		this.value = defaultValue;
		this.locale = locale;
		this.timeZone = timeZone;
		this.addValidator(new NxBridgeDateTimeInternalValidator(locale, timeZone));
	}

	/**
	 * Gets the default value
	 * 
	 * @return value
	 */
	public NxDateTime getDefaultValue() {
		return defaultValue;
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
	 * Get the time zone
	 * 
	 * @return time zone
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * Get the value
	 * 
	 * @return value
	 */
	public NxDateTime getValue() {
		return value;
	}

	/**
	 * Sets the value
	 * 
	 * @param value value
	 */
	public void setValue(NxDateTime value) {
		this.setValueSilent(value);
		this.notifyValueChanged();
	}

	/**
	 * Sets the value without firing listeners
	 * 
	 * @param value value
	 */
	public void setValueSilent(NxDateTime value) {
		// Because of this substitution and the constructor's default, value is never null.
		if (value == null) {
			value = this.defaultValue;
		}
		this.value = value;
	}

	/**
	 * Gets the label
	 * 
	 * @return label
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
	public NxDateTime getInitValue() {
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

		// The calendar uses the unit's zone, so the fields below are the wall-clock time in that
		// zone.
		final Calendar calendar = Calendar.getInstance(this.timeZone, this.locale);

		if (this.value != null && !this.value.isDefaultDate()) {

			calendar.setTime(this.value.toDate());
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH); // Jan = 0, not 1
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int minutes = calendar.get(Calendar.MINUTE);
			final int seconds = calendar.get(Calendar.SECOND);

			// MONTH is zero-based, while LocalDateTime expects 1 to 12.
			final LocalDateTime localDateTime = LocalDateTime.of(year, month + 1, day, hour, minutes, seconds);

			// The wall-clock fields are written with a Z suffix and no offset shift. For example,
			// 14:30:05 in the unit's zone on the 3rd of month index 2 becomes
			// "YYYY-03-03T14:30:05Z". Milliseconds are dropped.
			retDTO.setValue(DateTimeFormatter.ISO_INSTANT
					.format(localDateTime.atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)));

		} else {
			// The default date is sent as an empty string.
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
