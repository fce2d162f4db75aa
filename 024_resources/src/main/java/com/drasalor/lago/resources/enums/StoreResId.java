/*
 * Names the texts of resource block 735 (StoreRes.xml) and maps each to an int id: 0x02DF (735) in
 * the upper bits and the constant's CMText number in the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/StoreRes.xml", id = 735)
public enum StoreResId implements BlockTextId {

	@CMText(id=1)
	Name, 	
	@CMText(id=2)
	ValidFrom, 	
	@CMText(id=3)
	ValidTo, 	
	@CMText(id=4)
	Cluster,
	@CMText(id=5)
	DeleteStoreQuestion,
	@CMText(id=6)
	VariantTypeAssigment,
	@CMText(id=7)
	StoreAssignments,
	@CMText(id=8)
	StoreIsUsed,
	@CMText(id=9)
	StoreDifferentAssignedVariantTypes;

	static {
		CMResourceMgr.getInstance().init(StoreResId.class);
	}

	@Override
	public int getId() {
		int lo = 0;

		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// Name, id 1, gives 735 * 65536 | 1 = 48168961; StoreDifferentAssignedVariantTypes, id
			// 9, gives 48168969.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// A failed field lookup is logged and leaves the text part at 0.
			Logger.APPLICATION.log(e);
		}

		// resource block id (735) above the lower 16 bits, text id in the lower 16 bits
		return ((0x02DF) * 256 * 256) | (0xffff & lo);

	}

}
