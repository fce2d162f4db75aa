/*
 * Contract for producing an InDesign open file's bytes from a document and variant key.
 */
package com.drasalor.lago.link.v2.service.document;

public interface IDocumentServiceV2 {

	public byte[] createIndesignOpenFile(int dokKey, int kavKey);
	
}
