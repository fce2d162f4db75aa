/*
 * Revisor whose prepareScope does nothing and whose reviseData returns its argument unchanged.
 */
package com.drasalor.lago.lfc.placeholder.context;

public class DefaultContextRevisor implements IContextRevisor {

	@Override
	public void prepareScope(IDataSetGetter context, Scope scope) {
	}

	@Override
	public Object reviseData(Object object) {
		return object;
	}

}
