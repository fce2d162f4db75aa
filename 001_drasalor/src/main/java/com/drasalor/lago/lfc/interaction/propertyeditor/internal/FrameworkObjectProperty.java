package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

/**
 * A named value of a framework object. Setting the value tells the listeners of its parent object.
 *
 * @param <T> the value type
 */
public class FrameworkObjectProperty<T> implements IFrameworkObjectProperty<T> {

	protected final String name;
	private final IFrameworkObject parent;
	private T value;

	public FrameworkObjectProperty(String name, IFrameworkObject parent) {
		this.name = name;
		this.parent = parent;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public IFrameworkObject getParent() {
		return this.parent;
	}

	@Override
	public T getValue() {
		return this.value;
	}

	/**
	 * Sets the value and fires a FrameworkPropertyChangeEvent on the parent.
	 */
	@Override
	public void setValue(T newValue) {
		this.value = newValue;
		if (this.parent instanceof FrameworkObject frameworkObject) {
			frameworkObject.fireFrameworkPropertyChangeEvent(new FrameworkPropertyChangeEvent(this.parent, this));
		}
	}

	/**
	 * Sets the value without any event.
	 */
	public void setValueSilent(T newValue) {
		this.value = newValue;
	}

	/**
	 * Only subclasses with a text form of their value can read it.
	 */
	@Override
	public void readProperty(String input) {
		throw new UnsupportedOperationException(this.getClass().getSimpleName() + " has no text form: " + this.name);
	}

	@Override
	public String writeProperty() {
		return this.value != null ? this.value.toString() : null;
	}

	@Override
	public IFrameworkObjectProperty<T> copy() {
		final FrameworkObjectProperty<T> retval = new FrameworkObjectProperty<>(this.name, this.parent);
		retval.setValueSilent(this.value);
		return retval;
	}
}
