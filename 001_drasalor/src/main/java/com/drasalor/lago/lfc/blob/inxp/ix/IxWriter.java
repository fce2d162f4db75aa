/*
 * Declares an output sink with one abstract method per value kind, from single bytes and numbers
 * through plain and wide strings to buffers and whole StructuredBinary structures, leaving each
 * encoding to subclasses.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;

public abstract class IxWriter {
	public abstract void writeByte(byte b) throws ComoException;
	public abstract void writeShort(short s) throws ComoException;
	public abstract void writeLong(int l) throws ComoException;
	public abstract void writeDouble(double d) throws ComoException;
	public abstract void writeString(String s) throws ComoException;
	public abstract void writeWideString(String s) throws ComoException;
	public abstract void writeBuffer(CMBuffer buffer) throws ComoException;
	public abstract void writeStruct(StructuredBinary s) throws ComoException;
}
