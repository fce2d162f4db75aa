/*
 * Reads tablespace usage from the dashboard's database over a schema-owner connection and returns
 * one DTO per tablespace. The query runs only when the connection's vendor is Oracle; any other
 * vendor gets an empty list. Each call opens its own connection and disconnects it in finally,
 * while the cursor is closed by try-with-resources. A ComoException from opening or querying is
 * rethrown as NxException.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.dbtablespace;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.configuration.DashboardDataSource;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.DbTableSpaceDTO;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;

public class DbTableSpacesHandler {

    /**
     * Sums datafile bytes and free bytes per tablespace. The outer join gives a tablespace with no
     * free-space rows 0 free. Only names starting with LAGO are listed, sorted by name. For a
     * total of 1000 and free of 250, used is 750 and percent_used is ROUND(0.75,2)*100 = 75.
     */
    private static final String SQL_LOAD_TABLESPACE_INFO =
        " SELECT Total.name Name, " +
        "      total_space, " +
        "      total_space-nvl(Free_space, 0) Used_space, " +
        "      nvl(Free_space, 0) Free_space, " +
        "      ROUND((total_space-nvl(Free_space, 0))/total_space,2)*100 percent_used " +
        "FROM " +
        "      (select tablespace_name, sum(bytes) Free_Space " +
        "      from sys.dba_free_space " +
        "      group by tablespace_name ) Free, " +
        "      (select b.name,  sum(bytes) TOTAL_SPACE " +
        "      from sys.v_$datafile a, sys.v_$tablespace B " +
        "      where a.ts# = b.ts# " +
        "      group by b.name ) Total " +
        " WHERE Free.Tablespace_name(+) = Total.name and Total.name like 'LAGO%' " +
        " ORDER BY Total.name";


	public List<DbTableSpaceDTO> getDatabaseTableSpaces() {
        ConfigDatabase db = LagoGlobalContext.getConfigDatabase();
        // Declared outside the try so finally can reach it; it stays null if opening fails, and
        // finally then skips the disconnect.
        CMDb cmDb = null;
        try {
            cmDb = DashboardDataSource.createSchemaOwnerDatabaseConnection(db, LagoGlobalContext.getPwCrypt());
            try (SQLAccess sqlAcc = cmDb.getCursor()) {

                List<DbTableSpaceDTO> tableSpaces = new ArrayList<>();

                if (DbVendor.ORACLE == sqlAcc.getDb().getVendor()) {
                    sqlAcc.compile(SQL_LOAD_TABLESPACE_INFO);
                    sqlAcc.execute();
                    while (sqlAcc.fetch()) {
                        DbTableSpaceDTO tableSpace = new DbTableSpaceDTO();
                        // Columns are read by position in SELECT order: name, total, used, free,
                        // percent used.
                        tableSpace.setName(sqlAcc.getStringValue(0));
                        tableSpace.setSize(sqlAcc.getNumberValue(1).longValue());
                        tableSpace.setBytesUsed(sqlAcc.getNumberValue(2).longValue());
                        tableSpace.setBytesFree(sqlAcc.getNumberValue(3).longValue());
                        tableSpace.setPercentUsed(sqlAcc.getDoubleValue(4));
                        tableSpaces.add(tableSpace);
                    }
                } // Oracle
                return tableSpaces;
            } // cursor auto close
        } catch (ComoException e) {
            throw new NxException(e);
        } finally {
            try {
                // An error on disconnect is rethrown as NxException from finally, which replaces
                // any exception already propagating.
                if (cmDb != null) cmDb.disconnect();
            } catch (Exception e) {
                throw new NxException(e);
            }
        }
	}

} /* DbTableSpacesHandler */
