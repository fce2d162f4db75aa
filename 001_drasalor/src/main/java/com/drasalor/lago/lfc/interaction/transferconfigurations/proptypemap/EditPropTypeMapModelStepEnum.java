/*
 * Names the wizard's three step indices; valueOf(int) searches them and throws
 * NoSuchElementException for any other value, e.g. 3.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap;

import java.util.Arrays;

public enum EditPropTypeMapModelStepEnum {
	STEP_0(0), STEP_1(1), STEP_2(2);

	EditPropTypeMapModelStepEnum(int value) {
		this.value = value;
	}

	final public int value;

	public static EditPropTypeMapModelStepEnum valueOf(int value) {
		return Arrays.stream(EditPropTypeMapModelStepEnum.values()).filter(v -> value == v.value).findFirst()
				.orElseThrow();
	}
}
