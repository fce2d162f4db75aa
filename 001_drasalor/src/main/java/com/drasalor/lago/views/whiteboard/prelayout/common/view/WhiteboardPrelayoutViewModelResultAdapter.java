/*
 * A save result adapter for string row keys that maps nothing: both methods return null whatever
 * they are given.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.view;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

public class WhiteboardPrelayoutViewModelResultAdapter implements ISaveResultAdapter<String> {

    @Override
    public List<String> adaptResult(Object saveResult) {
        return null;
    }

    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
        return null;
    }
}
