/*
 * Deletes users by name together with rows in other tables that refer to them, then marks user
 * rights as changed. Both public methods call eraseUserImpl for each key, which binds the user
 * name into a fixed SQL batch on the shared sqlAcc. They call updateStamp only when an erase
 * reports a non-zero count.
 */
package com.drasalor.lago.lfc.user;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserEraser extends AbstractUserDAO {
     
    public static final String DELETE_FROM_XCG = "DELETE FROM xcg WHERE xcgusrc = :1";

    public UserEraser(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    /**
     * The two UPDATEs blank the user name in dvf and vgb, the DELETEs remove the user's rows from
     * obz, brz, bcz, baz, sss and xcg, and the bnu row is removed last. Every command uses the
     * single placeholder :1, bound to the user name.
     */
    private static final SqlBatch.Cmd[] SQL_remove = {
        new SqlBatch.Cmd("UPDATE dvf SET DVFBENC = '' WHERE dvfbenc = :1", "BNU, (DVF)"),
        new SqlBatch.Cmd("UPDATE vgb SET VGBBENC = '' WHERE vgbbenc = :1", "BNU, (VGB)"),
        new SqlBatch.Cmd("DELETE FROM obz WHERE obzbnunamc = :1", "BNU, (OBZ)"),
        new SqlBatch.Cmd("DELETE FROM brz WHERE brzbnunamc = :1", "BNU, (BRZ)"),
        new SqlBatch.Cmd("DELETE FROM bcz WHERE bczbnunamc = :1", "BNU, (BCZ)"),
        new SqlBatch.Cmd("DELETE FROM baz WHERE bazbnunamc = :1", "BNU, (BAZ)"),
        new SqlBatch.Cmd("DELETE FROM sss WHERE sssbnunamc = :1", "BNU, (SSS)"),
        new SqlBatch.Cmd("DELETE FROM xcg WHERE xcgusrc = :1", "BNU, (XCG)"),
        new SqlBatch.Cmd("DELETE FROM bnu WHERE bnunamc = :1", "BNU (BNU)")
    };
    
    /**
     * The finally block still writes the stamp when a later key throws, so users erased before the
     * failure are covered; an empty collection writes no stamp.
     */
    public void eraseUsers(Collection<BnuKeyObj> keys) throws ComoException {
        boolean modified = false;
    
        try {
            for (BnuKeyObj key : keys) {
                if (eraseUserImpl(key)) {
                    modified = true;
                }
            }
        } finally {
            if (modified) {
                updateStamp();
            }
        }

    }
    
    public void eraseUser(BnuKeyObj key) throws ComoException {
        SafeGuard.isTrue(null != key, "The erase key is missing");
        
        if (eraseUserImpl(key)) {
            updateStamp();
        }
    }

    private boolean eraseUserImpl(BnuKeyObj key) throws ComoException {
        SqlBatch batch = new SqlBatch(SQL_remove);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
        List<DbBinding> bindings = new ArrayList<DbBinding>();

        DbBinding binding = new DbBinding();
        binding.setString(key.getBnunamc());
        bindings.add(binding);
        processor.execute(sqlAcc, bindings);
        // The count sqlAcc reports after the batch decides whether callers update the stamp.
        return 0 != sqlAcc.getCount();
    }
}
