/*
 * Splits the article scope fields into a forward part, given by forwardFields, and per-scope
 * reverse parts holding the fields a scope has outside forwardFields. The constructor also removes
 * every reverse field from the required-field list. It turns what remains into a comma-separated
 * list of field names. After construction the object is only read: callers ask for forward or
 * reverse fields per scope, whether a scope is used, and, through fillEmpty, whether required
 * fields without a scope remain.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleForwardScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.EnumMap;

class ImpArtScope {

    // forward scope: Menge des TransferScope, deren KEYA richtig funktioniert und Daten vollstaendig sind
    ArticleForwardScope forwardScope;

    // reverse Scopes: Fuer alle Scopes der zu importierenden Daten und die nicht forward sind,
    // jeweils das Array der Feldindizes, die hier vorliegen, aber im forward scope fehlen
    private EnumMap<FieldScopeEnum, int[]> reverseScopes;

    // Namen der Pflichtfelder, die in keinem reverse Scope liegen; null, wenn es keine gibt
    private StringBuilder emptyFields;

    ImpArtScope(
            ScopeInfo scopeInfo, ScopeSettings scopeSettings, int[] forwardFields, IntArray notEmptyFields) {

        forwardScope = new ArticleForwardScope(scopeSettings);
        forwardScope.init(scopeInfo, null);

        reverseScopes = new EnumMap<FieldScopeEnum, int[]>(FieldScopeEnum.class);
        emptyFields = null;

        // initReverseScope reads getScopeFields while the scope is still initialized with null
        // fields, and the re-init with forwardFields must come after it.
        IntArray emptys = initReverseScope(forwardFields, notEmptyFields);
        // jetzt richtigen Forward Scope eintragen
        forwardScope.init(scopeInfo, forwardFields);
        initEmptyFields(emptys);
    }

    /**
     * For each scope except SCOPE_VARIANT, the reverse fields are its fields minus forwardFields;
     * for example, scope fields {1,2,3} with forward {2} give {1,3}. A scope left empty gets no
     * entry. emptys is the caller's notEmptyFields object itself, not a new list, so removals act
     * on it.
     */
    private IntArray initReverseScope(int[] forwardFields, IntArray notEmptyFields) {

        IntArray forwardArr = new IntArray();
        IntArray reverseArr = null;
        IntArray emptys = notEmptyFields;
        forwardArr.addAll(forwardFields);

        FieldScopeEnum[] allScopes = FieldScopeEnum.values();
        FieldScopeEnum scopeEnum;
        int[] fieldArr;
        for (int idx = 0; idx < allScopes.length; idx++) {
            scopeEnum = allScopes[idx];
            if (scopeEnum == FieldScopeEnum.SCOPE_VARIANT) {
                continue;
            }
            fieldArr = forwardScope.getScopeFields(scopeEnum);
            if (fieldArr != null && fieldArr.length > 0) {
                reverseArr = new IntArray();
                reverseArr.addAll(fieldArr);
                reverseArr.remove(forwardArr);
                if (emptys != null && emptys.size() > 0) {
                    emptys.remove(reverseArr);
                }
                if (!reverseArr.isEmpty()) {
                    reverseScopes.put(scopeEnum, reverseArr.getArray());
                }
            }
        }
        return emptys;
    }

    /**
     * Field names are looked up by field index on a new ArtData. With no remaining required
     * fields, emptyFields stays null.
     */
    private void initEmptyFields(IntArray emptys) {

        int tIdx = 0;
        if (emptys == null || emptys.isEmpty()) {
            return;
        }
        emptyFields = new StringBuilder();
        ArtData artData = new ArtData();
        for (; tIdx < emptys.size(); tIdx++) {
            if (tIdx > 0) {
                emptyFields.append(", ");
            }
            emptyFields.append(artData.getFieldName(emptys.get(tIdx)));
        }
    }

    ArticleForwardScope getForwardScope() {
        return forwardScope;
    }

    int[] getForwardScopeFields(FieldScopeEnum scope) {
        return forwardScope.getScopeFields(scope);
    }

    int[] getReverseScopeFields(FieldScopeEnum scope) {
        return reverseScopes.get(scope);
    }

    /**
     * True when no required field is left outside every reverse scope.
     */
    boolean fillEmpty() {
        return emptyFields == null;
    }

    String getEmptyFields() {

        return emptyFields.toString();
    }

    /**
     * A scope counts as used if it has reverse fields or if the forward scope returns any field
     * array for it, even an empty one.
     */
    boolean isScopeUsed(FieldScopeEnum scope) {
        return reverseScopes.get(scope) != null ||
            forwardScope.getScopeFields(scope) != null;
    }
}
