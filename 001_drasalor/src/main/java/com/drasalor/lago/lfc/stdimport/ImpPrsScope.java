/*
 * Splits the price scope fields into the forward part given by forwardFields and, for each scope,
 * the reverse fields the scope has beyond them. Everything is computed once in the constructor,
 * and the getters only read the result. Unlike ImpArtScope, there is no required-field check.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.price.PriceForwardScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.EnumMap;

class ImpPrsScope {

    // forward scope: Menge des TransferScope, deren KEYA richtig funktioniert
    PriceForwardScope forwardScope;

    // reverse Scopes: Fuer alle Scopes der zu importierenden Daten und die nicht forward sind,
    // jeweils das Array der Feldindizes, die hier vorliegen, aber im forward scope fehlen
    private EnumMap<FieldScopeEnum, int[]> reverseScopes;

    ImpPrsScope(ScopeInfo scopeInfo, ScopeSettings scopeSettings, int[] forwardFields) {

        IntArray forwardArr = new IntArray();
        forwardArr.addAll(forwardFields);

        // getScopeFields is read while the scope is initialized with null fields, so the re-init
        // with forwardFields at the end must stay after the loop.
        forwardScope = new PriceForwardScope(scopeSettings);
        forwardScope.init(scopeInfo, null);

        reverseScopes = new EnumMap<FieldScopeEnum, int[]>(FieldScopeEnum.class);
        IntArray reverseArr;
        int[] fieldArr;
        FieldScopeEnum scopeEnum;
        FieldScopeEnum[] allScopes = FieldScopeEnum.values();
        // SCOPE_VARIANT is skipped, and other scopes keep an entry only when some field lies
        // outside forwardFields; for example, {4,5} with forward {5} stores {4}.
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
                if (reverseArr.size() > 0) {
                    reverseScopes.put(scopeEnum, reverseArr.getArray());
                }
            }
        }
        forwardScope.init(scopeInfo, forwardFields);
    }

    PriceForwardScope getForwardScope() {
        return forwardScope;
    }

    int[] getForwardScopeFields(FieldScopeEnum scope) {
        return forwardScope.getScopeFields(scope);
    }

    int[] getReverseScopeFields(FieldScopeEnum scope) {
        return reverseScopes.get(scope);
    }

    boolean isScopeUsed(FieldScopeEnum scope) {
        return reverseScopes.get(scope) != null ||
            forwardScope.getScopeFields(scope) != null;
    }
}
