package com.drasalor.webservices.common.lfc.filtersort.utils;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The <code>ArrayDataOutput</code> interface defines an extension to the
 * <code>DataOutput</code> interface to provide primitive output directly from
 * an array of primitive types. An <code>ArrayDataOutput</code> can be
 * associated with an underlying output stream.
 * 
 */
public interface ArrayDataOutput extends DataOutput {

	/**
	 * writes a row of primitives (0:th dimension) from the argument, if the
	 * argument is a primitive array (one dimension)
	 * 
	 * @param obj a row of primitives (0 th dimension)
	 * 
	 * @throws IOException if any error occurred while writing
	 */
	public abstract void writeArray(java.lang.Object obj) throws IOException;

	/**
	 * Writes the byte array to the underlying output stream.
	 * 
	 */
	@Override
	public abstract void write(byte[] b) throws IOException;

	/**
	 * Writes the boolean array to the underlying output stream.
	 * 
	 */
	public abstract void write(boolean[] b) throws IOException;

	/**
	 * Writes the short array to the underlying output stream.
	 * 
	 */
	public abstract void write(short[] b) throws IOException;

	/**
	 * Writes the char array to the underlying output stream.
	 * 
	 */
	public abstract void write(char[] b) throws IOException;

	/**
	 * Writes the int array to the underlying output stream.
	 * 
	 */
	public abstract void write(int[] b) throws IOException;

	/**
	 * Writes the long array to the underlying output stream.
	 * 
	 */
	public abstract void write(long[] b) throws IOException;

	/**
	 * Writes the Float array to the underlying output stream.
	 * 
	 */
	public abstract void write(float[] b) throws IOException;

	/**
	 * Writes the double array to the underlying output stream.
	 * 
	 */
	public abstract void write(double[] b) throws IOException;

	/**
	 * Writes the String array to the underlying output stream.
	 * 
	 */
	public abstract void write(String[] b) throws IOException;

	/**
	 * Writes the byte array to the underlying output stream.
	 * 
	 */
	@Override
	public abstract void write(byte[] b, int start, int len) throws IOException;

	/**
	 * Writes the boolean array to the underlying output stream.
	 * 
	 */
	public abstract void write(boolean[] b, int start, int len) throws IOException;

	/**
	 * Writes the char array to the underlying output stream.
	 * 
	 */
	public abstract void write(char[] b, int start, int len) throws IOException;

	/**
	 * Writes the short array to the underlying output stream.
	 * 
	 */
	public abstract void write(short[] b, int start, int len) throws IOException;

	/**
	 * Writes the int array to the underlying output stream.
	 * 
	 */
	public abstract void write(int[] b, int start, int len) throws IOException;

	/**
	 * Writes the long array to the underlying output stream.
	 * 
	 */
	public abstract void write(long[] b, int start, int len) throws IOException;

	/**
	 * Writes the float array to the underlying output stream.
	 * 
	 */
	public abstract void write(float[] b, int start, int len) throws IOException;

	/**
	 * Writes the double array to the underlying output stream.
	 * 
	 */
	public abstract void write(double[] b, int start, int len) throws IOException;

	/**
	 * Writes the String array to the underlying output stream.
	 * 
	 */
	public abstract void write(String[] b, int start, int len) throws IOException;

	/**
	 * Flushes this output stream and forces any buffered output bytes to be
	 * written out.
	 *
	 * @exception java.io.IOException if an I/O error occurs.
	 */
	public abstract void flush() throws IOException;

	/**
	 * closes the stream
	 *
	 * @exception java.io.IOException if an I/O error occurs.
	 */
	public abstract void close() throws IOException;

}
