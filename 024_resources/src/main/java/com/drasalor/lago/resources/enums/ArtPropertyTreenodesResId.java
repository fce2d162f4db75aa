/*
 * Holds three labels of block 8 and turns each into a numeric id through getId. The static block
 * registers the enum with CMResourceMgr when the class is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/ArtPropertyTreenodesRes.xml", id = 8)
public enum ArtPropertyTreenodesResId implements BlockTextId {

	@CMText(id = 1) PropCategoryRootNode_Label,
	@CMText(id = 2) AllPropCategoryNode_Label,
	@CMText(id = 3) NoPropCategoryNode_Label;


	/**
	 * getId - liefert eindeutige Id einer Resourceneteige
	 * 
	 * @return id
	 */
	@Override
	public int getId() {
		int lid = 0;

		try {
			CMText ta = (getClass().getField(name())).getAnnotation(CMText.class);
			// A failed field lookup skips this assignment, and lid keeps its value of 0.
			lid = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// 0x80000 is 8 shifted left 16 bits, so NoPropCategoryNode_Label (id 3) maps to 0x80003.
		return 0x80000 | (lid & 0xffff);
	}

	// Resourcen registrieren
	static {
		CMResourceMgr.getInstance().init(ArtPropertyTreenodesResId.class);
	}
}
