/*
 * Declares the read operations a tagged-binary decoder supplies, mirroring IxBufferWriter: a
 * 32-bit value returned as int, strings, a buffer whose size the caller gives, nested structs and
 * a count of bytes consumed so far.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;

public abstract class IxReader {

    public abstract byte readByte() throws ComoException;

    public abstract short readShort() throws ComoException;

    public abstract int readLong() throws ComoException;

    public abstract double readDouble() throws ComoException;

    public abstract String readString() throws ComoException;

    public abstract String readWideString() throws ComoException;

    public abstract CMBuffer readBuffer(final int size) throws ComoException;

    public abstract void readStruct(StructuredBinary struct) throws ComoException;

    public abstract int getCountOfReadBytes() throws ComoException;

}
