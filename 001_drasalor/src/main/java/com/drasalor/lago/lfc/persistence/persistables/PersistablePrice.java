/*
 * Persists a price row (PrsData). beforePersist stamps the current database date, and uniqueness
 * is checked through PriceUniqueness. Fields come from the article type's price fields, and scope
 * forwarding goes through PriceForwardScope. A version conflict is never merged: merge always
 * throws, so the save fails instead.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.accessors.IPriceAccessor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.price.PriceForwardScope;
import com.drasalor.lago.lfc.price.PriceUniqueness;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.PrsData;

public class PersistablePrice extends AbstractPersistable<PrsData, IPriceAccessor> {

    private SQLAccess sqlAcc;

    public PersistablePrice(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    @Override
    public void afterPersist() throws ComoException {
        // do nothing
    }
    
    @Override
    public PrsData getEditedDataSet() throws ComoException {
        return getEditedDataSetAccessor().getPrice();
    }

    @Override
    protected void doApplyScope(ScopeInfo scopeInfo) throws ComoException {
        PriceForwardScope forward = new PriceForwardScope(ScopeSettings.newInstance(sqlAcc));
        forward.init(scopeInfo, null);
        // Forwards the edited price with both flags false, as the generic property does.
        forward.updateAll(sqlAcc, getEditedDataSet(), false, false);
    }

    @Override
    public int[] beforePersist() throws ComoException {
        getEditedDataSet().setPrsdlad(sqlAcc.getCurrentDate());
        // Returns a one-element array; the caller interprets the value.
        return new int[] { 26 };
    }

    @Override
    protected boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException {
        PriceUniqueness uniqueness = new PriceUniqueness(keyInfo);
        return uniqueness.mayUpdate(sqlAcc, getEditedDataSet());
    }

    @Override
    protected ILagoField[] doGetFields() throws ComoException {
        ArticleType articleType = getEditedDataSetAccessor().getArticleType();
        // Fields come from the article type's price-specific list, not from a general field list.
        return articleType.getPriceFields();
    }

    @Override
    public PrsData merge(DataSet nonConflictingDataSet) throws ComoException {
        // Every conflict is rejected with VERSION_CONFLICT, and the non-conflicting row is
        // ignored.
        throw new ComoException("Version conflict, price cannot be stored.", ErrorType.VERSION_CONFLICT);
    }

}
