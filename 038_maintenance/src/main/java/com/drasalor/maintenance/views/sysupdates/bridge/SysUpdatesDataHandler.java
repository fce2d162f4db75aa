/*
 * Backs the update view with database access: it loads one update entry, checks whether any entry
 * is in update status or still available, and runs the update script. The script runs on a new
 * thread with its own schema owner connection and starts a second, polling thread that sends
 * progress events to the client. Both threads share progressDialogShown, which the script thread
 * waits on before disconnecting. An observer calls startProgressAnalysis directly without a stop
 * signal.
 */
package com.drasalor.maintenance.views.sysupdates.bridge;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.DbuKeyObj;
import com.drasalor.lago.model.datasets.LagoDbVersionEnum;
import com.drasalor.lago.model.enums.DbuStatusEnum;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.core.configuration.LMDataSource;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.sse.NxSseHandler;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

public class SysUpdatesDataHandler implements ISysUpdatesDataHandler {

	/**
	 * True while a polling thread runs: set at its start and cleared after its complete event, so
	 * a finishing script thread can wait for it; one flag serves every monitor started from this
	 * handler.
	 */
	private AtomicBoolean progressDialogShown = new AtomicBoolean(false);
	
	@Override
	public DbuData loadUpdate(DbuKeyObj dbuKey) {
		DbuData dbuData = null;

		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
                int version = SQLScriptTools.getCurrentVersion(sqlAccess);
                // UNDEF leads to an exception naming a missing DBU table, so no entry is loaded.
                if (version == LagoDbVersionEnum.UNDEF.value) {
                    throw new NxException("Unsupported operation DBU table do not exists.");
                } else {
                    // The field index set depends on the schema version: databases below
                    // LAGO_6_2_0 are read with indexes 0 to 4, newer ones with 0 to 8.
                    if (version < LagoDbVersionEnum.LAGO_6_2_0.value) {
                        int[] fields = { 0, 1, 2, 3, 4 };
						dbuData = DataSetTools.getRow(sqlAccess, dbuKey, fields);
                    } else {
                        int[] fields = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
						dbuData = DataSetTools.getRow(sqlAccess, dbuKey, fields);
                    }
                }
		} catch (ComoException e) {
			// Checked database errors are rethrown unchecked as NxException.
			throw new NxException(e);
		}
		return dbuData;
	}



	@Override
    public void runUpdateScript(String clientId, String eventId) {
        //run on separate thread to keep the UI free
		startUpdateScriptThread(clientId, eventId);
	}

	private void startUpdateScriptThread(String clientId, String eventId) {
        Runnable task = () -> {
			LMConfigDatabase databaseConfig =	LagoGlobalContext.getConfigDatabase();
			// Stop signal for this update's own monitor; set only in the finally block, so the
			// monitor keeps polling until the script thread ends, even after a failure.
			AtomicBoolean stopProgressMonitor = new AtomicBoolean(false);
			CMDb cmDb = null;
			try {
				// Runs under the schema owner account rather than the session cursor the other
				// methods use.
				cmDb = LMDataSource.createSchemaOwnerDatabaseConnection(databaseConfig);
				try (SQLAccess sqlAccess = cmDb.getCursor()) {

					// version check
					int dbVersion = SQLScriptTools.getCurrentVersion(sqlAccess);
					
					// Without a version the client is told to ask an administrator and its stream
					// is completed before the thread ends with the exception; no monitor has been
					// started at this point.
					if (dbVersion == LagoDbVersionEnum.UNDEF.value) {
						String message = "Please ask the system administrator to perform the database update.";
						JSONObject errorParameters = new JSONObject();
						errorParameters.put("currentCommand", message);
						NxSseHandler.sendEventToClient(clientId, eventId, errorParameters.toString());
						NxSseHandler.sendCompleteEvent(clientId);
						throw new NxException(message);
					} 
					
					// Started only after the version check, on its own thread and connection; it
					// stops once stopProgressMonitor is set.
					startProgressAnalysis(clientId, eventId, stopProgressMonitor::get);
	
					// check DB table "DBUPDATE" for duplicated entries
					SQLScriptTools.checkDbuDuplicateEntries(sqlAccess);

					// run update process
					SQLScriptTools.update(sqlAccess, LagoGlobalContext.getSession().getUser().getBnunamc(), event -> {
						// Runs for each event the update reports, sleeping one second on the
						// thread that invokes the callback.
						delay(1000);
					});
					
				    // add grants for database user if needed
					JSONObject parameters = new JSONObject();
					// The grant step is announced by a direct event under the same client and
					// event ids.
					parameters.put("currentCommand", "Creating grants for the database user...");
					NxSseHandler.sendEventToClient(clientId, eventId, parameters.toString());
				    SQLScriptTools.createGrants(sqlAccess, databaseConfig.getSchemaOwnerUsername(), databaseConfig.getSessionUsername());		
				}
			} catch (ComoException e) {
				throw new NxException(e);
			} finally {
				// Setting the stop flag lets the monitor leave its loop; this thread then checks
				// every 500 ms until the monitor clears progressDialogShown, so the complete event
				// goes out before the connection is closed.
				stopProgressMonitor.set(true);		
				while (progressDialogShown.get()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// On interrupt the flag is restored and the wait is abandoned.
						Thread.currentThread().interrupt();
						break;
					}
				}
				try {
					if (cmDb != null) {
						// Disconnect failures are rethrown as NxException on this background
						// thread.
						cmDb.disconnect();
					}
				} catch (Exception e) {
					throw new NxException(e);
				}
			}
        };
        // The caller returns as soon as the thread starts; exceptions thrown inside end only this
        // thread.
        new Thread(task).start();
    }

	@Override
	public void startProgressAnalysis(String clientId, String eventId, BooleanSupplier stopRequested) {
		Runnable task = () -> {
			// Set before the one-second delay, so a script thread already waiting in its finally
			// block keeps waiting through it.
			progressDialogShown.set(true);
			delay(1000);
			try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
				runPollingLoop(sqlAccess, clientId, eventId, stopRequested);
			} catch (ComoException e) {
				throw new NxException(e);
			} finally {
				// The complete event is sent however the loop ends, including on a database error,
				// and only after that is the flag cleared.
				NxSseHandler.sendCompleteEvent(clientId);
				progressDialogShown.set(false);
			}
		};
		new Thread(task).start();
	}

	/**
	 * Polls once per second for entries in update status. With a stop supplier it ends when the
	 * supplier returns true or on interrupt; without one it ends after two empty polls in a row,
	 * e.g. empty at 0 s and 1 s stops at the second. A non-empty poll resets the counter and
	 * reports the first found row.
	 */
	private static void runPollingLoop(SQLAccess sqlAccess, String clientId, String eventId, BooleanSupplier stopRequested) throws ComoException {
		int emptyCheckCount = 0;
		boolean shouldStop = false;
		while (!shouldStop) {
			shouldStop = stopRequested != null && stopRequested.getAsBoolean();
			if (!shouldStop) {
				DbuData conditionData = new DbuData();
				conditionData.setDbustas(DbuStatusEnum.IN_UPDATE);
				List<DbuData> foundRows = DataSetTools.getRows(sqlAccess, DbuData.class, new AbstractDataSet[] { conditionData });
				if (foundRows.isEmpty()) {
					emptyCheckCount++;
					shouldStop = stopRequested == null && emptyCheckCount >= 2;
				} else {
					emptyCheckCount = 0;
					// Elapsed time compares the database clock with the row's dbudlad date, so the
					// application server clock plays no part.
					Date currentDate = sqlAccess.getCurrentDate();
					Date startDate = foundRows.get(0).getDbudlad();
					JSONObject parameters = new JSONObject();
					parameters.put("elapsedTime", getElapsedTimeValue(startDate, currentDate));
					parameters.put("currentCommand", foundRows.get(0).getDbucstc());
					NxSseHandler.sendEventToClient(clientId, eventId, parameters.toString());
				}
			}
			if (!shouldStop) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					shouldStop = true;
				}
			}
		}
	}
	
	/**
	 * Truncates to whole units with a floor of one second: 0 s or less gives "1 seconds", 59 s "59
	 * seconds", 125 s "2 minutes", 7300 s "2 hours".
	 */
	private static String getElapsedTimeValue(Date start, Date current) {
		long elapsedSeconds = (current.getTime() - start.getTime()) / 1000;
		if (elapsedSeconds < 1) {
			elapsedSeconds = 1;
		}
		if (elapsedSeconds < 60) {
			return elapsedSeconds + " seconds";
		} else if (elapsedSeconds < 3600) {
			return (elapsedSeconds / 60) + " minutes";
		} else {
			return (elapsedSeconds / 3600) + " hours";
		}
	}

	@Override
	public boolean isAnyUpdateScriptRunning() {
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// check for status "in update"
			DbuData conditonData = new DbuData();
			conditonData.setDbustas(DbuStatusEnum.IN_UPDATE);
			return DataSetTools.exists(sqlAccess, DbuData.class, new AbstractDataSet[] { conditonData });
		} catch (ComoException e) {
			throw new NxException(e);
		}
	}

	@Override
	public boolean hasAnyUpdateScriptsToRun() {
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {

			// Only entries with status AVAILABLE count; the result is true when at least one
			// remains.
			List<File> files = SQLScriptTools.getAvailableDbuEntriesAndFiles(sqlAccess, sqlAccess.getDb().getVendor(), false).stream()
					.filter(entry -> entry.dbuData().getDbustas() == DbuStatusEnum.AVAILABLE)
					.map(entry -> entry.file()).toList();
			
			return !files.isEmpty();
		} catch (ComoException e) {
			throw new NxException(e);
		}
	}

	/**
	 * Sleeps without throwing; an interrupt restores the thread's interrupt flag and returns
	 * early.
	 */
	private static void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
	
}
