/*
 * Immutable holder for the line-article settings validated by DocumentCompressor2: the level, the
 * identifier checked for that level, and the required value.
 */
package com.drasalor.lago.lfc.compression2;

public class LineArticleDescriptor {

	private final LineAricleLevelsEnum level;
	private final String identifier;
	private final String value;

	public LineArticleDescriptor(LineAricleLevelsEnum level, String identifier, String value) {
		super();
		this.level = level;
		this.identifier = identifier;
		this.value = value;
	}

	public LineAricleLevelsEnum getLevel() {
		return this.level;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public String getValue() {
		return this.value;
	}
}
