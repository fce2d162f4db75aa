/*
 * Deletes one element layout category row, addressed by its key object, through DataHandler.
 */
package com.drasalor.lago.lfc.elementlayoutcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RfkKeyObj;

public final class ElementLayoutCategoryEraser {

    /**
     * Only static calls are offered, so no instance can be made.
     */
    private ElementLayoutCategoryEraser()
    {
    }

    public static void delete(SQLAccess sqlAcc, RfkKeyObj rfkKey) throws ComoException {
        DataHandler.delRow(rfkKey, sqlAcc);
    }

}
