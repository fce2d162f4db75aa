package com.drasalor.common.tools.lfs3;

/**
 * The kinds of LagoFS jobs (table lfj, column lfjcodi); the codes 1-5 are those of lfc.fileprefetch.LFSJobType.
 */
public enum LFSJobTerminology {
	JOB_MASTER(1, "master"),
	JOB_PREFETCH(2, "prefetch"),
	JOB_PREFETCH_ALL(3, "prefetch all"),
	JOB_REMASTER(4, "remaster"),
	JOB_DB_REFRESH(5, "database refresh"),
	JOB_PREFETCH_TYPE(6, "prefetch type"),
	JOB_DELETE(7, "delete");

	private final int value;
	private final String text;

	LFSJobTerminology(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	/** The name of the job code, "unknown (n)" for an unknown one. */
	public static String getJobType(int value) {
		for (LFSJobTerminology job : values()) {
			if (job.value == value) {
				return job.text;
			}
		}
		return "unknown (" + value + ")";
	}
}
