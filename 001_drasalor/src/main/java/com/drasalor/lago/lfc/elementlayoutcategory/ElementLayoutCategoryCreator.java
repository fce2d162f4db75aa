/*
 * Inserts one element layout category row through DataHandler and returns the same object it was
 * given.
 */
package com.drasalor.lago.lfc.elementlayoutcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RfkData;

public final class ElementLayoutCategoryCreator {

    private ElementLayoutCategoryCreator()
    {
    }

    public static RfkData insert(SQLAccess sqlAcc, RfkData category) throws ComoException {
        // The key is set to zero before the insert, so any key the caller set is discarded.
        category.setRfkkeyi(0);
        DataHandler.insRow(category, sqlAcc, true);
        return category;
    }
}
