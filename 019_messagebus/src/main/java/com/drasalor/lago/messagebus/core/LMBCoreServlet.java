/*
 * Hosts the message bus core as a servlet. initApplication builds the configuration from the
 * application context, checks the database credentials and starts an LMBCore, and destroy stops
 * it; both run under a lock on the class object. GET and POST requests that carry a serviceId
 * parameter go to the HTTP service handler the core returns for that id. Other requests get an
 * HTML status page, made by replacing $(...) tokens in an info.html resource with the init error,
 * name, version, status, filtered properties and plug-in details. The configuration and core
 * fields are null before init and after destroy.
 */
package com.drasalor.lago.messagebus.core;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.common.tools.servlet.security.CMHttpSecurityHelper;
import com.drasalor.lago.messagebus.service.HttpMethod;
import com.drasalor.lago.messagebus.service.HttpServiceEvent;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LMBCoreServlet extends CMHttpServlet {
	private static final long serialVersionUID = 1063590950256042742L;
	private transient LMBConfiguration configuration;
	private transient LMBCore core;
	/**
	 * Holds the exception from the last failed initApplication and is cleared when a new attempt
	 * begins; the status page shows it as the $(Error) token.
	 */
	private transient Exception lastErrorOnInit;

	@Override
	public List<String> getServletPrefix() {
		return Arrays.asList("LagoMessageBus", "LMB", "lmb");
	}

	@Override
	public ApplicationId getApplicationId() {
		return ApplicationId.LMB_CORE;
	}

	/**
	 * Returns true whenever the request names a serviceId, so the caller skips the status page
	 * even when the handler is missing (503) or throws (500 with the exception message).
	 */
	private boolean doHttpService(HttpMethod method, HttpServletRequest request, HttpServletResponse response) throws IOException {
		String serviceId = request.getParameter("serviceId");
		if (serviceId != null) {
			Logger.SERVER.trace("MessageBus LMBCoreServlet is called with serviceId: " + serviceId);
			IHttpServiceHandler srv = core.getHttpService(serviceId);
			if (srv != null) {
				HttpServiceEvent event = new HttpServiceEvent(method, request, response, getApplicationContext());
				try {
					Logger.SERVER.trace("MessageBus IHttpServiceHandler is called with serviceId: " + serviceId);
					srv.serve(event);
				} catch (Exception e) {
					Logger.SERVER.error("MessageBus IHttpServiceHandler with serviceId: " + serviceId + " is failed", e);
					response.sendError(500, e.getMessage());
				}
			} else {
				Logger.SERVER.error("MessageBus IHttpServiceHandler is not found for serviceId: " + serviceId);
				response.sendError(503, "Unknown service '" + serviceId + "'.");
			}
		}
		return serviceId != null;
	}

	@Override
	protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!doHttpService(HttpMethod.POST, request, response)) {
			printStatus(request, response);
		}
	}

	@Override
	protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!doHttpService(HttpMethod.GET, request, response)) {
			printStatus(request, response);
		}
	}

	/**
	 * When the context has a status page, the page is written only if checkAuthorization returns
	 * true, with credentials checked against the application's link URL; otherwise the response is
	 * 403.
	 */
	private void printStatus(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (getApplicationContext().hasStatusPage()) {
			if (CMHttpSecurityHelper.checkAuthorization(request, response, (user, pass) -> CMHttpSecurityHelper.checkUserWithLink(configuration.getApplicationContext().getLinkURL(), user, pass))) {
				byte[] status = getStatus().getBytes();
				response.setContentType("text/html");
				// The content length is the byte count of the encoded page, not its character
				// count.
				response.setContentLength(status.length);
				OutputStream output = response.getOutputStream();
				output.write(status);
				output.flush();
				output.close();
			}
		} else {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
		}
	}

	private String getStatus() throws IOException {
		// Every token starts as an empty string, so a token that getStatusTokens never fills, such
		// as $(PlugIns) when core is null or every token after an early exception, is removed from
		// the template instead of being left visible.
		Map<String, String> tokens = new HashMap<>();
		tokens.put("$(Error)", "");
		tokens.put("$(Name)", "");
		tokens.put("$(LagoVersion)", "");
		tokens.put("$(Status)", "");
		tokens.put("$(Properties)", "");
		tokens.put("$(PlugIns)", "");

		// A failure here is only logged, so the page still renders with whatever tokens were
		// filled before it.
		try {
			getStatusTokens(tokens);
		} catch (Exception e) {
			Logger.SERVER.error("Not able to obtains LagoMessageBus status", e);
		}

		InputStream bIn = getClass().getClassLoader().getResourceAsStream("/info.html");
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		// Copies the template 8 KB at a time until read returns no more bytes.
		while ((len = bIn.read(buf)) > 0) {
			bOut.write(buf, 0, len);
		}
		bIn.close();

		String info = bOut.toString(StandardCharsets.UTF_8);
		for (Map.Entry<String, String> entry : tokens.entrySet()) {
			info = StringTools.searchAndReplace(info, entry.getKey(), entry.getValue());
		}
		return info;
	}

	/**
	 * Fills the shared token map in place, and each section overwrites the empty default set by
	 * getStatus.
	 */
	private void getStatusTokens(Map<String, String> tokens) throws IOException {
		// 1) Initialization error
		StringBuilder initError = new StringBuilder();
		if (lastErrorOnInit != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			Throwable t = lastErrorOnInit;
			// A ServletException without a cause gets its root cause attached, so that the printed
			// stack trace includes the underlying failure in its "Caused by" part.
			if (t instanceof ServletException se && t.getCause() == null) {
				t.initCause(se.getRootCause());
			}
			t.printStackTrace(ps);
			ps.close();

			initError.append("<tr><td colspan=\"2\" class=\"error\">");
			initError.append(lastErrorOnInit.getLocalizedMessage());
			initError.append("</td></tr><tr><td colspan=\"2\" class=\"error\"><pre>");
			initError.append(baos.toString(StandardCharsets.UTF_8));
			initError.append("</pre></td></tr>");
			tokens.put("$(Error)", initError.toString());
		}

		// 2) Name
		String name = null;
		if (configuration != null) {
			name = configuration.getName();
		}
		if (name == null || name.isEmpty()) {
			name = "LagoMessageBus";
		}
		tokens.put("$(Name)", name);

		// 3) Lago version
		String lagoVersion = CMVersion.getVersion();
		if (lagoVersion == null) {
			lagoVersion = "";
		}
		tokens.put("$(LagoVersion)", lagoVersion);

		// 4) Status
		String status = configuration != null ? "active" : "inactive";
		tokens.put("$(Status)", status);

		// 5) Properties
		StringBuilder lmbProperties = new StringBuilder();
		Properties aProperties = getApplicationContext().getApplicationProperties();
		// Each key is tested against the servlet prefixes with a dot added. The first match is
		// stripped, keys ending in ".Name" are skipped and MaintenancePassword is never shown.
		// Example: "LMB.Timeout=30" becomes the row "Timeout | 30". The break stops the stripped
		// key from being tested against the remaining prefixes.
		for (String key : getSortedKeys(aProperties)) {
			for (String prefix : getServletPrefix()) {
				prefix = prefix + ".";
				if (key.startsWith(prefix) && !key.endsWith(".Name")) {
					String value = aProperties.getProperty(key);
					key = key.substring(prefix.length());
					if (!key.equals("MaintenancePassword")) {
						addRow(lmbProperties, key, value);
					}
					break;
				}
			}
		}
		tokens.put("$(Properties)", lmbProperties.toString());

		// 6) Plug-ins
		if (core!=null) {
			StringBuilder plugins = new StringBuilder();
			for (LMBPluginInfo plugin : core.getPluginInfo()) {
				plugins.append("<h3>");
				plugins.append(plugin.getName());
				plugins.append(": ");
				String error = plugin.getErrorMessage();
				// An error message takes precedence over the enabled flag, so a failed plug-in
				// shows as erroneous even when it is enabled.
				if (error != null && !error.isEmpty()) {
					plugins.append("<span style=\"color:red\"><b>erroneous</b></span>");
				} else if (plugin.isEnabled()) {
					plugins.append("<span style=\"color:green\"><b>running</b></span>");
				} else {
					plugins.append("<span style=\"color:gray\"><small>disabled</small></span>");
				}
				plugins.append("</h3><table>");

				if (error != null && !error.isEmpty()) {
					plugins.append("<tr><td colspan=\"2\" class=\"error\">");
					plugins.append(error);
					plugins.append("</td></tr>");
				}

				Package pluginPackage = plugin.getPluginPackage();
				// The implementation version comes from the package's manifest and may be null,
				// which addRow renders as an empty cell.
				String version = pluginPackage.getImplementationVersion();
				addRow(plugins, "LAGO version", version);

				String serviceId = plugin.getServiceId();
				if (serviceId != null && !serviceId.isEmpty()) {
					addRow(plugins, "ServiceID", serviceId);
				}

				String processId = plugin.getProcessId();
				if (processId != null && !processId.isEmpty()) {
					addRow(plugins, "ProcessID", processId);
				}

				Properties props = plugin.getProperties();
				for (String key : getSortedKeys(props)) {
					addRow(plugins, key, props.getProperty(key));
				}
				plugins.append("</table>");
			}
			tokens.put("$(PlugIns)", plugins.toString());
		}
	}

	/**
	 * The sort ignores everything up to and including the first dot, so "lmb.Alpha" sorts before
	 * "LMB.Zeta" because "Alpha" is compared with "Zeta". Keys without a dot are compared whole.
	 * Keys with the same suffix keep the order they had in keySet, because Collections.sort is
	 * stable.
	 */
	private static List<String> getSortedKeys(Properties properties) {
		List<String> keys = new ArrayList<>();
		for (Object key : properties.keySet()) {
			keys.add(key.toString());
		}
		Collections.sort(keys, (o1,o2)->{
			int idx1 = o1.indexOf('.');
			if (idx1 > -1) {
				o1 = o1.substring(idx1 + 1);
			}
			int idx2 = o2.indexOf('.');
			if (idx2 > -1) {
				o2 = o2.substring(idx2 + 1);
			}
			return o1.compareTo(o2);
		});
		return keys;
	}

	/**
	 * Appends one two-column table row; a null text gives an empty cell.
	 */
	private static void addRow(StringBuilder buf, String desc, String text) {
		buf.append("<tr><td class=\"desc\">");
		buf.append(desc);
		buf.append("</td><td>");
		if (text != null) {
			buf.append(text);
		}
		buf.append("</td></tr>");
	}

	@Override
	public void initApplication() throws Exception {
		// The lock on the class object serializes init and destroy across all instances. When core
		// is already set, the call only logs and does not restart.
		synchronized (LMBCoreServlet.class) {
			if (core == null) {
				lastErrorOnInit = null;
				try {
					configuration = getConfiguration(getApplicationContext());
					try {
						// A ComoException from the password policy check is logged and replaced by
						// a ServletException. Any exception is then stored in lastErrorOnInit and
						// rethrown.
						checkDatabasePasswordPolicy(configuration.getDataSourceConfiguration().getLoginToken().getPlainUsername(),
								configuration.getDataSourceConfiguration().getLoginToken().getPlainPassword());
					} catch (ComoException e) {
						Logger.SERVER.error(e);
						throw new ServletException("LagoMessageBus was not properly initialized.");
					}
					core = new LMBCore();
					core.start(configuration);
				} catch (Exception e) {
					lastErrorOnInit = e;
					throw e;
				}
			} else {
				Logger.SERVER.error("LagoMessageBus running already.");
			}
		}
	}

	@Override
	public void destroy() {
		// The name is read before the lock and is logged as "null" when no configuration is set.
		String name = configuration != null ? configuration.getName() : null;
		Logger.SERVER.log("### Shutting down LagoMessageBus '" + name + "'");
		synchronized (LMBCoreServlet.class) {
			doDestroy();
		}
		Logger.SERVER.log("### LagoMessageBus '" + name + "' shut down ");
	}

	/**
	 * Clears core and configuration so that a later initApplication starts again; callers hold the
	 * class lock.
	 */
	private void doDestroy() {
		if (core != null) {
			core.stop();
			core = null;
			configuration = null;
		} else {
			Logger.SERVER.error("No LagoMessageBus running.");
		}
	}

	/**
	 * Checks with SafeGuard.notNull that the default data source and LFS client configurations
	 * exist. The method reference lets the configuration look up further LFS configurations by
	 * name.
	 */
	public static LMBConfiguration getConfiguration(CMApplicationContext appCtx) {
		CMDataSourceConfiguration dbConfig = appCtx.getDefaultDataSourceConfiguration();
		SafeGuard.notNull(dbConfig, "Database configuration missing.");

		LfsClientConfiguration lfsConfig = appCtx.getDefaultLfsClientConfiguration();
		SafeGuard.notNull(lfsConfig, "LagoFS configuration missing.");

		return new LMBConfiguration(appCtx, dbConfig, lfsConfig, appCtx::getLfsClientConfigurationByLfsName);
	}
}
