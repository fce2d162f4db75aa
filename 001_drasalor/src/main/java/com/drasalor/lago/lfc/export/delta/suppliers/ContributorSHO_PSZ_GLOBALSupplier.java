/*
 * Supplies a SQL template over SHO joined with PSZ, with %A and {0} left for the caller. UNION ALL
 * keeps duplicates from both branches.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Get all the contributors for global SHO references joined with PSZ
 */
public class ContributorSHO_PSZ_GLOBALSupplier implements Supplier<String> {
    /**
     * The first branch takes PSZ rows whose kavkeyi is in {0} and whose KAV's kavkvtkeyi equals
     * the SHO variant. The second matches type :2 SHO rows by shovarkeyi in {0} and joins PSZ on
     * the SHO key alone, with no variant test.
     */
    @JUnitSQL (params = {
            "%A=shokeyi, shovarkeyi",
            ":1i=1",
            ":2i=1",
            "{0}=(1,2)"
    })
    public static final String sqlCmd =
                    "SELECT %A FROM sho, psz, kav " +
                    "\nWHERE shomtys = :1 AND shokeyi = pszshokeyi AND pszkavkeyi = kavkeyi" +
                    "  AND shovarkeyi = kavkvtkeyi AND kavkeyi IN {0}" +
                    "\nUNION ALL" +
                    "\nSELECT %A FROM sho, psz WHERE shomtys = :2 AND shokeyi = pszshokeyi AND shovarkeyi IN {0}";

    @Override
    public String get() {
        return sqlCmd;
    }
}
