/*
 * Builds one query that lists lnk rows with lnktyps 1 for the kav rows whose kavkatkeyi is :1.
 * Each row returns lnksobkeyi as artkeyi, the kav key as artkavkeyi, and lnkdobkeyi.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

public class ContributorArticleReferencesSupplier implements Supplier<String> {

	//Es muessen zunaechst die ganzen Referenzen aufgeloest werden, die direkt bei den ARTs dran haengen.
	@JUnitSQL(params = { 
			":1i=10"
	})
	public final static String sqlCmd= "SELECT lnksobkeyi as artkeyi, kavkeyi as artkavkeyi, lnkdobkeyi\n"
			+ "FROM kav, lnk\n"
			+ "WHERE kavkatkeyi = :1\n"
			+ "      AND lnktyps = 1\n"
			+ "      AND lnkmtys = 130\n"
			+ "      AND lnkmaskeyi = kavkatkeyi\n"
			
			+ "\n"
			+ "UNION\n"
			+ "      \n"
			+ "SELECT lnksobkeyi as artkeyi, kavkeyi as artkavkeyi, lnkdobkeyi\n"
			+ "FROM kav, lnk\n"
			+ "WHERE kavkatkeyi = :1\n"
			+ "      AND lnktyps = 1\n"
			+ "      AND lnkmtys = 270\n"
			+ "      AND lnkmaskeyi = kavkeyi      \n"
			
			+ "\n"
			+ "UNION\n"
			+ "\n"
			+ "SELECT lnksobkeyi as artkeyi, kavkeyi as artkavkeyi, lnkdobkeyi\n"
			+ "FROM kav, lnk\n"
			+ "WHERE kavkatkeyi = :1\n"
			+ "      AND lnktyps = 1\n"
			+ "      AND lnkmtys = 110\n"
			+ "      AND lnkmaskeyi = kavkatkeyi\n"
			+ "      \n"
			+ "UNION\n"
			+ "\n"
			+ "SELECT lnksobkeyi as artkeyi, kavkeyi as artkavkeyi, lnkdobkeyi\n"
			+ "FROM kav, lnk\n"
			+ "WHERE kavkatkeyi = :1\n"
			+ "      AND lnktyps = 1\n"
			+ "      AND lnkmtys = 100\n"
			+ "      AND lnkmaskeyi = kavkeyi";

	@Override
	public String get() {
		return sqlCmd;
	}
	
}
