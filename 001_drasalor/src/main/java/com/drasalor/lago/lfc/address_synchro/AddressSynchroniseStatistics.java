/*
 * Holds the counts reported by a synchronisation run: copied, updated and deleted elements (pro),
 * copied and deleted articles (art), and created and deleted aez entries. All counts start at
 * zero. Getters are public, while the constructor and setters are package-private, so only code in
 * this package can create and fill an instance.
 */
package com.drasalor.lago.lfc.address_synchro;

public class AddressSynchroniseStatistics {
	private int proCopied;
	private int proUpdated;
	private int proDeleted;
	private int artCopied;
	private int artDeleted;
	private int aezCreated;
	private int aezDeleted;
	
	AddressSynchroniseStatistics() {
	}
	
	public int getProCopied() {
		return proCopied;
	}
	
	void setProCopied(int proCopied) {
		this.proCopied = proCopied;
	}
	
	public int getProUpdated() {
		return proUpdated;
	}
	
	void setProUpdated(int proUpdated) {
		this.proUpdated = proUpdated;
	}
	
	public int getProDeleted() {
		return proDeleted;
	}
	
	void setProDeleted(int proDeleted) {
		this.proDeleted = proDeleted;
	}
	
	public int getArtCopied() {
		return artCopied;
	}
	
	void setArtCopied(int artCopied) {
		this.artCopied = artCopied;
	}
	
	public int getArtDeleted() {
		return artDeleted;
	}
	
	void setArtDeleted(int artDeleted) {
		this.artDeleted = artDeleted;
	}
	
	public int getAezCreated() {
		return aezCreated;
	}
	
	void setAezCreated(int aezCreated) {
		this.aezCreated = aezCreated;
	}
	
	public int getAezDeleted() {
		return aezDeleted;
	}
	
	void setAezDeleted(int aezDeleted) {
		this.aezDeleted = aezDeleted;
	}
}
