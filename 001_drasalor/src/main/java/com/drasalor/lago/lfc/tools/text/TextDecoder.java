/*
 * Replaces the control characters of layout programs in text with plain substitutes and, by
 * default, keeps the text length unchanged. The static block turns each enum code point into a
 * one-char key mapped to a space. createDecoder hands out one shared decoder over the InDesign
 * map. Violating copies that map and adds a replacement for further control characters. makeClean
 * applies the map through StringTools.replaceAll and then checks the resulting length.
 */
package com.drasalor.lago.lfc.tools.text;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;

import java.util.HashMap;
import java.util.Map;

public class TextDecoder {
	private static final Map< String, String > INDESIGN = new HashMap<>();
	private static final Map< String, String > XPRESS = new HashMap<>();

	private static final String LINEBREAK = "\n";
	private static final String WHITESPACE = " ";
	private static final String ZERO_WIDTH_WHITESPACE = String.valueOf( Character.toChars( 0x200B ) );

	static {
		for ( final InDesignCharacterEnum entry : InDesignCharacterEnum.values() ) {
			final String key = String.valueOf( Character.toChars( entry.codepoint ) );
			// A code point above 0xFFFF would become two chars (a surrogate pair), so this guard
			// keeps every key a single char.
			SafeGuard.isTrue( 1 == key.length(), "Needle longer than 1." );
			INDESIGN.put( key, WHITESPACE );
		}

		for ( final QuarkXPressCharacterEnum entry : QuarkXPressCharacterEnum.values() ) {
			final String key = String.valueOf( Character.toChars( entry.codepoint ) );
			SafeGuard.isTrue( 1 == key.length(), "Needle longer than 1." );
			XPRESS.put( key, WHITESPACE );
		}

		// Overrides the space set in the loop above: NewLine becomes a line break and TextWrap
		// becomes a zero-width space.
		XPRESS.put( String.valueOf( Character.toChars( QuarkXPressCharacterEnum.NewLine.codepoint ) ), //
				LINEBREAK );

		XPRESS.put( String.valueOf( Character.toChars( QuarkXPressCharacterEnum.TextWrap.codepoint ) ), //
				ZERO_WIDTH_WHITESPACE );
	}

	private static final TextDecoder InD_DECODER = new TextDecoder( INDESIGN );

	public static TextDecoder createDecoder() {
		return InD_DECODER;
	}

	public static class Violating extends TextDecoder {

		public Violating( final String nonPrintableReplacement ) {
			super( new HashMap<>( createDecoder().characters ) );
			// Covers chars 0 to 31 and leaves Java whitespace such as tab, line feed and carriage
			// return unmapped. InDesign entries in this range, such as 0x003, hold the shared
			// WHITESPACE instance, so they also take the new replacement.
			for ( char charCode = 0; charCode < 32; ++charCode ) {
				if ( Character.isWhitespace( charCode ) ) {
					continue;
				}

				final String key = Character.toString( charCode );
				final String replaced = characters.put( Character.toString( charCode ), nonPrintableReplacement );
				// keep existing mappings other than the plain whitespace one
				if ( replaced != null && replaced != WHITESPACE ) {
					characters.put( key, replaced );
				}
			}
			// A replacement of other than one char, such as an empty string, changes the text
			// length, so this turns off the length guard in makeClean.
			violateContract = nonPrintableReplacement.length() != 1;
		}
	}

	boolean violateContract;
	final Map< String, String > characters;

	TextDecoder( final Map< String, String > decoder ) {
		characters = decoder;
	}

	public String makeClean( final String srcStr ) {
		// Null and empty input are returned as given.
		if ( srcStr == null || srcStr.isEmpty() ) {
			return srcStr;
		}
		final String cleanStr = StringTools.replaceAll( srcStr, characters );

		SafeGuard.isTrue( violateContract || srcStr.length() == cleanStr.length(), //
				"Clean up altered text length." );
		return cleanStr;
	}

}
