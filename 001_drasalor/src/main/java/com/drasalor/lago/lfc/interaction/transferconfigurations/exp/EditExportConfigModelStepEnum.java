/*
 * Names the five wizard step indexes 0 to 4; valueOf(int) returns the constant whose value matches
 * and throws NoSuchElementException for any other number.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.exp;

import java.util.Arrays;

public enum EditExportConfigModelStepEnum {
    STEP_0(0),
    STEP_1(1),
    STEP_2(2),
    STEP_3(3),
    STEP_4(4);

    public final int value;

    private EditExportConfigModelStepEnum(int value) {
        this.value = value;
    }

    public static EditExportConfigModelStepEnum valueOf(int value) {
        var answer = Arrays.stream(EditExportConfigModelStepEnum.values()).filter(v -> value == v.value).findFirst();
        return answer.orElseThrow();
    }
}
