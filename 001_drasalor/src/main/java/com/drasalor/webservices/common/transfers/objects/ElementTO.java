/*
 * Holds one element record as mutable fields: numeric keys, kinds and statuses, ten user fields,
 * and validity bounds. A second block of ready-formatted strings, such as validFromStr and
 * positionNumberStr, is kept next to the raw values. getValue and setValue add index-based access,
 * mapping ProData column constants onto userfield1 to userfield10 and info, so code working by
 * column number can read or write them. Every other field is reached only through its named
 * accessor, and no method derives one field from another.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ElementTO {

	private int catalogKey = 0;
	/**
	 * A short, with its text form held apart in deletionStatusStr. setDeletionStatus leaves that
	 * string untouched, so the two stay in step only if the caller sets both.
	 */
	private short deletionStatus = 0;
	private int elementKey = 0;
	private short elementKind = 0;
	private int elementType = 0;
	private int flashArticle = 0;
	/**
	 * fromPage and toPage are independent ints starting at 0. Nothing here requires fromPage to be
	 * at or below toPage.
	 */
	private int fromPage = 0;
	private int groupOrder = 0;
	/**
	 * Read with isHasComponents and written with setHasComponents. The flag is independent of any
	 * component data, which this class does not hold.
	 */
	private boolean hasComponents = false;
	private String info = "";
	private String name = "";
	/**
	 * Accessed through isNew() and setNew(boolean), so under JavaBeans naming the property is
	 * called new, not isNew. Code that finds accessors by property name must use that form.
	 */
	private boolean isNew = false;
	/**
	 * positionNumber, positionNumberType and rasterField are shorts, so their setters take short.
	 * Int input must be cast, and values outside -32768 to 32767 wrap in that cast.
	 */
	private short positionNumber = 0;
	private short positionNumberType = 0;
	private short rasterField = 0;
	private int shopContext = 0;
	private int toPage = 0;
	/**
	 * Spelled userfield with a lower-case f, unlike the other transfer classes here. The accessor
	 * names differ as a result, for example getUserfield1, not getUserField1.
	 */
	private String userfield1 = "";
	private String userfield10 = "";
	private String userfield2 = "";
	private String userfield3 = "";
	private String userfield4 = "";
	private String userfield5 = "";
	private String userfield6 = "";
	private String userfield7 = "";
	private String userfield8 = "";
	private String userfield9 = "";
	/**
	 * Raw validity bounds as longs starting at 0. validFromStr and validToStr below hold separate
	 * text that is not derived from these values and is not checked against them.
	 */
	private long validFrom = 0;
	private long validTo = 0;
	/**
	 * The variant's key, name and type key are stored separately. setVariantKey does not update
	 * variantName or variantTypeKey.
	 */
	private int variantKey = 0;
	private String variantName = "";
	private int variantTypeKey = 0;
	/**
	 * From here on most fields are display strings, each starting as "" and stored as given. None
	 * of them is computed from the numeric fields above.
	 */
	private String assignments = "";
	/**
	 * Separate from catalogKey at the top of the class, and neither setter updates the other.
	 */
	private String catalogName = "";
	private String deletionStatusStr = "";
	private String eleSpace = "";
	private String elementTypeName = "";
	private int flags = 0;
	private String flashArticleName = "";
	private String flashPrice = "";
	private String lastChange = "";
	private String layout = "";
	private String maintenanceStatus = "";
	private String pageSpace = "";
	private String placementStatus = "";
	private String positionNumberStr = "";
	private String positionNumberTypeStr = "";
	private String responsible = "";
	private int splitElement = 0;
	private String timeplan = "";
	private String validFromStr = "";
	private String validToStr = "";
	private String variantGroup = "";
	private String versionFlag = "";
	private String workplan = "";
	private String workplanStatus = "";

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public short getDeletionStatus() {
		return deletionStatus;
	}

	public void setDeletionStatus(short deletionStatus) {
		this.deletionStatus = deletionStatus;
	}

	public int getElementKey() {
		return elementKey;
	}

	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}

	public short getElementKind() {
		return elementKind;
	}

	public void setElementKind(short elementKind) {
		this.elementKind = elementKind;
	}

	public int getElementType() {
		return elementType;
	}

	public void setElementType(int elementType) {
		this.elementType = elementType;
	}

	public int getFlashArticle() {
		return flashArticle;
	}

	public void setFlashArticle(int flashArticle) {
		this.flashArticle = flashArticle;
	}

	public int getFromPage() {
		return fromPage;
	}

	public void setFromPage(int fromPage) {
		this.fromPage = fromPage;
	}

	public int getGroupOrder() {
		return groupOrder;
	}

	public void setGroupOrder(int groupOrder) {
		this.groupOrder = groupOrder;
	}

	public boolean isHasComponents() {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public short getPositionNumber() {
		return positionNumber;
	}

	public void setPositionNumber(short positionNumber) {
		this.positionNumber = positionNumber;
	}

	public short getPositionNumberType() {
		return positionNumberType;
	}

	public void setPositionNumberType(short positionNumberType) {
		this.positionNumberType = positionNumberType;
	}

	public short getRasterField() {
		return rasterField;
	}

	public void setRasterField(short rasterField) {
		this.rasterField = rasterField;
	}

	public int getShopContext() {
		return shopContext;
	}

	public void setShopContext(int shopContext) {
		this.shopContext = shopContext;
	}

	public int getToPage() {
		return toPage;
	}

	public void setToPage(int toPage) {
		this.toPage = toPage;
	}

	public String getUserfield1() {
		return userfield1;
	}

	public void setUserfield1(String userfield1) {
		this.userfield1 = userfield1;
	}

	public String getUserfield10() {
		return userfield10;
	}

	public void setUserfield10(String userfield10) {
		this.userfield10 = userfield10;
	}

	public String getUserfield2() {
		return userfield2;
	}

	public void setUserfield2(String userfield2) {
		this.userfield2 = userfield2;
	}

	public String getUserfield3() {
		return userfield3;
	}

	public void setUserfield3(String userfield3) {
		this.userfield3 = userfield3;
	}

	public String getUserfield4() {
		return userfield4;
	}

	public void setUserfield4(String userfield4) {
		this.userfield4 = userfield4;
	}

	public String getUserfield5() {
		return userfield5;
	}

	public void setUserfield5(String userfield5) {
		this.userfield5 = userfield5;
	}

	public String getUserfield6() {
		return userfield6;
	}

	public void setUserfield6(String userfield6) {
		this.userfield6 = userfield6;
	}

	public String getUserfield7() {
		return userfield7;
	}

	public void setUserfield7(String userfield7) {
		this.userfield7 = userfield7;
	}

	public String getUserfield8() {
		return userfield8;
	}

	public void setUserfield8(String userfield8) {
		this.userfield8 = userfield8;
	}

	public String getUserfield9() {
		return userfield9;
	}

	public void setUserfield9(String userfield9) {
		this.userfield9 = userfield9;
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

	/**
	 * No check is made that validTo is at or after validFrom; any long is accepted.
	 */
	public void setValidTo(long validTo) {
		this.validTo = validTo;
	}

	public int getVariantKey() {
		return variantKey;
	}

	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}

	public String getVariantName() {
		return variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}

	public int getVariantTypeKey() {
		return variantTypeKey;
	}

	public void setVariantTypeKey(int variantTypeKey) {
		this.variantTypeKey = variantTypeKey;
	}

	public String getAssignments() {
		return assignments;
	}

	public void setAssignments(String assignments) {
		this.assignments = assignments;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getDeletionStatusStr() {
		return deletionStatusStr;
	}

	public void setDeletionStatusStr(String deletionStatusStr) {
		this.deletionStatusStr = deletionStatusStr;
	}

	public String getEleSpace() {
		return eleSpace;
	}

	public void setEleSpace(String eleSpace) {
		this.eleSpace = eleSpace;
	}

	public String getElementTypeName() {
		return elementTypeName;
	}

	public void setElementTypeName(String elementTypeName) {
		this.elementTypeName = elementTypeName;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getFlashArticleName() {
		return flashArticleName;
	}

	public void setFlashArticleName(String flashArticleName) {
		this.flashArticleName = flashArticleName;
	}

	public String getFlashPrice() {
		return flashPrice;
	}

	public void setFlashPrice(String flashPrice) {
		this.flashPrice = flashPrice;
	}

	public String getLastChange() {
		return lastChange;
	}

	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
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

	public String getPositionNumberStr() {
		return positionNumberStr;
	}

	public void setPositionNumberStr(String positionNumberStr) {
		this.positionNumberStr = positionNumberStr;
	}

	public String getPositionNumberTypeStr() {
		return positionNumberTypeStr;
	}

	public void setPositionNumberTypeStr(String positionNumberTypeStr) {
		this.positionNumberTypeStr = positionNumberTypeStr;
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

	public String getTimeplan() {
		return timeplan;
	}

	public void setTimeplan(String timeplan) {
		this.timeplan = timeplan;
	}

	public String getValidFromStr() {
		return validFromStr;
	}

	/**
	 * Takes any text. The text is not parsed, and it does not change validFrom.
	 */
	public void setValidFromStr(String validFromStr) {
		this.validFromStr = validFromStr;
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

	public String getWorkplanStatus() {
		return workplanStatus;
	}

	public void setWorkplanStatus(String workplanStatus) {
		this.workplanStatus = workplanStatus;
	}

	/**
	 * Reads a field by column index: the switch compares field with eleven ProData constants, ten
	 * for the user fields and one for info, and returns the matching getter's result. For example,
	 * field equal to ProData.PRO_PROVF3C_IDX returns userfield3.
	 */
	public String getValue(int field) {
		switch (field) {
		// These case labels must be distinct compile-time constant ints; two equal constants would
		// stop the class from compiling.
		case ProData.PRO_PROVF1C_IDX:
			return getUserfield1();
		case ProData.PRO_PROVF2C_IDX:
			return getUserfield2();
		case ProData.PRO_PROVF3C_IDX:
			return getUserfield3();
		case ProData.PRO_PROVF4C_IDX:
			return getUserfield4();
		case ProData.PRO_PROVF5C_IDX:
			return getUserfield5();
		case ProData.PRO_PROVF6C_IDX:
			return getUserfield6();
		case ProData.PRO_PROVF7C_IDX:
			return getUserfield7();
		case ProData.PRO_PROVF8C_IDX:
			return getUserfield8();
		case ProData.PRO_PROVF9C_IDX:
			return getUserfield9();
		case ProData.PRO_PROVF10C_IDX:
			return getUserfield10();
		// info is reachable by index as well as the user fields, so a column loop over these
		// constants covers eleven fields, not ten.
		case ProData.PRO_PROINFC_IDX:
			return getInfo();
		// Unmapped indexes return null quietly. A mapped field explicitly set to null also returns
		// null, so the result alone does not tell the two cases apart.
		default:
			return null;
		}
	}

	/**
	 * Writes a field by column index with the same eleven cases as getValue, so a value written
	 * with index i is read back by getValue(i). The value is stored unchanged, null included, and
	 * replaces the "" default.
	 */
	public void setValue(int field, String value) {
		switch (field) {
		case ProData.PRO_PROVF1C_IDX:
			setUserfield1(value);
			break;
		case ProData.PRO_PROVF2C_IDX:
			setUserfield2(value);
			break;
		case ProData.PRO_PROVF3C_IDX:
			setUserfield3(value);
			break;
		case ProData.PRO_PROVF4C_IDX:
			setUserfield4(value);
			break;
		case ProData.PRO_PROVF5C_IDX:
			setUserfield5(value);
			break;
		case ProData.PRO_PROVF6C_IDX:
			setUserfield6(value);
			break;
		case ProData.PRO_PROVF7C_IDX:
			setUserfield7(value);
			break;
		case ProData.PRO_PROVF8C_IDX:
			setUserfield8(value);
			break;
		case ProData.PRO_PROVF9C_IDX:
			setUserfield9(value);
			break;
		case ProData.PRO_PROVF10C_IDX:
			setUserfield10(value);
			break;
		// Index-based writes to info go through setInfo, the same path as the named setter, so
		// both routes leave identical state.
		case ProData.PRO_PROINFC_IDX:
			setInfo(value);
			break;
		// An unmapped index changes no field and only logs an application error naming the column
		// through ProData.getProFieldName. The value passed in is discarded.
		default:
			Logger.APPLICATION.error("Field not found: " + ProData.getProFieldName(field));
			break;
		}
	}
}
