/*
 * Lists the kinds of object that can be dragged. Each constant carries the objName of a
 * LagoDbObjType constant, except UNKNOWN, which has an empty string.
 */
package com.drasalor.common.dnd;

import com.drasalor.lago.model.enums.LagoDbObjType;

public enum DragObjectType {
	/**
	 * UNKNOWN is the one constant whose value does not come from LagoDbObjType.
	 */
	UNKNOWN(""),
	ELEMENT(LagoDbObjType.DBOBJTYPE_PRO.objName),
	ARTICLE(LagoDbObjType.DBOBJTYPE_ART.objName),
	PAGE_LAYOUT(LagoDbObjType.DBOBJTYPE_RAS.objName),
	ELEMENT_LAYOUT(LagoDbObjType.DBOBJTYPE_RAF.objName),
	COMPONENT_TEMPLATE(LagoDbObjType.DBOBJTYPE_KYP.objName),
	COMPONENT(LagoDbObjType.DBOBJTYPE_KOM.objName),
	DEPARTMENT(LagoDbObjType.DBOBJTYPE_DEP.objName),
	ASSET(LagoDbObjType.DBOBJTYPE_BLD.objName),
	LOGO_VARIANT(LagoDbObjType.DBOBJTYPE_LVA.objName),
	RASTER_FIELD_FROM_PICKUP(LagoDbObjType.DBOBJTYPE_RFA_FROM_PICKUP.objName),
    PAGE(LagoDbObjType.DBOBJTYPE_DPG.objName),
	MASTER_PAGE(LagoDbObjType.DBOBJTYPE_MPG.objName),
    GRID(LagoDbObjType.DBOBJTYPE_GRD.objName);

	/**
	 * Set once from the constructor argument and public, so callers read it directly instead of
	 * through a getter.
	 */
	public final String value;

	DragObjectType(String value) {
		this.value = value;
	}
}
