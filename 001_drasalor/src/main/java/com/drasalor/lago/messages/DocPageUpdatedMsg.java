/*
 * Builds a DataSetMsg of DpgKeyObj keys marked Type.UPDATED from one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DpgKeyObj;

import java.util.Collection;

/**
 * Each overload passes its argument to the base as is, together with DpgKeyObj.class.
 */
public class DocPageUpdatedMsg extends DataSetMsg<DpgKeyObj> {

    public DocPageUpdatedMsg(DpgKeyObj dpgKey) {
        super(dpgKey, DpgKeyObj.class, Type.UPDATED);
    }

    public DocPageUpdatedMsg(DpgKeyObj[] dpgKeys) {
        super(dpgKeys, DpgKeyObj.class, Type.UPDATED);
    }

    public DocPageUpdatedMsg(Collection<DpgKeyObj> dpgKeys) {
        super(dpgKeys, DpgKeyObj.class, Type.UPDATED);
    }
}
