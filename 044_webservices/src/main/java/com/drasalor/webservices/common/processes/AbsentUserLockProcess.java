package com.drasalor.webservices.common.processes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.enums.BnuSysEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Background thread that locks users who have not logged in for the configured number of days. It
 * checks once every runIntervalHours.
 */
public class AbsentUserLockProcess extends Thread {
	
	private final CMCursorFactory cursorFactory;
	
	private final int runIntervalHours = 24;
	private final int sleepIntervalMs = 1000;
	
	/**
	 * Null until the first pass, so the first check runs as soon as the thread starts. After that
	 * it holds the earliest time of the next pass.
	 */
	private Calendar nextRun = null;
	
	
	
	public AbsentUserLockProcess(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
		setName("LagoWebServices-AbsentUserLockProcess");
	}
	
	
	
	@Override
	public void run() {
		// This loop has no exit. Any exception from a pass is logged and the thread waits for the
		// next one.
		while(true) {
			try {
				//Sleep until defined run interval is over 
				while(nextRun != null && ((new Date()).getTime() <= nextRun.getTime().getTime())) {
					try {
						// Polls every second instead of sleeping once for the whole interval. An
						// interruption is only logged, and the wait goes on.
						Thread.sleep(sleepIntervalMs);
					} catch(InterruptedException ie) {
						Logger.SERVER.error("Sleeping absent user process interrupted", ie);
					}
				}
				
				//Update next run time
				nextRun = new GregorianCalendar();
				// The next run is set before locking starts, so a slow or failing pass still waits
				// the full interval. For example, a pass started at 02:00 sets the next one for
				// 02:00 the following day.
				nextRun.add(Calendar.HOUR, runIntervalHours);
				
				performLocking();
				
			} catch(Exception e) {
				Logger.SERVER.error("Absent user lock process exception", e);
			}
		}
	}
	
	
	
	/**
	 * Fetches the configured grace period (by days) from the database and lock all user which are
	 * older than this period. When locked the system date is set as deactivation date
	 * @throws Exception Unknown error
	 */
	private void performLocking() throws Exception {
		int gracePeriod = getGracePeriod();
		// A missing, unparsable, zero or negative grace period turns locking off.
		if(gracePeriod > 0) {
			lockAbsentUsers(gracePeriod);
		}
	}
	
	

	/**
	 * Fetches the grace period from the database (central configuration)
	 * @return Amount of grace period days without login until the user will be locked
	 * @throws ComoException Database error
	 */
	private int getGracePeriod() throws ComoException {
		// Stays 0 when the configuration row is absent or its value is not an integer. That turns
		// locking off.
		int gracePeriod = 0;
		
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			CnfData cnfData = new CnfData();
			cnfData.setCnfnamc("LAGO", ConditionEnum.Equal);
			cnfData.setCnfsecc("Admin", ConditionEnum.Equal);
			cnfData.setCnftagc("UserAutomaticLockOnAbsense", ConditionEnum.Equal);
			cnfData = DataSetTools.getRow(sqlAcc, CnfData.class, cnfData);
			if(cnfData != null) {
				try {
					gracePeriod = Integer.parseInt(cnfData.getCnfvalc());
					Logger.SERVER.log("Absent user lock process, grace period read from central configuration: " + gracePeriod + " days");
				} catch(NumberFormatException nfe) {
					Logger.SERVER.error("Absent user lock process can't parse grace period from central config value '" + cnfData.getCnfvalc() + "'", nfe);
				}
			}
		}
		
		return gracePeriod;
	}
	
	

	/**
	 * Fetches users who are longer then the grace period days unused, locks them and sets the dectivation date to the system date
	 * @param gracePeriod Days without login after the user will be locked
	 */
	private void lockAbsentUsers(int gracePeriod) throws ComoException {
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			//Calculate date before grace periods
			Calendar lastLogin = new GregorianCalendar();
			// Cutoff in hours, for example 30 days moves it back 720 hours. It comes from the JVM
			// clock, while the deactivation date below comes from the database.
			lastLogin.add(Calendar.HOUR, -gracePeriod * 24);
			
			//Get all users older than grace period and user user is not locked and uses the usual authentication
			BnuData bnuData = new BnuData();
			bnuData.setBnullgd(lastLogin.getTime(), ConditionEnum.Less);
			bnuData.setBnulcks((short)0, ConditionEnum.Equal);
			bnuData.setBnusyss(BnuSysEnum.USUAL, ConditionEnum.Equal);
			DataSetSelector selector = new DataSetSelector(bnuData);
			
			//Skip users whose last login date is the default date
			BnuData bnuData2 = new BnuData();
			bnuData2.setBnullgd(CMDate.getDefaultDate(), ConditionEnum.NotEqual);
			selector.add(bnuData2);
			
			List<BnuData> absentUsers = DataSetTools.getRows(sqlAcc, BnuData.class, selector);
			
			//Set deactivation date and save users
			for(BnuData absent : absentUsers) {
				absent.setBnulcks((short)1);
				// Deactivation date is taken from the database's current date.
				absent.setBnudlad(sqlAcc.getCurrentDate());
				// Users are updated one at a time. An exception ends the loop, so the remaining
				// users wait for the next pass.
				DataHandler.updRow(absent, sqlAcc);
				Logger.SERVER.log("user " + absent.getBnunamc() + " has been locked due to absence");
			}
		}
	}
}
