/*
 * Looks up the ProKeyObj rows that belong to one KatKeyObj and hold a given value in a
 * caller-named column. It maps each row's element key to a KavKeyObj built from that row's
 * prokavkeyi.
 */
package com.drasalor.lago.lfc.switchouts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class SwitchOutLoader {
    SQLAccess sqlAccess;

    public SwitchOutLoader(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    public ListMap<Integer, KavKeyObj> getRegionalSwitchOuts(String regionalSwitchOutElementField, String regionalSwitchOutElementValue,
            KatKeyObj katKey)
            throws ComoException {

        Logger.APPLICATION.trace(getClass().getSimpleName() + ".getRegionalSwitchOuts: " + regionalSwitchOutElementField + ", " + regionalSwitchOutElementValue);
        ListMap<Integer, KavKeyObj> regionalSwitchOuts = new ListMap<>();
        // The column name is concatenated into the SQL text, so it must name a column of the
        // queried table; only the key and the value are passed as bound parameters.
        Query<ProKeyObj> query = new Query<>("SELECT %A FROM %T WHERE prokatkeyi = :1 AND " + regionalSwitchOutElementField + " = :2", ProKeyObj.class, sqlAccess);
        // Bind indices are zero-based: index 0 fills :1 and index 1 fills :2.
        query.bind(0, katKey.getKatkeyi());
        query.bind(1, regionalSwitchOutElementValue);
        for (ProKeyObj proKey : query.list()) {
            // Each row adds prokeyi mapped to its variant key; when no rows match, the returned
            // map is empty.
            regionalSwitchOuts.put(proKey.getProkeyi(), new KavKeyObj(proKey.getProkavkeyi()));
        }
        return regionalSwitchOuts;
    }
}
