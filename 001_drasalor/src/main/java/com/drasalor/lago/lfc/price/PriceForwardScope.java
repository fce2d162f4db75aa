/*
 * Defines how one price's field values are propagated to other price rows (forward scoping). For
 * each scope, createScopeContext supplies the base class with a WHERE clause, the record fields
 * bound to its parameters, and the fields left out of comparison. getScopeVariants lists the
 * variant keys a scope reaches from a given price. When the settings enable the pool key, the
 * article condition is widened to every article that shares the source article's non-empty
 * artpolc. Fields 3, 25 and 26 are never scoped.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.List;

public class PriceForwardScope extends AbstractForwardScope<PrsData> {

    /**
     * The pool variant of the article condition reads :1 as the article key and :2 as its variant
     * key. The global form uses :3 for the variant, because :2 holds the price number there.
     */
    private static final String selPoolArticle = "( prsartkeyi, prskavkeyi ) IN ( SELECT a1.artkeyi, a1.artkavkeyi FROM art a1 WHERE a1.artpolc IN ( SELECT a2.artpolc FROM art a2 WHERE a2.artkeyi = :1 AND a2.artkavkeyi = :2 AND a2.artpolc IS NOT NULL AND LENGTH( a2.artpolc ) > 0 )  ) ";
    private static final String selGlobalPoolArticle = "( prsartkeyi, prskavkeyi ) IN ( SELECT a1.artkeyi, a1.artkavkeyi FROM art a1 WHERE a1.artpolc IN ( SELECT a2.artpolc FROM art a2 WHERE a2.artkeyi = :1 AND a2.artkavkeyi = :3 AND a2.artpolc IS NOT NULL AND LENGTH( a2.artpolc ) > 0 )  ) ";

    /**
     * DISTINCT makes each variant appear once even when several matching rows share it.
     */
    private static final String selPrsKav = "SELECT DISTINCT prskavkeyi FROM prs ";

    /**
     * The $kat$ placeholder is filled in by the inherited replacePlaceholder before the clause is
     * compiled.
     */
    private static final String whereGlobal = "WHERE prsartkeyi = :1 AND prsnums = :2 AND prskavkeyi IN ( SELECT kavkeyi FROM kav, kat WHERE katkeyi = kavkatkeyi AND katspes IN ( $kat$ ) )";
    private static final String whereGlobalWithPoolKey = "WHERE " + selGlobalPoolArticle + " AND prsnums = :2 AND prskavkeyi IN  ( SELECT kavkeyi FROM kav, kat WHERE katkeyi = kavkatkeyi AND katspes IN ( $kat$ ) )";
    /**
     * In the selection and variant clauses :1 is the article key, :2 the variant key and :3 the
     * price number; this matches the bind order in getScopeVariants.
     */
    private static final String whereKavSel = "WHERE prsartkeyi = :1 AND prsnums = :3 AND prskavkeyi IN ( $selkav$ )";
    private static final String whereKavSelWithPoolKey = "WHERE " + selPoolArticle + " AND prsnums = :3 AND prskavkeyi IN ( $selkav$ )";
    private static final String whereVariant = "WHERE prsartkeyi = :1 AND prsnums = :3 AND prskavkeyi = :2";
    private static final String whereVariantWithPoolKey = "WHERE " + selPoolArticle + " AND prsnums = :3 AND prskavkeyi = :2";

    /**
     * Field 26 is excluded from value comparison in every scope context.
     */
    private static final int[] noCompare = {26};

    private static final int[] artPoolKeyFields = {0, 1, 30};

    public PriceForwardScope(ScopeSettings settings) {
        super(settings);
    }

    @Override
    public int hashCode() {

        // Hashing on the class alone stays consistent with equals, because any two equal instances
        // share a class; all instances land in the same bucket.
        return this.getClass().hashCode();

    }

    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }

        if (!(o instanceof PriceForwardScope)) {
            return false;
        }

        return super.equals(o);

    }

    public void init(ScopeInfo scopeInfo, int[] fieldFilter) {
        // An empty PrsData serves as the template record for the base class.
        super.init(new PrsData(), scopeInfo, fieldFilter);
    }

    public KavKeyObj[] getScopeVariants(
            SQLAccess sqlAcc, FieldScopeEnum scope, PrsKeyObj prsKey)
            throws ComoException {

        // The variant scope reaches only the price's own variant, so no query is needed.
        if (scope == FieldScopeEnum.SCOPE_VARIANT) {
            return new KavKeyObj[]{new KavKeyObj(prsKey.getPrskavkeyi())};
        }

        List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();

        // The global scope finds every variant with the same article and price number that lies in
        // a catalog matched by $kat$.
        if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
            sqlAcc.compile(selPrsKav + replacePlaceholder(whereGlobal));
            sqlAcc.bind(0, prsKey.getPrsartkeyi());
            sqlAcc.bind(1, prsKey.getPrsnums());
        } else {
            // Other scopes narrow the variants with the selection SQL from AbstractScope.getKavSel
            // for that scope.
            sqlAcc.compile(selPrsKav + replacePlaceholder(whereKavSel, AbstractScope.getKavSel(scope, false)));
            sqlAcc.bind(0, prsKey.getPrsartkeyi());
            sqlAcc.bind(1, prsKey.getPrskavkeyi());
            sqlAcc.bind(2, prsKey.getPrsnums());
        }

        try {
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                kavKeys.add(new KavKeyObj(sqlAcc.getLongValue(0)));
            }
        } finally {
            // endSelect runs in finally, so the cursor is released even if execute or fetch
            // throws.
            sqlAcc.endSelect();
        }

        return kavKeys.toArray(new KavKeyObj[kavKeys.size()]);
    }

    @Override
    protected boolean isScopeField(int field) {

        // these fields are excluded from scoping
        switch (field) {
            // These fields are never propagated, whatever the scope.
            case 3:
            case 25:
            case 26:
                return false;
        }

        return true;

    }

    @Override
    protected int[] getFixedScopeFields(FieldScopeEnum scope) {
        // No scope has fixed fields for prices.
        return null;
    }

    @Override
    protected ScopeContext createScopeContext(FieldScopeEnum scope) {

        if (scope.equals(FieldScopeEnum.SCOPE_GLOBAL)) {
            // With the pool key, the bind fields {0, 2, 1} also supply :3 for the variant used by
            // the pool condition; without it, {0, 2} supply only :1 and :2.
            return new ScopeContext(
                    scope,
                    PrsData.class,
                    replacePlaceholder(
                            this.settings.isArticleScopingUsePoolKey() ? whereGlobalWithPoolKey : whereGlobal), this.settings.isArticleScopingUsePoolKey() ? new int[]{0, 2, 1} : new int[]{0, 2},
                    noCompare,
                    null);
        } else if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {
            // The variant clause has no placeholder, so it is used as written.
            return new ScopeContext(
                    scope,
                    PrsData.class,
                    (this.settings.isArticleScopingUsePoolKey() ? whereVariantWithPoolKey : whereVariant),
                    new int[]{0,
                            1,
                            2},
                    noCompare,
                    null);
        } else {
            return new ScopeContext(
                    scope,
                    PrsData.class,
                    replacePlaceholder(this.settings.isArticleScopingUsePoolKey() ? whereKavSelWithPoolKey : whereKavSel, AbstractScope.getKavSel(scope, false)),
                    new int[]{0,
                            1,
                            2},
                    noCompare,
                    null);
        }

    }

}
