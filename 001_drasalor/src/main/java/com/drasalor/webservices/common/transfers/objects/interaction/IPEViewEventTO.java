package com.drasalor.webservices.common.transfers.objects.interaction;

/**
 * Common interface for all IPropertyEditor view change event messages.
 */
public interface IPEViewEventTO {

	/**
	 * The edit session this event belongs to. All view events carry it.
	 */
	public long getEditSessionId();
	
}
