/*
 * Names six texts of resource block 581, read from the annotated XML path; the enum class is given
 * to CMResourceMgr when it is first initialized, and getId packs the block number and the text id
 * into a single int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/WebShopRes.xml", id = 581)
public enum WebShopResId implements BlockTextId {
	@CMText(id = 1)
	Publisher_LoadingCategories,
	@CMText(id = 2)
	Publisher_CreatingCategories,
	@CMText(id = 3)
	Publisher_LoadingProducts,
	@CMText(id = 4)
	Publisher_DeletingProductsXofY,
	@CMText(id = 5)
	Publisher_UpdatingProductsXofY,
	@CMText(id = 6)
	Publisher_CreatingProductsXofY;

	static {
		CMResourceMgr.getInstance().init(WebShopResId.class);
	}

	/**
	 * returns the ID (instead of ordinal())
	 */
	@Override
	public int getId() {
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// The mask keeps the text id in the low 16 bits so it cannot spill into the block
			// number: Publisher_CreatingProductsXofY gives 581 * 65536 + 6 = 38076422.
			return 581 << 16 | ta.id() & 0xFFFF;
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		return 581 << 16;
	}

}
