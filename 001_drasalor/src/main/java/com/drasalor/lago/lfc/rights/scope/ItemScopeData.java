/*
 * Per-item cache of scope variants and affected workflow objects, each kept per field scope. The
 * getters return null for a scope that was never set, and setting a scope again replaces its
 * entry.
 */
package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.HashMap;
import java.util.Map;

class ItemScopeData<Key extends DataSetKey> {

	private Map<FieldScopeEnum, Key[]> itemVariants = new HashMap<FieldScopeEnum, Key[]>();

	private Map<FieldScopeEnum, WobList> itemDocuments = new HashMap<FieldScopeEnum, WobList>();

	ItemScopeData() {
	}

	void setItemVariants(FieldScopeEnum scope, Key[] variants) {
		itemVariants.put(scope, variants);
	}

	Key[] getItemVariants(FieldScopeEnum scope) {
		return itemVariants.get(scope);
	}

	void setItemDocuments(FieldScopeEnum scope, WobList documents) {
		itemDocuments.put(scope, documents);
	}

	WobList getItemDocuments(FieldScopeEnum scope) {
		return itemDocuments.get(scope);
	}
}
