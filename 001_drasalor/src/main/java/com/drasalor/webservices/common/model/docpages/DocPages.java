/*
 * Wraps a DocPage array, which is null until set; the getter and setter share the same array
 * reference.
 */
package com.drasalor.webservices.common.model.docpages;

public class DocPages {
	private DocPage[] docPages = null;

	public DocPage[] getDocPages() {
		return docPages;
	}

	public void setDocPages(DocPage[] docPages) {
		this.docPages = docPages;
	}

	 

    
}
