/*
 * Supplies a SQL template that narrows a DOK result to documents of a PRO entry's variant whose
 * doksnei..doksnli range overlaps that entry's prosnei..prosnli range, for the PRO pairs in the
 * quoted '{0}'.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Get all the DOK contributors overlapping the given PRO entries
 */
public class ContributorDOK_PROSupplier implements Supplier<String> {
    /**
     * Overlap example: pro 5..10 and dok 8..12 match, since 10 >= 8 and 5 <= 12.
     */
    public static final String sqlCmd =
            "{0} WHERE ( dokkeyi, dokkavkeyi ) IN (" +
                    "\n        SELECT dokkeyi, dokkavkeyi FROM dok, pro WHERE" +
                    "\n                dokkavkeyi = prokavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND" +
                    "\n                ( prokeyi, prokavkeyi ) IN '{0}' )";

    @Override
    public String get() {
        return sqlCmd;
    }
}
