/*
 * Extends a base query {0} by joining aez and keeping art rows whose (aezprokeyi, aezkavkeyi) pair
 * is in the key list; {0} must end with its FROM list and no WHERE.
 */
package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

public class ContributorART_PROSupplier implements Supplier<String>{


	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd= "{0}, aez WHERE\n"
			+ "        artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND\n"
			+ "        ( aezprokeyi, aezkavkeyi ) IN '{0}'";

	@Override
	public String get() {
		return sqlCmd;
	}

}
