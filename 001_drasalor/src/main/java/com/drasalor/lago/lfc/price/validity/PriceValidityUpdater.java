/*
 * Updates a batch of price validity rows inside one transaction taken from the given SQLAccess: if
 * any step throws a ComoException, the work is rolled back and that exception is rethrown.
 */
package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrvData;

import java.util.List;

/**
 * Changes/Updates price validities and pricing.
 */
public final class PriceValidityUpdater {

    private PriceValidityUpdater() {
    }

    /** updates the given priceValidities via a DB transaction. */
    public static void update(final SQLAccess sqlAcc, final List<PrvData> priceValidities) throws ComoException {
        CMTransaction transaction = sqlAcc.newTransaction();
        try {
            transaction.beginWork();
            for (PrvData priceValidity : priceValidities) {
                DataHandler.updRow(priceValidity, sqlAcc);
            }
            transaction.commit();
        } catch (ComoException e) {
            // Rolling back before rethrowing keeps rows updated earlier in the loop from being
            // committed when a later row fails.
            transaction.rollBack();
            throw e;
        }
    }
}
