/*
 * Builds a final DataSetMsg of BnuKeyObj keys marked Type.UPDATED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.util.Collection;

public final class FreedaysUpdatedMsg extends DataSetMsg<BnuKeyObj> {
    public FreedaysUpdatedMsg(BnuKeyObj bnuKey) {
        super(bnuKey, BnuKeyObj.class, Type.UPDATED);
    }

    public FreedaysUpdatedMsg(BnuKeyObj[] bnuKeys) {
        super(bnuKeys, BnuKeyObj.class, Type.UPDATED);
    }

    /**
     * Takes a collection of BnuKeyObj keys, and overload resolution selects it for any List or Set
     * argument.
     */
    public FreedaysUpdatedMsg(Collection<BnuKeyObj> bnuKey) {
        super(bnuKey, BnuKeyObj.class, Type.UPDATED);
    }


}
