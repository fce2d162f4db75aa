/*
 * Builds a final DataSetMsg of PavKeyObj keys marked Type.DELETED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.Collection;

/**
 * Declared final like the other folio messages, so this class cannot be subclassed.
 */
public final class FolioVersionDeletedMsg extends DataSetMsg<PavKeyObj> {
    public FolioVersionDeletedMsg(PavKeyObj pavKey) {
        super(pavKey, PavKeyObj.class, Type.DELETED);
    }

    public FolioVersionDeletedMsg(PavKeyObj[] pavKeys) {
        super(pavKeys, PavKeyObj.class, Type.DELETED);
    }

    public FolioVersionDeletedMsg(Collection<PavKeyObj> pavKeys) {
        super(pavKeys, PavKeyObj.class, Type.DELETED);
    }
}
