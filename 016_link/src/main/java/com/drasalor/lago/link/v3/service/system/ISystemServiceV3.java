package com.drasalor.lago.link.v3.service.system;

import com.drasalor.lago.link.v3.model.system.ServerStatusApiModel;

public interface ISystemServiceV3 {

	/**
	 * Return information about the database.
	 */
	public String getDatabaseId() ;

	/**
	 * get the current status of the running LAGOLink server.
	 */
	public ServerStatusApiModel getServerStatus(String serviceRequestId, String requestToken);

}
