package com.drasalor.lago.views.text.markup;

/**
 * Parser specific constants for translating the text model into dom tree.
 *
 */
public final class RendererParserConstants {

	/**
	 * Separates mark ids. Ids such as "ins-4" contain no space, so splitting on it is unambiguous.
	 */
	public static final String MARKID_SEPARATOR = " ";

	// XML Attribute Names
	public static final String ATTR_MARK_IDS = "mark-ids";
	public static final String ATTR_STYLE = "style";
	public static final String ATTR_PLH_MARK_ID = "ph-id";
	public static final String ATTR_PROT_MARK_ID = "pr-id";
	public static final String ATTR_TABLE_ID = "tab-id";

	// XML Tag Names
	public static final String TAGNAME_P = "p";

	public static final String TAGNAME_SPAN = "span";

	public static final String TAGNAME_PLACEHOLDER = "placeholder";

	public static final String TAGNAME_TABLE_PLACEHOLDER = "plhtbl";

	public static final String TAGNAME_BR = "br";
	

	// Escaped characters
	public static final String LINEFEED_STRING = "\n";

	public static final char LINEFEED_CHAR = '\n';

	public static final char CARRIAGE_RETURN_CHAR = '\r';

	/**
	 * The entity form for markup output; NBSP_CHARACTER is the same space as the U+00A0 character
	 * itself.
	 */
	public static final String NO_BREAK_SPACE = "&nbsp;";
	
	
	public static final char NBSP_CHARACTER = '\u00a0';
	

	// Allow html editing
	public static final String ATTR_CONTENT_EDITABLE = "contenteditable";

}
