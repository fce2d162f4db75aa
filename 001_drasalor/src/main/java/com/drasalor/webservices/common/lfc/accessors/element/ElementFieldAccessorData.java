/*
 * Carries an element's values as independent bean properties with no logic: each setter stores its
 * argument unchanged and each getter returns it. Text fields start as empty strings and number
 * fields at zero, so a reader gets "" or 0 for anything never set; validFrom and validTo are the
 * only fields that start as null. Several values are held twice, as a number or Date and as a
 * separate text form, and nothing keeps the two in step, so whoever fills one form must also fill
 * the other.
 */
package com.drasalor.webservices.common.lfc.accessors.element;

import java.util.Date;

/**
 * The field values of one object as filled by its field accessor and read by the packers.
 */
public class ElementFieldAccessorData {

	private String assignments = "";
	private String catalog = "";
	private int catalogKey = 0;
	private int catalogTypeKey = 0;
	private String catalogVariant = "";
	/**
	 * Text form of the deletion status; deletionStatusVal holds the numeric form separately, and
	 * neither is derived from the other.
	 */
	private String deletionStatus = "";
	private short deletionStatusVal = 0;
	private String elementType = "";
	private int elementTypeKey = 0;
	private int flags = 0;
	private String flashArticle = "";
	private int groupOrder = 0;
	/**
	 * False until set; it is stored on its own and not computed from any other field here.
	 */
	private boolean hasComponents = false;
	private String info = "";
	private short kind = 0;
	private String lastChangeStr = "";
	private String layout = "";
	private String maintenanceStatus = "";
	private String name = "";
	private String pageSpace = "";
	private String placementStatus = "";
	/**
	 * posNumber and posNumberStr, like posNumberType and posNumberTypeStr, are a value and its
	 * text kept apart; setting one leaves the other unchanged.
	 */
	private short posNumber = 0;
	private String posNumberStr = "";
	private short posNumberType = 0;
	private String posNumberTypeStr = "";
	private short rasterField = 0;
	private String responsible = "";
	private int splitElement = 0;
	private String state = "";
	private String timeplan = "";
	/**
	 * The user fields are declared in name order, so userField10 sits between userField1 and
	 * userField2; only the number in the name identifies a field.
	 */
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
	 * Unlike the text fields this has no default and stays null until set; validFromStr is a
	 * separate text form that is not computed from it.
	 */
	private Date validFrom;
	private String validFromStr = "";
	private Date validTo;
	private String validToStr = "";
	private String variantGroup = "";
	private int variantTypeKey = 0;
	private String versionFlag = "";
	private String workplan = "";
	/**
	 * wpFrom and wpTo are stored as ints beside the text wpFromTo; nothing here builds the text
	 * from the two numbers, so all three must be set together to agree.
	 */
	private int wpFrom = 0;
	private String wpFromTo = "";
	private int wpTo = 0;
	private String eleSpace = "";
	/**
	 * elementKey, variantKey and the other int keys start at 0, so a reader cannot tell a key that
	 * was never set from a stored 0.
	 */
	private int elementKey = 0;
	private String flashPrice = "";
	private int variantKey = 0;

	public String getAssignments() {
		return assignments;
	}

	/**
	 * Stores the argument as given, with no null check; passing null replaces the empty-string
	 * default, so getAssignments then returns null. The other text setters behave the same way.
	 */
	public void setAssignments(String assignments) {
		this.assignments = assignments;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public String getCatalogVariant() {
		return catalogVariant;
	}

	public void setCatalogVariant(String catalogVariant) {
		this.catalogVariant = catalogVariant;
	}

	public String getDeletionStatus() {
		return deletionStatus;
	}

	public void setDeletionStatus(String deletionStatus) {
		this.deletionStatus = deletionStatus;
	}

	public short getDeletionStatusVal() {
		return deletionStatusVal;
	}

	/**
	 * Takes a short, so an int must be cast by the caller; casting a value outside -32768..32767
	 * wraps, e.g. 40000 is stored as -25536. The same holds for kind, posNumber, posNumberType and
	 * rasterField.
	 */
	public void setDeletionStatusVal(short deletionStatusVal) {
		this.deletionStatusVal = deletionStatusVal;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public int getElementTypeKey() {
		return elementTypeKey;
	}

	public void setElementTypeKey(int elementTypeKey) {
		this.elementTypeKey = elementTypeKey;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getFlashArticle() {
		return flashArticle;
	}

	public void setFlashArticle(String flashArticle) {
		this.flashArticle = flashArticle;
	}

	public int getGroupOrder() {
		return groupOrder;
	}

	public void setGroupOrder(int groupOrder) {
		this.groupOrder = groupOrder;
	}

	/**
	 * The boolean is read through this get-prefixed name; there is no is-prefixed getter for it.
	 */
	public boolean getHasComponents() {
		return hasComponents;
	}

	public void setHasComponents(boolean hasComponents) {
		this.hasComponents = hasComponents;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public short getKind() {
		return kind;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}

	public String getLastChangeStr() {
		return lastChangeStr;
	}

	public void setLastChangeStr(String lastChangeStr) {
		this.lastChangeStr = lastChangeStr;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getMaintenanceStatus() {
		return maintenanceStatus;
	}

	public void setMaintenanceStatus(String maintenanceStatus) {
		this.maintenanceStatus = maintenanceStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPageSpace() {
		return pageSpace;
	}

	public void setPageSpace(String pageSpace) {
		this.pageSpace = pageSpace;
	}

	public String getPlacementStatus() {
		return placementStatus;
	}

	public void setPlacementStatus(String placementStatus) {
		this.placementStatus = placementStatus;
	}

	public short getPosNumber() {
		return posNumber;
	}

	public void setPosNumber(short posNumber) {
		this.posNumber = posNumber;
	}

	public String getPosNumberStr() {
		return posNumberStr;
	}

	public void setPosNumberStr(String posNumberStr) {
		this.posNumberStr = posNumberStr;
	}

	public short getPosNumberType() {
		return posNumberType;
	}

	public void setPosNumberType(short posNumberType) {
		this.posNumberType = posNumberType;
	}

	public String getPosNumberTypeStr() {
		return posNumberTypeStr;
	}

	public void setPosNumberTypeStr(String posNumberTypeStr) {
		this.posNumberTypeStr = posNumberTypeStr;
	}

	public short getRasterField() {
		return rasterField;
	}

	public void setRasterField(short rasterField) {
		this.rasterField = rasterField;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	public int getSplitElement() {
		return splitElement;
	}

	public void setSplitElement(int splitElement) {
		this.splitElement = splitElement;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTimeplan() {
		return timeplan;
	}

	public void setTimeplan(String timeplan) {
		this.timeplan = timeplan;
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
	 * Returns the stored Date object itself, not a copy, so changing it changes this object's
	 * value; null when never set.
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * Keeps the caller's Date reference, so later changes the caller makes to that Date show
	 * through getValidFrom.
	 */
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidFromStr() {
		return validFromStr;
	}

	public void setValidFromStr(String validFromStr) {
		this.validFromStr = validFromStr;
	}

	/**
	 * Returns the stored Date itself, which is null until setValidTo runs; changes to it change
	 * this object's value.
	 */
	public Date getValidTo() {
		return validTo;
	}

	/**
	 * Keeps the caller's reference; validToStr is not updated from it.
	 */
	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	public String getValidToStr() {
		return validToStr;
	}

	public void setValidToStr(String validToStr) {
		this.validToStr = validToStr;
	}

	public String getVariantGroup() {
		return variantGroup;
	}

	public void setVariantGroup(String variantGroup) {
		this.variantGroup = variantGroup;
	}

	public int getVariantTypeKey() {
		return variantTypeKey;
	}

	public void setVariantTypeKey(int variantTypeKey) {
		this.variantTypeKey = variantTypeKey;
	}

	public String getVersionFlag() {
		return versionFlag;
	}

	public void setVersionFlag(String versionFlag) {
		this.versionFlag = versionFlag;
	}

	public String getWorkplan() {
		return workplan;
	}

	public void setWorkplan(String workplan) {
		this.workplan = workplan;
	}

	public int getWpFrom() {
		return wpFrom;
	}

	public void setWpFrom(int wpFrom) {
		this.wpFrom = wpFrom;
	}

	public String getWpFromTo() {
		return wpFromTo;
	}

	public void setWpFromTo(String wpFromTo) {
		this.wpFromTo = wpFromTo;
	}

	public int getWpTo() {
		return wpTo;
	}

	public void setWpTo(int wpTo) {
		this.wpTo = wpTo;
	}

	public String getEleSpace() {
		return eleSpace;
	}

	public void setEleSpace(String eleSpace) {
		this.eleSpace = eleSpace;
	}

	public int getElementKey() {
		return elementKey;
	}

	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}

	public String getFlashPrice() {
		return flashPrice;
	}

	public void setFlashPrice(String flashPrice) {
		this.flashPrice = flashPrice;
	}

	public int getVariantKey() {
		return variantKey;
	}

	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}
}
