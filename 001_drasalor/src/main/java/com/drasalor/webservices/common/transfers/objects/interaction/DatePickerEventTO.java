/*
 * Property-editor view event for a date picker, keyed by edit session and property id and carrying
 * the time in two string forms; the strings default to empty and the session id to zero.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

public class DatePickerEventTO implements IPEViewEventTO {

	private long editSessionId = 0;
	private String propertyId = "";
	private String time = "";
	private String timeString = "";
	
	// Whether the event comes from the dropdown control rather than being fired directly by the model.
	public boolean dropdownEvent = true; 

	@Override
	public long getEditSessionId() {
		return editSessionId;
	}
	public void setEditSessionId(long editSessionId) {
		this.editSessionId = editSessionId;
	}
	public String getPropertyId() {
		return propertyId;
	}
	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTimeString() {
		return timeString;
	}
	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}
	
	/**
	 * The field is also public, so code can read or write it without these accessors.
	 */
	public boolean isDropdownEvent() {
		return dropdownEvent;
	}
	public void setDropdownEvent(boolean dropdownEvent) {
		this.dropdownEvent = dropdownEvent;
	}
	/**
	 * The text covers only the session id, property id and time; timeString and dropdownEvent are
	 * left out.
	 */
	@Override
	public String toString() {
		return "DatePickerEventTO [editSessionId=" + editSessionId
				+ ", propertyId=" + propertyId + ", time=" + time + "]";
	}
	
	
	
}
