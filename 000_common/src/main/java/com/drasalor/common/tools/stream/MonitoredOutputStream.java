/*
 * Passes every write, flush and close on to the wrapped stream and only then reports it to each
 * registered monitor, so if the wrapped stream throws, the monitors hear nothing.
 */
package com.drasalor.common.tools.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An output stream that passes what is written, flushed and closed on to its monitors.
 */
public class MonitoredOutputStream extends FilterOutputStream {

	/**
	 * Copy-on-write lets addMonitor run while another thread is iterating the monitors during a
	 * write.
	 */
	private final List<IOutputStreamMonitor> monitors = new CopyOnWriteArrayList<>();

	public MonitoredOutputStream(OutputStream out) {
		super(out);
	}

	public void addMonitor(IOutputStreamMonitor monitor) {
		monitors.add(monitor);
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		// Each monitor gets a copy of just the written range, not the caller's whole array.
		byte[] written = Arrays.copyOfRange(b, off, off + len);
		for (IOutputStreamMonitor monitor : monitors) {
			monitor.bytesWritten(this, written);
		}
	}

	@Override
	public void flush() throws IOException {
		super.flush();
		for (IOutputStreamMonitor monitor : monitors) {
			monitor.flushed(this);
		}
	}

	@Override
	public void close() throws IOException {
		// FilterOutputStream.close calls flush(), which is this override, so monitors see flushed
		// before closed.
		super.close();
		for (IOutputStreamMonitor monitor : monitors) {
			monitor.closed(this);
		}
	}
}
