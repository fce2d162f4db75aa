/*
 * Holds the text and marks of one placeholder element parsed from HTML. After HtmlParser sets the
 * text and marks, adjustPlaceholderText reconciles the text read from HTML with the text the
 * placeholder mark covered in the model, where line feeds and non-breaking spaces may stand for
 * spaces.
 */
package com.drasalor.lago.views.text.markup.parser;

import com.drasalor.lago.views.text.markup.ExternalMark;
import com.drasalor.lago.views.text.markup.MarkType;

import java.util.ArrayList;
import java.util.List;

public class Placeholder extends HtmlElement {

	private Text text;
	private List<TextMark> marks = new ArrayList<TextMark>();

	public Placeholder() {
		this.type = ELEMENT_PLACEHOLDER;
	}

	public void addMark(TextMark mark) {
		marks.add(mark);
	}

	/**
	 * Copies the given entries into this element's own list, replacing any previous ones.
	 */
	public void setMarks(List<TextMark> marks) {
		this.marks.clear();
		this.marks.addAll(marks);
	}

	public List<TextMark> getMarks() {
		return marks;
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String text) {
		this.text = new Text(text);
	}

	public void setText(Text text) {
		this.text = text;
	}

	/**
	 * Aligns the element text with the text of its placeholder mark, taking over spaces where the element text has
	 * line feeds or non-breaking spaces.
	 */
	public void adjustPlaceholderText() {
		// Both texts are walked in step. An element line feed facing a space or nbsp takes that
		// character before it when the next element character is not a space or nbsp; an nbsp
		// facing a space becomes the space; and line feeds found only in the mark text are
		// skipped. Example: element "a\nb" with mark text "a b" gives "a \nb". The loop ends when
		// either text runs out, so element characters past that point are dropped.
		TextMark placeholderMark = getPlaceholderMark();
		if (placeholderMark != null) {
			String spanText = text.getText();
			String phText = placeholderMark.getText();
			if (spanText.equals(phText)) {
				return;
			}
			int phIndex = 0;
			int spanIndex = 0;
			StringBuilder sb = new StringBuilder();
			while ((spanIndex < spanText.length()) && (phIndex < phText.length())) {
				char spanCharAt = spanText.charAt(spanIndex);
				char phCharAt = phText.charAt(phIndex);
				if (phCharAt == spanCharAt) {
					sb.append(spanCharAt);
					spanIndex++;
					phIndex++;
				} else {
					if (spanCharAt == 0x000a) {
						char spanNextCharAt = spanIndex + 1 < spanText.length() ? spanText.charAt(spanIndex + 1) : 0;
						if ((phCharAt == 0x0020 || phCharAt == 0x00a0) && spanNextCharAt != 0x0020 && spanNextCharAt != 0x00a0) {
							sb.append(phCharAt);
							sb.append(spanCharAt);
							spanIndex++;
							phIndex++;
						} else {
							sb.append(spanCharAt);
							spanIndex++;
						}
					} else if (phCharAt == 0x000a) {
						phIndex++;
					} else if ((spanCharAt == 0x00a0) && (phCharAt == 0x0020)) {
						sb.append(phCharAt);
						phIndex++;
						spanIndex++;
					} else {
						sb.append(spanCharAt);
						spanIndex++;
					}
				}
			}
			text = new Text(sb.toString());
		}
	}

	/**
	 * Returns the first mark of type PLACEHOLDER whose external id is not -1, or null if there is
	 * none.
	 */
	private TextMark getPlaceholderMark() {
		if (marks.size() > 0) {
			for (TextMark textMark : marks) {
				if (textMark.getMark().getMarkType() == MarkType.PLACEHOLDER
						&& ((ExternalMark)textMark.getMark()).getExternalId() != -1) {
					return textMark;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("   " + text.getText());
		for (TextMark mark : marks) {
			sb.append("\n     [").append(mark.getMark().getId()).append(",").append(mark.getStartPosition()).append(",")
					.append(mark.getLengthOfText()).append(",").append(mark.getUsed()).append("]");
		}
		return sb.toString();
	}
}
