package com.drasalor.lago.lfc.price.number;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrsKeyObj;

/**
 * Database lookups used by PriceNumberAllocator. The allocator also accepts any other
 * implementation through its constructor. It adds one to getMaxPriceNumber and uses exists to
 * decide whether a copied price number may be kept.
 */
public interface IPriceNumberAllocatorDataProvider {

    /**
     * Checks, if the both given prices are in the same catalog.
     *
     * @param sourcePriceKey first key to compare
     * @param targetPriceKey second key to compare
     *
     * @return true if both prices belong to the same catalog; false in every other case
     * @throws ComoException
     */
    boolean isOfSameCatalog(PrsKeyObj sourcePriceKey, PrsKeyObj targetPriceKey) throws ComoException;

    /**
     * Get the maximum price number of all prices belonging to this article.
     *
     * @param priceKey
     * @return
     * @throws ComoException
     */
    short getMaxPriceNumber(PrsKeyObj priceKey) throws ComoException;

    /**
     * return true if the given price should already exist (would have been successfully selected). Can be used to check,
     * if an UPDATE of this price would succeed.
     *
     * Please note: the given key might be invalid (e.g. price number equals zero). In this case, this priceKey should
     * be flagged as non existing.
     *
     * @param priceKey
     * @return
     * @throws ComoException
     */
    boolean exists(PrsKeyObj priceKey) throws ComoException;

}
