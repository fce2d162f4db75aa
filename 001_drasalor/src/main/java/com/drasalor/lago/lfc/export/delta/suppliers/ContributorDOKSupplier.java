package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Get all the contributors for DOK (document)
 * we have two contributions from the query:
 * 1) direct DOK search (binded on date)
 * 2) indirected, through RFA table (binded on date)
 */
public class ContributorDOKSupplier implements Supplier<String> {
    /**
     * Both branches bind the same date :1, and UNION drops key pairs found by both, so each pair
     * is returned once.
     */
    @JUnitSQL (params = {":1d=DEFAULT"})
    public static final String sqlCmd =
            "SELECT dokkeyi, dokkavkeyi FROM (" +
                    " SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokdlad >= :1 UNION" +
                    " SELECT DISTINCT rfadokkeyi, rfakavkeyi FROM rfa WHERE rfadlad >= :1" +
                    " ) tmp1 ";

    @Override
    public String get() {
        return sqlCmd;
    }
}
