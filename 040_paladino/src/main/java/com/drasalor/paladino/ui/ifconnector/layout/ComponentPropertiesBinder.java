/*
 * Keeps the size, visibility, label and read-only state of one Vaadin component in step with the
 * layout properties of an IFComponent. Initial values are pushed by propagateInitialProperties and
 * later framework events arrive in propertyChange; both end in handlePropertyChange, which maps a
 * known property onto the component and then refreshes its expand ratio in an ordered parent.
 * Listener registration is left to a ComponentListenerLifecycle that bind enables and unbind
 * disables; its supplier pushes all properties, registers this listener and returns a Registration
 * that removes it.
 */
package com.drasalor.paladino.ui.ifconnector.layout;

import com.drasalor.lago.lfc.interaction.impl.util.PEModelTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.VTextWithButtons;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.binders.SimplePropertyBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Allows for dynamic reconfiguration of an {@link IFComponent component's} visual appearance.
 */
public class ComponentPropertiesBinder implements PropertyChangeListener, IHasPaladinoUI {
	/**
	 * Filled by PaladinoUI.autowireBean in the constructor and used by propertyChange to set up
	 * thread locals.
	 */
	@Autowired
	protected PaladinoUI paladinoUI;

	/**
	 * Created once and reused for every update; SimplePropertyBinder sets its width, and its text
	 * is set for the defaultName property.
	 */
	private final NativeLabel label;
	private final IFComponent ifComponent;
	private final Component vaadinComponent;
	private final ComponentListenerLifecycle listenerLifecycle;

	/**
	 * Create a new binding of the vaadinComponent to an {@link IFComponent ifComponent}.
	 * 
	 * @param ifComponent
	 * @param vaadinComponent
	 */
	public ComponentPropertiesBinder(IFComponent ifComponent, Component vaadinComponent) {
		super();
		label = new NativeLabel();
		PaladinoUI.autowireBean(this);
		this.ifComponent = ifComponent;
		this.vaadinComponent = vaadinComponent;
		// The intersection casts make both lambdas serializable along with the lifecycle; pushing
		// properties before adding the listener means the component starts from the current model
		// values.
		listenerLifecycle = new ComponentListenerLifecycle(vaadinComponent, (SerializableSupplier<Registration> & Serializable) () -> {
			propagateInitialProperties();
			this.ifComponent.addFrameworkPropertyChangeListener(this);
			return (Registration & Serializable) () -> this.ifComponent.removeFrameworkPropertyChangeListener(this);
		}, false);
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return paladinoUI;
	}

	/**
	 * Bind the vaadinComponent to this object.
	 */
	public void bind() {
		listenerLifecycle.setEnabled(true);
		// an attached component gets its properties through the listener lifecycle
		if (!vaadinComponent.isAttached()) {
			// A detached component is updated here directly, so it carries the model's size and
			// visibility before it is attached.
			propagateInitialProperties();
		}
	}

	/**
	 * Unbind the vaadinComponent from this object.
	 */
	public void unbind() {
		// Only the lifecycle is disabled; the component keeps the values it last received.
		listenerLifecycle.setEnabled(false);
	}

	/**
	 * Handle dimension, label width, default name and visibility properties.
	 */
	private void propagateInitialProperties() {
		for (IFComponent.Properties property : IFComponent.Properties.values()) {
			// Every constant is replayed as a change with initialPropagation true, which makes the
			// dimension cases skip unset values.
			handlePropertyChange(property.name(), true);
		}
	}

	/**
	 * Update the configuration on property change.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Thread locals are set up for the duration of the event and released by
		// try-with-resources; any failure, including one while closing, goes to the error handler
		// instead of back to the event source.
		try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
			String propertyName = evt.getPropertyName();
			handlePropertyChange(propertyName, false);
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	/**
	 * Check if this property must be handled and if yes, handle it.
	 * 
	 * @param propertyName
	 * @param initialPropagation
	 */
	void handlePropertyChange(String propertyName, boolean initialPropagation) {
		IFComponent.Properties property = IFComponent.Properties.getEnum(propertyName);
		// Unknown property names and components without HasSize are ignored, so visibility and
		// read-only are not handled for such components either.
		if (property == null || !(vaadinComponent instanceof HasSize vComponentSize)) {
			return;
		}
		// Read once before the switch; the two width cases resize the label only when a pixel or
		// percent label width is set.
		boolean labelSet = IFComponent.isValueSet(ifComponent.getLabelWidth())
				|| IFComponent.isValueSet(ifComponent.getLabelPercentWidth());

		if (initialPropagation) {
			switch (property) {
			case height:
			case width:
			case percentHeight:
			case percentWidth:
				IFrameworkObjectProperty<?> objectProperty = PEModelTools.getFrameworkObjectProperty(ifComponent, propertyName);
				// unset dimensions are not propagated initially
				if (!IFComponent.isValueSet((Integer) objectProperty.getValue())) {
					return;
				}
				break;
			default:
			}
		}
		switch (property) {
		case height:
			vComponentSize.setHeight((ifComponent.getHeight()), Unit.PIXELS);
			if (ifComponent instanceof IPreviewPropertyData pData && pData.isCenterImage()) {
				// A center image overrides the pixel height just set with full height.
				vComponentSize.setHeightFull();
			}
			break;
		case width:
			vComponentSize.setWidth((ifComponent.getWidth()), Unit.PIXELS);
			if (ifComponent instanceof IPreviewPropertyData pData && pData.isCenterImage()) {
				vComponentSize.setWidthFull();
			}
			if (labelSet) {
				// The component's width changed, so the label width is recalculated from the
				// model.
				SimplePropertyBinder.handleLabelWidth(vaadinComponent, ifComponent, label);
			}
			break;
		case percentHeight:
			vComponentSize.setHeight((ifComponent.getPercentHeight()), Unit.PERCENTAGE);
			break;
		case percentWidth:
			vComponentSize.setWidth((ifComponent.getPercentWidth()), Unit.PERCENTAGE);
			if (labelSet) {
				SimplePropertyBinder.handleLabelWidth(vaadinComponent, ifComponent, label);
			}
			break;
		case defaultName:
			boolean labelWidthSet = IFComponent.isValueSet(ifComponent.getLabelWidth())
					|| IFComponent.isValueSet(ifComponent.getLabelPercentWidth());
			if (labelWidthSet) {
				if (vaadinComponent instanceof HasOrderedComponents) {
					// Holds when the component is an IFComponentInnerWrapper, which passes itself
					// here as vaadinComponent; other components keep their label text.
					if (vaadinComponent instanceof IFComponentInnerWrapper && vaadinComponent instanceof HasSize) {
						label.setText(SimplePropertyBinder.getPropertyLabelText(ifComponent));
					}
				}
			}
			break;
		case labelWidth:
		case labelPercentWidth:
			SimplePropertyBinder.handleLabelWidth(vaadinComponent, ifComponent, label);
			break;
		case visible:
			vaadinComponent.setVisible((ifComponent.isVisible()));
			break;
		}
		// Runs after every handled property, so the expand ratio in an ordered parent follows size
		// and visibility changes.
		if (vaadinComponent.getParent().isPresent() && vaadinComponent.getParent().get() instanceof HasOrderedComponents) {
			VLayoutComponentFactory.setExpandRatio((HasOrderedComponents) vaadinComponent.getParent().get(), ifComponent,
					vaadinComponent);
		}
		if (vaadinComponent instanceof VTextWithButtons vTextWithButton) {
			// Reached only when the name also resolved to an IFComponent.Properties constant
			// above; the cast requires the model to be an IPropertyData.
			if (IPropertyData.Properties.readOnly.name().equals(propertyName)) {
				vTextWithButton.setReadOnly(((IPropertyData) ifComponent).isReadOnly());
			}
		}
	}
}
