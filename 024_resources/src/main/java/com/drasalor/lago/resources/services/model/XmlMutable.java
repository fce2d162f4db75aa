/*
 * Contract for model objects that report and reset unsaved changes.
 */
package com.drasalor.lago.resources.services.model;

public interface XmlMutable {
	boolean isDirty();
	void setDirty(final boolean dirty);
}
