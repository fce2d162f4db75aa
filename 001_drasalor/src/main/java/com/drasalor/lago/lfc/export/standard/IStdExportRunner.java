/*
 * Callback for a standard export run: it receives progress messages and reports cancellation.
 */
package com.drasalor.lago.lfc.export.standard;

public interface IStdExportRunner {
    public void receiveMessage(StdExportMessage message);
    public boolean isCanceled();
}
