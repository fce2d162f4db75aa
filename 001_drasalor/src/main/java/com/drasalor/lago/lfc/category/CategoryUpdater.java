package com.drasalor.lago.lfc.category;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RakData;

import java.util.ArrayList;
import java.util.List;

public class CategoryUpdater {

    /**
     *
     * @param sqlAcc - the sql access object
     * @param categories - the already changed Categories to be saved
     * @return - the saved Categories (which are the updated categories, which differs to the argument)
     * @throws ComoException
     */
    public static RakData[] update(SQLAccess sqlAcc, RakData[] categories) throws ComoException {
        // A null array throws immediately. A null element is not checked here.
        if (categories == null) {
            throw new NullPointerException("Categories must not be null.");
        }

        List<RakData> result = new ArrayList<>();
        for (RakData category : categories) {
            // The copy is what gets updated and returned. Only copies that differ from their input
            // after updRow are kept, so unchanged rows are left out of the result.
            RakData clone = new RakData(category);
            DataHandler.updRow(clone, sqlAcc);
            if (!category.equals(clone)) {
                result.add(clone);
            }
        }

        return result.toArray(new RakData[result.size()]);

    }

    private CategoryUpdater() {}

}
