package com.drasalor.common.tools.schedule;

/**
 * A minute of a day, 0 (0:00) to 1439 (23:59); add may go beyond a day to express "tomorrow".
 */
public class MinuteOfDay implements Comparable<MinuteOfDay> {
	public static final int MINUTES_PER_DAY = 24 * 60;

	private final int value;

	private MinuteOfDay(int value) {
		this.value = value;
	}

	public static MinuteOfDay valueOf(int value) {
		return new MinuteOfDay(value);
	}

	/** Clamps a number to 0 to 1440. */
	public static int normalize(int minuteOfDay) {
		return Math.max(0, Math.min(minuteOfDay, MINUTES_PER_DAY));
	}

	public int intValue() {
		return value;
	}

	public MinuteOfDay add(int minutes) {
		return new MinuteOfDay(value + minutes);
	}

	/** The following minute; 23:59 is followed by 0:00. */
	public MinuteOfDay next() {
		return new MinuteOfDay((value + 1) % MINUTES_PER_DAY);
	}

	/** True if start <= this <= end; with start after end the range wraps past midnight. */
	public boolean isBetween(MinuteOfDay start, MinuteOfDay end) {
		if (start.value <= end.value) {
			return start.value <= value && value <= end.value;
		}
		return start.value <= value || value <= end.value;
	}

	/**
	 * The first minute at or after this one of the daily series start, start + interval, ...;
	 * before the start and after the last one of the day it is the start (of the next day). With
	 * no interval (0 or a whole day) the start itself.
	 */
	public MinuteOfDay getNextMinuteOfDay(MinuteOfDay start, int interval) {
		if (interval <= 0 || interval >= MINUTES_PER_DAY || value <= start.value) {
			return start;
		}
		int steps = (value - start.value + interval - 1) / interval;
		int next = start.value + steps * interval;
		return next < MINUTES_PER_DAY ? new MinuteOfDay(next) : start;
	}

	@Override
	public int compareTo(MinuteOfDay other) {
		return Integer.compare(value, other.value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MinuteOfDay other && value == other.value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return String.format("%d:%02d", value / 60, value % 60);
	}
}
