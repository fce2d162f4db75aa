package com.drasalor.lago.lfc.resources;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;

/**
 * LagoResourceTools is a tools class to manage Ftz resources
 *
 */
public class LagoResourceTools {

    /**
     * Returns the resource data object for the specified Ftz keys.
     *
     * @param sqlAcc the sql accessor
     * @param atyKey the aty key of the resource
     * @param ftyKey the fty key of the resource
     * @return the ftz data object for the given parameters, or null if no such object exists
     * @throws ComoException if there was an error reading the Ftz data
     */
    public static FtzData getFtzData(SQLAccess sqlAcc, AtyKeyObj atyKey, FtyKeyObj ftyKey) throws ComoException {
        // Key template with only the Aty and Fty keys set; the row lookup matches on this pair.
        FtzData keyFtz = new FtzData.Builder()
                .setFtzatykeyi(atyKey.getAtykeyi())
                .setFtzftykeyi(ftyKey.getFtykeyi())
                .build();

        FtzData ret = DataSetTools.getRow(sqlAcc, FtzData.class, keyFtz);

        // if the Ftz doesn't exist, and the Aty has a parent (atyatykeyi != 0), search there
        if (ret == null) {
            AtyData atyData = DataSetTools.getRow(sqlAcc, atyKey);

            if (atyData != null && atyData.getAtyatykeyi() != 0) {
                ret = getFtzData(sqlAcc, new AtyKeyObj(atyData.getAtyatykeyi()), ftyKey);
            }
        }

        return ret;
    }

    /**
     * isCreated tells the caller whether createFtzData inserted the row or found an existing one.
     */
    public record FtzResult(FtzData ftzData, boolean isCreated) {}

    /**
     * Creates a new ftz data object is if there is no existing object with this key.
     *
     * @param sqlAcc the sql accessor
     * @param atyKey the aty key of the resource
     * @param ftyKey the fty key of the resource
     * @return tuple of ftz data object for the given parameters, and isCreated which is true if the object was created,
     * false if it was read from the database
     * @throws ComoException if there was an error reading the Ftz data
     */
    public static FtzResult createFtzData(SQLAccess sqlAcc, AtyKeyObj atyKey, FtyKeyObj ftyKey) throws ComoException {
        boolean isCreated = false;
        // Only the exact Aty/Fty pair is checked here; unlike getFtzData, parent Atys are not
        // searched, so a row that exists only on a parent still leads to an insert.
        FtzData ftzData = DataSetTools.getRow(sqlAcc, FtzData.class, 
        		new FtzData.Builder()
        		.setFtzatykeyi(atyKey.getAtykeyi())
        		.setFtzftykeyi(ftyKey.getFtykeyi())
        		.build());

        if (ftzData == null) {
            ftzData = new FtzData();
            ftzData.setFtzatykeyi(atyKey.getAtykeyi());
            ftzData.setFtzftykeyi(ftyKey.getFtykeyi());
            // The new row gets the current date from the sql accessor.
            ftzData.setFtzdlad(sqlAcc.getCurrentDate());
            DataSetTools.insRow(sqlAcc, ftzData, true);
            isCreated = true;
        }

        return new FtzResult(ftzData, isCreated);
    }

    /**
     * Deletes a a ftz data object, if it exists.
     *
     * @param sqlAcc       the sql accessor
     * @param atyKey the aty key of the resource
     * @param ftyKey the fty key of the resource
     * @throws ComoException if an error occurred while accessing the Ftz data
     */
    public static void deleteFtzData(SQLAccess sqlAcc, AtyKeyObj atyKey, FtyKeyObj ftyKey) throws ComoException {
        // Removes only rows of this exact pair; rows of a parent Aty stay untouched.
        DataSetTools
                .delRows(sqlAcc, FtzData.class, new FtzData.Builder()
                .setFtzatykeyi(atyKey.getAtykeyi())
                .setFtzftykeyi(ftyKey.getFtykeyi())
                .build());
    }

}
