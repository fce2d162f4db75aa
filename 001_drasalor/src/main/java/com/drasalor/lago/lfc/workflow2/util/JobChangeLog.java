/*
 * Collects the keys of new, updated and deleted jobs in three ordered lists and converts them to
 * and from one flat DataSetKey array. The add methods and addAll skip keys already in the target
 * list. toDataSetArray and addDataSetArray share one layout: new keys, a separator, updated keys,
 * a separator, deleted keys. An array built by the one can therefore be read back by the other.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JobChangeLog {

	
	private List<AufKeyObj> newJobKeys = new ArrayList<AufKeyObj>();
	private List<AufKeyObj> updJobKeys = new ArrayList<AufKeyObj>();
	private List<AufKeyObj> delJobKeys = new ArrayList<AufKeyObj>();

	
	public JobChangeLog() {
	}

	
	/**
	 * The arrays are copied as given, without the duplicate check that the add methods apply.
	 */
	public JobChangeLog(WorkflowLog log) {
		this.newJobKeys.addAll(Arrays.asList(log.getAllNewJobs()));
		this.updJobKeys.addAll(Arrays.asList(log.getAllUpdatedJobs()));
		this.delJobKeys.addAll(Arrays.asList(log.getAllDeletedJobs()));
	}

	
	public JobChangeLog(DataSetKey[] changeLog) {
		addDataSetArray(changeLog);
	}

	
	public void clear() {
		this.newJobKeys.clear();
		this.updJobKeys.clear();
		this.delJobKeys.clear();
	}
	
	
	/**
	 * Returns the internal list itself, so changes made through it change this log; the same holds
	 * for the other two getters.
	 */
	public List<AufKeyObj> getNewJobKeys() {
		return this.newJobKeys;
	}
	
	
	public List<AufKeyObj> getUpdJobKeys() {
		return this.updJobKeys;
	}
	
	
	public List<AufKeyObj> getDelJobKeys() {
		return this.delJobKeys;
	}

	
	public void addNewJobKey(AufKeyObj jobKey) {
		if (!this.newJobKeys.contains(jobKey)) {
			this.newJobKeys.add(jobKey);
		}
	}

	
	public void addUpdJobKey(AufKeyObj jobKey) {
		if (!this.updJobKeys.contains(jobKey)) {
			this.updJobKeys.add(jobKey);
		}
	}

	
	public void addUpdJobKeys(AufKeyObj[] jobKeys) {
		for (int i = 0; i < jobKeys.length; ++i) {
			if (!this.updJobKeys.contains(jobKeys[i])) {
				this.updJobKeys.add(jobKeys[i]);
			}
		}
	}

	
	public void addDelJobKey(AufKeyObj jobKey) {
		if (!this.delJobKeys.contains(jobKey)) {
			this.delJobKeys.add(jobKey);
		}
	}

	
	public void addDelJobKeys(AufKeyObj[] jobKeys) {
		for (int i = 0; i < jobKeys.length; ++i) {
			if (!this.delJobKeys.contains(jobKeys[i])) {
				this.delJobKeys.add(jobKeys[i]);
			}
		}
	}

	
	/**
	 * Merges another log into this one through the add methods, so keys already present are not
	 * added twice; the other log is not changed.
	 */
	public void addAll(JobChangeLog changeLog) {
		int i;
		for (i = 0; i < changeLog.newJobKeys.size(); ++i) {
			addNewJobKey(changeLog.newJobKeys.get(i));
		}
		for (i = 0; i < changeLog.updJobKeys.size(); ++i) {
			addUpdJobKey(changeLog.updJobKeys.get(i));
		}
		for (i = 0; i < changeLog.delJobKeys.size(); ++i) {
			addDelJobKey(changeLog.delJobKeys.get(i));
		}
	}

	
	/**
	 * A job key of -1 marks the boundary between sections; a real key of -1 in a list would be
	 * read back as a boundary.
	 */
	private DataSetKey createSeparator() {
		return new AufKeyObj(-1);
	}
	
	
	private boolean isSeparator(DataSetKey entry) {
		return entry instanceof AufKeyObj && ((AufKeyObj)entry).getAufkeyi() == -1;
	}
	
	
	public DataSetKey[] toDataSetArray() {
		// Two slots more than the keys, for the two separators; example: 2 new, 0 updated and 1
		// deleted key give [n1, n2, sep, sep, d1], length 5.
		int size = this.newJobKeys.size() + this.updJobKeys.size() + this.delJobKeys.size() + 2;
		DataSetKey[] result = new DataSetKey[size];
		
		int index = 0;
		int i;
		
		for (i = 0; i < this.newJobKeys.size(); ++i) {
			result[index++] = this.newJobKeys.get(i);
		}
		result[index++] = createSeparator();
		for (i = 0; i < this.updJobKeys.size(); ++i) {
			result[index++] = this.updJobKeys.get(i);
		}
		result[index++] = createSeparator();
		for (i = 0; i < this.delJobKeys.size(); ++i) {
			result[index++] = this.delJobKeys.get(i);
		}
		
		return result;
	}
	
	
	/**
	 * Reads each section up to its separator and adds its keys to this log, keeping what is
	 * already here. A null array adds nothing. A missing separator leaves the later sections
	 * empty. Every non-separator entry must be an AufKeyObj or the cast fails.
	 */
	public void addDataSetArray(DataSetKey[] changeLog) {
		if (changeLog == null) {
			return;
		}
		
		int index = 0;
		
		while (index < changeLog.length && !isSeparator(changeLog[index])) {
			addNewJobKey((AufKeyObj)changeLog[index++]);
		}
		++index;
		while (index < changeLog.length && !isSeparator(changeLog[index])) {
			addUpdJobKey((AufKeyObj)changeLog[index++]);
		}
		++index;
		while (index < changeLog.length && !isSeparator(changeLog[index])) {
			addDelJobKey((AufKeyObj)changeLog[index++]);
		}
	}	
}
