/*
 * Holds one row of field values for a single article-property assignment;
 * PropertyFieldAccessor.getFields builds one such object per assignment. Each value has a plain
 * getter and setter, and a caller fills only the fields it requested, so the others keep their
 * defaults of zero or the empty string.
 */
package com.drasalor.webservices.common.lfc.accessors.property;

/**
 * this class is data class for the merchandise management fields
 */
public class PropertyFieldAccessorData {
	private int articleKey = 0;
	private int variantKey  = 0;
	private int fieldTypeKey = 0;
	private String fieldTypeName = "";
	private String fieldContent = "";
	private int sortNumber = 0;
	private String fieldInfo = "";
	/**
	 * Five slots, indexed 0 to 4 for user fields one to five; a slot stays null until set, unlike
	 * the string fields, which start empty.
	 */
	private String userfields[] = new String[5];
	private String lastChange = "";
	private String variantName = "";
	private String articleName = "";
	private String articleNumber = "";
	private String orderNumber = "";
	/**
	 * Filled from a short scope value; it stays 0 when the scope is not requested.
	 */
	private int fieldScope = 0;
	private String departmentName = "";
	private String category = "";

	// is a bullet if the notempty flag is set, otherwise a dash
	private String notEmpty = "";


	public int getArticleKey() {
		return this.articleKey;
	}
	public void setArticleKey(int articleKey) {
		this.articleKey = articleKey;
	}
	public int getVariantKey() {
		return this.variantKey;
	}
	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}
	public int getFieldTypeKey() {
		return this.fieldTypeKey;
	}
	public void setFieldTypeKey(int fieldTypeKey) {
		this.fieldTypeKey = fieldTypeKey;
	}
	public String getFieldContent() {
		return this.fieldContent;
	}
	public void setFieldContent(String fieldContent) {
		this.fieldContent = fieldContent;
	}
	public int getSortNumber() {
		return this.sortNumber;
	}
	public void setSortNumber(int sortNumber) {
		// Takes an int, but PropertyFieldAccessor passes short values, which are -1 when a virtual
		// position is not found.
		this.sortNumber = sortNumber;
	}
	public String getFieldInfo() {
		return this.fieldInfo;
	}
	public void setFieldInfo(String fieldInfo) {
		this.fieldInfo = fieldInfo;
	}
	/**
	 * With the default array, numberOfUserfield must be 0 to 4, and any other index throws
	 * ArrayIndexOutOfBoundsException; for example, USERFIELD3 is stored at index 2.
	 */
	public void setUserField(String value , int numberOfUserfield) {
		this.userfields[numberOfUserfield] = value;
	}
	public String getUserfield(int numberOfUserField) {
		return this.userfields[numberOfUserField];
	}
	public String getLastChange() {
		return this.lastChange;
	}
	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
	}
	/**
	 * Returns the held array itself, so writes into it change this object.
	 */
	public String[] getUserfields() {
		return this.userfields;
	}
	/**
	 * Replaces the array, so later setUserField and getUserfield calls index into the new one and
	 * are bounded by its length.
	 */
	public void setUserfields(String[] userfields) {
		this.userfields = userfields;
	}
	public String getVariantName() {
		return this.variantName;
	}
	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}
	public String getArticleName() {
		return this.articleName;
	}
	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}
	public String getArticleNumber() {
		return this.articleNumber;
	}
	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}
	public String getOrderNumber() {
		return this.orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public int getFieldScope() {
		return this.fieldScope;
	}
	public void setFieldScope(int fieldScope) {
		this.fieldScope = fieldScope;
	}
	public String getFieldTypeName() {
		return this.fieldTypeName;
	}
	public void setFieldTypeName(String fieldTypeName) {
		this.fieldTypeName = fieldTypeName;
	}
	public String getDepartmentName() {
		return this.departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getCategory() {
		return this.category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @return the notEmpty
	 */
	public String getNotEmpty() {
		return this.notEmpty;
	}
	/**
	 * @param notEmpty the notEmpty to set
	 */
	public void setNotEmpty(String notEmpty) {
		this.notEmpty = notEmpty;
	}


}
