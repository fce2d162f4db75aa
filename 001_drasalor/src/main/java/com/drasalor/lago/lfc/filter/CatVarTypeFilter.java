/*
 * Finds kvt keys for a catalogue type. It builds a CatVarTypeFilterSQLStatement that selects only
 * kvtkeyi, sorts by the first sort item and adds the type, cluster, fixed-key and search
 * restrictions, then runs the SQL on the SQLAccess held by this filter.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;

public class CatVarTypeFilter {
    private final SQLAccess      acc;


    public CatVarTypeFilter(SQLAccess sqlAcc) {
        acc = sqlAcc;
    }

    public KvtKeyObj[] getKvtKeys(KtyKeyObj ktykey, CltKeyObj[] clukeys, KvtKeyObj[] fixedKeys, SearchItemData[] searchItems,
            SortItemData[] sortItems) throws ComoException {
        CatVarTypeFilterSQLStatement generator = new CatVarTypeFilterSQLStatement(WhereClauseGenerator.isOracle(acc),
                acc.getDb().getUpperFunc());

        generator.addField("kvtkeyi");

        // OrderBy
        short sortKey = (null == sortItems) || (0 >= sortItems.length) ? 0 : sortItems[0].getField();
        // Without sort items, key 0 is mapped to a field name by the statement; only the first
        // sort item is ever used.
        String sortFieldName = generator.getFieldName(sortKey);
        generator.addOrderBy(sortFieldName);
        // add the key as secondary order unless the key is already the sort field
        if (1 != sortKey) {
            generator.addOrderBy("kvtkeyi");
        }

        // Join
        generator.appendCatTypeClause(ktykey);
        generator.appendClusterClause(clukeys);
        generator.appendFixedKeysClause(fixedKeys);
        generator.appendWhereClause(searchItems);

        String sql = generator.getSql();
        KvtKeyObj[] keys = fetchKeys(sql);
        return keys;
    }

    private KvtKeyObj[] fetchKeys(String sqlCmd) throws ComoException {

        // Compile, execute and the fetch loop must run in this order on the one SQLAccess held by
        // this filter.
        acc.compile(sqlCmd);
        acc.execute();

        ArrayList<KvtKeyObj> arrList = new ArrayList<KvtKeyObj>();

        while (acc.fetch()) {
            KvtKeyObj data = new KvtKeyObj();
            // Column 0 is kvtkeyi, the only field added to the statement.
            data.setKvtkeyi(acc.getLongValue(0));

            arrList.add(data);
        }

        // An empty result gives an empty array, never null.
        return arrList.toArray(new KvtKeyObj[arrList.size()]);
    }
}
