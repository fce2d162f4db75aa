/*
 * Carries one component's data as a plain mutable bean. It holds integer keys that tie the
 * component to a variant, element and document, along with display strings, print and internet
 * flags, and placement and page values. Every field is read and written through a matching getter
 * and setter pair, with no checks or derived values. toString renders a subset of the fields as a
 * multi-line text block. String fields start empty rather than null, so their getters return
 * non-null text until a setter is given null.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ComponentTO {
	public ComponentTO() {

	}

	/**
	 * Builds the text by string concatenation, so a null string field prints as the word null.
	 * Fields not named here, such as lastUser, templateName, page and the lf values, never appear.
	 * The whole thumbnailBlob is appended, so the output grows with that string's length.
	 */
	public String toString() {
		String str = "\n[ComponentTO]: \n component key: " + componentKey
				+ "\n variant key: " + variantKey + "\n variant name: "
				+ variantName + "\n element key: " + elementKey
				+ "\n document key: " + documentKey + "\n name: " + name
				+ "\n component type: " + componentType + "\n category: "
				+ category + "\n category name: " + categoryName
				+ "\n change date: " + changeDateStr + "\n sequence number: "
				+ sequenceNumber + "\n is print: " + isPrint
				+ "\n is internet: " + isInternet + "\n placementFlag: "
				+ placementFlag + "\n thumbnailBlob: " + thumbnailBlob;

		return str;
	}

	/**
	 * The fields have package access, so any class in this package can read or change them
	 * directly without going through the setters.
	 */
	int componentKey = 0;
	int variantKey = 0;
	/**
	 * Held as a short, so its setter only accepts values from -32768 to 32767.
	 */
	short komVersionNumber = 0;
	boolean isNew = false;
	String variantName = "";
	int elementKey = 0;
	int documentKey = 0;
	String name = "";
	int componentType = 0;
	/**
	 * componentTypeStr, isPrintInternetStr and placementFlagStr are stored apart from the values
	 * they sit beside. No setter here updates one from the other, so callers must keep each pair
	 * in step.
	 */
	String componentTypeStr = "";
	int category = 0;
	String categoryName = "";
	boolean isPrint = false;
	boolean isInternet = false;
	String isPrintInternetStr = "";
	String changeDateStr = "";
	String lastUser = "";
	int sequenceNumber = 0;
	int placementFlag = 0;
	String placementFlagStr = "";
	String thumbnailBlob = "";
	String templateName = "";
	/**
	 * These four have no initializer, so they start at the Java default of 0, the same as the
	 * explicitly zeroed ints.
	 */
	int lf1i;
	int lf2i;
	int lf3i;
	int lf4i;
	String firstStory = "";
	String elementName = "";
	int page = 0;

	public int getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(int componentKey) {
		this.componentKey = componentKey;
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

	public int getElementKey() {
		return elementKey;
	}

	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}

	public int getDocumentKey() {
		return documentKey;
	}

	public void setDocumentKey(int documentKey) {
		this.documentKey = documentKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getComponentType() {
		return componentType;
	}

	public void setComponentType(int componentType) {
		this.componentType = componentType;
	}

	public String getComponentTypeStr() {
		return componentTypeStr;
	}

	public void setComponentTypeStr(String componentTypeStr) {
		this.componentTypeStr = componentTypeStr;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Because the accessors use is/set naming without get, the JavaBeans property names are print
	 * and internet, not isPrint and isInternet.
	 */
	public boolean isPrint() {
		return isPrint;
	}

	public void setPrint(boolean isPrint) {
		this.isPrint = isPrint;
	}

	public boolean isInternet() {
		return isInternet;
	}

	public void setInternet(boolean isInternet) {
		this.isInternet = isInternet;
	}

	public String getIsPrintInternetStr() {
		return isPrintInternetStr;
	}

	public void setIsPrintInternetStr(String isPrintInternetStr) {
		this.isPrintInternetStr = isPrintInternetStr;
	}

	public String getChangeDateStr() {
		return changeDateStr;
	}

	public void setChangeDateStr(String changeDateStr) {
		this.changeDateStr = changeDateStr;
	}

	public String getLastUser() {
		return lastUser;
	}

	public void setLastUser(String lastUser) {
		this.lastUser = lastUser;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getPlacementFlag() {
		return placementFlag;
	}

	public void setPlacementFlag(int placementFlag) {
		this.placementFlag = placementFlag;
	}

	public String getThumbnailBlob() {
		return thumbnailBlob;
	}

	public void setThumbnailBlob(String thumbnailBlob) {
		this.thumbnailBlob = thumbnailBlob;
	}

	public String getPlacementFlagStr() {
		return placementFlagStr;
	}

	public void setPlacementFlagStr(String setPlacementFlagStr) {
		this.placementFlagStr = setPlacementFlagStr;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * The same boolean naming pattern applies here: the bean property is new, backed by the field
	 * isNew, which starts false.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getLf1i() {
		return lf1i;
	}

	public void setLf1i(int lf1i) {
		this.lf1i = lf1i;
	}

	public int getLf2i() {
		return lf2i;
	}

	public void setLf2i(int lf2i) {
		this.lf2i = lf2i;
	}

	public int getLf3i() {
		return lf3i;
	}

	public void setLf3i(int lf3i) {
		this.lf3i = lf3i;
	}

	public int getLf4i() {
		return lf4i;
	}

	public void setLf4i(int lf4i) {
		this.lf4i = lf4i;
	}

	public String getFirstStory() {
		return firstStory;
	}

	public void setFirstStory(String firstStory) {
		this.firstStory = firstStory;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String eleName) {
		this.elementName = eleName;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setValue(int komField, String value) {

	}

	public String getValue(int komField) {
		return null;
	}

	public short getKomVersionNumber() {
		return komVersionNumber;
	}

	public void setKomVersionNumber(short komVersionNumber) {
		this.komVersionNumber = komVersionNumber;
	}
}
