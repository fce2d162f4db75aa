/*
 * Supplies a SQL template over SHO, with the column list %A and the id list {0} left for the
 * caller. Type :1 rows match through the kavkvtkeyi of KAV keys in {0}, type :2 rows match
 * shovarkeyi in {0} directly, and UNION ALL keeps duplicates.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Get all the contributors for global SHO references
 */
public class ContributorSHO_GLOBALSupplier implements Supplier<String> {
    @JUnitSQL(params = {
            "%A=shokeyi, shovarkeyi",
            ":1i=1",
            ":2i=2",
            "{0}=(1,2)"
    })
    public static final String sqlCmd =
            "SELECT %A FROM sho, kav WHERE shomtys = :1 AND shovarkeyi = kavkvtkeyi AND kavkeyi IN {0}" +
            "\nUNION ALL" +
            "\nSELECT %A FROM sho WHERE shomtys = :2 AND shovarkeyi IN {0}";

    @Override
    public String get() {
        return sqlCmd;
    }
}
