/*
 * Pairs a base key with a variant key, both set by the only constructor, so the class has no
 * no-argument constructor. The setters can change either key later without any checks.
 */
package com.drasalor.webservices.common.model.component;

public class ComponentKeyModel {
	private int baseKey = 0;
	private int variantKey = 0;
	
	public ComponentKeyModel(int baseKey, int variantKey) {
		this.baseKey = baseKey;
		this.variantKey = variantKey;
	}
	
	public int getBaseKey() {
		return baseKey;
	}
	public void setBaseKey(int baseKey) {
		this.baseKey = baseKey;
	}
	public int getVariantKey() {
		return variantKey;
	}
	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}
	
	
}
