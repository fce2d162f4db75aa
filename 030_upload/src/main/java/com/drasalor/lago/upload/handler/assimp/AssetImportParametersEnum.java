/*
 * Names of the asset import fields, each constant holding its external key text in the field name.
 */
package com.drasalor.lago.upload.handler.assimp;

public enum AssetImportParametersEnum {

	KEY_TYPE("Type"),
	KEY_STATUS("Status"),
	KEY_TIMEPLAN("TimePlan"),
	KEY_USER("User"),
	KEY_LAYOUTFLAG("LayoutFlag"),
	KEY_TEMPFLAG("TempFlag"),
	KEY_COLORCORFLAG("ColorCorFlag"),
	KEY_BLACKANDWHITEFLAG("BlackAndWhiteFlag"),
	KEY_NOTVALIDFLAG("NotValidFlag"),
	KEY_LOCKEDFLAG("LockedFlag"),
	KEY_HIDDENFLAG("HiddenFlag"),
	KEY_ENFORCEDNAME("EnforcedName"),
	KEY_VALIDFROM("ValidFrom"),
	KEY_VALIDUNTIL("ValidUntil"),
	KEY_INFO("Info"),
	KEY_KEYWORDS("Keywords"),
	KEY_WORKGROUPSFORVISIBILITY("WorkgroupsForVisibility"),
	KEY_WORKGROUPSFOREDITABILITY("WorkgroupsForEditability"),
	KEY_CLUSTERS("Clusters"),
	KEY_POOL("Pool"),
	KEY_FIELD1("Field1"),
	KEY_FIELD2("Field2"),
	KEY_FIELD3("Field3"),
	KEY_FIELD4("Field4"),
	KEY_FIELD5("Field5"),
	KEY_FIELD6("Field6"),
	KEY_FIELD7("Field7"),
	KEY_FIELD8("Field8"),
	KEY_FIELD9("Field9"),
	KEY_FIELD10("Field10")
	;
	
	AssetImportParametersEnum(String pName) {
		this.name = pName;
	}

	/**
	 * This field differs from the built-in name(): KEY_TYPE.name is "Type", while KEY_TYPE.name()
	 * is "KEY_TYPE".
	 */
	public final String name;

}
