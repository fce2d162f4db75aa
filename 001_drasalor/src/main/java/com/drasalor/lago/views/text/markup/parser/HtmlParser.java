/*
 * Converts an HTML body fragment back into the plain text of a RenderableTextModel and moves the
 * model's existing marks to match. parse first snapshots the text each model mark covers into
 * textMarksByMarkId, then parses the fragment with jsoup. Each direct <p> child of the body
 * becomes a Paragraph of text parts, breaks, spans and placeholders, and spans resolve their
 * space-separated mark-ids attribute against that map. A second pass walks the paragraphs in the
 * same order their text was appended, counting offsets to give each mark a new start and length.
 * It then writes those back or removes marks that no element referenced, and the joined paragraph
 * text replaces the model's plain text.
 */
package com.drasalor.lago.views.text.markup.parser;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TextViewResId;
import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.MarkType;
import com.drasalor.lago.views.text.markup.RenderableTextModel;
import com.drasalor.lago.views.text.markup.TextModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * 
 * 
 * TODO Reconsider whether it is necessary to normalize the document. If yes, how? If no, why?
 * 
 */
public class HtmlParser {

	private final String html;
	private final RenderableTextModel model;
	/**
	 * Keyed by mark id. prepareMarks fills it from the model, spans and placeholders look ids up
	 * in it, and rebuildMarksInBody adds parser-created entries to it.
	 */
	private final Map<String, TextMark> textMarksByMarkId = new HashMap<String, TextMark>();
	private final List<Paragraph> paragraphs = new ArrayList<Paragraph>();
	/**
	 * Whether the model's right-trimmed plain text ended in a paragraph end (\r); this decides
	 * whether the last paragraph keeps its \r, both in the new text and in mark lengths.
	 */
	private boolean trailingParagraphEnd = false;
	/**
	 * Static, so each constructor call replaces these values for all instances with those for its
	 * own locale.
	 */
	private static ResourceMgr RES_MANAGER;
	private static String DEFAULT_TABLENAME_FRAGMENT;
	private static String DEFAULT_LAYOUTOBJECT_FRAGMENT;

	/**
	 * Mark with no model identity; it backs only the DefaultTextMark entries created for plain
	 * text parts.
	 */
	private static class DefaultMark extends Mark {

		DefaultMark(int startPos, int length, int weight) {
			super(startPos, length, weight);
		}

		@Override
		public MarkType getMarkType() {
			return MarkType.UNKNOWN_EXTERNAL;
		}

	}

	/**
	 * Distinct subtype so storeMarksInModel can tell parser-created text entries from model marks
	 * and skip them.
	 */
	private static class DefaultTextMark extends TextMark {

		public DefaultTextMark(Mark mark, String text) {
			super(mark, text);
		}

	}

	public HtmlParser(String html, RenderableTextModel model, Locale locale) {
		this.html = html;
		this.model = model;
		RES_MANAGER = ResourceMgr.getInstance(locale);
		// Span and placeholder text starting with either fragment is collapsed to a single '#'.
		DEFAULT_TABLENAME_FRAGMENT = "[" + RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedTableDummyString) + " ";
		DEFAULT_LAYOUTOBJECT_FRAGMENT = "[" + RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedObjDummyString);
	}

	public void parse() {
		// Must run first: mark-ids resolve against the map it fills, and it reads the model's old
		// plain text before that text is overwritten below.
		prepareMarks();
		StringBuilder sb = new StringBuilder();
		Document doc = Jsoup.parseBodyFragment(html);
		Element body = doc.body();
		parseBodyElement(body, sb);
		TextModel textModel = model.getTextModel();
		textModel.setPlainText(sb.toString());
	}

	private void parseBodyElement(Element body, StringBuilder sb) {
		// Only direct children are taken and non-p children are skipped; text sitting directly in
		// the body is used only when the body has no element children at all.
		List<Element> pelts = getDirectElementsByTag(body, "*");
		for (Element pelt : pelts) {
			if ("p".equals(pelt.tagName())) {
				Paragraph par = parseParagraph(pelt);
				sb.append(par.getText());
				paragraphs.add(par);
			}
		}
		if (pelts.isEmpty()) {
			sb.append(body.text());
		}
		// Positions are rebuilt only after every paragraph exists, because this walks the finished
		// paragraph list in order.
		rebuildMarksInBody();
		storeMarksInModel();
		// Drop the paragraph end of the last paragraph unless the original model text ended with one
		if (!trailingParagraphEnd && sb.length() > 0) {
			// 0x000d is the \r that Paragraph.getText appends; for example, paragraphs "ab\r" and
			// "c\r" become "ab\rc" when the old text had no trailing paragraph end.
			char pte = sb.charAt(sb.length() - 1);
			if (pte == 0x000d) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
	}

	private Paragraph parseParagraph(Element parentP) {
		Paragraph par = new Paragraph();
		parseParagraphRecursive(par, parentP);
		return par;
	}

	private void parseParagraphRecursive(Paragraph paragraph, Element parent) {
		// Elements other than the handled tags are descended into, so their content lands flat in
		// the same paragraph; for example, <b>x<br>y</b> adds text x, a break, then text y.
		List<Node> nodes = getDirectTextNodesOrElements(parent, "*");
		for (Node node : nodes) {
			if (node instanceof TextNode) {
				paragraph.addTextPart(parseTextPart(((TextNode)node).text()));
			} else {
				Element elt = (Element)node;
				if ("br".equals(elt.tagName())) {
					Attributes attrs = elt.attributes();
					// Breaks carrying attributes are skipped
					if (attrs == null || attrs.size() == 0) {
						paragraph.addBreak(new Break());
					}
				} else if ("span".equals(elt.tagName())) {
					Span span = parseSpanElement(elt);
					paragraph.addSpan(span);
				} else if ("placeholder".equals(elt.tagName())) {
					Placeholder placeholder = parsePlaceholderlement(elt);
					paragraph.addPlaceholder(placeholder);
				} else if ("plhtbl".equals(elt.tagName())) {
					PlaceholderTable table = parseTablePlaceholderlement(elt);
					paragraph.addTablePlaceholder(table);
				} else {
					parseParagraphRecursive(paragraph, elt);
				}
			}
		}
	}

	private TextPart parseTextPart(String text) {
		TextPart txtprt = new TextPart(text);
		// The length stored here is what rebuildMarksInBody uses to advance the offset past plain
		// text parts.
		txtprt.setLengthOfText(text.length());
		return txtprt;
	}

	private List<Node> getDirectTextNodesOrElements(Element parentP, String tagname) {
		ArrayList<Node> list = new ArrayList<Node>();
		// childNodes keeps document order; node kinds other than text and elements, such as
		// comments, are left out.
		for (Node node : parentP.childNodes()) {
			if (node instanceof TextNode) {
				list.add(node);
			} else if (node instanceof Element) {
				list.add(node);
			}
		}
		return list;
	}

	private Span parseSpanElement(Element parentSpan) {
		StringBuilder spanText = new StringBuilder();
		List<Node> children = parentSpan.childNodes();
		for (Node child : children) {
			if (child instanceof TextNode) {
				TextNode txtNode = (TextNode)child;
				String txt = txtNode.text();
				// This replaces the literal string "(&nbsp;)", not a non-breaking space character,
				// and writes the result back into the jsoup node.
				txtNode.text(txt.replace("(&nbsp;)", " "));
				// The check uses the text from before the replacement; matching embedded table or
				// object dummy text collapses to one '#', so it counts as one character.
				if (txt.startsWith(DEFAULT_TABLENAME_FRAGMENT) || txt.startsWith(DEFAULT_LAYOUTOBJECT_FRAGMENT)) {
					txtNode.text("#");
				}
				spanText.append(txtNode.text());
			} else if (child instanceof Element) {
				Element elt = (Element)child;
				if ("br".equals(elt.tagName())) {
					// A br without attributes adds a line feed; one with attributes adds nothing.
					String txt = brToString(elt);
					spanText.append(txt);
				} else if ("span".equals(elt.tagName())) {
					// Nested spans are ignored
				}
			}
		}
		Span span = new Span();
		span.setText(spanText.toString());
		// Marks are attached before adjustPlaceholderText runs, because that method reads them to
		// find a placeholder mark.
		span.setMarks(makeTextMarksFromAttribute(parentSpan.attr("mark-ids")));
		span.adjustPlaceholderText();
		return span;
	}

	/**
	 * Same steps as parseSpanElement, but building a Placeholder.
	 */
	private Placeholder parsePlaceholderlement(Element parentElement) {
		StringBuilder spanText = new StringBuilder();
		List<Node> children = parentElement.childNodes();
		for (Node child : children) {
			if (child instanceof TextNode) {
				TextNode txtNode = (TextNode)child;
				String txt = txtNode.text();
				txtNode.text(txt.replace("(&nbsp;)", " "));
				if (txt.startsWith(DEFAULT_TABLENAME_FRAGMENT) || txt.startsWith(DEFAULT_LAYOUTOBJECT_FRAGMENT)) {
					txtNode.text("#");
				}
				spanText.append(txtNode.text());
			} else if (child instanceof Element) {
				Element elt = (Element)child;
				if ("br".equals(elt.tagName())) {
					String txt = brToString(elt);
					spanText.append(txt);
				} else if ("placeholder".equals(elt.tagName())) {
					// Nested placeholders are ignored
				}
			}
		}
		Placeholder placeholder = new Placeholder();
		placeholder.setText(spanText.toString());
		placeholder.setMarks(makeTextMarksFromAttribute(parentElement.attr("mark-ids")));
		placeholder.adjustPlaceholderText();
		return placeholder;
	}

	/**
	 * Same steps again for a plhtbl element, building a PlaceholderTable.
	 */
	private PlaceholderTable parseTablePlaceholderlement(Element parentElement) {
		StringBuilder spanText = new StringBuilder();
		List<Node> children = parentElement.childNodes();
		for (Node child : children) {
			if (child instanceof TextNode) {
				TextNode txtNode = (TextNode)child;
				String txt = txtNode.text();
				txtNode.text(txt.replace("(&nbsp;)", " "));
				if (txt.startsWith(DEFAULT_TABLENAME_FRAGMENT) || txt.startsWith(DEFAULT_LAYOUTOBJECT_FRAGMENT)) {
					txtNode.text("#");
				}
				spanText.append(txtNode.text());
			} else if (child instanceof Element) {
				Element elt = (Element)child;
				if ("br".equals(elt.tagName())) {
					String txt = brToString(elt);
					spanText.append(txt);
				} else if ("placeholder".equals(elt.tagName())) {
					// Nested placeholders are ignored
				}
			}
		}
		PlaceholderTable table = new PlaceholderTable();
		table.setText(spanText.toString());
		table.setMarks(makeTextMarksFromAttribute(parentElement.attr("mark-ids")));
		table.adjustPlaceholderText();
		return table;
	}

	/**
	 * An empty or missing attribute gives an empty list, and ids missing from the map are dropped.
	 * Every element naming the same id receives the same TextMark instance, so its counters
	 * accumulate across elements.
	 */
	private List<TextMark> makeTextMarksFromAttribute(String markIdsValue) {
		ArrayList<TextMark> textMarks = new ArrayList<TextMark>();
		if (!StringTools.isEmpty(markIdsValue)) {
			String[] markIds = StringTools.stringToArray(markIdsValue, " ");
			for (String markId : markIds) {
				TextMark textMark = textMarksByMarkId.get(markId);
				if (textMark != null) {
					textMarks.add(textMark);
				}
				// TODO Handle case when text mark is null?
			}
		}
		return textMarks;
	}

	private List<Element> getDirectElementsByTag(Element parent, String tagname) {
		ArrayList<Element> list = new ArrayList<Element>();

		Elements elts = parent.children();
		for (Element elt : elts) {
			// "*" matches any tag; any other value is compared against the element's tag name.
			if ("*".equals(tagname) || elt.tagName().equals(tagname)) {
				list.add(elt);
			}
		}
		return list;
	}

	/**
	 * Snapshots the text each model mark covers (end position inclusive) and resets its use count.
	 * Example: trimmed text "Hello\r" (length 6) with a mark at 3..6 gives "lo\r", clamped at the
	 * end. A start position past the trimmed length gives an empty text.
	 */
	private void prepareMarks() {
		TextModel textModel = model.getTextModel();
		List<? extends Mark> marks = textModel.getMarks();
		String plainText = rightTrim(textModel.getPlainText());

		int length = plainText.length();
		trailingParagraphEnd = length > 0 ? plainText.charAt(length - 1) == 0x000d : false;

		for (Mark mark : marks) {
			String s;
			if (plainText.length() < (mark.getEndPos() + 1)) {
				s = plainText.substring(Math.min(mark.getStartPos(), plainText.length()), plainText.length());
			} else {
				s = plainText.substring(mark.getStartPos(), mark.getEndPos() + 1);
			}
			TextMark textMark = new TextMark(mark, s);
			// A later mark with the same id overwrites the earlier map entry.
			textMarksByMarkId.put(mark.getMarkId(), textMark);
			textMark.clearUsed();
		}
	}

	/**
	 * Removes trailing whitespace and non-breaking spaces, but keeps trailing line feeds and paragraph ends.
	 */
	private String rightTrim(String value) {
		int len = value.length();
		int st = len - 1;
		char[] val = value.toCharArray();
		while ((st >= 0) && ((val[st] <= ' ' && val[st] != 0x000d && val[st] != 0x000a) || val[st] == 0x00a0)) {
			st--;
		}
		return (st < 0) ? "" : value.substring(0, st + 1);
	}

	/**
	 * Recomputes each mark's start and length by advancing textPosition by exactly what
	 * Paragraph.getText appends per element, so offsets match the new plain text. A mark's first
	 * occurrence sets its start and length; each later one only adds length. Example: in a
	 * non-final paragraph, spans "ab" and "cd" both naming m1, with a break between, put m1 at
	 * start 0 with length 2, then 3, 5, and 6 after the paragraph end, matching "ab\ncd\r".
	 */
	private void rebuildMarksInBody() {
		int textPosition = 0;
		List<TextMark> marks = null;
		for (int pdx = 0; pdx < paragraphs.size(); pdx++) {
			Paragraph paragraph = paragraphs.get(pdx);
			// marks holds the marks of the most recent span, placeholder or table in this
			// paragraph; plain text parts leave it unchanged, and it restarts as null for each
			// paragraph.
			marks = null;
			List<HtmlElement> elements = paragraph.getHtmlElements();
			for (int edx = 0; edx < elements.size(); edx++) {
				HtmlElement element = elements.get(edx);
				switch (element.getType()) {
					case HtmlElement.ELEMENT_SPAN:
						Span span = (Span)element;
						int lengthOfText = span.getText().length();
						marks = span.getMarks();
						for (TextMark mark : marks) {
							TextMark tma = textMarksByMarkId.get(mark.getMarkId());
							// An id not yet in the map gets a new entry seeded with this span's
							// text.
							if (tma == null) {
								tma = new TextMark(mark.getMark(), span.getText());
								textMarksByMarkId.put(mark.getMarkId(), tma);
							}
							if (tma.getUsed() == 0) {
								tma.setStartPosition(textPosition);
								tma.setLengthOfText(lengthOfText);
							} else {
								tma.addLengthOfText(lengthOfText);
							}
							tma.addUsed();
						}
						textPosition = textPosition + lengthOfText;
						break;
					case HtmlElement.ELEMENT_PLACEHOLDER:
						Placeholder placeholder = (Placeholder)element;
						lengthOfText = placeholder.getText().length();
						marks = placeholder.getMarks();
						for (TextMark mark : marks) {
							TextMark tma = textMarksByMarkId.get(mark.getMarkId());
							if (tma == null) {
								tma = new TextMark(mark.getMark(), placeholder.getText());
								textMarksByMarkId.put(mark.getMarkId(), tma);
							}

							if (tma.getUsed() == 0) {
								tma.setStartPosition(textPosition);
								tma.setLengthOfText(lengthOfText);
							} else {
								tma.addLengthOfText(lengthOfText);
							}
							tma.addUsed();
						}
						textPosition = textPosition + lengthOfText;
						break;
					case HtmlElement.ELEMENT_TABLE_PLACEHOLDER:
						PlaceholderTable table = (PlaceholderTable)element;
						lengthOfText = table.getText().length();
						marks = table.getMarks();
						for (TextMark mark : marks) {
							TextMark tma = textMarksByMarkId.get(mark.getMarkId());
							if (tma == null) {
								tma = new TextMark(mark.getMark(), table.getText());
								textMarksByMarkId.put(mark.getMarkId(), tma);
							}

							if (tma.getUsed() == 0) {
								tma.setStartPosition(textPosition);
								tma.setLengthOfText(lengthOfText);
							} else {
								tma.addLengthOfText(lengthOfText);
							}
							tma.addUsed();
						}
						textPosition = textPosition + lengthOfText;
						break;
					case HtmlElement.ELEMENT_BREAK:
						// A break extends the marks of the preceding span or placeholder by its
						// one line feed; a break before any of them only advances the offset.
						if (marks != null) {
							for (TextMark mark : marks) {
								TextMark tma = textMarksByMarkId.get(mark.getMarkId());
								if (tma != null) {
									if (tma.getUsed() == 0) {
										tma.setStartPosition(textPosition);
										tma.setLengthOfText(1);
									} else {
										tma.addLengthOfText(1);
									}
									tma.addUsed();
								}
							}
						}
						textPosition++;
						break;
					case HtmlElement.ELEMENT_TEXT:
						// Each plain text part gets a parser-owned entry recording its position;
						// storeMarksInModel skips these entries.
						DefaultTextMark tma = new DefaultTextMark(new DefaultMark(0, 0, 0), ((TextPart)element).getText());
						textMarksByMarkId.put(tma.getMarkId(), tma);
						tma.setStartPosition(textPosition);
						tma.addLengthOfText(element.getLengthOfText());
						textPosition = textPosition + element.getLengthOfText();
						break;
				}
			}
			// The last paragraph only gets a paragraph end if the original model text had one
			if ((pdx < paragraphs.size() - 1) || trailingParagraphEnd) {
				if (marks != null) {
					for (TextMark mark : marks) {
						TextMark tma = textMarksByMarkId.get(mark.getMarkId());
						if (tma != null) {
							if (tma.getUsed() == 0) {
								tma.setStartPosition(textPosition);
								tma.setLengthOfText(1);
							} else {
								// Layout object and table marks that are already placed are not
								// stretched over the paragraph end; other marks are.
								MarkType markType = tma.getMarkType();
								if (!(markType == MarkType.LAYOUT_OBJECT || markType == MarkType.TABLE)) {
									tma.addLengthOfText(1);
								}
							}
							tma.addUsed();
						}
					}
				}
				// The offset counts the \r whether or not any mark was extended over it.
				textPosition++;
			}
		}
	}

	/**
	 * Marks that no parsed element referenced (use count still zero) are removed from the model;
	 * the rest take the recomputed start and length, and parser-created text entries are skipped.
	 */
	private void storeMarksInModel() {
		TextModel textModel = model.getTextModel();
		Collection<TextMark> allTMarks = textMarksByMarkId.values();
		for (TextMark tmark : allTMarks) {
			if (!(tmark instanceof DefaultTextMark)) {
				Mark mark = tmark.getMark();
				if (tmark.getUsed() == 0) {
					textModel.removeMark(mark);
				} else {
					int newStartPos = tmark.getStartPosition();
					int newLength = tmark.getLengthOfText();
					mark.setStartPos(newStartPos);
					mark.setLength(newLength);
				}
			}
		}
	}

	/**
	 * Gives the line feed that a br without attributes stands for, or nothing for a br with
	 * attributes.
	 */
	private String brToString(Element elt) {
		Attributes attrs = elt.attributes();
		if (attrs.size() == 0) {
			return "\n";
		} else {
			return "";
		}
	}

	/**
	 * Debug helper that logs the parsed body HTML.
	 */
	@SuppressWarnings("unused")
	private void logBodyHtmlText(Element body) {
		Logger.APPLICATION.log(">>>>> HTML is: " + body.toString());
	}

	/**
	 * Debug helper that logs the ids in textMarksByMarkId.
	 */
	@SuppressWarnings("unused")
	private void logPreparedMarks() {
		String s = "";
		for (String id : textMarksByMarkId.keySet()) {
			s = s + id + ",";
		}
		Logger.APPLICATION.log(">>>>> Prepared marks: '" + s);
	}

	/**
	 * Debug helper that logs the model's mark ids.
	 */
	@SuppressWarnings("unused")
	private void logModelMarks() {
		String s = "";
		for (Mark mark : model.getTextModel().getMarks()) {
			s = s + mark.getId() + ",";
		}
		Logger.APPLICATION.log(">>>>> Model marks: '" + s);
	}

}
