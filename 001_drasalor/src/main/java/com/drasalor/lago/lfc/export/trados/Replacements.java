/*
 * Holds two-way tables between character codes and tag names for a Trados export. Forward maps
 * turn a Unicode code point or an ACE number into a tag name, with a separate "n" map for each.
 * Reverse maps turn a tag name back into the character or an "<?ACE n?>" string. The static block
 * builds two presets, fills each one's ACE maps, then calls initReverse, which copies all four
 * forward maps into the reverse ones; getInstance hands out the InDesign preset.
 */
package com.drasalor.lago.lfc.export.trados;

import java.util.HashMap;
import java.util.Map;

final class Replacements {

	/*
	 * Space character
	 */
	public final static char SPACE = '\u0020';

	/*
	 * Differentiated spaces
	 */
	public final static char NO_BREAK_SPACE = '\u00A0';
	public final static char EN_QUAD = '\u2000';
	public final static char EM_QUAD = '\u2001';
	public final static char EN_SPACE = '\u2002';
	public final static char EM_SPACE = '\u2003';
	public final static char THREE_PER_EM_SPACE = '\u2004';
	public final static char FOUR_PER_EM_SPACE = '\u2005';
	public final static char SIX_PER_EM_SPACE = '\u2006';
	public final static char FIGURE_SPACE = '\u2007';
	public final static char PUNCTUATION_SPACE = '\u2008';
	public final static char THIN_SPACE = '\u2009';
	public final static char HAIR_SPACE = '\u200A';
	public final static char ZERO_WIDTH_SPACE = '\u200B';
	public final static char NARROW_NO_BREAK_SPACE = '\u202F';
	public final static char MEDIUM_MATHEMATICAL_SPACE = '\u205F';
	public final static char IDEOGRAPHIC_SPACE = '\u3000';
	public final static char ZERO_WIDTH_NO_BREAK_SPACE = '\uFEFF';

	/**
	 * Is that Unicode character a space considered as whitespace
	 */
	public static boolean isUnicodeSpace(char c) {
		// Only the 18 listed constants count. Tab, line feed and other control characters return
		// false, unlike Character.isWhitespace, while U+00A0, U+200B and U+FEFF return true.
		boolean isUnicodeSpace = false;
		switch (c) {
		case SPACE:
		case NO_BREAK_SPACE:
		case EN_QUAD:
		case EM_QUAD:
		case EN_SPACE:
		case EM_SPACE:
		case THREE_PER_EM_SPACE:
		case FOUR_PER_EM_SPACE:
		case SIX_PER_EM_SPACE:
		case FIGURE_SPACE:
		case PUNCTUATION_SPACE:
		case THIN_SPACE:
		case HAIR_SPACE:
		case ZERO_WIDTH_SPACE:
		case NARROW_NO_BREAK_SPACE:
		case MEDIUM_MATHEMATICAL_SPACE:
		case IDEOGRAPHIC_SPACE:
		case ZERO_WIDTH_NO_BREAK_SPACE:
			isUnicodeSpace = true;
			break;
		}
		return isUnicodeSpace;
	}

	/*
	 * ACE tags
	 */
	private final Map<Integer, String> aceTags = new HashMap<>();
	/**
	 * A second ACE table for the same numbers, so one code can carry two names; on XPRESS, 9 is
	 * "tab" in aceTags and "rtab" here.
	 */
	private final Map<Integer, String> nAceTags = new HashMap<>();

	/*
	 * Unicode tags
	 */
	private final Map<Integer, String> unicodeTags;
	private final Map<Integer, String> nUnicodeTags;

	/*
	 * Unicode replacement^-1
	 * Maps a tag name back to the original character
	 */
	private final Map<String, String> rUnicode;

	/**
	 * Maps a tag name back to processing-instruction text, e.g. "tab" to "<?ACE 9?>".
	 */
	private final Map<String, String> rAce;

	/**
	 * Copies the forward maps as they are at call time, so it must run after every put, and tags
	 * added later are not reversible. Code points go through Character.toChars, so a value above
	 * U+FFFF would become a surrogate pair. If two forward entries share a name, whichever is
	 * iterated last wins.
	 */
	private void initReverse() {
		for (Map.Entry<Integer, String> entry : unicodeTags.entrySet()) {
			char[] uc = Character.toChars(entry.getKey());
			rUnicode.put(entry.getValue(), new String(uc));
		}

		for (Map.Entry<Integer, String> entry : nUnicodeTags.entrySet()) {
			char[] uc = Character.toChars(entry.getKey());
			rUnicode.put(entry.getValue(), new String(uc));
		}

		for (Map.Entry<Integer, String> entry : aceTags.entrySet()) {
			rAce.put(entry.getValue(), "<?ACE " + entry.getKey() + "?>");
		}

		for (Map.Entry<Integer, String> entry : nAceTags.entrySet()) {
			rAce.put(entry.getValue(), "<?ACE " + entry.getKey() + "?>");
		}

	}

	/**
	 * Unicode characters and line separator are set to unicode by default
	 */
	private Replacements() {
		unicodeTags = new HashMap<>();
		nUnicodeTags = new HashMap<>();
		rUnicode = new HashMap<>();
		rAce = new HashMap<>();

		/*
		 * Default value for unicode replacement
		 */
		addUnicodeReplacement(EM_SPACE, "EMspace");
		// Each call fills both Unicode maps, e.g. EM_SPACE gives "EMspace" and "nbEMspace".
		addUnicodeReplacement(EN_SPACE, "ENspace");
		addUnicodeReplacement(FOUR_PER_EM_SPACE, "Qspace");
		addUnicodeReplacement(THIN_SPACE, "Tspace");
		addUnicodeReplacement(PUNCTUATION_SPACE, "Pspace");

		/*
		 * Default value for line and paragraph break replacement
		 */
		unicodeTags.put(0x2028, "br");
		// The line and paragraph breaks go only into unicodeTags, so they have no "nb" form;
		// reversed, "p" yields "\n".
		unicodeTags.put(0xA, "p");
	}

	private static final Replacements INDESIGN;
	private static final Replacements XPRESS;

	static {
		/* InDesign */
		INDESIGN = new Replacements();
		// The ACE maps are filled after construction, and initReverse runs last so the reverse
		// maps include them.
		INDESIGN.aceTags.put(7, "itab");
		INDESIGN.aceTags.put(8, "rtab");
		INDESIGN.aceTags.put(9, "tab");
		INDESIGN.initReverse();

		/* XPress */
		XPRESS = new Replacements();
		// ACE 7 reuses "br", the name the constructor gives U+2028. Because getOriginal checks
		// rAce first, "br" returns "<?ACE 7?>" on this instance.
		XPRESS.aceTags.put(7, "br");
		XPRESS.aceTags.put(9, "tab");
		XPRESS.aceTags.put(11, "newcol");

		XPRESS.aceTags.put(15, "customSpace");
		XPRESS.aceTags.put(30, "itab");

		// Codes 9 and 15 appear in both ACE maps under different names, so getAce and getNAce give
		// different tags for the same number.
		XPRESS.nAceTags.put(9, "rtab");
		XPRESS.nAceTags.put(15, "nbCustomSpace");

		XPRESS.initReverse();
	}

	/**
	 * Widens the char to an int key so it matches the int lookups in getUnicode and getNUnicode;
	 * the n name is the given name with "nb" in front.
	 */
	private void addUnicodeReplacement(final char c, final String name) {
		Integer objCode = (int) c;
		unicodeTags.put(objCode, name);
		nUnicodeTags.put(objCode, "nb" + name);
	}

	@Override
	public String toString() {
		String newLine = System.getProperty("line.separator");
		return "Unicode    : " + unicodeTags + newLine +
				"nbUnicode  : " + nUnicodeTags + newLine +
				"ACE        : " + aceTags + newLine +
				"nbACE      : " + nAceTags + newLine +
				"Unicode^-1 : " + rUnicode + newLine +
				"ACE^-1     : " + rAce + newLine;
	}

	/**
	 * Always returns the InDesign preset.
	 */
	public static Replacements getInstance() {
		return INDESIGN;
	}

	/**
	 * Returns null when the number has no tag; the same holds for the other three getters.
	 */
	public String getAce(int ace) {
		return aceTags.get(ace);
	}

	public String getNAce(int ace) {
		return nAceTags.get(ace);
	}

	public String getUnicode(int unicode) {
		return unicodeTags.get(unicode);
	}

	public String getNUnicode(int unicode) {
		return nUnicodeTags.get(unicode);
	}

	/**
	 * ACE names take precedence when a name is in both reverse maps; returns null if neither map
	 * knows the tag.
	 */
	public String getOriginal(String tagName) {
		String value = rAce.get(tagName);
		if (value == null)
			value = rUnicode.get(tagName);

		return value;
	}

	/**
	 * True if the name is in either n map, e.g. "nbTspace", or "rtab" on XPRESS; containsValue
	 * scans each map in full.
	 */
	public boolean isN(String tagName) {
		return nAceTags.containsValue(tagName) || nUnicodeTags.containsValue(tagName);
	}
}
