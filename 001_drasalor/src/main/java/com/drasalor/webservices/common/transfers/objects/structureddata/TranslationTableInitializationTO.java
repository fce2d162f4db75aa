/*
 * Carries public filter settings for a translation table, defaulting to an empty filter and lanKey
 * 1.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class TranslationTableInitializationTO {
	
	public String filterValue = "";
	public boolean excludeTranslated = false;
	public int lanKey = 1;
	public int translationFilterSettings;

}
