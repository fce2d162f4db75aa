/*
 * Supplies a query of distinct (artkeyi, artkavkeyi) pairs from branches whose dlad column is at
 * least :1, with a narrower afl branch. An afl row counts only when its art's artatykeyi and its
 * aflftykeyi form a pair produced by the recursive f1 expression, after a further filter by the
 * {1} condition. f1 starts from every faz row joined to fty on fazftykeyi. It then repeatedly adds
 * each aty whose atyatykeyi equals a type already in f1, carrying the same fty values down. The
 * pfl branch also needs pfltyps = :2, and each link type has one branch for the lnksobkeyi end and
 * one for the lnkdobkeyi end.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

/**
 * SQL Supplier
 */
public class ContributorART_FAZSupplier implements Supplier<String> {

	/** SQL Command  */
	@JUnitSQL(
			params = {
					":1d=DEFAULT",
					":2i=1",
					"{1}=artkavkeyi=1"
	})
	public static final String sqlCmd = """
			SELECT DISTINCT artkeyi, artkavkeyi
			FROM
			    (
			         SELECT artkeyi,artkavkeyi FROM art WHERE artdlad >= :1
			        UNION ALL
			         SELECT prsartkeyi, prskavkeyi FROM prs WHERE prsdlad >= :1
			        UNION ALL
			         SELECT aflartkeyi, aflkavkeyi FROM afl, art\s
			            WHERE aflartkeyi = artkeyi
			               AND aflkavkeyi = artkavkeyi
			               AND afldlad >= :1
			               AND ( artatykeyi, aflftykeyi ) IN (
			                    SELECT fazatykeyi, fazftykeyi
			                FROM ( WITH RECURSIVE f1 ( fazatykeyi, fazftykeyi, fazfg2s, ftyfg2s ) AS (
			                            SELECT
			                                fazatykeyi,
			                                fazftykeyi,
			                                fazfg2s,
			                                ftyfg2s
			                            FROM
			                                faz,
			                                fty
			                            WHERE
			                                fazftykeyi = ftykeyi
			                            UNION ALL
			                            SELECT
			                                a1.atykeyi,
			                                fazftykeyi,
			                                fazfg2s,
			                                ftyfg2s
			                            FROM
			                                aty a1,
			                                f1
			                            WHERE
			                                a1.atyatykeyi = f1.fazatykeyi
			                        )
			                        SELECT
			                            fazatykeyi,
			                            fazftykeyi,
			                            fazfg2s,
			                            ftyfg2s
			                        FROM
			                            f1
			                    ) tmp2  WHERE {1}\s
			            )
			\s
			        UNION ALL
			         SELECT pflobjkeyi, pflvarkeyi FROM pfl WHERE pfltyps = :2 AND pfldlad >= :1
			        UNION ALL\s
			         SELECT DISTINCT lnksobkeyi, kavkeyi FROM lnk, kav  WHERE lnktyps = 1 AND lnkmtys = 130  AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			        UNION ALL
			         SELECT DISTINCT lnkdobkeyi, kavkeyi  FROM lnk, kav  WHERE lnktyps = 1 AND lnkmtys = 130  AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			        UNION ALL
			         SELECT DISTINCT lnksobkeyi, lnkmaskeyi as kavkeyi FROM lnk  WHERE lnktyps = 1 AND lnkmtys = 270  AND lnkdlad >= :1
			       UNION ALL
			         SELECT DISTINCT lnkdobkeyi, lnkmaskeyi as kavkeyi  FROM lnk  WHERE lnktyps = 1 AND lnkmtys = 270 AND lnkdlad >= :1
			       UNION ALL
			         SELECT DISTINCT lnksobkeyi, kavkeyi FROM lnk, kav  WHERE lnktyps = 1 AND lnkmtys = 110  AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			       UNION ALL
			         SELECT DISTINCT lnkdobkeyi, kavkeyi  FROM lnk, kav  WHERE lnktyps = 1 AND lnkmtys = 110  AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :1
			         UNION ALL
			          SELECT DISTINCT lnksobkeyi, kavkeyi FROM lnk, kav, kat  WHERE lnktyps = 1 AND lnkmtys = 100 AND lnkmaskeyi = katktykeyi AND kavkatkeyi = katkeyi AND lnkdlad >= :1
			       UNION ALL
			         SELECT DISTINCT lnkdobkeyi, kavkeyi  FROM lnk, kav, kat  WHERE lnktyps = 1 AND lnkmtys = 100 AND lnkmaskeyi = katktykeyi AND kavkatkeyi = katkeyi AND lnkdlad >= :1
			    ) tmp1""";

	/**
	 * Worked example of f1: faz pairs type A with F, aty B has atyatykeyi A, and aty C has
	 * atyatykeyi B. f1 then yields (A,F), (B,F) and (C,F), so an afl row with aflftykeyi F on an
	 * art of type C passes. The test annotation fills {1} with artkavkeyi=1, binds :2 to 1 and :1
	 * to DEFAULT. The text is returned as is, so {1} must be replaced before execution.
	 */
	@Override
	public String get() {
		return sqlCmd;
	}
}
