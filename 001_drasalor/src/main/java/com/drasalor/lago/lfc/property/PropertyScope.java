package com.drasalor.lago.lfc.property;

import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * Static helpers for the scope settings of catalog properties.
 */
public final class PropertyScope {

	private PropertyScope() {
		// not to be instantiated
	}

	/**
	 * Every scope level except variant, from catalog up to global.
	 */
	public static FieldScopeEnum[] allScopes = { FieldScopeEnum.SCOPE_CATALOG,
			FieldScopeEnum.SCOPE_VARTYPESEASON,
			FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_CLUSTERSEASON,
			FieldScopeEnum.SCOPE_SEASON, FieldScopeEnum.SCOPE_CLUSTER,
			FieldScopeEnum.SCOPE_GLOBAL };
	
	/**
	 * The levels whose lookups depend on a catalog variant.
	 */
	public static FieldScopeEnum[] variantTypeScope = { FieldScopeEnum.SCOPE_VARTYPE,
		FieldScopeEnum.SCOPE_VARTYPESEASON,
		FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_CLUSTERSEASON };
	
    /**
     * Get the property scope info
     * @param type   The related property type or null
     * @return The related property scope info, or a scope info with only the default scopes for type == null
     */
    public static ScopeInfo getScopeInfo(PropertyType type) {
        
        ScopeInfo scopeInfo = null;

        if (type != null) {
            ILagoField[] fields = type.getFields();
            scopeInfo = new ScopeInfo(fields);
        }
        else
            scopeInfo = new ScopeInfo(0);
        // Fields 2 and 3 always get a scope, even when the type is null or does not define them.
        if (scopeInfo.getScope(2) == null)
            scopeInfo.addField(2, getDefaultScope(2));
        if (scopeInfo.getScope(3) == null)
            scopeInfo.addField(3, getDefaultScope(3));
        
        return scopeInfo;
        
    }
    
    /**
     * Returns the default scope for non scopeable fields.
     * @param field The property field index
     * @return The default scope for the field
     */
    public static FieldScopeEnum getDefaultScope(int field) {
        // Only field 2 defaults to global. Every other field, including 3, defaults to variant
        // scope, which skips reverse scope processing.
        switch (field) {
            case 2:   return FieldScopeEnum.SCOPE_GLOBAL;             
            default:  return FieldScopeEnum.SCOPE_VARIANT;     
        }
    }
    
}
