/*
 * Holds one property value of an article or variant, together with display data such as names,
 * numbers, department and category, and a flag marking it as new. The static aflData2TO builds
 * instances from AflData records. It fills only the keys, field info, content and the new flag;
 * every other field keeps its default of 0 or an empty string. The remaining methods are plain
 * accessors, and toString renders most fields one per line.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.lago.model.datasets.AflData;

import java.util.ArrayList;
import java.util.List;

public class PropertyTO {

	private int articleKey = 0;
    private int variantKey = 0;
    private int fieldTypeKey = 0;
    private String fieldTypeName = "";
    private String fieldContent = "";
    private int sortNumber = 0;
    private String fieldInfo = "";
    private String department = "";
    private String category = "";
    private String fixedField1 = "";
    private String fixedField2 = "";
    private String fixedField3 = "";
    private String fixedField4 = "";
    private String fixedField5 = "";
    private String userField1 = "";
    private String userField2 = "";
    private String userField3 = "";
    private String userField4 = "";
    private String userField5 = "";
    private String lastChange = "";
    private String variantName = "";
	private String articleName = "";
	private String articleNumber = "";
	private String orderNumber = "";
	private int fieldScope = 0;
	/**
	 * This flag is kept as a string, not a boolean, and its accessors pass it through unchanged.
	 */
	private String notEmpty = "";
	/**
	 * Set by aflData2TO from its isNew argument and exposed through isNew() and setNew().
	 */
	private boolean isNew = false;
	
	/**
	 * Converts an AflData array into a PropertyTO-list
	 * 
	 * @param changed the values that were changed
	 * @param isNew flag that marks whether the created properties are new
	 * @return list of converted properties
	 */
	public static List<PropertyTO> aflData2TO(AflData[] changed, boolean isNew) {
		// Each call returns a new list; for an empty input array the list is empty, never null.
		List<PropertyTO> converted = new ArrayList<PropertyTO>();
		
		PropertyTO p;
		
		// The loop walks the array in order, so the result keeps the input order. A null array or
		// a null element throws NullPointerException.
		for(AflData aflData : changed) {
			// A new object per record keeps the list entries independent; reusing one instance
			// would add the same object several times.
			p = new PropertyTO();
			// Only six values are set: three keys, field info, content and the new flag. Names,
			// sort number, scope, department, category and user fields stay at their defaults.
			p.setArticleKey(aflData.getAflartkeyi());
			p.setVariantKey(aflData.getAflkavkeyi());
			p.setFieldTypeKey(aflData.getAflftykeyi());
			p.setFieldInfo(aflData.getAflinfc());
			p.setFieldContent(aflData.getAflfldc());
			p.setNew(isNew);
			
			converted.add(p);
		}
		
		return converted;
	}

	public int getArticleKey() {
		return articleKey;
	}

	public void setArticleKey(int articleKey) {
		this.articleKey = articleKey;
	}

	public int getVariantKey() {
		return variantKey;
	}

	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}

	public int getFieldTypeKey() {
		return fieldTypeKey;
	}

	public void setFieldTypeKey(int fieldTypeKey) {
		this.fieldTypeKey = fieldTypeKey;
	}

	public int getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(int sortNumber) {
		this.sortNumber = sortNumber;
	}

	public String getFieldInfo() {
		return fieldInfo;
	}

	public void setFieldInfo(String fieldInfo) {
		this.fieldInfo = fieldInfo;
	}

	public String getUserField1() {
		return userField1;
	}

	public void setUserField1(String userField1) {
		this.userField1 = userField1;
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

	public String getLastChange() {
		return lastChange;
	}

	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
	}

	public String getFieldContent() {
		return fieldContent;
	}

	public void setFieldContent(String fieldContent) {
		this.fieldContent = fieldContent;
	}

	public String getVariantName() {
		return variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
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

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getFieldScope() {
		return fieldScope;
	}

	public void setFieldScope(int fieldScope) {
		this.fieldScope = fieldScope;
	}

	public String getFieldTypeName() {
		return fieldTypeName;
	}

	public void setFieldTypeName(String fieldTypeName) {
		this.fieldTypeName = fieldTypeName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String departement) {
		this.department = departement;
	}


	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public boolean isNew() {
		return isNew;
	}


	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getNotEmpty() {
		return notEmpty;
	}
	
	public void setNotEmpty(String notEmpty) {
		this.notEmpty = notEmpty;
	}

	@Override
	public String toString() {
		// Output starts with a header line, then one label and value per line, and the last line
		// has no trailing newline. variantName, notEmpty, isNew and the five fixed fields are left
		// out.
		return "[PropertyTO] \n"+
			"article key: "+articleKey+'\n'
				+ "variant key: "+variantKey +'\n'
				+ "field type key: "+fieldTypeKey +'\n'
				+"field type name: "+fieldTypeName+'\n'
				+"field scope: "+fieldScope+'\n'
				+"field article name "+ articleName+'\n'
				+"field article number "+ articleNumber + '\n'
				+"field order number "+orderNumber+'\n'	
				+ "field department "+department+'\n'
				+ "field category "+category+'\n'
				+"field content: "+fieldContent+'\n'
				+"sort number: "+sortNumber+'\n'
				+"field info: "+fieldInfo+'\n'
				+ "userfield 1: "+userField1+'\n'
				+"userfield 2: "+userField2+'\n'
				+"userfield 3: "+userField3+'\n'
				+"userfield 4: "+userField4+'\n'
				+"userfield 5: "+userField5+'\n'+
				"last change: "+lastChange;
	}
	
}
