package com.drasalor.common.tools.types;

/**
 * True, false or neutral (neither).
 */
public class Tristate {
	private Boolean value;

	/** A neutral state. */
	public Tristate() {
	}

	public Tristate(boolean value) {
		this.value = value;
	}

	public void setTrue() {
		value = Boolean.TRUE;
	}

	public void setFalse() {
		value = Boolean.FALSE;
	}

	public void setNeutral() {
		value = null;
	}

	public boolean isTrue() {
		return Boolean.TRUE.equals(value);
	}

	public boolean isFalse() {
		return Boolean.FALSE.equals(value);
	}

	public boolean isNeutral() {
		return value == null;
	}

	/** True if the state is the given boolean (never when neutral). */
	public boolean is(boolean b) {
		return value != null && value == b;
	}
}
