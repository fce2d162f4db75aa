/*
 * Serializable copy settings whose flags word combines the bit constants below, one bit per
 * constant.
 */
package com.drasalor.lago.lfc.copy;

import java.io.Serializable;

public abstract class CopySettings implements Serializable {

	private static final long serialVersionUID = 4839688112842847846L;
	
	/**
	 * Distinct powers of two, so flags combine with |, for example CATALOG | ARTICLE gives 0x21,
	 * and are tested with &.
	 */
	public static final int CATALOG		= 0x1;	
	public static final int CAT_VAR		= 0x2;	
	public static final int DOCUMENT    = 0x4;
	public static final int ELEMENT		= 0x8;
	public static final int COMPONENT   = 0x10;
	public static final int ARTICLE     = 0x20;
	public static final int PROPERTY    = 0x40;
	public static final int PRICE       = 0x80;
	
	private int flags;
	
	public void setCopyFlags(final int flags) {
		this.flags = flags;
	}

	public int getCopyFlags() {
		return flags;
	}
}
