/*
 * Builds a final DataSetMsg of BnuKeyObj keys marked Type.DELETED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.util.Collection;

public final class FreedaysDeletedMsg extends DataSetMsg<BnuKeyObj> {
    public FreedaysDeletedMsg(BnuKeyObj bnuKey) {
        super(bnuKey, BnuKeyObj.class, Type.DELETED);
    }

    public FreedaysDeletedMsg(BnuKeyObj[] bnuKeys) {
        super(bnuKeys, BnuKeyObj.class, Type.DELETED);
    }

    /**
     * The collection is forwarded with BnuKeyObj.class, the same key class used by the single-key
     * and array forms.
     */
    public FreedaysDeletedMsg(Collection<BnuKeyObj> bbuKeys) {
        super(bbuKeys, BnuKeyObj.class, Type.DELETED);
    }
}
