/*
 * Supplies a fixed query returning each distinct (artkeyi, artkavkeyi) pair found by twelve
 * branches over art, prs, afl, pfl and lnk, where every branch keeps rows whose dlad column is at
 * least :1. The pfl branch also requires pfltyps = :2, which the test annotation sets to 12. Link
 * branches come in pairs, one for lnksobkeyi and one for lnkdobkeyi, so both ends of a matching
 * link count. Each link type maps lnkmaskeyi to a kav key differently: 130 through kavkatkeyi, 270
 * directly, 110 through kavkvtkeyi, and 100 through kat's katktykeyi. The inner UNION ALL keeps
 * duplicates, and the outer DISTINCT removes them.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * SQL Supplier
 */
public class ContributorARTSupplier implements Supplier<String> {

	/** SQL Command */
	@JUnitSQL(params = {":1d=DEFAULT", ":2i=12"})
	private static final String SQL_CMD = """
			SELECT DISTINCT artkeyi, artkavkeyi
			FROM (
			    SELECT DISTINCT artkeyi,    artkavkeyi           FROM art            WHERE artdlad >= :1
			    UNION ALL
			    SELECT DISTINCT prsartkeyi, prskavkeyi           FROM prs            WHERE prsdlad >= :1
			    UNION ALL
			    SELECT DISTINCT aflartkeyi, aflkavkeyi           FROM afl            WHERE afldlad >= :1
			    UNION ALL
			    SELECT DISTINCT pflobjkeyi, pflvarkeyi           FROM pfl            WHERE pfltyps = :2 AND pfldlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnksobkeyi, kavkeyi              FROM lnk, kav       WHERE lnktyps = 1 AND lnkmtys = 130 AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnkdobkeyi, kavkeyi              FROM lnk, kav       WHERE lnktyps = 1 AND lnkmtys = 130 AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnksobkeyi, lnkmaskeyi AS kavkeyi FROM lnk            WHERE lnktyps = 1 AND lnkmtys = 270 AND lnkdlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnkdobkeyi, lnkmaskeyi AS kavkeyi FROM lnk            WHERE lnktyps = 1 AND lnkmtys = 270 AND lnkdlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnksobkeyi, kavkeyi              FROM lnk, kav       WHERE lnktyps = 1 AND lnkmtys = 110 AND lnkmaskeyi = kavkvtkeyi AND lnkdlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnkdobkeyi, kavkeyi              FROM lnk, kav       WHERE lnktyps = 1 AND lnkmtys = 110 AND lnkmaskeyi = kavkvtkeyi AND lnkdlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnksobkeyi, kavkeyi              FROM lnk, kav, kat  WHERE lnktyps = 1 AND lnkmtys = 100 AND lnkmaskeyi = katktykeyi AND kavkatkeyi = katkeyi AND lnkdlad >= :1
			    UNION ALL
			    SELECT DISTINCT lnkdobkeyi, kavkeyi              FROM lnk, kav, kat  WHERE lnktyps = 1 AND lnkmtys = 100 AND lnkmaskeyi = katktykeyi AND kavkatkeyi = katkeyi AND lnkdlad >= :1
			) tmp1
			""";

	/**
	 * Returns the constant text unchanged on every call, so the caller must bind :1 and :2 before
	 * running it.
	 */
	@Override
	public String get() {
		return SQL_CMD;
	}
}
