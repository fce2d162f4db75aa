/*
 * Catalog type record in public fields; ints start at 0, strings as empty.
 */
package com.drasalor.webservices.common.transfers.objects;

public class CatalogTypeTO 
{
	public int key = 0;
	public String name = "";
	public int masterCatalog = 0;
	public String masterName = "";
	public int masterKvtKey = 0;
	public String masterKvtName = "";
	public int defaultWorkPlan = 0;
}
