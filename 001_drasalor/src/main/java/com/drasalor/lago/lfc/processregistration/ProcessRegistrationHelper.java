/*
 * Converts process registration records field by field, in both directions, between the
 * framework's ProcessRegistrationData and the EprData row dataset.
 * LFCProcessRegistrationDataAccessor uses toDataSet before inserts and updates and toData after
 * reads. The two directions differ in null handling: toDataSet skips null text and date fields,
 * while toData copies everything and maps a null row to null.
 */
package com.drasalor.lago.lfc.processregistration;

import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.lago.model.datasets.EprData;

public class ProcessRegistrationHelper
{
	public static final EprData toDataSet(ProcessRegistrationData data) 
	{
		// A null data argument throws NullPointerException on the first getter call.
		EprData retData = null;
		
		retData = new EprData();
		retData.setEprkeyi(data.getEprkeyi());
		retData.setEpraidi(data.getEpraidi());
		// Text and date fields are copied only when non-null, so a null leaves whatever a new
		// EprData holds. The key, application id, the five int fields and the flags are copied
		// unconditionally.
		if(data.getEprverc() != null)
		{
			retData.setEprverc(data.getEprverc());
		}
		if(data.getEprinfc() != null)
		{
			retData.setEprinfc(data.getEprinfc());
		}
		if(data.getEprbezc() != null)
		{
			retData.setEprbezc(data.getEprbezc());
		}
		if(data.getEprsvnc() != null)
		{
			retData.setEprsvnc(data.getEprsvnc());
		}
		if(data.getEprurlc() != null)
		{
			retData.setEprurlc(data.getEprurlc());
		}
		if(data.getEprlgdd() != null)
		{
			retData.setEprlgdd(data.getEprlgdd());
		}
		if(data.getEprupdd() != null)
		{
			retData.setEprupdd(data.getEprupdd());
		}
		retData.setEprlf1i(data.getEprlf1i());
		retData.setEprlf2i(data.getEprlf2i());
		retData.setEprlf3i(data.getEprlf3i());
		retData.setEprlf4i(data.getEprlf4i());
		retData.setEprlf5i(data.getEprlf5i());
		if(data.getEprvf1c() != null)
		{
			retData.setEprvf1c(data.getEprvf1c());
		}
		if(data.getEprvf2c() != null)
		{
			retData.setEprvf2c(data.getEprvf2c());
		}
		if(data.getEprvf3c() != null)
		{
			retData.setEprvf3c(data.getEprvf3c());
		}
		if(data.getEprvf4c() != null)
		{
			retData.setEprvf4c(data.getEprvf4c());
		}
		if(data.getEprvf5c() != null)
		{
			retData.setEprvf5c(data.getEprvf5c());
		}
		retData.setEprrfgs(data.getEprrfgs());
		
		return retData;
	}
	
	public static final ProcessRegistrationData toData(EprData data)
	{
		ProcessRegistrationData retData = null;
		
		// A null row, such as getData may pass on, yields null instead of an empty record.
		if(data != null)
		{
			retData = new ProcessRegistrationData();
			retData.setEprkeyi(data.getEprkeyi());
			retData.setEpraidi(data.getEpraidi());
			retData.setEprverc(data.getEprverc());
			retData.setEprinfc(data.getEprinfc());
			retData.setEprbezc(data.getEprbezc());
			retData.setEprsvnc(data.getEprsvnc());
			retData.setEprurlc(data.getEprurlc());
			retData.setEprlgdd(data.getEprlgdd());
			retData.setEprupdd(data.getEprupdd());
			retData.setEprlf1i(data.getEprlf1i());
			retData.setEprlf2i(data.getEprlf2i());
			retData.setEprlf3i(data.getEprlf3i());
			retData.setEprlf4i(data.getEprlf4i());
			retData.setEprlf5i(data.getEprlf5i());
			retData.setEprvf1c(data.getEprvf1c());
			retData.setEprvf2c(data.getEprvf2c());
			retData.setEprvf3c(data.getEprvf3c());
			retData.setEprvf4c(data.getEprvf4c());
			retData.setEprvf5c(data.getEprvf5c());
			retData.setEprrfgs(data.getEprrfgs());
		}
		
		return retData;
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ProcessRegistrationHelper() 
	{
		super();
	}
}
