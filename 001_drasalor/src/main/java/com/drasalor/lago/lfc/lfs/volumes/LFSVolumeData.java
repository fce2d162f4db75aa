/*
 * Mutable holder for one volume: its id, owning servlet key, path, the file type keys stored on
 * that path and a lock status per file type. The setters keep references as given and check
 * nothing.
 */
package com.drasalor.lago.lfc.lfs.volumes;

import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftKeyObj;

import java.util.List;
import java.util.Map;

public class LFSVolumeData
{
	/**
	 * In LFSVolumeHandler.getVolumes this is the smallest row key found for the path, because the
	 * query sorts by path and then by key.
	 */
	private Integer							id;
	private LfsKeyObj						servletKey;
	private String							path;
	private List<LftKeyObj>					fileTypes;
	/**
	 * createLFSVolume requires this map to be the same size as fileTypes, and it stores lock
	 * status 0 for any type missing from the map.
	 */
	private Map<LftKeyObj, Short>	lockStatuses;

	public Integer getId()
	{
		return id;
	}
	public void setId(Integer id)
	{
		this.id = id;
	}
	public LfsKeyObj getServletKey()
	{
		return servletKey;
	}
	public void setServletKey(LfsKeyObj servletKey)
	{
		this.servletKey = servletKey;
	}
	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public List<LftKeyObj> getFileTypes()
	{
		return fileTypes;
	}
	public void setFileTypes(List<LftKeyObj> fileTypes)
	{
		this.fileTypes = fileTypes;
	}
	public Map<LftKeyObj, Short> getLockStatuses()
	{
		return lockStatuses;
	}
	public void setLockStatuses(Map<LftKeyObj, Short> lockStatuses)
	{
		this.lockStatuses = lockStatuses;
	}


}
