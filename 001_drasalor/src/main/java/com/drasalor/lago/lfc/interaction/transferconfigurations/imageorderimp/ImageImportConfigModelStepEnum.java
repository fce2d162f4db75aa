/*
 * Maps the wizard step indexes 0, 1 and 2 onto constants; valueOf(int) scans all constants and
 * throws NoSuchElementException for any other index.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp;

import java.util.Arrays;

public enum ImageImportConfigModelStepEnum {

	STEP_0(0), STEP_1(1), STEP_2(2)//
	;

	public final int value;
	
	private ImageImportConfigModelStepEnum(final int value) {
		this.value = value;
	}

	public static ImageImportConfigModelStepEnum valueOf(final int value) {
		return Arrays.stream(ImageImportConfigModelStepEnum.values()).filter(v -> value == v.value).findFirst()
				.orElseThrow();
	}
}
