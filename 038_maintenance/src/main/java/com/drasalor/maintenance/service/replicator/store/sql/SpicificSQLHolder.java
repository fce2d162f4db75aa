/*
 * Carries a SQL string and its list of SQLBinding values, both stored and returned as given;
 * prepareSQLs leaves the string null when no query applies.
 */
package com.drasalor.maintenance.service.replicator.store.sql;

import com.drasalor.common.tools.database.SQLBinding;

import java.util.List;

public class SpicificSQLHolder {

    private final String sqlString;
    private final List<SQLBinding<?>> bindings;

    public SpicificSQLHolder(final String sqlString, final List<SQLBinding<?>> bindings) {
        this.sqlString = sqlString;
        this.bindings = bindings;
    }

    public String getSqlString() {
        return this.sqlString;
    }

    public List<SQLBinding<?>> getBindings() {
        return this.bindings;
    }

}
