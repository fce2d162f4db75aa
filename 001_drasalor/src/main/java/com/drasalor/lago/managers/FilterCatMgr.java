/*
 * Runs catalog lookups for one session. Each call opens a statement for the stored session id,
 * hands it to a new CatalogFilter and returns that filter's result unchanged. The statement lives
 * only for that call and try-with-resources closes it when the call returns or throws, so no
 * database state carries over between calls. The only state the class keeps is the immutable
 * session id.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

public class FilterCatMgr implements IMgr {

    /**
     * Session id fixed at construction; both methods pass it through sid() to choose the data
     * source for their statement.
     */
    private final String sid;
    
    public FilterCatMgr(String sid)
    {
        this.sid = sid;
    }
    
    @Override
    public String sid() {
        return sid;
    }

    /**
     * Hole 'Keys' aus Katalogdefintion
     */
    public KatKeyObj[] getKatKeys(final KtyKeyObj ktykey, final CltKeyObj[] clukeys, final KatKeyObj[] katKeys, final SaiKeyObj[] saiKeys, final BnuKeyObj userForOwnershipFilter, final boolean hidePreplanningCatalogs, final boolean hideCatalogsClosed, final boolean hideCatalogsArchived, final boolean hideCatalogsDone, final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException {
        // The result is computed before the statement closes, and the statement is closed even
        // when the filter throws a ComoException.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            CatalogFilter filter = new CatalogFilter(sqlAcc);
            // All eleven arguments are forwarded in the same order with no null or empty checks
            // here, so how they are treated is left to CatalogFilter.
            return filter.getKatKeys(ktykey, clukeys, katKeys, saiKeys, userForOwnershipFilter, hidePreplanningCatalogs, hideCatalogsClosed, hideCatalogsArchived, hideCatalogsDone, searchItems, sortItems);
        }
    }

    /**
     * Hole ein einzelnes Feld aus Katalogdefintion
     */
    public DataSet[] getKatSingleField(String fieldTable, String fieldFunction, String fieldName, KtyKeyObj ktykey, CltKeyObj[] clukeys, SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException {
        // Follows the same open, delegate and close steps as getKatKeys; the field table, function
        // and name strings are forwarded untouched.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            CatalogFilter filter = new CatalogFilter(sqlAcc);
            return filter.getKatSingleField(fieldTable, fieldFunction, fieldName, ktykey, clukeys, searchItems, sortItems);
        }
    }

}
