/*
 * Lets a view take one observer of an implementer-chosen type.
 */
package com.drasalor.lago.views;

public interface IObservableView<T> {
	void setObserver(T observer);
}
