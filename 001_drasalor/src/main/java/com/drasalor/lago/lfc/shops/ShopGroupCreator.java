package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.SgrKeyObj;

/**
 * Inserts a new shop group into the database.
 *
 */
public class ShopGroupCreator extends AbstractShopGroupDAO {

    public ShopGroupCreator(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    /**
     * Creates a new group with the given flags and returns the shop
     * group key object of the inserted group.
     */
    public SgrKeyObj create(int flags) throws ComoException {
        SgrData data = new SgrData();
        data.setSgrflgi(flags);
        // The key object is built after the insert, so it carries the key of the stored row.
        DataHandler.insRow(data, this.sqlAcc, true);
        return data.createKeyObj();
    }
}
