/*
 * Builds a DataSetMsg of PpzKeyObj keys marked Type.CREATED from a collection, an array or a
 * single key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PpzKeyObj;

import java.util.Collection;

/**
 * Java chooses the overload from the argument's static type, and a bare null argument is ambiguous
 * among the three.
 */
public class EleGroupItemCreatedMsg extends DataSetMsg<PpzKeyObj> {
    public EleGroupItemCreatedMsg(Collection<PpzKeyObj> ppzKeys) {
        super(ppzKeys, PpzKeyObj.class, Type.CREATED);
    }

    public EleGroupItemCreatedMsg(PpzKeyObj[] ppzKeys) {
        super(ppzKeys, PpzKeyObj.class, Type.CREATED);
    }

    public EleGroupItemCreatedMsg(PpzKeyObj ppzKey) {
        super(ppzKey, PpzKeyObj.class, Type.CREATED);
    }
}
