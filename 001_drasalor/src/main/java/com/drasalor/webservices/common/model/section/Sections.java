package com.drasalor.webservices.common.model.section;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class Sections {

	private Section[] sections;

	public Section[] getSections() {
		return sections;
	}

	public void setSections(Section[] sections) {
		this.sections = sections;
	}
}
