package com.drasalor.lago.lfc.tools.text;

/**
 * https://helpx.adobe.com/indesign/using/find-change.html
 * Alt-Entries can be looked up in .idml file format.
 * Miss-trailer: Instead load IDML file and assign ids/char.codes.
 */
public enum InDesignCharacterEnum {
	BreakRunInStyle( 0x003 //
	), IndentToHere( 0x007 //
	), RightAlignedTab( 0x008 //
	), PageNumber( 0x018 //
	), SectionName( 0x019 //
	), Space( 0x020 //
	), HardSpace( 0x0A0 //
	), DiscretionaryHyphen( 0x0AD //
	);

	public final int codepoint;

	private InDesignCharacterEnum( final int codepoint_ ) {
		codepoint = codepoint_;
	}

	/**
	 * Cache of values(), filled on the first lookup, so later lookups do not build a new array
	 * each time.
	 */
	private static InDesignCharacterEnum[] enums = null;

	/**
	 * Linear search returning the first constant with this code point, or null when none has it.
	 */
	public static InDesignCharacterEnum getEnum( final int codepoint_ ) {
		if ( null == enums ) {
			enums = InDesignCharacterEnum.values();
		}
		for ( int idx = 0; idx < enums.length; ++idx ) {
			if ( enums[ idx ].codepoint == codepoint_ ) {
				return enums[ idx ];
			}
		}
		return null;
	}
}
