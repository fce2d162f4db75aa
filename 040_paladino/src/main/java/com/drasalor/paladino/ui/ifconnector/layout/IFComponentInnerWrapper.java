/*
 * Wraps the Vaadin component built for an IFComponent in a bound container that carries the
 * model's object id and size. The constructor picks a ChildListChangeListener from the pair of
 * model and Vaadin types, so containers, layout groups and panels mirror their children, and
 * attaches a ComponentPropertiesBinder to the wrapper itself. bindComponent and unbindComponent
 * switch on and off together the binder, the child listener, the inner component, the components
 * VIFUtils.getBoundComponents returns and an optional SizeReporter.
 */
package com.drasalor.paladino.ui.ifconnector.layout;

import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel;
import com.drasalor.paladino.ui.ifconnector.VIFUtils;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoScroller;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.splitlayout.SplitLayout;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps the vaadin component created for an IFComponent.
 */
public class IFComponentInnerWrapper extends IBoundComponent {
	private static final long serialVersionUID = 1L;
	private final transient ChildListChangeListener childListChangeListener;
	private final transient ComponentPropertiesBinder componentPropertiesBinder;
	private final transient IFComponent ifComponent;
	private final Component vaadinComponent;
	/**
	 * Created lazily in bindComponent and kept across later unbind and bind cycles.
	 */
	private transient SizeReporter sizeReporter;

	/**
	 * Extends an IBoundComponent. It can bind further child components or propagate framework object property changes to vaadin
	 * components.
	 * 
	 * @param ifComponent
	 * @param vaadinComponent
	 * @param customizer
	 * @param mayResetWidth
	 */
	IFComponentInnerWrapper(IFComponent ifComponent, Component vaadinComponent, IComponentCreationCustomizer customizer,
			boolean mayResetWidth) {
		super();
		this.ifComponent = ifComponent;
		this.vaadinComponent = vaadinComponent;
		// The binder works on the wrapper, not on the inner component, so size, visibility and
		// expand ratio apply to the wrapper in its parent.
		componentPropertiesBinder = new ComponentPropertiesBinder(this.ifComponent, this);
		// The first matching pair wins; when no pair matches, the model's children are not
		// mirrored and the listener stays null.
		if (ifComponent instanceof IFLayoutContainer iflc && this.vaadinComponent instanceof HasOrderedComponents hoc) {
			childListChangeListener = new ChildListChangeListener(iflc, hoc, customizer, paladinoUI);
		} else if (ifComponent instanceof IFLayoutContainer iflc && this.vaadinComponent instanceof SplitLayout sl) {
			childListChangeListener = new ChildListChangeListener(iflc, sl, customizer, paladinoUI);
		} else if (this.ifComponent instanceof PropertiesGroup pg && pg.isLayoutGroup()
				&& this.vaadinComponent instanceof HasOrderedComponents hoc) {
			childListChangeListener = new ChildListChangeListener(pg, hoc, customizer, paladinoUI);
		} else if (this.ifComponent instanceof IFPanel ifPanel && this.vaadinComponent instanceof PaladinoScroller ps
				&& ps.getContent() instanceof HasOrderedComponents hoc) {
			// Panels mirror their children into the scroller's content, not into the scroller
			// itself.
			childListChangeListener = new ChildListChangeListener(ifPanel, hoc, customizer, paladinoUI);
		} else {
			childListChangeListener = null;
		}

		// The object id as component id lets ChildListChangeListener.childRemoved find this
		// wrapper in its parent.
		setId(this.ifComponent.getObjectId());
		if (this.ifComponent instanceof IPropertyData<?> ipd) {
			if (this.vaadinComponent != null && StringUtils.isNotBlank(ipd.getDefaultName())) {
				this.vaadinComponent.addClassName("field-wrapper");
				if (mayResetWidth) {
					// This changes the model itself, and runs before both propagateSize calls
					// below, so they already see the width as undefined.
					this.ifComponent.setWidthUndefined();
				}
			}
		}
		VLayoutComponentFactory.propagateSize(this.ifComponent, this);
		VLayoutComponentFactory.propagateSize(this.ifComponent, this.vaadinComponent);
		// Added after the size is propagated, so the inner component enters the wrapper with its
		// size set.
		add(this.vaadinComponent);
	}

	/**
	 * Bind this object.
	 * 
	 * @see com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent#bindComponent()
	 */
	@Override
	protected void bindComponent() {
		// Properties are bound before children are mirrored; the inner component and its bound
		// components are bound last.
		componentPropertiesBinder.bind();
		if (childListChangeListener != null) {
			childListChangeListener.bind();
		}
		if (vaadinComponent instanceof IBoundComponent b) {
			b.bind();
		}
		// Each returned component is cast to IBoundComponent before binding.
		for (Component component : VIFUtils.getBoundComponents(vaadinComponent)) {
			((IBoundComponent) component).bind();
		}
		// A reporter is created only if the model has resize listeners at bind time; once created
		// it is reused and just re-enabled.
		if (sizeReporter == null && !ifComponent.getResizeListener().isEmpty() && vaadinComponent != null) {
			sizeReporter = new SizeReporter(vaadinComponent, ifComponent);
		}
		if (sizeReporter != null) {
			sizeReporter.setEnabled(true);
		}
	}

	/**
	 * Unbind this object.
	 * 
	 * @see com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent#unbindComponent()
	 */
	@Override
	protected void unbindComponent() {
		// Size reporting stops first, before the binder and child listener are released.
		if (sizeReporter != null) {
			sizeReporter.setEnabled(false);
		}
		componentPropertiesBinder.unbind();
		if (childListChangeListener != null) {
			childListChangeListener.unbind();
		}
		if (vaadinComponent instanceof IBoundComponent b) {
			b.unbind();
		}
		List<Component> boundComponents = VIFUtils.getBoundComponents(vaadinComponent);
		for (Component component : boundComponents) {
			if (component instanceof IBoundComponent boundComponent) {
				boundComponent.unbind();
			}
		}
	}

	public Component getVaadinComponent() {
		return vaadinComponent;
	}

	@Override
	public String toString() {
		// Example output: the wrapper's simple name, its object id and the inner component's class
		// name.
		return AbstractStandardModuleView.getSimpleName(this) + ": " + getId() + " for " + vaadinComponent.getClass().getSimpleName();
	}

}
