/*
 * Master object kinds whose short codes are taken from LagoDbObjType values, so a stored object
 * type code resolves to one of these kinds.
 */
package com.drasalor.lago.model.enums;

public enum RozMasterTypeEnum {

	COMPONENT	(LagoDbObjType.DBOBJTYPE_RKP),
	COPYTEXT	(LagoDbObjType.DBOBJTYPE_RKP_TXT),
	ASSET		(LagoDbObjType.DBOBJTYPE_RKP_BLD),
	ELEMENTLAYOUT(LagoDbObjType.DBOBJTYPE_RFP),
	LOGO		(LagoDbObjType.DBOBJTYPE_RKP_LVA)
	;

	public final short value;
	RozMasterTypeEnum(LagoDbObjType value) {
		this.value = value.value;
    }

	/**
	 * Cached once, so getEnum does not get a fresh values() array on every call.
	 */
	private static final RozMasterTypeEnum[] VALUES = values();
	public static RozMasterTypeEnum getEnum(short value) {
	    for (RozMasterTypeEnum kind : VALUES) {
  	        if (kind.value==value) {
  	        	return kind;
  	        }
        }
	    // Object type codes not listed here return null.
	    return null;
	}
}
