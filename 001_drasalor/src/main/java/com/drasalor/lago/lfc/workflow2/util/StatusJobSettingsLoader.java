/*
 * Loads SJZ rows for a list of status keys and groups them by status key. The keys are turned into
 * one or more IN-clause strings by SqlTools.getInClauses, and one query runs per string on the
 * SQLAccess given to the constructor. Each row becomes an SjzData, filed in a ListMap under the
 * status key read from that row.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.SjzData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.List;

public class StatusJobSettingsLoader {

    private static final String  SQL_LOAD_STATUS_SETTINGS = "SELECT * FROM SJZ WHERE sjzstakeys IN ";

    private final SQLAccess sqlAccess;

    public StatusJobSettingsLoader(final SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    public ListMap<StaKeyObj, SjzData> loadJobSettingsForStatuses(final List<StaKeyObj> statusList)
        throws ComoException {

        final ListMap<StaKeyObj, SjzData> map = new ListMap<>();
        // The keys may be split across several IN clauses, so one query runs per clause and all
        // rows land in the same map.
        final String[] inClauses = SqlTools.getInClauses(statusList.toArray(new StaKeyObj[statusList.size()]),
                new SqlTools.DataSetKeyDescriptor<>(StaKeyObj.class));

        for (final String inClause : inClauses) {
            sqlAccess.compile(SQL_LOAD_STATUS_SETTINGS + inClause);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {

                final SjzData sjzData = new SjzData();
                // Columns are read by position from SELECT *, so this relies on the first two
                // columns of SJZ being the status key and the second short value.
                sjzData.setSjzstakeys(sqlAccess.getShortValue(0));
                sjzData.setSjzjsekeyi(sqlAccess.getShortValue(1));

                // The map key comes from the row, not the input list, so statuses without SJZ rows
                // get no entry. A status with several rows collects all of them in its list.
                map.add(new StaKeyObj(sjzData.getSjzstakeys()), sjzData);
            }
        }

        return map;
    }

}
