/*
 * Narrows a base query by bozobjkeyi to aezartkeyi values whose aez row joins a pro with prosnli
 * >= :2 and prosnei <= :3. The join matches both aezprokeyi and aezkavkeyi against the pro keys.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

public class ContributorBLD_ART_WPSupplier implements Supplier<String>{

	//{0} = Basis-Abfrage, eingeschraenkt auf Artikel der Programme im Intervall :2 bis :3
	public final static String sqlCmd = "{0} AND bozobjkeyi IN (\n" + 
			"        SELECT aezartkeyi FROM aez, pro WHERE\n" + 
			"                aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND\n" + 
			"                prosnli >= :2 AND prosnei <= :3 )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
