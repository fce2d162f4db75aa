package com.drasalor.lago.views.proof.correctiondocument.contentids;

/**
 * Id of the info box of a correction mark, by its temporary correction id.
 */
public class CorrectionInfoId extends IntComponentId {

	public CorrectionInfoId(final int id) {
		super(id);
	}
}
