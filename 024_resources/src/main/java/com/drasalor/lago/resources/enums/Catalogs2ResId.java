/*
 * Numeric ids for the season and catalog chooser texts. getId reads each constant's @CMText number
 * and places it in block 0x1E0000. The static block passes the class to CMResourceMgr on
 * initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for Catalogs2Res.xml
 */
@CMResource(id = 30, path = "/com/drasalor/lago/resources/xml/Catalogs2Res.xml")
public enum Catalogs2ResId implements BlockTextId
{
	@CMText(id = 1) StandardMessage,
	@CMText(id = 2) Title,
	@CMText(id = 3) LabelSeason,
    @CMText(id = 4) LabelCatalogs,
    @CMText(id = 5) LabelAllSeasons;

	static
	{
		CMResourceMgr.getInstance().init(Catalogs2ResId.class);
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

		// LabelAllSeasons (id 5) yields 0x1E0005, and a failed lookup yields the bare prefix.
		return 0x1E0000 | (id & 0xFFFF);
	}
}
