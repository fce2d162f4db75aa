package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.Objects;

/**
 * A property holding a time of day, edited as hours and minutes.
 */
public interface ITimePropertyData extends IPropertyData<ITimePropertyData.TimeValue> {

	/**
	 * Hours and minutes of a time of day.
	 */
	final class TimeValue {

		private final int hour;
		private final int minute;

		public TimeValue(int hour, int minute) {
			this.hour = hour;
			this.minute = minute;
		}

		public int getHour() {
			return this.hour;
		}

		public int getMinute() {
			return this.minute;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof TimeValue other && this.hour == other.hour && this.minute == other.minute;
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.hour, this.minute);
		}
	}
}
