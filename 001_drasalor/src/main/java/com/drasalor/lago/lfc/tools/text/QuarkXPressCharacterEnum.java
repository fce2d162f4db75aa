/*
 * Maps QuarkXPress special-character code points to named constants. getEnum scans the constants
 * for an equal codepoint and returns null when none matches, for example for 0x020.
 */
package com.drasalor.lago.lfc.tools.text;

public enum QuarkXPressCharacterEnum {
	NewLine( 0x007 ), //
	NewColumn( 0x00B ), //
	NewFrame( 0x00C ), //
	FlexibleDistance( 0x00F ), //
	PunctuationArea( 0x010 ), //
	SwitchingLineSpacing( 0x01D ), //
	Entry( 0x01E ), //

	SoftHyphen( 0x01F ), //
	TextWrap( 0x0AD );

	public final int codepoint;

	private QuarkXPressCharacterEnum( final int codepoint_ ) {
		codepoint = codepoint_;
	}

	/**
	 * Holds the result of values(), filled on the first getEnum call so that later lookups skip
	 * the array copy values() makes each time.
	 */
	private static QuarkXPressCharacterEnum[] enums = null;

	public static QuarkXPressCharacterEnum getEnum( final int codepoint_ ) {
		if ( null == enums ) {
			enums = QuarkXPressCharacterEnum.values();
		}
		for ( int idx = 0; idx < enums.length; ++idx ) {
			if ( enums[ idx ].codepoint == codepoint_ ) {
				return enums[ idx ];
			}
		}
		return null;
	}
}
