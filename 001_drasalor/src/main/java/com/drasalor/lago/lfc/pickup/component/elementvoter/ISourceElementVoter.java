/*
 * A contract for a step that reduces the candidate source elements of each target into a new
 * SourceElements result.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.tools.exceptions.ComoException;

public interface ISourceElementVoter {
    public SourceElements vote(SourceElements sourceElementCandidates) throws ComoException;
}
