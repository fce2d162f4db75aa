package com.drasalor.common.tools.registrationprocess;

import java.util.Date;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ApplicationId;

/**
 * Storage of the process registry (table epr).
 */
public interface IProcessRegistrationDataAccessor {

	Date getCurrentServerDate() throws ComoException;

	ProcessRegistrationData getData(int key) throws ComoException;

	/** Stores a new entry under a new key and returns the key. */
	int insertData(ProcessRegistrationData data) throws ComoException;

	void updateData(ProcessRegistrationData data) throws ComoException;

	ProcessRegistrationData[] getDataList(ApplicationId id) throws ComoException;

	void deleteData(int processId) throws ComoException;

	/** Whether the user has as many live sessions as central config LAGO/Security/MaxSessionsPerUser allows. */
	boolean checkReachedMaxSessionsPerUser(String userName) throws ComoException;

	/** Removes live entries not updated for 30 minutes. */
	void cleanProcessRegistry() throws ComoException;
}
