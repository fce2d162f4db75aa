package com.drasalor.lago.lfc.export.delta.suppliers;

import java.util.function.Supplier;

/**
 * Keeps images whose object is a program in the interval :2 to :3 whose KAV key is in the list.
 */
public class ContributorBLD_PRO_WPSupplier implements Supplier<String>{
	//{0} = Basis-Abfrage; '{0}' bleibt als Platzhalter fuer die Schluesselliste erhalten
	public final static String sqlCmd = "{0} AND bozobjkeyi IN (\n" + 
			"SELECT prokeyi FROM pro WHERE prosnli >= :2 AND prosnei <= :3 AND prokavkeyi IN '{0}' )";
	

	@Override
	public String get() {
		return sqlCmd;
	}
	

}
