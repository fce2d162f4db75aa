/*
 * Renumbers the positions (ohznums) of hierarchy assignment rows so they follow the order of the
 * given keys. One method works in each key's own variant, the other repeats the same numbering in
 * every listed variant. Both look up each row by its key and update only rows whose stored
 * position differs, returning those rows. Work runs inside the caller's open transaction, or in
 * one started, committed or rolled back here.
 */
package com.drasalor.lago.lfc.hierarchy.assignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;

import java.util.ArrayList;
import java.util.List;

public class OhzArranger {
    /**
     * Shared by both methods for lookups, updates and transaction control.
     */
    SQLAccess sqlAcc;

    public OhzArranger(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Renum positions in the currvar only
     * 
     * @param ohzKeys
     * @return
     * @throws ComoException
     */
    public OhzData[] renumber(OhzKeyObj[] ohzKeys) throws ComoException {
        // Remembers whether the caller already has a transaction, so that commit and rollback
        // happen only for a transaction begun here.
        boolean inTransaction = sqlAcc.isInTransaction();
        if (!inTransaction) {
            sqlAcc.beginWork();
        }

        try {
            List<OhzData> ohzs = new ArrayList<OhzData>();
            for (int i = 0; i < ohzKeys.length; i++) {
                OhzKeyObj key = ohzKeys[i];
                // Only the key fields are filled so that selRow can find the row; the remaining
                // fields, including the current position, are read from the database.
                OhzData ohzData = new OhzData();
                ohzData.setOhzhirkeyi(key.getOhzhirkeyi());
                ohzData.setOhzvarkeyi(key.getOhzvarkeyi());
                ohzData.setOhzobjkeyi(key.getOhzobjkeyi());
                ohzData.setOhztyps(key.getOhztyps());

                // A key without a matching row is skipped, but it still uses up its position
                // number.
                if (DataHandler.selRow(ohzData, sqlAcc)) {
                    // Positions are one-based and follow the array order: keys [a, b, c] give 1,
                    // 2, 3. A row already at its number is neither written nor returned, so the
                    // result holds only changed rows.
                    if (ohzData.getOhznums() != i + 1) {
                        ohzData.setOhznums((short) (i + 1));
                        DataHandler.updRow(ohzData, sqlAcc);
                        ohzs.add(ohzData);
                    }
                }
            }
            if (!inTransaction) {
                sqlAcc.commit();
            }
            return ohzs.toArray(new OhzData[ohzs.size()]);
        } catch (Exception e) {
            if (!inTransaction) {
                try {
                    // Any error from rollBack is ignored so that the original exception is the one
                    // reported.
                    sqlAcc.rollBack();
                } catch (Exception e1) {
                    // nothing to do
                }
            }
            // ComoExceptions pass through unchanged; any other exception is wrapped with
            // ErrorType.UNDEFINED.
            if (e instanceof ComoException) {
                throw (ComoException) e;
            }
            throw new ComoException(
                    "An error occurred during the rearrangement of the hierarchy assignments entries.",
                    ErrorType.UNDEFINED, e);
        }
    }

    /**
     * Renum positions of every assigned object in the variants
     * 
     * @param ohzKeys
     * @param kavs
     * @return
     * @throws ComoException
     */
    public OhzData[] renumberInVariants(OhzKeyObj[] ohzKeys, int[] kavs) throws ComoException {
        boolean inTransaction = sqlAcc.isInTransaction();
        if (!inTransaction) {
            sqlAcc.beginWork();
        }

        try {
            List<OhzData> ohzs = new ArrayList<OhzData>();
            for (int i = 0; i < ohzKeys.length; i++) {
                OhzKeyObj key = ohzKeys[i];
                // The key's own variant is replaced by each entry of kavs, with the same position
                // i+1. For example, two keys and kavs {7, 9} give up to four updates, at positions
                // 1, 1, 2, 2.
                for (int j = 0; j < kavs.length; j++) {
                    OhzData ohzData = new OhzData();
                    ohzData.setOhzhirkeyi(key.getOhzhirkeyi());
                    ohzData.setOhzvarkeyi(kavs[j]);
                    ohzData.setOhzobjkeyi(key.getOhzobjkeyi());
                    ohzData.setOhztyps(key.getOhztyps());

                    // A variant without this row is skipped.
                    if (DataHandler.selRow(ohzData, sqlAcc)) {
                        if (ohzData.getOhznums() != i + 1) {
                            ohzData.setOhznums((short) (i + 1));
                            DataHandler.updRow(ohzData, sqlAcc);
                            ohzs.add(ohzData);
                        }
                    }
                }
            }
            if (!inTransaction) {
                sqlAcc.commit();
            }
            return ohzs.toArray(new OhzData[ohzs.size()]);
        } catch (Exception e) {
            if (!inTransaction) {
                try {
                    sqlAcc.rollBack();
                } catch (Exception e1) {
                    // nothing to do
                }
            }
            if (e instanceof ComoException) {
                throw (ComoException) e;
            }
            throw new ComoException(
                    "An error occurred during the rearrangement of the hierarchy assignments entries.",
                    ErrorType.UNDEFINED, e);
        }
    }

}
