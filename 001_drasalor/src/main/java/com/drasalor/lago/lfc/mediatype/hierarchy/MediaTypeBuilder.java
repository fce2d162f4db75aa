package com.drasalor.lago.lfc.mediatype.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAssignments;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.HashSet;
import java.util.List;

/**
 * Class which is designed to build one or more media types at once, including their fields and their assigned
 * catalog types.
 */
public class MediaTypeBuilder {

    private final MediaType[] mediaTypes;

    /**
     * Creates one media type per row in list order, then loads fields and catalog-type assignments
     * for each of them.
     */
    public MediaTypeBuilder(SQLAccess sqlAcc, List<BtyData> btyDatas, List<FdfData> fdfDatas) throws ComoException {
        mediaTypes = new MediaType[btyDatas.size()];

        BtyKeyObj[] mediaTypeKeys = new BtyKeyObj[btyDatas.size()];
        // create media types
        for (int i = 0; i < mediaTypes.length; i++) {
            mediaTypes[i] = new MediaType(btyDatas.get(i));
            mediaTypeKeys[i] = mediaTypes[i].getMediaTypeDataKey();
        }

        // Assignments are fetched once for the keys of all media types, so every media type must
        // exist before this call.
        MediaTypeAssignments mediaTypeAssignments = new MediaTypeAssignments(sqlAcc);
        ListMap<BtyKeyObj, KtyKeyObj> catalogTypeAssignments = mediaTypeAssignments.getCatalogTypeAssignments(mediaTypeKeys);

        // load details afterwards
        for (MediaType mediaType : mediaTypes) {
            loadDetailsImpl(mediaType, fdfDatas);

            List<KtyKeyObj> ktyAssignments = catalogTypeAssignments.get(mediaType.getMediaTypeDataKey());
            // A media type without an entry gets null rather than an empty set. Copying into a set
            // collapses duplicate assignments.
            mediaType.setAssignedCatalogTypes(ktyAssignments != null ? new HashSet<>(ktyAssignments) : null);
        }
    }

    /**
     * Returns the array built in the constructor, not a copy, so repeated calls yield the same
     * instances.
     */
    public MediaType[] build() {
        return mediaTypes;
    }

    /**
     * Collects the field data whose object key matches the key of the given media type, sets the resulting fields on
     * the media type and marks its details as loaded.
     */
    private void loadDetailsImpl(MediaType type, List<FdfData> fdfDatas) throws ComoException {

        // Creation of an empty field array, which should temporarily hold the parameter fields
        FieldArray tempArr = new FieldArray(new BldData());

        // Saving the field data in a field array
        for (int j = 0; fdfDatas != null && j < fdfDatas.size(); j++) {
            // Only rows whose object key equals this media type's key become fields. A null list
            // leaves no fields, but the type is still marked as loaded.
            if (fdfDatas.get(j).getFdfobjkeyi() == type.getMediaTypeDataKey().getBtykeyi())
                tempArr.add(new AbstractLagoField(fdfDatas.get(j), 0));
        }
        // add fields to the media type
        type.setFields(tempArr.getFields());
        type.setDetailsLoaded(true);
    }
}
