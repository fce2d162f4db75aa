package com.drasalor.webservices.common.lfc.filtersort.utils;

import java.io.DataInput;
import java.io.IOException;

/**
 * 
 * The <code>ArrayDataInput</code> interface defines an extension of the
 * <code>DataInput</code> interface to provide input from a byte block of known
 * size. An <code>ArrayDataInput</code> can be associated with an underlying
 * read-only source of bytes such as an input stream or a byte array.
 * 
 */
public interface ArrayDataInput extends DataInput {

	/**
	 * read a row of primitives (0:th dimension) into a copy of the argument, if the
	 * argument is a primitive array (one dimension)
	 * 
	 * @param obj a row of primitives (0 th dimension)
	 * @return number of bytes read.
	 * 
	 * @throws IOException if any error occurred in read()
	 */
	public abstract int readArray(java.lang.Object obj) throws IOException;

	/**
	 * reads b.length bytes from this data input stream into an array of bytes.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(byte[] b) throws IOException;

	/**
	 * reads b.length elements from this data input stream into an array of
	 * booleans.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(boolean[] b) throws IOException;

	/**
	 * reads b.length elements from this data input stream into an array of shorts.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(short[] b) throws IOException;

	/**
	 * reads b.length elements from this data input stream into an array of chars.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(char[] b) throws IOException;

	/**
	 * reads b.length elements from this data input stream into an array of ints.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(int[] b) throws IOException;

	/**
	 * reads b.length elements from this data input stream into an array of longs.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(long[] b) throws IOException;

	/**
	 * reads b.length elements from this data input stream into an array of floats.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(float[] b) throws IOException;

	/**
	 * reads b.length elements from this data input stream into an array of
	 * doubles.
	 * 
	 * @param b the buffer into which the data is read.
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(double[] b) throws IOException;

	/**
	 * read len bytes from this data input stream into an array of bytes
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(byte[] b, int start, int len) throws IOException;

	/**
	 * read len elements from this data input stream into an array of booleans
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(boolean[] b, int start, int len) throws IOException;

	/**
	 * read len elements from this data input stream into an array of chars
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(char[] b, int start, int len) throws IOException;

	/**
	 * read len elements from this data input stream into an array of shorts
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(short[] b, int start, int len) throws IOException;

	/**
	 * read len elements from this data input stream into an array of ints
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(int[] b, int start, int len) throws IOException;

	/**
	 * read len elements from this data input stream into an array of longs
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(long[] b, int start, int len) throws IOException;

	/**
	 * read len elements from this data input stream into an array of floats
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(float[] b, int start, int len) throws IOException;

	/**
	 * read len elements from this data input stream into an array of doubles
	 * 
	 * @param b     the buffer into which the data is read.
	 * @param start start position in the buffer
	 * @param len   number of elements to read
	 * @return number of bytes read.
	 * 
	 * @exception java.io.EOFException if end of file is reached.
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract int read(double[] b, int start, int len) throws IOException;

	/**
	 * Skips n elements.
	 * 
	 * @param n number of elements to skip
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract long skip(long n) throws IOException;

	/**
	 * closes the stream
	 * 
	 * @exception java.io.IOException if other I/O error.
	 */
	public abstract void close() throws IOException;

}
