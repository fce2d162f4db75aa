/*
 * Wraps a Dokument array, which is null until set; the getter and setter share the caller's array
 * reference.
 */
package com.drasalor.webservices.common.model.document;

public class Dokumente {
	private Dokument[] documents = null;

	public Dokument[] getDocuments() {
		return documents;
	}

	public void setDocuments(Dokument[] documents) {
		this.documents = documents;
	}
	
}
