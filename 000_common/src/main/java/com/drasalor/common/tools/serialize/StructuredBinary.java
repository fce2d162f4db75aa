package com.drasalor.common.tools.serialize;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * A structure stored as a binary blob: a sequence of tagged values (int tag, byte value type, value; big endian).
 * Subclasses write their fields in writeContents and read them back in readContents (loop of readTag and the
 * read...Value of the tag, skipValue for unknown tags). The content starts with a flag byte: 1 = the values that
 * follow are deflate-compressed.
 */
public abstract class StructuredBinary {

	public static final byte T_SIGNED_CHAR = 1, T_UNSIGNED_CHAR = 2, T_SIGNED_SHORT = 3, T_UNSIGNED_SHORT = 4,
			T_SIGNED_LONG = 5, T_DOUBLE = 6, T_STRING = 7, T_WIDESTRING = 8, T_BINARY = 9, T_STRUCT = 10,
			T_LONGLONG = 11, T_DATETIME = 12;

	private static boolean compressionFlag;

	/** A tag read by readTag: the tag id and the type of the value that follows. */
	public static class Tag {
		public int tag;
		public int type;
	}

	protected boolean eof;
	private boolean compression;
	private DataInputStream in;
	private DataOutputStream out;
	private ByteArrayOutputStream outBytes;
	private int lastType;
	private int binLen;
	private boolean writeChecksum;

	/** Whether blobs are stored compressed (off unless switched on). */
	public static boolean isCompressionFlag() {
		return compressionFlag;
	}

	public static byte[] byteBuf() {
		return new byte[1];
	}

	public static byte[] shortBuf() {
		return new byte[2];
	}

	public static byte[] longBuf() {
		return new byte[4];
	}

	public abstract void readContents() throws ComoException;

	public abstract void writeContents() throws ComoException;

	public boolean isEmpty() {
		return false;
	}

	/** Resets the fields of the structure; setContent calls it before reading. */
	public void clear() {
	}

	public boolean isCompression() {
		return compression;
	}

	public void setCompression(boolean compression) {
		this.compression = compression;
	}

	/** Whether the content is being written for getChecksum (writeContents may then leave out volatile values). */
	public boolean isWriteChecksum() {
		return writeChecksum;
	}

	/** CRC-32 of the tagged values as written for a checksum. */
	public int getChecksum() throws ComoException {
		writeChecksum = true;
		try {
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			crc.update(values());
			return (int) crc.getValue();
		} finally {
			writeChecksum = false;
		}
	}

	/** Length of the binary value just read by readTag (T_BINARY / T_STRUCT), else 0. */
	public int getBinLen() {
		return binLen;
	}

	// ---------------------------------------------------------------- whole content

	public byte[] getContent() throws ComoException {
		ByteArrayOutputStream outer = new ByteArrayOutputStream();
		outer.write(compression ? 1 : 0);
		outer.writeBytes(values());
		byte[] body = outer.toByteArray();
		if (!compression) {
			return body;
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		zipped.write(1);
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			z.write(body, 1, body.length - 1);
		} catch (IOException e) {
			throw io(e);
		}
		return zipped.toByteArray();
	}

	/** The tagged values of writeContents, without the flag byte. */
	private byte[] values() throws ComoException {
		ByteArrayOutputStream saveBytes = outBytes;
		DataOutputStream saveOut = out;
		outBytes = new ByteArrayOutputStream();
		out = new DataOutputStream(outBytes);
		try {
			writeContents();
			out.flush();
			return outBytes.toByteArray();
		} catch (IOException e) {
			throw io(e);
		} finally {
			outBytes = saveBytes;
			out = saveOut;
		}
	}

	public void setContent(byte[] content) throws ComoException {
		clear();
		if (content == null || content.length == 0) {
			return;
		}
		InputStream body = new ByteArrayInputStream(content, 1, content.length - 1);
		if (content[0] == 1) {
			body = new InflaterInputStream(body);
			compression = true;
		} else if (content[0] != 0) {
			throw new ComoException("Unknown blob format", ErrorType.INVALID_BLOB_STRUCTURE);
		}
		readValues(new DataInputStream(new BufferedInputStream(body)));
	}

	private void readValues(DataInputStream values) throws ComoException {
		DataInputStream saveIn = in;
		boolean saveEof = eof;
		in = values;
		eof = false;
		try {
			readContents();
		} finally {
			in = saveIn;
			eof = saveEof;
		}
	}

	private static ComoException io(IOException e) {
		return new ComoException("Blob structure damaged", ErrorType.INVALID_BLOB_STRUCTURE, e);
	}

	// ---------------------------------------------------------------- reading

	/** Reads the next tag; at the end eof is set. */
	public void readTag(Tag tag) throws ComoException {
		try {
			int t = in.read();
			if (t < 0) {
				eof = true;
				return;
			}
			tag.tag = (t << 24) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
			tag.type = in.readUnsignedByte();
			lastType = tag.type;
			binLen = 0;
			if (lastType == T_BINARY || lastType == T_STRUCT) {
				in.mark(4);
				binLen = in.readInt();
				in.reset();
			}
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** Skips the value of the tag just read. */
	public void skipValue() throws ComoException {
		try {
			switch (lastType) {
			case T_SIGNED_CHAR -> in.skipNBytes(1);
			case T_UNSIGNED_CHAR, T_SIGNED_SHORT, T_UNSIGNED_SHORT -> in.skipNBytes(2);
			case T_SIGNED_LONG -> in.skipNBytes(4);
			case T_DOUBLE, T_LONGLONG, T_DATETIME -> in.skipNBytes(8);
			case T_WIDESTRING -> in.skipNBytes(2L * in.readInt());
			default -> in.skipNBytes(in.readInt());
			}
		} catch (IOException e) {
			throw io(e);
		}
	}

	private void expect(int... types) throws ComoException {
		for (int t : types) {
			if (t == lastType) {
				return;
			}
		}
		throw new ComoException("Unexpected value type " + lastType, ErrorType.INVALID_BLOB_STRUCTURE);
	}

	public int readSignedCharValue() throws ComoException {
		expect(T_SIGNED_CHAR);
		try {
			return in.readByte();
		} catch (IOException e) {
			throw io(e);
		}
	}

	public int readUnsignedCharValue() throws ComoException {
		expect(T_UNSIGNED_CHAR);
		try {
			return in.readChar();
		} catch (IOException e) {
			throw io(e);
		}
	}

	public int readSignedShortValue() throws ComoException {
		expect(T_SIGNED_SHORT, T_UNSIGNED_SHORT);
		try {
			return lastType == T_SIGNED_SHORT ? in.readShort() : in.readUnsignedShort();
		} catch (IOException e) {
			throw io(e);
		}
	}

	public long readSignedLongValue() throws ComoException {
		expect(T_SIGNED_LONG, T_LONGLONG);
		try {
			return lastType == T_SIGNED_LONG ? in.readInt() : in.readLong();
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** A 32-bit value (written by writeUnsignedLongValue) read as unsigned. */
	public long readUnsignedLongValue() throws ComoException {
		expect(T_SIGNED_LONG);
		try {
			return in.readInt() & 0xFFFFFFFFL;
		} catch (IOException e) {
			throw io(e);
		}
	}

	public double readDoubleValue() throws ComoException {
		expect(T_DOUBLE);
		try {
			return in.readDouble();
		} catch (IOException e) {
			throw io(e);
		}
	}

	public long readDateTimeValue() throws ComoException {
		expect(T_DATETIME);
		try {
			return in.readLong();
		} catch (IOException e) {
			throw io(e);
		}
	}

	public String readStringValue() throws ComoException {
		expect(T_STRING, T_WIDESTRING);
		if (lastType == T_WIDESTRING) {
			return readWidestringValue();
		}
		return new String(readBinaryValue(), StandardCharsets.UTF_8);
	}

	public String readWidestringValue() throws ComoException {
		expect(T_WIDESTRING, T_STRING);
		if (lastType == T_STRING) {
			lastType = T_BINARY;
			return new String(readBinaryValue(), StandardCharsets.UTF_8);
		}
		try {
			char[] c = new char[in.readInt()];
			for (int i = 0; i < c.length; i++) {
				c[i] = in.readChar();
			}
			return new String(c);
		} catch (IOException e) {
			throw io(e);
		}
	}

	public byte[] readBinaryValue() throws ComoException {
		try {
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return b;
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** Reads the binary value into the buffer (at most len bytes from off on, the rest is skipped). */
	public int readBinaryValue(byte[] buffer, int off, int len) throws ComoException {
		try {
			int size = in.readInt();
			int n = Math.min(size, len);
			in.readFully(buffer, off, n);
			in.skipNBytes(size - n);
			return n;
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** Reads the structure value of the tag just read into the given structure. */
	public void readStructValue(StructuredBinary struct) throws ComoException {
		expect(T_STRUCT);
		struct.readValues(new DataInputStream(new ByteArrayInputStream(readBinaryValue())));
	}

	// ---------------------------------------------------------------- writing

	private DataOutputStream tag(int tag, int type) throws IOException {
		out.writeInt(tag);
		out.writeByte(type);
		return out;
	}

	public void writeSignedCharValue(int tag, int value) throws ComoException {
		try {
			tag(tag, T_SIGNED_CHAR).writeByte(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	public void writeUnsignedCharValue(int tag, int value) throws ComoException {
		try {
			tag(tag, T_UNSIGNED_CHAR).writeChar(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	public void writeSignedShortValue(int tag, int value) throws ComoException {
		try {
			tag(tag, T_SIGNED_SHORT).writeShort(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** With skipDefault a 0 is not written (readers start from 0). */
	public void writeSignedShortValue(int tag, int value, boolean skipDefault) throws ComoException {
		if (!skipDefault || value != 0) {
			writeSignedShortValue(tag, value);
		}
	}

	public void writeUnsignedShortValue(int tag, int value) throws ComoException {
		try {
			tag(tag, T_UNSIGNED_SHORT).writeShort(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	public void writeSignedLongValue(int tag, int value) throws ComoException {
		try {
			tag(tag, T_SIGNED_LONG).writeInt(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** The 32 bits of value, stored like a signed long. */
	public void writeUnsignedLongValue(int tag, int value) throws ComoException {
		writeSignedLongValue(tag, value);
	}

	public void writeSignedLongValue(int tag, long value) throws ComoException {
		writeLongLongValue(tag, value);
	}

	/** A null value is not written. */
	public void writeSignedLongValue(int tag, Integer value) throws ComoException {
		if (value != null) {
			writeSignedLongValue(tag, value.intValue());
		}
	}

	public void writeSignedLongValue(int tag, int value, boolean skipDefault) throws ComoException {
		if (!skipDefault || value != 0) {
			writeSignedLongValue(tag, value);
		}
	}

	public void writeLongLongValue(int tag, long value) throws ComoException {
		try {
			tag(tag, T_LONGLONG).writeLong(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	public void writeDateTimeValue(int tag, long value) throws ComoException {
		try {
			tag(tag, T_DATETIME).writeLong(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	public void writeDoubleValue(int tag, double value) throws ComoException {
		try {
			tag(tag, T_DOUBLE).writeDouble(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** A null value is not written. */
	public void writeDoubleValue(int tag, Double value) throws ComoException {
		if (value != null) {
			writeDoubleValue(tag, value.doubleValue());
		}
	}

	public void writeDoubleValue(int tag, double value, boolean skipDefault) throws ComoException {
		if (!skipDefault || value != 0) {
			writeDoubleValue(tag, value);
		}
	}

	/** A null value is not written. */
	public void writeStringValue(int tag, String value) throws ComoException {
		if (value != null) {
			writeBinary(tag, T_STRING, value.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A null value is not written. */
	public void writeWidestringValue(int tag, String value) throws ComoException {
		if (value == null) {
			return;
		}
		try {
			tag(tag, T_WIDESTRING).writeInt(value.length());
			out.writeChars(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** With skipDefault an empty string is not written either. */
	public void writeWidestringValue(int tag, String value, boolean skipDefault) throws ComoException {
		if (!skipDefault || (value != null && !value.isEmpty())) {
			writeWidestringValue(tag, value);
		}
	}

	/** A null value is not written. */
	public void writeBinaryValue(int tag, byte[] value) throws ComoException {
		if (value != null) {
			writeBinary(tag, T_BINARY, value);
		}
	}

	private void writeBinary(int tag, int type, byte[] value) throws ComoException {
		try {
			tag(tag, type).writeInt(value.length);
			out.write(value);
		} catch (IOException e) {
			throw io(e);
		}
	}

	/** Writes a nested structure; null is not written. */
	public void writeStructValue(int tag, StructuredBinary struct) throws ComoException {
		if (struct != null) {
			boolean saved = struct.writeChecksum;
			struct.writeChecksum = writeChecksum;
			try {
				writeBinary(tag, T_STRUCT, struct.values());
			} finally {
				struct.writeChecksum = saved;
			}
		}
	}

	/** With skipDefault an empty structure is not written either. */
	public void writeStructValue(int tag, StructuredBinary struct, boolean skipDefault) throws ComoException {
		if (struct != null && (!skipDefault || !struct.isEmpty())) {
			writeStructValue(tag, struct);
		}
	}
}
