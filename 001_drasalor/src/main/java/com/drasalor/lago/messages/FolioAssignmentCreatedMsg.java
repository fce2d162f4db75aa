/*
 * Builds a DataSetMsg of PagKeyObj keys marked Type.CREATED from one key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.PagKeyObj;

import java.util.Collection;

/**
 * Declared final, so it cannot be subclassed, unlike the Doc and Element messages, which are not
 * final.
 */
public final class FolioAssignmentCreatedMsg extends DataSetMsg<PagKeyObj> {
    public FolioAssignmentCreatedMsg(PagKeyObj pagKey) {
        super(pagKey, PagKeyObj.class, Type.CREATED);
    }

    public FolioAssignmentCreatedMsg(PagKeyObj[] pagKeys) {
        super(pagKeys, PagKeyObj.class, Type.CREATED);
    }

    public FolioAssignmentCreatedMsg(Collection<PagKeyObj> pagKeys) {
        super(pagKeys, PagKeyObj.class, Type.CREATED);
    }
}
