package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

public class ContributorBLD_PRO_ARTSupplier implements Supplier<String>{

	/**
	 * {1} is returned as a constant third column, and {2} picks the boz type. Joining bozobjkeyi
	 * to aezartkeyi lets each row name its program through aezprokeyi.
	 */
	@JUnitSQL(params = { 
			"{1,number,integer}=1",
			"{2,number,integer}=1",
			":1d=DEFAULT",
	})
	//BoZ = BildObjekt-Zuordnung -- welches Bild gehoert zu welchem Objekt?
	//Ein PRO kann ueber mehrere Artikel an einem Bild haengen
	// => Es wird das Ergebnis DISTINCT gesetzt!
	public final static String sqlCmd = 
		"SELECT DISTINCT bozbldkeyi, aezprokeyi, {1,number,integer} FROM boz, bld, aez WHERE\n" + 
			"        bozbldkeyi = bldkeyi AND boztyps = {2,number,integer} AND bldtmps = 0 AND\n" +	
			"        ( blddlad >= :1 OR blderfd >= :1 OR bozdlad >= :1 OR bozdlad IS NULL ) AND\n" + 
			"        bozobjkeyi = aezartkeyi";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
