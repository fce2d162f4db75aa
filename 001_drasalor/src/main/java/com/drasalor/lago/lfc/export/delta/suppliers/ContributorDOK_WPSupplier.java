/*
 * Supplies a SQL template that keeps DOK pairs whose variant is in the quoted '{0}' list and whose
 * doksnei..doksnli range overlaps :2..:3.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Get all the DOK contributors within the bound range
 */
public class ContributorDOK_WPSupplier implements Supplier<String> {
    public static final String sqlCmd =
            "{0} WHERE ( dokkeyi, dokkavkeyi ) IN (" +
            "\nSELECT dokkeyi, dokkavkeyi FROM dok WHERE" +
            "\ndoksnli >= :2 AND doksnei <= :3 AND dokkavkeyi IN '{0}' )";

    @Override
    public String get() {
        return sqlCmd;
    }
}
