/*
 * Names bit values for a component flags word; bits 0 and 1 hold a two-bit state, and the
 * remaining constants are single-bit flags.
 */
package com.drasalor.lago.model.enums;

public enum ComponentFlagsEnum {
	/**
	 * 3 = 0x00000003
	 */
	KOMFLAG_TRANS_MASK(0x00000003),
	/**
	 * 0 = 0x00000000
	 */
	KOMFLAG_TRANS_NO(0x00000000),
	/**
	 * 1 = 0x00000001
	 */
	KOMFLAG_TRANS_MARKED(0x00000001),
	/**
	 * 2 = 0x00000002
	 */
	KOMFLAG_TRANS_INWORK(0x00000002),
	/**
	 * 3 = 0x00000003
	 */
	KOMFLAG_TRANS_READY(0x00000003),
	/**
	 * 4 = 0x00000004
	 */
	KOMFLAG_NO_INHERITANCE(0x00000004),
	/**
	 * 8 = 0x00000008
	 */
	KOMFLAG_NEVERPLACEDYET(0x00000008),
	/**
	 * 16 = 0x00000010
	 */
	KOMFLAG_NO_PLACEMENT(0x00000010),
	/**
	 * 32 = 0x00000020
	 */
	KOMFLAG_OVERFLOW(0x00000020),
	/**
	 * 64 = 0x00000040
	 */
	KOMFLAG_THUMBNAIL_OUTDATED(0x00000040),
	/**
	 * 128 = 0x00000080
	 */
	KOMFLAG_PROOFED_ASSET(0x00000080);

	public final int value;

	private ComponentFlagsEnum(final int value) {
		this.value = value;
	}
}
