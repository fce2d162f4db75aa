package com.drasalor.lago.lfc.blob.inxp.ix;

/**
 * Abstract base class for attribute factories.
 */
public abstract class IxAttributeFactory {

    /**
     * Create a specific instance of an attribute class.
     */
    public abstract IxAttribute CreateClass(int classID, int type)
            throws CloneNotSupportedException;
}
