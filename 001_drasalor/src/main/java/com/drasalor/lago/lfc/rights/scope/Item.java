/*
 * Pairs a base key with its type key; hashing uses the base key only.
 */
package com.drasalor.lago.lfc.rights.scope;

class Item<BaseKey, TypeKey> {

	public BaseKey baseKey;
	public TypeKey typeKey;

	Item(BaseKey baseKey, TypeKey typeKey) {
		this.baseKey = baseKey;
		this.typeKey = typeKey;
	}

	@Override
	public int hashCode() {
		return baseKey.hashCode();
	}
}
