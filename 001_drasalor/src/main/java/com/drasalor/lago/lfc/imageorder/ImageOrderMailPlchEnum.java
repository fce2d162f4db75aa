/*
 * Lists the placeholder markers that image-order mail templates contain, each constant carrying
 * its literal marker text starting with //. enumValueOf maps such text back to its constant.
 */
package com.drasalor.lago.lfc.imageorder;

public enum ImageOrderMailPlchEnum {
	PLCH_JOB_ID("//ImgOrderId"),
	PLCH_USER_NAME("//UserName"),
	PLCH_USER_DEPARTMENT("//UserDepartment"),
	PLCH_USER_PHONE("//UserPhone"),
	PLCH_USER_FAX("//UserFax"),
	PLCH_USER_EMAIL("//UserEmail"),
	PLCH_DATE("//OrderDate"),
	PLCH_SUPPLIER_NAME("//SupplierName"),
	PLCH_SUPPLIER_PERSON("//SupplierPerson"),
	PLCH_SUPPLIER_ADDR("//SupplierAddress"),
	PLCH_SUPPLIER_PHONE("//SupplierPhone"),
	PLCH_SUPPLIER_FAX("//SupplierFax"),
	PLCH_STUDIO_NAME("//StudioName"),
	PLCH_STUDIO_PERSON("//StudioPerson"),
	PLCH_STUDIO_ADDR("//StudioAddress"),
	PLCH_STUDIO_PHONE("//StudioPhone"),
	PLCH_STUDIO_FAX("//StudioFax"),
	PLCH_CATALOG_TYPE("//CatTypeName"),
	PLCH_CATALOG("//CatName"),
	PLCH_CATALOG_USR_FLD("//CatUserField"),
	PLCH_TO_DO_UNTIL("//ToDoUntil"),
	PLCH_DELIVER_UNTIL("//DeliverUntil"),
	PLCH_BRIEFING("//Briefing"),
	PLCH_PHOTO_BRIEFING("//PhotoBriefing"),
	PLCH_JOB_USR_FLD("//ImgOrderUserField"),
	PLCH_TAB_OBJ_ID("//tabObjId"),
	PLCH_TAB_OBJ_NAME("//tabObjName"),
	PLCH_TAB_IMG_NAME("//tabImgName"),
	PLCH_TAB_DELIVERY_KIND("//tabDeliveryKind"),
	PLCH_TAB_STUDIO_NAME("//tabStudioName"),
	PLCH_TAB_BRIEFING("//tabBriefing"),
	PLCH_TAB_PHOTO_BRIEFING("//tabPhotoBriefing");


	/**
	 * Caches values(), which returns a new array on each call; it is filled lazily on the first
	 * lookup.
	 */
	private static ImageOrderMailPlchEnum[] valuesArr = null;

	private final String value;


	private ImageOrderMailPlchEnum(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Linear, case-sensitive search by marker text: //CatName gives PLCH_CATALOG, while //catname
	 * or any unknown marker throws IllegalArgumentException rather than returning null.
	 */
	public static ImageOrderMailPlchEnum enumValueOf(String value) {

		if (valuesArr == null) {
			valuesArr = values();
		}

		int length = valuesArr.length;
		ImageOrderMailPlchEnum enumValue = null;

		for (int i = 0; i < length; i++) {
			// value.equals(null) is false for every constant, so a null argument also ends in the
			// IllegalArgumentException.
			if (valuesArr[i].value.equals(value)) {
				enumValue = valuesArr[i];
				break;
			}
		}

		if (enumValue == null) {
			throw new IllegalArgumentException("Undefined ImageOrderMailPlchEnum value: " + value);
		}

		return enumValue;
	}

}
