/*
 * Holds the editable fields of one language row as plain properties with no checks. Its key for
 * the IKeyModel contract comes from the numeric id rather than from any of the text fields.
 */
package com.drasalor.lago.lfc.language.model;

import com.drasalor.lago.lfc.interaction.impl.IKeyModel;

/**
 * Editable language (table lan). The key is the language key.
 */
public class LanguageModel implements IKeyModel {

	private int id;
	private String language;
	private String localeName;
	private String importName;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLanguage() {
		return this.language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLocaleName() {
		return this.localeName;
	}

	public void setLocaleName(String localeName) {
		this.localeName = localeName;
	}

	public String getImportName() {
		return this.importName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	@Override
	public String getKey() {
		// The key is the id as decimal text, so id 12 gives "12", and a model whose id was never
		// set reports "0".
		return String.valueOf(this.id);
	}
}
