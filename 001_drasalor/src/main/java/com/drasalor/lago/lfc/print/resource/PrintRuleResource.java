package com.drasalor.lago.lfc.print.resource;

import com.drasalor.common.tools.resource.ListResource;
import com.drasalor.common.tools.resource.ResMgr;

import java.util.Locale;
import java.util.MissingResourceException;

public class PrintRuleResource extends PrintRuleResource_en 
{
	/**
	 * The lookup name comes from the class itself, so renaming or moving the class changes what
	 * ResMgr is asked for.
	 */
	public static ListResource create(Locale pLocale)
	throws MissingResourceException
	{
		String className = PrintRuleResource.class.getName();
		return ResMgr.getResource (className, pLocale);
	}

	/** Absolute Positions must follow without gaps. */
	public static final String ABS_MUST_FOLLOW = "ABS_MUST_FOLLOW";
	// overflow in the range of relative positions
	public static final String PERCENT_OVERFLOW = "PERCENT_OVERFLOW";

}
