/*
 * Holds a single constant, LagoApplication, with int code 1.
 */
package com.drasalor.lago.model.enums;

public enum ApplicationConfigType {
	LagoApplication(1);

	public final int value;

	ApplicationConfigType(int value) {
		this.value = value;
	}
}
