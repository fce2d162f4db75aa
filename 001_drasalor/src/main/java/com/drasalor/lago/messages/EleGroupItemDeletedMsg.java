/*
 * Builds a DataSetMsg of PpzKeyObj keys marked Type.DELETED from a collection, an array or a
 * single key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PpzKeyObj;

import java.util.Collection;

/**
 * A bare null argument does not compile here, since all three reference-typed constructors are
 * equally applicable to it.
 */
public class EleGroupItemDeletedMsg extends DataSetMsg<PpzKeyObj> {
    public EleGroupItemDeletedMsg(Collection<PpzKeyObj> ppzKeys) {
        super(ppzKeys, PpzKeyObj.class, Type.DELETED);
    }

    public EleGroupItemDeletedMsg(PpzKeyObj[] ppzKeys) {
        super(ppzKeys, PpzKeyObj.class, Type.DELETED);
    }

    public EleGroupItemDeletedMsg(PpzKeyObj ppzKey) {
        super(ppzKey, PpzKeyObj.class, Type.DELETED);
    }
}
