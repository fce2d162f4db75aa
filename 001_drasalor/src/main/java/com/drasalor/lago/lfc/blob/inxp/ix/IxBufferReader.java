/*
 * Decodes big-endian integers, length-prefixed strings, raw buffers and nested structures from an
 * InputStream for the Ix reader interface. Private helpers read fixed-size values and set the eof
 * field when a read comes back empty. The public read methods turn eof into a ComoException, and
 * because eof is never reset, every later call fails too. Lengths taken from the stream are
 * checked against stream.available() before large reads. I/O errors are wrapped as ComoExceptions
 * of type INVALID_BLOB_STRUCTURE or UNDEFINED.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;

import java.io.IOException;
import java.io.InputStream;

public class IxBufferReader extends IxReader {

    /**
     * Fehlermeldung bei beschaedigter Blob-Struktur.
     */
    private static final String blobStructureDamaged = "Blob structure is damaged.";
    private InputStream stream;
    /**
     * Set by the read helpers when no data came back; it is never reset.
     */
    boolean eof;

    public IxBufferReader(InputStream stream) {
        this.stream = stream;
        this.eof = false;
    }

    /**
     * Maps a signed byte to the range 0 to 255, so -1 becomes 255.
     */
    private static final int get8BitUnsigned(byte b) {
        int nResult;

        // Vorzeichen abpruefen und Ergebnis entsprechend belegen
        nResult = b;
        if (nResult < 0)
            nResult += 256;
        return nResult;
    }

    private int read8BitUnsigned() throws ComoException {
        try {
            byte buf[] = StructuredBinary.byteBuf();
            int bytesRead = stream.read(buf);
            // Any count other than one, including -1 at stream end, sets eof and returns -1
            // instead of throwing.
            if (bytesRead == 1) {
                return get8BitUnsigned(buf[0]);
            } 

            eof = true;
            return -1;
        } catch (IOException e) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE, e);
        }
    }

    private int read8BitSigned() throws ComoException {
        int nResult = read8BitUnsigned();
        // Two's complement, so 200 becomes -56.
        if (nResult >= 128)
            nResult -= 256;
        return nResult;
    }

    @Override
    public byte readByte() throws ComoException {
        int result;
        result = read8BitSigned();
        // An empty read returned -1 and set eof; that case becomes an error here instead of a
        // byte.
        if (eof) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
        }
        return (byte) result;
    }

    private static int get16BitUnsigned(byte buf[]) {
        int result;
        byte nByte;
        short nLo, nHi;

        // Den Ergebnis-Short aus de High/Lo-Shorts zusammensetzen
        nByte = buf[0];
        nHi = nByte;
        if (nHi < 0)
            nHi += 256;
        nByte = buf[1];
        nLo = nByte;
        if (nLo < 0)
            nLo += 256;
        // The first byte is the high byte: bytes 1 and 2 give 2 + 1*256 = 258.
        result = nLo + (nHi * 256);

        return result;
    }

    private int read16BitUnsigned() throws ComoException {
        try {
            byte buf[] = StructuredBinary.shortBuf();
            int bytesRead = stream.read(buf);
            if (bytesRead == 2) {
                return get16BitUnsigned(buf);
            }
            // A count of 0 marks eof. Any other short count, including -1 at stream end, throws,
            // and the catch below wraps that exception once more.
            if (bytesRead != 0) {
                throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
            }
            eof = true;
            return -1;
        } catch (Exception e) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE, e);
        }
    }

    private int read16BitSigned() throws ComoException {
        int nResult = read16BitUnsigned();
        // For example, 65535 becomes -1.
        if (nResult >= 32768)
            nResult -= 65536;
        return nResult;
    }

    @Override
    public short readShort() throws ComoException {
        int result;
        result = read16BitSigned();
        if (eof) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
        }
        return (short) result;
    }

    private static long get32BitUnsigned(byte buf[]) {
        long result;
        byte nByte;
        long nLo, nHi1, nHi2, nHi3;

        // Den Ergebnis-Long aus den einzelnen Bytes zusammensetzen
        nByte = buf[0];
        nHi3 = nByte;
        if (nHi3 < 0)
            nHi3 += 256;
        // Bytes combine from high to low, so 0, 0, 1, 2 gives 1*256 + 2 = 258; long arithmetic
        // keeps values of 2^31 and above positive.
        nHi3 *= 256 * 256 * 256;
        nByte = buf[1];
        nHi2 = nByte;
        if (nHi2 < 0)
            nHi2 += 256;
        nHi2 *= 256 * 256;
        nByte = buf[2];
        nHi1 = nByte;
        if (nHi1 < 0)
            nHi1 += 256;
        nHi1 *= 256;
        nByte = buf[3];
        nLo = nByte;
        if (nLo < 0)
            nLo += 256;
        result = nLo + nHi1 + nHi2 + nHi3;
        return result;
    }

    private long read32BitUnsigned() throws ComoException {
        try {
            byte buf[] = StructuredBinary.longBuf();
            int bytesRead = stream.read(buf);
            if (bytesRead == 4) {
                return get32BitUnsigned(buf);
            }
            // As in read16BitUnsigned, only a count of 0 marks eof; other short counts throw.
            if (bytesRead != 0) {
                throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
            }
            eof = true;
            return -1;
        } catch (Exception e) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE, e);
        }
    }

    private long read32BitSigned() throws ComoException {
        long nResult = read32BitUnsigned();
        if (nResult >= -2147483648) {
            nResult = 4294967296L - nResult;
            nResult *= -1;
        }

        return nResult;
    }

    @Override
    public int readLong() throws ComoException {
        long result = read32BitSigned();
        if (eof) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
        }
        return (int) result;
    }

    /**
     * Prueft, ob die angegebene Anzahl Bytes noch im Stream vorhanden ist.
     */
    private void checkAvailable(long size) throws ComoException {
        int available;
        try {
            available = stream.available();
        } catch (IOException e) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE, e);
        }
        // Rejects negative sizes and sizes larger than available() reports, so a length from a
        // damaged stream fails before any array is allocated.
        if (size < 0 || size > available) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
        }
    }

    private String readStringValue() throws ComoException {

        // Layout is a 16-bit length, then one byte per character.
        int length = read16BitUnsigned();
        if (length == 0) {
            return "";
        }
        StringBuilder str = new StringBuilder(length);
        byte buf[] = new byte[length];
        try {
            int bytesRead = stream.read(buf);
            // A single read must deliver every byte; a partial read counts as damage.
            if (bytesRead == -1 || bytesRead < buf.length) {
                throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
            }
            for (int i = 0; i < buf.length; i++) {
                // Each byte becomes the char with the same value from 0 to 255, so only
                // single-byte characters come back unchanged.
                char c = (char) get8BitUnsigned(buf[i]);
                str.append(c);
            }
        } catch (IOException e) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE, e);
        }
        return str.toString();
    }

    @Override
    public double readDouble() throws ComoException {
        // Doubles are stored as text and parsed, so "2.5" gives 2.5; text that does not parse
        // throws INVALID_BLOB_STRUCTURE.
        String str = readStringValue();
        double result = 0.0;
        if (eof) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE);
        }
        try {
            result = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            throw new ComoException(blobStructureDamaged, ErrorType.INVALID_BLOB_STRUCTURE, e);
        }
        return result;
    }

    @Override
    public String readString() throws ComoException {
        return readStringValue();
    }

    public String readWideStringValue() throws ComoException {
        int length;
        StringBuilder str;

        // Die Laenge als 32-Bit-Wert lesen
        length = (int) read32BitSigned();
        if (length == 0)
            return "";
        // Each character takes two bytes, so a length of 3 needs 6 available bytes; multiplying as
        // long keeps large lengths from overflowing.
        checkAvailable(length * 2L);

        // Den String auslesen
        str = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = (char) read16BitUnsigned();
            str.append(c);
        }

        return str.toString();
    }

    @Override
    public String readWideString() throws ComoException {
        return readWideStringValue();
    }

    @Override
    public CMBuffer readBuffer(int size) throws ComoException {
        CMBuffer result = null;
        int readSize = size; // Init, falls Exception
        // Checks size against available() before allocating, then expects a single read to fill
        // the whole buffer.
        checkAvailable(size);
        try {
            CMBuffer buffer = new CMBuffer(size);
            readSize = stream.read(buffer.get()); 
            result = buffer;          
        } catch (IOException e) {
            throw new ComoException("Can not read buffer data.", ErrorType.UNDEFINED, e);
        }
        if (readSize < size) {
            throw new ComoException("Wrong number of read buffer data.", ErrorType.UNDEFINED);
        }
        return result;        
    }

    /**
     * Liest ab dem aktuellen Lesezeiger eine Struktur (32-Bit-Laenge gefolgt von
     * den Daten) ein und setzt sie als Inhalt der angegebenen StructuredBinary.
     * <P>
     * Hierbei wird der bisherige Inhalt der StructuredBinary ueberschrieben!
     */
    @Override
    public void readStruct(StructuredBinary struct) throws ComoException {
        try {
            // Layout is an unsigned 32-bit length, then that many bytes.
            long structSize = read32BitUnsigned();
            // The check runs before the cast to int, and available() returns an int, so a length
            // above Integer.MAX_VALUE is rejected instead of wrapping.
            checkAvailable(structSize);
            int size = (int) structSize;
            byte byteArray[] = new byte[size];
            int readSize = stream.read(byteArray, 0, size);  
            if (readSize < size) {
                throw new ComoException("Wrong number of read structured binary data.", ErrorType.UNDEFINED);
            }
            struct.setContent(byteArray);
        } catch (IOException e) {
            throw new ComoException("Can not read structured binary.", ErrorType.UNDEFINED, e);
        }
    }

    /**
     * Liefert die Anzahl der Bytes, die noch eingelesen werden können.
     */
    @Override
    public int getCountOfReadBytes() throws ComoException {
        int byteCount = 0;
        try {
            // Relies on available(); IxBinaryStorageData.read uses this count to take the rest of
            // the stream.
            byteCount = stream.available();
        } catch (IOException e) {
            throw new ComoException("Can not get number of bytes that can be read.", ErrorType.UNDEFINED);
        }
        return byteCount;
    }
}
