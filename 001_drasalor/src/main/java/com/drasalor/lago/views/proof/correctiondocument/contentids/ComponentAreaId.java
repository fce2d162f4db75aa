package com.drasalor.lago.views.proof.correctiondocument.contentids;

/**
 * Id of a component area, by its raster field key.
 */
public class ComponentAreaId extends IntComponentId {

	public ComponentAreaId(final int id) {
		super(id);
	}
}
