package com.drasalor.lago.lfc.export.tools.text;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStoryUtils;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the texts and tables of a component to plain text or to formatted output (IHtmlOutput).
 * Placeholders are filled on copies of the stories first; the given characters are left out and the
 * text mappings of the updater are applied to every text piece.
 * <p>
 * Formatted output: paragraphs (ending with CR) are separated by BR, forced line breaks (LF) become
 * BR, paragraphs in the list style form UL/LI, and runs with font attributes are wrapped in their
 * tags. Tables become TABLE/TR/TD with one TD per cell that is not covered by a combined cell.
 */
public class ComponentConverter {

	private static final char PARAGRAPH_END = '\r';
	private static final char LINE_BREAK = (char) IxStoryUtils.TEXTCHAR_LF;

	/** Attribute bits and their tags, opened in this order and closed in reverse. */
	private static final short[] ATTRIBUTES = { IxStory.IXTA_BOLD, IxStory.IXTA_ITALIC, IxStory.IXTA_UNDERLINE,
			IxStory.IXTA_STRIKETHRU, IxStory.IXTA_SUPERSCRIPT, IxStory.IXTA_SUBSCRIPT, IxStory.IXTA_NONBREAKING };
	private static final HtmlTag[] TAGS = { HtmlTag.BOLD, HtmlTag.ITALIC, HtmlTag.UNDERLINE, HtmlTag.STRIKETHRU,
			HtmlTag.SUPERSCRIPT, HtmlTag.SUBSCRIPT, HtmlTag.NONBREAKING };

	private final Component component;
	private final IStoryUpdater updater;
	private final IHtmlOutput output;
	private final String listStyleName;
	private final IxStoryUtils utils;
	private final IntArray omitCharacters;

	public ComponentConverter(Component component, IStoryUpdater updater, IHtmlOutput output, String listStyleName,
			IxStoryUtils utils, IntArray omitCharacters) {
		this.component = component;
		this.updater = updater;
		this.output = output;
		this.listStyleName = listStyleName;
		this.utils = utils;
		this.omitCharacters = omitCharacters;
	}

	/** The texts one per line, then the tables with tab-separated cells and one line per row. */
	public String getPlainText() throws ComoException {
		final StringBuilder buf = new StringBuilder();
		for (IxStory story : getStories()) {
			append(buf, clean(prepare(story).getText().replace(PARAGRAPH_END, '\n')));
		}
		for (IxTabObj table : getTables()) {
			for (int row = 0; row < table.getRowCount(); row++) {
				final StringBuilder line = new StringBuilder();
				for (int col = 0; col < table.getColCount(); col++) {
					if (col > 0) {
						line.append('\t');
					}
					final IxStory cell = table.getText(col, row);
					if (cell != null) {
						line.append(clean(prepare(cell).getText().replace(PARAGRAPH_END, ' ').replace(LINE_BREAK, ' ')));
					}
				}
				append(buf, line.toString());
			}
		}
		return buf.toString();
	}

	public void writeHtml() throws ComoException {
		boolean first = true;
		for (IxStory story : getStories()) {
			if (!first) {
				this.output.openTag(HtmlTag.BR);
				this.output.closeTag(HtmlTag.BR);
			}
			writeStory(prepare(story));
			first = false;
		}
		for (IxTabObj table : getTables()) {
			this.output.openTag(HtmlTag.TABLE);
			for (int row = 0; row < table.getRowCount(); row++) {
				this.output.openTag(HtmlTag.TR);
				for (int col = 0; col < table.getColCount(); col++) {
					final var cellDesc = table.getCombined(col, row);
					if (cellDesc != null && (cellDesc.getLeft() != col || cellDesc.getTop() != row)) {
						continue;
					}
					this.output.openTag(HtmlTag.TD);
					final IxStory cell = table.getText(col, row);
					if (cell != null) {
						writeStory(prepare(cell));
					}
					this.output.closeTag(HtmlTag.TD);
				}
				this.output.closeTag(HtmlTag.TR);
			}
			this.output.closeTag(HtmlTag.TABLE);
		}
	}

	private void writeStory(IxStory story) throws ComoException {
		final String text = story.getText();
		boolean inList = false;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(PARAGRAPH_END, start);
			if (end < 0) {
				end = text.length();
			}
			final boolean listItem = isListParagraph(story, start);
			if (listItem && !inList) {
				this.output.openTag(HtmlTag.UL);
			} else if (!listItem && inList) {
				this.output.closeTag(HtmlTag.UL);
			} else if (!listItem && start > 0) {
				this.output.openTag(HtmlTag.BR);
				this.output.closeTag(HtmlTag.BR);
			}
			inList = listItem;
			if (listItem) {
				this.output.openTag(HtmlTag.LI);
			}
			writeRuns(story, text, start, end);
			if (listItem) {
				this.output.closeTag(HtmlTag.LI);
			}
			start = end + 1;
		}
		if (inList) {
			this.output.closeTag(HtmlTag.UL);
		}
	}

	private void writeRuns(IxStory story, String text, int start, int end) throws ComoException {
		int pos = start;
		while (pos < end) {
			final FontAttributes attributes = this.utils != null ? this.utils.getFontAttributes(story, pos) : story.getFontAttributes(pos);
			int runEnd = end;
			short bits = 0;
			if (attributes != null) {
				bits = attributes.getAttributes();
				if (attributes.getLength() > 0) {
					runEnd = Math.max(pos + 1, Math.min(end, attributes.getStartPos() + attributes.getLength()));
				}
			}
			for (int i = 0; i < ATTRIBUTES.length; i++) {
				if ((bits & ATTRIBUTES[i]) != 0) {
					this.output.openTag(TAGS[i]);
				}
			}
			writeText(text.substring(pos, runEnd));
			for (int i = ATTRIBUTES.length - 1; i >= 0; i--) {
				if ((bits & ATTRIBUTES[i]) != 0) {
					this.output.closeTag(TAGS[i]);
				}
			}
			pos = runEnd;
		}
	}

	/** Writes the text with each forced line break as BR. */
	private void writeText(String text) {
		int start = 0;
		int lineBreak;
		while ((lineBreak = text.indexOf(LINE_BREAK, start)) >= 0) {
			addText(text.substring(start, lineBreak));
			this.output.openTag(HtmlTag.BR);
			this.output.closeTag(HtmlTag.BR);
			start = lineBreak + 1;
		}
		addText(text.substring(start));
	}

	private void addText(String text) {
		final String cleaned = clean(text);
		if (!cleaned.isEmpty()) {
			this.output.addCData(cleaned);
		}
	}

	private boolean isListParagraph(IxStory story, int pos) throws ComoException {
		if (this.listStyleName == null || this.listStyleName.isEmpty()) {
			return false;
		}
		final StyleName style = story.getParaStyleName(pos);
		return style != null && this.listStyleName.equals(style.getName());
	}

	/** A copy of the story with its placeholders filled, so the component keeps its own text. */
	private IxStory prepare(IxStory story) throws ComoException {
		final IxStory copy = story.createCopy();
		if (this.updater != null) {
			this.updater.updatePlaceholders(copy);
		}
		return copy;
	}

	/** The text without the omitted characters and with the mappings applied. */
	private String clean(String text) {
		final StringBuilder buf = new StringBuilder(text.length());
		text.codePoints().filter(c -> this.omitCharacters == null || !this.omitCharacters.contains(c)).forEach(buf::appendCodePoint);
		return this.updater != null ? this.updater.replaceMappings(buf.toString()) : buf.toString();
	}

	private List<IxStory> getStories() throws ComoException {
		final List<IxStory> stories = new ArrayList<>();
		final IxLayObj layout = this.component.getLayout();
		if (layout != null) {
			for (int i = 0; i < layout.getTextCount(); i++) {
				if (!layout.isTableText(i)) {
					stories.add(layout.getText(i));
				}
			}
		} else if (this.component.getStory() != null) {
			stories.add(this.component.getStory());
		}
		return stories;
	}

	private List<IxTabObj> getTables() throws ComoException {
		final List<IxTabObj> tables = new ArrayList<>();
		final IxLayObj layout = this.component.getLayout();
		if (layout != null) {
			for (int i = 0; i < layout.getTableCount(); i++) {
				tables.add(layout.getTable(i));
			}
		}
		return tables;
	}

	private static void append(StringBuilder buf, String text) {
		if (buf.length() > 0) {
			buf.append('\n');
		}
		buf.append(text);
	}
}
