/*
 * Keeps this process's entry in the process registry. register creates the entry and stores its
 * id, update refreshes it, and unregister records the shutdown; each goes through a fresh
 * ProcessRegistrationTools over the shared cursor factory. The stored id is the only state kept.
 * register must succeed before the other calls, which otherwise throw IllegalStateException, and
 * each run performs one update.
 */
package com.drasalor.lago.lfc.processregistration;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;

import java.net.InetAddress;
import java.util.List;

public class ProcessKeepAlive implements Runnable 
{
	private final CMCursorFactory context;
	/**
	 * Null until register succeeds; a failed registration leaves it null.
	 */
	private Integer processId;

	public ProcessKeepAlive(CMCursorFactory context) 
	{
		this.context = context;
	}
	
	private void checkValidState() 
	{
		if (processId == null) 
			throw new IllegalStateException("Process not registered.");
	}

	public boolean isRegistered() 
	{
		return processId != null;
	}

	// may throw IllegalState exception when process is not registered
	public int getProcessId() 
	{
		checkValidState();		
		return processId;
	}
	
	public void register(ApplicationId appId, String displayName, String serviceName, List<ProcessRegistrationData> rAlreadyRegistered) 
	{
		try 
		{
			ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(context));
			for (ProcessRegistrationData data : tools.getProcessList(appId)) 
			{
				// Collects into the optional caller list the alive entries of the same application
				// that already use this service name. They are read before this process adds its
				// own entry.
				if (rAlreadyRegistered != null && data.getEprsvnc().equals(serviceName) && ProcessRegistrationFlagsEnum.isAlive(data.getEprrfgs()))
					rAlreadyRegistered.add(data);
			}
			// Any exception, including one from resolving the local host, is logged and swallowed,
			// so callers see a failure only through isRegistered.
			processId = tools.registerProcess(appId, CMVersion.getAppVersion().toString(), CMVersion.getBuildId(), 
					displayName, serviceName, ProcessRegistrationTools.getServiceURL(InetAddress.getLocalHost()), getFields("startup"));
		} 
		catch (Exception e) 
		{
			Logger.APPLICATION.error("Registering process failed.", e);
		}
	}

	// may throw IllegalState exception when process is not registered
	public void update() 
	{
		// Called outside the try, so the IllegalStateException reaches the caller, while registry
		// errors inside the try are only logged.
		checkValidState();
		try 
		{
			ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(context));
			tools.updateProcessState(processId, getFields("still alive"));
		} 
		catch (Exception e) 
		{
			Logger.APPLICATION.error("Updating process failed.", e);
		}
	}
	
	// may throw IllegalState exception when process is not registered
	public void unregister() 
	{
		checkValidState();
		try 
		{
			ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(context));
			tools.unregisterProcess(processId, getFields("shutdown"));
		} 
		catch (Exception e) 
		{
			Logger.APPLICATION.error("Unregistering process failed.", e);
		}
	}
	
	private static ProcessFieldsDescription getFields(String message) 
	{
		// Each call carries only a message text: startup, still alive or shutdown.
		ProcessFieldsDescription fieldsDesc = new ProcessFieldsDescription();
		fieldsDesc.setMessageDescription(message);
		return fieldsDesc;
	}
	
	@Override
	public void run() 
	{
		update();
	}
}
