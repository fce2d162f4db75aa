/*
 * Base for layout handlers that holds the prelayout interaction model and data provider shared by
 * subclasses. Both are checked for null through SafeGuard in the constructor and are final, so a
 * subclass can rely on them being set for its whole life.
 */
package com.drasalor.lago.lfc.interaction.layout.handlers;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

public abstract class AbstractHandler  {
	
	protected final IWhiteboardPrelayoutInteractionModel interactionModel;
	protected final ILayoutInteractionModelDataProvider dataProvider;

	public AbstractHandler(IWhiteboardPrelayoutInteractionModel interactionModel, ILayoutInteractionModelDataProvider dataProvider) {
		SafeGuard.notNull(interactionModel, "The layout interaction model must not be null!");
		SafeGuard.notNull(dataProvider, "The layout interaction data provider must not be null!");
		this.interactionModel = interactionModel;
		this.dataProvider = dataProvider;
	}
}
