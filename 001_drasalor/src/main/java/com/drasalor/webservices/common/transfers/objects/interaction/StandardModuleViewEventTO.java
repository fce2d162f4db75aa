/*
 * Transfer object for a module view change, holding a change type and two string arrays that start
 * empty. Its key joins identity hash codes, so it differs for each instance.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class StandardModuleViewEventTO implements ITransferObject
{
	private String changeType = "";
	private String[] rowIds = new String[0];
	private String[] additionalInfos = new String[0];

	@Override
	public String getRealKey()
	{
		// Arrays and this class do not override hashCode here, so each part is identity-based; two
		// objects with equal contents get different keys, and changeType plays no part. A null
		// array leaves an empty segment, giving a key shaped like "123,,456".
		return this.hashCode()+","+(rowIds!=null?rowIds.hashCode():"")+","+(additionalInfos!=null?additionalInfos.hashCode():"");
	}

	public String[] getRowIds()
	{
		return rowIds;
	}

	public void setRowIds(String[] rowIds)
	{
		this.rowIds = rowIds;
	}

	public String getChangeType()
	{
		return changeType;
	}

	public void setChangeType(String changeType)
	{
		this.changeType = changeType;
	}

	public String[] getAdditionalInfos()
	{
		return additionalInfos;
	}

	public void setAdditionalInfos(String[] additionalInfos)
	{
		this.additionalInfos = additionalInfos;
	}

}
