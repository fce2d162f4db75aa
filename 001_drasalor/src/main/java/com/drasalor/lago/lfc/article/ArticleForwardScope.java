/*
 * Forwards article changes to other variants of the same article, or of articles sharing a pool
 * key, according to the field scope. createScopeContext builds the WHERE clause, key-field order
 * and extra SQL text for one of six cases. isScopeField and getFixedScopeFields tell the base
 * class which fields take part. getScopeVariants lists the variant keys a scope reaches. The
 * update overrides skip rows that have no pool key whenever isArticleScopingUsePoolKey is set.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** forwards changes of an article to the variants within a scope */
public class ArticleForwardScope extends AbstractForwardScope<ArtData> {

    /**
     * Selects each variant key once. getScopeVariants appends whereGlobal or whereKavSel and binds
     * the article key to :1.
     */
    private static final String selArtKav =
            "SELECT DISTINCT artkavkeyi FROM art ";

    /**
     * Global scope covers every variant of the article whose category passes the katspes filter.
     * The $kat$ marker is filled by replacePlaceholder before the text is compiled or handed to
     * ScopeContext.
     */
    private static final String whereGlobal = "WHERE artkeyi = :1 " +
            "AND EXISTS ( SELECT 1 FROM kav, kat WHERE kavkeyi = art.artkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $kat$ ) )";

    /**
     * Matches on the pool key instead of artkeyi, so every article sharing the same non-empty
     * artpolc is reached. Rows with null or empty artpolc never match.
     */
    private static final String whereGlobalWithPoolKey = "WHERE artpolc IS NOT NULL AND LENGTH( artpolc ) > 0 "
        + "AND artpolc = :1 " +
            "AND EXISTS ( SELECT 1 FROM kav, kat WHERE kavkeyi = art.artkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $kat$ ) )";

    /**
     * $selkav$ receives the variant list from AbstractScope.getKavSel for the scope, restricting
     * the article to those variants.
     */
    private static final String whereKavSel =
            "WHERE artkeyi = :1 AND artkavkeyi IN ( $selkav$ )";

    private static final String whereKavSelWithPoolKey =
            "WHERE artpolc IS NOT NULL AND LENGTH( artpolc ) > 0 "
        + "AND artpolc = :1 "
            + "AND artkavkeyi IN ( $selkav$ )";

    /**
     * The same array object is passed to every ScopeContext created below. It holds the same index
     * that getFixedScopeFields returns.
     */
    private static final int[] noCompare = new int[] { 12 };

    public ArticleForwardScope(ScopeSettings settings) {
        super(settings);
    }

    /**
     * Every instance hashes alike. This stays consistent with equals, which first requires an
     * ArticleForwardScope.
     */
    public int hashCode() {
        return getClass().hashCode();
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ArticleForwardScope))
            return false;
        return super.equals(o);
    }

    /**
     * The int array lists the fields whose values fill :1 and :2 in order; for example, variant
     * scope with pool key uses field 30 for :1 and field 1 for :2. Every context carries the same
     * counter fragment: MOD(artvnrs, 32767) + 1 turns 5 into 6 and wraps 32767 to 1.
     */
    @Override
    protected ScopeContext createScopeContext(FieldScopeEnum scope) {
        ScopeContext cntx;
        // key field indices: 0 = artkeyi, 1 = artkavkeyi, 30 = artpolc
        if (scope.equals(FieldScopeEnum.SCOPE_GLOBAL)) {
            if (this.settings.isArticleScopingUsePoolKey()) {
                cntx = new ScopeContext(
                        scope,
                        ArtData.class,
                        replacePlaceholder(whereGlobalWithPoolKey),
                        new int[] { 30 },
                        noCompare,
                        ", artvnrs = MOD( artvnrs, 32767 ) + 1 "
                );                
            } else {                
                cntx = new ScopeContext(
                        scope,
                        ArtData.class,
                        replacePlaceholder(whereGlobal),
                        new int[] { 0 },
                        noCompare,
                        ", artvnrs = MOD( artvnrs, 32767 ) + 1 "
                );
            }
        } else if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {
            if (this.settings.isArticleScopingUsePoolKey()) {
                cntx = new ScopeContext(
                        scope,
                        ArtData.class,
                        "WHERE artpolc IS NOT NULL AND LENGTH( artpolc ) > 0 AND artpolc = :1 AND artkavkeyi = :2 ",
                        new int[] { 30, 1 },
                        noCompare,
                        ", artvnrs = MOD( artvnrs, 32767 ) + 1 "
                );                
            } else {
                cntx = new ScopeContext(
                        scope,
                        ArtData.class,
                        "WHERE artkeyi = :1 AND artkavkeyi = :2 ",
                        new int[] { 0, 1 },
                        noCompare,
                        ", artvnrs = MOD( artvnrs, 32767 ) + 1 "
                );                
            }
        } else {
            // Any scope other than global or variant is treated as a variant selection built by
            // getKavSel.
            if (this.settings.isArticleScopingUsePoolKey()) {
                cntx = new ScopeContext(
                        scope,
                        ArtData.class,
                        replacePlaceholder(whereKavSelWithPoolKey, AbstractScope.getKavSel(scope, false)),
                        new int[] { 30, 1 },
                        noCompare,
                        ", artvnrs = MOD( artvnrs, 32767 ) + 1 "
                );
            } else {
                cntx = new ScopeContext(
                        scope,
                        ArtData.class,
                        replacePlaceholder(whereKavSel, AbstractScope.getKavSel(scope, false)),
                        new int[] { 0, 1 },
                        noCompare,
                        ", artvnrs = MOD( artvnrs, 32767 ) + 1 "
                );                
            }
        }

        return cntx;
    }

    /**
     * Fields 2 and 11 are excluded from forwarding; every other field index counts as a scope
     * field.
     */
    @Override
    protected boolean isScopeField(int field) {
        boolean isScope;
        switch (field) {
        case 2:
        case 11:
            isScope = false;
            break;
        default:
            isScope = true;
        }
        return isScope;
    }

    /**
     * Returns index 12 for every scope, ignoring the argument.
     */
    @Override
    protected int[] getFixedScopeFields(FieldScopeEnum scope) {
        return new int[] {
                12
        };
    }

    public void init(ScopeInfo scopeInfo, int[] fieldFilter) {
        super.init(new ArtData(), scopeInfo, fieldFilter);
    }

    /** get scoped variants of an article */
    public KavKeyObj[] getScopeVariants(SQLAccess sqlAcc, FieldScopeEnum scope, ArtKeyObj artKey)
            throws ComoException {

        // Variant scope needs no query, because the only variant reached is the one in the key.
        if (scope == FieldScopeEnum.SCOPE_VARIANT)
            return new KavKeyObj[] { new KavKeyObj(artKey.getArtkavkeyi()) };

        List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();

        // Global scope always uses whereGlobal on artkeyi, whatever isArticleScopingUsePoolKey
        // says. The result therefore lists variants of this article only.
        if (scope == FieldScopeEnum.SCOPE_GLOBAL) {            
            sqlAcc.compile(selArtKav + replacePlaceholder(whereGlobal));
            sqlAcc.bind(0, artKey.getArtkeyi());
        } else {
            sqlAcc.compile(selArtKav + replacePlaceholder(whereKavSel, AbstractScope.getKavSel(scope, false)));
            sqlAcc.bind(0, artKey.getArtkeyi());
            sqlAcc.bind(1, artKey.getArtkavkeyi());
        }

        // endSelect sits in finally, so the select is ended even when execute or fetch throws. A
        // failure in compile or bind happens before the try and skips it.
        try {
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                kavKeys.add(new KavKeyObj(sqlAcc.getLongValue(0)));
            }
        } finally {
            sqlAcc.endSelect();
        }

        // The array is empty when no row matches; DISTINCT keeps each variant key once.
        return kavKeys.toArray(new KavKeyObj[kavKeys.size()]);
    }

    @Override
    public int update(SQLAccess sqlAcc, FieldScopeEnum scope, ArtData row, boolean noCompare) throws ComoException {

        // With the pool key on, a row whose artpolc is empty can match none of the pool-key WHERE
        // clauses, so nothing is written and 0 is returned. getArtpolc() must not return null on
        // this path.
        if (this.settings.isArticleScopingUsePoolKey() && row.getArtpolc().isEmpty()) {
            return 0;
        } else {
            return super.update(sqlAcc, scope, row, noCompare);
        }
    }

    @Override
    public List<ArtKeyObj> updateRows(SQLAccess sqlAcc, FieldScopeEnum scope, ArtData row, boolean noCompare) throws ComoException {

        // Same guard as update, returning an empty immutable list instead of calling the base
        // class.
        if (this.settings.isArticleScopingUsePoolKey() && row.getArtpolc().isEmpty()) {
            return Collections.emptyList();
        } else {
            return super.updateRows(sqlAcc, scope, row, noCompare);
        }
    }
}
