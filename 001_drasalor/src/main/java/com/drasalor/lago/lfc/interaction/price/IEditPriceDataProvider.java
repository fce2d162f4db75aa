package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.PriceRightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Collection;
import java.util.List;

/**
 * Dataprovider Interface.
 *
 */
public interface IEditPriceDataProvider extends IUncheckedDataSetLoader {
    /**
     * The rights checker for the article this price belongs to.
     */
    PriceRightsChecker getPriceRightsChecker();

    /**
     * Gets the catalog variants of the given catalog.
     *
     * @param catalogKey
     *            The catalog key.
     *
     * @return The catalog variants.
     */
    Collection<KavData> getAllCatalogVariants(KatKeyObj catalogKey);

    /**
     * @return The master data accessor.
     */
    IMasterDataAccessor getMasterDataAccessor();

    /**
     * @param ktyKey
     * @return The userfields definition provider for the given catalogtype.
     */
    IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKey);

    /**
     * Adds the price to all given catalog variants.
     *
     * @param templatePrice
     *            The template price to copy data from.
     * @param kavKeysArray
     *            The variants to add the price to.
     *
     * @return The list of newly added prices.
     * @throws ComoException
     */
    List<PrsData> addPrice(PrsData templatePrice, KavKeyObj[] kavKeysArray) throws ComoException;

    /**
     * Updates the given prices and returns the new values.
     *
     * @param pricesToPresent
     *            The prices to show in the editor.
     * @param pricesToUpdate
     *            The prices to update. This is a subset of pricesToPresent.
     *
     * @return The new prices.
     *
     * @throws ComoException
     */
    List<PrsData> updatePrices(List<PrsData> pricesToPresent, List<PrsData> pricesToUpdate) throws ComoException;

    /**
     * Gets the place holder data provider.
     *
     * @return The place holder data provider.
     */
    IPlaceholderDataProvider getPlaceHolderDataProvider();

    /**
     * @return The generic properties data provider.
     */
    IGenericPropertiesDataProvider getGenericPropertiesDataProvider();

    /**
     * @param artKey
     * @throws ComoException
     */
    void setArticleContext(ArtKeyObj artKey) throws ComoException;


    /**
     * @param keys
     * @param forceNewConnection
     * @return all {@link PrsData}-instances for the given keys.
     * @throws ComoException
     */
    List<PrsData> loadAll(List<PrsKeyObj> keys, boolean forceNewConnection) throws ComoException;
}
