/*
 * Adds a cancellation query and a progress report keyed by a message ID to the export listener
 * contract.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.lfc.export.event.IExportListener;
import com.drasalor.lago.lfc.export.event.ProgressStep;

public interface StdExportListener extends IExportListener
{
    public boolean isExportCancelled();

    public void logProgress(final String messageID, final ProgressStep progress);
}
