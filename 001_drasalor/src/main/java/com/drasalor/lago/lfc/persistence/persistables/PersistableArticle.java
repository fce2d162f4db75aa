/*
 * Persists an article, reading the edited article from the article accessor and filling the base
 * hooks with article scope forwarding, uniqueness checking and merging. Writable fields come from
 * the accessor's article type, and the uniqueness and force-update flags are fixed at
 * construction.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IArticleAccessor;
import com.drasalor.lago.lfc.article.ArticleForwardScope;
import com.drasalor.lago.lfc.article.ArticleMerger;
import com.drasalor.lago.lfc.article.ArticleUniqueness;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;

public class PersistableArticle extends AbstractPersistable<ArtData, IArticleAccessor> {

    private final SQLAccess sqlAcc;
    private final boolean uniquenessCheck;
    /**
     * This final field is what isForceUpdate returns; the base setForceUpdate writes the inherited
     * field and does not change it.
     */
    private final boolean forceUpdate;

    public PersistableArticle(SQLAccess sqlAcc, boolean uniqueCheck, boolean forceUpdate) {
        this.uniquenessCheck = uniqueCheck;
        this.forceUpdate = forceUpdate;
        this.sqlAcc = sqlAcc;
    }

    @Override
    public void afterPersist() throws ComoException {
    }

    @Override
    protected void doApplyScope(ScopeInfo scopeInfo) throws ComoException {
        // A new scope manager with settings from the same SQL access is built on each call,
        // initialised with the filtered scope info, then applied to the edited article.
        ArticleForwardScope scopeMgr = new ArticleForwardScope(ScopeSettings.newInstance(sqlAcc));
        scopeMgr.init(scopeInfo, null);
        scopeMgr.updateAll(sqlAcc, getEditedDataSet(), false, true);
    }

    @Override
    public int[] beforePersist() throws ComoException {
        // Stamps the edited article with the database's current date before it is written.
        getEditedDataSet().setArtdlad(sqlAcc.getCurrentDate());

        return new int[] { 12 };
    }

    @Override
    protected boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException {
        ArticleUniqueness uniqueMgr = new ArticleUniqueness(keyInfo);
        // The hook result is whether the key info allows this article to be updated in the
        // database.
        return uniqueMgr.mayUpdate(sqlAcc, getEditedDataSet());
    }

    @Override
    protected ILagoField[] doGetFields() throws ComoException {
        ArticleType articleType = getEditedDataSetAccessor().getArticleType();
        return articleType.getFields();
    }

    @Override
    public boolean isUniquenessCheck() {
        return uniquenessCheck;
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public ArtData merge(DataSet dbValue) throws ComoException {
        // Merges the edited, original and database versions; the database value is cast to
        // ArtData, so any other type throws ClassCastException.
        ArticleMerger merger = new ArticleMerger(getEditedDataSet(), getOriginalDataSet(), (ArtData) dbValue);
        merger.merge();

        return merger.getMergedArticle();
    }

    @Override
    public ArtData getEditedDataSet() throws ComoException {
        return getEditedDataSetAccessor().getArticle();
    }
}
