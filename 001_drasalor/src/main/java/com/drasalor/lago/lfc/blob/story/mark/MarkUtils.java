/*
 * Static helpers that put doubles and strings on Java data streams as length-prefixed data; each
 * read method expects the layout its matching write method produces.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class MarkUtils {
	private MarkUtils() {}

	static double readDouble(DataInputStream stream) throws IOException {
		final int len = stream.readUnsignedShort();
		final byte [] buf = new byte[len];
		stream.read(buf);
		final String str = new String(buf);
		return Double.parseDouble(str);
	}
	
	/**
	 * A double is stored as its Double.toString text, a 2-byte length then one byte per char, e.g.
	 * 1.5 writes length 3 and the bytes of "1.5".
	 */
	static void writeDouble(DataOutputStream stream, double value) throws IOException {
		final String str = Double.toString(value);
		stream.writeShort(str.length());
		stream.writeBytes(str);
	}

	static String readString(DataInputStream stream) throws IOException {
		final int strLen = stream.readInt();
		final StringBuilder strBuf = new StringBuilder(strLen);
		for (int i=0; i< strLen; ++i) {
			strBuf.append(stream.readChar());
		}
		return strBuf.toString();
	}
	
	/**
	 * A string is stored as a 4-byte char count then two bytes per char, so "ab" takes 4 + 4
	 * bytes.
	 */
	static void writeString(DataOutputStream stream, String value) throws IOException {
		stream.writeInt(value.length());
		stream.writeChars(value);
	}
}
