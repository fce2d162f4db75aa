/*
 * Loads all grd rows whose grdktykeyi equals the given KtyKeyObj's key, sorted by grdbezc, as a
 * GrdData array through a Query built for GrdData.class; the class offers only this static call.
 */
package com.drasalor.lago.lfc.grid;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.GrdData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * A loader for grid data.
 */
public class GridLoader {

    private static final String SQL_LOAD_ALL = "SELECT %A FROM grd WHERE grdktykeyi = :1 ORDER BY grdbezc";

    private GridLoader() {
        // hidden
    }

    public static GrdData[] loadAll(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {

        // A null argument fails here, before any query is built.
        SafeGuard.notNull(sqlAcc, "Missing database access");
        SafeGuard.notNull(catalogTypeKey, "Missing catalog type key");

        GrdData[] result = null;

        Query query = new Query(SQL_LOAD_ALL, GrdData.class, sqlAcc);
        query.bind(0, catalogTypeKey.getKtykeyi());

        List list = query.list();
        // When no row matches, result stays null, so callers get null instead of an empty array.
        if (list.size() > 0) {
            result = (GrdData[]) list.toArray(new GrdData[list.size()]);
        }

        return result;
    }
}
