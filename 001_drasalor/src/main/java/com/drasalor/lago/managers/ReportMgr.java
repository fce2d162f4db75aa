/*
 * Keeps every report in one static array shared by all instances, loaded on the first
 * getAllReports call and reused after that. A listener registered once per class waits for a
 * ReloadAllFromDBMsg wrapped in a SidMsg and clears the array, so the next getAllReports reads
 * from the database again.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.webreports.ReportsLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ReloadAllFromDBMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.RptData;

public class ReportMgr implements IMgr {

    private final String sid;
    private static boolean registeredListener = false;
    /**
     * Shared across all sids; whichever instance's sid is current when the array is empty is the
     * one the reports are loaded with.
     */
    private static RptData[] reportCache;

    public ReportMgr(final String sid) {
        this.sid = sid;
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new MyMsgListener());
        }
    }
    
    public RptData[] getAllReports() throws ComoException {
        // Null means not loaded or cleared by a reload message; an empty array from the loader
        // counts as loaded.
        if (reportCache == null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                final ReportsLoader loader = new ReportsLoader(sqlAcc);
                reportCache = loader.getAllReports();
            }
        }
        // The cached array itself is returned, so changes a caller makes to it also change what
        // later callers get.
        return reportCache;
    }

    @Override
    public String sid() {
        return this.sid;
    }
 
    static void receive(final IMsg sidMessage) {
        if (!(sidMessage instanceof SidMsg)) {
            return;
        }
        IMsg message = sidMessage;
        message = ((SidMsg)message).getMessage();
        if (message instanceof ReloadAllFromDBMsg) {
            reportCache = null;
        }
        // put types you are interested in here
    }

    /**
     * Forwards only SidMsg messages to the static receive, which unwraps them and checks for a
     * reload.
     */
    private static class MyMsgListener implements IMsgListener {
        @Override
        public void receive(final IMsg message) {
            if (message instanceof SidMsg) {
                final SidMsg sidMsg = (SidMsg)message;
                ReportMgr.receive(sidMsg);
            }
        }
    }
}
