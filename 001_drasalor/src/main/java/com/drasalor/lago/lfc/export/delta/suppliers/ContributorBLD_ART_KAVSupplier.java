package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * The base query must end in a condition, since AND follows. Objects are limited to articles of
 * the listed KAV keys.
 */
public class ContributorBLD_ART_KAVSupplier implements Supplier<String>{

	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND bozobjkeyi IN (\n"
			+ "SELECT artkeyi FROM art WHERE artkavkeyi IN '{0}' )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
