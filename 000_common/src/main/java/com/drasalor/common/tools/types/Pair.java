/*
 * Holds two values of any types that the setters can replace; equality and hash compare both
 * through Objects, so nulls are allowed and two empty pairs are equal.
 */
package com.drasalor.common.tools.types;

import java.util.Objects;

/**
 * Two values; equal when both values are equal.
 */
public class Pair<A, B> {
	private A first;
	private B second;

	public Pair() {
	}

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> Pair<A, B> createPair(A first, B second) {
		return new Pair<>(first, second);
	}

	public A getFirst() {
		return first;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public B getSecond() {
		return second;
	}

	public void setSecond(B second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Pair<?, ?> other && Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	@Override
	public int hashCode() {
		// The hash changes with either value, so a pair must not be changed while it is a key in a
		// hash map or set.
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
