package com.drasalor.lago.lfc.price.hidden;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Collections;
import java.util.List;

public class PezDispenser {

    /**
     * Keeps a PRS row if its product and catalog have no PEZ entry at all, or if PEZ lists this
     * article with the row's own price number. Each placeholder is used twice. The bare prsnums
     * refers to the outer query, so the fragment works only inside a SELECT on prs.
     */
    private static final String PEZ_OR_NOT_PEZ =
        "( NOT EXISTS ( SELECT 1 FROM pez WHERE pezprokeyi = %1$s AND pezkavkeyi = %2$s ) " +
        "OR EXISTS ( SELECT 1 FROM pez WHERE pezprokeyi = %1$s AND pezkavkeyi = %2$s AND pezartkeyi = %3$s " +
        "AND pezprsnums = prsnums ) )";

    private final SQLAccess sqlAcc;

    /**
     * This little static helper method returns an SQL part to be added to SELECT statements reading prices loaded from
     * table PRS. That part makes sure, that the ongoing SELECT only returns prices that are not hidden.
     *
     * @param prokeyi key of the product that the ongoing SELECT will select
     * @param kavkeyi key of the catalog that the ongoing SELECT will select
     * @param artkeyi key of the article that the ongoing SELECT will select
     *
     * @return SQL part to add additional price selection conditions to WHERE clauses of SELECT statements on table PRS
     */
    public static String getPezOrNotPez(final String prokeyi, final String kavkeyi, final String artkeyi) {
        // The arguments are inserted into the SQL text as given, not bound. They can be column
        // references of the outer query or literal key values.
        return String.format(PEZ_OR_NOT_PEZ, prokeyi, kavkeyi, artkeyi);
    }

    public PezDispenser(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * This method returns a mapping of a collection of given element keys to their valid price keys.
     *
     * @param elementKeys a collection of element keys to get price keys for if there are several
     *
     * @return price keys representing all of the prices assigned to the given element keys
     *
     * @throws ComoException
     */
    public ListMap<ProKeyObj, PrsKeyObj> getAssignedPrices
        (
            final List<ProKeyObj> elementKeys
        ) throws ComoException
    {
        final ListMap<ProKeyObj, PrsKeyObj> lookUp = new ListMap<>();
        // Each PEZ row becomes one price key of its article, catalog and price number. The key is
        // listed under its product and catalog, so a product with several rows collects several
        // price keys.
        for (final PezData pezData : this.getAssignedPriceList(elementKeys)) {
            final ProKeyObj proKey = new ProKeyObj(pezData.getPezprokeyi(), pezData.getPezkavkeyi());
            final PrsKeyObj prsKey = new PrsKeyObj(pezData.getPezartkeyi(), pezData.getPezkavkeyi(),
                pezData.getPezprsnums());
            lookUp.add(proKey, prsKey);
        }
        return lookUp;
    }

    /**
     * This method returns all valid pez data records (i.e. all valid price keys) assigned to the given element keys
     *
     * @param elementKeys a collection of element keys to get price keys for if there are several
     *
     * @return all entries in pez representing all of the prices assigned to the given element keys
     *
     * @throws ComoException
     */
    public List<PezData> getAssignedPriceList
        (
            final List<ProKeyObj> elementKeys
        ) throws ComoException
    {
        List<PezData> list = Collections.emptyList();
        // One query runs per IN clause returned, and the results are concatenated. If there are no
        // clauses, the immutable empty list is returned.
        for (final String inPRO : SqlTools.getInClauses(elementKeys,
            new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
            final Query<PezData> query = new Query<>("SELECT %A FROM pez WHERE ( pezprokeyi, pezkavkeyi ) IN " + inPRO,
                PezData.class, this.sqlAcc);
            // addAll is only reached once list holds a result of query.list(), so this relies on
            // that result being mutable. An empty first result is simply replaced by the next one.
            if (list.isEmpty()) {
                list = query.list();
            } else {
                list.addAll(query.list());
            }
        }
        return list;
    }

}
