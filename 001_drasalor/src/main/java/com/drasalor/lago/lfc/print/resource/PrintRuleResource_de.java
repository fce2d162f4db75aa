/*
 * German texts for the two print rule message keys, returned as key-text pairs by getContents for
 * the ListResource base.
 */
package com.drasalor.lago.lfc.print.resource;

import com.drasalor.common.tools.resource.ListResource;

class PrintRuleResource_de extends ListResource 
{
	private final static Object[][] contents =
	{
		// absolute positions must follow without gaps
		{	PrintRuleResource.ABS_MUST_FOLLOW, 	"Absolute Positionierungen müssen lückenlos vergeben werden" },
		// percentage overflow
		{	PrintRuleResource.PERCENT_OVERFLOW, 	"Es kommt im Bereich relativer Positionierungen zu einem Überlauf" },
	};

	protected Object[][] getContents() 
	{
		return contents;
	}
}
