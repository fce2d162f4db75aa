package com.drasalor.lago.lfc.hierarchy.assignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to help creating new hierarchy assignments
 * 
 */
public class OhzCreator {
    private SQLAccess sqlAcc;

    /**
     * @param sqlAcc
     */
    public OhzCreator(SQLAccess sqlAcc) {
        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
        this.sqlAcc = sqlAcc;

    }

    /**
     * determine the first free position number for an object type and a given hierarchy
     * 
     * @param hirKey The ID of the hierarchy to be checked
     * @param objType object type
     * @return the next free position number
     * @throws ComoException when an error occurs
     */
    private short getFirstFreePosNumber(int hirKey, short objType) throws ComoException {
        short maxNumber = 0;
        String cmd = null;

        // There is no variant filter, so the maximum is taken across all variants of the
        // hierarchy.
        cmd = "SELECT MAX(ohznums) FROM ohz WHERE";
        cmd += " ohzhirkeyi = :1 AND ohztyps = :2";

        sqlAcc.compile(cmd);
        sqlAcc.bind(0, hirKey);
        sqlAcc.bind(1, objType);
        sqlAcc.execute();

        // The result is the highest number plus one, so a maximum of 4 gives 5. At 32767 the short
        // increment wraps to -32768.
        if (sqlAcc.fetch()) {
            maxNumber = sqlAcc.getShortValue(0);
            maxNumber++;
        }

        // The select is ended before the access is reused for the insert.
        sqlAcc.endSelect();

        return maxNumber;
    }

    /**
     * Make an OHZ-entry with the provided data
     * 
     * @param ohzData
     * @param detectPositionNumber when <code>true</code> the position-field in the ohzData is ignored and set to
     *            the next valid value for inserting
     * @return the OhzKey of the inserted dataset
     * @throws ComoException
     */
    public OhzKeyObj addOhz(OhzData ohzData, boolean detectPositionNumber) throws ComoException {
        SafeGuard.notNull(ohzData, "Ohz data is missing");

        OhzKeyObj newKey = null;
        // The position is written to a new OhzData, not to the argument.
        OhzData tempOhzData = new OhzData(ohzData);
        if (detectPositionNumber) {
            tempOhzData.setOhznums(getFirstFreePosNumber(tempOhzData.getOhzhirkeyi(), tempOhzData.getOhztyps()));
        }
        try {
            // A uniqueness violation is swallowed, whether it has the proper error type or only a
            // message containing "unique constraint". The key is then returned as if the row had
            // been inserted. Any other error propagates.
            DataHandler.insRow(tempOhzData, sqlAcc, true);
            List<OhzData> added = new ArrayList<>();
            added.add(tempOhzData);
        } catch (ComoException e) {
            // swallow Uniqueness-Violation exception caused by still available entries
            if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                if (null != e.getMessage() && e.getMessage().contains("unique constraint")) {
                    // This is a case of uniqueness violation, but it does not have the proper error type
                } else {
                    throw e;
                }
            }
        }

        // return key object without checking if it is really inserted
        // but as the inserted row remains valid in the transaction
        newKey = tempOhzData.createKeyObj();
        return newKey;
    }

    /**
     * Make an OHZ-entry with the provided data for each of the ohzDatas.
     * 
     * @param ohzDatas
     * @param detectPositionNumber when <code>true</code> the position-field in the ohzData is ignored and set to
     *            the next valid value for inserting
     * @return the OhzKeys of the inserted datasets
     * @throws ComoException
     */
    public OhzKeyObj[] addOhzs(OhzData[] ohzDatas, boolean detectPositionNumber) throws ComoException {
        SafeGuard.notNull(ohzDatas, "Ohz data are missing");
        ArrayList<OhzKeyObj> newKeys = new ArrayList<OhzKeyObj>();
        OhzKeyObj newKey = null;
        for (int i = 0; i < ohzDatas.length; i++) {
            // Entries are inserted one by one. With detection on, each call reads the maximum
            // after the previous insert, so the entries get ascending numbers.
            newKey = addOhz(ohzDatas[i], detectPositionNumber);
            if (newKey != null) newKeys.add(newKey);
        }
        return newKeys.toArray(new OhzKeyObj[newKeys.size()]);
    }

    /**
     * Add an OHZ entry to the given hierarchy object used in the variants specified in <code>kavs</code>-array
     * 
     * @param ohzData
     * @param kavs
     * @param detectPositionNumber when <code>true</code> the position-field in the ohzKey is ignored and set to
     *            the next valid value for inserting
     * @return the OhzKeys collected for the variants
     * @throws ComoException
     */
    public OhzKeyObj[] addOhzInVariants(OhzData ohzData, int[] kavs, boolean detectPositionNumber)
            throws ComoException {
        SafeGuard.notNull(ohzData, "Ohz data is missing");

        // A null or empty kavs array gives an empty result.
        if (kavs != null && kavs.length != 0) {
            ArrayList<OhzKeyObj> newKeys = new ArrayList<OhzKeyObj>();
            OhzData tempOhzData = new OhzData(ohzData);
            short posNumber = 0;
            for (int i = 0; i < kavs.length; i++) {
                tempOhzData.setOhzvarkeyi(kavs[i]);
                // The position is looked up once, for the first variant, and the same number is
                // reused for every variant.
                if (i == 0 && detectPositionNumber) {
                    posNumber = getFirstFreePosNumber(tempOhzData.getOhzhirkeyi(), tempOhzData.getOhztyps());
                }
                if (detectPositionNumber) {
                    tempOhzData.setOhznums(posNumber);
                }
                OhzKeyObj newKey = addOhz(tempOhzData, false);
                if (newKey != null) newKeys.add(newKey);

            }
            return newKeys.toArray(new OhzKeyObj[newKeys.size()]);
        } else {
            return new OhzKeyObj[0];
        }
    }

}
