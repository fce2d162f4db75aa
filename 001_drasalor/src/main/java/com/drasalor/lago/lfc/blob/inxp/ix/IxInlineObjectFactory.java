package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.serialize.StructuredBinary;

/**
 * Call back to create the right inline object, when they are de-serialized
 *
 */
public abstract class IxInlineObjectFactory
{
    /**
     * Returns a new object of the given type for de-serialized data to fill.
     */
    public abstract StructuredBinary CreateObject(int objectType) throws CloneNotSupportedException;
    /**
     * Returns a copy of the given object as the given type.
     */
    public abstract StructuredBinary CreateObject(int objectType, final StructuredBinary object) throws CloneNotSupportedException;
}
