/*
 * Decodes storage data from the bytes of a CMBuffer: it reads a leading 32-bit type, rejects data
 * whose type differs from the target's, and lets the target read the rest through an
 * IxBufferReader.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Helper class to read storage data from a byte buffer.
 *
 * The buffer starts with the storage data type, which must match the type of
 * the storage data being read.
 *
 */
public class IxStorageDataReader {

    private CMBuffer buffer;

    public IxStorageDataReader() {
        this.buffer = null;
    }

    public IxStorageDataReader(final CMBuffer buffer) {
        this.buffer = buffer;
    }

    public void setBuffer(CMBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * A buffer must be given through the constructor or setBuffer before reading, otherwise this
     * throws a ComoException.
     */
    private byte[] getBytes() throws ComoException {
        byte[] bytes;
        if (this.buffer != null) {
            bytes = this.buffer.get();
        } else {
            throw new ComoException("No buffer set.", ErrorType.IO_EXCEPTION);
        }
        return bytes;
    }

    public void read(IxAbstractStorageData storageData) throws ComoException {
        try (ByteArrayInputStream stream = new ByteArrayInputStream(getBytes());) {
        	IxBufferReader bufferReader = new IxBufferReader(stream);
        	// This is the type IxStorageDataWriter writes before the data; on a mismatch nothing
        	// is read into the target.
        	int type = bufferReader.readLong();
        	if (type != storageData.getType()) {
        		throw new ComoException("Storage data missmatch error.", ErrorType.IO_EXCEPTION);
        	}
            storageData.read(bufferReader);
        } catch (IOException e) {
            throw new ComoException("Error reading storage data.", ErrorType.IO_EXCEPTION, e);
        }
    }
}
