/*
 * Runs the startup checks once Spring reports the application ready, on a separate thread so the
 * ready-event listener returns at once. The thread checks the configuration first and then the
 * database connection, and only when both pass does it initialise the web service client factory
 * and start the memory watchdog. A successful connection check records CONNECTIONS_CHECKED in the
 * shared ApplicationStatus, which is what that class treats as readiness. On shutdown, destroy
 * stops the watchdog if it was started. The bean is not created under the "test" profile.
 */
package com.drasalor.lago.link;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.memorywatchdog.MemoryWatchdog;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.link.configuration.ConfigurationChecker;
import com.drasalor.lago.link.configuration.ConnectionChecker;
import com.drasalor.lago.link.configuration.configs.LinkConfigDatabase;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import jakarta.annotation.PreDestroy;
import jakarta.servlet.ServletContext;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Profile;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Profile("!test")
@Component
public class ApplicationStarter {
	@Autowired
	private ApplicationStatus appStatus;
	@Autowired
	private ConnectionChecker connectionChecker;
	@Autowired
	private ConfigurationChecker configurationChecker;
	@Autowired
	private LinkConfigDatabase configDatabase;
	@Autowired
	private LinkConfigSystem configSystem;
	@Autowired
	private IMasterDataAccessor masterDataAccessor;
	@Autowired
	ServletContext context;
	/**
	 * Stays null until both startup checks have passed; destroy relies on this to skip stopping a
	 * watchdog that never started.
	 */
	private MemoryWatchdog memoryWatchdog;

	@EventListener(ApplicationReadyEvent.class)
    public void runAfterStartup() {
		// The start date is recorded before the checks begin, so it is set even when a check later
		// fails.
		appStatus.setStartDate(Calendar.getInstance().getTime());
        new Thread(() -> run()).start();
    }

	private void run() {
		// The && short-circuits: when the configuration check fails, connections are not checked,
		// so CONNECTIONS_CHECKED is never recorded and the application never reports ready.
		if (configurationChecker.checkConfiguration() && checkConnections()) {
			Logger.APPLICATION.log("Init LWS factory");
			// The factory is built from the service URL in the database config and the link URL in
			// the system config.
			WebServiceClientFactory.init(configDatabase.getServiceUrl(), configSystem.getLinkURL());
			startMemoryWatchdog();
		}
    }

	private void startMemoryWatchdog() {
		// The watchdog reads its settings through the global central-config accessor taken from
		// the master data accessor bean.
		IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor(); 
		memoryWatchdog = new MemoryWatchdog(accessor, new EmailClient(), SpringBootWebApplication.APP_NAME);
		memoryWatchdog.start();
	}

	@PreDestroy
	public void destroy() {
		Logger.SERVER.log("### Initiating %s shutdown...".formatted(SpringBootWebApplication.APP_NAME));
		// Null if the checks failed or the startup thread has not reached this point yet.
		if (memoryWatchdog != null) {
			Logger.SERVER.log("Stopping memory watchdog...");
			memoryWatchdog.stop();
		}
		Logger.SERVER.log("### %s shutdown finished successfully.".formatted(SpringBootWebApplication.APP_NAME));
	}
	
	private boolean checkConnections() {
		Logger.APPLICATION.log("Check connections");
		boolean connectionOk = true;
		// The result is only the database connection check; the initial true is always
		// overwritten.
		connectionOk = connectionChecker.checkDatabaseConnection();
		if (connectionOk) {
			appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONNECTIONS_CHECKED);
		}
		return connectionOk;
	}
	
}
