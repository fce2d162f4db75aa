package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Get all the DOK contributors limited to DOKKAVKEYI IN ...
 */
public class ContributorDOK_KAVSupplier implements Supplier<String> {
    /**
     * The prefix must yield rows with a dokkavkeyi column for this WHERE to apply.
     */
    public static final String sqlCmd =
                    "{0}"                                       +
                    " WHERE dokkavkeyi IN '{0}'";

    @Override
    public String get() {
        return sqlCmd;
    }
}
