/*
 * Numeric ids for the catalog variants table and its column headers. getId reads each constant's
 * @CMText number by reflection and places it in block 0x1B0000, which matches @CMResource id 27.
 * The static block hands the class to CMResourceMgr on first initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogVariantsListRes.xml
 */
@CMResource(id = 27, path = "/com/drasalor/lago/resources/xml/CatalogVariantsListRes.xml")
public enum CatalogVariantsListResId implements BlockTextId
{
    @CMText(id = 1) CatVariantsTableName,
    
	@CMText(id = 2) Col_Name,
	@CMText(id = 3) Col_Folio,
	@CMText(id = 4) Col_status,
	@CMText(id = 5) Col_ordernoprefix,
	@CMText(id = 6) Col_ordernopostfix,
	@CMText(id = 7) Col_defaultvariant,
	
	@CMText(id = 8) Col_catalog,
	@CMText(id = 9) Col_kavvf1,
	@CMText(id = 10) Col_kavvf2,
	
	@CMText(id = 11) Col_kavvf3,
	@CMText(id = 12) Col_kavvf4,
	@CMText(id = 13) Col_kavvf5,
	@CMText(id = 14) Col_kavvf6,
	@CMText(id = 15) Col_kavvf7,
	@CMText(id = 16) Col_kavvf8,
	@CMText(id = 17) Col_kavvf9,
	@CMText(id = 18) Col_kavvf10,
	
	
	@CMText(id = 19) Col_cluster,
	
	@CMText(id = 20) Col_kvt,
	
    /**
     * Col_name differs from Col_Name only by case. getField matches names exactly, so each
     * constant resolves its own id, 21 and 2 respectively.
     */
    @CMText(id = 21) Col_name,
	@CMText(id = 22) Col_id;

	
	static
	{
		CMResourceMgr.getInstance().init(CatalogVariantsListResId.class);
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

		// Col_id (id 22, hex 0x16) gives 0x1B0016.
		return 0x1B0000 | (id & 0xFFFF);
	}
}
