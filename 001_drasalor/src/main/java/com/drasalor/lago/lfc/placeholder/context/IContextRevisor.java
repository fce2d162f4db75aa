/*
 * Hooks Context calls on each newly entered scope and on each looked-up value.
 */
package com.drasalor.lago.lfc.placeholder.context;

public interface IContextRevisor {
	public void prepareScope(IDataSetGetter context, Scope scope);
	public Object reviseData(Object object);
}
