/*
 * Lists the pro key, prokavkeyi and bld key for images reached from kom rows through bvw rows with
 * bvwtyps 0, where bldtmps is 0.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import com.drasalor.common.tools.annotations.JUnitSQL;

import java.util.function.Supplier;

public class ContributorBLD_KOMSupplier implements Supplier<String>{


	//Bilder der Komponenten ueber die BVW, geaendert seit :1
	@JUnitSQL(params = { 
			":1d=DEFAULT",
			"{1}=prokavkeyi IN (1,2,3) AND "
			
	})
	public final static String sqlCmd = "SELECT  prokeyi, prokavkeyi, bldkeyi FROM kom, pro, bld, bvw WHERE\n"
			+ "        komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND\n"
			+ "        bvwtyps = 0 AND bvwobjkeyi = komkeyi AND bvwbldkeyi = bldkeyi AND bldtmps = 0 AND bvwkavkeyi = komkavkeyi AND {1}\n"
			+ "        ( komdlad >= :1 OR blddlad >= :1 OR blderfd >= :1 OR ( komkavkeyi = 0 AND prodlad >= :1 ) )";
	
	
	@Override
	public String get() {
		return sqlCmd;
	}
	

}
