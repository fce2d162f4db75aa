/*
 * Looks up, for copied components, the components they were copied from, by following each copy's
 * kompoli column to another kom row. Input keys are split by komkavkeyi: zero marks a global
 * component, searched only among other global rows. Any other value marks a local one, whose
 * original must lie in a kav row with the same kavkvtkeyi. Each group is resolved by SQL built
 * from the key numbers and run through the shared SQLAccess, and fetchKeys turns every result row
 * into a key. Results are collected in order, locals first, and duplicates are not removed.
 */
package com.drasalor.lago.lfc.component.motherchild;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.List;

public class OriginalCmpFinder {

    private final SQLAccess sqlAcc;

    public OriginalCmpFinder(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Returns all components that are referenced by the poli key of the specified copied components.
     *
     * @param copiedCmpKeys The keys of the components which original components are to find.
     * @return All components referenced by the poli key of one of the copied components.
     * @throws ComoException is thrown if an error occurred.
     */
    public KomKeyObj[] findOriginalComponents(KomKeyObj[] copiedCmpKeys)
            throws ComoException {

        List<KomKeyObj> cmps = new ArrayList<KomKeyObj>();
        List<KomKeyObj> cmpTmp = new ArrayList<KomKeyObj>();

        List<KomKeyObj> globalCmps = new ArrayList<KomKeyObj>();
        List<KomKeyObj> localCmps = new ArrayList<KomKeyObj>();

        // Example: keys (5,0) and (7,3) put (5,0) into the global list and (7,3) into the local
        // list; an empty input array leaves both lists empty and yields an empty result array.
        for (int i = 0; i < copiedCmpKeys.length; i++) {
            if (copiedCmpKeys[i].getKomkavkeyi() == 0) {
                globalCmps.add(copiedCmpKeys[i]);
            } else {
                localCmps.add(copiedCmpKeys[i]);
            }
        }

        // Find local components
        if (localCmps.size() > 0) {
            cmpTmp = findOriCmpOfLocalCmps(localCmps.toArray(new KomKeyObj[localCmps.size()]));
            if (cmpTmp.size() > 0)
                cmps.addAll(cmpTmp);
            // The local results were already copied into cmps by addAll, so clearing the temporary
            // list does not lose them before it is reassigned below.
            cmpTmp.clear();
        }

        // Find global components
        if (globalCmps.size() > 0) {
            cmpTmp = findOriCmpOfGlobalCmps(globalCmps.toArray(new KomKeyObj[globalCmps.size()]));
            if (cmpTmp.size() > 0)
                cmps.addAll(cmpTmp);
        }

        return cmps.toArray(new KomKeyObj[cmps.size()]);
    }


    /**
     * Joins each copy (cur) with its kav row (kc), the row its kompoli points to (ori) and that
     * row's kav (ko), keeping only originals whose kav shares kc's kavkvtkeyi.
     */
    private List<KomKeyObj> findOriCmpOfLocalCmps(KomKeyObj[] copiedCmpkeys) throws ComoException {

        /* Case: Only one key needs to find original component for */
        if (copiedCmpkeys.length == 1) {
            String sqlCmd = "SELECT ori.komkeyi, ori.komkavkeyi " +
                    " FROM kom cur, kav kc, kav ko, kom ori " +
                    " WHERE cur.komkeyi = " + copiedCmpkeys[0].getKomkeyi() +
                    " AND cur.komkavkeyi = " + copiedCmpkeys[0].getKomkavkeyi() +
                    " AND kc.kavkeyi = cur.komkavkeyi   And ori.komkeyi = cur.kompoli AND ko.kavkeyi = ori.komkavkeyi  AND ko.kavkvtkeyi = kc.kavkvtkeyi ";

            return fetchKeys(sqlCmd);
        }

        List<KomKeyObj> cmps = new ArrayList<KomKeyObj>();
        // Local keys need komkeyi and komkavkeyi matched together, so each key gets its own
        // condition and the loop below runs one query per key; three keys mean three queries.
        String[] inClauses = getInClausel(copiedCmpkeys);

        String baseCmd = "SELECT ori.komkeyi, ori.komkavkeyi " +
                " FROM kom cur, kav kc, kav ko, kom ori " +
                " WHERE  %IN% "
                + " AND kc.kavkeyi = cur.komkavkeyi   And ori.komkeyi = cur.kompoli AND ko.kavkeyi = ori.komkavkeyi " +
                " AND ko.kavkvtkeyi = kc.kavkvtkeyi ";

        for (int i = 0; i < inClauses.length; i++) {
            String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);

            List<KomKeyObj> cmpsTmp = fetchKeys(cmd);

            for (int j = 0; j < cmpsTmp.size(); j++) {
                cmps.add(cmpsTmp.get(j));
            }
        }

        return cmps;
    }


    private List<KomKeyObj> findOriCmpOfGlobalCmps(KomKeyObj[] copiedCmpkeys) throws ComoException {

        /* Case: Only one key needs to find original component for */
        if (copiedCmpkeys.length == 1) {
            // Global rows are matched by komkeyi alone, since both the copy and its original must
            // have komkavkeyi 0.
            String sqlCmd = "SELECT ori.komkeyi, ori.komkavkeyi " +
                    "FROM kom cur, kom ori " +
                    " WHERE cur.komkeyi = " + copiedCmpkeys[0].getKomkeyi() +
                    " AND cur.komkavkeyi = 0 AND ori.komkavkeyi = 0 AND ori.komkeyi = cur.kompoli  ";

            return fetchKeys(sqlCmd);
        }

        List<KomKeyObj> cmps = new ArrayList<KomKeyObj>();
        int[] baseKeys = new int[copiedCmpkeys.length];

        for (int i = 0; i < copiedCmpkeys.length; i++) {
            baseKeys[i] = copiedCmpkeys[i].getKomkeyi();
        }


        // SqlTools.getInClauses builds the IN lists from the komkeyi values; each returned string
        // replaces %IN% and runs as a separate query, with its results appended in order.
        String[] inClauses = SqlTools.getInClauses(baseKeys);

        String baseCmd = "SELECT ori.komkeyi, ori.komkavkeyi " +
                " FROM kom cur, kom ori " +
                " WHERE cur.komkeyi IN %IN% "
                + " AND cur.komkavkeyi = 0 AND ori.komkavkeyi = 0 AND ori.komkeyi = cur.kompoli  ";

        for (int i = 0; i < inClauses.length; i++) {
            String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);
            List<KomKeyObj> cmpsTmp = fetchKeys(cmd);

            for (int j = 0; j < cmpsTmp.size(); j++) {
                cmps.add(cmpsTmp.get(j));
            }
        }

        return cmps;
    }

    private List<KomKeyObj> fetchKeys(String sqlCmd) throws ComoException {

        this.sqlAcc.compile(sqlCmd);
        this.sqlAcc.execute();

        ArrayList<KomKeyObj> result = new ArrayList<KomKeyObj>();

        while (this.sqlAcc.fetch()) {
            // Column 0 is the original's komkeyi and column 1 its komkavkeyi, both read as long
            // values; a copy with no matching original contributes no row.
            KomKeyObj originalCmp = new KomKeyObj(this.sqlAcc.getLongValue(0), this.sqlAcc.getLongValue(1));

            result.add(originalCmp);
        }

        return result;
    }

    /**
     * Creates one key condition for each of the specified keys.
     *
     * @param keys The keys to create conditions for.
     * @return One condition per key or an always true condition if keys are null or empty.
     */
    private String[] getInClausel(KomKeyObj[] keys) {
        // Within this class this method is reached only with two or more keys, because single keys
        // take the early path, so the always-true fallback is not used here.
        if (keys == null || keys.length == 0) {
            return new String[]{" 1 = 1 "};
        }

        int size = keys.length;
        String[] tmpData = new String[size];

        for (int i = 0; i < size; i++) {
            tmpData[i] = " cur.komkeyi = " + keys[i].getKomkeyi() + " AND cur.komkavkeyi = " + keys[i].getKomkavkeyi() + " ";
        }
        return tmpData;
    }


}
