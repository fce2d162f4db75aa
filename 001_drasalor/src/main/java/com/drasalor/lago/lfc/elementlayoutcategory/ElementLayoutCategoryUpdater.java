/*
 * Writes each given category back with DataHandler.updRow and returns only the rows whose stored
 * state differs from what was passed.
 */
package com.drasalor.lago.lfc.elementlayoutcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RfkData;

import java.util.ArrayList;
import java.util.List;

public class ElementLayoutCategoryUpdater {

    private ElementLayoutCategoryUpdater()
    {
    }

    public static RfkData[] update(SQLAccess sqlAcc, RfkData[] categories) throws ComoException {
        List<RfkData> result = new ArrayList<>();

        for (RfkData category : categories) {
            // The update works on a copy, so the caller's object stays as it was and the equals
            // check afterwards can spot changes made during the update.
            RfkData clone = new RfkData(category); 
            DataHandler.updRow(clone, sqlAcc);
            if (!category.equals(clone)) {
                result.add(clone);
            }
        }
        // An empty input gives an empty array.
        return result.toArray(new RfkData[result.size()]);
    }   
}
