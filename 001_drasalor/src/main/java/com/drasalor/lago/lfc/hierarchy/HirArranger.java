package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to sort and arrange hir children in a consecutive order.
 */
public class HirArranger {

    /**
     * The only DB access of the class.
     */
    SQLAccess sqlAcc;

    /**
     * Just the constructor. Creates an instance of the class.
     *
     * @param sqlAcc The only DB access of the class. Mandatory.
     */
    public HirArranger(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Reorders the given HIRs. The reordering consists of consecutive numbers in the field {@link HirData#setHirnumi}. Therefore
     * the method should be used when it is intended to get them in a defined order.
     *
     * @param hirKeys The hirkeyi and hirvarkeyi identifying the given HIRs. Mandatory.
     * @return An array of the {@link HirData} whose position number was changed.
     * @throws ComoException An error occurred during the database access.
     */
    public HirData[] renumber(HirKeyObj[] hirKeys) throws ComoException {
        // If the caller already has a transaction open, the caller owns it: this method then
        // neither commits nor rolls back, and the updates become part of the caller's unit of
        // work.
        boolean inTransaction = sqlAcc.isInTransaction();
        if (!inTransaction) {
            sqlAcc.beginWork();
        }
        try {
            List<HirData> hirs = new ArrayList<HirData>();
            for (int i = 0; i < hirKeys.length; i++) {
                HirKeyObj key = hirKeys[i];
                HirData hirData = new HirData();
                hirData.setHirkeyi(key.getHirkeyi());
                hirData.setHirvarkeyi(key.getHirvarkeyi());
                // Keys with no row are skipped but still use up their index, so later rows keep
                // index + 1 and a gap is left in the numbering.
                if (DataHandler.selRow(hirData, sqlAcc)) {
                    //avoid unnecessary database actions...
                    if (hirData.getHirnumi() != i + 1) {
                        // Position numbers start at 1: the key at index 2 gets hirnumi 3.
                        hirData.setHirnumi(i + 1);
                        DataHandler.updRow(hirData, sqlAcc);
                        hirs.add(hirData);
                    }
                }
            }

            if (!inTransaction) {
                sqlAcc.commit();
            }
            return hirs.toArray(new HirData[hirs.size()]);
        } catch (Exception e) {
            if (!inTransaction) {
                try {
                    // A failing rollback is ignored so that the exception from the work itself is
                    // the one rethrown.
                    sqlAcc.rollBack();
                } catch (Exception ie) {
                }
            }
            // A ComoException is rethrown unchanged. Any other exception, including a runtime one,
            // is wrapped.
            if (e instanceof ComoException) {
                throw (ComoException) e;
            } else {
                throw new ComoException("An error occurred during the rearrangement of the hierarchy entries.", ErrorType.UNDEFINED, e);
            }
        }
    }

    /**
     * Works like renumber, but for every variant in kavs, and each key's own hirvarkeyi is
     * ignored. All variants of the key at index i get i + 1. The result holds one entry per
     * changed variant row. An empty kavs changes nothing.
     */
    public HirData[] renumberInVariants(HirKeyObj[] hirKeys, int[] kavs) throws ComoException {
        boolean inTransaction = sqlAcc.isInTransaction();
        if (!inTransaction) {
            sqlAcc.beginWork();
        }
        try {
            List<HirData> hirs = new ArrayList<HirData>();
            for (int i = 0; i < hirKeys.length; i++) {
                HirKeyObj key = hirKeys[i];
                for (int j = 0; j < kavs.length; j++) {
                    HirData hirData = new HirData();
                    hirData.setHirkeyi(key.getHirkeyi());
                    hirData.setHirvarkeyi(kavs[j]);
                    if (DataHandler.selRow(hirData, sqlAcc)) {
                        //avoid unnecessary database actions...
                        if (hirData.getHirnumi() != i + 1) {
                            hirData.setHirnumi(i + 1);
                            DataHandler.updRow(hirData, sqlAcc);
                            hirs.add(hirData);
                        }
                    }
                }
            }

            if (!inTransaction) {
                sqlAcc.commit();
            }
            return hirs.toArray(new HirData[hirs.size()]);
        } catch (Exception e) {
            if (!inTransaction) {
                try {
                    sqlAcc.rollBack();
                } catch (Exception ie) {
                }
            }
            if (e instanceof ComoException) {
                throw (ComoException) e;
            } else {
                throw new ComoException("An error occurred during the rearrangement of the hierarchy entries.", ErrorType.UNDEFINED, e);
            }
        }
    }
}
