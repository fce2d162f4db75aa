/*
 * Appends aez and pro to a base query that ends with its FROM list, keeping art rows whose pro has
 * prosnli >= :3, prosnei <= :4 and a prokavkeyi in the key list.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

public class ContributorART_WPSupplier implements Supplier<String>{

	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd= "{0}, aez, pro WHERE\n"
			+ "        artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND\n"
			+ "        aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND\n"
			+ "        prosnli >= :3 AND prosnei <= :4 AND prokavkeyi IN '{0}'";

	@Override
	public String get() {
		return sqlCmd;
	}

}
