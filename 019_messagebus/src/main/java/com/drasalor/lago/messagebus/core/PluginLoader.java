/*
 * Scans the lib folder under WEB-INF in the servlet home, instantiates each plug-in jar and wraps
 * it in an LMBPluginProxy. Each proxy gets the application properties under the plug-in's prefix,
 * with the prefix removed. Plug-ins are keyed by class, so a class found in several jars is loaded
 * once. The list comes back in HashMap order.
 */
package com.drasalor.lago.messagebus.core;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class PluginLoader {
	public static List<LMBPluginProxy> loadPlugins(LMBContext context) {
		Map<Class<?>, LMBPluginProxy> plugins = new HashMap<>();
		String home = context.getSettings().getConfiguration().getServletHome();
		loadPlugins(new File(new File(home, "WEB-INF"), "lib"), context, plugins);
		return new ArrayList<>(plugins.values());
	}

	private static void loadPlugins(File dir, LMBContext context, Map<Class<?>, LMBPluginProxy> plugins) {
		// A missing directory, or one that is not a directory, yields an empty list.
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}

		File[] files = dir.listFiles();
		if (files != null && files.length != 0) {
			for (File file : files) {
				if (file.isFile()) {
					ILagoMessageBusPlugin plugin = null;
					PluginJarFile jar = new PluginJarFile(file);
					if (jar.isPlugIn()) {
						plugin = jar.newInstance();
						if (plugin == null) {
							Logger.SERVER.error("Loading plug-in failed.");
						}
					}

					if (plugin != null) {
						// When another file yields the same class, its instance is discarded
						// without being started; which file wins depends on the unspecified order
						// of listFiles.
						if (!plugins.containsKey(plugin.getClass())) {
							CMProperties props = getProperties(context, plugin);
							plugins.put(plugin.getClass(), new LMBPluginProxy(plugin, props, context, jar));
						}
					}
				}
			}
		} else {
			return;
		}
	}

	/**
	 * The dot is part of the prefix, so "Mailer.X" does not match prefix "Mail". Example: with
	 * prefix "Mail", "Mail.Host=x" becomes "Host=x".
	 */
	public static CMProperties getProperties(LMBContext context, ILagoMessageBusPlugin plugin) {
		LMBConfiguration lmbConfig = context.getConfiguration();
		CMApplicationContext appCtx = lmbConfig.getApplicationContext();
		Properties lmbProps = appCtx.getApplicationProperties();
		CMProperties props = new CMProperties();
		String prefix = plugin.getPropertyPrefix() + ".";

		Enumeration<?> iter = lmbProps.propertyNames();
		while (iter.hasMoreElements()) {
			String propName = (String) iter.nextElement();
			if (propName.startsWith(prefix)) {
				String value = lmbProps.getProperty(propName);
				propName = propName.substring(prefix.length());
				props.setProperty(propName, value);
			}
		}
		return props;
	}
}
