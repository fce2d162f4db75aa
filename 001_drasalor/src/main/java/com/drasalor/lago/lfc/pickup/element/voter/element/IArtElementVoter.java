/*
 * Contract for choosing which candidate source elements to keep per target article.
 */
package com.drasalor.lago.lfc.pickup.element.voter.element;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IArtElementVoter {
	DestArtSourceElements vote(DestArtSourceElements destArtSourceElementsCandidates) throws ComoException;
}
