package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.PvfData;

/**
 * Changes/Updates properties for priceValidities and pricing.
 * 
 */
public final class PriceValidityPropertyUpdater {

    private final SQLAccess sqlAcc;

    /**
     * Initializes a new instance.
     * @param sqlAcc
     */
    public PriceValidityPropertyUpdater(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /** update PriceValidityProperty.
     * @param data - property for update
     * @throws ComoException 
     */
    public void update(final PvfData data) throws ComoException {
        // Updates a copy, so the caller's object is not changed.
        PvfData clone = data.clone();
        // An unset date is replaced with the current date from the database before writing.
        if (CMDate.isDefaultDate(clone.getPvfdlad())) {
            clone.setPvfdlad(sqlAcc.getCurrentDate());
        }
        DataHandler.updRow(clone, sqlAcc);
    }
}
