/*
 * Holds article settings for generic tags: a list of fty key/name pairs and an optional delimiter,
 * filled through package-private setters. isUsed turns true once any fty is added, and clear
 * resets both.
 */
package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.types.LBArray;

public class GenericTagArticleSettings {

	private LBArray ftyList = new LBArray();
	private String delimiter = null;

	public void clear() {
		ftyList.clear();
		delimiter = null;
	}

	public boolean isUsed() {
		if (ftyList.size() > 0)
			return (true);
		return (false);
	}

	public LBArray getFtyList() {
		return ftyList;
	}

	void addFty(int ftyKey, String ftyBez) {
		ftyList.add(ftyKey, ftyBez);
	}

	public String getDelimiter() {
		return delimiter;
	}

	void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

}
