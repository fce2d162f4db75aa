/*
 * Holds one catalog variant record as mutable fields, with two parallel sets of ten user fields
 * plus identifying keys and names. getValue and setValue give index-based access to the userField
 * set: each maps one of ten KavData column constants onto the matching accessor. Code that works
 * by column number can therefore read or write a field without naming it. The kvtUserField set and
 * all other fields are reached only through their named accessors. Every field is a String or an
 * int with a non-null default.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KavData;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class CatalogVariantTO {

	private String assignedKKZVariants = "";
	/**
	 * The owning catalog's key and name are stored separately. Setting catalogKey does not look up
	 * or change catalogName, so keeping the two consistent is up to the caller.
	 */
	private int catalogKey = 0;
	private String catalogName = "";
	private int catalogVariantTypeKey = 0;
	private String defVariant = "";
	private int key = 0;
	/**
	 * A second user-field set, separate from userField1 to userField10. getValue and setValue
	 * never touch these ten, so changes to them go only through the kvt accessors.
	 */
	private String kvtUserField1 = "";
	private String kvtUserField10 = "";
	private String kvtUserField2 = "";
	private String kvtUserField3 = "";
	private String kvtUserField4 = "";
	private String kvtUserField5 = "";
	private String kvtUserField6 = "";
	private String kvtUserField7 = "";
	private String kvtUserField8 = "";
	private String kvtUserField9 = "";
	private String name = "";
	/**
	 * The prefix and postfix are held as two plain strings and are never combined here.
	 */
	private String orderNoPostfix = "";
	private String orderNoPrefix = "";
	private String status = "";
	private String userField1 = "";
	private String userField10 = "";
	private String userField2 = "";
	private String userField3 = "";
	private String userField4 = "";
	private String userField5 = "";
	private String userField6 = "";
	private String userField7 = "";
	private String userField8 = "";
	private String userField9 = "";

	public String getAssignedKKZVariants() {
		return assignedKKZVariants;
	}

	public void setAssignedKKZVariants(String assignedKKZVariants) {
		this.assignedKKZVariants = assignedKKZVariants;
	}

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public int getCatalogVariantTypeKey() {
		return catalogVariantTypeKey;
	}

	public void setCatalogVariantTypeKey(int catalogVariantTypeKey) {
		this.catalogVariantTypeKey = catalogVariantTypeKey;
	}

	public String getDefVariant() {
		return defVariant;
	}

	public void setDefVariant(String defVariant) {
		this.defVariant = defVariant;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getKvtUserField1() {
		return kvtUserField1;
	}

	public void setKvtUserField1(String kvtUserField1) {
		this.kvtUserField1 = kvtUserField1;
	}

	public String getKvtUserField10() {
		return kvtUserField10;
	}

	public void setKvtUserField10(String kvtUserField10) {
		this.kvtUserField10 = kvtUserField10;
	}

	public String getKvtUserField2() {
		return kvtUserField2;
	}

	public void setKvtUserField2(String kvtUserField2) {
		this.kvtUserField2 = kvtUserField2;
	}

	public String getKvtUserField3() {
		return kvtUserField3;
	}

	public void setKvtUserField3(String kvtUserField3) {
		this.kvtUserField3 = kvtUserField3;
	}

	public String getKvtUserField4() {
		return kvtUserField4;
	}

	public void setKvtUserField4(String kvtUserField4) {
		this.kvtUserField4 = kvtUserField4;
	}

	public String getKvtUserField5() {
		return kvtUserField5;
	}

	public void setKvtUserField5(String kvtUserField5) {
		this.kvtUserField5 = kvtUserField5;
	}

	public String getKvtUserField6() {
		return kvtUserField6;
	}

	public void setKvtUserField6(String kvtUserField6) {
		this.kvtUserField6 = kvtUserField6;
	}

	public String getKvtUserField7() {
		return kvtUserField7;
	}

	public void setKvtUserField7(String kvtUserField7) {
		this.kvtUserField7 = kvtUserField7;
	}

	public String getKvtUserField8() {
		return kvtUserField8;
	}

	public void setKvtUserField8(String kvtUserField8) {
		this.kvtUserField8 = kvtUserField8;
	}

	public String getKvtUserField9() {
		return kvtUserField9;
	}

	public void setKvtUserField9(String kvtUserField9) {
		this.kvtUserField9 = kvtUserField9;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderNoPostfix() {
		return orderNoPostfix;
	}

	public void setOrderNoPostfix(String orderNoPostfix) {
		this.orderNoPostfix = orderNoPostfix;
	}

	public String getOrderNoPrefix() {
		return orderNoPrefix;
	}

	public void setOrderNoPrefix(String orderNoPrefix) {
		this.orderNoPrefix = orderNoPrefix;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserField1() {
		return userField1;
	}

	public void setUserField1(String userField1) {
		this.userField1 = userField1;
	}

	public String getUserField10() {
		return userField10;
	}

	public void setUserField10(String userField10) {
		this.userField10 = userField10;
	}

	public String getUserField2() {
		return userField2;
	}

	public void setUserField2(String userField2) {
		this.userField2 = userField2;
	}

	public String getUserField3() {
		return userField3;
	}

	public void setUserField3(String userField3) {
		this.userField3 = userField3;
	}

	public String getUserField4() {
		return userField4;
	}

	public void setUserField4(String userField4) {
		this.userField4 = userField4;
	}

	public String getUserField5() {
		return userField5;
	}

	public void setUserField5(String userField5) {
		this.userField5 = userField5;
	}

	public String getUserField6() {
		return userField6;
	}

	public void setUserField6(String userField6) {
		this.userField6 = userField6;
	}

	public String getUserField7() {
		return userField7;
	}

	public void setUserField7(String userField7) {
		this.userField7 = userField7;
	}

	public String getUserField8() {
		return userField8;
	}

	public void setUserField8(String userField8) {
		this.userField8 = userField8;
	}

	public String getUserField9() {
		return userField9;
	}

	public void setUserField9(String userField9) {
		this.userField9 = userField9;
	}

	/**
	 * Reads a user field by column index: the switch compares field with the ten KavData constants
	 * and returns the matching getter's result. For example, field equal to
	 * KavData.KAV_KAVVF7C_IDX returns userField7. The lookup is by equality, so the constants'
	 * numeric values and their order here do not matter, only that they are distinct.
	 */
	public String getValue(int field) {
		switch (field) {
		case KavData.KAV_KAVVF1C_IDX:
			return getUserField1();
		case KavData.KAV_KAVVF2C_IDX:
			return getUserField2();
		case KavData.KAV_KAVVF3C_IDX:
			return getUserField3();
		case KavData.KAV_KAVVF4C_IDX:
			return getUserField4();
		case KavData.KAV_KAVVF5C_IDX:
			return getUserField5();
		case KavData.KAV_KAVVF6C_IDX:
			return getUserField6();
		case KavData.KAV_KAVVF7C_IDX:
			return getUserField7();
		case KavData.KAV_KAVVF8C_IDX:
			return getUserField8();
		case KavData.KAV_KAVVF9C_IDX:
			return getUserField9();
		// The tenth column maps to userField10 here even though the fields are declared in text
		// order 1, 10, 2. The switch, not the declaration order, fixes the mapping.
		case KavData.KAV_KAVVF10C_IDX:
			return getUserField10();
		// Any index outside the ten constants returns null without logging, unlike setValue, which
		// logs. A user field set to null also returns null.
		default:
			return null;
		}
	}

	/**
	 * Writes a user field by column index, using the same ten cases as getValue. A value written
	 * with index i is therefore read back with the same i. The value is stored as given, null
	 * included.
	 */
	public void setValue(int field, String value) {
		switch (field) {
		case KavData.KAV_KAVVF1C_IDX:
			setUserField1(value);
			break;
		case KavData.KAV_KAVVF2C_IDX:
			setUserField2(value);
			break;
		case KavData.KAV_KAVVF3C_IDX:
			setUserField3(value);
			break;
		case KavData.KAV_KAVVF4C_IDX:
			setUserField4(value);
			break;
		case KavData.KAV_KAVVF5C_IDX:
			setUserField5(value);
			break;
		case KavData.KAV_KAVVF6C_IDX:
			setUserField6(value);
			break;
		case KavData.KAV_KAVVF7C_IDX:
			setUserField7(value);
			break;
		case KavData.KAV_KAVVF8C_IDX:
			setUserField8(value);
			break;
		case KavData.KAV_KAVVF9C_IDX:
			setUserField9(value);
			break;
		case KavData.KAV_KAVVF10C_IDX:
			setUserField10(value);
			break;
		// An unknown index leaves every field unchanged. This branch does not throw on its own; it
		// only logs an application error with the name from KavData.getKavFieldName.
		default:
			Logger.APPLICATION.error("Field not found: " + KavData.getKavFieldName(field));
			break;
		}
	}
}
