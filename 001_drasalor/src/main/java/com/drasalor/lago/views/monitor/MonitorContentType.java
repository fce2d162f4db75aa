/*
 * Lists the kinds of content a monitor view can show, each tied to a resource text id for its
 * label. Labels are resolved per locale through the resource manager, and a displayed label can be
 * mapped back to its constant. EMPTY carries no label id.
 */
package com.drasalor.lago.views.monitor;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public enum MonitorContentType {

    EMPTY(null), //
    DATABASE_SESSIONS(MonitorViewResId.Label_sessions), //
    DATABASE_TABLESPACES(MonitorViewResId.Label_space), //
    DATABASE_SQL_STATISTICS(MonitorViewResId.Label_sqlStatistics), //
    AUTOMAT_JOBS(MonitorViewResId.Label_automatJobs), //
    USERS_PROCESSES(MonitorViewResId.Label_currentUsers), //
    USERS_HISTORY(MonitorViewResId.Label_userHistory), //
    LFS_JOBS(MonitorViewResId.Label_jobs), //
    LFS_DISK_SAPCE(MonitorViewResId.Label_lfsDiskSpace), //
    LFS_LOCKS(MonitorViewResId.Label_lfsLocks), //
    
    PENDING_TRANSFER_JOBS(MonitorViewResId.PendingTransferJobs), //
    DONE_TRANSFER_JOBS(MonitorViewResId.DoneTransferJobs), //
	MEMORY_WEBSERVICES(MonitorViewResId.Label_memoryWebServices), //
    ASSET_IMPORT_LOGS(MonitorViewResId.AssetImportLogs), //
    ASSET_JOBS(MonitorViewResId.AssetJobs), //
    ;

    private final BlockTextId label;


    MonitorContentType(final BlockTextId label) {
        this.label = label;
    }


    public BlockTextId getLabel() {
        return label;
    }

    public String getLabelText(Locale locale) {
        final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
        return resMgr.getText(label);
    }

    /**
     * Scans constants in declaration order, comparing each localized label case-insensitively; the
     * first match wins, and null is returned when nothing matches.
     */
    public static MonitorContentType getFromLabel(String label, Locale locale) {
        for (MonitorContentType value : MonitorContentType.values()) {
            if (value.getLabelText(locale).equalsIgnoreCase(label)) {
                return value;
            }
        }
        return null;
    }
}
