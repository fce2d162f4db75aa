/*
 * This plain mutable bean holds one translated text: the object it belongs to (key, type and field
 * name), the language (key and name), and three forms of the text. There are only getters and
 * setters with no checks, so every int starts at 0 and every String at null until it is set.
 */
package com.drasalor.lago.lfc.resources;

/**
 * One translated text of an object field (table lso) with its language.
 */
public class ResourceData {

	/**
	 * objectKey, objectType and fieldName together name the field of the object that this text
	 * belongs to.
	 */
	private int objectKey;
	private int objectType;
	private String fieldName;
	private int languageKey;
	private String languageName;
	private String text;
	/**
	 * alternativeText and xmlText are stored separately from text, and nothing here derives one
	 * from another.
	 */
	private String alternativeText;
	private String xmlText;

	public int getObjectKey() {
		return this.objectKey;
	}

	public void setObjectKey(int objectKey) {
		this.objectKey = objectKey;
	}

	public int getObjectType() {
		return this.objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getLanguageKey() {
		return this.languageKey;
	}

	public void setLanguageKey(int languageKey) {
		this.languageKey = languageKey;
	}

	public String getLanguageName() {
		return this.languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAlternativeText() {
		return this.alternativeText;
	}

	public void setAlternativeText(String alternativeText) {
		this.alternativeText = alternativeText;
	}

	public String getXmlText() {
		return this.xmlText;
	}

	public void setXmlText(String xmlText) {
		this.xmlText = xmlText;
	}
}
