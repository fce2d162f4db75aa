/*
 * Exit codes of an import run, each with a stored value and a separate cardinality that ranks them
 * from success 0 and warning 1 up to cancelled 5.
 */
package com.drasalor.lago.lfc.stdimport;

public enum ImportExitCode {
    IMPEXIT_SUCCESS((short) 0, 0),
    IMPEXIT_INIT_ERROR((short) 1, 3),
    IMPEXIT_RUN_ERROR((short) 2, 4),
    IMPEXIT_CANCELLED((short) 3, 5),
    IMPEXIT_END_WITH_ERROR((short) 4, 2),
    IMPEXIT_END_WITH_WARNING((short) 5, 1);

    public final short value;
    public final int cardinality;

    private ImportExitCode(short value, int cardinality) {
        this.value = value;
        this.cardinality = cardinality;
    }

    private static ImportExitCode[] enums = null;

    /**
     * Does a linear lookup over a lazily cached values() array and returns null for an unknown
     * value.
     */
    public static ImportExitCode getEnum(short value) {
        if (null == enums) {
            enums = ImportExitCode.values();
        }
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }
        return null;
    }
};
