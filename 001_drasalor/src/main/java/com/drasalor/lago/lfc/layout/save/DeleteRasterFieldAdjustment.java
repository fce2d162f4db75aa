/*
 * Wraps the RfaData record of a raster field adjustment to delete; the constructor checks it with
 * SafeGuard.notNull before storing it.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.RfaData;

public class DeleteRasterFieldAdjustment {

    protected final RfaData rfaDataToDelete;

    public DeleteRasterFieldAdjustment(final RfaData rfaDataToDelete) {
        SafeGuard.notNull(rfaDataToDelete);

        this.rfaDataToDelete = rfaDataToDelete;
    }

    public RfaData getRfaDataToDelete() {
        return rfaDataToDelete;
    }

}
