/*
 * Passes start, each character and stop unchanged to the wrapped import, which sees the calls in
 * the order they are made.
 */
package com.drasalor.common.tools.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.xtagparser.XTagImport;

/**
 * Feeds text character by character into an XTag import.
 */
public class Filter {
	private final XTagImport target;

	public Filter(XTagImport target) {
		this.target = target;
	}

	public void start() throws ComoException {
		target.start();
	}

	public void putChar(char ch) throws ComoException {
		target.putChar(ch);
	}

	public void stop() {
		target.stop();
	}
}
