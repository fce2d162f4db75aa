package com.drasalor.lago.link.security.log;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.ApplicationStatus;
import com.drasalor.lago.link.common.MasterDataCache;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class CleanupProcess {
	   
    /**
     * A wrapper for getting a SQLAccess object
     */
	public final CMDataSourceAwareCursorFactory cursors;

	private final ApplicationStatus appStatus;
	
	public final MasterDataCache masterDataCache;
	
	/**
	 * How long to sleep between cleanups (in minutes)
	 */
	private static final int CLEANUP_INTERVAL = 1440;
	
	/**
	 * Default value for keeping logs ('KeepLogsDays' config entry)
	 */
	private static final int DEFAULT_KEEP_DAYS = 30;

	/**
	 * Deletes pre-calculated number of days old entries from ALG table.
	 */
	private static final String SQL_CMD_CLEAR_ALG = "DELETE FROM alg WHERE algcrdd < :1";

	/**
	 * Delete log details if there are no matching log entries in the ALG table. 
	 */
	private static final String SQL_CMD_CLEAR_ALD = "DELETE FROM ALD ald WHERE NOT EXISTS " +
			"(SELECT 1 FROM ALG alg WHERE alg.algkeyi = ald.aldalgkeyi)";
	
	public CleanupProcess(@Autowired CMDataSourceAwareCursorFactory cursors, @Autowired ApplicationStatus appStatus,
			@Autowired MasterDataCache masterDataCache) {
		this.cursors = cursors;
		this.appStatus = appStatus;
		this.masterDataCache = masterDataCache;
	}

	@EventListener(ApplicationReadyEvent.class)
	public void initCleanup() {
		// Runs on its own thread so the daily sleep does not block startup.
		Thread thread = new Thread(this::cleanupImpl);
		thread.start();
	}

	/**
	 * Cleanup loop; runs once per interval until the thread is interrupted.
	 */
	private void cleanupImpl() {
		boolean mayContinue = true;
		while (mayContinue) {
			try {
				Logger.APPLICATION.trace("Cleanup (started)");

				cleanUpOldLogs();
				
				Logger.APPLICATION.trace("Cleanup (finished)");
			} catch (Exception e) {
				Logger.APPLICATION.error("Cleanup thread abnormally terminated by exception", e);
			} finally {
				try {
					// 1000 * 60 * 1440 ms = 86,400,000 ms, one day; sleeps even after a failed
					// cleanup, so a failure waits a full interval before retrying.
					Thread.sleep(1000L * 60L * CLEANUP_INTERVAL);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and ends the loop; this is the only way the
					// thread stops.
					Thread.currentThread().interrupt();
					mayContinue = false;
				} catch (Exception e) {
					// Any other failure only logs, and the loop carries on.
					Logger.APPLICATION.error("Encountered exception when putting cleanup thread to sleep", e);
				}
			}
		}
	}
	
	/**
	 * To perform cleanup proccess for AUDIT LOGS tables older than the configured number of days.
	 * 
	 * @throws ComoException
	 */
	private void cleanUpOldLogs() throws ComoException {
		// Skips this round only; the loop still sleeps a full interval before checking again.
		if (!appStatus.isApplicationReady()) {
			return;
		}
		
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			int keepLogsDays = masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor().getIntValue(
					"LAGO",
					"Api",
					"KeepLogsDays",
					DEFAULT_KEEP_DAYS);
			
			// Zero or negative config values fall back to 30 days rather than deleting everything.
			if (keepLogsDays < 1) {
				keepLogsDays = DEFAULT_KEEP_DAYS;
			}
			
			// Uses the database clock, not the JVM clock, so algcrdd is compared in the same time
			// base.
			Date dateOfLastUpdate = sqlAccess.getCurrentDate();
			// Long arithmetic: 30 days is 2,592,000,000 ms, which would overflow an int.
			dateOfLastUpdate = new Date(dateOfLastUpdate.getTime() - (keepLogsDays * 24L * 60L * 60L * 1000L));
			sqlAccess.compile(SQL_CMD_CLEAR_ALG);
			sqlAccess.bind(0, dateOfLastUpdate);
			sqlAccess.execute();
			
			// Runs after the ALG delete so details orphaned by it are removed in the same round.
			sqlAccess.compile(SQL_CMD_CLEAR_ALD);
			sqlAccess.execute();
		}
	}
}
