package com.drasalor.maintenance.service.replicator.restore;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds one user's data for a restore: the name, the bnu data and the role names. Fields stay null
 * until set, and setters keep the given references.
 */
public class UserDataCollection
{

	/**
	 * Name of the user.
	 */
	private String userName;
	
	/**
	 * Data of the user in bnu format.
	 */
	private JSONObject bnuData;
	
	/**
	 * Names of roles the user is assigned to.
	 */
	private List<String> assignedRolesNames;

	
	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public JSONObject getBnuData()
	{
		return bnuData;
	}

	public void setBnuData(JSONObject bnuData)
	{
		this.bnuData = bnuData;
	}

	public List<String> getAssignedRolesNames()
	{
		return assignedRolesNames;
	}

	public void setAssignedRolesNames(List<String> assignedRolesNames)
	{
		this.assignedRolesNames = assignedRolesNames;
	}
	
	
}
