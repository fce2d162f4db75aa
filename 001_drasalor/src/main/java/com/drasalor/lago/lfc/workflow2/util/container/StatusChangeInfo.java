/*
 * Holds, in final fields, one status change for the object identified by key: the old and new
 * status and the old and new workplan. The two change checks compare each pair through differs.
 */
package com.drasalor.lago.lfc.workflow2.util.container;

import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

public class StatusChangeInfo {
	
	private final WobKeyObj key;
	
	private final StaKeyObj oldStatus;
	private final StaKeyObj newStatus;
	
	private final AbpKeyObj oldWorkplan;
	private final AbpKeyObj newWorkplan;
	

	public StatusChangeInfo(WobKeyObj key, StaKeyObj oldStatus, StaKeyObj newStatus, AbpKeyObj oldWorkplan, AbpKeyObj newWorkplan) {
		this.key = key;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
		this.oldWorkplan = oldWorkplan;
		this.newWorkplan = newWorkplan;
	}
	
	public WobKeyObj getKey() {
		return key;
	}

	public StaKeyObj getOldStatus() {
		return oldStatus;
	}
	
	public StaKeyObj getNewStatus() {
		return newStatus;
	}
	
	public boolean isStatusChanged() {
		return differs(getOldStatus(), getNewStatus());
	}

	public AbpKeyObj getOldWorkplan() {
		return oldWorkplan;
	}
	
	public AbpKeyObj getNewWorkplan() {
		return newWorkplan;
	}
	
	public boolean isWorkplanChanged() {
		return differs(getOldWorkplan(), getNewWorkplan());
	}
	
	/**
	 * A null-aware comparison: null against null counts as unchanged, and null against a value
	 * counts as changed. Otherwise the old value's equals decides; e.g. old null and new S gives
	 * true.
	 */
	private static boolean differs(Object oldObj, Object newObj) {
		if (oldObj == null)
			return newObj != null;
		else
			return !oldObj.equals(newObj);
	}
	
}
