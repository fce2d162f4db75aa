/*
 * Declares the message keys for catalog print plant checks and looks up their localized table by
 * class name and locale. The class extends the English table, so its own contents are the English
 * texts.
 */
package com.drasalor.lago.lfc.print.resource;

import com.drasalor.common.tools.resource.ListResource;
import com.drasalor.common.tools.resource.ResMgr;

import java.util.Locale;
import java.util.MissingResourceException;

/** Resource file for catalog print plant
 * 
 */
public class PrintPlantResource extends PrintPlantResource_en
{
	public static ListResource create(Locale pLocale)
	throws java.util.MissingResourceException
	{
		String className = PrintPlantResource.class.getName();
		return ResMgr.getResource (className, pLocale);
	}
		
	/**
	 * Each key's string equals its constant name, and both language tables pair these keys with
	 * their texts.
	 */
	public static final String NEED_COMPRESSION = "NEED_COMPRESSION";
	public static final String CATVAR_NO_PAGINA = "CATVAR_NO_PAGINA";
	public static final String PAGES_INCOMPLETE = "PAGES_INCOMPLETE";
	public static final String PAGINA_INCONSIST = "PAGINA_INCONSIST";
	
}
