package com.drasalor.lago.lfc.indexing.text.impl;

import com.drasalor.lago.lfc.indexing.text.LocalizedWord;
import com.drasalor.lago.model.datasets.LanKeyObj;

/**
 * Data container describing a word on the indexing process.
 * 
 */
public class IndexedWord {

	/** the index position */
	private int			wordIndex;

	/** Flag to check if the word is archiveable or not */
	private final boolean	archiveable;

	private final LocalizedWord localizedWord;

	/**
	 * Creates a word that is not archiveable.
	 */
	public IndexedWord( int wordIndex, LocalizedWord localizedWord ) {
		this(wordIndex,localizedWord,false);
	}

	public IndexedWord( int wordIndex, LocalizedWord localizedWord, boolean archiveable ) {
		this.wordIndex = wordIndex;
		this.localizedWord = localizedWord;
		this.archiveable = archiveable;
	}

	public int getWordIndex() {
		return wordIndex;
	}

	public String getRawWord() {
		return localizedWord.getWord();
	}

	public boolean isArchiveable() {
		return archiveable;
	}

	public LanKeyObj getLanguageKey() {
		// Builds a new key object on every call from the word's lankey.
		return new LanKeyObj( localizedWord.getLankey() );
	}

	public LocalizedWord getLocalizedWord() {
		return localizedWord;
	}

	public void setWordIndex( int newWordIndex ) {
		// Zero means unset, so only the first non-zero index is kept and later calls are ignored.
		// Passing 0 leaves the index unset.
		if (0 == wordIndex) {//nur wenn noch nicht gesetzt ist
			this.wordIndex = newWordIndex;
		}
	}
}
