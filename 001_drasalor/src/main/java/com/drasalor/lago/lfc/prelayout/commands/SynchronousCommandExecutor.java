/*
 * Runs each submitted command at once on the caller's thread against the single model given at
 * construction. A ComoException is logged and not rethrown, so the caller gets no sign of failure.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;

/**
 * Executes commands as they are submitted.
 */
public class SynchronousCommandExecutor implements CommandExecutor {

	private PrelayoutModel plModel;

	public SynchronousCommandExecutor(PrelayoutModel plModel) {
		this.plModel = plModel;
	}
	
	@Override
	public void execute(LayoutCommand command) {
		try {
			command.execute(plModel);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	/**
	 * There is no queue or thread here, so there is nothing to stop.
	 */
	@Override
	public void shutdown() {
	}

}
