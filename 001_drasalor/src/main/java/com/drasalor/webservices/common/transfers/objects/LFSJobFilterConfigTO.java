/*
 * Bean of three int key arrays, each with a separate name array, all null until set. Setters store
 * the given array reference, and getters hand back that same array.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Holds the serlet, job type and job status keys and names of a job filter configuration.
 */
public class LFSJobFilterConfigTO {

	/**
	 * No copy is made, so a caller that changes an array after setting it or after getting it
	 * changes what this object holds. Key and name arrays are set separately, so any pairing by
	 * index is up to callers.
	 */
	private int[] serletKeys = null;
	private String[] serletNames = null;
	
	private int[] jobTypes = null;
	private String[] jobTypesNames = null;
	
	private int[] jobStatuses = null;
	private String[] jobStatusNames = null; 
	
	public int[] getSerletKeys() {
		return serletKeys;
	}
	public void setSerletKeys(int[] serletKeys) {
		this.serletKeys = serletKeys;
	}

	
	public String[] getSerletNames() {
		return serletNames;
	}
	public void setSerletNames(String[] serletNames) {
		this.serletNames = serletNames;
	}
	public int[] getJobTypes() {
		return jobTypes;
	}
	public void setJobTypes(int[] jobTypes) {
		this.jobTypes = jobTypes;
	}
	public String[] getJobTypesNames() {
		return jobTypesNames;
	}
	public void setJobTypesNames(String[] jobTypesNames) {
		this.jobTypesNames = jobTypesNames;
	}
	public int[] getJobStatuses() {
		return jobStatuses;
	}
	public void setJobStatuses(int[] jobStatuses) {
		this.jobStatuses = jobStatuses;
	}
	public String[] getJobStatusNames() {
		return jobStatusNames;
	}
	public void setJobStatusNames(String[] jobStatusNames) {
		this.jobStatusNames = jobStatusNames;
	}
	
	
}
