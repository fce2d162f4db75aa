/*
 * Deletes a shop group. erase first has the shop group helper unassign the group's shops, then
 * deletes the group row by key from the table that DataHandler resolves for SgrData through %T.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.SgrKeyObj;

public class ShopGroupEraser extends AbstractShopGroupDAO {

    public ShopGroupEraser(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    public void erase(SgrKeyObj sgrKey) throws ComoException {
        getShopGroupHelper().unassignShops(sgrKey);
        this.sqlAcc.compile(DataHandler.parseSQL(new SgrData(), "DELETE FROM %T WHERE sgrkeyi = :1"));
        this.sqlAcc.bind(0, sgrKey.getSgrkeyi());
        this.sqlAcc.execute();
    }
}
