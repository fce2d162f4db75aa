package com.drasalor.common.tools.html;

import org.apache.commons.text.StringEscapeUtils;

/**
 * HTML character entities.
 */
public class HtmlEntities {

	private HtmlEntities() {
	}

	/** replaces named and numeric entities by their characters */
	public static String decode(String text) {
		return text == null ? null : StringEscapeUtils.unescapeHtml4(text);
	}
}
