package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * The base query must end in WHERE or AND, since nothing separates it from kavkeyi.
 */
public class ContributorART_OPT_KAVSupplier implements Supplier<String>{

	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd= "{0} kavkeyi IN '{0}'";

	@Override
	public String get() {
		return sqlCmd;
	}

}
