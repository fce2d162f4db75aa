/*
 * Drives the registry life cycle through an IProcessRegistrationDataAccessor. registerProcess
 * inserts an alive entry and returns its key, and the update, lookup and removal methods take that
 * key. Each update reads the stored entry, stamps it with the accessor's server time, sets the
 * state and copies the reported fields before writing it back. Every time stored here comes from
 * the database server, never from the local clock.
 */
package com.drasalor.common.tools.registrationprocess;

import java.net.InetAddress;
import java.util.Date;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ApplicationId;

/**
 * Registers running processes in the process registry and keeps their entries alive.
 */
public class ProcessRegistrationTools {

	/**
	 * Every operation goes through this accessor; the class keeps no other state.
	 */
	private final IProcessRegistrationDataAccessor accessor;

	public ProcessRegistrationTools(IProcessRegistrationDataAccessor accessor) {
		this.accessor = accessor;
	}

	/** The URL under which a service of this host registers: the host name. */
	public static String getServiceURL(InetAddress address) {
		// InetAddress may do a reverse name lookup here, which can block.
		return address.getHostName();
	}

	/** Registers a live process; returns its registry key. */
	public int registerProcess(ApplicationId appId, String version, String info, String displayName, String serviceName,
			String serviceURL, ProcessFieldsDescription desc) throws ComoException {
		ProcessRegistrationData data = new ProcessRegistrationData();
		// One server timestamp fills both eprlgdd and eprupdd, so a new entry has equal values in
		// the two.
		Date now = accessor.getCurrentServerDate();
		data.setEpraidi(appId.value);
		data.setEprverc(version);
		data.setEprinfc(info);
		data.setEprbezc(displayName);
		data.setEprsvnc(serviceName);
		data.setEprurlc(serviceURL);
		data.setEprlgdd(now);
		data.setEprupdd(now);
		data.setEprrfgs(ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value);
		fill(data, desc);
		return accessor.insertData(data);
	}

	/**
	 * A null description copies nothing. Otherwise the five numbers are always copied and each
	 * string only when it is not null, so a null keeps the stored text on update.
	 */
	private static void fill(ProcessRegistrationData data, ProcessFieldsDescription desc) {
		if (desc == null) {
			return;
		}
		data.setEprlf1i(desc.getNumberUserField1());
		data.setEprlf2i(desc.getNumberUserField2());
		data.setEprlf3i(desc.getNumberUserField3());
		data.setEprlf4i(desc.getNumberUserField4());
		data.setEprlf5i(desc.getNumberUserField5());
		if (desc.getMessageDescription() != null) {
			data.setEprvf1c(desc.getMessageDescription());
		}
		if (desc.getStringUserField2() != null) {
			data.setEprvf2c(desc.getStringUserField2());
		}
		if (desc.getStringUserField3() != null) {
			data.setEprvf3c(desc.getStringUserField3());
		}
		if (desc.getStringUserField4() != null) {
			data.setEprvf4c(desc.getStringUserField4());
		}
		if (desc.getStringUserField5() != null) {
			data.setEprvf5c(desc.getStringUserField5());
		}
	}

	private ProcessRegistrationData get(int processId) throws ComoException {
		ProcessRegistrationData data = accessor.getData(processId);
		if (data == null) {
			// Turning getData's null into an exception stops an update from writing an entry that
			// does not exist.
			throw new ComoException("Process " + processId + " is not registered", ErrorType.DB_ENTRY_NOT_FOUND);
		}
		return data;
	}

	/** Marks the process alive now, with the reported fields. */
	public void updateProcessState(int processId, ProcessFieldsDescription desc) throws ComoException {
		updateProcessStateWithStatusChange(processId, desc, ProcessRegistrationFlagsEnum.PROCESS_ALIVE);
	}

	public void updateProcessStateWithStatusChange(int processId, ProcessFieldsDescription desc,
			ProcessRegistrationFlagsEnum status) throws ComoException {
		ProcessRegistrationData data = get(processId);
		// With the JDBC accessor, a fresh update time keeps an alive entry inside the 30-minute
		// window. Any status other than alive removes the entry from session counting and from
		// cleaning.
		data.setEprupdd(accessor.getCurrentServerDate());
		data.setEprrfgs(status.value);
		fill(data, desc);
		accessor.updateData(data);
	}

	/** Removes the entry of a process that ends. */
	public void unregisterProcess(int processId, ProcessFieldsDescription desc) throws ComoException {
		accessor.deleteData(processId);
	}

	public void removeProcess(int processId) throws ComoException {
		accessor.deleteData(processId);
	}

	/** The entry, null when the process is not registered. */
	public ProcessRegistrationData getProcess(int processId) throws ComoException {
		return accessor.getData(processId);
	}

	public ProcessRegistrationData[] getProcessList(ApplicationId appId) throws ComoException {
		return accessor.getDataList(appId);
	}

	public boolean checkReachedMaxSessionsPerUser(String userName) throws ComoException {
		return accessor.checkReachedMaxSessionsPerUser(userName);
	}

	public void cleanProcessRegistry() throws ComoException {
		accessor.cleanProcessRegistry();
	}
}
