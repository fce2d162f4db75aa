/*
 * Restores or deactivates element variants on the data source behind the given cursor factory.
 * Each of the four methods opens its own cursor in try-with-resources. It builds a
 * LogicalElementEraser over that cursor and over the global central config accessor created from
 * the same cursor, runs one eraser operation, and closes the cursor on return or exception. The
 * int-key methods work on all variants of an element and return the eraser's array of variant
 * keys. The ProKeyObj methods work on one variant and return nothing.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class ElementMgrImpl {

    /**
     * Supplies a fresh cursor for every call; no cursor is held in a field between calls.
     */
    private final CMCursorFactory cursorFactory;
    private final String userName;

    public ElementMgrImpl(CMCursorFactory cursorFactory, String userName) {
        this.cursorFactory = cursorFactory;
        this.userName = userName;
    }

    public ProKeyObj[] undeleteAllElementVariants(int elementKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // The config accessor is made from the same cursor as the eraser, so both use one
            // cursor, which closes when the try block ends.
            LogicalElementEraser fElementEraser = new LogicalElementEraser(sqlAcc,
                    LFCMasterDataAccessorFactory.getInstance()
                            .createAccessor(sqlAcc)
                            .getGlobalCentralConfigAccessor());

            // The eraser's result is returned as is; what it holds for an element with no matching
            // variants depends on the eraser.
            return fElementEraser.uneraseAllVariants(elementKey);
        }
    }

    public void undeleteElementVariant(ProKeyObj elementKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            LogicalElementEraser fElementEraser = new LogicalElementEraser(sqlAcc,
                    LFCMasterDataAccessorFactory.getInstance()
                            .createAccessor(sqlAcc)
                            .getGlobalCentralConfigAccessor());

            // Undeletes only the single variant named by the key.
            fElementEraser.uneraseVariant(elementKey);
        }
    }

    public ProKeyObj[] deactivateAllElementVariants(int elementKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            LogicalElementEraser fElementEraser = new LogicalElementEraser(sqlAcc,
                    LFCMasterDataAccessorFactory.getInstance()
                            .createAccessor(sqlAcc)
                            .getGlobalCentralConfigAccessor());

            // Same cursor and eraser setup as the undelete methods; only the eraser operation
            // differs.
            return fElementEraser.deactivateAllVariants(elementKey);
        }
    }

    public void deactivateElementVariant(ProKeyObj elementKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            LogicalElementEraser fElementEraser = new LogicalElementEraser(sqlAcc,
                    LFCMasterDataAccessorFactory.getInstance()
                            .createAccessor(sqlAcc)
                            .getGlobalCentralConfigAccessor());

            // Deactivates only the single variant named by the key.
            fElementEraser.deactivateVariant(elementKey);
        }
    }

}
