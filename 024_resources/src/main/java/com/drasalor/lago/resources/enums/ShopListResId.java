package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 235 is 0xeb, used as the upper 16 bits in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ShopListRes.xml", id = 235)
public enum ShopListResId implements BlockTextId {

	// ID offset: 0xeb0000 + 1

	/**
	 * Shops
	 * <p>
	 * (table view name,see also CMTABLE_SHOP_LIST, CMLTABLE_SHOP_LIST  
	 * - i18n messages still have to be created)
	 */
	@CMText (id = 1)
	ShopsListTableName,

	/**
	 * No results found
	 * <p>
	 * (EmbeddedTableConfigurator.ShopListTableConfigurator.name.language.text)
	 */
	@CMText (id = 2)
	ShopListTableConfigurator_name,

	/**
	 * Assignment type: %s
	 * <p>
	 * (ShopList.AssignmentType.text)
	 */
	@CMText (id = 3)
	ShopList_AssignmentType;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(ShopListResId.class);
	};


	/**
	 * ShopList_AssignmentType (id 3) gives 0xeb0003. A failed lookup gives 0xeb0000, which matches
	 * no constant.
	 */
	@Override
	public int getId() {
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return 0xeb << 16 | lo & 0xffff;
	}

}
