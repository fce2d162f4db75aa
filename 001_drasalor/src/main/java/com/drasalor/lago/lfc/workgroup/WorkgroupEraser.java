/*
 * Deletes workgroups by key: per group, rows in obz, afn and baz referencing it, then the agr row.
 * A helper reports whether anything was deleted, and both entry points call updateStamp only then.
 */
package com.drasalor.lago.lfc.workgroup;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.AgrKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkgroupEraser extends AbstractWorkgroupDAO {
    /**
     * Referencing rows go first and the agr row last, so no obz, afn or baz row is left pointing
     * at a removed group; each binds the group key as :1.
     */
    private static final SqlBatch.Cmd[] SQL_remove = { new SqlBatch.Cmd("delete from obz where obzagrkeyi = :1", "AGR, (OBZ)"),
                                                       new SqlBatch.Cmd("delete from afn where afnagrkeyi = :1", "AGR, (AFN)"),
                                                       new SqlBatch.Cmd("delete from baz where bazagrkeyi = :1", "AGR (BAZ)"),
                                                       new SqlBatch.Cmd("delete from agr where agrkeyi = :1", "AGR (AGR)") };

    public WorkgroupEraser(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    public void eraseWorkgroups(Collection<AgrKeyObj> group) throws ComoException {
        boolean anyDeleted = false;
        try {
            for (AgrKeyObj key : group) {
                if (eraseWorkgroupImpl(key)) {
                    anyDeleted = true;
                }
            }
        } finally {
            // In finally, so the stamp is updated for groups already erased even when a later key
            // throws.
            if (anyDeleted) {
                updateStamp();
            }
        }
    }

    public void eraseWorkgroup(AgrKeyObj key) throws ComoException {
        // Only this single-key entry point checks for a null key.
        SafeGuard.isTrue(null != key, "The erase key is missing");
        if (eraseWorkgroupImpl(key)) {
            updateStamp();
        }
    }

    /**
     *
     * @param key
     *            -- db-key of group to delete.
     * @return <code>true</code> if something was really deleted. The timestamp
     *         should be updated then.
     * @throws ComoException
     */
    private boolean eraseWorkgroupImpl(AgrKeyObj key) throws ComoException {
        SqlBatch batch = new SqlBatch(SQL_remove);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
        List<DbBinding> bindings = new ArrayList<DbBinding>();
        DbBinding binding = new DbBinding();
        // One binding serves all four commands, since each uses only :1; the int key is widened to
        // long.
        binding.setLong(key.getAgrkeyi());
        bindings.add(binding);
        processor.execute(sqlAcc, bindings);
        // The result is judged from the SQLAccess count after the whole batch has run.
        return 0 != sqlAcc.getCount();
    }
}
