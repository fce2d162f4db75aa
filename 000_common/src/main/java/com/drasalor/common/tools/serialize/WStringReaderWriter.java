package com.drasalor.common.tools.serialize;

import java.nio.charset.StandardCharsets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * A text stored as a blob (UTF-16 big endian).
 */
public class WStringReaderWriter {

	private String text;

	public WStringReaderWriter(String text) {
		this.text = text;
	}

	public void setString(String text) {
		this.text = text;
	}

	/** Reads the text of a blob; a blob of odd length is no text of this form. */
	public void setContent(byte[] content) throws ComoException {
		if (content != null && content.length % 2 != 0) {
			throw new ComoException("Blob is no wide string", ErrorType.INVALID_BLOB_STRUCTURE);
		}
		this.text = content == null ? null : new String(content, StandardCharsets.UTF_16BE);
	}

	public byte[] getContent() throws ComoException {
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_16BE);
	}

	@Override
	public String toString() {
		return text == null ? "" : text;
	}
}
