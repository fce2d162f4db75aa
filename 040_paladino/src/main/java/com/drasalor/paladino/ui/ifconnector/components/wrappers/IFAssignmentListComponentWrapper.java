/*
 * Binds a list property to a VAssignmentList through AssignmentListPropertyBinder; the list is
 * created with drag and drop enabled only when the data allows both dragging and dropping.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.VAssignmentList;
import com.drasalor.paladino.ui.ifconnector.components.binders.AssignmentListPropertyBinder;

/**
 * IFComponentWrapper for VAssignmentList class.
 */
public class IFAssignmentListComponentWrapper extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public IFAssignmentListComponentWrapper(final IListPropertyData<?> data) {
		super(new AssignmentListPropertyBinder(new VAssignmentList(data.isDragAllowed() && data.isDropAllowed()), data));

	}
}
