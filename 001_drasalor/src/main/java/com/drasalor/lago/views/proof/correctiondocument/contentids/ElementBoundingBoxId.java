/*
 * Identifies an element's bounding box by two int keys: the element key held by IntComponentId and
 * the variant key held here. Equality and hashing extend the base rule (same class, same key) with
 * the variant key.
 */
package com.drasalor.lago.views.proof.correctiondocument.contentids;

import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Id of the bounding box of an element: element key (getId) and catalog variant key.
 */
public class ElementBoundingBoxId extends IntComponentId {

	private final int proKavKey;

	public ElementBoundingBoxId(final int proKey, final int proKavKey) {
		super(proKey);
		this.proKavKey = proKavKey;
	}

	public int getProKavKey() {
		return proKavKey;
	}

	public ProKeyObj createElementKeyObject() {
		return new ProKeyObj(getId().intValue(), proKavKey);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + proKavKey;
	}

	@Override
	public boolean equals(final Object obj) {
		// super.equals has already checked that obj has this class, so the cast cannot fail.
		return super.equals(obj) && proKavKey == ((ElementBoundingBoxId) obj).proKavKey;
	}

	@Override
	public String toString() {
		return "ElementBoundingBoxId [id=" + getId() + ", proKavKey=" + proKavKey + "]";
	}
}
