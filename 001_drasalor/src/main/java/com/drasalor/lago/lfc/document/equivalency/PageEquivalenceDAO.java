/*
 * Reads, stores and deletes page-equivalence rows of the dpe table for one shared SQLAccess. Rows
 * are selected by document key, or by document key, page number and level taken from a page key.
 * Deletes either clear a whole document or remove a given list of rows by their primary keys, one
 * IN-clause statement at a time.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.DpeData;
import com.drasalor.lago.model.datasets.DpeKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.List;

public class PageEquivalenceDAO {
    private final SQLAccess sqlAcc;

    public PageEquivalenceDAO(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Inserts one row, so storing a row whose key already exists is a no-op; only a database
     * uniqueness violation is swallowed, and every other ComoException reaches the caller.
     */
    public void store(DpeData dpeData) throws ComoException {
        try {
            DataHandler.insRow(dpeData, this.sqlAcc, false);
        } catch (ComoException e) {
            if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
                throw e;
        }
    }

    public List<DpeData> getPageEquivalence(int documentKey) throws ComoException {
        Query<DpeData> query = new Query("SELECT %A FROM dpe WHERE dpedokkeyi = :1", DpeData.class, this.sqlAcc);
        query.bind(0, documentKey);
        return query.list();
    }

    /**
     * Narrows the document query to one page: the page key gives both the document key and the
     * page number (dpgsnrs), and the level is bound by its enum value.
     */
    public List<DpeData> getPageEquivalence(DpgKeyObj pageKey, DveLevelEnum level) throws ComoException {
        Query<DpeData> query = new Query("SELECT %A FROM dpe WHERE dpedokkeyi = :1 AND dpesnrs = :2 AND dpelvls = :3", DpeData.class, this.sqlAcc);
        query.bind(0, pageKey.getDpgdokkeyi());
        query.bind(1, pageKey.getDpgsnrs());
        query.bind(2, level.value);

        return query.list();
    }

    /**
     * Compiles, binds and executes directly on the shared SQLAccess, removing every equivalence
     * row of the document in one statement.
     */
    public void deleteAll(int documentKey) throws ComoException {
        SQLAccess sqlAcc = this.sqlAcc;
        sqlAcc.compile("DELETE FROM dpe WHERE dpedokkeyi = :1");
        sqlAcc.bind(0, documentKey);
        sqlAcc.execute();
    }

    public void delete(List<DpeData> dpeDataList) throws ComoException {
        String baseCommand = DataHandler.parseSQL(new DpeKeyObj(), "DELETE FROM dpe WHERE ( %I ) IN", null, null, false);
        // The primary keys of the given rows are split by SqlTools into IN clauses, and each
        // clause is compiled and executed as its own DELETE.
        for (String inDPE : SqlTools.getInClauses(DataSetHelper.getPrimaryKeyList(dpeDataList), new SqlTools.DataSetKeyDescriptor(DpeKeyObj.class))) {
            this.sqlAcc.compile(baseCommand + inDPE);
            this.sqlAcc.execute();
        }
    }
}
