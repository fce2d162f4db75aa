/*
 * Supplies a query returning the %A columns of art rows whose (artkeyi, artkavkeyi) pair appears
 * in a union of sources whose dlad column is at least :1, limited to chosen kav keys. The art,
 * prs, afl and pfl branches test their own kav column against the quoted '{0}' list. Each link
 * branch joins kav and applies the bare {0} as a condition on it. The pfl branch also requires
 * pfltyps = :2. UNION rather than UNION ALL drops duplicate pairs inside the subquery before the
 * IN test.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * SQL Supplier
 */
public class ContributorART_OPTSupplier implements Supplier<String> {

	/** SQL Command */
	@JUnitSQL(
			params = {
					"%A=artkavkeyi",
					":1d=DEFAULT", 
					":2i=1", 
					"'{0}'=(1,2)", 
					"{0}=kavkeyi = 1"
				})
	public static final String sqlCmd = """
			SELECT\s
			        %A
			FROM art\s
			WHERE ( artkeyi, artkavkeyi ) IN (
			        SELECT DISTINCT artkeyi, artkavkeyi FROM art WHERE artkavkeyi in '{0}' AND artdlad >= :1
			    UNION
			    SELECT DISTINCT prsartkeyi, prskavkeyi FROM prs WHERE prskavkeyi in '{0}' AND prsdlad >= :1
			    UNION
			    SELECT DISTINCT aflartkeyi, aflkavkeyi FROM afl WHERE aflkavkeyi in '{0}' AND afldlad >= :1
			    UNION
			    SELECT DISTINCT pflobjkeyi, pflvarkeyi FROM pfl WHERE pflvarkeyi in  '{0}' AND pfltyps = :2 AND pfldlad >= :1
			    UNION
			    SELECT DISTINCT lnksobkeyi, kavkeyi FROM lnk, kav WHERE  {0} AND lnktyps = 1
			        AND lnkmtys = 130 AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			    UNION
			    SELECT DISTINCT lnkdobkeyi, kavkeyi FROM lnk, kav WHERE  {0} AND lnktyps = 1
			        AND lnkmtys = 130 AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			    UNION
			    SELECT DISTINCT lnkdobkeyi, kavkeyi FROM kav, lnk WHERE  {0} AND lnktyps = 1
			        AND lnkmtys = 270 AND lnkmaskeyi = kavkeyi AND lnkdlad >= :1
			    UNION
			    SELECT DISTINCT lnksobkeyi, kavkeyi FROM kav, lnk WHERE  {0} AND lnktyps = 1
			        AND lnkmtys = 270 AND lnkmaskeyi = kavkeyi AND lnkdlad >= :1
			    UNION
			    SELECT DISTINCT lnksobkeyi, kavkeyi FROM kav, kat, lnk WHERE {0} AND katkeyi = kavkatkeyi AND lnktyps = 1
			        AND lnkmtys = 100 AND lnkmaskeyi = katktykeyi AND lnkdlad >= :1
			    UNION
			    SELECT DISTINCT lnkdobkeyi, kavkeyi FROM kav, kat, lnk WHERE  {0} AND katkeyi = kavkatkeyi AND lnktyps = 1
			        AND lnkmtys = 100 AND lnkmaskeyi = katktykeyi AND lnkdlad >= :1
			    UNION
			    SELECT DISTINCT lnksobkeyi, kavkeyi FROM kav, lnk WHERE  {0} AND lnktyps = 1
			        AND lnkmtys = 110 AND lnkmaskeyi = kavkvtkeyi AND lnkdlad >= :1
			    UNION
			    SELECT DISTINCT lnkdobkeyi, kavkeyi FROM kav, lnk WHERE  {0} AND lnktyps = 1
			        AND lnkmtys = 110 AND lnkmaskeyi = kavkvtkeyi AND lnkdlad >= :1       \s
			)
			""";

	/**
	 * The test annotation shows the two tokens taking different forms: '{0}' becomes a list such
	 * as (1,2), {0} becomes a predicate such as kavkeyi = 1, and %A is set to artkavkeyi. Here the
	 * 270 branches join kav on kavkeyi itself so that this predicate can apply to them too.
	 */
	@Override
	public String get() {
		return sqlCmd;
	}
}
