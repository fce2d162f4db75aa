/*
 * Turns an article, price or property key plus a short scope code into catalog-variant keys, with
 * one scope calculator for each kind of key. Each call builds a new calculator on the held
 * SQLAccess, so nothing is kept between calls but that access. Article and price scopes take
 * settings from ScopeSettings.newInstance and ignore update-done catalogs. The property scope uses
 * fresh settings with update-done catalogs switched off. A ComoException is rethrown as a
 * ServiceException of internal-error type that keeps the original as its cause.
 */
package com.drasalor.lago.lfc.rights.misc;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.lago.lfc.article.ArticleForwardScope;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.price.PriceForwardScope;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class ScopeProvider
{
    private SQLAccess sqlAcc;
    
    public ScopeProvider(SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }
    
    public KavKeyObj[] getArticleScopeVariants(ArtKeyObj artKey, short scope) throws ServiceException
    {
        try
        {
            ArticleForwardScope artScope = new ArticleForwardScope(ScopeSettings.newInstance(sqlAcc));
            artScope.ignoreUpdateDoneCatalogs(true);
            // The short scope code is turned into a FieldScopeEnum before the lookup.
            return artScope.getScopeVariants(sqlAcc, FieldScopeEnum.getEnum(scope), artKey);
        }
        catch (ComoException e)
        {
            throw new ServiceException("Loading scope variants failed.", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
    }

    public KavKeyObj[] getPriceScopeVariants(PrsKeyObj prsKey, short scope) throws ServiceException
    {
        try
        {
            PriceForwardScope prsScope = new PriceForwardScope(ScopeSettings.newInstance(sqlAcc));
            prsScope.ignoreUpdateDoneCatalogs(true);
            return prsScope.getScopeVariants(sqlAcc, FieldScopeEnum.getEnum(scope), prsKey);
        }
        catch (ComoException e)
        {
            throw new ServiceException("Loading scope variants failed.", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
    }
    
    public KavKeyObj[] getPropertyScopeVariants(AflKeyObj aflKey, short scope) throws ServiceException
    {
        try
        {
            ScopeSettings settings = new ScopeSettings();
            settings.setUpdateDoneCatalogs(false);
            PropertyExistenceScope aflScope = new PropertyExistenceScope(settings, 
                    LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
            // The property scope returns plain int keys, which are wrapped one to one in the same
            // order, so an empty result gives an empty array.
            int[] keys = aflScope.getUpdateKavs(aflKey, sqlAcc, FieldScopeEnum.getEnum(scope));
            KavKeyObj[] kavKeys = new KavKeyObj[keys.length];
            for (int i=0; i < keys.length; i++)
                kavKeys[i] = new KavKeyObj(keys[i]);
            return kavKeys;
        }
        catch (ComoException e)
        {
            throw new ServiceException("Loading scope variants failed.", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
    }
}
