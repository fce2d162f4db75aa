/*
 * Loads FazData rows for one catalog type key by joining aty to faz through the SQLAccess given at
 * construction. The single query method checks the key, binds it as the only parameter and leaves
 * %A for Query to fill. It then copies the resulting list into an array for the caller.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class FieldTypeAssignmentsLoader {

    private SQLAccess sqlAcc;

    public FieldTypeAssignmentsLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public FazData[] getArtPropAssignments(KtyKeyObj catTypeKey) throws ComoException {
        SafeGuard.notNull("Catalog type key is 0");
        // A catalog type key of 0 fails this guard before any SQL is built or run.
        SafeGuard.isTrue(0 != catTypeKey.getKtykeyi(),"Catalog type key is 0");
        String SQLCmd = null;
        Query<FazData> query = null;

        // query for artpropassign
        SQLCmd = "SELECT /*+ Ordered INDEX(aty aty_i2) INDEX(faz pk_faz) */ %A FROM aty, faz WHERE atyktykeyi = :1 AND fazatykeyi = atykeyi ORDER BY fazatykeyi, fazmans DESC, faznums, fazftykeyi";
        query = new Query<FazData>(SQLCmd, FazData.class, sqlAcc);
        query.bind(0, catTypeKey.getKtykeyi());
        List<FazData> result = query.list();
        // An empty result gives a zero-length array, not null.
        return result.toArray(new FazData[result.size()]);
    }
}
