/*
 * Holds two flags fixed in the constructor, permitted and rules, read back through the two
 * getters.
 */
package com.drasalor.lago.lfc.layout.placementrules;

public class PlacementRulesResult {

	private final boolean permitted;
	private final boolean rules;

	public PlacementRulesResult(boolean permitted, boolean rules) {
		this.permitted = permitted;
		this.rules = rules;
	}

	public boolean isPermitted() {
		return permitted;
	}

	public boolean isRules() {
		return rules;
	}
}
