/*
 * Numeric ids for the catalog variant type columns, editor and error texts. getId reads each
 * constant's @CMText number and places it in block 0x190000, which matches @CMResource id 25. The
 * static block passes the class to CMResourceMgr on initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogVariantTypeRes.xml
 */
@CMResource(id = 25, path = "/com/drasalor/lago/resources/xml/CatalogVariantTypeRes.xml")
public enum CatalogVariantTypeResId implements BlockTextId
{
    
	@CMText(id = 1) Col_Name,
	@CMText(id = 2) Col_kvtvf1,
	@CMText(id = 3) Col_kvtvf2,
	@CMText(id = 4) Col_kvtvf3,
	@CMText(id = 5) Col_kvtvf4,
	@CMText(id = 6) Col_kvtvf5,
	@CMText(id = 7) Col_kvtvf6,
	@CMText(id = 8) Col_kvtvf7,
	@CMText(id = 9) Col_kvtvf8,
	@CMText(id = 10) Col_kvtvf9,
	@CMText(id = 11) Col_kvtvf10,
	@CMText(id = 12) AdcColumnName,
	@CMText(id = 13) Col_PrinterExtentOrderType,
	
	@CMText(id = 14) Col_cluster,

	@CMText(id = 15) Col_kvtlankeyi,
	@CMText(id = 16) Col_kvtsrtc,
	@CMText(id = 17) Col_kvtlocc,
	
	@CMText(id = 18) Col_kvtinac,
	
	@CMText(id = 19) DeleteVarTypeError,
	
	/** kvt editor */
	@CMText(id = 20) KvtEditControl_copyFrom,
	
	@CMText(id = 21) ClusterRightsOfUserNoSufficientError,
	@CMText(id = 22) MasterVariantType;

	static
	{
		CMResourceMgr.getInstance().init(CatalogVariantTypeResId.class);
	} // static

	public int getId()
	{
		int id = 0;
		try
		{
			// Every constant needs @CMText here. Without it ta is null and ta.id() throws, and
			// only the two reflection exceptions below are caught.
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		}
		catch (NoSuchFieldException | SecurityException e)
		{
			Logger.APPLICATION.log(e);
		}

		// AdcColumnName (id 12) gives 0x19000C here, while the constant of the same name in
		// CatalogVariantTypesResId gives 0x1A0007, so the prefix keeps the two apart.
		return 0x190000 | (id & 0xFFFF);
	}
}
