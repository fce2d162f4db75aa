/*
 * Inserts one new price with optional generic property links, then propagates its values with
 * forward scoping. insert copies the given price, stamps it with the current date and allocates a
 * price number if it has none. It then checks uniqueness against keyInfo and, inside a transaction
 * it opens only when none is active, saves the row, the property links and the scope updates. On a
 * ComoException it rolls back only a transaction it opened itself, clears storedPrice and
 * rethrows. getStoredPrice returns the saved copy, or null if insert failed or has not run.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.number.PriceNumberAllocator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyReverseScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

public class PriceCreator {

    private SQLAccess sqlAcc = null;

    private PrsData price = null;

    private PrsData storedPrice = null;

    private ScopeInfo scopeInfo = null;

    private KeyInfo keyInfo = null;
    /**
     * Property types to link to the new price; null means no links are created.
     */
    private PtyKeyObj[] priceProperties;

    public PriceCreator(final SQLAccess sqlAcc, final PrsData price, PtyKeyObj[] priceProperties,
                        final ScopeInfo scopeInfo, final KeyInfo keyInfo) {
        this.sqlAcc = sqlAcc;
        this.price = price;
        this.scopeInfo = scopeInfo;
        this.keyInfo = keyInfo;
        this.storedPrice = null;
        this.priceProperties = priceProperties;
    }

    public void insert(boolean checkGlobal) throws ComoException {

        // Reset first so that a failing repeat call leaves getStoredPrice returning null, not the
        // earlier result.
        this.storedPrice = null;
        boolean bOpenedTransaction = false;

        try {

            // The copy is what gets dated, numbered and saved, so the caller's price object stays
            // unchanged.
            this.storedPrice = new PrsData(this.price);
            this.storedPrice.setPrsdlad(this.sqlAcc.getCurrentDate());

            // A price number of 0 means none is assigned yet; the allocator picks one based on the
            // price's key.
            if (storedPrice.getPrsnums() == 0) {
                PriceNumberAllocator alloc = new PriceNumberAllocator(sqlAcc);
                storedPrice.setPrsnums(alloc.getPriceNumber(storedPrice.createKeyObj()));
            }

            // Runs before any transaction is opened, so a rejection throws with nothing to roll
            // back.
            checkUniqueness(checkGlobal);

            // If the caller already holds a transaction, the insert joins it, and committing or
            // rolling back is left to the caller.
            if (!this.sqlAcc.isInTransaction()) {
                this.sqlAcc.beginWork();
                bOpenedTransaction = true;
            }

            DataHandler.saveRow(this.storedPrice, this.sqlAcc);

            if (priceProperties != null) {
                GenericPropertyCreator creator = new GenericPropertyCreator(this.sqlAcc);

                // One link record is reused for all properties: article, variant, price number and
                // owner type stay fixed, and only the property key changes per iteration.
                PflData pflData = new PflData();
                pflData.setPflobjkeyi(storedPrice.getPrsartkeyi());
                pflData.setPflvarkeyi(storedPrice.getPrskavkeyi());
                pflData.setPflosckeyi(storedPrice.getPrsnums());
                pflData.setPfltyps(GenericPropertyOwnerEnum.Price.value);
                IMasterDataAccessor masterDataAccessor =
                        LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
                CatalogInfoAccessor catalogAccessor = new CatalogInfoAccessor(sqlAcc);

                for (PtyKeyObj ptyKey : priceProperties) {
                    pflData.setPflptykeyi(ptyKey.getPtykeyi());
                    // Each link first goes through its property's reverse scoping, with that
                    // property's scope info, before it is inserted.
                    GenericPropertyReverseScope uncleReverseScope =
                            new GenericPropertyReverseScope(sqlAcc, masterDataAccessor, catalogAccessor,
                                    pflData.createKeyObj());

                    uncleReverseScope.processScope(
                            masterDataAccessor.getGenericPropertyScopeInfo(
                                    new PtyKeyObj(pflData.getPflptykeyi())
                            ), pflData);

                    creator.insert(pflData);
                }
            }

            // Scoping runs after the row is saved, within the same transaction, so a scope failure
            // also rolls back the new price.
            applyScope();

            if (bOpenedTransaction) {
                // The flag is cleared before commit, so a ComoException thrown by commit itself
                // does not trigger a rollback in the catch block.
                bOpenedTransaction = false;
                this.sqlAcc.commit();
            }

        } catch (ComoException e) {
            if (bOpenedTransaction) {
                try {
                    // Rollback failures are swallowed so that the original exception reaches the
                    // caller.
                    this.sqlAcc.rollBack();
                } catch (Exception e1) {
                    // ignore
                }
            }
            this.storedPrice = null;
            throw e;
        }

    }

    public PrsData getStoredPrice() {
        return this.storedPrice;
    }

    private void checkUniqueness(boolean checkGlobal) throws ComoException {
        // Null or empty key info means the price has no uniqueness constraint, so the check is
        // skipped.
        if (this.keyInfo != null && this.keyInfo.size() > 0) {
            PriceKey uniqueMgr = new PriceKey(this.keyInfo);
            if (!uniqueMgr.mayAdd(this.sqlAcc, this.storedPrice, checkGlobal)) {
                throw new ComoException("Cannot add price.", ErrorType.EXTERNALKEY_NOT_UNIQUE);
            }
        }
    }

    /**
     * scopes price
     *
     * @throws ComoException
     */
    private void applyScope() throws ComoException {

        // Without scope info the new price is not propagated to other prices.
        if (this.scopeInfo != null) {
            PriceForwardScope scopeMgr = new PriceForwardScope(ScopeSettings.newInstance(this.sqlAcc));
            scopeMgr.init(this.scopeInfo, null);
            scopeMgr.updateAll(this.sqlAcc, this.storedPrice, false, true);
        }

    }

}
