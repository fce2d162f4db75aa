/*
 * Carries the data handed to a client for one session: identifiers, the user's id and UUID, a
 * token, the web service version string, project type and view configuration lists, and display
 * flags, plus inherited links. Every field is independent; the setters store values as given, and
 * no method derives one field from another.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
public class SessionDataModel extends BaseModel
{
	/**
	 * sid is kept as a String, while the key fields ktyKey, uicKey and userId are plain ints that
	 * start at 0, so an unset key looks the same as a real zero.
	 */
	private String sid;
	private int ktyKey;
	private int uicKey;
	private int userId;
	private String userUuid;
	private String webServiceVersion;
	private String token;
	private List<SimpleKeyNameModel> projectTypeList;
	private List<SimpleKeyNameModel> viewConfigList;
	private boolean versionButtonEnabled;
	private String workingGroupLogo;
	/**
	 * tooltipEnable defaults to true while versionButtonEnabled defaults to false.
	 */
	private boolean tooltipEnable = true;



	/**
	 * Only the two lists are created up front, so they start empty while every String field starts
	 * null.
	 */
	public SessionDataModel()
	{
		this.projectTypeList = new ArrayList<>();
		this.viewConfigList = new ArrayList<>();
	}



	public String getSid()
	{
		return this.sid;
	}



	public void setSid(String sid)
	{
		this.sid = sid;
	}



	public List<SimpleKeyNameModel> getProjectTypeList()
	{
		return this.projectTypeList;
	}



	public void setProjectTypeList(List<SimpleKeyNameModel> projectTypeList)
	{
		this.projectTypeList = projectTypeList;
	}



	public List<SimpleKeyNameModel> getViewConfigList()
	{
		return this.viewConfigList;
	}



	public void setViewConfigList(List<SimpleKeyNameModel> viewConfigList)
	{
		this.viewConfigList = viewConfigList;
	}



	public void setKtyKey(int ktyKey)
	{
		this.ktyKey = ktyKey;
	}



	public int getKtyKey()
	{
		return this.ktyKey;
	}



	public String getWebServiceVersion()
	{
		return this.webServiceVersion;
	}



	public void setWebServiceVersion(String webServiceVersion)
	{
		this.webServiceVersion = webServiceVersion;
	}



	public int getUserId()
	{
		return this.userId;
	}



	public void setUserId(int userId)
	{
		this.userId = userId;
	}



	public String getUserUuid()
	{
		return this.userUuid;
	}



	public void setUserUuid(String userUuid)
	{
		this.userUuid = userUuid;
	}



	public int getUicKey()
	{
		return this.uicKey;
	}



	public void setUicKey(int uicKey)
	{
		this.uicKey = uicKey;
	}



	public void setToken(String token)
	{
		this.token = token;
	}



	public String getToken()
	{
		return this.token;
	}



	public void setVersionButtonEnabled(boolean versionButtonEnabled)
	{
		this.versionButtonEnabled = versionButtonEnabled;
	}



	/**
	 * This getter uses the get prefix rather than is; bean introspection still maps it to the
	 * versionButtonEnabled property, so renaming it would change that property's name.
	 */
	public boolean getVersionButtonEnabled()
	{
		return this.versionButtonEnabled;
	}



	public String getWorkingGroupLogo()
	{
		return this.workingGroupLogo;
	}



	public void setWorkingGroupLogo(String workingGroupLogo)
	{
		this.workingGroupLogo = workingGroupLogo;
	}



	public boolean isTooltipEnable()
	{
		return this.tooltipEnable;
	}



	public void setTooltipEnable(boolean tooltipEnable)
	{
		this.tooltipEnable = tooltipEnable;
	}
}
