/*
 * Narrows a base query to the (aezprokeyi, aezkavkeyi) pairs that name a pro with prosnli >= :2,
 * prosnei <= :3 and a prokavkeyi in the key list.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

public class ContributorBLD_PRO_ART_WPSupplier implements Supplier<String>{
	
	
	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND ( aezprokeyi, aezkavkeyi ) IN (\n" + 
			"        SELECT prokeyi, prokavkeyi FROM pro WHERE\n" + 
			"                prosnli >= :2 AND prosnei <= :3 AND prokavkeyi IN '{0}' )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
