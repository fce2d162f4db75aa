/*
 * Provides database access for generating and managing media jobs. For the generator, an instance
 * loads export formats per category and the Photoshop action list once and keeps them for its
 * lifetime. It reads central configuration values through one lazily created accessor and passes
 * job ordering and flushing on to MediaJobTools, which is built with the same SQL access. The
 * static methods need no instance: each opens its own cursor from a factory to list, reset or
 * delete media jobs for the list views.
 */
package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;
import com.drasalor.webservices.common.transfers.objects.media.MediaJobTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaJobDataHandler implements IMediaJobDataHandler {

    /**
     * Maximum number of asset keys fetched per query in getMediaJobs.
     */
    private static final int CHUNK_SIZE = 1000;
    private final SQLAccess sqlAcc;
    private final MediaJobTools tools;
    /**
     * Holds every category's export formats, filled by the first getExportFormats call and never
     * reloaded, so later changes to format assignments are not seen by this instance.
     */
    private ListMap<RakKeyObj, IifData> llExportFormats;
    /**
     * Cached only once configuration returned tags; an empty or null result is not cached and is
     * read again on the next call.
     */
    private String[] llPhotoshopActions;
    private IAccessor accessor;

    public MediaJobDataHandler(final SQLAccess sqlAcc) {
        this(sqlAcc, false);
    }

    /**
     * touchLater is passed on unchanged to MediaJobTools; the one-argument constructor uses false.
     */
    public MediaJobDataHandler(final SQLAccess sqlAcc, final boolean touchLater) {
        this.sqlAcc = sqlAcc;
        tools = new MediaJobTools(this.sqlAcc, touchLater);
    }

    @Override
    public IifData[] getExportFormats(final RakKeyObj categoryKey) throws ComoException {
        if (llExportFormats == null) {
            llExportFormats = new ListMap<>();
            // One query loads all categories at once; ordering by category and riznums keeps each
            // category's formats in riznums order in the ListMap. Column 0 holds the category key,
            // so the format row is read from column 1.
            sqlAcc.compile(DataHandler.parseSQL(new IifData(), "SELECT rizrakkeyi, %A" + " FROM riz, iif" + " WHERE riziifkeyi = iifkeyi" + " ORDER BY rizrakkeyi, riznums", null, null, false));
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                final int nRakKey = sqlAcc.getLongValue(0);
                final IifData iifData = new IifData();
                DataHandler.getRow(iifData, sqlAcc, 1);
                llExportFormats.add(new RakKeyObj(nRakKey), iifData);
            }
        }

        final List<IifData> list = llExportFormats.get(categoryKey);
        return list.toArray(new IifData[list.size()]);
    }

    /**
     * Created on first use and shared by the Photoshop action and configuration lookups.
     */
    private IAccessor getAccessor() {
        if (accessor == null) {
            accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
        }

        return accessor;
    }

    @Override
    public String[] getPhotoshopActions() throws ComoException {
        if (llPhotoshopActions == null) {
            final IAccessor acc = getAccessor();
            final String[] tags = acc.getTags("LAGO", "ExportFormatScalings");

            if (tags == null || tags.length == 0) {
                return new String[0];
            } else {
                // Tags are read as pairs, and only the second entry of each pair is kept. Example:
                // five tags give two actions, from indices 1 and 3; the unpaired last tag is
                // dropped.
                llPhotoshopActions = new String[tags.length / 2];

                for (int i = 0; i < llPhotoshopActions.length; ++i) {
                    llPhotoshopActions[i] = tags[i * 2 + 1];
                }
            }
        }

        return llPhotoshopActions;
    }

    @Override
    public MjbKeyObj orderJob(final BldKeyObj mediaKey, final short mediaVersion, final String processingInstructions) throws ComoException {
        return tools.orderJob(mediaKey, mediaVersion, processingInstructions);
    }

    @Override
    public void flushPendingMediaJobs() {
        tools.flushPendingMediaJobs();
    }

    @Override
    public MjbData[] getMediaJobsNotNew(final MjbKeyObj[] keys) throws ComoException {
        // Keys may be split over several IN lists; each gets its own query, and the results are
        // appended in list order.
        final String[] inClauses = SqlTools.getInClauses(keys, new SqlTools.DataSetKeyDescriptor(MjbKeyObj.class));
        final List<MjbData> list = new ArrayList<>();

        for (final String inClause : inClauses) {
            final Query<MjbData> query = new Query<>(
                    "SELECT /*+INDEX(mjb pk_mjb)*/ %A FROM mjb WHERE mjbstas <> :1 AND mjbkeyi IN " + inClause,
                    MjbData.class, sqlAcc);
            // Binding MJB_NEW to the <> condition excludes jobs still in NEW status.
            query.bind(0, MediaJobStatusEnum.MJB_NEW.value);
            list.addAll(query.list());
        }

        return list.toArray(new MjbData[list.size()]);
    }

    /**
     * Get the media jobs for the list views and include compact asset information
     * for the asset cells.
     *
     * @param cursorFactory a factory to create a data base cursor.
     * @param status        the status filter or null.
     * @param timeFrame     the earliest media job creation date or null.
     * @return the media jobs.
     * @throws ComoException an error has occurred.
     */
    public static List<MediaJobTO> getMediaJobs(final CMCursorFactory cursorFactory,
                                                final MediaJobStatusEnum status, final Date timeFrame) throws ComoException {
        final MjbData data = new MjbData();

        // A status whose value is zero or less leaves the status unfiltered, the same as null.
        if (status != null && status.value > 0) {
            data.setMjbstas(status.value);
        }

        if (timeFrame != null) {
            data.setMjbcred(timeFrame, ConditionEnum.GreaterOrEqual);
        }

        try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
            final List<MjbData> jobs = DataSetTools.getRows(sqlAcc, MjbData.class, new AbstractDataSet[]{data});
            // Sorts newest first by creation date; pairs with a null job, or a null creation date
            // on the first job, count as equal.
            Collections.sort(jobs,
                    (o1, o2) -> o1 != null && o2 != null && o1.getMjbcred() != null
                            ? o1.getMjbcred().compareTo(o2.getMjbcred()) * -1
                            : 0);

            // One asset key per job, so jobs sharing an asset repeat its key.
            final List<BldKeyObj> assetKeys = jobs.stream()
                    .map(job -> new BldKeyObj(job.getMjbbldkeyi())).toList();

            final Map<Integer, BldData> assets = HashMap.newHashMap(assetKeys.size());

            if (!assetKeys.isEmpty()) {
                int chunkStart = 0;
                // Example with 2500 keys: the queries cover 0 to 1000, 1000 to 2000 and 2000 to
                // 2500, with the last chunk shortened by Math.min.
                int chunkEnd = Math.min(chunkStart + CHUNK_SIZE, assetKeys.size());

                while (chunkStart < assetKeys.size()) {
                    DataSetTools.getRows(sqlAcc, BldData.class, assetKeys.subList(chunkStart, chunkEnd))
                            .forEach(asset -> assets.put(asset.getBldkeyi(), asset));

                    chunkStart = chunkEnd;
                    chunkEnd = Math.min(chunkStart + CHUNK_SIZE, assetKeys.size());
                }
            }

            // Jobs whose asset was not found are paired with null.
            return jobs.stream().map(job -> new MediaJobTO(job, assets.get(job.getMjbbldkeyi()))).toList();
        }
    }

    /**
     * Reset the media jobs state.
     *
     * @param cursorFactory a factory to create a data base cursor.
     * @param keys          the keys of the media jobs to reset.
     * @throws ComoException an error has occurred.
     */
    public static void resetMediaJobs(final CMCursorFactory cursorFactory, final List<MjbKeyObj> keys)
            throws ComoException {
        try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
            final MjbData data = new MjbData();
            // Puts each job back to NEW and clears its version, error text, error code and
            // execution date. The creation date becomes the database's current date, so a reset
            // job sorts as newest in getMediaJobs.
            data.setMjbstas(MediaJobStatusEnum.MJB_NEW.value);
            data.setMjbbvns((short) -1);
            data.setMjbetxc("");
            data.setMjberri(0);
            data.setMjbexed(CMDate.getDefaultDate());
            data.setMjbcred(sqlAcc.getCurrentDate());
            DataSetTools.updRows(sqlAcc, data, keys);
        }
    }

    /**
     * Delete the media jobs.
     *
     * @param cursorFactory a factory to create a data base cursor.
     * @param keys          the keys of the media jobs to delete.
     * @throws ComoException an error has occurred.
     */
    public static void deleteMediaJobs(final CMCursorFactory cursorFactory, final List<MjbKeyObj> keys)
            throws ComoException {
        try (final SQLAccess sqlAcc = cursorFactory.getCursor()) {
            DataSetTools.delRows(sqlAcc, keys);
        }
    }

    @Override
    public boolean isIgnoreLayoutProcessingInstructions() throws ComoException {
        final IAccessor acc = getAccessor();
        // Read on each call and not cached here; false is passed as the default value.
        return acc.getBooleanValue("LAGO", "Assets", "IgnoreLayoutProcessingInstructions", false);
    }

    @Override
    public int getConfiguredDensityForPreviewGeneration() throws ComoException {
        final IAccessor acc = getAccessor();
        // Read on each call; 300 dpi is passed as the default value.
        return acc.getIntValue("LAGO", "Assets", "DensityForPreviewGeneration", 300);
    }
}
