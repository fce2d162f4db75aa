/*
 * Decides whether an image format is allowed by reloading a comma-separated list of format UI
 * names from the global central configuration (LAGO, Assets, ProcessFormatsWithPhotoshop) on every
 * query. configure must run first to supply the cursor factory and the flag. The two synchronized
 * accessors then call updateFromCC, which rebuilds the shared static list in place. When the flag
 * is set, only listed formats are allowed; otherwise the listed formats are the ones refused.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.managers.CentralConfigAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * LFC's handling of special image formats.
 */
public class SpecialImageFormats {
    private static boolean handleSpecialImageFormats = false;
    private static CMCursorFactory cursorFactory;
    private static ArrayList<FormatDetector.Format> specialFormats = new ArrayList<>();

    private static final String CONF = "LAGO";
    private static final String SECTION = "Assets";
    private static final String TAG = "ProcessFormatsWithPhotoshop";
    /**
     * Starts at zero, so the first unknown format name is always logged.
     */
    private static volatile long lastTimeErrorWasLogged = 0L;
    /**
     * One hour in milliseconds: 60*60*1000 = 3,600,000.
     */
    private static final long ERROR_LOG_INTERVAL = 60*60*1000L;

    public static void configure( CMCursorFactory factory, boolean handleSpecialFormats) {
        cursorFactory = factory;
        handleSpecialImageFormats = handleSpecialFormats;
    }

    /**
     * Not synchronized itself; it is called only from the synchronized methods below, so the
     * clear-and-refill of specialFormats does not interleave between callers.
     */
    private static void updateFromCC() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            IMasterDataAccessor mda = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
            IAccessor accessor = mda.getGlobalCentralConfigAccessor();
            String formatNames = accessor.getValue(CONF, SECTION, TAG, "");
            // Cleared before the blank check, so an empty or blank setting leaves no formats
            // listed.
            specialFormats.clear();
            if (formatNames.isBlank()) {
                return;
            }
            for (String formatName : CentralConfigAccessor.getCommaSeparatedValues(formatNames)) {
                try {
                    FormatDetector.Format fmt = FormatDetector.Format.getFormatByUiName(formatName);
                    specialFormats.add(fmt);
                } catch (IllegalArgumentException iae) {
                    // log unknown format names at most once per interval
                    long now = System.currentTimeMillis();
                    // Within one hour of a logged error, any further bad name, even a different
                    // one, is skipped silently.
                    if ( now - lastTimeErrorWasLogged > ERROR_LOG_INTERVAL) {
                        Logger.APPLICATION.error("illegal format name " + formatName +
                            " found in " + CONF + " - " + SECTION + " - " + TAG, iae);
                        lastTimeErrorWasLogged = now;
                    }
                }
            }
        }
    }

    public static synchronized boolean isFormatAllowed(FormatDetector.Format fmt) throws ComoException {
        updateFromCC();
        // Example: with one listed format and the flag false, that format returns false and every
        // other format returns true.
        if (handleSpecialImageFormats) {
            return specialFormats.contains(fmt);
        } else {
            return !specialFormats.contains(fmt);
        }
    }

    public static synchronized List<FormatDetector.Format> getSpecialFormats() throws ComoException {
        updateFromCC();
        ArrayList<FormatDetector.Format> ret = new ArrayList<>();
        // Returns a copy, so callers never hold the list that the next reload clears and refills.
        ret.addAll(specialFormats);
        return ret;
    }

    public static boolean isHandleSpecialFormats() {
        return handleSpecialImageFormats;
    }
}
