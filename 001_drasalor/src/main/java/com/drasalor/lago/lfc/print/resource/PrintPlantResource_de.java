/*
 * German texts for the print plant message keys, held as key-text pairs that getContents hands to
 * the ListResource base.
 */
package com.drasalor.lago.lfc.print.resource;

import com.drasalor.common.tools.resource.ListResource;

class PrintPlantResource_de extends ListResource 
{
	/**
	 * Holds one row for each of the four keys declared in PrintPlantResource.
	 */
	private final static Object[][] contents =
	{
		{	PrintPlantResource.NEED_COMPRESSION, 	"Für die Berechnung der Druckreihenfolge muss der Katalog komprimiert sein" },
		{	PrintPlantResource.CATVAR_NO_PAGINA, 	"Der Katalogvariante ist keine Paginaversion zugewiesen" },
		{	PrintPlantResource.PAGES_INCOMPLETE, 	"Die Zahl der Seiten der Paginaversion ist nicht druckbar"},		
		{	PrintPlantResource.PAGINA_INCONSIST, 	"Die Paginaversion ist inkonsistent"}
	};

	protected Object[][] getContents() 
	{
		return contents;
	}
}
