package com.drasalor.lago.lfc.indexing.text;

import java.util.Objects;

/**
 * A word of the text index together with the key of its language. Equal when both are equal.
 */
public class LocalizedWord {

	private final int lankey;
	private final String word;

	public LocalizedWord(int lankey, String word) {
		this.lankey = lankey;
		this.word = word;
	}

	public int getLankey() {
		return this.lankey;
	}

	public String getWord() {
		return this.word;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LocalizedWord other && this.lankey == other.lankey && Objects.equals(this.word, other.word);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.lankey, this.word);
	}
}
