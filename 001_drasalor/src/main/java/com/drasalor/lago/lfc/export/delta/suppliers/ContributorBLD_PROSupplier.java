/*
 * Holds the same query text as ContributorBLD_ARTSupplier: boz rows joined to bld, with boztyps
 * taken from {1,number,integer}, bldtmps 0, and a change at or after :1.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

public class ContributorBLD_PROSupplier implements Supplier<String>{
	

	/**
	 * With the sample value 1 the filter reads boztyps = 1. A null bozdlad keeps the row
	 * regardless of :1.
	 */
	@JUnitSQL(params = { 
			"{1,number,integer}=1",
			":1d=DEFAULT",
	})
	//BoZ = BildObjekt-Zuordnung -- welches Bild gehoert zu welchem Objekt?
	public final static String sqlCmd = 
		"SELECT bozbldkeyi, bozobjkeyi, boztyps FROM boz, bld WHERE\n" + 
		"        bozbldkeyi = bldkeyi AND boztyps = {1,number,integer} AND bldtmps = 0 AND\n" +	
		"        ( blddlad >= :1 OR blderfd >= :1 OR bozdlad >= :1 OR bozdlad IS NULL )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
