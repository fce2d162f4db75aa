package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BldKeyObj;

/**
 * <pre>
 * check whether a media object is visible for the media source user.
 * </pre>
 */

public interface IMediaObjectUserFilter {

	/**
	 * Returns true if the media object with this key may be shown to the media source user.
	 */
	boolean isMediaObjectVisible(BldKeyObj mediaObjectKey) throws ComoException;
}
