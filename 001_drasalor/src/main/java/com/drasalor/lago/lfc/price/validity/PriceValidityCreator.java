/*
 * Inserts a batch of price validity rows inside one transaction. Either every row is committed
 * together, or on a ComoException the transaction is rolled back and the exception rethrown. The
 * same list that was passed in is returned.
 */
package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrvData;

import java.util.List;

public final class PriceValidityCreator {

    private PriceValidityCreator() {
    }

    public static List<PrvData> create(SQLAccess sqlAcc, List<PrvData> priceValidities) throws ComoException {
        CMTransaction transaction = sqlAcc.newTransaction();
        try {
            transaction.beginWork();

            for (PrvData priceValidity : priceValidities) {
                // Rows are inserted one at a time, in list order.
                DataHandler.insRow(priceValidity, sqlAcc, true);
            }

            transaction.commit();
            return priceValidities;
        } catch (ComoException e) {
            transaction.rollBack();
            throw e;
        }
    }
}
