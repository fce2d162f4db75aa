/*
 * Base for components whose content is rebuilt from a referenced data object. Subclasses fill the
 * component in populateData, and the wrapper reruns it on binding. It also reruns it whenever the
 * containing model reports properties added to or removed from the group whose id equals the
 * reference's object id. Binding registers this wrapper as a listener on the containing model and
 * binds the component properties; unbinding undoes both in reverse order and then clears the
 * children.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFDataReference;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;

public abstract class AbstractReferencedDataWrapper extends IBoundComponent implements IPEModelListener {
	private static final long serialVersionUID = 1L;

	public AbstractReferencedDataWrapper(IFDataReference dataReference) {
		this.dataReference = dataReference;
		componentPropertiesBinder = new ComponentPropertiesBinder(dataReference, this);
		setSizeFull();
	}

	private final IFDataReference dataReference;
	private final ComponentPropertiesBinder componentPropertiesBinder;

	@Override
	protected void bindComponent() {
		// Clearing before populating keeps a rebind from stacking a second copy of the content on
		// top of the first.
		removeAll();
		populateData();
		dataReference.getContainingModel().addModelListener(this);
		componentPropertiesBinder.bind();
	}

	@Override
	protected void unbindComponent() {
		componentPropertiesBinder.unbind();

		dataReference.getContainingModel().removeModelListener(this);
		removeAll();
	}

	protected abstract void populateData();

	@Override
	public void modelChanged(final ModelChangeEvent event) {
		try (var context = paladinoUI.configueThreadLocals()) {
			// Events without a group id cannot match any reference's object id, so they are
			// dropped before the comparison.
			if (StringTools.isEmpty(event.getGroupId())) {
				return;
			}
			if (event.getGroupId().equals(dataReference.getObjectId())) {
				switch (event.getType()) {
				case PROPERTIES_ADDED:
					removeAll();
					populateData();
					break;
				case PROPERTIES_REMOVED:
					removeAll();
					populateData();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	public IFDataReference getDataReference() {
		return dataReference;
	}
}
