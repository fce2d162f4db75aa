/*
 * Numeric ids for the catalog list preferences page texts, choosers and radio options. getId reads
 * each constant's @CMText number and places it in block 0x1D0000. The static block gives the class
 * to CMResourceMgr when it is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CataloglistPreferencesPageRes.xml
 */
@CMResource(id = 29, path = "/com/drasalor/lago/resources/xml/CataloglistPreferencesPageRes.xml")
public enum CataloglistPreferencesPageResId implements BlockTextId
{

	@CMText(id = 1) Explanation,
	@CMText(id = 2) SaveNow,
	@CMText(id = 3) CatTypeChooser,
	@CMText(id = 4) CatVarTypeChooser,
	@CMText(id = 5) RadioAllKvts,
	@CMText(id = 6) RadioDefaultKvts,
	@CMText(id = 7) RadioChosenKvts,
	@CMText(id = 8) Apply;

	static
	{
		CMResourceMgr.getInstance().init(CataloglistPreferencesPageResId.class);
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

		// Apply (id 8) yields 0x1D0008. 0x1D is 29, the @CMResource id.
		return 0x1D0000 | (id & 0xFFFF);
	}

}
