package com.drasalor.common.tools.stream;

/**
 * Follows what is written to a {@link MonitoredOutputStream}.
 */
public interface IOutputStreamMonitor {

	void bytesWritten(MonitoredOutputStream monitoredStream, byte[] bytes);

	void flushed(MonitoredOutputStream monitoredStream);

	void closed(MonitoredOutputStream monitoredStream);
}
