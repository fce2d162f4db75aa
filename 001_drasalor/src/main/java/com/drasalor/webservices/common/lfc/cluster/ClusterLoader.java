/*
 * Lists clusters as ClusterTO objects holding the key, KTY key and name. A user's clusters come
 * from a query that joins clt with bcz on the upper-cased user name, and they are sorted with the
 * locale given to the constructor. getUserAvailableCluster falls back to every cluster row when
 * that list is empty and the caller asks for it.
 */
package com.drasalor.webservices.common.lfc.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ClusterLoader {

    private final SQLAccess sqlAccess;
    private final Locale locale;
    /**
     * DISTINCT keeps each cluster once, even when several bcz rows link it to the same user name.
     */
    private static final String GETASSIGNEDCLUSTERSQL = "SELECT DISTINCT %A FROM clt, bcz WHERE cltkeyi = bczcltkeyi AND bczbnunamc = :1";

    public ClusterLoader(SQLAccess sqlAccess, Locale locale) {
        this.sqlAccess = sqlAccess;
        this.locale = locale;
    }

    public List<ClusterTO> getUserAvailableCluster(String userName, boolean allCluster) throws ComoException {
        List<ClusterTO> retClusters = getUserAvailableClusters(userName);
        // An empty result is returned as it is when allCluster is false.
        if (retClusters.isEmpty() && allCluster) {
            retClusters = getAllClusters();
        }
        return retClusters;
    }

    public List<ClusterTO> getUserAvailableClusters(String userName) throws ComoException {
        List<ClusterTO> retClusters = new ArrayList<>();

        Query<CltData> query = new Query<>(GETASSIGNEDCLUSTERSQL, CltData.class, this.sqlAccess);
        // Upper-cased with the JVM default locale before binding, so only bczbnunamc values stored
        // in upper case can match; a null userName throws NullPointerException.
        query.bind(0, userName.toUpperCase());

        List<CltData> result = query.list();
        // Sorted in memory after the query, by a string comparator that uses this loader's locale
        // on field 4.
        Collections.sort(result, new DataSetStringComparator(locale, 4));
        ClusterTO clusterTO;

        for (CltData cltData : result) {
            clusterTO = new ClusterTO();
            clusterTO.key = cltData.getCltkeyi();
            clusterTO.kty = cltData.getCltktykeyi();
            clusterTO.name = cltData.getCltbezc();
            retClusters.add(clusterTO);
        }
        return retClusters;
    }

    public List<ClusterTO> getAllClusters() throws ComoException {
        List<ClusterTO> retClusters = new ArrayList<>();

        // Unlike the per-user list, these rows are not sorted here.
        List<CltData> result = DataSetTools.getRows(this.sqlAccess, CltData.class);
        ClusterTO clusterTO;

        for (CltData cltData : result) {
            clusterTO = new ClusterTO();
            clusterTO.key = cltData.getCltkeyi();
            clusterTO.kty = cltData.getCltktykeyi();
            clusterTO.name = cltData.getCltbezc();
            retClusters.add(clusterTO);
        }
        return retClusters;
    }
}
