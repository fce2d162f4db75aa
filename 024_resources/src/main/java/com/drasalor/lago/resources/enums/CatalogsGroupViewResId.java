/*
 * Numeric ids for the catalogs group view table texts. getId merges each constant's @CMText number
 * into block 0x1F0000. The static block hands the class to CMResourceMgr on initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogsGroupViewRes.xml
 */
@CMResource(id = 31, path = "/com/drasalor/lago/resources/xml/CatalogsGroupViewRes.xml")
public enum CatalogsGroupViewResId implements BlockTextId
{
	@CMText(id = 1) CatTableName,
	@CMText(id = 2) NoCatalogsToPrint;


	static
	{
		CMResourceMgr.getInstance().init(CatalogsGroupViewResId.class);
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

		// NoCatalogsToPrint (id 2) yields 0x1F0002.
		return 0x1F0000 | (id & 0xFFFF);
	}
}
