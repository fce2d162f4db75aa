/*
 * Supplies the base SQL query listing each (prokeyi, prokavkeyi) pair whose PRO row or related
 * data changed on or after the date bound to :1. Eight UNION branches feed one derived table, so
 * the result columns take the first branch's names, which the PRO filter templates use in their
 * WHERE clauses.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * Get all the contributors for PRO
 * Detailed query in sqlCmd
 */
public class ContributorPROSupplier implements Supplier<String> {
    /**
     * A PRO counts when prodlad is recent or a KOM row of that PRO is recent. KOM rows with
     * variant 0 or NULL count for every variant. BLD is joined only when komtyps equals :2;
     * otherwise blddlad and blderfd are NULL and fail the date test. The AEZ branches map ART,
     * AFL, PRS and PFL changes to PRO pairs. The PFL branch of type :3 yields pairs directly. The
     * LNK branches take the variant from the linked PRO, so one link gives one pair for each PRO
     * row with that key.
     */
    @JUnitSQL (params = {":1d=DEFAULT", ":2i=12", ":3i=12"})
    public static final String sqlCmd =
        "SELECT DISTINCT prokeyi, prokavkeyi FROM ("
        + "\n        SELECT DISTINCT prokeyi, prokavkeyi FROM pro WHERE" +
            "\nprodlad >= :1 OR EXISTS (" +
                            "\n                        SELECT 1 FROM kom" +
                            "\n                        LEFT JOIN bld ON komtyps = :2 AND komlf1i = bldkeyi" +
                            "\n                        LEFT JOIN kaz ON kazkomkeyi = komkeyi WHERE " +
                                    "\n                                komprokeyi = prokeyi AND" +
                                    "\n                                ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL ) AND" +
                                    "\n                                ( komdlad >= :1 OR blddlad >= :1 OR blderfd >= :1 OR kazdlad >= :1 ) )" +
            "\n        UNION" +
            "\n        SELECT DISTINCT aezprokeyi, aezkavkeyi FROM aez, art WHERE aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi AND (artdlad >= :1 OR aezdlad >= :1)" +
            "\n        UNION" +
            "\n        SELECT DISTINCT aezprokeyi, aezkavkeyi FROM aez, afl WHERE aezartkeyi = aflartkeyi AND aezkavkeyi = aflkavkeyi AND afldlad >= :1" +
            "\n        UNION" +
            "\n        SELECT DISTINCT aezprokeyi, aezkavkeyi FROM aez, prs WHERE aezartkeyi = prsartkeyi AND aezkavkeyi = prskavkeyi AND prsdlad >= :1" +
            "\n        UNION" +
            "\n        SELECT DISTINCT aezprokeyi, aezkavkeyi FROM aez, pfl WHERE aezartkeyi = pflobjkeyi AND aezkavkeyi = pflvarkeyi AND pfltyps = 211 AND pfldlad >= :1" +
            "\n        UNION" +
            "\n        SELECT DISTINCT pflobjkeyi, pflvarkeyi FROM pfl WHERE pfltyps = :3 AND pfldlad >= :1" +
            "\n        UNION" +
            "\n        SELECT DISTINCT lnksobkeyi, prokavkeyi FROM pro, lnk WHERE prokeyi = lnksobkeyi AND lnktyps = 0 AND lnkdlad >= :1" +
            "\n        UNION" +
            "\n        SELECT DISTINCT lnkdobkeyi, prokavkeyi FROM pro, lnk WHERE prokeyi = lnkdobkeyi AND lnktyps = 0 AND lnkdlad >= :1" +
        "\n) tmp1";

    @Override
    public String get() {
        return sqlCmd;
    }
}
