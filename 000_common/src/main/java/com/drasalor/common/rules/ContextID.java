package com.drasalor.common.rules;

/**
 * Identifies the context rules belong to, and provides their source.
 */
public abstract class ContextID {
	private final String id;

	protected ContextID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public abstract RuleSource initRuleSource();

	@Override
	public String toString() {
		return id;
	}
}
