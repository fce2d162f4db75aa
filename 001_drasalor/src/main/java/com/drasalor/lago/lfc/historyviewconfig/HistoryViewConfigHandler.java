/*
 * Lists, looks up, saves and deletes named history view configurations, which are stored as user
 * config records under the LAGO_HISTORY object name with the view-config type. Listing reads all
 * such records through the data provider, wraps each in a table entry, and rebuilds an id-keyed
 * cache that single-entry lookup reads. Lookup therefore needs a prior listing or a
 * setLoadedEntries call. Saving and deleting each open their own cursor from the factory. Failures
 * in those two are logged, not thrown.
 */
package com.drasalor.lago.lfc.historyviewconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.historyviewconfig.model.HistoryViewConfigTableEntry;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.lfc.userconfig.UserConfigEraser;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryViewConfigHandler implements IHistoryViewConfigHandler {

    public static final String ArtFieldEntry = "ArtField";
    public static final String AflFieldEntry = "AflField";
    public static final String PrsFieldEntry = "PrsField";
    public static final String ProFieldEntry = "ProField";
    public static final String BldFieldEntry = "BldField";

    public static final String Prefix_Fty = "Fty.";
    public static final String Prefix_Pty = "Pty.";
    public static final String Prefix_Bid = "Bid.";
    public static final String Prefix_Bft = "Bft.";


    private final CMCursorFactory cursorFactory;
    private final UserConfigDataProvider userConfigDataProvider;

    /**
     * Cache from record key to entry. It is null until getHistoryViewConfigTableEntries or
     * setLoadedEntries fills it, and each listing replaces it wholesale.
     */
    private Map<Integer, HistoryViewConfigTableEntry> loadedEntries;


    /**
     * Stores the caller's map itself as the cache, so later changes the caller makes to that map
     * show up in lookups.
     */
    public void setLoadedEntries(Map<Integer, HistoryViewConfigTableEntry> loadedEntries) {
        this.loadedEntries = loadedEntries;
    }

    public HistoryViewConfigHandler(CMCursorFactory cursorFactory, UserConfigDataProvider userConfigDataProvider) {
        this.cursorFactory = cursorFactory;
        this.userConfigDataProvider = userConfigDataProvider;
    }


    @Override
    public List<HistoryViewConfigTableEntry> getHistoryViewConfigTableEntries() throws ComoException {

        List<HistoryViewConfigTableEntry> entries = new ArrayList<>();
        List<XcgData> configs = userConfigDataProvider.getUserConfigObjects(UserConfigObjectNameEnum.LAGO_HISTORY, null, null, UserConfigTypeEnum.VIEW_CONFIG_TYPE);
        // A fresh map on each call drops entries whose records no longer come back from the
        // provider.
        loadedEntries = new HashMap<>();

        for (XcgData x : configs) {
            HistoryViewConfigTableEntry entry = new HistoryViewConfigTableEntry(x.getXcgbezc(), x.getXcgkeyi(),x);
            entries.add(entry);
            // If two records share a key, both stay in the returned list but the later one wins in
            // the cache.
            loadedEntries.put(x.getXcgkeyi(), entry);
        }

        return entries;
    }

    @Override
    public HistoryViewConfigTableEntry getHistoryViewConfigTableEntry(int id) throws ComoException {
        // Yields null for an id absent from the last listing. The cache must already be loaded,
        // since a null map here throws NullPointerException.
        return loadedEntries.get(id);
    }


    @Override
    public XcgData saveViewConfig(String configName, HistoryUserConfig settings) throws ComoException {
        // try-with-resources closes the cursor on success and on error alike.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            UserConfigUpdater updater = new UserConfigUpdater(sqlAcc);
            return updater.saveObjectSettings(settings,
                    null,
                    UserConfigObjectNameEnum.LAGO_HISTORY,
                    UserConfigNameEnum.HISTORY_VIEW_CONFIGURATION,
                    configName,
                    UserConfigTypeEnum.VIEW_CONFIG_TYPE);
        }
        catch (Exception e) {
            // Any exception from the cursor or the updater ends up here, so callers get null
            // rather than a ComoException.
            Logger.APPLICATION.error(e);
        }
        return null;
    }


    @Override
    public void deleteViewConfig(int id) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            UserConfigEraser doppelWumms = new UserConfigEraser(sqlAcc);
            // Only the stored record is removed; the cache keeps the old entry until the next
            // listing.
            doppelWumms.deleteUserConfig(new XcgKeyObj(id));
        }
        catch (Exception e) {
            Logger.APPLICATION.error(e);
        }
    }
}
