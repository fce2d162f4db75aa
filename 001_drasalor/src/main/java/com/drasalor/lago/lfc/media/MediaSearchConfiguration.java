/*
 * Holds one boolean option, false until set, which is read and changed through a getter and
 * setter; it is Serializable so it can be passed in serialized form.
 */
package com.drasalor.lago.lfc.media;

import java.io.Serializable;

public class MediaSearchConfiguration implements Serializable {
    private static final long serialVersionUID = -5201358037434576734L;

    private boolean isDeepSearchForJobsmediaAttachments;

    public boolean isDeepSearchForJobsMediaAttachments() {
        return isDeepSearchForJobsmediaAttachments;
    }

    public void setDeepSearchForJobsMediaAttachments(final boolean isDeepSearchForJobsMediaAttachments) {
        this.isDeepSearchForJobsmediaAttachments = isDeepSearchForJobsMediaAttachments;
    }
}
