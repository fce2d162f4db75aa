package com.drasalor.lago.lfc.component;

import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * This class provides component scope info. There is no relation with other entities. 
 */
public final class ComponentScope {

	/** All scopes. */
	public static FieldScopeEnum[] allScopes = { 
			FieldScopeEnum.SCOPE_CATALOG, 
			FieldScopeEnum.SCOPE_GLOBAL, 
			FieldScopeEnum.SCOPE_VARTYPE 
	};

	/** No scope. */
	public static FieldScopeEnum[] noScope = { 
	};
	

	/**
	 * Constructor.
	 */
	private ComponentScope() {
		// cannot be instantiated
	}
	
	/**
	 * Creates a scope info object which contains some of the component attributes.
	 * These attributes are uniquely defined by the catalog element and are redundantly stored in every
	 * variant-specific component of the element.
	 * @return scope information
	 */
	public static ScopeInfo getScopeInfo() {
		// These are the same nine fields that getDefaultScope maps to SCOPE_CATALOG. The two lists
		// must be kept in step.
		final ScopeInfo scopeInfo = new ScopeInfo( 10 );
		scopeInfo.addField( 0, getDefaultScope( 0 ) );
		scopeInfo.addField( 8, getDefaultScope( 8 ) );
		scopeInfo.addField( 2, getDefaultScope( 2 ) );
		scopeInfo.addField( 3, getDefaultScope( 3 ) );
		scopeInfo.addField( 4, getDefaultScope( 4 ) );
		scopeInfo.addField( 28, getDefaultScope( 28 ) );
		scopeInfo.addField( 27, getDefaultScope( 27 ) );
		scopeInfo.addField( 29, getDefaultScope( 29 ) );
		scopeInfo.addField( 9, getDefaultScope( 9 ) );
		return scopeInfo;
	}

	/**
	 * Any field not listed here defaults to SCOPE_VARIANT.
	 */
	public static FieldScopeEnum getDefaultScope(int field) {
		switch (field) {
			// Component itself
			case 0: 
			case 8:
			case 2: 
			case 3:
			case 4:
			case 28:
			case 27:
			case 29:
			case 9: return FieldScopeEnum.SCOPE_CATALOG;
		}
		return FieldScopeEnum.SCOPE_VARIANT;
	}
	
}
