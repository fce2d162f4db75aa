/*
 * Holds the result of a permission check: a yes/no flag fixed at construction, the variants that
 * are missing, and a message that is empty by default.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PerformingPermission {

	private final boolean mayPerform;
	private final List<KavKeyObj> missingVariants = new ArrayList<KavKeyObj>();
	private String localizedMessage = "";
	
	public PerformingPermission(boolean mayPerform) {
		this.mayPerform = mayPerform;
	}
	
	public boolean mayPerform() {
		return mayPerform;
	}
	
	public List<KavKeyObj> getMissingVariants() {
		return missingVariants;
	}

	/**
	 * Replaces the current contents with copies of the given elements. The getter returns this
	 * same internal list.
	 */
	public void setMissingVariants(List<KavKeyObj> missingVariants) {
		this.missingVariants.clear();
		this.missingVariants.addAll(missingVariants);
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}

	public void setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}
	
}
