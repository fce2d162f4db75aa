package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Get all the contributors for SHO references
 * composed with an IN list of ids
 */
public class ContributorSHOSupplier implements Supplier<String> {
    /**
     * %A takes the select list and {0} a parenthesised id list, as the test parameters show; only
     * sho rows with a psz match return.
     */
    @JUnitSQL (params = {
            "%A=shokeyi, shovarkeyi",
            ":1i=1",
            "{0}=(1,2)"
    })
    public static final String sqlCmd =
                    "SELECT %A FROM psz, sho WHERE" +
                    "\npszshokeyi = shokeyi AND pszkavkeyi = shovarkeyi AND" +
                    "\nshomtys = :1 AND shovarkeyi IN {0}";

    @Override
    public String get() {
        return sqlCmd;
    }
}
