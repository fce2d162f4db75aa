/*
 * Carries one article between layers as a mutable transfer object: keys and names of the article,
 * its type, catalog, variant and department, validity times both as longs and as strings, ten user
 * fields, info text and a map of general properties. getValue and setValue give indexed access to
 * the ten user fields and info through ArtData field index constants, so code holding an index can
 * read or write those eleven fields without naming the accessor; any other index reads as null,
 * and a write to it only logs an error.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.ArtData;

import java.util.Map;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ArticleTO {

	private int aezNums = 0;
	private String aezTreatmentType = "";
	/**
	 * articleIdStr is a text id kept apart from the int articleKey; nothing here derives one from
	 * the other.
	 */
	private String articleIdStr = "";
	private int articleKey = 0;
	private String articleName = "";
	private String articleNumber = "";
	/**
	 * articleType is an int code stored beside its import key and name; the class does not check
	 * that the three match.
	 */
	private int articleType = 0;
	private String articleTypeImportKey = "";
	private String articleTypeName = "";
	private int catalogKey = 0;
	private String catalogName = "";
	private int catalogTypeKey = 0;
	private String catalogTypeStr = "";
	/**
	 * deletionStatus and deletionStatusStr, like catalogTypeKey and catalogTypeStr, are a code and
	 * a text kept as independent fields, so setting one leaves the other unchanged.
	 */
	private int deletionStatus = 0;
	private String deletionStatusStr = "";
	/**
	 * departmentId and departmentName are another key and name pair, set independently.
	 */
	private int departmentId = 0;
	private String departmentName = "";
	/**
	 * eleWpFrom and eleWpTo each come with a separate Set flag; the flags are plain fields that
	 * the value setters do not touch, so a caller sets both.
	 */
	private int eleWpFrom = 0;
	private boolean eleWpFromSet = false;
	private int eleWpTo = 0;
	private boolean eleWpToSet = false;
	private String info = "";
	private String lastChange = "";
	/**
	 * isNew is exposed as isNew and setNew, which bean tools read as a property named new.
	 */
	private boolean isNew = false;
	private String orderNumber = "";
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
	 * validFrom and validTo are longs with no stated unit, each with a string twin; the setter of
	 * one never updates the other.
	 */
	private long validFrom = 0;
	private String validFromStr = "";
	private long validTo = 0;
	private String validToStr = "";
	private String variantGroup = "";
	private int variantKey = 0;
	private String variantStr = "";
	private int variantTypeKey = 0;
	/**
	 * generalProperties has no initial value, so getGeneralProperties returns null until a map is
	 * set; the map is stored and returned as is, so changes made through either side show in both.
	 */
	private Map<String, String> generalProperties;
	private String orderNumberList = "";

	public int getAezNums() {
		return aezNums;
	}

	public void setAezNums(int aezNums) {
		this.aezNums = aezNums;
	}

	public String getAezTreatmentType() {
		return aezTreatmentType;
	}

	public void setAezTreatmentType(String aezTreatmentType) {
		this.aezTreatmentType = aezTreatmentType;
	}

	public void setArticleIdStr(String articleIdStr) {
		this.articleIdStr = articleIdStr;
	}

	public int getArticleKey() {
		return articleKey;
	}

	public void setArticleKey(int articleKey) {
		this.articleKey = articleKey;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public String getArticleNumber() {
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}

	public int getArticleType() {
		return articleType;
	}

	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public String getArticleTypeImportKey() {
		return articleTypeImportKey;
	}

	public void setArticleTypeImportKey(String articleTypeImportKey) {
		this.articleTypeImportKey = articleTypeImportKey;
	}

	public String getArticleTypeName() {
		return articleTypeName;
	}

	public void setArticleTypeName(String articleTypeName) {
		this.articleTypeName = articleTypeName;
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

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public String getCatalogTypeStr() {
		return catalogTypeStr;
	}

	public void setCatalogTypeStr(String catalogTypeStr) {
		this.catalogTypeStr = catalogTypeStr;
	}

	public int getDeletionStatus() {
		return deletionStatus;
	}

	public void setDeletionStatus(int deletionStatus) {
		this.deletionStatus = deletionStatus;
	}

	public String getDeletionStatusStr() {
		return deletionStatusStr;
	}

	public void setDeletionStatusStr(String deletionStatusStr) {
		this.deletionStatusStr = deletionStatusStr;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getEleWpFrom() {
		return eleWpFrom;
	}

	public void setEleWpFrom(int eleWpFrom) {
		this.eleWpFrom = eleWpFrom;
	}

	public boolean isEleWpFromSet() {
		return eleWpFromSet;
	}

	public void setEleWpFromSet(boolean eleWpFromSet) {
		this.eleWpFromSet = eleWpFromSet;
	}

	public int getEleWpTo() {
		return eleWpTo;
	}

	public void setEleWpTo(int eleWpTo) {
		this.eleWpTo = eleWpTo;
	}

	public boolean isEleWpToSet() {
		return eleWpToSet;
	}

	public void setEleWpToSet(boolean eleWpToSet) {
		this.eleWpToSet = eleWpToSet;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getLastChange() {
		return lastChange;
	}

	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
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

	public String getValidFromStr() {
		return validFromStr;
	}

	public void setValidFromStr(String validFromStr) {
		this.validFromStr = validFromStr;
	}

	public long getValidTo() {
		return validTo;
	}

	public void setValidTo(long validTo) {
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

	public int getVariantKey() {
		return variantKey;
	}

	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}

	public String getVariantStr() {
		return variantStr;
	}

	public void setVariantStr(String variantStr) {
		this.variantStr = variantStr;
	}

	public int getVariantTypeKey() {
		return variantTypeKey;
	}

	public void setVariantTypeKey(int variantTypeKey) {
		this.variantTypeKey = variantTypeKey;
	}

	public Map<String, String> getGeneralProperties() {
		return generalProperties;
	}

	public void setGeneralProperties(Map<String, String> generalProperties) {
		this.generalProperties = generalProperties;
	}

	public String getOrderNumberList() {
		return orderNumberList;
	}

	/**
	 * Reads one of the eleven indexed text fields: the index is matched against ArtData constants,
	 * which must be compile-time constants for the switch, and the matching getter is called. For
	 * example, ART_ARTVF3C_IDX returns userfield3 and ART_ARTINFC_IDX returns info; any index
	 * without a case returns null rather than failing.
	 */
	public String getValue(int field) {
		switch (field) {
		// Each user field constant maps to the getter of the same number; the order of the cases
		// has no effect, since each case returns.
		case ArtData.ART_ARTVF1C_IDX:
			return getUserfield1();
		case ArtData.ART_ARTVF2C_IDX:
			return getUserfield2();
		case ArtData.ART_ARTVF3C_IDX:
			return getUserfield3();
		case ArtData.ART_ARTVF4C_IDX:
			return getUserfield4();
		case ArtData.ART_ARTVF5C_IDX:
			return getUserfield5();
		case ArtData.ART_ARTVF6C_IDX:
			return getUserfield6();
		case ArtData.ART_ARTVF7C_IDX:
			return getUserfield7();
		case ArtData.ART_ARTVF8C_IDX:
			return getUserfield8();
		case ArtData.ART_ARTVF9C_IDX:
			return getUserfield9();
		case ArtData.ART_ARTVF10C_IDX:
			return getUserfield10();
		// Info is the only non-user field reachable by index.
		case ArtData.ART_ARTINFC_IDX:
			return getInfo();
		// Unmatched indexes give null, so callers must tell null apart from an empty user field,
		// which defaults to "".
		default:
			return null;
		}
	}

	/**
	 * Writes one of the same eleven fields by index, mirroring getValue case for case, so a value
	 * written with an index reads back with that index. The value is stored as given, null
	 * included. Example: setValue(ART_ARTVF10C_IDX, "x") sets userfield10 to x.
	 */
	public void setValue(int field, String value) {
		switch (field) {
		// Each case ends in break, so only one field is written.
		case ArtData.ART_ARTVF1C_IDX:
			setUserfield1(value);
			break;
		case ArtData.ART_ARTVF2C_IDX:
			setUserfield2(value);
			break;
		case ArtData.ART_ARTVF3C_IDX:
			setUserfield3(value);
			break;
		case ArtData.ART_ARTVF4C_IDX:
			setUserfield4(value);
			break;
		case ArtData.ART_ARTVF5C_IDX:
			setUserfield5(value);
			break;
		case ArtData.ART_ARTVF6C_IDX:
			setUserfield6(value);
			break;
		case ArtData.ART_ARTVF7C_IDX:
			setUserfield7(value);
			break;
		case ArtData.ART_ARTVF8C_IDX:
			setUserfield8(value);
			break;
		case ArtData.ART_ARTVF9C_IDX:
			setUserfield9(value);
			break;
		case ArtData.ART_ARTVF10C_IDX:
			setUserfield10(value);
			break;
		case ArtData.ART_ARTINFC_IDX:
			setInfo(value);
			break;
		// An unknown index changes nothing and throws nothing; the error is only logged, named
		// through getArtFieldName, so the caller gets no signal of the miss.
		default:
			Logger.APPLICATION.error("Field not found: " + ArtData.getArtFieldName(field));
			break;
		}
	}
}
