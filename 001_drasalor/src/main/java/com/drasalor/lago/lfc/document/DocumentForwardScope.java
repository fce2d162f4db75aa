/*
 * Supplies the document table's rules for forward scope. Callers call init first so the superclass
 * is set up with a new DokData and the given fields. getScopeVariants finds which variant keys a
 * scope reaches: variant scope gives only the source's own variant, and any other scope queries
 * every variant of the document. The remaining overrides say which fields are excluded or fixed,
 * and build the per-scope update context, whose SQL also increments dokvnrs.
 */
package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Forward scope implementation for the document table.
 */
public class DocumentForwardScope extends AbstractForwardScope<DokData> {
    /**
     * Creates a new instance of {@code DocumentForwardScope}. The scope settings are transfered to the superclass which
     * uses them.
     * 
     * @param scopeSettings
     *            scope settings
     */
    public DocumentForwardScope(ScopeSettings scopeSettings) {
        super(scopeSettings);
    }

    // equals/hashCode --------------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        // Every instance of this class has the same hash, so equality is left entirely to the
        // superclass comparison.
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // Objects that are not document scopes are rejected before the superclass compares
        // settings.
        if (!(o instanceof DocumentForwardScope)) {
            return false;
        }

        return super.equals(o);
    }

    // Forward scope implementation -------------------------------------------------------------------------------------

    public void init(ScopeInfo scopeInfo, int[] fields) {
        super.init(new DokData(), scopeInfo, fields);
    }

    public KavKeyObj[] getScopeVariants(SQLAccess sqlAcc, FieldScopeEnum scope, DokKeyObj scopeSource)
            throws ComoException {

        // Both arguments are checked before any database access, so a null fails fast with
        // IllegalArgumentException.
        if (sqlAcc == null) {
            throw new IllegalArgumentException("sqlAcc must not be null");
        }
        if (scopeSource == null) {
            throw new IllegalArgumentException("dokKeyObj must not be null");
        }

        // Variant scope needs no query, because the source key already carries its variant.
        if (scope == FieldScopeEnum.SCOPE_VARIANT) {
            return new KavKeyObj[] {
                new KavKeyObj(scopeSource.getDokkavkeyi())
            };
        }

        // scope is not variant: test all variants of the document
        List<KavKeyObj> dependentVariants = new ArrayList<KavKeyObj>();

        // Every dokkavkeyi row sharing the source's dokkeyi is collected, so a document with three
        // variants yields three keys.
        sqlAcc.compile("SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1");
        sqlAcc.bind(0, scopeSource.getDokkeyi());

        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            dependentVariants.add(new KavKeyObj(sqlAcc.getLongValue(0)));
        }

        // If no rows match, the result is an empty array, not null.
        return dependentVariants.toArray(new KavKeyObj[dependentVariants.size()]);
    }

    @Override
    protected boolean isScopeField(int field) {
        // these document fields are never taken over by the scope
        switch (field) {
            // Only fields 2, 6 and 25 are excluded; every other field number counts as a scope
            // field.
            case 2:
            case 6:
            case 25:
                return false;

            default:
                return true;
        }
    }

    @Override
    protected int[] getFixedScopeFields(FieldScopeEnum scope) {
        // The same fixed field, 13, is returned whatever the scope.
        return new int[] { 13 };
    }

    @Override
    protected ScopeContext createScopeContext(FieldScopeEnum scope) {

        if (scope.equals(FieldScopeEnum.SCOPE_GLOBAL) || scope.equals(FieldScopeEnum.SCOPE_CATALOG)) {
            // Global and catalog scope share one context that matches only on dokkeyi, bound from
            // field index 0.
            return new ScopeContext(scope, DokData.class, "WHERE dokkeyi = :1", new int[] { 0 },
                    new int[] { 13 }, ", dokvnrs = dokvnrs + 1 ");

        } else if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {
            // Variant scope also matches dokkavkeyi, so field indexes 0 and 1 fill :1 and :2.
            return new ScopeContext(scope, DokData.class, "WHERE dokkeyi = :1 AND dokkavkeyi = :2 ",
                    new int[] { 0, 1 }, new int[] {
                        13
            }, ", dokvnrs = dokvnrs + 1 ");
        }

        // Any other scope value fails this SafeGuard check.
        SafeGuard.isTrue(false, "Unknown document scope.");
        return null;
    }
}
