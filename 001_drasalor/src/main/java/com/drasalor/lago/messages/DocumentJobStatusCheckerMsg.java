/*
 * Wraps a list of DokKeyObj keys in a DataSetMsg marked Type.UPDATED; its sole constructor
 * requires a List, not just any Collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.List;

public class DocumentJobStatusCheckerMsg extends DataSetMsg<DokKeyObj> {
    public DocumentJobStatusCheckerMsg(List<DokKeyObj> dokKeyObjs) {
        super(dokKeyObjs, DokKeyObj.class, Type.UPDATED);
    }
}
