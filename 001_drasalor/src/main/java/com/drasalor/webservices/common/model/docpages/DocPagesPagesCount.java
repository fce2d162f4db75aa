/*
 * Carries three document-page paging counters: a total, a per-page count and a request UID. Each
 * starts at 0, and the setters store any int without checking its range or how it relates to the
 * others.
 */
package com.drasalor.webservices.common.model.docpages;

public class DocPagesPagesCount {
	private int totalDocPagesPages = 0;
	private int docPagesProPage = 0;
	private int requestUID = 0;
	
	public int getTotalDocPagesPages() {
		return totalDocPagesPages;
	}
	public void setTotalDocPagesPages(int totalDocPagesPages) {
		this.totalDocPagesPages = totalDocPagesPages;
	}
	public int getDocPagesProPage() {
		return docPagesProPage;
	}
	public void setDocPagesProPage(int docPagesProPage) {
		this.docPagesProPage = docPagesProPage;
	}
	public int getRequestUID() {
		return requestUID;
	}
	public void setRequestUID(int requestUID) {
		this.requestUID = requestUID;
	}
		
}
