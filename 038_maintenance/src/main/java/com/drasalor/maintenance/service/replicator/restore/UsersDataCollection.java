/*
 * Holds users data for a restore: every role record as a JSON object, plus one UserDataCollection
 * per user. The setters store the given lists as they are, without copying them.
 */
package com.drasalor.maintenance.service.replicator.restore;

import java.util.List;

import org.json.JSONObject;

public class UsersDataCollection
{

	/**
	 * All roles data in bnu format.
	 */
	private List<JSONObject> roles;
	
	/**
	 * Users data.
	 */
	private List<UserDataCollection> usersData;


	public List<JSONObject> getRoles()
	{
		return roles;
	}

	public void setRoles(List<JSONObject> roles)
	{
		this.roles = roles;
	}

	public List<UserDataCollection> getUsersData()
	{
		return usersData;
	}

	public void setUsersData(List<UserDataCollection> usersData)
	{
		this.usersData = usersData;
	}
	
	
}
