/*
 * Transfer object describing one asset row: file name, type, last change and size, all held as
 * strings. The real key is the numeric id in decimal, so an id of 7 gives "7".
 */
package com.drasalor.lago.views.mam.assets;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class AssetInfo implements ITransferObject
{
    private int assetInfoId;
    private String fileName;
    private String fileType;
    private String lastChange;
    private String fileSize;

    @Override
    public String getRealKey()
    {
        return Integer.toString(this.assetInfoId);
    }

    public int getAssetInfoId()
    {
        return assetInfoId;
    }

    public void setAssetInfoId(int assetInfoId)
    {
        this.assetInfoId = assetInfoId;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFiletype()
    {
        return fileType;
    }

    public void setFiletype(String fileType)
    {
        this.fileType = fileType;
    }

    public String getFilesize()
    {
        return fileSize;
    }

    public void setFilesize(String fileSize)
    {
        this.fileSize = fileSize;
    }

    public String getLastChange()
    {
        return lastChange;
    }

    public void setLastChange(String lastChange)
    {
        this.lastChange = lastChange;
    }
}
