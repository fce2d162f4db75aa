/*
 * Runs one-time initialization once the Spring application is ready, except under the test
 * profile. The ready event records the start time and hands the work to a new thread. That thread
 * publishes the application context, checks the configuration and then the database connection,
 * and only if both pass initializes the feature layer and repairs unfinished snapshots in the
 * temporary files path. A passing connection check records CONNECTIONS_CHECKED in
 * ApplicationStatus, which is the step that class treats as ready.
 */
package com.drasalor.maintenance;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.maintenance.core.configuration.ConfigurationChecker;
import com.drasalor.maintenance.core.configuration.ConnectionChecker;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.views.snapshots.SnapshotsViewTools;

import jakarta.servlet.ServletContext;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Profile;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Profile("!test")
@Component
public class ApplicationStarter {

	@Autowired
	private ApplicationStatus appStatus;

	@Autowired
	private ApplicationContext appContext;

	@Autowired
	private ConnectionChecker connectionChecker;

	@Autowired
	private ConfigurationChecker configurationChecker;

	@Autowired
	private LMConfigSystem configSystem;

	@Autowired
	private CMDataSourceAwareCursorFactory cursors;
	
	@Autowired
	private IMasterDataAccessor masterDataAccessor;

	@Autowired
	ServletContext context;

	@EventListener(ApplicationReadyEvent.class)
	public void runAfterStartup() {
		appStatus.setStartDate(Calendar.getInstance().getTime());

		// Startup work runs on its own thread so the event handler returns at once; an exception
		// thrown there ends only that thread.
		var starterThread = new Thread(this::run);
		starterThread.start();
	}

	private void run() {
		// Set first so that code reached from the later steps can look up beans through
		// SpringContextUtil.
		SpringContextUtil.setApplicationContext(appContext);
		boolean initOk = configurationChecker.checkConfiguration();
		// The connection check runs only if the configuration check passed.
		initOk = initOk && checkConnections();

		if (initOk == false) {
			return;
		}

		try {
			LagoFeature.init(cursors, masterDataAccessor.getGlobalCentralConfigAccessor());
		} catch (ComoException e) {
			throw new ComoRuntimeException("Can't initialize LagoFeatures", e);
		}

		SnapshotsViewTools.fixUnfinishedSnapshots(configSystem.getLagoMaintenanceTempFilesPath());
	}

	private boolean checkConnections() {
		Logger.APPLICATION.log("Check connections");
		boolean connectionOk = true;

		connectionOk = connectionChecker.checkDatabaseConnection();

		if (connectionOk) {
			appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONNECTIONS_CHECKED);
		}

		return connectionOk;
	}

}
