/*
 * English texts for the print rule message keys. PrintRuleResource extends this class, so its
 * default contents come from this table.
 */
package com.drasalor.lago.lfc.print.resource;

import com.drasalor.common.tools.resource.ListResource;

class PrintRuleResource_en extends ListResource 
{
	private final static Object[][] contents =
	{
		// absolute positions must follow without gaps
		{	PrintRuleResource.ABS_MUST_FOLLOW, 	"Absolute positioning allows no gaps" },
		// percentage overflow
		{	PrintRuleResource.PERCENT_OVERFLOW, 	"Overflow in the range of relative positions" },
	};

	protected Object[][] getContents() 
	{
		return contents;
	}
}
