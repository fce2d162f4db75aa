/*
 * Holds the scope lists used for price fields and builds a ScopeInfo from an article type's price
 * fields.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public final class PriceScope {
	
	/**
	 * Order used by processScope when no scopes are given: catalog first, global last.
	 */
	public static FieldScopeEnum[] allScopes = new FieldScopeEnum[] { FieldScopeEnum.SCOPE_CATALOG, FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_CLUSTERSEASON, FieldScopeEnum.SCOPE_SEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_GLOBAL };
	public static FieldScopeEnum[] variantTypeScope = new FieldScopeEnum[] { FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_CLUSTERSEASON };

    private PriceScope() {
        // utility class
    }

    /**
     * With a null type, returns a ScopeInfo built from 0 instead of from the type's price fields.
     */
    public static ScopeInfo getScopeInfo( ArticleType type ) {
        ScopeInfo scopeInfo = null;

        if ( type != null ) {
            ILagoField[] fields = type.getPriceFields();
            scopeInfo = new ScopeInfo( fields );
        } else {
            scopeInfo = new ScopeInfo( 0 );
        }
        return scopeInfo;
    }

    /**
     * Returns the variant scope for every field id; the argument is not read.
     */
    public static FieldScopeEnum getDefaultScope( int field ) {
        return FieldScopeEnum.SCOPE_VARIANT;
    }

}
