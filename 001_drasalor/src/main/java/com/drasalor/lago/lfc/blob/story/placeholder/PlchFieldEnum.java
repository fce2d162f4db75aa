/*
 * Lists placeholder field kinds, each tied to one byte code, mostly an ASCII character. Codes are
 * reused across groups: 'A' belongs to FLDK_PAG, FLDK_PROPNR, FLDK_ARTANR, FLDK_PRSPRS and
 * FLDK_AFL. A byte alone therefore does not name a constant. valueOf(type, value) resolves the
 * byte only among the fields that the given PlchTypeEnum returns from getFields.
 */
package com.drasalor.lago.lfc.blob.story.placeholder;

import com.drasalor.common.tools.exceptions.SafeGuard;

/**
 * Enum for fields of {@link com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum}
 */
public enum PlchFieldEnum {
	/**
	 * The code is 0 rather than a character, so a type's field list must contain this constant for
	 * valueOf to find it.
	 */
	FLDK_UNKNOWN((byte) 0),
	// Global
	FLDK_PAG((byte) 'A'),
	FLDK_TIT((byte) 'B'),
	FLDK_KAV((byte) 'C'),
	/**
	 * Shares 'C' with FLDK_KAV in the same group, so valueOf returns whichever of the two comes
	 * first in the type's field list.
	 */
	FLDK_KVTBEZC((byte) 'C'),
	FLDK_DATE((byte) 'D'),
	FLDK_TIME((byte) 'E'),
	FLDK_USER((byte) 'F'),
	FLDK_ASSUSERS((byte) 'G'),
	FLDK_PROSIZES((byte) 'H'),
	FLDK_DOC_WP((byte) 'I'),
	FLDK_EXPFILE((byte) 'J'),
	FLDK_EQUILEVEL1((byte) 'K'),
	FLDK_EQUILEVEL2((byte) 'L'),
	FLDK_HEADVAR2((byte) 'M'),
	FLDK_TEMPLATE((byte) 'N'),
	FLDK_PAGELAYOUT((byte) 'O'),
	FLDK_MKTLIST((byte) 'U'),
	FLDK_DRUCK((byte) 'V'),
	FLDK_PGFOLIO((byte) 'W'),
	FLDK_ADVCIRCLE((byte) 'X'),
	FLDK_LASTUSER((byte) 'Y'),
	FLDK_VF0((byte) 'a'),
	FLDK_VF1((byte) 'b'),
	FLDK_VF2((byte) 'c'),
	FLDK_VF3((byte) 'd'),
	FLDK_VF4((byte) 'e'),
	FLDK_VF5((byte) 'f'),
	FLDK_VF6((byte) 'g'),
	FLDK_VF7((byte) 'h'),
	FLDK_VF8((byte) 'i'),
	FLDK_VF9((byte) 'j'),

	//  Opo
	FLDK_PROPNR((byte) 'A'),
	FLDK_PROBEZ((byte) 'C'),
	FLDK_PROREFSIN((byte) 'D'),
	FLDK_PROREFRAN((byte) 'E'),
	FLDK_PROSIZE((byte) 'F'),

	//  SubOpo ( Article )
	FLDK_ARTANR((byte) 'A'),
	FLDK_ARTBNR((byte) 'B'),
	FLDK_ARTBEZ((byte) 'C'),
	FLDK_AEZNUM((byte) 'D'),

	//  Prs ( Price )
	FLDK_PRSPRS((byte) 'A'),
	FLDK_PRSPRSVK((byte) 'B'),
	FLDK_PRSPRSNK((byte) 'C'),
	FLDK_PRSPRSNK00((byte) 'D'),
	FLDK_PRSPRSNK99((byte) 'E'),
	FLDK_UF0VK((byte) 'a'),
	FLDK_UF1VK((byte) 'b'),
	FLDK_UF2VK((byte) 'c'),
	FLDK_UF3VK((byte) 'd'),
	FLDK_UF4VK((byte) 'e'),
	/**
	 * Jumps from 'e' to 'p'–'t' because 'f'–'j' go to FLDK_UF0NK–FLDK_UF4NK; FLDK_UF5NK–FLDK_UF9NK
	 * then take 'u'–'y'.
	 */
	FLDK_UF5VK((byte) 'p'),
	FLDK_UF6VK((byte) 'q'),
	FLDK_UF7VK((byte) 'r'),
	FLDK_UF8VK((byte) 's'),
	FLDK_UF9VK((byte) 't'),
	FLDK_UF0NK((byte) 'f'),
	FLDK_UF1NK((byte) 'g'),
	FLDK_UF2NK((byte) 'h'),
	FLDK_UF3NK((byte) 'i'),
	FLDK_UF4NK((byte) 'j'),
	FLDK_UF5NK((byte) 'u'),
	FLDK_UF6NK((byte) 'v'),
	FLDK_UF7NK((byte) 'w'),
	FLDK_UF8NK((byte) 'x'),
	FLDK_UF9NK((byte) 'y'),

	//  OpoField ( User#0...User#19 )
	FLDK_USER0((byte) 'K'),
	FLDK_USER1((byte) 'L'),
	FLDK_USER2((byte) 'M'),
	FLDK_USER3((byte) 'N'),
	FLDK_USER4((byte) 'O'),
	FLDK_USER5((byte) 'P'),
	FLDK_USER6((byte) 'Q'),
	FLDK_USER7((byte) 'R'),
	FLDK_USER8((byte) 'S'),
	FLDK_USER9((byte) 'T'),
	/**
	 * FLDK_USER0–FLDK_USER9 use 'K'–'T', and FLDK_USER10–FLDK_USER19 continue with the digits
	 * '0'–'9'.
	 */
	FLDK_USER10((byte) '0'),
	FLDK_USER11((byte) '1'),
	FLDK_USER12((byte) '2'),
	FLDK_USER13((byte) '3'),
	FLDK_USER14((byte) '4'),
	FLDK_USER15((byte) '5'),
	FLDK_USER16((byte) '6'),
	FLDK_USER17((byte) '7'),
	FLDK_USER18((byte) '8'),
	FLDK_USER19((byte) '9'),

	//  RawText
	FLDK_RAWTEXT((byte) '#'),

	//  Table
	FLDK_TABLE((byte) 'T'),

	//  Afl ( Main-Article )
	FLDK_AFL((byte) 'A'),
	FLDK_AFLBEZ((byte) 'C'),

	//  MisspFld ( MisspFld 1...MisspFld 10 )
	FLDK_MISSPFLD1((byte) '!'),
	FLDK_MISSPFLD2((byte) '"'),
	/**
	 * Same code '#' as FLDK_RAWTEXT.
	 */
	FLDK_MISSPFLD3((byte) '#'),
	FLDK_MISSPFLD4((byte) '$'),
	FLDK_MISSPFLD5((byte) '%'),
	FLDK_MISSPFLD6((byte) '&'),
	FLDK_MISSPFLD7((byte) '\''),
	FLDK_MISSPFLD8((byte) '('),
	FLDK_MISSPFLD9((byte) ')'),
	FLDK_MISSPFLD10((byte) '*'),

	//  HeadVar
	FLDK_HEADVARKVT((byte) 'm'),

	/**
	 * Same code 'W' as FLDK_PGFOLIO.
	 */
	FLDK_KATINAC((byte) 'W'),
	FLDK_GENPROP((byte) '_');

	private final byte value;

	PlchFieldEnum(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public static PlchFieldEnum valueOf(PlchTypeEnum type, byte value) {
		SafeGuard.notNull(type, "Missing placeholder type.");
		PlchFieldEnum result = null;

		// Compares raw bytes in list order and stops at the first hit, so with repeated codes the
		// list order decides. For example, 'A' is 65.
		for (PlchFieldEnum candidate : type.getFields()) {
			if (candidate.value == value) {
				result = candidate;
				break;
			}
		}

		// No constant uses 'Z', so a byte of 90 always throws, and the message shows the number 90
		// rather than the character.
		if (result == null) throw new IllegalArgumentException("Undefined PlchFieldEnum value: " + value);
		else return result;
	}
}
