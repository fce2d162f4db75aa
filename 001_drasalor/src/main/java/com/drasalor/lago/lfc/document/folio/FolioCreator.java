/*
 * Inserts a batch of folio versions (pav rows) one after another through a shared SQLAccess and
 * returns the same array it was given. Any failure during the loop is rethrown as a ComoException,
 * and rows inserted before it are not undone by this class.
 */
package com.drasalor.lago.lfc.document.folio;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.PavData;

public class FolioCreator {
    private final SQLAccess sqlAcc;

    public FolioCreator(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public PavData[] addFolioVersions(PavData[] folioVersions)
            throws ComoException {
        try {
            for (PavData pavData : folioVersions) {
                // Each row's key is cleared to 0 before its insert, so whatever key the caller had
                // set is not used for the new row.
                pavData.setPavkeyi(0);
                DataHandler.insRow(pavData, this.sqlAcc, true);
            }
            return folioVersions;
        } catch (Exception e) {
            throw new ComoException("Could not add folio version to database", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
    }
}
