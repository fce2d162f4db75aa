package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.CmzData;
import com.drasalor.lago.model.datasets.CrcData;
import com.drasalor.lago.model.datasets.CrcKeyObj;
import com.drasalor.lago.model.datasets.CrmKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.verification.VerificationConfigTO;

import java.util.List;
import java.util.Locale;

/**
 * Utility class that creates, deletes and updates verification configurations.
 */

public class VerificationModifier {
	
	/**
	 * Removes every module assignment of one configuration. Both deleting a configuration and
	 * replacing its assignments use it.
	 */
	private final String SQL_DeleteAssignments = "DELETE FROM cmz WHERE cmzcrckeyi = :1";
	
	private final SQLAccess sqlAccess;
	private final Locale locale;
	
	
	/**
	 * @param sqlAccess an access to DB connection
	 */
	public VerificationModifier (SQLAccess sqlAccess, Locale locale) {
		this.sqlAccess = sqlAccess;
		this.locale = locale;
	}
	
	
	/**
	 * Creates a configuration and assigns the given modules to it
	 * 
	 * @return The key of the new configuration
	 * @throws ComoException
	 */
	public CrcKeyObj createConfiguration(VerificationConfigTO configuration, List<CrmKeyObj> modulesKeys) throws ComoException {
		
		SafeGuard.notNull(configuration, "The configuration must be not null");
		
		CrcData configurationData = null;
		boolean openedTransaction = false;
		
		try {
			
			// The configuration row and its assignments are written in one transaction. A
			// transaction the caller already holds is left to the caller.
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}
			
			configurationData = new CrcData();
			// A key of 0 requests a generated key. createKeyObj is called only after insRow, so
			// the returned key is the one set by the insert.
			configurationData.setCrckeyi(0);//will autoincrement
			configurationData.setCrcbezc(configuration.getName());
			configurationData.setCrcktykeyi(configuration.getCatalogTypeKey());
			
			DataHandler.insRow(configurationData, sqlAccess, true);
			
			// The configuration row is inserted first, so its key exists before assignment rows
			// refer to it.
			updateAssignmentsImpl(configurationData.createKeyObj(), modulesKeys, true);
			
			if (openedTransaction) {
				openedTransaction = false;
				sqlAccess.commit();
			}
			
		} catch (ComoException e) {
			if (openedTransaction) {
				try {sqlAccess.rollBack();}catch(Exception e2) {}
			}
			
			// Any uniqueness violation, from the configuration insert or from the assignments, is
			// reported as the configuration name being in use. Every other error is rethrown
			// unchanged.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				throw ErrorsFactory.createException(ErrorId.VERIFICATION_CONFIG_NAME_IN_USE, locale, e);
			} else {
				throw e;
			}
		}
		
		return configurationData.createKeyObj();
	}
	
	
	/**
	 * Deletes a configuration together with its module assignments
	 * 
	 * @throws ComoException
	 */
	public void deleteConfiguration(CrcKeyObj configurationKey) throws ComoException {
		
		SafeGuard.notNull(configurationKey, "The configuration key must be not null");
		
		boolean openedTransaction = false;
		
		try {
			// Only a transaction opened here is committed or rolled back. A transaction the caller
			// already holds is left to the caller.
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}
			
			// Assignments are deleted before the configuration row, so no cmz row is left pointing
			// at a removed configuration.
			sqlAccess.compile(SQL_DeleteAssignments);
			sqlAccess.bind(0, configurationKey.getCrckeyi());
			sqlAccess.execute();
			
			DataHandler.delRow(configurationKey, sqlAccess);
			
			if (openedTransaction) {
				// The flag is cleared before commit, so a failing commit does not trigger a
				// rollback in the catch block.
				openedTransaction = false;
				sqlAccess.commit();
			}
		} catch (ComoException e) {
			if (openedTransaction) {
				// A failing rollback is ignored, so the original exception is the one rethrown.
				try {sqlAccess.rollBack();}catch(Exception e2) {}
			}
			
			throw e;
		}
	}
	
	
	/**
	 * @param configurationKey
	 * @param modulesKeys
	 * @throws ComoException
	 */
	public void updateAssignments(CrcKeyObj configurationKey, List<CrmKeyObj> modulesKeys) throws ComoException {
		// Replaces the whole assignment set with the given list; it does not merge. An empty list
		// leaves the configuration with no modules.
		updateAssignmentsImpl(configurationKey, modulesKeys, false);
	}
	
	
	/**
	 * @param configurationKey
	 * @param modulesKeys
	 * @param isNewConfiguration If true, assignments are not deleted, as they can not exist
	 * @throws ComoException
	 */
	private void updateAssignmentsImpl(CrcKeyObj configurationKey, List<CrmKeyObj> modulesKeys, boolean isNewConfiguration) throws ComoException {
		
		SafeGuard.notNull(configurationKey, "The configuration key must be not null");
		SafeGuard.notNull(modulesKeys, "The modules must be not null");
		
		boolean openedTransaction = false;
		CmzData assignment = null;
		
		try {
			if (!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}
			
			// For an existing configuration, all old assignments are removed before the new list
			// is inserted.
			if (!isNewConfiguration) {// there is nothing to delete for new configurations
				sqlAccess.compile(SQL_DeleteAssignments);
				sqlAccess.bind(0, configurationKey.getCrckeyi());
				sqlAccess.execute();
			}
			
			for (int i = 0; i < modulesKeys.size(); i++) {
				assignment = new CmzData();
				assignment.setCmzcrckeyi(configurationKey.getCrckeyi());
				assignment.setCmzcrmkeyi(modulesKeys.get(i).getCrmkeyi());
				// The list position is stored as the order number, so the caller's order is kept.
				// The short cast wraps above 32767 entries. Duplicate module keys become separate
				// rows unless the database rejects them.
				assignment.setCmznums((short)i);
				
				DataHandler.insRow(assignment, sqlAccess, false);
			}
			
			if (openedTransaction) {
				openedTransaction = false;
				sqlAccess.commit();
			}
		} catch (ComoException e) {
			if (openedTransaction) {
				try {sqlAccess.rollBack();}catch(Exception e2) {}
			}
			
			throw e;
		}
	}
}
