/*
 * Builds a DataSetMsg of PpzKeyObj keys marked Type.UPDATED, from a collection, an array or one
 * key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PpzKeyObj;

import java.util.Collection;

/**
 * The constructor is picked by the argument's static type, so a List goes to the collection form
 * and not to the single-key one.
 */
public class EleGroupItemUpdatedMsg extends DataSetMsg<PpzKeyObj> {
    public EleGroupItemUpdatedMsg(Collection<PpzKeyObj> ppzKeys) {
        super(ppzKeys, PpzKeyObj.class, Type.UPDATED);
    }

    public EleGroupItemUpdatedMsg(PpzKeyObj[] ppzKeys) {
        super(ppzKeys, PpzKeyObj.class, Type.UPDATED);
    }

    public EleGroupItemUpdatedMsg(PpzKeyObj ppzKey) {
        super(ppzKey, PpzKeyObj.class, Type.UPDATED);
    }
}
