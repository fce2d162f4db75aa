package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Get all the PRO contributors limited to PROKAVKEYI IN ...
 */
public class ContributorPRO_KAVSupplier implements Supplier<String> {
    /**
     * The prefix must yield a prokavkeyi column, as ContributorPROSupplier's query aliased tmp1
     * does.
     */
    public static final String sqlCmd =
                    "{0}" +
                    " WHERE prokavkeyi IN '{0}'";

    @Override
    public String get() {
        return sqlCmd;
    }
}
