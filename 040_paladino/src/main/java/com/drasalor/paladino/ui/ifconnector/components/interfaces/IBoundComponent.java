package com.drasalor.paladino.ui.ifconnector.components.interfaces;

import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;

import java.io.Serializable;

/**
 * Abstract base class of components that become bound when they get added into the UI, unless they were
 * unbound before.
 *
 */
public abstract class IBoundComponent extends PaladinoDiv {

    private static final long serialVersionUID = 1L;

    /**
     * Stays true across detach, so a later attach binds the component again.
     */
    private boolean bindingRequested;
    private boolean bindingActive;

    protected IBoundComponent() {
        // The binding follows the component entering and leaving the component hierarchy
        this.addAttachListener((ComponentEventListener<AttachEvent> & Serializable) e -> activateBinding());
        // Detach ends the binding but keeps the request, unlike unbind.
        this.addDetachListener((ComponentEventListener<DetachEvent> & Serializable) e -> deactivateBinding());
    }

    /**
     * Requests binding of the component (if not already active). If the component is not attached to the
     * UI, binding is not established at the moment.
     */
    public final void bind() {
        bindingRequested = true;
        activateBinding();
    }

    /**
     * Requests unbinding of the component. If the component has not yet been bound, this does nothing.
     */
    public final void unbind() {
        bindingRequested = false;
        deactivateBinding();
    }

    private void activateBinding() {
        // bind() before attach only records the request; the attach listener then completes it.
        if (bindingRequested && !bindingActive && isAttached()) {
            // Set before bindComponent so that, if it throws, deactivateBinding sees an active
            // binding and calls unbindComponent; the exception still propagates.
            bindingActive = true;
            boolean activated = false;
            try {
                bindComponent();
                activated = true;
            } finally {
                if (!activated) {
                    deactivateBinding();
                }
            }
        }
    }

    private void deactivateBinding() {
        // Ensures unbindComponent runs once per activation and never without a prior bindComponent
        // attempt.
        if (bindingActive) {
            bindingActive = false;
            unbindComponent();
        }
    }

    /**
     * Establishes the binding for the component. This method will be called when a {@link #bind()  binding
     * request} has been made and the component is attached to the UI.
     */
    protected abstract void bindComponent();

    /**
     * Removes the binding for the component. This method will only be called when it has established its
     * binding before.
     */
    protected abstract void unbindComponent();
}
