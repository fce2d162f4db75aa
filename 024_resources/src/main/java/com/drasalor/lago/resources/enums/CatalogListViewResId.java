/*
 * Supplies numeric ids for the catalog list view's node labels, load errors and open-catalog
 * action. getId turns each constant's @CMText number into an id in block 0x180000, which matches
 * @CMResource id 24. The static block hands the class to CMResourceMgr when it is first
 * initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogListViewRes.xml
 */
@CMResource(id = 24, path = "/com/drasalor/lago/resources/xml/CatalogListViewRes.xml")
public enum CatalogListViewResId implements BlockTextId
{

    @CMText(id = 1) AllCatalogsNode_text,
    @CMText(id = 2) SeasonsNode_text,
    @CMText(id = 3) WorkingplansNode_text,
    @CMText(id = 4) AdvertisingCircle_text,
    @CMText(id = 5) AllCatalogVariantTypes_text,
    @CMText(id = 6) RecentCatalogsNode_text,
    @CMText(id = 7) AllGlobalShopsNode_text,
    
    @CMText(id = 8) WorkingplansNode_LoadError,
    @CMText(id = 9) CatalogNode_LoadError,
    @CMText(id = 10) CatalogVariantNode_LoadError,
    @CMText(id = 11) CatalogVariantNode_Type_LoadError,
    @CMText(id = 12) CatalogNode_LockValue_Unknown,
    
    @CMText(id = 25) NoSeasonNode_text,
    
    @CMText(id = 27) SearchfoldersNode_text,

    @CMText(id = 29) CatalogListView_Name,
    
    @CMText(id = 30) AllCatalogVariant_text,
    
    @CMText(id = 31) OpenCatalogActionTooltip,
    @CMText(id = 32) OpenCatalogActionName,
	 
	@CMText(id = 33) Stores_text;
    
	static
	{
		CMResourceMgr.getInstance().init(CatalogListViewResId.class);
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

		// Stores_text (id 33, hex 0x21) becomes 0x180021.
		return 0x180000 | (id & 0xFFFF);
	}

}
