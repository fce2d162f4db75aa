package com.drasalor.common.tools.types;

/**
 * A 16.16 fixed point number, as layout positions and sizes are stored.
 */
public class Fixed {
	private static final double ONE = 65536.0;

	private final int fixValue;

	public Fixed() {
		this(0);
	}

	public Fixed(int fixValue) {
		this.fixValue = fixValue;
	}

	public int getFixValue() {
		return fixValue;
	}

	public double toDouble() {
		return fixValue2Float(fixValue);
	}

	public static double fixValue2Float(int fixValue) {
		return fixValue / ONE;
	}

	/** Rounds to the nearest fixed value. */
	public static int float2FixValue(double value) {
		return (int) Math.round(value * ONE);
	}
}
