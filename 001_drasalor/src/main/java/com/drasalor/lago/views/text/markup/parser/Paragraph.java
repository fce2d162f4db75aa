/*
 * Collects one <p> element's parsed pieces in document order and renders them back to plain text.
 * HtmlParser adds text parts, breaks, spans and placeholders while walking the HTML, then appends
 * getText to the new model text. Later it walks getHtmlElements in the same order to recompute
 * mark offsets, so both must agree on how many characters each piece contributes.
 */
package com.drasalor.lago.views.text.markup.parser;

import java.util.ArrayList;
import java.util.List;

public class Paragraph extends HtmlElement {

	private List<HtmlElement> htmlElements = new ArrayList<HtmlElement>();
	private List<TextMark> effectiveTextMarks = new ArrayList<TextMark>();

	public List<HtmlElement> getHtmlElements() {
		return htmlElements;
	}

	public void addSpan(Span span) {
		htmlElements.add(span);
	}

	public void addPlaceholder(Placeholder placeholder) {
		htmlElements.add(placeholder);
	}

	public void addTablePlaceholder(PlaceholderTable placeholder) {
		htmlElements.add(placeholder);
	}

	public void addBreak(Break br) {
		htmlElements.add(br);
	}

	public void addEffectiveTextMark(TextMark mark) {
		effectiveTextMarks.add(mark);
	}

	public List<TextMark> getEffectiveTextMarks() {
		return effectiveTextMarks;
	}

	/**
	 * Each element contributes its own text and a break exactly one line feed, the same counts
	 * rebuildMarksInBody advances by.
	 */
	public String getText() {
		StringBuilder sb = new StringBuilder();
		for (HtmlElement elt : htmlElements) {
			switch (elt.getType()) {
				case HtmlElement.ELEMENT_SPAN:
					sb.append(((Span)elt).getText());
					break;
				case HtmlElement.ELEMENT_PLACEHOLDER:
					sb.append(((Placeholder)elt).getText());
					break;
				case HtmlElement.ELEMENT_TABLE_PLACEHOLDER:
					sb.append(((PlaceholderTable)elt).getText());
					break;
				case HtmlElement.ELEMENT_BREAK:
					sb.append("\n");
					break;
				case HtmlElement.ELEMENT_TEXT:
					sb.append(((TextPart)elt).getText());
					break;
			}
		}
		// Every paragraph ends in \r; HtmlParser drops the last one when the old model text had no
		// trailing paragraph end.
		sb.append("\r");
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Placeholder and table elements print nothing here except the separating line feed.
		for (HtmlElement elt : htmlElements) {
			if (elt instanceof Span) {
				Span sp = (Span)elt;
				sb.append("** Span **").append("\n");
				sb.append(sp);
			} else if (elt instanceof Break) {
				Break br = (Break)elt;
				sb.append("** Break **").append("\n");
				sb.append(br);
			} else if (elt instanceof TextPart) {
				TextPart tp = (TextPart)elt;
				sb.append("** TextPart **").append("\n");
				sb.append(tp);
			}
			sb.append("\n");
		}
		for (TextMark mark : effectiveTextMarks) {
			sb.append(mark.toString());
		}
		return sb.toString();
	}

	public void addTextPart(TextPart textPart) {
		htmlElements.add(textPart);

	}

}
