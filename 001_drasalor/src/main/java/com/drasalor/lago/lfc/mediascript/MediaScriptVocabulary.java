package com.drasalor.lago.lfc.mediascript;

/**
 * Words of the media script language (MediaScriptWorker) that scripts are built with.
 */
public enum MediaScriptVocabulary {

	/** Value of the identify attribute "by": the asset is identified by its file name. */
	IDENTIFY_ATTR_BY_VALUE_FILENAME("filename");

	private final String value;

	MediaScriptVocabulary(String value) {
		this.value = value;
	}

	public String value() {
		return this.value;
	}
}
