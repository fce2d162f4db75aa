package com.drasalor.common.tools.xtagparser;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Parses tagged text (XPress Tags) fed character by character and passes its content to an
 * {@link ImportDriver}. Understood: paragraph styles "@name:" at a paragraph start, character styles
 * "&lt;@name&gt;", fonts "&lt;f"name"&gt;", special characters "&lt;\#code&gt;", "&lt;\t&gt;",
 * "&lt;\n&gt;" and escaped "&lt;\@&gt;", "&lt;\&lt;&gt;", "&lt;\\&gt;", hidden codes
 * "&lt;!CODEtext!&gt;"; other tags (sizes, colours, version) are skipped. A zero character ends the
 * text.
 */
public class XTagImport {

	private final ImportDriver driver;
	private final StringBuilder tag = new StringBuilder();
	private final StringBuilder style = new StringBuilder();
	private boolean inTag;
	private boolean inStyle;
	private boolean paraStart;
	private boolean escape;
	private boolean ended;
	private boolean skipLine;
	private boolean lastCR;

	public XTagImport(ImportDriver driver) {
		this.driver = driver;
	}

	public void start() throws ComoException {
		inTag = false;
		inStyle = false;
		escape = false;
		ended = false;
		skipLine = false;
		paraStart = true;
		tag.setLength(0);
		style.setLength(0);
		lastCR = false;
		driver.startImport();
	}

	public void putChar(char ch) throws ComoException {
		if (ended) {
			return;
		}
		if (ch == 0) {
			ended = true;
			return;
		}
		boolean afterCR = lastCR;
		lastCR = ch == '\r';
		if (inTag) {
			// inside a tag, '>' ends it unless escaped or inside a hidden text
			if (ch == '>' && !escape && !(tag.length() > 0 && tag.charAt(0) == '!' && (tag.length() < 2 || tag.charAt(tag.length() - 1) != '!'))) {
				inTag = false;
				handleTag(tag.toString());
				tag.setLength(0);
			}
			else {
				escape = !escape && ch == '\\';
				tag.append(ch);
			}
			return;
		}
		if (inStyle) {
			if (ch == ':') {
				inStyle = false;
				String name = style.toString();
				driver.setParaStyle(name.equals("$") ? "" : name, null);
			}
			else if (ch == '=') {
				// a style definition "@name=<...>": its definition is skipped up to the line end
				inStyle = false;
				skipLine = true;
			}
			else {
				style.append(ch);
			}
			return;
		}
		if (skipLine) {
			if (ch == '\r' || ch == '\n') {
				skipLine = false;
				paraStart = true;
			}
			return;
		}
		if (ch == '@' && paraStart) {
			inStyle = true;
			style.setLength(0);
			return;
		}
		if (ch == '<') {
			inTag = true;
			escape = false;
			return;
		}
		if (ch == '\n') {
			if (afterCR) {
				return;
			}
			ch = '\r';
		}
		driver.insChar(ch);
		paraStart = XP_Xtension.ISPARACHAR(ch);
	}


	private void handleTag(String t) throws ComoException {
		if (t.startsWith("\\")) {
			String code = t.substring(1);
			if (code.startsWith("#")) {
				driver.insChar((char) Integer.parseInt(code.substring(1).trim()));
			}
			else if (code.equals("t")) {
				driver.insChar('\t');
			}
			else if (code.equals("n")) {
				driver.insChar('\007');
			}
			else if (code.length() == 1 && "@<>\\".contains(code)) {
				driver.insChar(code.charAt(0));
			}
			paraStart = false;
		}
		else if (t.startsWith("@")) {
			String name = t.substring(1);
			driver.setCharStyle(name.startsWith("$") ? "" : name);
		}
		else if (t.startsWith("!") && t.length() >= 5) {
			String body = t.endsWith("!") ? t.substring(1, t.length() - 1) : t.substring(1);
			long opcode = 0;
			for (int i = 0; i < 4 && i < body.length(); i++) {
				opcode = opcode << 8 | (body.charAt(i) & 0xFF);
			}
			driver.insHidden(opcode, body.length() > 4 ? body.substring(4) : "");
		}
		else {
			// attribute tags may hold several codes, e.g. <f"Arial"z12>
			int f = t.indexOf("f\"");
			if (f >= 0) {
				int end = t.indexOf('"', f + 2);
				driver.setFont(end > f ? t.substring(f + 2, end) : t.substring(f + 2));
			}
			else if (t.contains("f$")) {
				driver.setFont("");
			}
		}
	}

	public void stop() {
		ended = true;
	}
}
