/*
 * Price copy settings: both constructors OR bit 0x80 into the inherited copy flags, whether those
 * came from the mode or the parent, and leave allocateNewPriceKeys off.
 */
package com.drasalor.lago.lfc.price.copy;

import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.CopySettingsWithCopyMode;

public class PriceCopySettings extends CopySettingsWithCopyMode {
	private static final long serialVersionUID = -6131340669178201344L;
	public boolean allocateNewPriceKeys;

	public PriceCopySettings(CopyMode copyMode) {
		super(copyMode);
		setCopyFlags(getCopyFlags() | 0x80);
		this.allocateNewPriceKeys = false;
	}

	public PriceCopySettings(CopySettingsWithCopyMode parent) {
		super(parent);
		setCopyFlags(getCopyFlags() | 0x80);
		this.allocateNewPriceKeys = false;
	}

}
