package com.drasalor.lago.lfc.interaction.search.asset;

/**
 * Case handling of a text criterion of the asset search. The value is what a saved search stores.
 */
public enum CaseEnum {

	IGNORE_CASE("IGNORE_CASE"),
	RESPECT_CASE("RESPECT_CASE");

	public final String value;

	CaseEnum(String value) {
		this.value = value;
	}
}
