/*
 * Looks up catchword keys for a variant type. Each call opens a statement for the session and
 * leaves search and sort handling to CatchwordFilter.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.CatchwordFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

public class FilterCatchwordMgr implements IMgr {

    private final String sid;
    
    public FilterCatchwordMgr(String sid)
    {
        this.sid = sid;
    }
    
    @Override
    public String sid() {
        return sid;
    }

    public CwoKeyObj[] getCwoKeys(final KvtKeyObj variantType, final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException {
        // The statement is closed on return or throw, so nothing stays open between calls.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            CatchwordFilter filter = new CatchwordFilter(sqlAcc);
            return filter.getCwoKeys(variantType, searchItems, sortItems);
        }
    }

    
}
