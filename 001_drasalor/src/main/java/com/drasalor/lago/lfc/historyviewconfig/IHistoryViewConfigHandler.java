/*
 * Contract for listing, looking up, saving and deleting history view configurations; the
 * implementation keeps an id-keyed cache filled by listing.
 */
package com.drasalor.lago.lfc.historyviewconfig;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.historyviewconfig.model.HistoryViewConfigTableEntry;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.model.datasets.XcgData;

import java.util.List;

public interface IHistoryViewConfigHandler {

    List<HistoryViewConfigTableEntry> getHistoryViewConfigTableEntries() throws ComoException;

    HistoryViewConfigTableEntry getHistoryViewConfigTableEntry(int id) throws ComoException;

    XcgData saveViewConfig(String configName, HistoryUserConfig settings)  throws ComoException;

    /**
     * Unlike the other methods, deletion declares no checked exception.
     */
    void deleteViewConfig(int id);

}
