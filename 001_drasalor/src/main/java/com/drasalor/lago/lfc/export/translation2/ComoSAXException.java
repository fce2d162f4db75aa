/*
 * Wraps a ComoException in a SAXException so it can be thrown where only SAXException is allowed,
 * then recovered with getComoException.
 */
package com.drasalor.lago.lfc.export.translation2;

import com.drasalor.common.tools.exceptions.ComoException;

import org.xml.sax.SAXException;

public class ComoSAXException extends SAXException {

	private static final long serialVersionUID = -3725023425734678802L;
	private final ComoException ce;

	public ComoSAXException(final String msg, final ComoException ce) {
		super(msg);
		this.ce = ce;
	}

	public ComoException getComoException() {
		return ce;
	}
}
