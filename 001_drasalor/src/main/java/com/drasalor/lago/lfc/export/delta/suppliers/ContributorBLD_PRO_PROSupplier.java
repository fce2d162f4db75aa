/*
 * Narrows a base query by bozobjkeyi to pro keys whose (prokeyi, prokavkeyi) pair is in the key
 * list. The subquery returns prokeyi alone, so the kav key is dropped after matching.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

public class ContributorBLD_PRO_PROSupplier implements Supplier<String>{
	
	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND bozobjkeyi IN (\n" + 
			"SELECT prokeyi FROM pro WHERE ( prokeyi, prokavkeyi ) IN '{0}' )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
