package com.drasalor.lago.assetprocessor.rest.model;

/**
 * A task of the asset processor as reported over REST: id, name and status.
 */
public class TaskApiModel
{
    private String id;
    private String name;
    private String status;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
