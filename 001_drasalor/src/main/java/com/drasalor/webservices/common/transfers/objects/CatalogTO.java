/*
 * Holds one catalog record as mutable fields and adds an index-based path to a few of them.
 * getValue and setValue map column index constants from KatData onto the matching accessor, so
 * generic code can read or write a field by number instead of by name. Only user fields 1 to 3 and
 * the info text are reachable that way; every other field needs its named accessor. Strings start
 * as "", numbers and flags as 0 or false, and variantKeys as null.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KatData;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class CatalogTO {

	private String defTemplate = "";
	private int defTemplateKey = 0;
	private String defVariant = "";
	private int defVariantKey = 0;
	private String importName = "";
	private String info = "";
	/**
	 * Has a setter but no getter. Its value goes in through setIsMasterCatalog, and no method here
	 * returns it.
	 */
	private boolean isMasterCatalog = false;
	private int key = 0;
	private int ktyKey = 0;
	private boolean locked = false;
	private String mainWorkPlan = "";
	private int mainWorkPlanKey = 0;
	private String name = "";
	private String season = "";
	private int seasonKey = 0;
	private String status = "";
	/**
	 * Held as a short, so setStatusKey takes a short. An int status needs an explicit cast, and
	 * values outside -32768 to 32767 wrap during that cast.
	 */
	private short statusKey = 0;
	private int targetMedia = 0;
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
	/**
	 * Stays null until set and is stored by reference. It is held apart from visibleVariants,
	 * which is a string, and setting one does not change the other.
	 */
	private int[] variantKeys;
	private String visibleVariants = "";
	/**
	 * These three long values start at 0 and are stored without conversion or range checks.
	 * validFrom is not checked against validTo.
	 */
	private long dateOfLastModification = 0;
	private long validFrom = 0;
	private long validTo = 0;
	private boolean importLock = false;

	public String getDefTemplate() {
		return defTemplate;
	}

	public void setDefTemplate(String defTemplate) {
		this.defTemplate = defTemplate;
	}

	public int getDefTemplateKey() {
		return defTemplateKey;
	}

	public void setDefTemplateKey(int defTemplateKey) {
		this.defTemplateKey = defTemplateKey;
	}

	public String getDefVariant() {
		return defVariant;
	}

	public void setDefVariant(String defVariant) {
		this.defVariant = defVariant;
	}

	public int getDefVariantKey() {
		return defVariantKey;
	}

	public void setDefVariantKey(int defVariantKey) {
		this.defVariantKey = defVariantKey;
	}

	public String getImportName() {
		return importName;
	}

	public void setImportName(String importName) {
		this.importName = importName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setIsMasterCatalog(boolean isMasterCatalog) {
		this.isMasterCatalog = isMasterCatalog;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getKtyKey() {
		return ktyKey;
	}

	public void setKtyKey(int ktyKey) {
		this.ktyKey = ktyKey;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getMainWorkPlan() {
		return mainWorkPlan;
	}

	public void setMainWorkPlan(String mainWorkPlan) {
		this.mainWorkPlan = mainWorkPlan;
	}

	public int getMainWorkPlanKey() {
		return mainWorkPlanKey;
	}

	public void setMainWorkPlanKey(int mainWorkPlanKey) {
		this.mainWorkPlanKey = mainWorkPlanKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public int getSeasonKey() {
		return seasonKey;
	}

	public void setSeasonKey(int seasonKey) {
		this.seasonKey = seasonKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public short getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(short statusKey) {
		this.statusKey = statusKey;
	}

	public int getTargetMedia() {
		return targetMedia;
	}

	public void setTargetMedia(int targetMedia) {
		this.targetMedia = targetMedia;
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

	public int[] getVariantKeys() {
		return variantKeys;
	}

	public void setVariantKeys(int[] variantKeys) {
		this.variantKeys = variantKeys;
	}

	public String getVisibleVariants() {
		return visibleVariants;
	}

	public void setVisibleVariants(String visibleVariants) {
		this.visibleVariants = visibleVariants;
	}

	public long getDateOfLastModification() {
		return dateOfLastModification;
	}

	public void setDateOfLastModification(long dateOfLastModification) {
		this.dateOfLastModification = dateOfLastModification;
	}

	public long getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(long validFrom) {
		this.validFrom = validFrom;
	}

	public long getValidTo() {
		return validTo;
	}

	public void setValidTo(long validTo) {
		this.validTo = validTo;
	}

	public boolean isImportLock() {
		return importLock;
	}

	public void setImportLock(boolean importLock) {
		this.importLock = importLock;
	}

	/**
	 * Reads a field by column index: the switch compares field with the KatData index constants
	 * and returns the matching string. For example, field equal to KatData.KAT_KATVF2C_IDX returns
	 * userField2.
	 */
	public String getValue(int field) {
		switch (field) {
		// Case labels must be compile-time constant ints. These KatData constants must therefore
		// be constant expressions with distinct values, or this switch does not compile.
		case KatData.KAT_KATVF1C_IDX:
			return getUserField1();
		case KatData.KAT_KATVF2C_IDX:
			return getUserField2();
		case KatData.KAT_KATVF3C_IDX:
			return getUserField3();
		case KatData.KAT_KATINFC_IDX:
			return getInfo();
		// Any other index lands here and yields null. A user field set to null also yields null,
		// so callers cannot tell an unmapped index from an empty mapped field by the result alone.
		default:
			return null;
		}
	}

	/**
	 * Writes a field by column index and mirrors getValue case for case. The same four constants
	 * select userField1, userField2, userField3 or info, and the value is stored as given, null
	 * included.
	 */
	public void setValue(int field, String value) {
		switch (field) {
		case KatData.KAT_KATVF1C_IDX:
			setUserField1(value);
			break;
		case KatData.KAT_KATVF2C_IDX:
			setUserField2(value);
			break;
		case KatData.KAT_KATVF3C_IDX:
			setUserField3(value);
			break;
		case KatData.KAT_KATINFC_IDX:
			setInfo(value);
			break;
		// An unmapped index changes nothing and throws nothing in this branch. It only logs an
		// application error naming the field through KatData.getKatFieldName, and the value is
		// dropped.
		default:
			Logger.APPLICATION.error("Field not found: " + KatData.getKatFieldName(field));
			break;
		}
	}
}
