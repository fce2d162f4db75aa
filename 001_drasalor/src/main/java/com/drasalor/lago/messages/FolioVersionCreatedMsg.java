/*
 * Builds a final DataSetMsg of PavKeyObj keys marked Type.CREATED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.Collection;

/**
 * Each constructor forwards its argument without any null or emptiness check.
 */
public final class FolioVersionCreatedMsg extends DataSetMsg<PavKeyObj> {
    public FolioVersionCreatedMsg(PavKeyObj pavKey) {
        super(pavKey, PavKeyObj.class, Type.CREATED);
    }

    public FolioVersionCreatedMsg(PavKeyObj[] pavKeys) { super(pavKeys, PavKeyObj.class, Type.CREATED); }

    public FolioVersionCreatedMsg(Collection<PavKeyObj> pavKeys) { super(pavKeys, PavKeyObj.class, Type.CREATED); }
}
