/*
 * Builds a final DataSetMsg of PavKeyObj keys marked Type.UPDATED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.Collection;

public final class FolioVersionUpdatedMsg extends DataSetMsg<PavKeyObj> {
    public FolioVersionUpdatedMsg(PavKeyObj pavKey) {
        super(pavKey, PavKeyObj.class, Type.UPDATED);
    }

    /**
     * A null array reference is handed to the base as is, and how it is treated is up to
     * DataSetMsg.
     */
    public FolioVersionUpdatedMsg(PavKeyObj[] pavKeys) {
        super(pavKeys, PavKeyObj.class, Type.UPDATED);
    }

    public FolioVersionUpdatedMsg(Collection<PavKeyObj> pavKeys) {
        super(pavKeys, PavKeyObj.class, Type.UPDATED);
    }
}
