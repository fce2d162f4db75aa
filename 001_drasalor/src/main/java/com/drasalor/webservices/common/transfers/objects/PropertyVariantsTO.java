/*
 * Groups the values of one field type across the variants of an article. Variant keys and field
 * contents sit in two parallel arrays, where index i of one belongs to index i of the other.
 * Setters store each array reference as given, without copying or checking lengths.
 */
package com.drasalor.webservices.common.transfers.objects;

import java.util.Arrays;

public class PropertyVariantsTO {

	private int articleKey = 0;
    private int fieldTypeKey = 0;
    private String fieldTypeName = "";
    
    // must both be of the same length
    private int[] variantKeys = {};
    private String[] fieldContents = {};
    
	public int getArticleKey() {
		return articleKey;
	}

	public void setArticleKey(int articleKey) {
		this.articleKey = articleKey;
	}

	public int getFieldTypeKey() {
		return fieldTypeKey;
	}

	public void setFieldTypeKey(int fieldTypeKey) {
		this.fieldTypeKey = fieldTypeKey;
	}

	public String getFieldTypeName() {
		return fieldTypeName;
	}

	public void setFieldTypeName(String fieldTypeName) {
		this.fieldTypeName = fieldTypeName;
	}

	public int[] getVariantKeys() {
		return variantKeys;
	}

	/**
	 * Replacing this array does not resize fieldContents; callers must set both together to keep
	 * the pairs aligned.
	 */
	public void setVariantKeys(int[] variantKeys) {
		this.variantKeys = variantKeys;
	}

	public String[] getFieldContents() {
		return fieldContents;
	}

	public void setFieldContents(String[] fieldContents) {
		this.fieldContents = fieldContents;
	}

	@Override
	public String toString() {
		// Contents are rendered through Arrays.asList, as in [a, b], and keys through
		// intArrToString.
		return "[PropertyTO] \n"+
			"article key: "+articleKey+'\n'
				+"field type key: "+fieldTypeKey +'\n'
				+"field type name: "+fieldTypeName+'\n'
				+"variant keys: "+intArrToString(variantKeys)+'\n'
				+"field contents: "+Arrays.asList(fieldContents)+'\n';
	}
	
	private String intArrToString(int[] arr) {
		// Appends each value followed by a space, so {3, 7} gives "3 7 " with a trailing space,
		// and an empty array gives an empty string.
		String ret = "";
		for(int i : arr) {
			ret = ret+i+" ";
		}
		return ret;
	}
}
