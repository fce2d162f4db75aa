/*
 * Scopes a UI's context to a try-with-resources block: the constructor installs it via
 * PaladinoUIContext.set, and close reinstalls the saved earlier values.
 */
package com.drasalor.paladino.ui;

public class ClosablePaladinoUIContext implements AutoCloseable {
	
	private final PaladinoUIContext.Context context;

	public ClosablePaladinoUIContext(PaladinoUI paladinoUI) {
		context = PaladinoUIContext.set(paladinoUI);
	}
	
	@Override
	public void close() throws Exception {
		PaladinoUIContext.set(context);
	}

}
