/*
 * Narrows a base query by bozobjkeyi to the pro keys whose prokavkeyi is in the key list; {0} must
 * accept an appended AND.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

public class ContributorBLD_PRO_KAVSupplier implements Supplier<String>{

		

	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND bozobjkeyi IN (\n" + 
			"SELECT prokeyi FROM pro WHERE prokavkeyi IN '{0}' )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
