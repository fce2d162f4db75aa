/*
 * Connects the transfer server to the message bus. start builds a TSContext from the bus context
 * and properties and starts a TransferServerCore, stop shuts that core down with log lines before
 * and after, and isAlive reports its state. As an HTTP handler registered under the property
 * prefix, it answers a request whose ShowInfo parameter reads as true by writing the core's text
 * form as plain UTF-8.
 */
package com.drasalor.lago.transfer.plugin;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.plugins.IWatchable;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.core.TransferServerCore;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStream;

public class TransferPlugin implements ILagoMessageBusPlugin, IHttpServiceHandler, IWatchable
{
	/**
	 * Null until start runs; serve and isAlive depend on it.
	 */
	private TransferServerCore core;

	@Override
	public String getDisplayName()
	{
		return "TransferServer";
	}

	@Override
	public String getPropertyPrefix()
	{
		return "transfer";
	}

	@Override
	public void start(LMBContext lmbContext_, CMProperties properties_) throws ComoException
	{
		TSContext tsContext = new TSContext(lmbContext_, properties_);
		this.core = new TransferServerCore(tsContext);
		core.start();
	}

	@Override
	public void stop()
	{
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
		core.stop();
		Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}

	@Override
	public String getServiceId()
	{
		// The service ID equals the property prefix, so both are "transfer".
		return getPropertyPrefix();
	}

	@Override
	public void serve(HttpServiceEvent httpHttpServiceEvent_) throws Exception
	{
		HttpServletRequest request = httpHttpServiceEvent_.getRequest();
		// false is passed as the default, so a request without ShowInfo gets no body.
		if(ConfigTool.readBool(request.getParameter("ShowInfo"), false))
		{
			// String.valueOf yields "null" if start has not run. The content length below is the
			// byte count, which for multibyte UTF-8 characters exceeds the character count.
			byte[] info = String.valueOf(core).getBytes("UTF-8");

			HttpServletResponse response = httpHttpServiceEvent_.getResponse();
			response.setContentType("text/plain");
			response.setCharacterEncoding("UTF-8");
			response.setContentLength(info.length);
			OutputStream os = response.getOutputStream();
			try
			{
				os.write(info, 0, info.length);
			}
			finally{
				os.close();
			}
		}
	}

	@Override
	public boolean isAlive()
	{
		// False before start, since core is then null.
		return core != null && core.isAlive();
	}
}
