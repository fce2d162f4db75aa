package com.drasalor.lago.lfc.article;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * Scope definitions and scope information for article fields.
 */
public final class ArticleScope {
  
  /**
   * Constant definition of all scopes.
   */
  public static FieldScopeEnum [] allScopes = new FieldScopeEnum [] {
		  FieldScopeEnum.SCOPE_CATALOG, 
		  FieldScopeEnum.SCOPE_VARTYPESEASON, 
		  FieldScopeEnum.SCOPE_VARTYPE, 
		  FieldScopeEnum.SCOPE_CLUSTERSEASON, 
		  FieldScopeEnum.SCOPE_SEASON, 
		  FieldScopeEnum.SCOPE_CLUSTER, 
		  FieldScopeEnum.SCOPE_GLOBAL};
  
  /**
   * Unlike allScopes, this leaves out the catalog, season and global scopes.
   */
  public static FieldScopeEnum [] variantTypeScope = new FieldScopeEnum [] {FieldScopeEnum.SCOPE_VARTYPE, FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_CLUSTER, FieldScopeEnum.SCOPE_CLUSTERSEASON};
  /**
   * Private constructor because no instances allowed.
   */
  private ArticleScope() {}
  /**
   * Determines and returns the scope information for a given article type.
   * @param type article type
   * @return scope info object, an empty one plus the global field(s) in case no article type was specified as parameter.
   */
  public static ScopeInfo getScopeInfo(ArticleType type) {
    ScopeInfo scopeInfo = null;
    if (type != null) {
      ILagoField [] fields = type.getFields();
      scopeInfo = new ScopeInfo( fields );
    } else {
      // Without a type the scope info starts with no fields, so it ends up holding only field 4.
      scopeInfo = new ScopeInfo( 0 );
    }

    // global field(s) are handled individual 
    scopeInfo.addField(4,ArticleScope.getDefaultScope(4));
    return scopeInfo;
  }
  
  /**
   * Returns the default scope for a field.
   * @param field field number
   * @return default scope enumeration value
   */
  public static FieldScopeEnum getDefaultScope(int field) {
		  // Every field except 4 defaults to variant scope, which is not one of allScopes.
		  switch (field) {
		  // field 4 is always global
		  case 4:
			    return FieldScopeEnum.SCOPE_GLOBAL;
		  default:
			  return FieldScopeEnum.SCOPE_VARIANT;
		  }

  }
}
