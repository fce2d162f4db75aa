/*
 * Describes the scope a verification runs in: the locale, the user, the catalog key, and whether
 * all variants and all objects are included.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Locale;

public interface IVerificationContext {

	public Locale locale();
	public BnuKeyObj user();
	public KatKeyObj katkey();
	public boolean isAllVariants();
	public boolean isAllObjects();

}
