/*
 * Writes advertising circle and assignment records back to the database through the given SQL
 * access, with one row update per record.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AvzData;

public class AdvertisingCircleUpdater {

    private SQLAccess sqlAcc;

    public AdvertisingCircleUpdater(
                                    SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }

    public void update(AdcData[] circles) throws ComoException
    {
        for (int ii = 0; ii < circles.length; ii++)
            update(circles[ii]);
    }

    public void update(AdcData circle) throws ComoException
    {
        DataHandler.updRow(circle, this.sqlAcc);
    }

    /**
     * Each assignment row is updated first and the types stamp is set once afterwards, even for an
     * empty array; if any row update throws, the stamp is not set.
     */
    public void update(AvzData[] assignment) throws ComoException
    {
        for (int ii = 0; ii < assignment.length; ii++)
            DataHandler.updRow(assignment[ii], this.sqlAcc);

        StampTools stampTools = new StampTools(sqlAcc);
        stampTools.setStamp(StampTools.STAMP_TYPES);
    }

}
