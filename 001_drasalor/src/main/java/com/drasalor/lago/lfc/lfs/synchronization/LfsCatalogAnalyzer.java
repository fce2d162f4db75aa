/*
 * Builds an LfsSyncReport for one catalog by turning its database rows into file keys to prefetch
 * or to purge. analyze picks the pass from the catalog status: in-work catalogs are prefetched,
 * while closed, archived and done catalogs are purged when the flag and the configured purge
 * statuses allow it. Any other status yields an empty report. Both passes query the catalog's
 * documents and assets and push each object through the add helpers, which expand it into typed
 * LFSFileKeys and keep only those whose type is in lfsTypes.
 */
package com.drasalor.lago.lfc.lfs.synchronization;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

public class LfsCatalogAnalyzer {

    protected final SQLAccess sqlAcc;
    protected final Set<KatspesEnum> purgeStatuses;
    /**
     * File type names allowed into the report; keys of any other type are silently dropped by
     * addPrefetchFile and addPurgeFile.
     */
    protected final Set<String> lfsTypes;

    public LfsCatalogAnalyzer(final SQLAccess sqlAcc, final Set<KatspesEnum> purgeStatuses, final Set<String> lfsTypes) {

        this.sqlAcc = sqlAcc;
        this.purgeStatuses = purgeStatuses;
        this.lfsTypes = lfsTypes;
    }

    public LfsSyncReport analyze(final KatData catalog) throws ComoException {

        final LfsSyncReport report = new LfsSyncReport(catalog);

        final KatspesEnum status = KatspesEnum.getEnum(catalog.getKatspes());

        switch (status) {
            case CAT_LOCK_INWORK:
                this.doPrefetchCatalog(report, catalog);
                break;

            case CAT_LOCK_CLOSED:
            case CAT_LOCK_ARCHIVED:
            case CAT_LOCK_DONE:
                // Catalogs with catalog flag 4 set are never purged.
                if ( !FlagTools.isFlag(catalog.getKatflgi(), 4)) {

                    // Purge only for the configured statuses.
                    if (purgeStatuses.contains(status)) {
                        this.doPurgeCatalog(report, catalog);
                    }
                }
                break;

            default:
                break;
        }

        return report;
    }

    /**
     * Type filtering happens only here and in addPurgeFile, and every add helper below routes its
     * keys through one of these two.
     */
    protected void addPrefetchFile(final LfsSyncReport report, final LFSFileKey fileKey) {

        // Enqueue new prefetch for further processing.
        if (this.lfsTypes.contains(fileKey.getType())) {
            report.addPrefetchFile(fileKey);
        }
    }

    /**
     * Resolves the asset to its BidKeyObj file record, then offers its HIRES, PREV and FPO keys;
     * for example, if lfsTypes holds only the PREV name, one key per asset reaches the report.
     */
    protected void addPrefetchAsset(final LfsSyncReport report, final BldKeyObj assetKey) throws ComoException {

        final AssetFileTools tools = new AssetFileTools(sqlAcc);

        final BidKeyObj bidKey = tools.getAssetFile(assetKey);

        this.addPrefetchFile(report, new LFSFileKey(bidKey.getBidkeyi(), FileTypes.TYPE_HIRES.name));
        this.addPrefetchFile(report, new LFSFileKey(bidKey.getBidkeyi(), FileTypes.TYPE_PREV.name));
        this.addPrefetchFile(report, new LFSFileKey(bidKey.getBidkeyi(), FileTypes.TYPE_FPO.name));
    }

    /**
     * The key carries the document version read from dvfvnrs, whereas addPurgeDocument builds its
     * key without a version.
     */
    protected void addPrefetchDocument(final LfsSyncReport report, final DvfKeyObj docFileKey, final short version) throws ComoException {

        this.addPrefetchFile(report, new LFSFileKey(docFileKey.getDvfkeyi(), FileTypes.TYPE_DOC.name, version));
    }

    protected void addPurgeFile(final LfsSyncReport report, final LFSFileKey fileKey) {

        // Files of the right type will be enqueued for further processing.
        if (this.lfsTypes.contains(fileKey.getType())) {
            report.addPurgeFile(fileKey);
        }
    }

    protected void addPurgeAsset(final LfsSyncReport report, final BldKeyObj assetKey) throws ComoException {

        final AssetFileTools tools = new AssetFileTools(sqlAcc);

        final BidKeyObj bidKey = tools.getAssetFile(assetKey);

        this.addPurgeFile(report, new LFSFileKey(bidKey.getBidkeyi(), FileTypes.TYPE_HIRES.name));
        this.addPurgeFile(report, new LFSFileKey(bidKey.getBidkeyi(), FileTypes.TYPE_PREV.name));
        this.addPurgeFile(report, new LFSFileKey(bidKey.getBidkeyi(), FileTypes.TYPE_FPO.name));
    }

    protected void addPurgeDocument(final LfsSyncReport report, final DvfKeyObj docFileKey) throws ComoException {

        this.addPurgeFile(report, new LFSFileKey(docFileKey.getDvfkeyi(), FileTypes.TYPE_DOC.name));
    }

    /**
     * Proofs are keyed by the kdc row key with the COR file type.
     */
    protected void addPurgeProof(final LfsSyncReport report, final KdcKeyObj proofKey) throws ComoException {

        this.addPurgeFile(report, new LFSFileKey(proofKey.getKdckeyi(), FileTypes.TYPE_COR.name));
    }


    /** Schedule all documents and assets associated with a catalog for prefetching, returns a list of used assets. */
    protected List<BldKeyObj> doPrefetchCatalog(final LfsSyncReport report, final KatData katRow) throws ComoException {

        // Fetch documents used by the catalog.
        this.sqlAcc.compile(
            "SELECT dvfkeyi, dvfvnrs " +
            "FROM dvf, dok " +
            "WHERE dvfdvakeyi = dokdvakeyi " +
            "AND dvfkavkeyi = dokkavkeyi " +
            "AND dokkatkeyi = :1");
        // Rows are read from the raw sqlAcc cursor: column 0 is the dvf key and column 1 its
        // version. The loop only builds document keys, and assets, which are resolved through
        // sqlAcc, are handled after the cursor is drained.
        this.sqlAcc.bind(0, katRow.getKatkeyi());
        this.sqlAcc.execute();

        while (this.sqlAcc.fetch()) {

            this.addPrefetchDocument(report, new DvfKeyObj(this.sqlAcc.getLongValue(0)), this.sqlAcc.getShortValue(1));
        }


        // Fetch assets used by the catalog.
        final List<BldKeyObj> assets = this.getUsedAssets(katRow.getKatkeyi());

        for (BldKeyObj bldKey : assets) {
            this.addPrefetchAsset(report, bldKey);
        }

        return assets;
    }

    /** Returns a list of all assets used by this catalog through any type of object usage. */
    private List<BldKeyObj> getUsedAssets(final int nProjectKey) throws ComoException {

        final Query<BldKeyObj> query = new Query<BldKeyObj>(
            "SELECT DISTINCT bvwbldkeyi " +

            "FROM bvw " +

            "WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( " +
                "SELECT /*+INDEX(kom pk_kom) INDEX(pro pro_i2)*/ komkeyi, :2, komkavkeyi " +
                "FROM kom, pro " +
                "WHERE komprokeyi = prokeyi " +
                "AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) " +
                "AND prokatkeyi = :1 " +

                "UNION " +
                "SELECT /*+INDEX(dva pk_dva) INDEX(dok dok_i2)*/ dvavgbkeyi, :3, 0 " +
                "FROM dva, dok " +
                "WHERE dvakeyi = dokdvakeyi " +
                "AND dokkatkeyi = :1 " +

                "UNION " +
                "SELECT /*+INDEX(dvf dvf_i2) INDEX(dok pk_dok)*/ dvfkeyi, :4, dvfkavkeyi " +
                "FROM dvf, dok " +
                "WHERE dvfdvakeyi = dokdvakeyi " +
                "AND dvfkavkeyi = dokkavkeyi " +
                "AND dokkatkeyi = :1 " +
            ")",

            BldKeyObj.class, this.sqlAcc);

        // Index 0 fills :1, and indexes 1 to 3 fill :2 to :4 with the KOM, VGB and DVF usage
        // types.
        query.bind(0, nProjectKey);
        query.bind(1, MediaUsageTypeEnum.BVW_KOM.value);
        query.bind(2, MediaUsageTypeEnum.BVW_VGB.value);
        query.bind(3, MediaUsageTypeEnum.BVW_DVF.value);

        return query.list();
    }


    /**
     * Queues three groups in this order: document files, proof files attached to the catalog's dva
     * rows, and assets selected by the bundled SQL.
     */
    protected void doPurgeCatalog(final LfsSyncReport report, final KatData katRow) throws ComoException {

        // Fetch documents used by the catalog.
        final Query<DvfKeyObj> dvfQuery = new Query<DvfKeyObj>("SELECT %A FROM dvf, dok WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND dokkatkeyi = :1", DvfKeyObj.class, this.sqlAcc);
        dvfQuery.bind(0, katRow.getKatkeyi());

        for (DvfKeyObj dvfKey : dvfQuery.list()) {

            this.addPurgeDocument(report, dvfKey);
        }

        final Query<KdcKeyObj> kdcQuery = new Query<KdcKeyObj>(
            "SELECT %A " +
            "FROM kdc, dva " +
            "WHERE kdcobjkeyi = dvakeyi " +
            "AND kdctyps = :1 " +
            "AND dvadokkeyi IN " +
            "( " +
                "SELECT dokkeyi " +
                "FROM dok " +
                "WHERE dokkatkeyi = :2 " +
            ")",

            KdcKeyObj.class, this.sqlAcc);

        // :1 restricts kdc rows to those attached to dva objects, and :2 limits those dva rows to
        // dok entries of this catalog.
        kdcQuery.bind(0, LagoDbObjType.DBOBJTYPE_DVA.value);
        kdcQuery.bind(1, katRow.getKatkeyi());

        for (KdcKeyObj kdcKey : kdcQuery.list()) {
            this.addPurgeProof(report, kdcKey);
        }

        // Fetch assets to purge, using the query bundled as a resource.
        String command;
        // The statement is read again on every purge pass. A missing resource is turned into an
        // IOException, so both failure paths surface as one ComoException of type IO_EXCEPTION.
        try (InputStream bIn = this.getClass().getResourceAsStream("/com/drasalor/lago/lfc/lfs/synchronization/purge_assets.sql")) {
            if (bIn == null) {
                throw new IOException("Resource missing.");
            }
            command = StreamTools.toString(bIn, "UTF-8");
        } catch (IOException e) {
            throw new ComoException("Reading purge.sql failed.", ErrorType.IO_EXCEPTION, e);
        }

        final Query<BldKeyObj> query3 = new Query<BldKeyObj>(command, BldKeyObj.class, this.sqlAcc);
        // The bundled statement must use :1 for the catalog key and :2 for katcltkeyi.
        query3.bind(0, katRow.getKatkeyi());
        query3.bind(1, katRow.getKatcltkeyi());

        for (BldKeyObj bldKey : query3.list()) {
            this.addPurgeAsset(report, bldKey);
        }
    }
}
