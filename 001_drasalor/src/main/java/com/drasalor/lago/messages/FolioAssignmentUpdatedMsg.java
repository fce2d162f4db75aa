/*
 * Builds a final DataSetMsg of PagKeyObj keys marked Type.UPDATED from one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PagKeyObj;

import java.util.Collection;

/**
 * Shares PagKeyObj keys with the folio assignment created and deleted messages; only the class and
 * its Type constant differ.
 */
public final class FolioAssignmentUpdatedMsg extends DataSetMsg<PagKeyObj> {
    public FolioAssignmentUpdatedMsg(PagKeyObj pagKey) {
        super(pagKey, PagKeyObj.class, Type.UPDATED);
    }

    public FolioAssignmentUpdatedMsg(PagKeyObj[] pagKeys) {
        super(pagKeys, PagKeyObj.class, Type.UPDATED);
    }

    public FolioAssignmentUpdatedMsg(Collection<PagKeyObj> pagKeys) {
        super(pagKeys, PagKeyObj.class, Type.UPDATED);
    }
}
