/*
 * Resolves the asset file name and asset type for each input line. startImport must run first. It
 * locates the name and type columns among the configured fields and builds a map from media type
 * description to type key. handleKey then reads both values from the current line, turns the name
 * into a unique ".tif" file name, looks up the type key, and stores both in the shared import
 * state. A missing configuration field or an unknown type is logged as an error.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.lfc.media.MediaFileNameUniqueness;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.HashMap;
import java.util.Map;

public class ImageOrderAssetHandler extends AbstractImageOrderHandler {

    /**
     * Zero-based positions in the input line, set in doStartImport; -1 means the field is not
     * configured.
     */
    private int nameIndex = -1;

    private int typeIndex = -1;

    /**
     * Maps a media type description to its key; it is filled only in doStartImport, so handleKey
     * depends on startImport having run.
     */
    private Map<String, Integer> btyLookUp;

    @Override
    public UnkCategoryEnum getCategory() {
        return UnkCategoryEnum.UNKKTG_ASSET;
    }

    @Override
    protected void doStartImport(SQLAccess sqlAcc) throws ComoException {
        // find the asset name and type indexes
        String fName = BldData.getBldFieldName(4);
        String fType = BldData.getBldFieldName(1);
        for (TransferField field : getFields()) {
            if (fName.equals(field.getFullName())) {
                // The 1-based configured field index is converted to the 0-based index that
                // getValue expects.
                this.nameIndex = field.getFieldIndex() - 1;
            } else if (fType.equals(field.getFullName())) {
                this.typeIndex = field.getFieldIndex() - 1;
            }
        }
        if (nameIndex < 0) {
            getCommon().logError(getLogName(), 0, "Asset name field missing from configuration.", null);
        }
        if (typeIndex < 0) {
            getCommon().logError(getLogName(), 0, "Asset type field missing from configuration.", null);
        }

        // build asset type look-up table
        btyLookUp = new HashMap<String, Integer>();
        IMasterDataAccessorFactory f = LFCMasterDataAccessorFactory.getInstance();
        IMasterDataAccessor acc = f.createAccessor(sqlAcc);
        for (MediaType mediaType : acc.getMediaTypes().getAll()) {
            BtyData btyData = mediaType.getMediaTypeData();
            // A later media type with the same description replaces the earlier entry, so the map
            // keeps one key per description.
            btyLookUp.put(btyData.getBtybezc(), btyData.getBtykeyi());
        }
    }

    @Override
    protected void doHandleKey(SQLAccess sqlAcc) throws ComoException {
        // get asset name
        String name = getCommon().getValue(nameIndex);

        if (StringTools.isEmpty(name)) {
            getCommon().logError(getLogName(), 0, "No asset name found.", null);
        } else {
            // For example, the name "A100" becomes "A100.tif" and is then passed to
            // MediaFileNameUniqueness, which checks it against the database and may return a
            // different name.
            name = name + ".tif";
            // make sure the file name is unique
            MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAcc);
            name = uniqueness.makeUnique(name);
        }
        // The name is stored even when empty, so the shared state never keeps a name from an
        // earlier line.
        getCommon().setAssetName(name);

        String type = getCommon().getValue(typeIndex);
        // The raw line value must match a media type description exactly, because no trimming or
        // case folding is applied.
        Integer btyKey = btyLookUp.get(type);
        if (btyKey != null) {
            getCommon().setAssetType(btyKey);
        } else {
            getCommon().logError(getLogName(), 0, "No asset type found.", null);
        }
    }
}
