/*
 * Boots the web application as a Spring Boot servlet initializer and Vaadin app shell, and ties
 * its lifecycle to one static CMApplicationContext. onStartup records the servlet context and sets
 * an init parameter before Spring's own startup runs. contextInitialized records the servlet
 * context again and hands this object to CMApplicationContext.startNow. initApplication sets up
 * the web-service client factory and PaladinoContext from the given context once.
 * destroyApplication, also reached from contextDestroyed, interrupts the cleanup threads and tears
 * down PaladinoContext and the static context.
 */
package com.drasalor.paladino.ui;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.CMConfigurationType;
import com.drasalor.common.tools.servlet.CMServletApplication;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.context.CMApplicationContextResolver;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.vaadin.flow.component.dependency.StyleSheet;
import com.vaadin.flow.component.page.AppShellConfigurator;
import com.vaadin.flow.server.PWA;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.ServletException;

import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.vaadin.artur.helpers.LaunchUtil;

@SpringBootApplication
@StyleSheet("lago.css")
@PWA(name = "LAGO", shortName = "LAGO", iconPath = "icons/favicon.png", offlineResources = { "icons/favicon.png" })
public class Application extends SpringBootServletInitializer
		implements AppShellConfigurator, CMServletApplication, ServletContextListener {

	private static final long serialVersionUID = 1L;

	// Static, so all instances share it; non-null means initApplication has run and
	// destroyApplication has not yet cleared it.
	private static CMApplicationContext applicationContext;
	// Kept as a String because ServletContext init parameters are strings.
	private static final String MAX_MESSAGE_SUSPEND_TIMEOUT = "240000";
	// Transient, so it is not serialized with the instance; set by onStartup or
	// contextInitialized, whichever runs.
	private transient ServletContext servletContext;

	public static void main(String[] args) {
		LaunchUtil.launchBrowserInDevelopmentMode(SpringApplication.run(Application.class, args));
	}

	@Override
	public void onStartup(ServletContext servletContext) throws ServletException {
		this.servletContext = servletContext;

		// set the message suspend timeout
		this.servletContext.setInitParameter("maxMessageSuspendTimeout", MAX_MESSAGE_SUSPEND_TIMEOUT);
		// Spring's startup runs only after the parameter is in place, because
		// ServletContext.setInitParameter is allowed only before the context is initialized.
		super.onStartup(this.servletContext);
	}

	@Override
	public List<String> getServletPrefix() {
		// List.of gives a single-entry unmodifiable list.
		return List.of("LAGOT");
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	@Override
	public CMConfigurationType getConfigurationType() {
		return CMConfigurationType.LOCAL;
	}

	@Override
	public ApplicationId getApplicationId() {
		return ApplicationId.WEB_COMMON;
	}

	@Override
	public boolean isDefaultLogging() {
		return true;
	}

	@Override
	public void initApplication(CMApplicationContext context) throws Exception {
		// Only the first call made while no context is stored does any setup; later calls do
		// nothing until destroyApplication resets the field. The field is set before the remaining
		// steps, so if one of them throws, later calls still skip setup.
		if (applicationContext == null) {
			setApplicationContext(context);

			// The resolver supplies the service URL, data-source and LFS client settings and the
			// temp directory; the same service URL goes to both the client factory and
			// PaladinoContext.
			CMApplicationContextResolver contextResolver = new CMApplicationContextResolver(context);
			WebServiceClientFactory.init(contextResolver.getServiceUrl());

			// Two credential pairs are read, one for the config server and one general user, each
			// wrapped in its own CMLoginToken below.
			String configServerGenericUserName = context.getLagoGenericUserForConfigServer();
			String configServerGenericUserPassword = context.getLagoGenericPasswordForConfigServer();
			String lagoGenericUserName = context.getLagoGenericUser(true);
			String lagoGenericUserPassword = context.getLagoGenericPassword(true);

			PwCrypt pwCrypt = context.getPwCrypt();

			PaladinoContext.init(contextResolver.getDataSourceConfiguration(),
					contextResolver.getLfsClientConfiguration(), contextResolver.getServiceUrl(),
					contextResolver.getTempFilesDir(),
					new CMLoginToken(configServerGenericUserName, configServerGenericUserPassword),
					new CMLoginToken(lagoGenericUserName, lagoGenericUserPassword), pwCrypt);

		}
	}

	@Override
	public void destroyApplication() throws Exception {
		// Does nothing unless initApplication stored a context.
		if (applicationContext != null) {
			Logger.APPLICATION.log("Application - destroy application!");
			List<Thread> threads = PaladinoContext.getInstance().getCleanUpProcesses();
			// Threads are interrupted, not joined, so they may still be running when
			// PaladinoContext.destroy is called.
			for (Thread thread : threads) {
				thread.interrupt();
			}
			threads.clear();
			PaladinoContext.destroy();
			// Clearing the static field lets a later initApplication run its setup again.
			setApplicationContext(null);
		}
	}

	public static CMApplicationContext getApplicationContext() {
		return applicationContext;
	}

	private static void setApplicationContext(CMApplicationContext appContext) {
		applicationContext = appContext;
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		servletContext = sce.getServletContext();
		CMApplicationContext.startNow(this);
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Exceptions are logged rather than rethrown, since this listener method cannot throw
		// checked exceptions.
		try {
			destroyApplication();
		} catch (Exception e) {
			Logger.APPLICATION.error("Application - error during shutdown!", e);
		}
	}
}
