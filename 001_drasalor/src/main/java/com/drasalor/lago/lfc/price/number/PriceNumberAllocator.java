package com.drasalor.lago.lfc.price.number;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * This class should be used as soon as you tend to change the key of a PRS.
 *
 * The reason for this is, that a Price Number is unique for an article among all catalogs. We can use this uniqueness
 * and check ourselves, with which value for Price Number the current price would be saved again, if it's INSERTION and
 * Price Number counting would start anew.
 *
 *
 */
public class PriceNumberAllocator {

    private final IPriceNumberAllocatorDataProvider data;
    /**
     * Caches the maximum price number per article key, read once per instance. The catalog plays
     * no part in the key.
     */
    private final Map<Integer, Short> allocStore;

    public PriceNumberAllocator(final SQLAccess sqlAcc) {
        this(new PriceNumberAllocatorDataProvider(sqlAcc));
    }

    public PriceNumberAllocator(final IPriceNumberAllocatorDataProvider data) {
        this.data = data;
        this.allocStore = new HashMap<>();
    }

    /**
     * Return maximum (+1) price number of either all prices assigned to this article. If that information is already
     * present in storage of this instance, it will be used. Otherwise, the real maximum value is determined via SELECT
     * and stored.
     *
     * @param newPriceKey
     * @return
     * @throws ComoException
     */
    public short getPriceNumber(final PrsKeyObj newPriceKey) throws ComoException {
        // Stored values are never increased, so repeated calls for the same article on one
        // instance return the same number.
        Short priceNumber = this.allocStore.get(newPriceKey.getPrsartkeyi());
        if (priceNumber == null) {
            priceNumber = this.data.getMaxPriceNumber(newPriceKey);
            this.allocStore.put(newPriceKey.getPrsartkeyi(), priceNumber);
        }
        // The sum is an int cast back to short. For example, a maximum of 7 gives 8, no stored
        // prices gives 0 + 1 = 1, and 32767 wraps to -32768.
        return (short) (priceNumber + 1);
    }

    /**
     * Sets the price number of the target price key, derived from the source price key.
     * <p>
     * If the keys differ but both prices belong to the same article, the source's number is copied to the target,
     * unless a price with the resulting key already exists; then the target's old number is preserved. In every other
     * case a new number (the maximum price number of the target's article, increased by one) is assigned.
     * </p>
     *
     * @param targetPriceKey
     * @param sourcePriceKey, the sourcePriceKey should really exist, to get correct results, that the method will not
     *            detect, if it does not.
     * @return true, if a price number was assigned to the target; false, if the target's number was preserved
     * @throws ComoException
     */
    public boolean setPriceNumber(final PrsKeyObj targetPriceKey, final PrsKeyObj sourcePriceKey) throws ComoException {
        boolean allocateNew;
        // Branch order matters. Only keys that differ but share an article reach the copy branch,
        // and every other branch allocates a new number.
        if (targetPriceKey.equals(sourcePriceKey)) {
            /** target key equals source key: a new number is allocated */
            allocateNew = true;

        } else if (sourcePriceKey.getPrsartkeyi() == targetPriceKey.getPrsartkeyi()) {
            /** Both prsartkeyi are present and equals: the source's number is copied to the target */
            allocateNew = false;

        } else if (sourcePriceKey.getPrskavkeyi() == targetPriceKey.getPrskavkeyi()) {
            /** Both prskavkeyi are present and equals: the source's number must be increased */
            allocateNew = true;

        } else if (this.data.isOfSameCatalog(sourcePriceKey, targetPriceKey)) {
            /** Different prskavkeyi, but same catalog: the source's number must be increased */
            /**
             * TODO: detect, if catalog was merged or split and check that -> use previous instance with price number
             *       counter might be ok
             *
             * This merging or splitting has yet to be implemented
             */
            allocateNew = true;

        } else {
            /**
             * Different prsarkeyi and prskavkeyi: the source's number must be surely increased, but it could also be
             * that the targetPriceKey already exists and cannot be overwritten.
             */
            allocateNew = true;

        }

        boolean priceUpdated = false;
        if (allocateNew) {
            // The new number comes from the target's article, not the source's.
            final short priceNumber = this.getPriceNumber(targetPriceKey);
            targetPriceKey.setPrsnums(priceNumber);
            priceUpdated = true;

        } else {
            // The old number is kept so it can be restored if the copied key collides with an
            // existing price. The target key is changed in place in every case.
            final short oldPriceNumber = targetPriceKey.getPrsnums();
            targetPriceKey.setPrsnums(sourcePriceKey.getPrsnums());
            // exists checks the target with the source's number already set.
            if (this.data.exists(targetPriceKey)) {
                /** cannot overwrite this most likely left over price */
                targetPriceKey.setPrsnums(oldPriceNumber);
            } else {
                priceUpdated = true;
            }
        }
        return priceUpdated;
    }
}
