package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

import java.beans.PropertyChangeEvent;
import java.util.Objects;

/**
 * Tells that a property of a framework object was set. The property name is the name of the
 * property, the new value its value. Events of the same object and property are equal, so a
 * queue of delayed events holds each change once.
 */
public class FrameworkPropertyChangeEvent extends PropertyChangeEvent {

	private static final long serialVersionUID = 1L;

	public FrameworkPropertyChangeEvent(IFrameworkObject source, IFrameworkObjectProperty<?> property) {
		super(source, property.getName(), null, property.getValue());
	}

	@Override
	public IFrameworkObject getSource() {
		return (IFrameworkObject) super.getSource();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FrameworkPropertyChangeEvent other && this.getSource() == other.getSource()
				&& Objects.equals(this.getPropertyName(), other.getPropertyName());
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(this.getSource()), this.getPropertyName());
	}
}
