/*
 * Builds a DataSetMsg of DpgKeyObj keys marked Type.CREATED, accepting one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DpgKeyObj;

import java.util.Collection;

/**
 * The CREATED tag is fixed in each constructor, and callers cannot choose another type.
 */
public class DocPageCreatedMsg extends DataSetMsg<DpgKeyObj> {
    public DocPageCreatedMsg(DpgKeyObj dpgKey) {
        super(dpgKey, DpgKeyObj.class, Type.CREATED);
    }

    public DocPageCreatedMsg(DpgKeyObj[] dpgKeys) {
        super(dpgKeys, DpgKeyObj.class, Type.CREATED);
    }

    public DocPageCreatedMsg(Collection<DpgKeyObj> dpgKeys) {
        super(dpgKeys, DpgKeyObj.class, Type.CREATED);
    }
}
