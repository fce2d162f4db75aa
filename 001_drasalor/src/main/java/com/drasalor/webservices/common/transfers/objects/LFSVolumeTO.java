package com.drasalor.webservices.common.transfers.objects;

public class LFSVolumeTO {
    private int servletKey = 0;
    /**
     * Both arrays start empty rather than null. The setters store the given array reference
     * without copying, and the getters return that same reference, so later changes by the caller
     * show through.
     */
    private int[] fileTypes = {};
    private String path = "";
    private int[] lockStatuses = {};

    public LFSVolumeTO(){
    	super();
    }

    /**
     * @return Returns the path.
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path The path to set.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return Returns the servletKey.
     */
    public int getServletKey() {
        return servletKey;
    }

    /**
     * @param servletKey The servletKey to set.
     */
    public void setServletKey(int servletKey) {
        this.servletKey = servletKey;
    }

	public int[] getLockStatuses() {
		return lockStatuses;
	}

	public void setLockStatuses(int[] lockStatuses) {
		this.lockStatuses = lockStatuses;
	}

	public int[] getFileTypes() {
		return fileTypes;
	}

	public void setFileTypes(int[] fileTypes) {
		this.fileTypes = fileTypes;
	}
}
