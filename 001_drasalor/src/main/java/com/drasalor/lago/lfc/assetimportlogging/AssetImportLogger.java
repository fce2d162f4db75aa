/*
 * Writes import log rows. Each log call builds an AilData record holding the file name, action,
 * message type, message, user and the database's current date, then inserts it. The logger either
 * reuses the SQLAccess given at construction or, when built with a cursor factory, opens a cursor
 * for each call and closes it afterwards. A ComoException raised while doing so is written to the
 * application log rather than thrown.
 */
package com.drasalor.lago.lfc.assetimportlogging;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.AilData;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class AssetImportLogger {
	/**
	 * Each constructor sets exactly one of sqlAcc and cursorFactory, and log picks its path by
	 * whether sqlAcc is null.
	 */
	private SQLAccess sqlAcc;
	private CMCursorFactory cursorFactory;
	private String user;
		
	
	public AssetImportLogger(CMCursorFactory cursorFactory, String user) {
		this.sqlAcc = null;
		this.cursorFactory = cursorFactory;
		this.user = user;
	}
	
	public AssetImportLogger(SQLAccess sqlAcc, String user) {
		this.sqlAcc = sqlAcc;
		this.cursorFactory = null;
		this.user = user;
	}
	
	private void logImpl(SQLAccess sqlAcc, String filename, AilActEnum action, AilMtyEnum type, String message) {
		try {
		AilData ailData = new AilData();
		// A null file name is stored as an empty string.
		ailData.setAilfnmc(filename != null ? filename : "");
		ailData.setAilacts(action);
		ailData.setAilmtys(type);
		// The message is cut to a limit three below the length getFieldLen(4) reports; a reported
		// length of 255 gives a limit of 252.
		ailData.setAilmsgc(StringTools.abbreviate(message, ailData.getFieldLen(4) - 3));
		ailData.setAilbnunamc(user);
		ailData.setAildlad(sqlAcc.getCurrentDate());
		DataSetTools.insRow(sqlAcc, ailData, true);
		} catch(ComoException ce) {
			Logger.APPLICATION.log("encountered exception when trying to log message: " + message);
			Logger.APPLICATION.log(ce);
		}
	}
	
	public void log(String filename, AilActEnum action, AilMtyEnum type, String message) {
		if(this.sqlAcc != null) {
			logImpl(this.sqlAcc, filename, action, type, message);
		} else {
			// try-with-resources closes the on-demand cursor after the insert, also when logImpl
			// fails.
			try(SQLAccess sqlAccOnDemand = this.cursorFactory.getCursor()) {
				logImpl(sqlAccOnDemand, filename, action, type, message);
			} catch(ComoException ce) {
				Logger.APPLICATION.log("encountered exception when trying to log message: " + message);
				Logger.APPLICATION.log(ce);
			}
		}
	}
	
	/**
	 * The stack trace becomes the message text, so it is shortened like any other message.
	 */
	public void log(String filename, AilActEnum action, AilMtyEnum type, Throwable t) {
		log(filename,action,type,ExceptionUtils.getStackTrace(t));
	}
	
	public void log(String filename, AilActEnum action, AilMtyEnum type, String message, Throwable t) {
		log(filename,action,type,message + ": " + ExceptionUtils.getStackTrace(t));
	}
}
