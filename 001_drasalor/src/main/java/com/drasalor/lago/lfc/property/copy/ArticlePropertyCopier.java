/*
 * Copies onto one target article variant each property of a source article variant that the target
 * does not yet have, and leaves the target's existing properties alone. copy wraps copyImpl in a
 * transaction, which it commits or rolls back only if it began that transaction on the shared
 * SQLAccess itself. copyImpl loads the target's current properties, queries the source's property
 * rows, keeps those whose property type is missing at the target, and passes each to
 * SinglePropertyCopier with that type's scope info.
 */
package com.drasalor.lago.lfc.property.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.PropertyInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.ArrayList;
import java.util.List;

public final class ArticlePropertyCopier
{
    private final SQLAccess acc;
    private final IMasterDataAccessor runtimeData;
    private final PropertyInfoAccessor propertyInfo;
    private final SinglePropertyCopier propertyCopier;

    public ArticlePropertyCopier(
            SQLAccess acc,
            IMasterDataAccessor runtimeData,
            CatalogInfoAccessor catalogVariantInfo,
            PropertyInfoAccessor propertyInfo)
    {
        this.acc = acc;
        this.runtimeData = runtimeData;
        this.propertyInfo = propertyInfo;
        // The one SinglePropertyCopier, which shares acc, is reused for every property copied;
        // catalogVariantInfo is only handed on to it.
        propertyCopier = new SinglePropertyCopier(
                acc, runtimeData, catalogVariantInfo);
    }

    public void copy(ArtKeyObj sourceArtKey,
            ArtKeyObj targetArtKey,
            PropertyReverseScope scope)
            throws ComoException
    {
        boolean openedTransaction = false;
        try
        {
            // Copying an article onto itself does nothing: no transaction is opened and nothing is
            // written.
            if (!sourceArtKey.equals(targetArtKey))
            {
                // openedTransaction records whether this call owns the transaction, so commit or
                // rollback happen only for one begun here; an outer transaction is left to its
                // caller.
                if (!acc.isInTransaction())
                {
                    acc.beginWork();
                    openedTransaction = true;
                }
                copyImpl(sourceArtKey, targetArtKey, scope);
            }
        }
        catch (Exception e)
        {
            if (openedTransaction)
            {
                try
                {
                    // Cleared before rolling back so the finally block does not commit afterwards;
                    // a failing rollback is ignored so the original exception is the one rethrown.
                    openedTransaction = false;
                    acc.rollBack();
                }
                catch (Exception ex)
                {
                }
            }
            if (e instanceof ComoException)
            {
                throw (ComoException) e;
            }
            else
            {
                // Any other exception is wrapped with the source article key and variant in the
                // message, keeping the cause.
                throw new ComoException("An unexpected error occurred while copying the properties of article "
                        + sourceArtKey.getArtkeyi() + "[" + sourceArtKey.getArtkavkeyi() + "]",
                        ErrorType.COPY_UNEXPECTED_ERROR,
                        e);
            }
        }
        finally
        {
            if (openedTransaction)
            {
                acc.commit();
            }
        }
    }

    /**
     * Handles no transaction itself, so a direct caller must manage one.
     */
    public void copyImpl(ArtKeyObj sourceArtKey,
            ArtKeyObj targetArtKey,
            PropertyReverseScope scope) throws ComoException
    {
        // Must run before getProperties below, which reads what this load fetched for the target.
        propertyInfo.load(new ArtKeyObj[]{targetArtKey});
        // Probe key for the contains check: article and variant stay fixed to the target, and each
        // fetched row overwrites only the property type.
        AflKeyObj targetPropertyKey = new AflKeyObj();
        targetPropertyKey.setAflartkeyi(targetArtKey.getArtkeyi());
        targetPropertyKey.setAflkavkeyi(targetArtKey.getArtkavkeyi());

        List targetProperties = propertyInfo.getProperties(targetArtKey);
        List sourceProperties = new ArrayList();
        // Alle Properties des Quellartikels laden
        acc.compile(DataHandler.parseSQL(new AflData(),
                "SELECT %A FROM %T WHERE aflartkeyi = :1 AND aflkavkeyi = :2",
                null, null,
                false));
        acc.bind(0, sourceArtKey.getArtkeyi());
        acc.bind(1, sourceArtKey.getArtkavkeyi());
        acc.execute();
        while (acc.fetch())
        {
            AflData sourceProperty = new AflData();
            DataHandler.getRow(sourceProperty, acc, 0);
            targetPropertyKey.setAflftykeyi(sourceProperty.getAflftykeyi());
            // Wenn das Ziel diese Prop noch nicht besitzt, uebernimm sie von der Quelle
            if (!targetProperties.contains(targetPropertyKey))
            {
                sourceProperties.add(sourceProperty);
            }
        }

        // Alle Properties aus der Quelle, die das Ziel noch nicht besitzt, kopieren
        for (int i = 0; i < sourceProperties.size(); i++)
        {
            // Copying starts only once the fetch loop is done, so the copier, working on the same
            // acc, does not run while this query's rows are being fetched. Example: source has
            // types 10 and 20, target already has 20, so only type 10 is copied.
            AflData sourceProperty = new AflData((AflData) sourceProperties.get(i));
            ScopeInfo scopeInfo = runtimeData.getPropertyScopeInfo(
                    new FtyKeyObj(sourceProperty.getAflftykeyi()));
            // The new key is the target article and variant with the source row's property type.
            propertyCopier.copy(scope,
                    scopeInfo,
                    sourceProperty,
                    new AflKeyObj(targetArtKey.getArtkeyi(),
                            targetArtKey.getArtkavkeyi(),
                            sourceProperty.getAflftykeyi()));
        }
    }
}
