/*
 * English texts for the print plant message keys. PrintPlantResource extends this class, so these
 * are also the texts it returns as its own contents.
 */
package com.drasalor.lago.lfc.print.resource;

import com.drasalor.common.tools.resource.ListResource;

class PrintPlantResource_en extends ListResource 
{
	/**
	 * One row per key, in the same order as the German table.
	 */
	private final static Object[][] contents =
	{
		{	PrintPlantResource.NEED_COMPRESSION, 	"Catalog needs compression for print order calculation" },
		{	PrintPlantResource.CATVAR_NO_PAGINA, 	"Catalog variant has no pagina variant assigned" },
		{	PrintPlantResource.PAGES_INCOMPLETE, 	"The number of pages for pagina variant is not appropriate"}	,
		{	PrintPlantResource.PAGINA_INCONSIST, 	"The pagina variant is inconsistent"}
	};

	protected Object[][] getContents() 
	{
		return contents;
	}
}
