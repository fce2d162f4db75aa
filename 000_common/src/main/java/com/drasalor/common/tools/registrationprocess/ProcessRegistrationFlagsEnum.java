/*
 * Maps each process state to the short code stored in eprrfgs.
 */
package com.drasalor.common.tools.registrationprocess;

/**
 * State of a registered process (epr.eprrfgs).
 */
public enum ProcessRegistrationFlagsEnum {
	PROCESS_ALIVE(1), PROCESS_IN_ERROR(2), PROCESS_EXPIRED(3);

	public final short value;

	ProcessRegistrationFlagsEnum(int value) {
		// Narrowed to short to match the type of eprrfgs in ProcessRegistrationData.
		this.value = (short) value;
	}

	public static boolean isAlive(short flags) {
		return flags == PROCESS_ALIVE.value;
	}
}
