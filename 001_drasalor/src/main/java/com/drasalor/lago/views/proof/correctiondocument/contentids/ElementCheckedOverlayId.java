/*
 * Identifies an element's checked overlay by the element key held in IntComponentId plus a variant
 * key; equality and hashing add the variant key to the base's class-and-key rule.
 */
package com.drasalor.lago.views.proof.correctiondocument.contentids;

import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Id of the checked overlay of an element: element key (getId) and catalog variant key.
 */
public class ElementCheckedOverlayId extends IntComponentId {

	private final int proKavKey;

	public ElementCheckedOverlayId(final int proKey, final int proKavKey) {
		super(proKey);
		this.proKavKey = proKavKey;
	}

	/**
	 * Builds a new ProKeyObj from both keys on each call.
	 */
	public ProKeyObj getElementKeyObject() {
		return new ProKeyObj(getId().intValue(), proKavKey);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + proKavKey;
	}

	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj) && proKavKey == ((ElementCheckedOverlayId) obj).proKavKey;
	}

	@Override
	public String toString() {
		return "ElementCheckedOverlayId [id=" + getId() + ", proKavKey=" + proKavKey + "]";
	}
}
