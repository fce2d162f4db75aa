package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Creates the CompressorDocument instances for a compression method.
 */
public interface CompressorDocumentBuilder {

	/**
	 * Arguments come in constructor order: document key, catalog key, start page, end page.
	 */
	CompressorDocument newDocument(int dokKey, int katKey, int startPage, int endPage) throws ComoException;
	
}
