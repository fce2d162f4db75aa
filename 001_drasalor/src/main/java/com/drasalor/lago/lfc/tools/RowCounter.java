/*
 * Counts the rows of one table that match an array of search items. It builds a SqlGenerator whose
 * only definition is that table and feeds it every item. It then runs SELECT count(1) with the
 * generated WHERE clause through the shared SQLAccess handle, reads the first column of the single
 * fetched row, and closes the select.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SearchItemData;

public class RowCounter {

    private SQLAccess acc = null;

    public RowCounter(SQLAccess _acc) {
        acc = _acc;
    }

    public int count(String table, SearchItemData[] items) throws ComoException {
        final SqlGenerator.TableDefinition[] tabledefs = new SqlGenerator.TableDefinition[1];
        // This is the only definition, with no prefix, extra tables or join condition, so each
        // item must name this table, leave its table empty or use EmbeddedSQL.
        tabledefs[0] = new SqlGenerator.TableDefinition(table, null, null, null);
        final SqlGenerator gen = new SqlGenerator(table, tabledefs, acc.getDb().getUpperFunc());
        for (int i = 0; i < items.length; i++) {
            gen.add(items[i]);
        }
        String cmd = "SELECT count(1) FROM " + table;
        // An empty item array gives the unfiltered count; without this check a bare WHERE would be
        // appended.
        if (items.length > 0) {
            cmd += " WHERE " + gen.getWhereClause();
        }
        acc.compile(cmd);
        acc.execute();
        acc.fetch();
        final int count = acc.getLongValue(0);
        acc.endSelect();
        return count;
    }
}
