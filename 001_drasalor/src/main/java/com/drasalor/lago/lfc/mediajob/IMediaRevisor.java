package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.media.PICodec;

/**
 * This interface is used by the media job generator to revise the PI codecs
 * of media jobs.
 */
public interface IMediaRevisor {

    /**
     * Revise the specified codec.
     *
     * @param codec the codec to be revised.
     */
    void revise(PICodec codec);
}
