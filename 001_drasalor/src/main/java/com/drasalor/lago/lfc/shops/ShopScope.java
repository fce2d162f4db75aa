package com.drasalor.lago.lfc.shops;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * a small class required to determine the default scopes of shops fields
 * 
 */
public final class ShopScope {

	public static FieldScopeEnum allScopes[] = { FieldScopeEnum.SCOPE_VARIANT, FieldScopeEnum.SCOPE_CATALOG };
	public static FieldScopeEnum noScope[] = new FieldScopeEnum[0];

	/**
	 * class has only static methods
	 */
	private ShopScope() {
	}

	/**
	 * dynamically creates ScopeInfo for the given catalog type.
	 */
	public static ScopeInfo getScopeInfo(CatalogType type) {
		ScopeInfo scopeInfo = null;
		// A null catalog type yields an empty ScopeInfo(0).
		if (type != null) {
			IFields theFields = type.getShopFields();
			ShopFields shopFields = new ShopFields();
			shopFields.setFields(theFields.getFields());
			ILagoField fields[] = shopFields.getFields();
			scopeInfo = new ScopeInfo(30);
			// The field index is the position in the array. Null entries get no scope.
			for (int i = 0; i < fields.length; ++i) {
				if (null != fields[i]) {
					scopeInfo.addField(i, fields[i].getScope());
				}
			}
			// These indexes always get their default scope, added after the catalog-defined
			// fields, even when the catalog type has no field for them.
			scopeInfo.addField(6, getDefaultScope(6));
			scopeInfo.addField(10, getDefaultScope(10));
			scopeInfo.addField(12, getDefaultScope(12));
			scopeInfo.addField(9, getDefaultScope(9));
			scopeInfo.addField(8, getDefaultScope(8));
			scopeInfo.addField(13, getDefaultScope(13));
			scopeInfo.addField(4, getDefaultScope(4));
			scopeInfo.addField(5, getDefaultScope(5));
			scopeInfo.addField(11, getDefaultScope(11));
			scopeInfo.addField(7, getDefaultScope(7));
			scopeInfo.addField(16, getDefaultScope(16)); // Freitext
			scopeInfo.addField(2, getDefaultScope(2)); // Shop tel number
			scopeInfo.addField(14, getDefaultScope(14)); // Shop email
			scopeInfo.addField(15, getDefaultScope(15)); // gln
		} else {
			scopeInfo = new ScopeInfo(0);
		}
		return scopeInfo;
	}

	/**
	 * @param field is a valid shopField 
	 * @return Returns the default FieldScope of the field:<br>
	 *         SCOPE_CATALOG for fields 2, 4, 5 and 7<br>
	 *         SCOPE_VARIANT for other shopFields
	 */
	public static FieldScopeEnum getDefaultScope(int field) {
		switch (field) {
		case 2:  //SHODATA_SHOTELNUM         	
		case 4:	 //SHODATA_SHOTYPTEXTKEY
		case 5: //SHODATA_SHOLAND
		case 7: //SHODATA_SHONUMEROFSHOWNETRY			
			return FieldScopeEnum.SCOPE_CATALOG;
		default:
			return FieldScopeEnum.SCOPE_VARIANT;
		}
	}
}
