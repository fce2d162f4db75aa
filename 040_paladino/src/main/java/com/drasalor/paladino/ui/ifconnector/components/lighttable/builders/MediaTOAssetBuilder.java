/*
 * Builds a light-table Asset from a MediaTO that arrives as a plain Object, copying its key,
 * resource, names, URLs, flags and dates field by field. Any other type fails the cast with a
 * ClassCastException instead of returning null.
 */
package com.drasalor.paladino.ui.ifconnector.components.lighttable.builders;

import com.drasalor.paladino.ui.common.ByteStreamResource;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.Arrays;

/**
 * This builder constructs an {@link Asset} object for {@link MediaTO}.
 */
public class MediaTOAssetBuilder implements IAssetBuilder {

    @Override
    public Asset build(Object paread, StructuredDataInfoTO info) {

        MediaTO mediaTO = (MediaTO)paread;

        // String.valueOf turns the media key into the string form the Asset key takes.
        Asset retval = new Asset(String.valueOf(mediaTO.getKey()), mediaTO.getBidKey());
        retval.setResource(ByteStreamResource.getResourceFromStringBlob(mediaTO.getImgBlob(), mediaTO.getFileName()));
        retval.setName(mediaTO.getName());
        retval.setFileName(mediaTO.getFileName());
        retval.setStatusColor(mediaTO.getStatusColor());
        retval.setThumbnailUrl(mediaTO.getThumbnailUrl());
        retval.setPreviewURL(mediaTO.getPreviewURL());
        retval.setHiResURL(mediaTO.getHiResURL());
        // A media item that is still present but no longer valid is also shown as deleted.
        retval.setDeleted(mediaTO.isDeleted() || !mediaTO.isValid());
        retval.setLocked(mediaTO.isLocked());
        retval.setCreationDate(mediaTO.getCreationDate());
        retval.setLastChangeDate(mediaTO.getLastChangeDate());

        // Additional details are wrapped only when present, so a null array leaves the Asset's own
        // default in place.
        if (mediaTO.getAdditionalDetails() != null) {
            retval.setAdditionalDetails(Arrays.asList(mediaTO.getAdditionalDetails()));
        }
        return retval;
    }

}
