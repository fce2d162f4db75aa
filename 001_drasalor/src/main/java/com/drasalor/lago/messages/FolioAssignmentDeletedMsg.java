/*
 * Builds a final DataSetMsg of PagKeyObj keys marked Type.DELETED from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PagKeyObj;

import java.util.Collection;

/**
 * An empty array or collection goes straight to the base, since nothing here checks for size or
 * nulls.
 */
public final class FolioAssignmentDeletedMsg extends DataSetMsg<PagKeyObj> {
    public FolioAssignmentDeletedMsg(PagKeyObj pagKey) {
        super(pagKey, PagKeyObj.class, Type.DELETED);
    }

    public FolioAssignmentDeletedMsg(PagKeyObj[] pagKeys) {
        super(pagKeys, PagKeyObj.class, Type.DELETED);
    }

    public FolioAssignmentDeletedMsg(Collection<PagKeyObj> pagKeys) {
        super(pagKeys, PagKeyObj.class, Type.DELETED);
    }
}
