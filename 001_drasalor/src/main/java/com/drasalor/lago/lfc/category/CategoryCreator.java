/*
 * Fills a category record with fixed defaults, inserts it through DataHandler and returns the same
 * object to the caller.
 */
package com.drasalor.lago.lfc.category;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.RakData;

public final class CategoryCreator {

    private CategoryCreator() {
    }

    public static RakData insert(SQLAccess sqlAcc, RakData category) throws ComoException {
        // The key is reset to 0 before insRow, and both size fields get the fixed-point form of
        // 100.0.
        category.setRakkeyi(0);
        category.setRakbrei(Fixed.float2FixValue(100.0));
        category.setRakhoei(Fixed.float2FixValue(100.0));
        DataHandler.insRow(category, sqlAcc, true);
        return category;
    }
}
