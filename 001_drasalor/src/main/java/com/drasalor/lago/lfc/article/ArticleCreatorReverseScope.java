/*
 * Writes one article row, optionally filling fields from the article reverse scope first, and
 * optionally adds a default price and its mandatory property rows. The constructor copies the bean
 * and sets version 1 and the default date, so the caller's object is not changed. `create` runs
 * `createImpl` in a transaction it opens only when none is running, and it wraps errors that are
 * not `ComoException` as `CREATE_UNEXPECTED_ERROR`. A database uniqueness violation during the
 * inserts makes `create` return null instead of throwing.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceCreatorReverseScope;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.property.PropertyCreatorReverseScope;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class ArticleCreatorReverseScope
{
    private SQLAccess acc;
    private IMasterDataAccessor runtimeData;
    private ArticleReverseScope articleScope;
    private PriceReverseScope priceScope;
    private PropertyReverseScope propertyScope;
    private boolean createDefaultPrice;
    private boolean createMandatoryAttributes;
    /**
     * Passed unchanged to the article, price and property reverse scopes.
     */
    FieldScopeEnum[] scopes;
    private ArtData article;
    private AtyKeyObj articleTypeKey;
    /**
     * Null unless `setFields` was called; passed as is to `ArticleReverseScope.processScope` to
     * choose the fields it fills.
     */
    private int[] fields;

    public ArticleCreatorReverseScope(final SQLAccess acc, final IMasterDataAccessor runtimeData,
            final ArticleReverseScope articleScope, final PriceReverseScope priceScope,
            final PropertyReverseScope propertyScope, final ArtData article, final boolean createDefaultPrice,
            final boolean createMandatoryAttributes, final FieldScopeEnum[] scopes)
    {
        this.acc = acc;
        this.articleScope = articleScope;
        this.priceScope = priceScope;
        this.propertyScope = propertyScope;
        this.createDefaultPrice = createDefaultPrice;
        this.createMandatoryAttributes = createMandatoryAttributes;
        this.scopes = scopes;
        this.article = new ArtData(article);
        this.article.setArtvnrs((short) 1);
        // This replaces any date on the given bean, including the current date
        // `ArticleCreator.insert` sets before calling here.
        this.article.setArtdlad(CMDate.getDefaultDate());
        this.runtimeData = runtimeData;

        this.articleTypeKey = new AtyKeyObj(this.article.getArtatykeyi());
    }

    /**
     * Takes effect only if called before `create`.
     */
    public void setFields(final int[] fields)
    {
        this.fields = fields;
    }

    public ArtData create() throws ComoException
    {
        boolean openedTransaction = false;

        // Nested inside `ArticleCreator.insert` a transaction is already open, so nothing is begun
        // or committed here.
        try
        {
            if (!acc.isInTransaction())
            {
                acc.beginWork();
                openedTransaction = true;
            }

            return createImpl();
        }
        catch (Exception error)
        {
            if (openedTransaction)
            {
                try
                {
                    // Reset before the rollback so the finally block does not commit after rolling
                    // back; rollback errors are dropped so the original error is rethrown.
                    openedTransaction = false;
                    acc.rollBack();
                }
                catch (Exception e)
                {
                }
            }

            if (error instanceof ComoException)
            {
                throw (ComoException) error;
            }

            throw new ComoException("An unexpected error occurred while creating an article.",
                    ErrorType.CREATE_UNEXPECTED_ERROR, error);
        }
        finally
        {
            if (openedTransaction)
            {
                acc.commit();
            }
        }
    }

    private void processScope() throws ComoException
    {
        // Reverse scope is skipped for key 0 or when no article scope was given.
        if (this.article.getArtkeyi() != 0 && articleScope != null)
        {
            ScopeInfo scopeInfo = runtimeData.getArticleScopeInfo(articleTypeKey);
            articleScope.processScope(scopeInfo, article, scopes, fields);
        }
    }

    private ArtData createImpl() throws ComoException
    {
        processScope();

        try
        {
            // Key 0 makes `insRow` allocate a new key.
            DataHandler.insRow(this.article, acc, this.article.getArtkeyi() == 0);

            if (this.createDefaultPrice)
            {
                ScopeInfo priceScopeInfo = runtimeData.getPriceScopeInfo(this.articleTypeKey);
                PrsData price = new PrsData();

                price.setPrsartkeyi(article.getArtkeyi());
                price.setPrskavkeyi(article.getArtkavkeyi());
                price.setPrsnums((short) 1);
                price.setPrsprsc("000");

                PriceCreatorReverseScope creator = new PriceCreatorReverseScope(acc, priceScope, priceScopeInfo, price,
                        scopes);
                creator.create();
            }

            if (this.createMandatoryAttributes)
            {
                // Properties are numbered in array order; for example, three mandatory keys get
                // `aflnums` 1, 2 and 3.
                FtyKeyObj[] propertyTypeKeys = runtimeData.getMandatoryProperties(this.articleTypeKey);

                for (int i = 0; i < propertyTypeKeys.length; i++)
                {
                    ScopeInfo scopeInfo = runtimeData.getPropertyScopeInfo(propertyTypeKeys[i]);
                    AflData property = new AflData();

                    property.setAflartkeyi(article.getArtkeyi());
                    property.setAflkavkeyi(article.getArtkavkeyi());
                    property.setAflftykeyi(propertyTypeKeys[i].getFtykeyi());
                    property.setAflnums((short) (i + 1));

                    PropertyCreatorReverseScope creator = new PropertyCreatorReverseScope(acc, propertyScope, scopeInfo,
                            property);
                    creator.create();
                }
            }

            return this.article;
        }
        catch (ComoException error)
        {
            // Any insert in the try block raising this returns null; `create` then commits
            // normally if it opened the transaction.
            if (error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
            {
                // article with same uniqueness settings exists already - we do not create a new one
                return null;
            }

            throw error;
        }
    }
}
