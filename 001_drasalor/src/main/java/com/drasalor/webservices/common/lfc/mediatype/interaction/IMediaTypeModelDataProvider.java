/*
 * Supplies the list of existing media types; MediaTypeModel hands its provider to the builder of
 * copy-target options.
 */
package com.drasalor.webservices.common.lfc.mediatype.interaction;

import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.List;

public interface IMediaTypeModelDataProvider
{

	List<MediaTypeTO> getMediaTypes();

}
