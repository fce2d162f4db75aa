/*
 * Runs layout commands handed over by the queue and is shut down on disposal.
 */
package com.drasalor.lago.lfc.prelayout.commands;

public interface CommandExecutor {

    void execute(LayoutCommand command);

    void shutdown();
}
