/*
 * Supplies a SQL template returning %A for type :1 SHO rows with shovarkeyi in {0} that have a PSZ
 * row of the same key and variant. With no DISTINCT, each matching PSZ row adds a result row.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Get all the contributors for SHO references joined with PSZ
 */
public class ContributorSHO_PSZSupplier implements Supplier<String> {
    @JUnitSQL (params = {
            "%A=shokeyi, shovarkeyi",
            ":1i=1",
            "{0}=(1,2)"
    })
    public static final String sqlCmd =
                    "SELECT %A FROM sho, psz WHERE shomtys = :1 AND shovarkeyi IN {0} AND pszshokeyi = shokeyi AND pszkavkeyi = shovarkeyi";

    @Override
    public String get() {
        return sqlCmd;
    }
}
