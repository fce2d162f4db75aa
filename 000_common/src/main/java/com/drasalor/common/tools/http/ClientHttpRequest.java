package com.drasalor.common.tools.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data POST over a URL connection; each parameter is written when it is set.
 */
public class ClientHttpRequest {

	private final URLConnection connection;
	private final String boundary = "----LagoBoundary" + UUID.randomUUID().toString().replace("-", "");
	private OutputStream out;

	public ClientHttpRequest(URLConnection connection) {
		this.connection = connection;
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	public void setParameter(String name, String value) throws IOException {
		writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
		write(value + "\r\n");
	}

	public void setParameter(String name, int value) throws IOException {
		setParameter(name, Integer.toString(value));
	}

	/** A file part; the content is copied now. */
	public void setParameter(String name, String fileName, InputStream content) throws IOException {
		writePartHeader("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n");
		content.transferTo(stream());
		write("\r\n");
	}

	/** Sets the parameter, then ends the request and returns the answer's body. */
	public InputStream post(String name, String value) throws IOException {
		setParameter(name, value);
		return post();
	}

	/** Ends the request and returns the answer's body. */
	public InputStream post() throws IOException {
		write("--" + boundary + "--\r\n");
		stream().close();
		return connection.getInputStream();
	}

	private void writePartHeader(String headers) throws IOException {
		write("--" + boundary + "\r\n" + headers + "\r\n");
	}

	private void write(String text) throws IOException {
		stream().write(text.getBytes(StandardCharsets.UTF_8));
	}

	private OutputStream stream() throws IOException {
		if (out == null) {
			out = connection.getOutputStream();
		}
		return out;
	}
}
