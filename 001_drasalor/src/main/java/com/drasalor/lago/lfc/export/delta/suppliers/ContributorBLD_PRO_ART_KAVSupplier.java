package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Filters on the aez KAV key, which the base query joins in.
 */
public class ContributorBLD_PRO_ART_KAVSupplier implements Supplier<String>{
	

	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND aezkavkeyi IN '{0}'";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
