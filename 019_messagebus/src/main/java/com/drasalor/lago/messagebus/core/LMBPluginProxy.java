/*
 * Wraps a loaded plug-in so the core can use every plug-in as an HTTP handler, process, watchable
 * and Runnable. Exceptions from start and stop are caught, logged and turned into a stored error
 * message. While that message is set, serve and process throw IOException instead of calling the
 * plug-in. The stored properties are the prefix-stripped set from PluginLoader, and getProperties
 * hands out a fresh object each time.
 */
package com.drasalor.lago.messagebus.core;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.plugins.IWatchable;
import com.drasalor.lago.messagebus.processes.IProcess;
import com.drasalor.lago.messagebus.processes.ProcessEvent;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;

import java.io.IOException;
import java.util.Enumeration;

class LMBPluginProxy implements ILagoMessageBusPlugin, IHttpServiceHandler, IProcess, IWatchable, Runnable {
	private final ILagoMessageBusPlugin plugin;
	private final CMProperties properties;
	private final LMBContext context;
	private final PluginJarFile jarFile;
	/**
	 * Null means no error has occurred since the last start; each start resets it.
	 */
	private String message;

	public LMBPluginProxy(ILagoMessageBusPlugin plugin, CMProperties properties, LMBContext context, PluginJarFile jarFile) {
		this.plugin = plugin;
		this.properties = properties;
		this.context = context;
		this.jarFile = jarFile;
	}

	public Package getPluginPackage() {
		return plugin.getClass().getPackage();
	}

	/**
	 * The manifest default wins when it is true, and the Enabled property is read only when it is
	 * false. The property can enable a plug-in but never disable a default-enabled one: with
	 * Default-Enabled true and Enabled=false, the result is still true.
	 */
	public boolean isEnabled() {
		boolean bEnabled = jarFile.isDefaultEnabled();
		if (!bEnabled && properties != null) {
			String value = properties.getProperty("Enabled");
			bEnabled = ConfigTool.readBool(value, bEnabled);
		}
		return bEnabled;
	}

	public boolean isDefaultVisible(CMCustomer customer) {
		return jarFile.isDefaultVisible(customer);
	}

	@Override
	public String getDisplayName() {
		String name = plugin.getDisplayName();
		if (name == null || name.length() == 0) {
			name = plugin.getClass().getName();
		}
		return name;
	}

	@Override
	public String getPropertyPrefix() {
		String prefix = plugin.getPropertyPrefix();
		if (prefix == null) {
			prefix = "";
		}
		return prefix;
	}

	@Override
	public void start(LMBContext _context, CMProperties _properties) {
		message = null;
		try {
			plugin.start(_context, _properties);

			StringBuilder buf = new StringBuilder();
			buf.append("Plug-in '");
			buf.append(getDisplayName());
			buf.append("' started.");
			Enumeration<?> iter = properties.propertyNames();
			while (iter.hasMoreElements()) {
				String propName = (String) iter.nextElement();
				if (!propName.equals("Enabled")) {
					buf.append("\n");
					buf.append(propName);
					buf.append("=");
					buf.append(properties.get(propName));
				}
			}
			Logger.SERVER.log(buf.toString());
		} catch (Exception e) {
			Logger.SERVER.error("Plug-in '" + getDisplayName() + "' caused an exception and has been stopped.", e);
			setMessage(e);
		}
	}

	public void start() {
		start(context, getProperties());
	}

	@Override
	public void stop() {
		try {
			plugin.stop();
		} catch (Exception e) {
			Logger.SERVER.error("Plug-in '" + getDisplayName() + "' shutdown failed due to an exception.", e);
			setMessage(e);
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setName(getDisplayName());
		start();
	}

	/**
	 * Returns a new CMProperties filled from the stored ones with putAll; it is empty when none
	 * were given.
	 */
	public CMProperties getProperties() {
		CMProperties rProperties = new CMProperties();
		if (properties != null) {
			rProperties.putAll(properties);
		}
		return rProperties;
	}

	/**
	 * Chooses the first non-empty text among: the exception message; for a ComoException, the text
	 * for its error type in the settings locale; and "anonymous exception: " plus the simple class
	 * name. The message is therefore never empty afterwards, and serve and process keep failing
	 * until the next start.
	 */
	private void setMessage(Throwable t) {
		message = t.getMessage();
		if (StringTools.isEmpty(message) && t instanceof ComoException e) {
			try {
				message = ErrorTypeEnum2Resource.getText(context.getSettings().getLocale(), e.getErrorType(),
						e.getLocalizedMessage());
			} catch (ComoException e1) {
				/* no text by error type */
			}
		}
		if (StringTools.isEmpty(message)) {
			message = "anonymous exception: " + t.getClass().getSimpleName();
		}
	}

	public String getErrorMessage() {
		return message;
	}

	public boolean isHttpService() {
		return plugin instanceof IHttpServiceHandler;
	}

	/**
	 * The cast succeeds only when isHttpService is true; otherwise it throws ClassCastException.
	 * The same holds for getProcessId with isProcess.
	 */
	@Override
	public String getServiceId() {
		return ((IHttpServiceHandler) plugin).getServiceId();
	}

	@Override
	public void serve(HttpServiceEvent event) throws Exception {
		if (message != null) {
			throw new IOException(message);
		}
		((IHttpServiceHandler) plugin).serve(event);
	}

	public boolean isProcess() {
		return plugin instanceof IProcess;
	}

	@Override
	public String getProcessId() {
		return ((IProcess) plugin).getProcessId();
	}

	@Override
	public void process(ProcessEvent event) throws Exception {
		if (message != null) {
			throw new IOException(message);
		}
		((IProcess) plugin).process(event);
	}

	@Override
	public boolean isAlive() {
		if (plugin instanceof IWatchable) {
			return ((IWatchable) plugin).isAlive();
		}
		return true;
	}

	/**
	 * stop then start; because start clears the message, a successful restart also clears an error
	 * left by stop.
	 */
	public void restart() {
		Logger.SERVER.error(String.format("Restarting plug-in '%s'.", plugin.getDisplayName()));
		stop();
		start();
	}
}
