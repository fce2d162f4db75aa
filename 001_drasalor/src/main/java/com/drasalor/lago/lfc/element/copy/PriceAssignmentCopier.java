/*
 * Copies price assignment rows (table pez) from one element variant to another. copyAssignments
 * reads all pez rows of the source element and ends that select before the loop compiles new
 * statements on the shared SQLAccess. For each row, getMatchingPrice checks whether the target has
 * the same price in its own variant. Matching rows that are not yet present are inserted at the
 * end.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PriceAssignmentCopier
{
    private final SQLAccess sqlAcc;

    public PriceAssignmentCopier(SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }

    public void copyAssignments(final ProKeyObj origElement, final ProKeyObj newElement)
            throws ComoException
    {
        // get all pez of source element
        List<PezData> sourcePezList = new ArrayList<PezData>();

        String cmd = "SELECT pezprokeyi, pezkavkeyi, pezartkeyi, pezprsnums " +
                "FROM pez " +
                "WHERE pezprokeyi = :1 AND pezkavkeyi = :2";
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, origElement.getProkeyi());
        sqlAcc.bind(1, origElement.getProkavkeyi());
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            PezData pezData = new PezData();
            pezData.setPezprokeyi(sqlAcc.getLongValue(0));
            pezData.setPezkavkeyi(sqlAcc.getLongValue(1));
            pezData.setPezartkeyi(sqlAcc.getLongValue(2));
            pezData.setPezprsnums(sqlAcc.getShortValue(3));
            sourcePezList.add(pezData);
        }
        sqlAcc.endSelect();

        // check if a new pez must be created in target element
        List<PezData> createPez = new ArrayList<PezData>();
        for (PezData sourcePez : sourcePezList) {
            PrsKeyObj matchingTargetPrice = getMatchingPrice(sourcePez, newElement);
            if (matchingTargetPrice != null) {
                PezData pezData = new PezData();
                pezData.setPezprokeyi(newElement.getProkeyi());
                pezData.setPezkavkeyi(newElement.getProkavkeyi());
                pezData.setPezartkeyi(sourcePez.getPezartkeyi());
                pezData.setPezprsnums(sourcePez.getPezprsnums());
                // For example, source row (article 7, variant 3, price 2) copied to element 50 in
                // variant 9 becomes row (50, 9, 7, 2). It is queued only if fetchRow finds no such
                // row, so repeated copies add no duplicates.
                if (!DataHandler.fetchRow(pezData, sqlAcc, null)) {
                    createPez.add(pezData);
                }
            }
        }

        // insert pez data
        for (PezData pez : createPez) {
            // Inserts run only after every source row has been checked.
            DataHandler.insRow(pez, sqlAcc, false);
        }
    }

    /**
     * Looks up the prs row for the source row's article and price number in the target variant.
     * Through aez, that row counts only if the article is assigned to the target element in that
     * variant. Returns its key, or null when nothing matches.
     */
    private PrsKeyObj getMatchingPrice(PezData sourcePez, ProKeyObj newElement)
            throws ComoException
    {
        String cmd = "SELECT prsartkeyi, prskavkeyi, prsnums " +
                "FROM prs, aez " +
                "WHERE prsartkeyi = :1 AND prskavkeyi = :2 AND prsnums = :3 " +
                "AND prsartkeyi = aezartkeyi and prskavkeyi = aezkavkeyi AND aezprokeyi = :4 ";
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, sourcePez.getPezartkeyi());
        sqlAcc.bind(1, newElement.getProkavkeyi());
        sqlAcc.bind(2, sourcePez.getPezprsnums());
        sqlAcc.bind(3, newElement.getProkeyi());
        sqlAcc.execute();
        PrsKeyObj prsKey = null;

        if (sqlAcc.fetch()) {
            prsKey = new PrsKeyObj();
            prsKey.setPrsartkeyi(sqlAcc.getLongValue(0));
            prsKey.setPrskavkeyi(sqlAcc.getLongValue(1));
            prsKey.setPrsnums(sqlAcc.getShortValue(2));
        }
        // A second matching row throws before endSelect is reached.
        if (sqlAcc.fetch()) {
            throw new RuntimeException("There is something wrong with PEZ copying.");
        }
        sqlAcc.endSelect();
        return prsKey;
    }

}
