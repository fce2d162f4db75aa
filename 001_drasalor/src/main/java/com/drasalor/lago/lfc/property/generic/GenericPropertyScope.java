/*
 * Builds the field-to-scope table for generic properties. It starts from the fields of a property
 * type, or from an empty table when no type is given, and then always adds field 4 with its
 * default scope.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class GenericPropertyScope {
	/**
	 * Seven scopes, running from catalog level up to global.
	 */
	public static FieldScopeEnum[] allScopes = {FieldScopeEnum.SCOPE_CATALOG, FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_CLUSTERSEASON, FieldScopeEnum.SCOPE_SEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_GLOBAL};
	public static FieldScopeEnum[] variantTypeScope = {FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_CLUSTERSEASON};

	private GenericPropertyScope() {		
	}

	/**
	 * Returns a table for either input, so callers never get null. For a null type it starts from
	 * ScopeInfo(0) and only field 4 gets added.
	 */
	public static ScopeInfo getScopeInfo(GenericPropertyType type) {
		ScopeInfo scopeInfo = null;
		
		if (type != null) {
			//create scope info with default scopes for fields
			ILagoField[] fields = type.getFields();
			scopeInfo = new ScopeInfo(fields);
		} else {
			scopeInfo = new ScopeInfo(0);
		}

		//add global scope for generic properties only
		scopeInfo.addField(4, getDefaultScope(4));
		
		return scopeInfo;
	}
	
	/**
	 * Field 4 maps to SCOPE_GLOBAL and every other id maps to SCOPE_VARIANT. For example,
	 * getDefaultScope(4) returns global and getDefaultScope(7) returns variant.
	 */
	public static FieldScopeEnum getDefaultScope(int field) {
		switch (field) {
		case 4:
			return FieldScopeEnum.SCOPE_GLOBAL;
		default:
			return FieldScopeEnum.SCOPE_VARIANT;
		}
	}
}
