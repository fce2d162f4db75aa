package com.drasalor.lago.lfc.image;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.types.FieldDefinitionLoader;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Calculate the counters for variant images
 * The counter on the variants can be used to identify the variants of a master.
 * The counter is calculated based on the other variants that refer to the same master
 * and have the same clusters.
 * If there are no such variants, then the counter starts from 1 again
 */
public class VariantCounter {

    private final SQLAccess sqlAcc;

    /**
     * Holds one other variant's parsed counter and its sorted cluster keys, for comparison with
     * the updated variant.
     */
    class CounterAndClusters {
        public int counter = 0;
        public ArrayList<Integer> clusters = new ArrayList<Integer>();

        public CounterAndClusters() {
        }
    }

    public VariantCounter(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Update the variant counter of a variant, based on the other variants of
     * the same master image and the same clusters.
     *
     * @param varAsset
     *            - The variant to treat.
     * @throws com.drasalor.common.tools.exceptions.ComoException
     * @return the new variant counter or -1 if the variant could not be
     *          loaded or there is no field 'variant_counter' set on the
     *          image asset type
     */
    public int update(BldKeyObj varAsset) throws ComoException {
        // This stays 0 for an image without a master, so such an image gets counter 0.
        int maxCounter = 0;
        String sql = null;

        // Load the changed variant from the DB
        BldData variant = new BldData();
        variant.setBldkeyi(varAsset.getBldkeyi());
        // -1 is returned before anything is written if the row does not exist.
        if (!DataHandler.selRow(variant, sqlAcc)) {
            return -1;
        }

        int bldkeyi = variant.getBldkeyi();
        int origKey = variant.getBldbldkeyi();

        // Get the user field defined for "variant_counter"
        FieldDefinitionLoader fieldDefLoader = new FieldDefinitionLoader(sqlAcc);
        FdfData[] userFields = fieldDefLoader.getMediaTypesFieldDefKeys(new BtyKeyObj(variant.getBldbtykeyi()));
        String dbFieldName = null;
        // The first field definition named "variant_counter" wins.
        for (int f = 0; dbFieldName == null && userFields != null && f < userFields.length; f++) {
            if (userFields[f] != null) {
                if ("variant_counter".equals(userFields[f].getFdfbezc())) {
                    dbFieldName = userFields[f].getFdffldc();
                }
            }
        }

        if (dbFieldName == null) {
            return -1;
        }

        // Read the clusters the variant is assigned to
        if (variant.getBldbldkeyi() != 0) {
            ArrayList<Integer> clusterList = new ArrayList<Integer>();
            sql = "SELECT oczcltkeyi FROM ocz WHERE oczobjkeyi = "
                    + bldkeyi + " AND ocztyps = "
                    + LagoDbObjType.DBOBJTYPE_BLD.value + " ORDER BY oczcltkeyi";
            sqlAcc.compile(sql);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                clusterList.add(sqlAcc.getLongValue(0));
            }
            sqlAcc.endSelect();

            // Read the other variants of the master image
            Hashtable<Integer, CounterAndClusters> otherVars = new Hashtable<Integer, CounterAndClusters>();


            // The inner join returns only variants with at least one cluster. Those without
            // clusters come from the next query, so each other variant lands in otherVars once.
            // The variant being updated is excluded from both.
            sql = "SELECT bldkeyi, " + dbFieldName + ", oczcltkeyi"
                    + " FROM bld"
                    + " JOIN ocz ON bldkeyi = oczobjkeyi"
                    + " WHERE bldbldkeyi = " + origKey
                    + " AND bldkeyi <> " + bldkeyi
                    + " AND ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value
                    + " ORDER BY bldkeyi, oczcltkeyi";
            sqlAcc.compile(sql);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                int varKey = sqlAcc.getLongValue(0);
                String counterStr = sqlAcc.getStringValue(1);
                int cltKey = sqlAcc.getLongValue(2);

                CounterAndClusters cac = otherVars.get(varKey);

                if (cac == null) {
                    cac = new CounterAndClusters();
                    try {
                        // A null or non-numeric stored counter counts as 0.
                        cac.counter = Integer.parseInt(counterStr);
                    } catch (Exception e) {
                        cac.counter = 0;
                    }
                    otherVars.put(varKey, cac);
                }

                cac.clusters.add(cltKey);
            }
            sqlAcc.endSelect();

            // Read the other variants of the master image without clusters
            sql = "SELECT bldkeyi, " + dbFieldName + " FROM bld "
                    + "WHERE bldbldkeyi = " + origKey
                    + " AND NOT EXISTS (SELECT 1 FROM ocz WHERE oczobjkeyi = bldkeyi AND ocztyps = "
                    + LagoDbObjType.DBOBJTYPE_BLD.value + ") "
                    + "AND bldkeyi <> " + bldkeyi;
            sqlAcc.compile(sql);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                int varKey = sqlAcc.getLongValue(0);
                String counterStr = sqlAcc.getStringValue(1);

                CounterAndClusters cac = new CounterAndClusters();
                try {
                    cac.counter = Integer.parseInt(counterStr);
                } catch (Exception e) {
                    cac.counter = 0;
                }
                otherVars.put(varKey, cac);
            }
            sqlAcc.endSelect();

            // Determine the highest counter
            Enumeration<CounterAndClusters> e = otherVars.elements();
            while (e.hasMoreElements()) {
                CounterAndClusters cac = e.nextElement();
                // Cluster lists count as equal when they have the same size and one contains all
                // of the other. A variant without clusters therefore matches only other variants
                // without clusters.
                if (clusterList.size() == cac.clusters.size() && clusterList.containsAll(cac.clusters)) {
                    if (maxCounter < cac.counter) {
                        maxCounter = cac.counter;
                    }
                }
            }

            // The new counter is one above the highest counter of the other
            // variants with the same clusters, or 1 if there are none.
            maxCounter++;
        }


        // Update the 'variant_counter' field on the variant
        sql = "UPDATE bld SET " + dbFieldName + " = '" + maxCounter + "' WHERE bldkeyi = " + bldkeyi;
        sqlAcc.compile(sql);
        sqlAcc.execute();

        return maxCounter;
    }
}
