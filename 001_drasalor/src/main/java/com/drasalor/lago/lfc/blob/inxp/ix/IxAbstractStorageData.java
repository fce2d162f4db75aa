package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Abstract base class to access storage specific data.
 */
public abstract class IxAbstractStorageData {

    public abstract int getType();

    public abstract void read(IxReader reader) throws ComoException;

    public abstract void write(IxWriter writer) throws ComoException;
}
