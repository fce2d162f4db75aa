/*
 * Holds one article type record as plain mutable fields with get/set pairs, and supplies the
 * string key that ITransferObject requires by rendering the int key as text. Strings start as ""
 * and ints as 0, so a record with nothing set reads as empty rather than null.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ArticleTypeTO implements ITransferObject {

	private int catalogTypeKey = 0;
	private int childrenCount = 0;
	private String importKey = "";
	private int key = 0;
	private String name = "";
	private int parentArticleTypeKey = 0;
	private int positionNumber = 0;

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

	public String getImportKey() {
		return importKey;
	}

	public void setImportKey(String importKey) {
		this.importKey = importKey;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentArticleTypeKey() {
		return parentArticleTypeKey;
	}

	public void setParentArticleTypeKey(int parentArticleTypeKey) {
		this.parentArticleTypeKey = parentArticleTypeKey;
	}

	public int getPositionNumber() {
		return positionNumber;
	}

	public void setPositionNumber(int positionNumber) {
		this.positionNumber = positionNumber;
	}

	/**
	 * Derives the interface key from the int key with no padding or prefix. For example, key 42
	 * yields "42", and a record whose key was never set yields "0".
	 */
	@Override
	public String getRealKey() {
		return String.valueOf(key);
	}
}
