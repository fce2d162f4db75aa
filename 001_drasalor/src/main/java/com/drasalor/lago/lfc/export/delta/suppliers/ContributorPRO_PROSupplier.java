package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Get all the PRO contributors limited to the given PRO entries
 */
public class ContributorPRO_PROSupplier implements Supplier<String> {
    /**
     * Matches both columns together, so a prokeyi with another prokavkeyi is excluded.
     */
    public static final String sqlCmd =
                    "{0} WHERE ( prokeyi, prokavkeyi ) IN '{0}'";

    @Override
    public String get() {
        return sqlCmd;
    }
}
