/*
 * Adapts the equivalency lookups of DocEquivalencyModel to IDocEquivalencyModel, giving each call
 * its own database cursor from the injected factory. Each method opens a cursor, builds a fresh
 * DocEquivalencyModel on it and delegates to it. Try-with-resources then closes the cursor, so no
 * cursor outlives a single lookup.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.document.equivalency.IDocEquivalencyModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class DocMgrEquivalencyModel implements IDocEquivalencyModel {

    private final CMCursorFactory cursorFactory;

    public DocMgrEquivalencyModel(CMCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    @Override
    public DveData[] getData(KatKeyObj katKeyObj) throws ComoException {
        // The cursor is closed even when getData throws a ComoException, which still reaches the
        // caller.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            DocEquivalencyModel model = new DocEquivalencyModel(sqlAcc);
            return model.getData(katKeyObj);
        }
    }

    @Override
    public KavKeyObj getHeaderVariant(DokKeyObj dokKeyObj) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return new DocEquivalencyModel(sqlAcc).getHeaderVariant(dokKeyObj);
        }
    }
}
