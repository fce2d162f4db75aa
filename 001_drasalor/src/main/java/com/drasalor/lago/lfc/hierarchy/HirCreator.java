package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;

/**
 * Class to create one or more hirs in the database.
 */
public class HirCreator {

    /**
     * The only DB access of the class.
     */
    private SQLAccess sqlAcc;

    /**
     * Ref to the internal hir data loader.
     */
    private DataSetLoader loader;

    /**
     * Constructor. Creates a new instance of the class. Just
     * sets the given arguments and {@link #loader} and does
     * nothing more.
     *
     * @param sqlAcc The only DB access of the new instance. Mandatory.
     */
    public HirCreator(SQLAccess sqlAcc) {
        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
        this.sqlAcc = sqlAcc;
        this.loader = new DataSetLoader(sqlAcc);
    }

    /**
     * Finds the next position number for the given HIR relative to its parent.
     *
     * @param hirData The HIR to search the number for check. May not be null.
     * @return If everything went fine the next highest unused position number in the entities siblings,
     *         else zero. If some error occurred {@link #sqlAcc} does the handling.
     */
    private short getFirstFreePosNumber(HirData hirData) throws ComoException {
        // Stays 0 when no sibling exists, because MAX of no rows is NULL. So the first child gets
        // 0, not 1.
        short maxNumber = 0;
        String cmd = null;
        SafeGuard.notNull(hirData, "Hir data is missing");
        // Siblings are the rows with the same parent, master, both types and variant. At zero
        // level a missing parent may be stored as 0 or as NULL, so both are matched.
        if (hirData.getHirhirkeyi() > 0) {
            cmd = "SELECT MAX(hirnumi) FROM hir WHERE";
            cmd = cmd + " hirhirkeyi = :1 AND";
            cmd = cmd + " hirmaskeyi = :2 AND hirmtys = :3 AND hirdtys = :4 AND";
            cmd = cmd + " hirvarkeyi = :5";
        } else {
            cmd = "SELECT MAX(hirnumi) FROM hir WHERE";
            cmd = cmd + " (hirhirkeyi = 0 OR hirhirkeyi IS NULL) AND";
            cmd = cmd + " hirmaskeyi = :2 AND hirmtys = :3 AND hirdtys = :4 AND";
            cmd = cmd + " hirvarkeyi = :5";
        }

        sqlAcc.compile(cmd);

        if (hirData.getHirhirkeyi() > 0) {
            sqlAcc.bind(0, hirData.getHirhirkeyi());
        }
        sqlAcc.bind(1, hirData.getHirmaskeyi());
        sqlAcc.bind(2, hirData.getHirmtys());
        sqlAcc.bind(3, hirData.getHirdtys());
        sqlAcc.bind(4, hirData.getHirvarkeyi());

        sqlAcc.execute();

        //now fetch the "next" position number
        if (sqlAcc.fetch() && !sqlAcc.isNull(0)) {
            // Returns the maximum plus one, not the lowest gap: siblings 1, 4 and 7 give 8. The
            // narrowing to short keeps this correct only while the maximum is below 32767. 32767 +
            // 1 wraps to -32768.
            maxNumber = (short)sqlAcc.getLongValue(0);
            maxNumber++;
        }
        // Ends the select before sqlAcc is used for the next statement.
        sqlAcc.endSelect();

        return maxNumber;
    }

    /**
     * Creates a new HIR with the given settings.
     *
     * @param hirData              The HIR data to be added. Mandatory.
     * @param detectPositionNumber True if the first free position number in the parent of the hir shall be detected and set appropriately
     *                             here. In that case it doesn't matter what position number is given in the given hirData arg.
     * @return Returns always the key of the newly created hir else throws an exception.
     *         The given arg hirData is just touched but not changed.
     * @throws com.drasalor.common.tools.exceptions.ComoException An error with the hirData occurred, or another error directly at the DB occurred.
     */
    public HirKeyObj addHir(HirData hirData, boolean detectPositionNumber) throws ComoException {
        SafeGuard.notNull(hirData, "Hir data is missing");
        HirKeyObj newKey = null;
        HirData tempHirData = new HirData(hirData);
        // The key returned below is read from tempHirData after the insert, so it comes from the
        // insert and not from the caller's key.
        tempHirData.setHirkeyi(0);

        if (detectPositionNumber) {
            // Two inserts under the same parent only get different numbers if the first is visible
            // to this query before the second one runs.
            tempHirData.setHirnumi(this.getFirstFreePosNumber(tempHirData));
        }
        //delegate to #insRow() to do the rest...
        DataHandler.insRow(tempHirData, sqlAcc, true);
        newKey = tempHirData.createKeyObj();
        return newKey;
    }

    /**
     * Creates several new hirs with the given settings.
     *
     * @param hirDatas             The HIR data to be added. Mandatory.
     * @param detectPositionNumber True if the first free position number in the parents of the hirs shall be detected and set appropriately
     *                             here. In that case it doesn't matter what position number is given in the given hirDatas args. Mandatory.
     * @return An array of HirKeyObj pointing to the created hirs. Never null.
     * @throws com.drasalor.common.tools.exceptions.ComoException An error with the hirDatas occurred, or another error directly at the DB occurred.
     */
    public HirKeyObj[] addHirs(HirData[] hirDatas, boolean detectPositionNumber) throws ComoException {
        SafeGuard.notNull(hirDatas, "Hir data are missing");

        ArrayList<HirKeyObj> newKeys = new ArrayList<HirKeyObj>();
        HirKeyObj newKey = null;

        for (int i = 0; i < hirDatas.length; i++) {
            //delegate the creation to #addHir(hirdata)...
            newKey = this.addHir(hirDatas[i], detectPositionNumber);
            if (newKey != null) {
                newKeys.add(newKey);
            }
        }
        // Holds one key per input, in input order.
        return newKeys.toArray(new HirKeyObj[newKeys.size()]);
    }

    /**
     * Creates a new HIR with the same key in the given variants.
     *
     * @param hirData              The HIR data to be used for insert. Mandatory.
     * @param kavs                 The variant keys to insert the HIR. May be null or zero length array, in that case an empty array is returned.
     * @param detectPositionNumber True if the first free position number in the parents of the hirs shall be detected and set appropriately
     *                             here. In that case it doesn't matter what position number is given in the given hirDatas args. Mandatory.
     * @param copyIntoVariants     True if the key and position number of the given HIR are kept in the variants.
     * @return An array of HirKeyObj pointing to the created hirs. Never null.
     * @throws com.drasalor.common.tools.exceptions.ComoException An error with the hirDatas occurred, or another error directly at the DB occurred.
     */
    public HirKeyObj[] addHirInVariants(HirData hirData, int[] kavs, boolean detectPositionNumber, boolean copyIntoVariants) throws ComoException {
        SafeGuard.notNull(hirData, "Hir data is missing");

        if (kavs == null || kavs.length == 0) {
            return new HirKeyObj[0];
        }

        HirKeyObj[] newKeys = new HirKeyObj[kavs.length];

        HirData tempHirData = new HirData(hirData);
        // newKey starts at 0, so the first variant is inserted with a new key. Each later variant
        // reuses the key of the previous insert, so all variants share one hirkeyi. For kavs {3,
        // 5}, if the first insert gets key 17, variant 5 is inserted as key 17 as well.
        int newKey = 0;
        int posNumber = 0;
        for (int i = 0; i < kavs.length; i++) {
            tempHirData.setHirkeyi(newKey);
            tempHirData.setHirvarkeyi(kavs[i]);
            // The position number is detected only in the first variant and reused for all others,
            // so every variant gets the same number.
            if (i == 0 && detectPositionNumber) {
				posNumber = this.getFirstFreePosNumber(tempHirData);
            } 
            if (detectPositionNumber) {
                tempHirData.setHirnumi(posNumber );
                if (copyIntoVariants) {
                    // Key generation is off when copying, so the key of the given HIR is kept.
                    tempHirData.setHirkeyi(hirData.getHirkeyi());
                }
			} else if (copyIntoVariants) {
                //user wants to keep hir numbers also in the new variants, but only if parent is already available in that variant
				if (tempHirData.getHirhirkeyi() != 0) {
					// A variant whose parent row is missing is skipped entirely, and newKeys[i]
					// stays null. The array itself is still never null.
					HirKeyObj parentOfNew = new HirKeyObj(tempHirData.getHirhirkeyi(), tempHirData.getHirvarkeyi());
					HirData newParentData = (HirData) loader.load(parentOfNew);
					if (newParentData == null) {
						continue;
					}
				}
				// Key and number come from the given hirData, so every variant row matches the
				// given HIR's key and position.
				newKey = hirData.getHirkeyi();
				tempHirData.setHirkeyi(newKey);
				tempHirData.setHirnumi(hirData.getHirnumi());
			} 
            //delegate to #insRow() to do the rest...
			DataHandler.insRow(tempHirData, sqlAcc, !copyIntoVariants);
            // This carries the key forward to the next variant.
            newKey = tempHirData.getHirkeyi();
            newKeys[i] = tempHirData.createKeyObj();
			
        }
        return newKeys;
    }


}
