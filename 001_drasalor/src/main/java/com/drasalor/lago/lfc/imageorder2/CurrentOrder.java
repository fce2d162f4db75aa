/*
 * Holds one image order as loaded from a WioData row, together with a status, error, byte size and
 * log that callers set while the order is handled. The identity fields are fixed in the
 * constructor, and only status, error, size and log change afterwards. createOrderName builds
 * names in the order-user-id format, and getDownloadFileName adds .zip to the stored name.
 */
package com.drasalor.lago.lfc.imageorder2;

import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.enums.WIOStatusEnum;

import java.util.Date;

final class CurrentOrder
{
    private int id = 0;

    private int groupId = 0;

    private String name = null;

    private String userName = null;

    private Date created = null;

    private Date expired = null;

    /**
     * Always replaced in the constructor by the enum that WIOStatusEnum.getEnum maps from wiostas.
     */
    private WIOStatusEnum status = WIOStatusEnum.WIOStateCreated;

    private Throwable error = null;

    private long size = 0;

    private String log = null;

    private final static String orderText = "order";
    private final static String separatorText = "-";

    private String groupName = "";

    public CurrentOrder(WioData anOrderNfo, String theGroupName)
    {
        id = anOrderNfo.getWiokeyi();
        groupId = anOrderNfo.getWiowiokeyi();
        name = anOrderNfo.getWioinfc();
        userName = anOrderNfo.getWiobnunamc();
        created = anOrderNfo.getWiodatd();
        expired = anOrderNfo.getWioexpd();
        status = WIOStatusEnum.getEnum(anOrderNfo.getWiostas());
        // A null group name is stored as empty text, so getGroupName never returns null.
        groupName = theGroupName==null?"":theGroupName;
    }

    /**
     * Joins the parts as order-<user>-<id>; for example, user u1 and id 42 give order-u1-42.
     * StringBuilder appends a null argument as the text null.
     */
    static String createOrderName(String orderID, String userName2)
    {
    	StringBuilder name = null;
    	name = new StringBuilder();
    	name.append(orderText);
    	name.append(separatorText);
    	name.append(userName2);
    	name.append(separatorText);
    	name.append(orderID);
    	return name.toString();
    }
    
    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * A null stored name yields null.zip through string concatenation.
     */
    public String getDownloadFileName()
    {
        return name + ".zip";
    }

    public String getUserName()
    {
        return userName;
    }

    public Date getCreated()
    {
        return created;
    }

    public Date getExpired()
    {
        return expired;
    }

    public WIOStatusEnum getStatus()
    {
        return status;
    }

    public Throwable getError()
    {
        return error;
    }

    public void setStatus(WIOStatusEnum aStatus)
    {
        status = aStatus;
    }

    public void setError(Throwable anError)
    {
        error = anError;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long aSize)
    {
        size = aSize;
    }

    public String getLog()
    {
        return log;
    }

    public void setLog(String aLog)
    {
        log = aLog;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public String getGroupName()
    {
        return groupName;
    }
}
