package com.drasalor.common.tools.html;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Splits simple HTML into its plain text and, for each position, the tags open there.
 */
public class HtmlParser {

	private final StringBuilder text = new StringBuilder();
	private final List<Integer> htmlIndexes = new ArrayList<>();
	private final List<Set<String>> tagsAt = new ArrayList<>();
	private int htmlLength;

	public void parse(String html) {
		text.setLength(0);
		htmlIndexes.clear();
		tagsAt.clear();
		htmlLength = html.length();
		Deque<String> open = new ArrayDeque<>();
		Set<String> current = Collections.emptySet();
		int i = 0;
		while (i < html.length()) {
			char c = html.charAt(i);
			if (c == '<') {
				int end = html.indexOf('>', i);
				if (end < 0) {
					end = html.length() - 1;
				}
				String tag = html.substring(Math.min(i + 1, end), end).trim();
				boolean closing = tag.startsWith("/");
				String name = tag.replaceFirst("^/", "").split("[\\s/>]", 2)[0].toLowerCase(Locale.ROOT);
				if (closing) {
					open.remove(name);
				}
				else if (!tag.endsWith("/") && !name.isEmpty() && !"br".equals(name)) {
					open.push(name);
				}
				current = new HashSet<>(open);
				for (int k = i; k <= end; k++) {
					tagsAt.add(current);
				}
				i = end + 1;
			}
			else if (c == '&' && html.indexOf(';', i) > i && html.indexOf(';', i) - i <= 10) {
				int end = html.indexOf(';', i);
				String decoded = HtmlEntities.decode(html.substring(i, end + 1));
				for (int k = 0; k < decoded.length(); k++) {
					text.append(decoded.charAt(k));
					htmlIndexes.add(i);
				}
				for (int k = i; k <= end; k++) {
					tagsAt.add(current);
				}
				i = end + 1;
			}
			else {
				text.append(c);
				htmlIndexes.add(i);
				tagsAt.add(current);
				i++;
			}
		}
	}

	public String getText() {
		return text.toString();
	}

	/** the position in the HTML of the character at the text index (the HTML length beyond the text) */
	public int asHtmlIndex(int textIndex) {
		return textIndex >= 0 && textIndex < htmlIndexes.size() ? htmlIndexes.get(textIndex) : htmlLength;
	}

	/** the names (lower case) of the tags open at the HTML position */
	public Set<String> getTagNames(int htmlIndex) {
		return htmlIndex >= 0 && htmlIndex < tagsAt.size() ? tagsAt.get(htmlIndex) : Collections.emptySet();
	}
}
