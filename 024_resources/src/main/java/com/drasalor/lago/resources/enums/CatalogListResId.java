/*
 * Gives each catalog list text a numeric id. getId reads the constant's @CMText number by
 * reflection and merges it into the block 0x170000. The static block passes the enum class to
 * CMResourceMgr.getInstance().init when the class is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Res for CatalogListRes.xml
 */
@CMResource(id = 23, path = "/com/drasalor/lago/resources/xml/CatalogListRes.xml")
public enum CatalogListResId implements BlockTextId
{
	@CMText(id = 1 )Name,
	@CMText(id = 2 )Season,
	@CMText(id = 3 )Status,
	@CMText(id = 4 )Mainworkingplan,
	@CMText(id = 5 )Variants,
	@CMText(id = 6 )Importkey,
	@CMText(id = 7 )Defaultvariant,
	@CMText(id = 8 )Defaulttemplate,
	@CMText(id = 9 )Userfield1,
	@CMText(id = 10 )Userfield2,
	@CMText(id = 11 )Userfield3,
	@CMText(id = 12 )Userfield4,
	@CMText(id = 13 )Userfield5,
	@CMText(id = 14 )Userfield6,
	@CMText(id = 15 )Userfield7,
	@CMText(id = 16 )Userfield8,
	@CMText(id = 17 )Userfield9,
	@CMText(id = 18 )Userfield10,
	@CMText(id = 19 )Validfrom,
	@CMText(id = 20 )Cluster,
	@CMText(id = 21 )DateOfLastModification,
	@CMText(id = 22 )Validto,
	@CMText(id = 23 )Info,
	@CMText(id = 24 )VarIntegerField1,
	@CMText(id = 25 )VarIntegerField2,
	@CMText(id = 26 )VarIntegerField3,
	@CMText(id = 27 )VarStringField1,
	@CMText(id = 28 )VarStringField2,
	@CMText(id = 29 )VarStringField3;
	
		static
		{
			CMResourceMgr.getInstance().init(CatalogListResId.class);
		} // static
	
	@Override
	public int getId()
	{
		int id = 0;
		try {
			// Java creates a public static field for each enum constant under its exact name, so
			// getField(name()) reaches this constant's own @CMText annotation.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// Only the low 16 bits of the local id are kept, under the prefix 0x170000, whose 0x17
		// equals the @CMResource id 23. Name (id 1) gives 0x170001, Userfield10 (id 18) gives
		// 0x170012, and a failed lookup leaves id at 0 and gives 0x170000.
		return 0x170000 | (id & 0xFFFF);
	}
}
