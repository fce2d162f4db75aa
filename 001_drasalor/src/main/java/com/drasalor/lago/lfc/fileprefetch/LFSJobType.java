/*
 * Numeric job codes; value is the integer written to and matched against the lfj job code column.
 */
package com.drasalor.lago.lfc.fileprefetch;

public enum LFSJobType {
	LFSJOBTYPE_MASTER(            1),
	LFSJOBTYPE_PREFETCH(          2),
	LFSJOBTYPE_PREFETCH_ALL(      3),
	LFSJOBTYPE_REMASTER(          4),
	LFSJOBTYPE_DB_REFRESH(        5);

	public final int value;

	private LFSJobType(final int rNum) {
		this.value = rNum;
	}
}
