package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Limits rows to programs in the interval :2 to :3 and to the listed KAV keys.
 */
public class ContributorBLD_KOM_WPSupplier implements Supplier<String>{

	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND prosnli >= :2 AND prosnei <= :3 AND prokavkeyi IN '{0}'";

	@Override
	public String get() {
		return sqlCmd;
	}
	
}
