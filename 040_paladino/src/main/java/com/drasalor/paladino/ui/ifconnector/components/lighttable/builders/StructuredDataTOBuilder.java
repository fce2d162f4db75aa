/*
 * Builds an Asset from a StructuredDataTO and returns null for any other object. Image URLs come
 * from the column images, and specialHandling then fills the name and status fields from the
 * column data. Document rows, matched by their additional information, get a title built from
 * named columns.
 */
package com.drasalor.paladino.ui.ifconnector.components.lighttable.builders;

import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * This builder constructs an {@link Asset} object for {@link StructuredDataTO}.
 */
public class StructuredDataTOBuilder implements IAssetBuilder {

    /**
     * Compared with the TO's additional information to pick the document branch in
     * specialHandling.
     */
    public static final String STRUCTURED_DATA_CONTEXT_DOCUMENT = "Document";

    /**
     * Constructs an Asset out of the given {@link StructuredDataTO}.
     */
    @Override
    public Asset build(Object paread, StructuredDataInfoTO info) {

        if (paread instanceof StructuredDataTO) {
            StructuredDataTO val = (StructuredDataTO)paread;

            String[] columnImages = val.getColumnImages();
            String previewUrl = (columnImages != null && columnImages.length > 0 ? columnImages[0] : "");
            String thumbnailUrl = previewUrl;
            String hiResUrl = (columnImages != null && columnImages.length > 1 ? columnImages[1] : "");

            Asset retval = new Asset(val.getRealKey(), -1);
            if (val.getAdditionalDetails() != null) {
                retval.setAdditionalDetails(Arrays.asList(val.getAdditionalDetails()));
            }

            retval.setThumbnailUrl(thumbnailUrl);
            retval.setPreviewURL(previewUrl);
            retval.setHiResURL(StringUtils.isNotBlank(hiResUrl) ? hiResUrl : previewUrl);

            specialHandling(val, info, retval);
            retval.setLocked(val.isLocked());

            return retval;

        }
        return null;

    }

    /**
     * This is a very special handling of data we discovered. The purpose is to de-normalize a StructuredDataTO
     * for existing documents.
     */
    private void specialHandling(StructuredDataTO val, StructuredDataInfoTO datainfo, Asset retval) {

        String[] columnData = val.getColumnData();

        // The document branch needs the context "Document" and column data that lines up one to
        // one with info's column ids, so each value can be looked up by id.
        if (val.getAdditionalInformation() != null
                && val.getAdditionalInformation().equals(STRUCTURED_DATA_CONTEXT_DOCUMENT)
                && datainfo != null
                && columnData != null
                && datainfo.getColumnIds() != null
                && columnData.length == datainfo.getColumnIds().length) {

            // Keys that are absent from the ids come back as null and print as "null" in the
            // title. For example, WPFROM "1", WPTO "5" and DOCUMENTSTATE "open" give "1 - 5 open".
            HashMap<Object, Object> idToValue = new HashMap<>();
            for (int i = 0; i < columnData.length; i++) {
                idToValue.put(datainfo.getColumnIds()[i], columnData[i]);
            }

            // Construct a title out of the document columns
            retval.setName(idToValue.get("WPFROM") + " - " + idToValue.get("WPTO") + " " + idToValue.get("DOCUMENTSTATE"));
            retval.setAdditionalInformation("(" + idToValue.get("CATALOGVARIANT") + ")");

        }
        else if (columnData != null) {
            // An empty column array makes this index throw.
            retval.setName(columnData[0]);
            // A two-column layout is name and valid. Boolean.valueOf is true only for "true",
            // ignoring case.
            if (columnData.length == 2) {
                retval.setValid(Boolean.valueOf(columnData[1]));
            }
            else if (columnData.length == 4) {
                // A four-column layout is name, numeric status color, deleted flag and valid.
                // Deleted is true only for the value 1, and text that is not numeric throws
                // NumberFormatException. Other lengths set only the name.
                retval.setStatusColor(Integer.valueOf(columnData[1]));
                retval.setDeleted(Integer.valueOf(columnData[2]) == 1);
                retval.setValid(Boolean.valueOf(columnData[3]));
            }
        }
    }

}
