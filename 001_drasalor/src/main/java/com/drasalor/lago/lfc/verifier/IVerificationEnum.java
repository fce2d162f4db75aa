/*
 * Package-private contract for verification enums that expose an integer key and a locale-specific
 * name and description, plus two shared resource-key prefixes.
 */
package com.drasalor.lago.lfc.verifier;

import java.util.Locale;

interface IVerificationEnum {

	public static final String ModuleName_ = "ModuleName_";
	public static final String ModuleDesc_ = "ModuleDesc_";

	public int getKey();
	public String getLocalizedName(Locale locale);
	public String getLocalizedDescription(Locale locale);

}
