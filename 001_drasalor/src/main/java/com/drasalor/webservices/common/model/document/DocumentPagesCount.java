/*
 * Carries three document paging counters: a total, a per-page count and a request UID. All start
 * at 0, and the setters store any int as given, with no range or consistency checks.
 */
package com.drasalor.webservices.common.model.document;

public class DocumentPagesCount {
	private int totalDocuments = 0;
	private int documentsProPage = 0;
	private int requestUID = 0;
	
	public int getTotalDocuments() {
		return totalDocuments;
	}
	public void setTotalDocuments(int totalDocuments) {
		this.totalDocuments = totalDocuments;
	}
	public int getDocumentsProPage() {
		return documentsProPage;
	}
	public void setDocumentsProPage(int documentsProPage) {
		this.documentsProPage = documentsProPage;
	}
	public int getRequestUID() {
		return requestUID;
	}
	public void setRequestUID(int requestUID) {
		this.requestUID = requestUID;
	}
	
    
}
