package com.drasalor.lago.lfc.prelayout.commands.backup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutModel;

/**
 * A snapshot of part of a layout model that restore writes back into a model.
 */
public interface Backup {

	/** Restores a layout model to the state represented by this backup instance. */
	public void restore(LayoutModel model) throws ComoException;
}
