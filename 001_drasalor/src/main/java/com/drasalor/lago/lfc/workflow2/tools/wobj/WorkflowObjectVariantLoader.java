/*
 * Maps each given workflow object key to itself plus every other workflow object with the same
 * object key, type and work plan but a different variant key. The keys are queried in batches of
 * IN clauses on the context's cursor.
 */
package com.drasalor.lago.lfc.workflow2.tools.wobj;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.List;

/**
 * Helper object to resolve the variants of workflow objects.
 */
public class WorkflowObjectVariantLoader {

    private static final SqlTools.IDataDescriptor WOB_DESC = new SqlTools.DataSetKeyDescriptor(WobKeyObj.class);

    private final ContextProvider ctx;

    public WorkflowObjectVariantLoader(ContextProvider ctx) {
        this.ctx = ctx;
    }

    /**
     * Resolves the variants of the given keys. The lookup results are bound to
     * the given keys.
     */
    public ListMap<WobKeyObj, WobKeyObj> loadVariants(List<WobKeyObj> keys) throws ComoException {
        ListMap<WobKeyObj, WobKeyObj> result = new ListMap<WobKeyObj, WobKeyObj>();
        // Seeding each key with itself keeps keys that have no other variants in the result, and
        // puts the key first in its own list.
        for (WobKeyObj key : keys)
            result.add(key, key);
        String[] inClauses = SqlTools.getInClauses(keys, WOB_DESC);
        // The self-join matches rows on wobobjkeyi, wobtyps and wobabpkeyi; the unequal wobvarkeyi
        // condition excludes the row itself. For example, key 7 with a sibling 9 of another
        // variant key yields row (7, 9), so 7 maps to [7, 9].
        String baseCmd = "SELECT K.wobkeyi, V.wobkeyi FROM wob K JOIN wob V ON K.wobobjkeyi = V.wobobjkeyi AND K.wobtyps = V.wobtyps AND K.wobabpkeyi = V.wobabpkeyi WHERE K.wobvarkeyi <> V.wobvarkeyi AND K.wobkeyi IN ";
        SQLAccess sqlAcc = ctx.getCursor();
        for (String inClause : inClauses) {
            sqlAcc.compile(baseCmd + inClause);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                WobKeyObj key = new WobKeyObj(sqlAcc.getLongValue(0));
                WobKeyObj value = new WobKeyObj(sqlAcc.getLongValue(1));
                result.add(key, value);
            }
            // Ends each select before the cursor compiles the next IN clause.
            sqlAcc.endSelect();
        }
        return result;
    }

}
