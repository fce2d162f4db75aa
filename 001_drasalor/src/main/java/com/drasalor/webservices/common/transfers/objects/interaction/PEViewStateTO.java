/*
 * Holds one edit session's view state as a plain bean: a session id and seven string arrays of
 * property or group ids and values. Each array starts empty, not null. Getters hand back the
 * stored array and setters store the given reference, with no copying or checks.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

public class PEViewStateTO {
	private long editSessionId;
	/**
	 * A fresh object returns zero-length arrays here and below, so readers can loop without a null
	 * check until a setter stores null.
	 */
	private String[] propertyIds = new String[0];
	private String[] propertyValues = new String[0];
	private String[] nullValuePropertyIds = new String[0];
	private String[] dontCareValuePropertyIds = new String[0];
	private String[] userEnteredValuePropertyIds = new String[0];
	private String[] toBeRefreshedPropertyIds = new String[0];
	private String[] openedGroupsIds = new String[0];
	
	/**
	 * Returns the stored array itself, so a caller writing into it changes this object's state.
	 */
	public String[] getOpenedGroupsIds() {
		return openedGroupsIds;
	}
	public void setOpenedGroupsIds(String[] openedGroupsIds) {
		this.openedGroupsIds = openedGroupsIds;
	}
	public String[] getPropertyIds() {
		return propertyIds;
	}
	public String[] getPropertyValues() {
		return propertyValues;
	}
	public long getEditSessionId() {
		return editSessionId;
	}
	/**
	 * Stays 0 until set; nothing here checks that the id is positive or unique.
	 */
	public void setEditSessionId(long editSessionId) {
		this.editSessionId = editSessionId;
	}
	public void setPropertyIds(String[] propertyIds) {
		// Stored as given; nothing checks that it matches propertyValues in length or order.
		this.propertyIds = propertyIds;
	}
	public void setPropertyValues(String[] propertyValues) {
		this.propertyValues = propertyValues;
	}
	public String[] getNullValuePropertyIds() {
		return nullValuePropertyIds;
	}
	public void setNullValuePropertyIds(String[] nullValuePropertyIds) {
		this.nullValuePropertyIds = nullValuePropertyIds;
	}
	public String[] getDontCareValuePropertyIds() {
		return dontCareValuePropertyIds;
	}
	public void setDontCareValuePropertyIds(String[] dontCareValuePropertyIds) {
		this.dontCareValuePropertyIds = dontCareValuePropertyIds;
	}
	public String[] getUserEnteredValuePropertyIds()
	{
		return userEnteredValuePropertyIds;
	}
	public void setUserEnteredValuePropertyIds(String[] userEnteredValuePropertyIds)
	{
		this.userEnteredValuePropertyIds = userEnteredValuePropertyIds;
	}
	public String[] getToBeRefreshedPropertyIds() {
		return toBeRefreshedPropertyIds;
	}
	public void setToBeRefreshedPropertyIds(String[] toBeRefreshedPropertyIds) {
		this.toBeRefreshedPropertyIds = toBeRefreshedPropertyIds;
	}
	
}
