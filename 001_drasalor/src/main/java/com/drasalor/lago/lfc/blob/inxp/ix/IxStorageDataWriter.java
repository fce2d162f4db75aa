package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helper class to write storage data into a byte buffer.
 *
 * The storage data type is written first, followed by the storage data itself.
 *
 */
public class IxStorageDataWriter {

	private final CMBuffer buffer;

	public IxStorageDataWriter() {
		this.buffer = new CMBuffer();
	}

	/**
	 * Writes the 32-bit type first, which IxStorageDataReader checks, then the data. The buffer is
	 * set only after both succeed, so a failing write leaves it as it was.
	 */
	public void write(IxAbstractStorageData storageData) throws ComoException {

		try (ByteArrayOutputStream stream = new ByteArrayOutputStream();) {
			IxBufferWriter bufferWriter = new IxBufferWriter(stream);
			bufferWriter.writeLong(storageData.getType());
			storageData.write(bufferWriter);
			this.buffer.set(stream.toByteArray());
		} catch (IOException e) {
			throw new ComoException("Error writing storage data", ErrorType.UNDEFINED, e);
		}
	}

	public CMBuffer getBuffer() {
		return buffer;
	}

}
