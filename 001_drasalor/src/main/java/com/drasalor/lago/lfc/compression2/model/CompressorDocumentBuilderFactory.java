/*
 * Picks the builder that creates CompressorDocument instances, based on the compression method
 * name read from the data provider on each call.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.compression2.common.VEDocumentBuilder;
import com.drasalor.lago.lfc.compression2.kaufland.MLDocumentBuilder;

public class CompressorDocumentBuilderFactory {
	private final ICompressorDataProvider data;
	
	public CompressorDocumentBuilderFactory(ICompressorDataProvider data) {
		this.data = data;
	}
	
	/**
	 * Create builder, which is to create elements of compression structure.
	 * It is created depending on the configured compression method. 
	 */
	public CompressorDocumentBuilder newCompressorDocumentBuilder() throws ComoException {
		// Names must match exactly, including case; a null name reaches the final branch because
		// the literal's equals returns false for null.
		String method = data.getCompressionMethod();
		CompressorDocumentBuilder builder;
		if("CompressMultipleLevel".equals(method)) {
			// Only this builder receives the data provider.
			builder = new MLDocumentBuilder(data);
		} else if("CompressElementsWithVarFlag".equals(method)) {
			builder = new VEDocumentBuilder();
		} else {
			// Any other name fails as a configuration error instead of falling back to a default
			// builder.
			throw new ComoException("Unknown compression method: " + method, ErrorType.CONFIGURATION_ERROR);
		}
		return builder;
	}
}
