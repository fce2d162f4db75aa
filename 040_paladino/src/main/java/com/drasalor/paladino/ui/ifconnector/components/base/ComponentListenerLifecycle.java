package com.drasalor.paladino.ui.ifconnector.components.base;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

/**
 * Component listener lifecycle based on attach/detach, suitable for listeners that subscribe to UI events.
 *
 * <p>
 * This class does not verify whether detach/attach events "make sense", i.e. whether the component was already attached
 * before and detached later on, or whether the component was attached to another parent.
 */
public final class ComponentListenerLifecycle implements Registration {

	private static final long serialVersionUID = 1L;

	private final Component component;
	private final SerializableSupplier<Registration> factory;
	private final Registration attachRegistration;
	private final Registration detachRegistration;
	private Registration activeRegistration;
	private boolean enabled;
	private boolean disposed;

	public ComponentListenerLifecycle(final Component component,
			final SerializableSupplier<Registration> factory) {
		this(component, factory, true);
	}

	public ComponentListenerLifecycle(final Component component, final SerializableSupplier<Registration> factory,
			final boolean enabled) {
		this.enabled = enabled;
		this.component = component;
		this.factory = factory;

		// The attach and detach listeners are registered before the first activation, so every
		// later attach or detach is followed.
		this.attachRegistration = component.addAttachListener(event -> this.activate());
		this.detachRegistration = component.addDetachListener(event -> this.deactivate());

		// If the factory throws on the first activation, remove() unregisters the attach and
		// detach listeners before the exception propagates.
		boolean initialized = false;
		try {
			this.activate();
			initialized = true;
		}
		finally {
			if (!initialized) {
				this.remove();
			}
		}
	}

	/**
	 * Registers an auto listener lifecycle object. If a lifecycle is already registered under the given key, it is replaced.
	 */
	public static void register(final Component component, final String key,
			final SerializableSupplier<Registration> factory) {
		// Whatever is stored under the key is cast to Registration, so any other data under the
		// same key causes a ClassCastException.
		final Registration previous = (Registration) ComponentUtil.getData(component, key);
		if (previous != null) {
			previous.remove();
			ComponentUtil.setData(component, key, null);
		}
		ComponentUtil.setData(component, key, new ComponentListenerLifecycle(component, factory));
	}

	/**
	 * Disabling drops the active listener but keeps the attach and detach tracking. Enabling
	 * creates the listener again only if the component is attached.
	 */
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			this.activate();
		}
		else {
			this.deactivate();
		}
	}

	private void activate() {
		// The factory runs at most once per active period. It needs the lifecycle not disposed,
		// enabled, attached and without an active registration.
		if (!this.disposed && this.enabled && this.component.isAttached() && this.activeRegistration == null) {
			this.activeRegistration = this.factory.get();
		}
	}

	private void deactivate() {
		// The field is cleared before remove(), so a nested deactivate sees null and does not
		// remove the same registration twice.
		final Registration registration = this.activeRegistration;
		this.activeRegistration = null;
		if (registration != null) {
			registration.remove();
		}
	}

	@Override
	public void remove() {
		// disposed is set first, so no later activate can create a new registration.
		this.disposed = true;
		this.attachRegistration.remove();
		this.detachRegistration.remove();
		this.deactivate();
	}

}
