/*
 * Reads FtyData rows from the fty table through the SQLAccess given at construction. It can read
 * them either for one catalog type key or for the whole table. The per-type method returns the
 * full row objects. The all-table method turns each row into its key object with createKeyObj, so
 * its callers get keys only.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

/**
 * FieldType Loader:
 *
 *
 * Loads the field types of catalog types
 */
public class FieldTypeLoader {
    /**
     * This one access object is used by both query methods; each call builds its own Query on it.
     */
    private SQLAccess sqlAcc;

    public FieldTypeLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public FtyData[] getFtysForCatType(KtyKeyObj ktykey) throws ComoException {
        String SQLCmd = null;
        Query<FtyData> query = null;
        // This filters on ftyktykeyi with a hint for index fty_i2. There is no ORDER BY, so rows
        // keep whatever order the database returns.
        SQLCmd = "SELECT /*+ INDEX(fty fty_i2) */ %A FROM fty WHERE ftyktykeyi = :1";
        query = new Query<FtyData>(SQLCmd, FtyData.class, sqlAcc);
        query.bind(0, ktykey.getKtykeyi());
        List<FtyData> result = query.list();
        // The list is copied element by element into an array of the same size, so an empty result
        // gives an empty array.
        FtyData[] keys = new FtyData[result.size()];
        for (int i = 0; i < result.size(); i++) {
            keys[i] = result.get(i);
        }
        return keys;
    }

    public FtyKeyObj[] getFtyKeysForAllCatTypes() throws ComoException {
        String SQLCmd = null;
        Query<FtyData> query = null;
        // Without a WHERE clause every fty row is read, across all catalog types, so the result
        // grows with the whole table.
        SQLCmd = "SELECT %A FROM fty";
        query = new Query<FtyData>(SQLCmd, FtyData.class, sqlAcc);
        List<FtyData> result = query.list();
        FtyKeyObj[] keys = new FtyKeyObj[result.size()];
        for (int i = 0; i < result.size(); i++) {
            // Only the key object of each row is kept in the returned array.
            keys[i] = result.get(i).createKeyObj();
        }
        return keys;
    }

}
