package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.lfc.thumbnail.ThumbnailTools;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.FindVariantsBldEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.webservices.common.lfc.media.FormatConverter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Data access for assets. All instance methods run their statements on the one SQLAccess given to
 * the constructor. The static helpers take their connection as a parameter.
 */
public class MediaTools {

    /**
     * Both conditions use an inner join, so an asset without a matching bid row is never returned.
     * A zero in either dimension is enough to qualify.
     */
    @JUnitSQL
    private static String selectAssetsWithoutPhysicalSize = "SELECT bldkeyi FROM bld, bid WHERE bldbidkeyi = bidkeyi AND (bidphwf = 0 OR bidphhf = 0)";

    @JUnitSQL
    private static String selectAllAssets = "SELECT bldkeyi FROM bld";

    /**
     * A NULL and a 0 in bidpths both count as uninitialized.
     */
    @JUnitSQL
    private static String selectAssetsWithUninitializedPathFlag = "SELECT bldkeyi FROM bld, bid WHERE bldbidkeyi = bidkeyi AND (bidpths = 0 OR bidpths IS NULL)";

    /**
     * current connection
     */
    private SQLAccess sqlAcc = null;

    /**
     * Constructor
     *
     * @param sqlAcc the sql access
     */
    public MediaTools(SQLAccess sqlAcc) {
        super();
        this.sqlAcc = sqlAcc;
    }

    /**
     * load a set of medias
     *
     * @param keys array of keys of the medias to load
     * @return an array with the media data
     * @throws ComoException on error
     */
    public BldData[] getMedia (BldKeyObj[] keys) throws ComoException {
        ArrayList<BldData> result = new ArrayList<BldData>();
        int i = 0;
        // Keys are sent in batches of at most 200 per IN list. For example, 450 keys give three
        // queries with 200, 200 and 50 keys. An empty array runs no query and returns an empty
        // array.
        while (i < keys.length) {
            StringBuilder sqlBuf = new StringBuilder();
            sqlBuf.append("SELECT %A FROM %T WHERE bldkeyi IN (");
            int keyCounter = 0;
            // i advances inside this loop and carries over to the next batch, while keyCounter
            // restarts at 0 for each batch.
            for (; i < keys.length && keyCounter < 200; keyCounter++) {
                if (keyCounter > 0) {
                    sqlBuf.append(",");
                }
                sqlBuf.append(keys[i++].getBldkeyi());
            }
            sqlBuf.append(")");
            sqlAcc.compile(DataHandler.parseSQL(new BldData(), sqlBuf.toString(), null, null, false));
            sqlAcc.execute();
            BldData data = null;
            // Rows come in database order within each batch, not in key order. Keys without a row
            // are skipped silently.
            do {
                data = new BldData();
                if (DataHandler.fetchRow(data, sqlAcc, null)) {
                    result.add(data);
                } else {
                    data = null;
                }
            } while (data != null);
        }
        return result.toArray(new BldData[result.size()]);
    }

    /**
     * insert a media
     *
     * @param data the media data to insert
     * @return bldKeyObj the key object for the inserted data
     * @throws ComoException on error
     */
    public BldKeyObj insertMedia (BldData data) throws ComoException {
        DataHandler.insRow(data, sqlAcc, true);
        return data.createKeyObj();
    }

    /**
     * update a media
     *
     * @param data the media data to update
     * @throws ComoException on error
     */
    public void updateMedia (BldData data) throws ComoException {
        DataHandler.updRow(data, sqlAcc);
    }

    /**
     * update an BidData via dataHandler
     *
     * @param data the bid data
     * @throws ComoException on error
     */
    public void updateBidData (BidData data) throws ComoException {
        DataHandler.updRow(data, sqlAcc);
    }

    /**
     * remove a media
     *
     * @param keyObj the key object for the media to delete
     * @throws ComoException on error
     */
    public void removeMedia (BldKeyObj keyObj) throws ComoException {
        DataHandler.delRow(keyObj, sqlAcc);
    }

    /**
     * find all assets with this crc
     *
     * @param crc the crc to check
     * @return a list with the key objects of all found assets
     * @throws ComoException on error
     */
    public BldKeyObj[] testCRC (int crc) throws ComoException {
        // Matches are ordered by highest bldkeyi first.
        String sql = "SELECT bldkeyi FROM bld INNER JOIN bid ON bldbidkeyi = bidkeyi WHERE bidchki =:1 ORDER BY bldkeyi DESC";
        ArrayList<BldKeyObj> result = new ArrayList<BldKeyObj>();

        sqlAcc.compile(sql);
        sqlAcc.bind(0, crc);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            result.add(new BldKeyObj(sqlAcc.getLongValue(0)));
        }

        return result.toArray(new BldKeyObj[result.size()]);
    }

    /**
     *
     * @param orgKey           Original asset or parent asset
     * @param bldFieldName     Original or parent
     * @param alsoHidden       Also get variants which are marked as hidden
     * @return                 All found variants
     * @throws ComoException   Error occurred on database access
     */
    public BldKeyObj[] findVariants (BldKeyObj orgKey, FindVariantsBldEnum bldFieldName, boolean alsoHidden) throws ComoException {
        String sql = "SELECT bldkeyi FROM bld WHERE " + bldFieldName.getBldFieldName() + " = " + orgKey.getBldkeyi();
        if (!alsoHidden) {
            // Under SQL three-valued logic, rows whose bldhids is NULL are dropped too, not just
            // rows with bldhids = 1.
            sql += " AND NOT bldhids = 1";
        }
        ArrayList<BldKeyObj> result = new ArrayList<BldKeyObj>();
        sqlAcc.compile(sql);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            result.add(new BldKeyObj(sqlAcc.getLongValue(0)));
        }
        return result.toArray(new BldKeyObj[result.size()]);
    }

    /**
     * get the keyObj by the bidfnmc
     *
     * @param filename the filename to check
     * @return a list with the key objects of all found assets
     * @throws ComoException on error
     */
    public BldKeyObj[] byFilename (String filename) throws ComoException {

        // The database's upper function wraps both sides, so the filename comparison ignores case.
        // The same {0} fills both places.
        String sql = MessageFormat.format("SELECT bldkeyi FROM bld, bid WHERE bldbidkeyi = bidkeyi AND {0}(bidfnmc) = {0}(:1)",
            sqlAcc.getDb().getUpperFunc());

        Query<BldKeyObj> query = new Query<BldKeyObj>(sql, BldKeyObj.class, sqlAcc);

        query.bind(0, filename);
        List<BldKeyObj> list = query.list();
        return list.toArray(new BldKeyObj[list.size()]);
    }

    /**
     * Sort the given search result (array of BldData key objects).
     * Only if the result has at most 1000 entries, it will be sorted. In this case, the sorted result will be created
     * and returned. If the search result is larger than 1000, the original one will be returned unsorted.
     * Keys not returned by the sort query are appended at the end.
     *
     * @param results             original assets search result
     * @param sortCriterium       the sort criterium
     * @return                    sorted asset search result
     * @throws ComoException      Any database error
     */
    public BldKeyObj[] sort (BldKeyObj[] results, int sortCriterium) throws ComoException {
        // Above 1000 keys, the same array instance comes back unsorted. This also bounds the
        // quadratic merge below.
        if (results.length > 1000) {
            return results;
        }
        String sortColumn;
        // mediaState and mediaType are tested before the identifiers range. Values from
        // identifiers upward select a bid column by offset, so identifiers + 2 selects BidData
        // field 2.
        if (sortCriterium == CommonSortBaseEnum.mediaState.value) {
            sortColumn = StaData.getStaFieldName(3);
        } else if (sortCriterium == CommonSortBaseEnum.mediaType.value) {
            sortColumn = BtyData.getBtyFieldName(2);
        } else if (sortCriterium >= CommonSortBaseEnum.identifiers.value) {
            sortColumn = BidData.getBidFieldName(sortCriterium - CommonSortBaseEnum.identifiers.value);
        } else {
            sortColumn = BldData.getBldFieldName(sortCriterium);
        }
        String sql;
        String in = "";
        // Builds the IN list without a trailing comma. Keys 5, 9 and 12 give "5,9,12".
        for (int i = 0; i < results.length - 1; i++) {
            in += results[i].getBldkeyi();
            in += ",";
        }
        if (results.length > 0) {
            in += results[results.length - 1].getBldkeyi();
        }
        // These are inner joins over bty, wob, sta and bid. An asset lacking any joined row drops
        // out here and is appended unsorted by the loop below.
        sql = "SELECT bldkeyi FROM bld, bty, wob, sta, bid WHERE bldbtykeyi = btykeyi AND bldbidkeyi = bidkeyi ";
        sql = sql + " AND wobtyps = " + LagoDbObjType.DBOBJTYPE_BLD.value;
        sql = sql + " AND wobobjkeyi = bldkeyi AND wobstakeys = stakeys AND bldkeyi in ( " + in + ") ORDER BY " + sortColumn;
        ArrayList<BldKeyObj> result = new ArrayList<BldKeyObj>();
        sqlAcc.compile(sql);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            result.add(new BldKeyObj(sqlAcc.getLongValue(0)));
        }

        // Now add all results, which were not returned by the search above. These
        // will be missing in "result"
        for (int i = 0; i < results.length; i++) {
            // Input keys not returned are appended in their input order. Membership uses
            // BldKeyObj.equals, and a key already present is not added again.
            if (!result.contains(results[i])) {
                result.add(results[i]);
            }
        }

        return result.toArray(new BldKeyObj[result.size()]);
    }

    /**
     * A select must be possible regardless whether the assets have got their pths-flag set or not.
     *
     * @param onlyUninitialized Whether to create a selection which is based on the "uninitialized assets" or not
     * @return                  The desired search result
     * @throws ComoException    Any database error
     */
    public BldKeyObj[] getKeysForClippingUpdate (boolean onlyUninitialized) throws ComoException {
        String sql = onlyUninitialized ? selectAssetsWithUninitializedPathFlag : selectAllAssets;
        ArrayList<BldKeyObj> result = new ArrayList<BldKeyObj>();
        sqlAcc.compile(sql);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            result.add(new BldKeyObj(sqlAcc.getLongValue(0)));
        }
        return result.toArray(new BldKeyObj[result.size()]);
    }

    /**
     * Get all assets without physical height or width.
     *
     * @return                  All assets with missing physical size.
     * @throws ComoException    Any database error
     */
    public BldKeyObj[] getKeysForMissingPhysicalSize () throws ComoException {
        ArrayList<BldKeyObj> result = new ArrayList<BldKeyObj>();
        sqlAcc.compile(selectAssetsWithoutPhysicalSize);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            result.add(new BldKeyObj(sqlAcc.getLongValue(0)));
        }
        return result.toArray(new BldKeyObj[result.size()]);
    }

    /**
     * check if the asset is useable now
     *
     * @param data        the asset to test
     * @param currentDate the current date from database
     * @return if it is useable now
     */
    public static boolean isUseable (BldData data, Date currentDate) {
        // A nonzero blddels, bldnvls or bldhids makes the asset unusable. A default date means
        // that limit is not applied. Both comparisons are strict, so a currentDate equal to
        // bldvfrd or to bldused still counts as usable.
        boolean useable = true;

        if (data.getBlddels() != 0) {
            useable = false;
        } else if (data.getBldnvls() != 0) {
            useable = false;
        } else if (data.getBldhids() != 0) {
            useable = false;
        } else {
            if (!CMDate.isDefaultDate(data.getBldvfrd())) {
                if (currentDate.before(data.getBldvfrd())) {
                    useable = false;
                }
            }
            if (useable) {
                if (!CMDate.isDefaultDate(data.getBldused())) {
                    if (currentDate.after(data.getBldused())) {
                        useable = false;
                    }
                }
            }
        }
        return useable;
    }

    /**
     * Load the thumbnails of a result set of assets
     *
     * @param sqlAccess The connection to use
     * @param bldDatas The result set of assets
     * @return The result set of thumbnails, this set is in the same order as the given asset set; assets without
     * thumbnail are skipped.
     * @throws ComoException Error occured on database access
     */
    public static ThnData[] loadThumbnails (SQLAccess sqlAccess, BldData[] bldDatas) throws ComoException {
        // get the thumbnails
        List<ThnKeyObj> thnKeysList = Arrays.stream(bldDatas).map(bloData -> new ThnKeyObj(bloData.getBldbidkeyi(), ThumbtypEnum.THN_BLD.value, 0)).collect(Collectors.toList());
        // Each thumbnail key uses the asset's bid key with type THN_BLD and 0 as the third value.
        ThumbnailTools thnTools = new ThumbnailTools(sqlAccess);
        ThnData[] unsortedDatas = thnTools.getMediaThumbnails(thnKeysList.toArray(ThnKeyObj[]::new));

        // sort the thumbnails according to the order of the given assets
        List<ThnData> sortedDatas = new ArrayList<ThnData>();
        // Output follows the order of the assets. An asset with no matching thumbnail is skipped.
        // Assets sharing a bid key each get the first matching thumbnail.
        for (int i = 0; i < thnKeysList.size(); i++) {
            for (int j = 0; j < unsortedDatas.length; j++) {
                if (thnKeysList.get(i).getThnobjkeyi() == unsortedDatas[j].getThnobjkeyi()) {
                    sortedDatas.add(unsortedDatas[j]);
                    break;
                }
            }
        }
        return sortedDatas.toArray(ThnData[]::new);
    }

    /**
     * Get a Base64 string that contains a representation of a thumbnail data to be sent to the client
     * @param thnData A thumbnail data
     * @return The Base64 encoded thumbnail
     * @throws ComoException On error
     */
    public static String createThumbnailDataStream (ThnData thnData) throws ComoException {
        String thumbnail = null;
        byte[] retBytes = null;
        // Steps: raw blob bytes, then conversion by FormatConverter, then Base64 text.
        retBytes = CMMediaBlob.getBlobData(thnData.getThnthnb());
        retBytes = FormatConverter.convertToSupportableImageFormat(retBytes);
        thumbnail = CMBase64.encode(retBytes);
        return thumbnail;
    }

    /**
     * check if the bldData is valid
     *
     * @param sqlAcc  db con
     * @param bldData the data to check
     * @return true if valid, otherwise false
     * @throws ComoException on error
     */
    public static boolean isValid (SQLAccess sqlAcc, BldData bldData) throws ComoException {
        // Unlike isUseable, bldhids is ignored here. The boundaries are also reversed: a current
        // date equal to bldvfrd or to bldused makes the asset invalid. The database date is
        // fetched separately for each check.
        boolean valid = bldData.getBlddels() == 0 && bldData.getBldnvls() == 0;
        if (!CMDate.isDefaultDate(bldData.getBldvfrd())) {
            valid = valid && (sqlAcc.getCurrentDate().after(bldData.getBldvfrd()));
        }
        if (!CMDate.isDefaultDate(bldData.getBldused())) {
            valid = valid && (sqlAcc.getCurrentDate().before(bldData.getBldused()));
        }
        return valid;
    }

    /**
     * delete all data in db and lfs
     *
     * @param sqlAcc the connnection to db
     * @param key the key of the medium to delete
     * @param lfsServlet the lfsservlet url
     * @param lfsUser the user of lfs
     * @param lfsPasswd the passwd of lfs
     * @param dbUser the db user
     * @param dbPasswd the db pw
     * @throws ComoException on error
     */
    public static void deleteMediumPhysically(SQLAccess sqlAcc, BldKeyObj key, String lfsServlet, String lfsUser, String lfsPasswd, String dbUser, String dbPasswd) throws ComoException {
        LFSClient client = new LFSClient();
        client.setServlet(lfsServlet, lfsUser, lfsPasswd);
        ImageEraser imageEraser = new ImageEraser(sqlAcc, client);
        // lfsUser serves both as the LFS login and as the argument to the eraser.
        imageEraser.deleteMediumPhysically(key, lfsUser);
    }

    /**
     * Deletes the image logically by setting the image to "deleted".
     *
     * @param sqlAccess     Access to the database
     * @param imageKey      Key to the image entry which will be deleted
     * @return              true, if the image could be deleted logically successfully; otherwise false.
     * @throws ComoException An error occurred on database access
     */
    public static boolean deleteImageLogically(SQLAccess sqlAccess, BldKeyObj imageKey) throws ComoException {
        DataSetLoader loader = new DataSetLoader(sqlAccess);
        BldData bldData = (BldData) loader.load(imageKey);
        // If no row loads, the method returns false without writing anything.
        if (bldData == null) return false;
        // The changes are made on a clone, leaving the loaded bldData as it was.
        BldData bldChanged = bldData.clone();
        bldChanged.setBlddels((short) 1);
        bldChanged.setBlddlad(sqlAccess.getCurrentDate());
        DataHandler.updRow(bldChanged, sqlAccess);
        return true;
    }

    /**
     * Deletes the given images logically by setting the image to "deleted".
     * @param sqlAccess The connection to use
     * @param imageKeys The keys of the images which will be logically deleted
     * @return True is successful, otherwise false
     * @throws ComoException
     */
    public static boolean deleteImageLogically (SQLAccess sqlAccess, List<BldKeyObj> imageKeys) throws ComoException {
        // An empty list returns false without touching the database.
        if (imageKeys.isEmpty()) {
            return false;
        }
        BldData updateBldData = new BldData();// Empty BldData with all default values
        updateBldData.setBlddels((short) 1);
        updateBldData.setBlddlad(sqlAccess.getCurrentDate());
        int updatedImages = DataSetTools.updRows(sqlAccess, updateBldData, imageKeys);
        // The result is true when at least one row was updated.
        return updatedImages != 0;
    }


    /**
     * Gets the copies for the given assets.
     * @param sqlAcc Connection to work on
     * @param bldkeys List of base assets to resolve the copies for
     * @return The resolved copies or an empty list
     * @throws ComoException
     */
    public static List<BldKeyObj> getClusterAssets(SQLAccess sqlAcc, List<BldKeyObj> bldkeys) throws ComoException {
        // Both arguments are required. Keys whose bldkeyi is 0 are dropped. If none remain, an
        // empty list is returned without a query.
        SafeGuard.notNull(sqlAcc, "SQLAccess must not be null.");
        SafeGuard.notNull(bldkeys, "BldKeyObj must not be null.");
        if (bldkeys.isEmpty()) {
            return Collections.emptyList();
        }
        List<BldData> conditionBldDataList = bldkeys.stream()
                .filter(bldKey -> bldKey.getBldkeyi() != 0)
                .map(bldKey -> {
            BldData conditionBldData = new BldData();
            // Each condition selects the assets whose bldcoakeyi equals the given key.
            conditionBldData.setBldcoakeyi(bldKey.getBldkeyi());
            return conditionBldData;
        }).collect(Collectors.toList());
        if (conditionBldDataList.isEmpty()) {
            return Collections.emptyList();
        }
        return DataSetTools.getRows(sqlAcc, BldKeyObj.class, conditionBldDataList);
    }

    /**
     * Reactivate the image by setting its del-field to 0.
     * @param sqlAccess The connection to use
     * @param imageKeys The images which will be reactivated
     * @return True is successful, otherwise false.
     * @throws ComoException
     */
    public static boolean reactivateImages(SQLAccess sqlAccess, List<BldKeyObj> imageKeys) throws ComoException {
        if (imageKeys.isEmpty()) {
            return false;
        }
        BldData updateBldData = new BldData();// Empty BldData with all default values
        updateBldData.setBlddels((short) 0);
        // Reactivation also stamps blddlad with the current database date rather than resetting
        // it.
        updateBldData.setBlddlad(sqlAccess.getCurrentDate());
        int updatedImages = DataSetTools.updRows(sqlAccess, updateBldData, imageKeys);
        return updatedImages != 0;
    }

    /**
     * Checks whether the image is still referenced in bvw. If the image is referenced, it may not be deleted!
     * @param sqlAcc        Connection to use
     * @param bldKey        Key to the image
     * @return              True, if the asset could be deleted, otherwise false
     * @throws ComoException
     */
    public static boolean mayDeleteImage(SQLAccess sqlAcc, BldKeyObj bldKey) throws ComoException {
        String command = "SELECT COUNT(1) FROM bvw WHERE bvwbldkeyi = :1";
        sqlAcc.compile(command);
        sqlAcc.bind(0, bldKey.getBldkeyi());
        sqlAcc.execute();
        int usageCount = 0;
        // With no row fetched, the count stays 0 and deletion is allowed.
        if (sqlAcc.fetch()) {
            usageCount = sqlAcc.getLongValue(0);
        }
        // The select is ended before returning, so the connection can be reused by the caller.
        sqlAcc.endSelect();
        return usageCount == 0;
    }

    /**
     * Returns a list of all base image clones.
     * @param assetKey        Key of base image
     * @return                List of base image clones or empty list
     * @throws ComoException
     */
    public List<BldKeyObj> getClusterCopies(BldKeyObj assetKey) throws ComoException {
        BldData conditionBld = new BldData();
        // Unlike getClusterAssets, a key of 0 is not filtered out here.
        conditionBld.setBldcoakeyi(assetKey.getBldkeyi());
        return DataSetTools.getRows(sqlAcc, BldKeyObj.class, new AbstractDataSet[]{conditionBld});
    }


}
