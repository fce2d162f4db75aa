package com.drasalor.lago.views.history;

import com.drasalor.lago.views.common.dnd.IIFDropListener;

import java.util.UUID;

public class HistoryModuleTreeViewDropListener implements IIFDropListener {

	/**
	 * The target and source ids are ignored, so the tree never changes.
	 */
	@Override
	public void handleDrop(UUID target, UUID source) {
		//nothing can be dropped into the History View
	}
	

}
