/*
 * Runs two or three voters in sequence and returns the last result. Each voter gets a copy of the
 * previous voter's result. The chain stops as soon as a voter returns an empty result, so a later
 * voter never gets an empty input.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.exceptions.ComoException;

public class ElementVoterChain implements ISourceElementVoter {

    private ISourceElementVoter firstVoter;
    private ISourceElementVoter secondVoter;

    /**
     * Null when the two-voter constructor is used; then only two voters run.
     */
    @Nullable
    private ISourceElementVoter thirdVoter;

    public ElementVoterChain(ISourceElementVoter firstVoter, ISourceElementVoter secondVoter, ISourceElementVoter thirdVoter) {
        this.firstVoter = firstVoter;
        this.secondVoter = secondVoter;
        this.thirdVoter = thirdVoter;
    }

    public ElementVoterChain(ISourceElementVoter firstVoter, ISourceElementVoter secondVoter) {
        this.firstVoter = firstVoter;
        this.secondVoter = secondVoter;
    }

    public SourceElements vote(SourceElements sourceElementCandidates) throws ComoException {
        SourceElements resultingElements = new SourceElements();
        resultingElements = this.firstVoter.vote(new SourceElements(sourceElementCandidates));
        // An empty result ends the chain early and is returned as is.
        if (resultingElements.size() != 0) {
            resultingElements = this.secondVoter.vote(new SourceElements(resultingElements));
        }
        if (thirdVoter != null && resultingElements.size() != 0) {
            resultingElements = this.thirdVoter.vote(new SourceElements(resultingElements));
        }
        return resultingElements;
    }

}
