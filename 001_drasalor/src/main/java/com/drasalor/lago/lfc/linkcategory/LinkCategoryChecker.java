/*
 * Answers two yes/no questions through a caller-supplied SQLAccess: whether any lnk row references
 * a link category key, and whether a name already exists among the lca rows of a catalog type.
 * Each method compiles, binds, executes and reads one count, then calls endSelect before
 * returning.
 */
package com.drasalor.lago.lfc.linkcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;

public final class LinkCategoryChecker {

    private LinkCategoryChecker() {
    }

    public static boolean isInUse(SQLAccess sqlAcc, LcaKeyObj categoryKey) throws ComoException {
        int count = 0;
        String cmd = "SELECT COUNT(*) FROM lnk WHERE lnklcakeyi = :1";
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, categoryKey.getLcakeyi());
        sqlAcc.execute();
        if (sqlAcc.fetch()) {
            count = sqlAcc.getLongValue(0);
        }
        sqlAcc.endSelect();
        return count > 0;
    }

    public static boolean isNameUsed(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey, String name) throws ComoException {
        // Both sides of the comparison go through the database's own upper-case function, so the
        // name check ignores case, e.g. 'Spare' matches 'SPARE'.
        String cmd =
            "SELECT COUNT(lcabezc) FROM lca WHERE lcaktykeyi = :1 AND "
                + "%UPPER%(lcabezc) = %UPPER%(:2)".replace("%UPPER%", sqlAcc.getDb().getUpperFunc());
        int count = 0;
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
        sqlAcc.bind(1, name);
        sqlAcc.execute();
        if (sqlAcc.fetch()) {
            count = sqlAcc.getLongValue(0);
        }
        sqlAcc.endSelect();
        return count > 0;
    }
}
