/*
 * Enum of error-text ids for one resource block, bound through @CMResource to an XML file and
 * block id 11231. The constants carry @CMText ids 1 to 25 in declaration order, and getId reads a
 * constant's id by reflection and packs it with the block id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/AddressSynchroRes.xml", id = 11231)
public enum AddressSynchroResId implements BlockTextId {

	/**
	 * Each constant's text id is its position in this list: this first one has id 1, which getId
	 * turns into 11231 * 65536 + 1 = 736034817.
	 */
	@CMText( id = 1 )
	ErrArticleTypeInval,
	@CMText( id = 2 )
	ErrBaseArticleVariants,
	@CMText( id = 3 )
	ErrBaseProjectFieldInval,
	@CMText( id = 4 )
	ErrBaseProjectFieldUndef,
	@CMText( id = 5 )
	ErrBaseProjectFieldValueUndef,
	@CMText( id = 6 )
	ErrDestProjectInval,
	@CMText( id = 7 )
	ErrDocumentFieldInval,
	@CMText( id = 8 )
	ErrDocumentFieldUndef,
	@CMText( id = 9 )
	ErrDocumentFieldValueUndef,
	@CMText( id = 10 )
	ErrDuplicateBaseArticle,
	@CMText( id = 11 )
	ErrDuplicateBaseElement,
	@CMText( id = 12 )
	ErrDuplicateBaseProject,
	@CMText( id = 13 )
	ErrDuplicateDocument,
	@CMText( id = 14 )
	ErrElementTypeInval,
	@CMText( id = 15 )
	ErrMissingBaseArticle,
	@CMText( id = 16 )
	ErrMissingBaseElement,
	@CMText( id = 17 )
	ErrMissingBaseProject,
	@CMText( id = 18 )
	ErrMissingDocument,
	@CMText( id = 19 )
	ErrNoArticleType,
	@CMText( id = 20 )
	ErrNoElementType,
	@CMText( id = 21 )
	ErrProjectValidFromFieldInval,
	@CMText( id = 22 )
	ErrProjectValidFromFieldUndef,
	@CMText( id = 23 )
	ErrProjectValidToFieldInval,
	@CMText( id = 24 )
	ErrProjectValidToFieldUndef,
	/**
	 * The last text id is 25, so getId returns 0x2BDF0019, which is 736034841.
	 */
	@CMText( id = 25 )
	ErrVariantWithoutPrintingPlant,
	;

	static {
		// Runs once, when the enum class first loads, handing the class to the resource manager.
		CMResourceMgr.getInstance().init(AddressSynchroResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			// A failed lookup is only logged, and getId then returns the bare block id, 736034816.
			Logger.APPLICATION.log(e);
		}
		// The literal 11231 is the same block id as in the @CMResource annotation above.
		return (11231 << 16) | (id & 0xFFFF);
	}
}
