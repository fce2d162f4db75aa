/*
 * Supplies a SQL template that keeps PRO pairs whose variant is in the quoted '{0}' list and whose
 * prosnei..prosnli range overlaps :4..:5, which differ from the :1..:3 of the PRO base query.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Get all the PRO contributors within the bound range
 */
public class ContributorPRO_WPSupplier implements Supplier<String> {
    public static final String sqlCmd =
            "{0} WHERE ( prokeyi, prokavkeyi ) IN (" +
            "\nSELECT prokeyi, prokavkeyi FROM pro WHERE" +
            "\nprosnli >= :4 AND prosnei <= :5 AND prokavkeyi IN '{0}' )";

    @Override
    public String get() {
        return sqlCmd;
    }
}
