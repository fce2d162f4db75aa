/*
 * Holds the settings that initialise a job table: an int selection filter item, the typed keys as
 * one string, and a flag for including completed jobs, which default to zero, null and false.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class JobTableInitializationTO {
	private int selectionFilterItem;
	private String typedKeyTOs;
	private boolean completedJobsToo;
	
	public JobTableInitializationTO() {
		
	}

	public int getSelectionFilterItem() {
		return selectionFilterItem;
	}

	public void setSelectionFilterItem(int selectionFilterItem) {
		this.selectionFilterItem = selectionFilterItem;
	}

	public String getTypedKeyTOs() {
		return typedKeyTOs;
	}

	public void setTypedKeyTOs(String typedKeyTOs) {
		this.typedKeyTOs = typedKeyTOs;
	}

	public boolean isCompletedJobsToo() {
		return completedJobsToo;
	}

	public void setCompletedJobsToo(boolean completedJobsToo) {
		this.completedJobsToo = completedJobsToo;
	}
}
