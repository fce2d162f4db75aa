/*
 * Synchronizes target components from their source components and then brings the target's media
 * data along. Each pair is read through ComponentReader, merged by ComponentContentCopier and
 * written by ComponentWriter, and the outcome is recorded in a SynchronizeChangeLog. The pairs
 * whose content changed with a media update are collected in a bidirectional map from target key
 * to source key. That map is the shared state for the later steps, which copy image-usage rows and
 * thumbnails from source to target and recode flow text boxes. Each helper opens its own cursor
 * from the factory.
 */
package com.drasalor.lago.lfc.component.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.component.copy.CmpPair;
import com.drasalor.lago.lfc.component.copy.ComponentFTBoxRecoder;
import com.drasalor.lago.lfc.component.copy.ComponentLogoCopier;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.copy.IBidirectionalMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ComponentVariantUpdater {
    private final CMCursorFactory cursorFactory;
    private final CatalogInfoAccessor variantInfo;
    private final TextTools textTools;

    /**
     * Result codes of updateCmpContentImpl. Both changed codes count as updated, but only
     * ACTION_CMP_CHANGED leads to image usage, thumbnails and recoding.
     * ACTION_CMP_NOT_CHANGED_FAILED is logged as a failed update.
     */
    private static final int ACTION_CMP_NOT_CHANGED = 0;
    private static final int ACTION_CMP_CHANGED = 1;
    private static final int ACTION_CMP_NOT_CHANGED_FAILED = 2;
    private static final int ACTION_CMP_CHANGED_NO_MEDIA_UPDATE = 3;

    /**
     * $KOMKEYS$ is replaced by an IN list of (objkey, kavkey) tuples built by
     * SqlTools.getInClauses. The column order matters because copyThumbnails reads object key,
     * variant key and blob at indexes 0, 1 and 2.
     */
    private final static String SELECT_THUMBNAIL_CMD = "SELECT thnobjkeyi,thnkavkeyi,thnthnb " +
            "FROM thn " +
            "WHERE thntyps = 5" +
            " AND (thnobjkeyi,thnkavkeyi) IN $KOMKEYS$";

    /**
     * Bind index 0 fills :1 (object key), 1 fills :2 (variant key) and 2 fills :3 (blob).
     * copyThumbnails runs this first and inserts only when it touches zero rows.
     */
    private final static String UPDATE_THUMBNAIL_CMD = "UPDATE thn " +
            "SET thnthnb = :3 " +
            "WHERE thntyps = 5" +
            " AND thnobjkeyi = :1 AND thnkavkeyi = :2";

    private final static String INSERT_THUMBNAIL_CMD = "INSERT INTO thn (thnobjkeyi,thnkavkeyi,thnthnb,thntyps) VALUES(:1, :2, :3, 5)";

    public ComponentVariantUpdater(CMCursorFactory cursorFactory, CatalogInfoAccessor variantInfo) {
        this.cursorFactory = cursorFactory;
        this.variantInfo = variantInfo;
        this.textTools = new TextTools();
    }

    /**
     * The template blob wins only if a template flag is set and the template bytes are non-empty.
     * Otherwise the target's own blob is used, and null is returned when neither has bytes.
     * Example: useTemplate is true but the template blob has length 0, so the target blob is
     * loaded instead.
     */
    private IxLayObj getTargetLayObj(ComponentReader.BlobDataPair blobData) throws ComoException {
        IxLayObj targetLayObj = null;

        // Obtain target template
        if ((blobData.isUseTemplate() || blobData.isUseTemplateContent())
                && blobData.getTargetTemplateBlob() != null
                && blobData.getTargetTemplateBlob().getBloblob() != null
                && blobData.getTargetTemplateBlob().getBloblob().length > 0) {
            // Template blob exists
            targetLayObj = textTools.createLayoutObject();
            targetLayObj.setContent(blobData.getTargetTemplateBlob().getBloblob());
        }
        // No usable template but original content exists
        else if (blobData.getTargetBlob() != null
                && blobData.getTargetBlob().getBloblob() != null
                && blobData.getTargetBlob().getBloblob().length > 0) {
            targetLayObj = textTools.createLayoutObject();
            targetLayObj.setContent(blobData.getTargetBlob().getBloblob());
        }
        return targetLayObj;
    }

    /**
     * Returns null when the source has no blob or an empty one, and the copier then receives a
     * null source layout.
     */
    private IxLayObj getSourceLayObj(ComponentReader.BlobDataPair blobData) throws ComoException {
        IxLayObj sourceLayObj = null;
        if (blobData.getSourceBlob() != null
                && blobData.getSourceBlob().getBloblob() != null
                && blobData.getSourceBlob().getBloblob().length > 0) {
            sourceLayObj = textTools.createLayoutObject();
            sourceLayObj.setContent(blobData.getSourceBlob().getBloblob());
        }
        return sourceLayObj;
    }

    /**
     * Merges one component pair and writes it. Any exception while reading the layouts or merging
     * yields ACTION_CMP_NOT_CHANGED_FAILED, not an error. The cursor is closed before
     * writer.update, so exceptions from writing propagate to the caller.
     */
    private int updateCmpContentImpl(ComponentContentCopier contentCopier,
                                     ComponentWriter writer,
                                     ComponentReader.CmpDataPair cmpData,
                                     ComponentReader.BlobDataPair blobData,
                                     boolean updateCoreTextOnly,
                                     boolean removeCoreTextFormatting,
                                     boolean keepLogoTransformation) throws ComoException {
        ComponentContentCopier.ContentCopierResult mergedData;
        KomData newCmp = null;
        BloData newBlob = null;

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IxLayObj sourceLayObj = getSourceLayObj(blobData);
            IxLayObj targetLayObj = getTargetLayObj(blobData);

            boolean isCopyLogoContent = false;

            // Same non-empty check as getSourceLayObj, so logo content is only requested when a
            // source layout exists and ComponentLogoCopier agrees.
            if (blobData.getSourceBlob() != null
                    && blobData.getSourceBlob().getBloblob() != null
                    && blobData.getSourceBlob().getBloblob().length > 0
                    && ComponentLogoCopier.isCopyLogoContent(cmpData.getSourceCmp(),
                    keepLogoTransformation,
                    variantInfo,
                    sqlAcc)) {
                isCopyLogoContent = true;
            }

            mergedData = contentCopier.copy(cmpData.getSourceCmp(),
                    sourceLayObj,
                    cmpData.getTargetCmp(),
                    targetLayObj,

                    // flags
                    updateCoreTextOnly,
                    removeCoreTextFormatting,
                    false, /* don't resolve formats */
                    isCopyLogoContent,
                    blobData.isUseTemplate());

            newCmp = mergedData.component;
            // A null component from the copier means there is nothing to write, so the writer is
            // never called.
            if (newCmp == null) {
                return ACTION_CMP_NOT_CHANGED;
            }
            // A fresh blob is built only when the copier produced new layout content. Otherwise
            // the existing target blob is passed as both original and new, so the writer sees no
            // blob change unless the blob is flagged missing.
            if (mergedData.blob != null) {
                SafeGuard.notNull(newCmp, "Implementation error in content copier. Component must not be null.");
                newBlob = new BloData();
                newBlob.setBloblob(mergedData.blob.getContent());
            } else {
                newBlob = blobData.getTargetBlob();
            }
        } catch (Exception error) {
            return ACTION_CMP_NOT_CHANGED_FAILED;
        }

        // The writer reports whether the row or the blob differed. The copier's
        // updateImageUsageAndThumbnail flag then picks between the two changed codes.
        if (writer.update(cmpData.getTargetCmp(), newCmp, blobData.getTargetBlob(), newBlob, blobData.isMissingBlob())) {
            return mergedData.updateImageUsageAndThumbnail ? ACTION_CMP_CHANGED : ACTION_CMP_CHANGED_NO_MEDIA_UPDATE;
        }
        return ACTION_CMP_NOT_CHANGED;
    }

    /**
     * Runs the merge for each pair and returns the target-to-source map of components changed with
     * a media update. Pairs whose source component is not found are skipped and recorded neither
     * as updated nor as failed.
     */
    private IBidirectionalMap updateCmpContent(CmpPair[] components,
                                               SynchronizeChangeLog changes,
                                               boolean updateCoreTextOnly,
                                               boolean removeCoreTextFormatting,
                                               boolean keepLogoTransformation) throws ComoException {
        ComponentReader reader = new ComponentReader(cursorFactory);
        ComponentWriter writer = new ComponentWriter(cursorFactory);
        ComponentContentCopier contentCopier = new ComponentContentCopier(textTools);
        BidirectionalMap updatedComponents = new BidirectionalMap();

        for (CmpPair curCmpPair : components) {
            ComponentReader.CmpDataPair cmpData = reader.selectCmpPair(curCmpPair.getSourceCmpKey(),
                    curCmpPair.getTargetCmpKey());
            if (cmpData.getSourceCmp() == null) {
                continue;
            }

            // The blob pair is looked up with the variant key of the target product, not of the
            // target component.
            ComponentReader.BlobDataPair blobData = reader.selectBlobPair(curCmpPair.getSourceCmpKey(),
                    cmpData.getTargetCmp(),
                    curCmpPair.getTargetProKey().getProkavkeyi());

            int result = updateCmpContentImpl(contentCopier,
                    writer,
                    cmpData,
                    blobData,
                    updateCoreTextOnly,
                    removeCoreTextFormatting,
                    keepLogoTransformation);
            // Both changed codes add the target key to the updated list. Only ACTION_CMP_CHANGED
            // enters the map, so ACTION_CMP_CHANGED_NO_MEDIA_UPDATE components skip the media copy
            // and flow text box recoding.
            if (result == ACTION_CMP_CHANGED || result == ACTION_CMP_CHANGED_NO_MEDIA_UPDATE) {
                changes.getUpdCmpKeys().add(curCmpPair.getTargetCmpKey());
                if (result != ACTION_CMP_CHANGED_NO_MEDIA_UPDATE) {
                    updatedComponents.put(curCmpPair.getTargetCmpKey(), curCmpPair.getSourceCmpKey());
                }
            } else if (result == ACTION_CMP_NOT_CHANGED_FAILED) {
                changes.getFailedUpdCmpKeys().add(curCmpPair.getTargetCmpKey());
            }
        }
        return updatedComponents;
    }

    /**
     * For each target/source entry, copies the source's type-0 bvw rows into the target variant.
     * The select list is the full bvw column list with bvwkavkeyi replaced by :3, so each row
     * keeps its source values except the variant key, which becomes the target's. NOT EXISTS skips
     * rows whose object and image key already exist under the target variant, so a repeated run
     * adds no duplicates.
     */
    private void copyImageUsage(Map updatedComponents) throws ComoException {
        if (updatedComponents.isEmpty()) return;

        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            String allFields = DataHandler.parseSQL(new BvwData(), "%I", null, null, false);
            String newFields = StringTools.searchAndReplace(allFields, "bvwkavkeyi", ":3");
            String cmd = "INSERT INTO bvw (" + allFields + ") " +
                    "SELECT " + newFields + " " +
                    "FROM bvw b1 " +
                    "WHERE b1.bvwtyps = 0 " +
                    "AND b1.bvwobjkeyi = :1 " + "AND b1.bvwkavkeyi = :2 " +
                    "AND NOT EXISTS( " +
                    "SELECT 1 FROM bvw b2 " +
                    "WHERE b2.bvwtyps = 0 " +
                    "AND b2.bvwobjkeyi = b1.bvwobjkeyi " +
                    "AND b2.bvwbldkeyi = b1.bvwbldkeyi " +
                    "AND b2.bvwkavkeyi = :3)";
            // Compiled once, then rebound and executed for every map entry.
            sqlAcc.compile(cmd);
            for (Iterator i = updatedComponents.keySet().iterator(); i.hasNext(); ) {
                KomKeyObj targetCmpKey = (KomKeyObj) i.next();
                KomKeyObj sourceCmpKey = (KomKeyObj) updatedComponents.get(targetCmpKey);
                sqlAcc.bind(0, sourceCmpKey.getKomkeyi());
                sqlAcc.bind(1, sourceCmpKey.getKomkavkeyi());
                sqlAcc.bind(2, targetCmpKey.getKomkavkeyi());
                sqlAcc.execute();
            }
        }
    }

    // returns number of rows inserted
    private int insertThumbnail(KomKeyObj targetCmpKey, byte[] blob) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            sqlAcc.compile(INSERT_THUMBNAIL_CMD);
            sqlAcc.bind(0, targetCmpKey.getKomkeyi());
            sqlAcc.bind(1, targetCmpKey.getKomkavkeyi());
            sqlAcc.bind(2, blob);
            sqlAcc.execute();
            return sqlAcc.getCount();
        } catch (ComoException error) {
            if (error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                return 0;
            }
            throw error;
        }
    }

    // returns number of updated rows
    private int updateThumbnail(KomKeyObj targetCmpKey, byte[] blob) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            sqlAcc.compile(UPDATE_THUMBNAIL_CMD);
            sqlAcc.bind(0, targetCmpKey.getKomkeyi());
            sqlAcc.bind(1, targetCmpKey.getKomkavkeyi());
            sqlAcc.bind(2, blob);
            sqlAcc.execute();
            return sqlAcc.getCount();
        }
    }

    /**
     * Reads source thumbnails in batches of IN clauses built from the map's values. For each
     * fetched row, every target mapped to that source gets an update-or-insert. Targets whose
     * source has no thumbnail keep their current one.
     */
    private void copyThumbnails(IBidirectionalMap updatedComponents) throws ComoException {
        if (updatedComponents.isEmpty()) return;

        try (SQLAccess reader = cursorFactory.getCursor()) {
            // Read thumbnails from source
            String[] inClauses = SqlTools.getInClauses(updatedComponents.valueArray(KomKeyObj.class),
                    new SqlTools.DataSetKeyDescriptor(KomKeyObj.class));
            // One key object is reused for every fetched row and only serves as the lookup key for
            // the reverse map query.
            KomKeyObj sourceCmpKey = new KomKeyObj();
            for (String inClause : inClauses) {
                String cmd = StringTools.searchAndReplace(SELECT_THUMBNAIL_CMD,
                        "$KOMKEYS$", inClause);
                reader.compile(cmd);
                reader.execute();

                while (reader.fetch()) {
                    sourceCmpKey.setKomkeyi(reader.getLongValue(0));
                    sourceCmpKey.setKomkavkeyi(reader.getLongValue(1));
                    byte[] blob = reader.getBlobValue(2);
                    // Reverse lookup, because several targets may map to the same source key and
                    // each needs the thumbnail.
                    KomKeyObj[] targetCmpKeys = (KomKeyObj[]) updatedComponents.keyArray(sourceCmpKey, KomKeyObj.class);
                    for (KomKeyObj komKey : targetCmpKeys) {
                        if (updateThumbnail(komKey, blob) == 0) {
                            // nothing was updated, so we have to insert it
                            insertThumbnail(komKey, blob);
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty array returns an empty log without opening a cursor. Content is merged first
     * because its map drives image usage, thumbnails and recoding. The cursor acc is used only by
     * the recoder.
     */
    public SynchronizeChangeLog update(CmpPair[] components,
                                       boolean updateCoreTextOnly,
                                       boolean removeCoreTextFormatting,
                                       boolean keepLogoTransformation) throws ComoException {
        SynchronizeChangeLog changes = new SynchronizeChangeLog();
        if (components.length == 0) {
            return changes;
        }

        try (SQLAccess acc = cursorFactory.getCursor()) {
            IBidirectionalMap updatedComponents = updateCmpContent(components,
                    changes,
                    updateCoreTextOnly,
                    removeCoreTextFormatting,
                    keepLogoTransformation);
            copyImageUsage(updatedComponents);
            copyThumbnails(updatedComponents);

            // Collects pairs whose target key is in the map, meaning only components changed with
            // ACTION_CMP_CHANGED are recoded.
            List<CmpPair> ftBoxCmps = new ArrayList<CmpPair>();
            // recode on flow text box is required for updated components.
            for (CmpPair pair : components) {
                KomKeyObj key = pair.getTargetCmp().getCmpKey();
                if (updatedComponents.containsKey(key)) {
                    ftBoxCmps.add(pair);
                }
            }

            ComponentFTBoxRecoder.recode(acc, ftBoxCmps);
        }

        return changes;
    }
}
