/*
 * Carries one edited element (ProData) and, optionally, its description blob to the save step,
 * together with a StringBuilder for log entries. The constructors store the references as given.
 * The no-arg constructor calls clear(), which subclasses may override, and equals compares the
 * element and description pairs.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Persistence helper container. Transport object for saving element
 *
 */
public class ChangedElement {

    /**
     * comparison to this object gives us changes
     */
    ProData originalElement;
    /**
     * the new object to be saved
     */
    ProData editedElement;

    /**
     * description field of the element, null if there was no change.
     */
    BloData originalDescription;
    /**
     * description field of the element, null if there was no change.
     */
    BloData editedDescription;

    /**
     * Stored by reference, not copied, so text appended here and by the caller lands in one
     * buffer. It is not part of equals.
     */
    StringBuilder logEntries;

    public ChangedElement(ProData originalElement, ProData editedElement, StringBuilder logEntries) {
    	// Passes null for both descriptions, which marks the description as unchanged.
    	this(originalElement, editedElement, null, null, logEntries);
    }

    public ChangedElement(ProData originalElement, ProData editedElement, BloData originalDescription, BloData editedDescription, StringBuilder logEntries) {
        super();
        this.originalElement = originalElement;
        this.editedElement = editedElement;
        this.originalDescription = originalDescription;
        this.editedDescription = editedDescription;
        this.logEntries = logEntries;
    }

    public ChangedElement() {
        super();
        // clear() is overridable, so a subclass version runs here before the subclass's own fields
        // are initialised; ChangedElementAssignment guards against that.
        clear();
    }

    public void clear() {
        originalElement = null;
        editedElement = null;
        originalDescription = null;
        editedDescription = null;
        logEntries = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
			return true;
		}
        if (obj == null) {
			return false;
		}
        if (getClass() != obj.getClass()) {
			return false;
		}
        // Only the four ProData and BloData fields are compared, with null matching only null. Two
        // objects with different log buffers still compare equal.
        ChangedElement other = (ChangedElement) obj;
        if (editedDescription == null) {
			if (other.editedDescription != null) {
				return false;
			}
		} else if (!editedDescription.equals(other.editedDescription)) {
			return false;
		}
        if (editedElement == null) {
			if (other.editedElement != null) {
				return false;
			}
		} else if (!editedElement.equals(other.editedElement)) {
			return false;
		}
        if (originalDescription == null) {
			if (other.originalDescription != null) {
				return false;
			}
		} else if (!originalDescription.equals(other.originalDescription)) {
			return false;
		}
        if (originalElement == null) {
			if (other.originalElement != null) {
				return false;
			}
		} else if (!originalElement.equals(other.originalElement)) {
			return false;
		}
        return true;
    }

    public final ProData getOriginalElement() {
        return originalElement;
    }

    public final ProData getEditedElement() {
        return editedElement;
    }

    public final BloData getOriginalDescription() {
        return originalDescription;
    }

    public final BloData getEditedDescription() {
        return editedDescription;
    }

    public final StringBuilder getLogEntries() {
        return logEntries;
    }
}
