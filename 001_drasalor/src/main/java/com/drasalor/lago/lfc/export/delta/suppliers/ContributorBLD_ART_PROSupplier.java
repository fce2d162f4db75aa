/*
 * Narrows a base query by bozobjkeyi to the art keys that aez links to a (aezprokeyi, aezkavkeyi)
 * pair in the key list; {0} must accept a trailing AND.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

public class ContributorBLD_ART_PROSupplier implements Supplier<String>{
	
	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND bozobjkeyi IN (\n" + 
			"SELECT aezartkeyi FROM aez WHERE\n" +
			"( aezprokeyi, aezkavkeyi ) IN '{0}' )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
