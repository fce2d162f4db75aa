/*
 * Replaces the plt rows of one catalog with a given array and reports the changes as a
 * SheetplanningChangeLog. setSheets opens a transaction when none is running and commits or rolls
 * back only that transaction. setSheetsImpl loads the stored rows through SheetplanningLoader and
 * pairs them with the new rows by position: paired rows are updated, extra new rows are inserted,
 * and surplus stored rows are deleted.
 */
package com.drasalor.lago.lfc.sheetplanning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PltData;
import com.drasalor.lago.model.datasets.PltKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Dienst zum Schreiben der Tabelle 'plt' mit Platten eines Katalogs
 */
public class SheetplanningWriter {
    private SQLAccess sqlAcc;

    /**
     * Erzeugt einen Schreibdienst.
     * 
     * @param sqlAcc
     *            Datenbankverbindung
     */
    public SheetplanningWriter(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }
    
    /**
     * Speichert Daten ins RDBMS.
     * 
     * @param kavkey
     * @param plts
     * @return ChangeLog mit den Änderungen an der Tabelle 'plt'
     * @throws ComoException
     *             wenn die Datenbankoperation fehlschlägt
     */
    public SheetplanningChangeLog setSheets(KavKeyObj kavkey, PltData[] plts)
            throws ComoException {
        if (kavkey == null)
            return null;

        // Only a transaction opened here is committed or rolled back here; a transaction already
        // running is left to the caller.
        boolean openedTransaction = false;
        try {
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                openedTransaction = true;
            }
            return setSheetsImpl(kavkey, plts);

        } catch (Exception error) {
            if (openedTransaction) {
                try {
                    // Clearing the flag before the rollback keeps the finally block from
                    // committing after a failure. Errors from the rollback itself are ignored, so
                    // the original error is the one rethrown.
                    openedTransaction = false;
                    sqlAcc.rollBack();
                } catch (Exception e) {
                }
            }

            if (error instanceof ComoException) {
                throw (ComoException) error;
            } else {

                // Any other exception, including a NullPointerException from a null plts array, is
                // wrapped in a ComoException.
                throw new ComoException(
                        "An unexpected error occurred while writing sheet planning plates (table plt).",
                        ErrorType.COPY_UNEXPECTED_ERROR, error);
            }
        } finally {
            if (openedTransaction) {
                sqlAcc.commit();
            }
        }

    }

    private SheetplanningChangeLog setSheetsImpl(KavKeyObj kavkey, PltData[] plts)
            throws ComoException {

        List<PltData> created = new ArrayList<PltData>();
        List<PltData> updated = new ArrayList<PltData>();
        List<PltKeyObj> deleted = new ArrayList<PltKeyObj>();

        // Copies the array so the loop can replace entries without changing the caller's array.
        plts = plts.clone();

        // alte Daten einlesen
        SheetplanningLoader loader = new SheetplanningLoader(sqlAcc);
        PltData[] oldplt = loader.getSheets(kavkey);

        int i;

        // update of existing sheets
        for (i = 0; i < oldplt.length && i < plts.length; i++) {
            // Rows are matched by index: the i-th new row takes the key of the i-th stored row,
            // whatever key it carried before.
            PltData plt = plts[i].clone();
            plt.setPltkeyi(oldplt[i].getPltkeyi());
            plt.setPltkavkeyi(kavkey.getKavkeyi());

            // alten Datensatz lesen
            DataHandler.selRow(plt, sqlAcc);
            // After selRow, the nine content columns are set again from the input, so they hold
            // the caller's values while the key columns come from the stored row and the catalog.
            plt.setPltnums(plts[i].getPltnums());
            plt.setPltinfc(plts[i].getPltinfc());
            plt.setPltdfsd(plts[i].getPltdfsd());
            plt.setPltposc(plts[i].getPltposc());
            plt.setPltprec(plts[i].getPltprec());
            plt.setPltse1i(plts[i].getPltse1i());
            plt.setPltsl1i(plts[i].getPltsl1i());
            plt.setPltse2i(plts[i].getPltse2i());
            plt.setPltsl2i(plts[i].getPltsl2i());
            DataHandler.updRow(plt, sqlAcc);

            plts[i] = plt;
            updated.add(plts[i]);
        }

        // create new sheets
        if (i == oldplt.length) {
            while (i < plts.length) {
                PltData plt = plts[i].clone();
                // Inserted rows get key 0 and the catalog key, and the object passed to insRow is
                // the one recorded in the change log.
                plt.setPltkeyi(0);
                plt.setPltkavkeyi(kavkey.getKavkeyi());
                DataHandler.insRow(plt, sqlAcc, true);
                created.add(plt);

                i++;
            }
        }

        // delete old entries
        if (i == plts.length) {
            while (i < oldplt.length) {
                DataHandler.delRow(oldplt[i], sqlAcc);

                deleted.add(oldplt[i].createKeyObj());
                i++;
            }
        }

        return new SheetplanningChangeLog(created, updated, deleted);
    }
}
