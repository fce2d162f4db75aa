/*
 * Event bean for a sort change in an edit session: which property and column, and whether the
 * order is descending.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

public class SortingChangedEventTO implements IPEViewEventTO{
	private long editSessionId = 0L;
	private String propertyId = "";
	/**
	 * Starts null while propertyId starts empty, so readers must handle both forms of "unset".
	 */
	private String columnId;
	/**
	 * Defaults to false until set.
	 */
	private boolean descending;
	
	public long getEditSessionId()
	{
	  return editSessionId;
	}
	
	public void setEditSessionId(long editSessionId)
	{
	  this.editSessionId = editSessionId;
	}
	
	public String getPropertyId()
	{
		return propertyId;
	}
	
	public void setPropertyId(String propertyId)
	{
		this.propertyId = propertyId;
	}
	
	public String getColumnId()
	{
		return columnId;
	}
	
	public void setColumnId(String columnId)
	{
		this.columnId = columnId;
	}

	public boolean isDescending()
	{
		return descending;
	}
	
	public void setDescending(boolean descending)
	{
		this.descending = descending;
	}
}
