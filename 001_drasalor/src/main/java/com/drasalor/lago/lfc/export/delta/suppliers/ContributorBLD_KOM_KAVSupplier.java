package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Appended to the base query with AND; limits rows to programs of the listed KAV keys.
 */
public class ContributorBLD_KOM_KAVSupplier implements Supplier<String>{

	
	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd= "{0} AND prokavkeyi IN '{0}'";

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
