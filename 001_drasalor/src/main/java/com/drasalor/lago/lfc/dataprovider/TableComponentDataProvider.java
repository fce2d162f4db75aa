/*
 * Returns the ids of table components that the given documents reference for a catalog type. It
 * passes the call to a TableComponentsLoader built from the cursor factory and accessor given to
 * the constructor. The provider keeps only those two collaborators and no other state.
 */
package com.drasalor.lago.lfc.dataprovider;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.tabledata.TableComponentsLoader;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;
import java.util.Set;

public class TableComponentDataProvider implements ITableComponentDataProvider {

    private final CMCursorFactory cursorFactory;
    private final IAccessor accessor;

    public TableComponentDataProvider(CMCursorFactory cursorFactory, IAccessor accessor) {
        this.cursorFactory = cursorFactory;
        this.accessor = accessor;
    }

    @Override
    public Set<String> getTableComponentsOfDocuments(KtyKeyObj catalogType, List<DokKeyObj> pDocuments) {
        // A new loader is built on every call, so no loader state carries over from one request to
        // the next.
        TableComponentsLoader tcl = new TableComponentsLoader(accessor, cursorFactory);
        return tcl.getTableComponentsOfDocuments(catalogType, pDocuments);
    }
}
