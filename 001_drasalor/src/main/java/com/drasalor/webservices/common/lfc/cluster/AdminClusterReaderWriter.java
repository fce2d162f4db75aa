/*
 * Serves the admin views of clusters. It reads cluster rows into AdminClusterTO objects, loads one
 * cluster together with its catalog type and variant types, saves a cluster's editable fields, and
 * checks and performs deletion. All database work goes through the shared SQLAccess, either
 * through ClusterDAO statics or through the DataSetLoader built from it in the constructor. The
 * IMasterAccessor supplies the rights checker, user name, locale and LFS client. getClusters is
 * the common reader behind getAllClusters and loadClusterPlus, and deleteCluster runs the static
 * mayDeleteCluster check before deleting. Both write paths reset the rights checker's cached data
 * afterwards, whether they succeed or throw.
 */
package com.drasalor.webservices.common.lfc.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.CatVarTypeFilter;
import com.drasalor.lago.lfc.filter.CatalogTypeFilter;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.CatalogTypeTO;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTypeTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminClusterTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdminClusterReaderWriter {

    private final SQLAccess sqlAccess;
    /**
     * Package-visible rather than private; in this class it is read only by deleteCluster, which
     * passes it on to ClusterDAO.deleteCluster.
     */
    final CMLoginToken loginToken;
    private final IMasterAccessor masterAccessor;
    /**
     * Built once from sqlAccess in the constructor and used by all loads in this class except
     * saveMainDataOfCluster, which creates its own loader.
     */
    private final DataSetLoader dao;

    public AdminClusterReaderWriter(SQLAccess sqlAccess, CMLoginToken loginToken, IMasterAccessor masterAccessor) {
        super();
        this.sqlAccess = sqlAccess;
        this.loginToken = loginToken;
        this.masterAccessor = masterAccessor;
        this.dao = new DataSetLoader(this.sqlAccess);
    }

    /**
     * With a null cluster filter, getClusters reads every cluster with joined KTY names when
     * ktykey is also null, and otherwise reads only the clusters of ktykey.
     */
    public List<AdminClusterTO> getAllClusters(KtyKeyObj ktykey, boolean filterByRights) throws ComoException {
        return getClusters(ktykey, null, filterByRights);
    }

    /**
     * Chooses one of three reads. With no filters it reads every cluster with its KTY name
     * interleaved. With a cluster filter it loads that one cluster and replaces ktyFilter with the
     * cluster's own KTY key. Otherwise it reads all clusters of ktyFilter. SafeGuard ends the call
     * if the filtered cluster or its KTY row is missing.
     */
    private List<AdminClusterTO> getClusters(KtyKeyObj ktyFilter, CltKeyObj cluFilter, boolean filterByRights)
            throws ComoException {
        // Load all KTY-/CLU-Entries; without filters each cluster row is followed by its KTY name
        final boolean ktybezcJoined = (null == ktyFilter) && (null == cluFilter);
        DataSet[] cludata;
        if (ktybezcJoined) {
            cludata = ClusterDAO.getAllClustersPlus(this.sqlAccess);
        } else if (null != cluFilter) {
            // A single-element array lets the loop below handle this case like the others; the
            // cast expects the loader to return a CltData for a CltKeyObj.
            cludata = new CltData[] { (CltData) this.dao.load(cluFilter) };
            SafeGuard.notNull((CltData) cludata[0], "cluster not found");

            // Overrides any KTY filter the caller passed, so the name looked up below is always
            // that of the cluster's own catalog type.
            ktyFilter = new KtyKeyObj(((CltData) cludata[0]).getCltktykeyi());
        } else {
            cludata = ClusterDAO.getAllClusters(this.sqlAccess, ktyFilter.getKtykeyi());
        }

        String ktybezc;
        // Only the two filtered modes reach this with a KTY key; in the joined mode the name comes
        // per row from the result array instead.
        if (null != ktyFilter) {
            // Load KTY-Entry and get its name
            final KtyData ktydata = (KtyData) this.dao.load(ktyFilter);
            SafeGuard.notNull(ktydata, "catalog type of cluster not found");
            ktybezc = ktydata.getKtybezc();
        } else {
            ktybezc = null;
        }

        final RightsChecker rightsChecker;
        // The checker is fetched only when needed; the short-circuit in the loop keeps the null
        // checker from being used when filterByRights is false.
        if (filterByRights) {
            rightsChecker = this.masterAccessor.getRightsChecker();
        } else {
            rightsChecker = null;
        }

        // Process and convert data
        final List<AdminClusterTO> clusters = new ArrayList<>();
        for (int i = 0; i < cludata.length; i++) {
            final CltData clu = (CltData) cludata[i];
            if (ktybezcJoined) {
                // Example: a joined result [clu1, name1, clu2, name2] has length 4; at i = 0 this
                // reads index 1, and the loop step then moves on to 2, so each cluster row
                // consumes two slots.
                ktybezc = ((StringData) (Object) cludata[++i]).getValue();
            }

            if (!filterByRights || rightsChecker.mayAccessCluster(clu.createKeyObj())) {
                clusters.add(convert(clu, ktybezc));
            }
        }
        return clusters;
    }

    /**
     * masterName is always an empty string here; only the key, name and master catalog key come
     * from the KTY row.
     */
    private static CatalogTypeTO convert(KtyData kty) {
        final CatalogTypeTO to = new CatalogTypeTO();
        to.key = kty.getKtykeyi();
        to.name = kty.getKtybezc();
        to.masterCatalog = kty.getKtykatkeyi();
        to.masterName = "";
        return to;
    }

    private static AdminClusterTO convert(CltData clu, String ktybezc) {
        final AdminClusterTO to = new AdminClusterTO();
        to.ktyname = ktybezc;
        to.key = clu.getCltkeyi();
        to.kty = clu.getCltktykeyi();
        to.name = clu.getCltbezc();
        to.defaultkvt = clu.getCltkvtkeyi();
        to.defaultvgb = clu.getCltvgbkeyi();
        return to;
    }

    /**
     * cluster may be null, and then the cluster key and name fields are left unset.
     */
    private static CatalogVariantTypeTO convert(KvtData kvt, AdminClusterTO cluster) {
        final CatalogVariantTypeTO to = new CatalogVariantTypeTO();
        to.key = kvt.getKvtkeyi();
        to.name = kvt.getKvtbezc();
        to.catalogTypeKey = kvt.getKvtktykeyi();
        if (null != cluster) {
            to.clusterKey = cluster.key;
            to.clusterName = cluster.name;
        }
        return to;
    }

    /**
     * Returns a mixed list whose content depends on clukey. With a positive cluster key it holds
     * the AdminClusterTO, then its CatalogTypeTO, then one CatalogVariantTypeTO per variant type
     * of that cluster. Otherwise it holds only CatalogTypeTOs for each catalog type the rights
     * checker allows. Callers must read it by position and type.
     */
    public List<Object> loadClusterPlus(KtyKeyObj ktykey, CltKeyObj clukey) throws ComoException {
        final List<Object> list = new ArrayList<>();
        final AdminClusterTO cluster;
        if ((null != clukey) && (0 < clukey.getCltkeyi())) {
            final List<AdminClusterTO> clusterList = getClusters(ktykey, clukey, false);
            // Rights are not filtered here, so the single loaded cluster yields one entry; the
            // check enforces that count.
            SafeGuard.isTrue(1 == clusterList.size(), "cluster not found");
            cluster = clusterList.get(0);
            list.add(cluster);

            // Load and return KTY-Data
            final KtyData kty = (KtyData) this.dao.load(new KtyKeyObj(cluster.kty));
            list.add(AdminClusterReaderWriter.convert(kty));

        } else {
            cluster = null;

            final CatalogTypeFilter ktyLoader = new CatalogTypeFilter(this.sqlAccess);
            final SortItemData[] sortItems = { new SortItemData() };
            // Both key queries in this method request sorting on field 2.
            sortItems[0].setField((short) 2);
            KtyKeyObj[] ktykeys = ktyLoader.getCatTypeKeys(null,
                    sortItems);
            // Narrows the keys to the catalog types the current user may access before their rows
            // are loaded.
            ktykeys = this.masterAccessor.getRightsChecker().getAccessibleKtys(ktykeys);

            final KtyData[] ktys = this.dao.loadSorted(ktykeys, KtyData.class);
            for (int i = 0; i < ktys.length; i++) {
                list.add(AdminClusterReaderWriter.convert(ktys[i]));
            }
        }

        // Same condition as above, so variant types are added only after the cluster and its
        // catalog type.
        if ((null != clukey) && (0 < clukey.getCltkeyi())) {
            // Load and return KVT-Entry and convert them
            final CatVarTypeFilter kvtReader = new CatVarTypeFilter(this.sqlAccess);
            final SortItemData[] sortItems = { new SortItemData() };
            sortItems[0].setField((short) 2);
            final CltKeyObj[] clukeys = new CltKeyObj[] { clukey };
            // Selects the variant type keys from the caller's ktykey as passed, together with the
            // single cluster key.
            final KvtKeyObj[] kvtkeys = kvtReader.getKvtKeys(ktykey, clukeys,
                    null, null, sortItems);

            final KvtData[] kvts = this.dao.loadSorted(kvtkeys, KvtData.class);
            for (int i = 0; i < kvts.length; i++) {
                // Each variant type carries the key and name of the cluster loaded above.
                list.add(AdminClusterReaderWriter.convert(kvts[i], cluster));
            }
        }
        return list;

    }

    /**
     * Saves the main data of the cluster.
     *
     * @param create             - do cluster has to be created
     * @param clustermaindata    - the main data of the cluster which has to be saved
     * @return the key of the saved cluster
     * @throws ComoException
     */
    public int saveMainDataOfCluster(boolean create, AdminClusterTO clustermaindata) throws ComoException {
        // Load cltdata object, if not create
        final DataSetLoader dao = new DataSetLoader(this.sqlAccess);
        // The lookup also runs on create, where its result is discarded; on edit, a missing row
        // ends the call with DB_ENTRY_NOT_FOUND.
        CltData cludata = (CltData) dao.load(new CltKeyObj(clustermaindata.key));
        if ((null == cludata) && !create) {
            throw new ComoException("Cluster to edit was not found in DB!", ErrorType.DB_ENTRY_NOT_FOUND);
        }
        if (create) {
            // On create only the key and KTY key come from the TO; on edit both stay as loaded, so
            // this method cannot change a cluster's key or catalog type.
            cludata = new CltData();
            cludata.setCltkeyi(clustermaindata.key);
            cludata.setCltktykeyi(clustermaindata.kty);
        } else {
            // Work on a copy of the loaded data
            cludata = cludata.clone();
        }

        // Copy the editable values
        cludata.setCltbezc(clustermaindata.name);
        cludata.setCltkvtkeyi(clustermaindata.defaultkvt);
        cludata.setCltvgbkeyi(clustermaindata.defaultvgb);

        try {
            // Modify the data
            if (create) {
                cludata = ClusterDAO.createCluster(this.sqlAccess, cludata, this.masterAccessor.getUserName());
            } else {
                cludata = ClusterDAO.updateCluster(this.sqlAccess, cludata, this.masterAccessor.getUserName());
            }
            // The key is read from the row the DAO returns, not from the input TO.
            return cludata.getCltkeyi();
        } catch (final ComoException exc) {
            // Report a uniqueness violation as name already in use
            if (ErrorType.DATABASE_UNIQUENESS_VIOLATION.equals(exc.getErrorType())) {
                throw ErrorsFactory.createException(ErrorId.NAME_IN_USE, this.masterAccessor.getLocale());
            } else {
                throw exc;
            }
        } finally {
            // Clears the rights checker's cached data after the write, whether it succeeded or
            // threw.
            this.masterAccessor.getRightsChecker().resetCachedData();
        }
    }

    public String mayDeleteCluster(CltKeyObj clukey) throws ComoException {
        return mayDeleteCluster(this.sqlAccess, this.masterAccessor.getLocale(), clukey);
    }

    /**
     * Builds a message whose first character encodes the answer: '-' means deletion is refused,
     * '+' means it may go ahead after confirmation. Detail lines follow after '\n', each filled
     * with a count from the int array returned by ClusterDAO.mayDeleteCluster; only indices 0, 1,
     * 2, 3, 5, 7 and 8 are read.
     */
    public static String mayDeleteCluster(SQLAccess sqlAccess, Locale locale, CltKeyObj clukey) throws ComoException {
        final int[] result = ClusterDAO.mayDeleteCluster(sqlAccess, clukey);
        final StringBuilder buf = new StringBuilder();
        // The builder starts as "-", so each refusal path can return it with only the header
        // inserted.
        buf.append('-'); // START error-Message

        // Example: result[0] = 3 appends "\n" and PendingKat with {0} = 3; the length check below
        // then inserts CannotDeleteCluster at index 2, right after "-\n", and the method returns.
        if (0 < result[0]) {
            buf.append('\n');
            buf.append(ClusterRes.PendingKat.getLocalizedText(locale, result[0]));
        }
        // Pending variant types are reported only when no pending catalogs were counted, so at
        // most one of these two lines appears.
        if ((0 < result[1]) && (0 == result[0])) {
            buf.append('\n');
            buf.append(ClusterRes.PendingKvtNoDel.getLocalizedText(locale, result[1]));
        }
        // A length above 2 means at least one detail line was appended after the leading "-".
        if (2 < buf.length()) {
            buf.insert(2, ClusterRes.CannotDeleteCluster.getLocalizedText(locale));
            return buf.toString();
        }

        // Reached only when the first two checks added nothing, so this line never appears
        // together with them.
        if (0 < result[5]) {
            buf.append('\n');
            buf.append(ClusterRes.PendingAgrNoDel.getLocalizedText(locale, result[5]));
        }
        if (2 < buf.length()) {
            buf.insert(2, ClusterRes.CannotDeleteCluster.getLocalizedText(locale));
            return buf.toString();
        }

        // From here on the counts are only informative; none of them blocks deletion.
        buf.setCharAt(0, '+'); // START confirmation

        if (0 < result[2]) {
            buf.append('\n');
            buf.append(ClusterRes.PendingVgb.getLocalizedText(locale, result[2]));
        }
        if (0 < result[3]) {
            buf.append('\n');
            buf.append(ClusterRes.PendingLogo.getLocalizedText(locale, result[3]));
        }
        if (0 < result[7]) {
            buf.append('\n');
            buf.append(ClusterRes.PendingBnuToDel.getLocalizedText(locale, result[7]));
        }

        if (0 < result[8]) {
            buf.append('\n');
            buf.append(ClusterRes.PendingBldToDel.getLocalizedText(locale, result[8]));
        }

        // With no detail at all, a '\n' is added so that both branches yield "+\n" followed by
        // ConfirmDeleteCluster and then any detail lines.
        if (1 == buf.length()) {
            buf.append('\n');
        }
        if (2 < buf.length()) {
            buf.insert(2, ClusterRes.ConfirmDeleteCluster.getLocalizedText(locale));
        } else {
            buf.append(ClusterRes.ConfirmDeleteCluster.getLocalizedText(locale));
        }
        return buf.toString();
    }

    public void deleteCluster(final CltKeyObj clukey) throws ComoException {
        final String maydeleteMsg = mayDeleteCluster(this.sqlAccess, this.masterAccessor.getLocale(), clukey);
        // Only the leading sign is checked; a '+' answer goes ahead even when informative details
        // were listed.
        if (maydeleteMsg.startsWith("-")) {
            throw ErrorsFactory
                    .createException(ErrorId.DELETE_DENIED_DUE_PENDING_DATA, this.masterAccessor.getLocale());
        }

        try {
            ClusterDAO.deleteCluster(this.sqlAccess, this.loginToken, this.masterAccessor.getLFSClient(), clukey,
                    this.masterAccessor);
        } catch (final ComoException exc) {
            // A pending-details error raised by the delete itself is reported with the same error
            // id as a refused check.
            if (ErrorType.DB_PENDING_DETAILS.equals(exc.getErrorType())) {
                throw ErrorsFactory.createException(ErrorId.DELETE_DENIED_DUE_PENDING_DATA, this.masterAccessor.getLocale());
            } else {
                throw exc;
            }
        } finally {
            // Clears the rights checker's cache after every delete attempt, including failed ones.
            this.masterAccessor.getRightsChecker().resetCachedData();
        }

    }

}
