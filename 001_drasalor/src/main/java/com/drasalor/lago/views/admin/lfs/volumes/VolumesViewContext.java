/*
 * Holds the LFS key that scopes a volumes view's data loader and the volumes it creates.
 */
package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.lago.model.datasets.LfsKeyObj;

public class VolumesViewContext {
    public final LfsKeyObj lfsKey;

    public VolumesViewContext(LfsKeyObj lfsKey) {
        this.lfsKey = lfsKey;
    }
}
