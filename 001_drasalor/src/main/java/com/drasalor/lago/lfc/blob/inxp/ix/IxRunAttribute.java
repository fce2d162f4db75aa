/*
 * Immutable pairing of a start and end position with the IxAttribute applied to that range; the
 * constructor fixes all three.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

public class IxRunAttribute {
    private int start;
    private int end;
    private IxAttribute attribute;

    public IxRunAttribute(int start, int end, IxAttribute attribute) {
        super();
        this.start = start;
        this.end = end;
        this.attribute = attribute;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public IxAttribute getAttribute() {
        return attribute;
    }

}
