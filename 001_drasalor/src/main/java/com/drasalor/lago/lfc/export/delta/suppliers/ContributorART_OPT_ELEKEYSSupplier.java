/*
 * Supplies a fixed SQL text that selects %A from art for the art rows that aez links to the
 * (aezprokeyi, aezkavkeyi) pairs in {0}. It keeps only those rows with a change at or after :1,
 * either in art itself or in related prs, afl, pfl or lnk rows. The supplier holds no state, and
 * get returns the constant, so the placeholders %A, {0}, :1 and :2 are filled by the caller.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

public class ContributorART_OPT_ELEKEYSSupplier implements Supplier<String>{

	/**
	 * The JUnitSQL params pair each placeholder with a value: %A becomes artkavkeyi and {0}
	 * becomes ((1,2),(2,3)), so the IN compares pairs of keys. The EXISTS branches are joined by
	 * OR, so one changed row in any branch keeps the art row. :2 is used only in the pfl branch,
	 * through pfltyps. The lnk branches all fix lnktyps = 1 and match lnkmaskeyi against
	 * kavkatkeyi, aezkavkeyi, artktykeyi or kavkvtkeyi.
	 */
	@JUnitSQL(params = {
			"%A=artkavkeyi",
			":1d=DEFAULT",
			":2i=1",
			"{0}=((1,2),(2,3)) "
	})
	public final static String sqlCmd= "SELECT %A \n"
			+ "FROM art \n"
			+ "WHERE ( artkeyi, artkavkeyi ) IN (\n"
			+ "SELECT aezartkeyi, aezkavkeyi FROM aez WHERE ( aezprokeyi, aezkavkeyi ) IN {0} AND\n"
			// Aenderungen seit :1 an den Artikeln und ihren abhaengigen Tabellen
			+ " (    EXISTS ( SELECT 1 FROM art a2 WHERE a2.artkeyi = aezartkeyi AND a2.artkavkeyi = aezkavkeyi AND a2.artdlad >= :1 )\n"
			+ "   OR EXISTS ( SELECT 1 FROM prs WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND prsdlad >= :1 )\n"
			+ "   OR EXISTS ( SELECT 1 FROM afl WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi AND afldlad >= :1 )\n"
			+ "   OR EXISTS ( SELECT 1 FROM pfl WHERE pflobjkeyi = aezartkeyi AND pfltyps = :2 AND pflvarkeyi = aezkavkeyi AND pfldlad >= :1 )\n"
			+ "   OR EXISTS ( SELECT 1 FROM lnk, kav WHERE kavkeyi = aezkavkeyi AND lnktyps = 1 AND lnkmtys = 130 AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1 AND ( lnksobkeyi = aezartkeyi OR lnkdobkeyi = aezartkeyi ) )\n"
			+ "   OR EXISTS ( SELECT 1 FROM lnk WHERE lnktyps = 1 AND lnkmtys = 270 AND lnkmaskeyi = aezkavkeyi AND lnkdlad >= :1 AND ( lnksobkeyi = aezartkeyi OR lnkdobkeyi = aezartkeyi ) )\n"
			+ "   OR EXISTS ( SELECT 1 FROM lnk, art a2 WHERE aezartkeyi = a2.artkeyi AND aezkavkeyi = a2.artkavkeyi AND lnkmaskeyi = a2.artktykeyi AND lnkmtys = 100 AND lnktyps = 1 AND lnkdlad >= :1 AND ( lnksobkeyi = aezartkeyi OR lnkdobkeyi = aezartkeyi ) )\n"
			+ "   OR EXISTS ( SELECT 1 FROM lnk, kav WHERE aezkavkeyi = kavkeyi AND lnktyps = 1 AND lnkmtys = 110 AND lnkmaskeyi = kavkvtkeyi AND lnkdlad >= :1 AND ( lnksobkeyi = aezartkeyi OR lnkdobkeyi = aezartkeyi ) ) ) )";


	@Override
	public String get() {
		return sqlCmd;
	}

}
