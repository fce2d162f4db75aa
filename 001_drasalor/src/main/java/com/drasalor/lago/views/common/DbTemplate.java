/*
 * Runs a database callback on a cursor obtained from the CMCursorFactory, and try-with-resources
 * closes that cursor whether the callback returns or throws. run adapts a DbProcedure to that same
 * path by wrapping it in a DbFunction that returns null. A static set of cursor hash codes,
 * guarded by synchronizing on the set itself, backs a debug check that prints any cursor whose
 * hash code was seen before.
 */
package com.drasalor.lago.views.common;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.HashSet;
import java.util.Set;

public class DbTemplate {
    private final CMCursorFactory cursorFactory;

    /**
     * Shared by all instances and threads; entries are only added, never removed.
     */
    private static Set<Integer> usedCursors = new HashSet<Integer>();

    /**
     * This function is for debugging purpose only: reports a cursor whose hash code was seen before.
     * @param sqlAcc
     */
    @SuppressWarnings("unused")
    public static void checkDoubleUsedCursor(SQLAccess sqlAcc) {
        synchronized(usedCursors) {
            int hashCode = sqlAcc.hashCode();
            if (usedCursors.contains(hashCode)) {
                System.out.println(String.format("Unexpectedly double-used-cursor (%s/%d): %s", Thread.currentThread().getId(), hashCode, sqlAcc.toString()));
            } else {
                usedCursors.add(hashCode);
            }
        }
    }

    public DbTemplate(CMCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    public <T> T call(DbFunction<T> dbFunction) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return dbFunction.call(sqlAcc);
        }
    }

    public void run(DbProcedure dbProcedure) throws ComoException {
        DbFunction<Void> wrappingFunc = new DbFunction<Void>() {
            @Override
            public Void call(SQLAccess sqlAcc) throws ComoException {
                dbProcedure.run(sqlAcc);
                return null;
            }
        };

        this.call(wrappingFunc);
    }

}
