/*
 * Event bean for a refresh request that carries only the edit session id, which stays 0 until set.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

public class RefreshRequestEventTO implements IPEViewEventTO{
	private long editSessionId = 0L;
	
	public long getEditSessionId() {
		return editSessionId;
	}
	
	public void setEditSessionId(long editSessionId)
	{
		this.editSessionId = editSessionId;
	}
}
