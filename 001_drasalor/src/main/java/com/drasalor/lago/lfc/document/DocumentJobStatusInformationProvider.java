package com.drasalor.lago.lfc.document;

import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a utility class, which holds the information which
 * job statuses are skipped when deleting documents.
 * 
 * The job statuses and the corresponding job status codes are cached
 * as static class members.
 */
public class DocumentJobStatusInformationProvider {
	/** all job statuses which are skipped for deleting a document.
	 * key = job status code
	 * value = document key */
	private static final Map<String, DokKeyObj> skippedJobStatuses = new HashMap<String, DokKeyObj>();
	/**
	 * Document key to job status code. Both maps are only touched inside static synchronized
	 * methods, so they share the class lock.
	 */
	private static final Map<DokKeyObj, String> jobStatusCodeList = new HashMap<DokKeyObj, String>();

	private DocumentJobStatusInformationProvider() {
		//util class
	}

	/** Set skipped Status for deleting. */
	public static synchronized void setSkippedJobStatus(Map<String, DokKeyObj> skippedJobStatuses) {
		// Clear and putAll run under one lock, so a reader never sees a half-replaced map.
		DocumentJobStatusInformationProvider.skippedJobStatuses.clear();
		DocumentJobStatusInformationProvider.skippedJobStatuses.putAll(skippedJobStatuses);
	}

	/** get a copy of all skipped job statuses. */
	public static synchronized Map<String, DokKeyObj> getAllSkippedJobStatuses() {
		// A copy is returned, so callers cannot change the cache and can iterate without holding
		// the lock.
		return new HashMap<String, DokKeyObj>(skippedJobStatuses);
	}

	/** Replaces the job status codes per document key.
	 *
	 * @param jobStatusCodeList the job status code for each document key
	 * */
	public static synchronized void setJobStatusCodeList(Map<DokKeyObj, String> jobStatusCodeList) {
		DocumentJobStatusInformationProvider.jobStatusCodeList.clear();
		// Replaces all entries: a key missing from the argument is dropped.
		DocumentJobStatusInformationProvider.jobStatusCodeList.putAll(jobStatusCodeList);
	}

	/** get a copy of all job status codes per document key. */
	public static synchronized Map<DokKeyObj, String> getAllJobStatusCodes() {
		return new HashMap<DokKeyObj, String>(jobStatusCodeList);
	}
}
