/*
 * Constant holders for the starting sort number and the article chunk size.
 */
package com.drasalor.emporium;

public class EmporiumConstants {
	private EmporiumConstants() {
	}

	public final static int ARTICLE_SORT_START_AT = 1;

	public final static int ARTICLE_CHUNK_SIZE = 1000;
}
