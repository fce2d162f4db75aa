package com.drasalor.schawk.corrdocuments;

/**
 * Identifier for Schawk correction documents.
 */
public final class CorrDocID {

	/** Foreign key to DVA object */
	public final int dvakeyi;
	/** Foreign key to Catalog Var. */
	public final int kavkeyi;
	/** Spread number */
	public final short spns;
	
	/**
	 * Constructor.
	 * 
	 * @param dvakeyi DVA object ID
	 * @param kavkeyi Catalog variance object ID
	 * @param spreadNum Spread number
	 */
	public CorrDocID(final int dvakeyi, final int kavkeyi, final short spreadNum) {
		this.dvakeyi = dvakeyi;
		this.kavkeyi = kavkeyi;
		this.spns = spreadNum;
	}

	/**
	 * Value equality over all three keys; CorrImportLog uses this class as a map key, so equals
	 * and hashCode must cover the same fields.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean isEqual;
		if (obj == this) {
			isEqual = true;			
		} else if (obj == null) {
			isEqual = false;
		} else if (!(obj instanceof CorrDocID)) {
			isEqual = false;
		} else {
			CorrDocID id = (CorrDocID)obj;
			isEqual = ((dvakeyi == id.dvakeyi) && (kavkeyi == id.kavkeyi) && (spns == id.spns));
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + dvakeyi;
		result = prime * result + kavkeyi;
		// spns is widened from short to int here.
		result = prime * result + spns;
		return result;
	}
}
