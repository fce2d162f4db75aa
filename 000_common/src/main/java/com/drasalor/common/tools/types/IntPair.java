package com.drasalor.common.tools.types;

/**
 * Two int values, e.g. a column and a row; equal when both values are equal.
 */
public class IntPair {
	private final int v1;
	private final int v2;

	public IntPair(int v1, int v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	public int getV1() {
		return v1;
	}

	public int getV2() {
		return v2;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IntPair other && v1 == other.v1 && v2 == other.v2;
	}

	@Override
	public int hashCode() {
		return 31 * v1 + v2;
	}

	@Override
	public String toString() {
		return "(" + v1 + ", " + v2 + ")";
	}
}
