package com.drasalor.lago.views.proof.correctiondocument.contentids;

/**
 * Id of an element rating, by the element key.
 */
public class ElementRatingId extends IntComponentId {

	public ElementRatingId(final int id) {
		super(id);
	}
}
