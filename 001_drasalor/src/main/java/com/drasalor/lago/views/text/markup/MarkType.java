package com.drasalor.lago.views.text.markup;

/**
 * Overview of the different types and their abbreviations.
 *
 */
public enum MarkType {

	/**
	 * Each abbreviation becomes the mark id prefix, e.g. "ph-". Keep them distinct so the prefix
	 * identifies the type.
	 */
	PLACEHOLDER("ph"), // External
	LAYOUT_OBJECT("lo"), // External
	TABLE("tb"), // External
	UNKNOWN_EXTERNAL("ue"), // External

	ADHOC_STYLE("as"), // Intern
	CHAR_STYLE("cs"), // Intern
	PARA_STYLE("ps"), // Intern 
	FORMAT_CHANGE("fc"), // Intern
	INSERT("ins"), // Intern
	DELETE("del"); // Intern

	private final String abbreviation;

	private MarkType(final String abbreviation) {
		this.abbreviation = abbreviation;
	}

	/**
	 * @return Short name of mark type.
	 */
	public String getAbbreviation() {
		return abbreviation;
	}

}
