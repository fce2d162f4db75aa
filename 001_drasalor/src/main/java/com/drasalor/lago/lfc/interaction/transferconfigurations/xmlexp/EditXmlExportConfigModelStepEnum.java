package com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp;

import java.util.Arrays;

/**
 * This enum represent the steps in the import/export config editor window.
 */
public enum EditXmlExportConfigModelStepEnum {
    STEP_0(0),

    STEP_1(1),

    STEP_2(2),

    STEP_3(3),

    STEP_4(4);

    public final int value;

    private EditXmlExportConfigModelStepEnum(int aValue) {
        value = aValue;
    }

    /**
     * Returns the constant whose value equals aValue. Any number outside 0 to 4 throws
     * NoSuchElementException.
     */
    public static EditXmlExportConfigModelStepEnum valueOf(int aValue) {
        return Arrays.stream(values()).filter(v -> aValue == v.value).findFirst().orElseThrow();
    }
}
