/*
 * Adapts an input stream, or the current bytes of a ByteArrayOutputStream, to a JAX-RS
 * StreamingOutput. The output copies the data to the response in 1024-byte chunks, and any failure
 * while copying is rethrown as WebApplicationException.
 */
package com.drasalor.webservices.services.rest;

import com.drasalor.common.nullable.Nullable;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamingOutputImpl implements StreamingOutput {

	private final InputStream is;

	public StreamingOutputImpl(InputStream is) {
		this.is = is;
	}

	/**
	 * Takes a snapshot of the buffer here, so bytes written to os afterwards are not sent.
	 */
	public StreamingOutputImpl(ByteArrayOutputStream os) {
		this.is = new ByteArrayInputStream(os.toByteArray());
	}

	@Override
	public void write(@Nullable OutputStream os) throws WebApplicationException {

		try {
			int read = 0;
			byte[] bytes = new byte[1024];

			OutputStream output = os;
			if (output != null) {
				while ((read = is.read(bytes)) != -1) {
					output.write(bytes, 0, read);
				}
			}

		} catch (Exception e) {
			throw new WebApplicationException(e);
		}
	}
}
