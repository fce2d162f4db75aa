package com.drasalor.lago.views.proof.correctiondocument.contentids;

/**
 * Id of a correction mark, by its temporary correction id.
 */
public class TempCorrId extends IntComponentId {

	public TempCorrId(final int id) {
		super(id);
	}
}
