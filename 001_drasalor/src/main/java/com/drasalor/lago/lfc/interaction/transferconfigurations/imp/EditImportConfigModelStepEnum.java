/*
 * Numbers the steps of the import-configuration editing model from 0 to 5 and turns a stored step
 * number back into its constant.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import java.util.Arrays;

public enum EditImportConfigModelStepEnum {
    STEP_0(0), STEP_1(1), STEP_2(2), STEP_3(3), STEP_4(4), STEP_5(5);

    public final int value;

    private EditImportConfigModelStepEnum(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in name-based valueOf; any number outside 0 to 5 makes orElseThrow raise
     * NoSuchElementException.
     */
    public static EditImportConfigModelStepEnum valueOf(int value) {
        return Arrays.stream(EditImportConfigModelStepEnum.values()).filter(v -> value == v.value).findFirst().orElseThrow();
    }
}
