/*
 * Reads all element layout categories of one catalog type and returns them as an array.
 */
package com.drasalor.lago.lfc.elementlayoutcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RfkData;

public class ElementLayoutCategoryLoader {

    private ElementLayoutCategoryLoader()
    {
    }

    public static RfkData[] loadAllCategories(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {
        // The condition object carries only the catalog type key, so every category of that type
        // is selected, ordered by field index 2.
        return DataSetUtils.select(RfkData.class)
                .bind(new RfkData.Builder().setRfkktykeyi(catalogTypeKey.getKtykeyi()).build())
                .orderBy(RfkData.class, 2)
                .execute(sqlAcc)
                .toArray(RfkData[]::new);
    }

}
