/*
 * Static helpers for property types: one counts how many afl rows reference a property type, and
 * the other deletes a property type together with its dependent rows. Deletion runs a fixed batch
 * of statements, each bound to the property type key. It then removes element configuration
 * references and updates the type stamp. The class starts no transaction of its own.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationEraser;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PropertyTypeEraser {

    /**
     * Counts afl rows whose aflftykeyi equals the bound property type key; the hint asks the
     * database to use the foreign key index.
     */
    private static final String selUsage = "SELECT /*+ INDEX(afl aflftykeyi_FK) */ count(*) FROM afl WHERE aflftykeyi = :1";

    /**
     * Dependent tables come first and the fty row comes last, so rows that reference the property
     * type are gone before its own row is removed. Each statement takes the key as :1, and the
     * second argument names the table.
     */
    private static final SqlBatch.Cmd[] removePropTypeDefs = new SqlBatch.Cmd[] {
            new SqlBatch.Cmd("DELETE /*+ INDEX(afl aflftykeyi_FK) */ FROM afl WHERE aflftykeyi = :1", "afl"),
            new SqlBatch.Cmd("DELETE FROM plf WHERE plfftykeyi = :1", "plf"),
            new SqlBatch.Cmd("DELETE FROM faz WHERE fazftykeyi = :1", "faz"),
            new SqlBatch.Cmd("DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf WHERE fdfobjkeyi = :1 AND fdfmtys = 4", "fdf"),
            new SqlBatch.Cmd("DELETE /*+ INDEX(obz obz_i2) */ FROM obz WHERE obzobjkeyi = :1 AND obztyps = 260 AND obzvarkeyi = 0", "obz"),
            new SqlBatch.Cmd("DELETE FROM fty WHERE ftykeyi = :1", "fty") };

    /**
     * There are no instances; all members are static.
     */
    private PropertyTypeEraser() {
    }

    /**
     * Returns 0 if the count query yields no row. endSelect runs in finally, so the cursor is
     * released even when execute or fetch throws.
     */
    public static int getUseCount(SQLAccess sqlAcc, FtyKeyObj ftyKey) throws ComoException {
        if (sqlAcc == null) {
            throw new IllegalArgumentException("sqlAcc must not be null");
        }
        if (ftyKey == null) {
            throw new IllegalArgumentException("ftyKey must not be null");
        }

        int count = 0;
        try {
            sqlAcc.compile(selUsage);
            sqlAcc.bind(0, ftyKey.getFtykeyi());
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
                count = sqlAcc.getLongValue(0);
            }
        } finally {
            sqlAcc.endSelect();
        }

        return count;
    }

    public static void delete(SQLAccess sqlAcc, FtyKeyObj ftyKey) throws ComoException {
        if (sqlAcc == null) {
            throw new IllegalArgumentException("sqlAcc must not be null");
        }
        if (ftyKey == null) {
            throw new IllegalArgumentException("ftyKey must not be null");
        }

        // The shared static array is copied into a new list and array, so the batch never receives
        // the constant array itself.
        List<SqlBatch.Cmd> commands = new ArrayList<SqlBatch.Cmd>(Arrays.asList(removePropTypeDefs));
        SqlBatch batch = new SqlBatch(commands.toArray(new SqlBatch.Cmd[commands.size()]));
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete property type ");
        // Runs every batch statement in order, with ftykeyi as the value of :1.
        processor.execute(sqlAcc, ftyKey.getFtykeyi());
        // Element configuration references are removed only after the batch has succeeded.
        ElementConfigurationEraser.deleteWithPropertyTypeReferences(sqlAcc, ftyKey);
        PropertyTypeTools.updateStamp(sqlAcc);
    }

}
