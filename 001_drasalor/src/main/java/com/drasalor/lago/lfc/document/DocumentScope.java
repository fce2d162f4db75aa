package com.drasalor.lago.lfc.document;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * The Class DocumentScope.
 *
 */
public final class DocumentScope {

    /**
     * Catalog and global only.
     */
    public static FieldScopeEnum[] allScopes = new FieldScopeEnum[] {FieldScopeEnum.SCOPE_CATALOG, FieldScopeEnum.SCOPE_GLOBAL};

    /**
     * An empty array, not null.
     */
    public static FieldScopeEnum[] noScope = new FieldScopeEnum[] {};

    /**
     * Instantiates a new document scope.
     */
    private DocumentScope() {
        // Nothing to do.
    }

    /**
     * Gets the scope info.
     *
     * @param catTyp the cat typ
     *
     * @return the scope info
     */
    public static ScopeInfo getScopeInfo(CatalogType catTyp) {
        // A null catalog type yields ScopeInfo(0), never null.
        ScopeInfo scopeInfo = null;
        if (catTyp != null) {
            ILagoField[] docFields = catTyp.getDocumentFields().getFields();
            scopeInfo = new ScopeInfo(docFields);

            // The following fields are fixed:
            scopeInfo.addField(3, getDefaultScope(3));
            scopeInfo.addField(4, getDefaultScope(4));
            scopeInfo.addField(5, getDefaultScope(5));

            // These fixed fields match the cases listed in getDefaultScope, so both lists must
            // change together.
            scopeInfo.addField(7, getDefaultScope(7));
            scopeInfo.addField(8, getDefaultScope(8));
            scopeInfo.addField(9, getDefaultScope(9));

            scopeInfo.addField(26, getDefaultScope(26));
            scopeInfo.addField(10, getDefaultScope(10));
            scopeInfo.addField(28, getDefaultScope(28));
        } else {
            scopeInfo = new ScopeInfo(0);
        }
        return scopeInfo;
    }

    /**
     * Get the default fieldscope of the document field.
     *
     * @param fieldno The field number which should be checked.
     *
     * @return the default scope of the field
     */
    public static FieldScopeEnum getDefaultScope(int fieldno) {
        // Every field number not listed gets SCOPE_VARIANT.
        switch (fieldno) {
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 26:
            case 28:
                return FieldScopeEnum.SCOPE_CATALOG;
            default:
                return FieldScopeEnum.SCOPE_VARIANT;
        }
    }
}
