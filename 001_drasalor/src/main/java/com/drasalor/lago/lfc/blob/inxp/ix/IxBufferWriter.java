/*
 * Encodes values in big-endian form onto a wrapped OutputStream, implementing the IxWriter
 * operations. Signed inputs are first mapped to their unsigned two's-complement value, split into
 * a reusable scratch array and written in one call. UTF-8 strings carry a 16-bit byte-count
 * prefix, wide strings a 32-bit character count, structs a 32-bit length, and raw buffers no
 * prefix at all. Stream failures become ComoExceptions that carry the cause.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;

import java.io.IOException;
import java.io.OutputStream;

public class IxBufferWriter extends IxWriter {
    private static final String BLOB_STRUCTURE_OUT_PUT_ERROR = "Cannot write blob structure.";

    private OutputStream stream;
    /**
     * Scratch arrays reused by every write of that width, so one instance must not be written from
     * several threads at once.
     */
    private byte[] byteBuf;
    private byte[] shortBuf;
    private byte[] longBuf;

    public IxBufferWriter(final OutputStream stream) {
        this.stream = stream;

        byteBuf = new byte[1];
        shortBuf = new byte[2];
        longBuf = new byte[4];
    }

    private static void set8BitUnsigned(int value, byte[] buf) {
        if (value > 128) {
            value -= 256;
        }
        buf[0] = (byte) value;
    }

    private void write8BitUnsigned(int value) throws ComoException {
        try {
            set8BitUnsigned(value, byteBuf);
            this.stream.write(byteBuf);
        } catch (Exception e) {
            throw new ComoException(BLOB_STRUCTURE_OUT_PUT_ERROR, ErrorType.IO_EXCEPTION, e);
        }
    }

    /**
     * Negative bytes are moved into 0..255 before encoding, so -1 is written as 0xFF.
     */
    private void write8BitSigned(int value) throws ComoException {
        if (value < 0) {
            value = 0x0100 + value;
        }
        write8BitUnsigned(value);
    }

    @Override
    public void writeByte(byte value) throws ComoException {
        write8BitSigned(value);
    }

    /**
     * Big-endian split: 300 gives 01 2C. When the high quotient exceeds 127, nHi turns negative,
     * yet subtracting nHi * 256 still leaves the right low byte after truncation, so 65534 gives
     * FF FE.
     */
    private static void set16BitUnsigned(int value, byte[] buf) {
        byte nHi = (byte) (value / 256);
        buf[0] = nHi;
        byte nLo = (byte) (value - (nHi * 256));
        buf[1] = nLo;
    }

    private void write16BitUnsigned(int value) throws ComoException {
        try {
            set16BitUnsigned(value, this.shortBuf);
            this.stream.write(this.shortBuf);
        } catch (Exception e) {
            throw new ComoException(BLOB_STRUCTURE_OUT_PUT_ERROR, ErrorType.IO_EXCEPTION, e);
        }
    }

    /**
     * Adding 65536 maps -2 to 65534, which is written as FF FE.
     */
    private void write16BitSigned(int value) throws ComoException {
        if (value < 0) {
            value = 0x010000 + value;
        }
        write16BitUnsigned(value);
    }

    @Override
    public void writeShort(short value) throws ComoException {
        write16BitSigned(value);
    }

    /**
     * Each division brings the wanted byte to the bottom and the byte cast drops everything above
     * it, so 258 becomes 00 00 01 02.
     */
    private static void set32BitUnsigned(long value, byte[] buf) {
        byte nHi3 = (byte) (value / 0x01000000);
        byte nHi2 = (byte) (value / 0x010000);
        byte nHi1 = (byte) (value / 256);
        byte nLo = (byte) (value % 256);
        buf[0] = nHi3;
        buf[1] = nHi2;
        buf[2] = nHi1;
        buf[3] = nLo;
    }

    private void write32BitUnsigned(long value) throws ComoException {
        try {
            set32BitUnsigned(value, this.longBuf);
            this.stream.write(this.longBuf);
        } catch (Exception e) {
            throw new ComoException(BLOB_STRUCTURE_OUT_PUT_ERROR, ErrorType.IO_EXCEPTION, e);
        }
    }

    /**
     * The long sum adds 2^32 without overflow, so -1 becomes 0xFFFFFFFF and is written as four FF
     * bytes.
     */
    private void write32BitSigned(long value) throws ComoException {
        if (value < 0) {
            long tmp = 0x0100000000L;
            value = tmp + value;
        }
        write32BitUnsigned(value);
    }

    @Override
    public void writeLong(int value) throws ComoException {
        write32BitSigned(value);
    }

    @Override
    public void writeDouble(final double value) throws ComoException {
        // Doubles travel as decimal text rather than IEEE bits: 1.5 becomes the string "1.5" with
        // the prefix 00 03.
        String str = Double.toString(value);
        writeStringValue(str);
    }

    /**
     * The 16-bit prefix is the byte count of the UTF-8 payload that follows.
     */
    private void writeStringValue(final String value) throws ComoException {
        SafeGuard.isTrue(value != null, "String must not be null");
        try {
            String str = value;
            if (value != null) {
                byte[] bytes = str.getBytes("UTF-8");
                write16BitSigned(bytes.length);
                this.stream.write(bytes);
            }
        } catch (java.io.IOException e) {
            throw new ComoException(BLOB_STRUCTURE_OUT_PUT_ERROR, ErrorType.IO_EXCEPTION, e);
        }
    }

    @Override
    public void writeString(final String value) throws ComoException {
        writeStringValue(value);
    }

    /**
     * Writes the char count in 32 bits, then each UTF-16 code unit as two bytes, so "Ab" becomes
     * 00 00 00 02 00 41 00 62.
     */
    private void writeWideStringValue(final String value) throws ComoException {
        write32BitSigned(value.length());
        for (int i = 0; i < value.length(); ++i) {
            write16BitUnsigned(value.charAt(i));
        }
    }

    @Override
    public void writeWideString(final String value) throws ComoException {
        writeWideStringValue(value);
    }

    @Override
    public void writeBuffer(final CMBuffer value) throws ComoException {
        try {
            // No length is written, so the reader must know the size beforehand, as
            // IxReader.readBuffer takes it as an argument.
            byte[] data = value.get();
            this.stream.write(data);
        } catch (IOException e) {
            throw new ComoException("Can not write buffer data.", ErrorType.UNDEFINED, e);
        }
    }

    @Override
    public void writeStruct(final StructuredBinary value) throws ComoException {
        try {
            boolean compress = value.isCompression();
            // Compression is switched off only while the content is fetched, so the stream gets
            // uncompressed bytes and the object keeps its own setting.
            value.setCompression(false);
            byte[] byteArray = value.getContent();
            value.setCompression(compress);
            write32BitUnsigned(byteArray.length);
            this.stream.write(byteArray, 0, byteArray.length);
        } catch (IOException e) {
            throw new ComoException("Can not write structured binary.", ErrorType.UNDEFINED, e);
        }
    }

}
