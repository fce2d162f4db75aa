/*
 * Loads the prefetch jobs of status type for a list of status keys and groups them by status.
 * SqlTools.getInClauses splits the keys into IN clauses, one query runs per clause, and each row
 * is filed under a status key rebuilt from its object key.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.fileprefetch.PrefetchJobMasterType;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.List;

public class PrefetchJobLoader {
    /**
     * Each IN clause is appended to this text, and :1 is bound to the status job type.
     */
    private static final String SQL_LOAD_PREFETCH_JOBS =
            "SELECT %A FROM fpj " +
                    "WHERE fpjtyps = :1 AND fpjobjkeyi IN ";

    private final SQLAccess sqlAccess;

    public PrefetchJobLoader(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    public ListMap<StaKeyObj, FpjData> loadPrefetchJobsForStatuses(List<StaKeyObj> statusList) throws ComoException {
        ListMap<StaKeyObj, FpjData> map = new ListMap<StaKeyObj, FpjData>();
        String[] inClauses = SqlTools.getInClauses(statusList.toArray(new StaKeyObj[statusList.size()]), new SqlTools.DataSetKeyDescriptor(StaKeyObj.class));
        for (String inClause : inClauses) {
            Query<FpjData> query = new Query<FpjData>(SQL_LOAD_PREFETCH_JOBS + inClause, FpjData.class, sqlAccess);
            query.bind(0, PrefetchJobMasterType.Status.value);
            List<FpjData> result = query.list();

            for (FpjData fpjData : result) {
                // The object key is narrowed to short to build the status key.
                map.add(new StaKeyObj((short) fpjData.getFpjobjkeyi()), fpjData);
            }
        }
        return map;
    }
}
