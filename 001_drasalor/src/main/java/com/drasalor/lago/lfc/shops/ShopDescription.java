/*
 * Stores, reads, copies and deletes the description text of a shop, kept as a blob row keyed by
 * shop key, shop variant key and the shop description blob type. write encodes a string into the
 * row's bytes with WStringReaderWriter and read decodes them back, so save calls write before
 * storing the row. The project-level copy loads master-catalog shops of both projects, fetches the
 * source descriptions, pairs each one with the destination shop at the same list position and
 * inserts re-keyed rows in one batch. The other copy methods clone a loaded row and re-key it for
 * other variants or another shop.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.WStringReaderWriter;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDescription {

    private ShopDescription() {
        /*
         * Enforce non-instantiability with private default constructor.
         */
    }

    /**
     * Returns null for a null key or when no row matches; otherwise the filled row, whose bytes
     * read turns into text.
     */
    public static BloData load(SQLAccess sqlAcc, ShoKeyObj shopKey) throws ComoException {

        if (shopKey == null) {
            return null;
        }

        BloData description = new BloData();
        description.setBloobjkeyi(shopKey.getShokeyi());
        description.setBlokavkeyi(shopKey.getShovarkeyi());
        description.setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);

        boolean gotData = DataHandler.selRow(description, sqlAcc);
        return gotData ? description : null;
    }

    /**
     * Same lookup by raw shop and variant keys, but with no null check to short-circuit it.
     */
    public static BloData load(SQLAccess sqlAcc, int shopKey, int shopVariantKey) throws ComoException {

        BloData description = new BloData();
        description.setBloobjkeyi(shopKey);
        description.setBlokavkeyi(shopVariantKey);
        description.setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);

        boolean gotData = DataHandler.selRow(description, sqlAcc);
        return gotData ? description : null;
    }

    /**
     * Removes the description of one shop variant only; shopKey must not be null, since its
     * getters are called directly.
     */
    public static void delete(SQLAccess sqlAcc, ShoKeyObj shopKey) throws ComoException {

        BloKeyObj bloKey = new BloKeyObj(shopKey.getShokeyi(), BlobTypeEnum.BLOB_SHO_DESCRIPTION.value,
                shopKey.getShovarkeyi());
        DataHandler.delRow(bloKey, sqlAcc);
    }

    public static void delete(SQLAccess sqlAcc, int shopKey, int shopVariantKey) throws ComoException {

        BloKeyObj bloKey = new BloKeyObj(shopKey, BlobTypeEnum.BLOB_SHO_DESCRIPTION.value, shopVariantKey);
        DataHandler.delRow(bloKey, sqlAcc);
    }

    /**
     * The template binds only the object key and the type and leaves the variant key out, which is
     * how ShopEraser.deleteInAllVariants clears the descriptions of every variant of a shop.
     */
    public static void delete(SQLAccess sqlAcc, int shopKey) throws ComoException {

        DataSetUtils.delete(BloData.class).bind(new BloData.Builder().setBloobjkeyi(shopKey)
                .setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value).build()).execute(sqlAcc);
    }

    /**
     * write must run before saveRow so that the row carries the encoded bytes; if encoding fails,
     * write only logs the error and the row is saved without the new content.
     */
    public static void save(SQLAccess sqlAcc, ShoKeyObj shoKey, String description) throws ComoException {

        BloData bloData = new BloData();
        bloData.setBloobjkeyi(shoKey.getShokeyi());
        bloData.setBlokavkeyi(shoKey.getShovarkeyi());
        bloData.setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);
        write(bloData, description);
        DataHandler.saveRow(bloData, sqlAcc);
    }

    /**
     * Saves a clone of the source row for each listed variant except the one it came from. For
     * example, a source on variant 2 with variants {1, 2, 3} gives saved rows for variants 1 and
     * 3. A null array does nothing, but neither sourceDescription nor any array entry may be null.
     */
    public static void copy(SQLAccess sqlAcc, BloData sourceDescription, KavKeyObj[] variants) throws ComoException {

        for (int i = 0; variants != null && i < variants.length; i++) {
            if (variants[i].getKavkeyi() != sourceDescription.getBlokavkeyi()) {
                BloData description = sourceDescription.clone();
                description.setBlokavkeyi(variants[i].getKavkeyi());
                description.setBlotyps(BlobTypeEnum.BLOB_SHO_DESCRIPTION.value);
                DataHandler.saveRow(description, sqlAcc);
            }
        }
    }

    /**
     * Copies the description of the source shop to the target shop. If the
     * description cannot be inserted, it is saved instead.
     *
     * @return the number of inserted description rows
     */
    public static int copy(SQLAccess sqlAcc, ShoKeyObj sourceShop, ShoKeyObj targetShop) throws ComoException {
        int insertedRows = 0;
        BloKeyObj origBlobKey = new BloKeyObj(sourceShop.getShokeyi(), BlobTypeEnum.BLOB_SHO_DESCRIPTION.value, sourceShop.getShovarkeyi());

        BloData descriptionBlob = new BloData(origBlobKey);

        // With no source description nothing is written and 0 is returned.
        if (DataHandler.selRow(descriptionBlob, sqlAcc)) {
            BloData copiedBlob = descriptionBlob.clone();
            copiedBlob.setBloobjkeyi(targetShop.getShokeyi());
            copiedBlob.setBlokavkeyi(targetShop.getShovarkeyi());

            // Only a successful insert is counted, so the result is 0 or 1, and the fallback save
            // still returns 0.
            try {
                DataHandler.insRow(copiedBlob, sqlAcc, false);
                insertedRows++;
            } catch (ComoException e) {
                // insert failed, e.g. because the row already exists - save it instead
                DataHandler.saveRow(copiedBlob, sqlAcc);
            }
        }

        return insertedRows;
    }

    /**
     * Null rows, null blobs and zero-length blobs all count as the same empty description;
     * otherwise the bytes are compared element by element. A null row against a row holding
     * byte[0] gives true.
     */
    public static boolean isEqualDescriptions(BloData o1, BloData o2) {

        if (o1 == o2) {
            return true;
        }

        // o2 is not null here, because two nulls already returned true at the identity check.
        if (o1 == null) {
            return o2.getBloblob() == null || o2.getBloblob().length == 0;
        }

        if (o2 == null) {
            return o1.getBloblob() == null || o1.getBloblob().length == 0;
        }

        if (o1.getBloblob() == null && o2.getBloblob() == null) {
            return true;
        }

        if ((o1.getBloblob() == null || o1.getBloblob().length == 0)
                && (o2.getBloblob() == null || o2.getBloblob().length == 0)) {
            return true;
        }

        return Arrays.equals(o1.getBloblob(), o2.getBloblob());
    }

    public static String read(BloData blob) {

        // The empty string is the result for a missing or empty blob, and also when decoding
        // fails, which is logged rather than thrown.
        String str = "";

        try {
            // The reader is created with no text and only gets the bytes when there are some, so
            // toString then yields the decoded description.
            WStringReaderWriter reader = new WStringReaderWriter(null);
            if (blob.getBloblob() != null && blob.getBloblob().length > 0) {
                reader.setContent(blob.getBloblob());
                str = reader.toString();
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error("Not able to de-serialize shop description: ", e);
        }

        return str;
    }

    /**
     * A null or empty description is stored as a zero-length array rather than null;
     * isEqualDescriptions treats both the same.
     */
    public static void write(BloData blob, String description) {

        try {
            if (description != null && description.length() > 0) {
                WStringReaderWriter writer = new WStringReaderWriter(description);
                blob.setBloblob(writer.getContent());
            } else {
                blob.setBloblob(new byte[0]);
            }

        } catch (ComoException e) {
            Logger.APPLICATION.error("Not able to serialize shop description: ", e);
        }
    }

    /**
     * Keys must be greater than 0 and the factory non-null. The cursor is closed by
     * try-with-resources, and any ComoException is logged and rethrown unchecked, naming both
     * project keys. The result is the count from DataSetTools.insRows, or 0 when there is nothing
     * to copy.
     */
    public static int copy(int sourceProjectKey, int destinationProjectKey, CMCursorFactory cursorFactory) {
        SafeGuard.greaterThan(sourceProjectKey, 0L, "sourceProjectKey has to be greater than 0!");
        SafeGuard.greaterThan(destinationProjectKey, 0L, "destinationProjectKey has to be greater than 0!");
        SafeGuard.notNull(cursorFactory, "cursorFactory has to be not null!");

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            List<ShoData> sourceShopsToCopy = loadShops(sourceProjectKey, sqlAccess);
            List<ShoData> destinationShops = loadShops(destinationProjectKey, sqlAccess);
            List<BloData> sourceShopDescriptions = loadShopDescriptions(sourceShopsToCopy, sqlAccess);

            Map<BloData, ShoData> descriptionMapping = createDescriptionMapping(sourceShopsToCopy, destinationShops, sourceShopDescriptions);
            List<BloData> destinationShopDescriptions = createShopDescriptions(descriptionMapping);

            return !destinationShopDescriptions.isEmpty() ? DataSetTools.insRows(sqlAccess, destinationShopDescriptions) : 0;
        } catch (ComoException e) {
            Logger.APPLICATION.error(e.getMessage(), e);
            throw new RuntimeException(String.format(
                    "Copy shops description from project with key %d to project with key %d failed! ",
                    sourceProjectKey,
                    destinationProjectKey
            ), e);
        }
    }

    /**
     * Only master-catalog shops of the project are loaded. createDescriptionMapping pairs the two
     * projects' lists by position, so the order getRows returns decides which destination shop
     * receives which description.
     */
    private static List<ShoData> loadShops(int projectKey, SQLAccess sqlAccess) throws ComoException {
        ShoData conditionalShopsData = new ShoData.Builder()
                .setShomaskeyi(projectKey, ConditionEnum.Equal)
                .setShomtys(ShomtysEnum.MASTER_CATALOG.value, ConditionEnum.Equal)
                .build();

        return DataSetTools.getRows(sqlAccess, ShoData.class, new AbstractDataSet[]{conditionalShopsData});
    }

    /**
     * Builds one description key per shop and variant, and an empty key list when there are no
     * shops. The result is copied into a mutable ArrayList.
     */
    private static List<BloData> loadShopDescriptions(List<ShoData> sourceShopsToCopy, SQLAccess sqlAccess) throws ComoException {

        List<BloKeyObj> sourceShopDescriptionKeys = new ArrayList<>();
        if (!sourceShopsToCopy.isEmpty()) {
            sourceShopDescriptionKeys = sourceShopsToCopy
                    .stream()
                    .map(shop -> new BloKeyObj(shop.getShokeyi(), BlobTypeEnum.BLOB_SHO_DESCRIPTION.value, shop.getShovarkeyi()))
                    .toList();

        }

        List<BloData> sourceShopDescriptionsToCopy = new ArrayList<>();
        sourceShopDescriptionsToCopy.addAll(DataSetTools.getRows(sqlAccess, sourceShopDescriptionKeys));
        return sourceShopDescriptionsToCopy;
    }

    /**
     * Fills the map only when descriptions exist and both projects have the same number of shops;
     * otherwise it returns an empty map. For example, sources [A, B] and destinations [X, Y]: B's
     * description, matched on B's shop and variant keys, maps to Y. A source shop without a
     * description is skipped.
     */
    private static Map<BloData, ShoData> createDescriptionMapping(
            List<ShoData> sourceShopsToCopy, List<ShoData> destinationShops, List<BloData> sourceShopDescriptions) {
        Map<BloData, ShoData> shopDescriptionMapping = new HashMap<>();
        if (!sourceShopDescriptions.isEmpty() && sourceShopsToCopy.size() == destinationShops.size()) {
            for (ShoData sourceShop : sourceShopsToCopy) {
                int position = sourceShopsToCopy.indexOf(sourceShop);

                ShoData destinationShop = destinationShops.get(position);
                BloData foundShopDescription = sourceShopDescriptions
                        .stream()
                        .filter(description ->
                                description.getBloobjkeyi() == sourceShop.getShokeyi()
                                        && description.getBlokavkeyi() == sourceShop.getShovarkeyi())
                        .findFirst()
                        .orElse(null);
                if (foundShopDescription != null) {
                    shopDescriptionMapping.put(foundShopDescription, destinationShop);
                }
            }
        }
        return shopDescriptionMapping;
    }

    /**
     * Each new row starts as a copy of the source description and is then re-keyed to the
     * destination shop and variant, keeping the type and content. The list follows HashMap
     * iteration order.
     */
    private static List<BloData> createShopDescriptions(
            Map<BloData, ShoData> descriptionMapping
    ) {
        return descriptionMapping
                .entrySet()
                .stream()
                .map(descriptionEntry -> {
                    BloData destinationShopDescription = new BloData(descriptionEntry.getKey());
                    destinationShopDescription.setBloobjkeyi(descriptionEntry.getValue().getShokeyi());
                    destinationShopDescription.setBlokavkeyi(descriptionEntry.getValue().getShovarkeyi());
                    return destinationShopDescription;
                })
                .toList();
    }

}
