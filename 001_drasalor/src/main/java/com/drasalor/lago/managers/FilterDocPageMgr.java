/*
 * Returns the raw SearchfilterData rows for the pages of the given documents. Each call opens a
 * statement for the session and closes it on exit, and DocPageFilter does all the filtering. No
 * cache check is made on the results.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.DocPageFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;

public class FilterDocPageMgr implements IMgr {

    private final String sid;
    
    public FilterDocPageMgr(String sid) {
        this.sid = sid;
    }
    
    @Override
    public String sid() {
        return sid;
    }

    public SearchfilterData[] getDocPageKeys(final DokKeyObj[] docKeys, SearchItemData[] searchItems,
            SortItemData[] sortItems) throws ComoException {

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DocPageFilter filter = new DocPageFilter(sqlAcc);
            return filter.getDocPageKeys(docKeys, searchItems, sortItems);
        }
    }
    
}
