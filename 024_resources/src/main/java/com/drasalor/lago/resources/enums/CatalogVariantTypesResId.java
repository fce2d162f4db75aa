/*
 * Numeric ids for the catalog variant types page texts. getId takes each constant's @CMText number
 * and places it in block 0x1A0000. The static block passes the class to CMResourceMgr when it is
 * first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogVariantTypesRes.xml
 */
@CMResource(id = 26, path = "/com/drasalor/lago/resources/xml/CatalogVariantTypesRes.xml")
public enum CatalogVariantTypesResId implements BlockTextId
{
	@CMText(id = 1) Page,
	
	@CMText(id = 2) LabelForDateRange,
	@CMText(id = 3) LabelForDateRange_noDate,
	@CMText(id = 4) KvtTableName,
	@CMText(id = 5) AssignmentTabName,
	@CMText(id = 6) AssignmentsInvertedTabName,
	@CMText(id = 7) AdcColumnName,
	
	@CMText(id = 8) AssignedStores;

	
	static
	{
		CMResourceMgr.getInstance().init(CatalogVariantTypesResId.class);
	} // static

	public int getId()
	{
		int id = 0;
		try
		{
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		}
		catch (NoSuchFieldException | SecurityException e)
		{
			Logger.APPLICATION.log(e);
		}

		// 0x1A is 26, the @CMResource id. AssignedStores (id 8) yields 0x1A0008.
		return 0x1A0000 | (id & 0xFFFF);
	}
}
