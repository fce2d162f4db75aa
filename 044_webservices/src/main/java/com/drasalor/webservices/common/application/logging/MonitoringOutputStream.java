/*
 * In-memory buffer, starting at 10 KB, that discards all held bytes when flushed with more than 10
 * KB in it, bounding memory between flushes.
 */
package com.drasalor.webservices.common.application.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MonitoringOutputStream extends ByteArrayOutputStream{

	private static final int maxSize = 10 * 1024; //10Kbytes
	
	public MonitoringOutputStream() {
		super(maxSize);
	}
	
	@Override
	public void flush() throws IOException {
		checkSize();
	}
	
	private void checkSize(){
		if(count > maxSize){
			reset();
			buf = new byte[maxSize];
		}
	}
}
