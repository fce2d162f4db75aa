/*
 * Lists the ImageOrderImportConfigRes texts as enum constants numbered 1 to 14. The static block
 * registers the class with CMResourceMgr when it first initialises. getId reads a constant's
 * @CMText number by reflection and combines it with block 302 into one int key.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ImageOrderImportConfigRes.xml", id = 302)
public enum ImageOrderImportConfigResId implements BlockTextId {
	
    @CMText(id = 1)
    ImportFormatGroupLabel,
		
    @CMText(id = 2)
    FieldGroupLabel,
		
    @CMText(id = 3)
    FieldTableCategoryColumn,
		
    @CMText(id = 4)
    FieldTableDatabaseFieldColumn,
		
    @CMText(id = 5)
    FieldTableTextFieldNumberColumn,
		
    @CMText(id = 6)
    ApplyButton,
		
    @CMText(id = 7)
    AllFieldsButton,
		
    @CMText(id = 8)
    AllFieldsButtonTooltip,
		
    @CMText(id = 9)
    CleanupButton,
		
    @CMText(id = 10)
    CleanupButtonTooltip,
		
    @CMText(id = 11)
    Error_NotDefinedMandatoryField,
		
    @CMText(id = 12)
    Error_AbsentMandatoryField,
		
    @CMText(id = 13)
    Error_ToManyKeyFields,
		
    @CMText(id = 14)
    Error_AbsentAllFields;


	
	static {

		// Runs once at class initialisation, after all fourteen constants exist.
		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(ImageOrderImportConfigResId.class);
	}

	@Override
	public int getId() {

		// retrieve the annotation of the enum
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();

		}
		catch (NoSuchFieldException | SecurityException e) {
			// A failed lookup leaves id at 0, so the key collapses to the prefix alone.
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		// 0x12e0000 is 302 shifted left by 16 bits; the lower-case hex is the same value. Example:
		// Error_AbsentAllFields has 14 (0xE), which gives 0x12E000E, or 19791886.
		return 0x12e0000 | (id & lighPart);
	}
}
