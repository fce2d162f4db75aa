package com.drasalor.paladino.core.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.paladino.core.context.PaladinoContext;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This singleton class holds all running paladino sessions.
 * 
 * Using this class one can get all sessions by calling getSessions().
 */
public class PaladinoSessions {
	private static final String SID_EMPTY_ERR_MSG = "Sid may not be null or empty!";
	/**
	 * Keyed by sid. Add, delete and both getters lock on PaladinoSessions.class, not on this
	 * instance.
	 */
	private final Map<String, PaladinoSessionModel> sessions = new HashMap<>();

	/**
	 * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
	 * makes that creation thread-safe.
	 */
	private static class SingletonHelper {
		private static final PaladinoSessions INSTANCE = new PaladinoSessions();
	}

	private PaladinoSessions() {
		super();
	}

	/**
	 * This method returns the PaladinoSessions instance object.
	 * 
	 * @return A PaladinoSessions instance object.
	 */
	public static PaladinoSessions getInstance() {
		return SingletonHelper.INSTANCE;
	}

	/**
	 * This method adds a session to the PaladinoSessions HashMap.
	 * 
	 * @param session
	 *            A Session object.
	 */
	public void addSession(final PaladinoSessionModel session) {
		// Checked before locking. A null session throws NullPointerException here, and a session
		// with an existing sid replaces the stored one.
		if (StringUtils.isBlank(session.getSid())) {
			throw new IllegalArgumentException(SID_EMPTY_ERR_MSG);
		}
		synchronized (PaladinoSessions.class) {
			this.sessions.put(session.getSid(), session);
		}
		logActiveSessions();
	}

	/**
	 * Marks the session as ready to be closed.
	 * 
	 * @param sidKey
	 */
	public void setSessionReadyForClose(final String sidKey) {
		// An unknown sid is only logged; nothing is thrown.
		if (sessions.get(sidKey) != null) {
			sessions.get(sidKey).setSessionReadyForClose(true);
		} else {
			Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this)
					+ " - Cannot call setSessionReadyForClose()! Session doesn't exist sid:" + sidKey);
		}
	}

	/**
	 * Stores the LfcWebProcessId from LFC Web server.
	 * 
	 * @param sidKey
	 * @param lagoWebProcessId
	 */
	public void setLagoWebProcessId(final String sidKey, final int lagoWebProcessId) {
		if (sessions.get(sidKey) != null) {
			sessions.get(sidKey).setLagoWebProcessId(lagoWebProcessId);
		} else {
			Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this)
					+ " - Cannot call setLagoWebProcessId()! Session doesn't exist sid:" + sidKey);
		}
	}

	/**
	 * This method deletes a session from the PaladinoSessions HashMap.
	 * 
	 * @param sidKey
	 *            PaladinoSessionModel sid key.
	 */
	public void deleteSession(final String sidKey) {
		if (StringUtils.isBlank(sidKey)) {
			throw new IllegalArgumentException(SID_EMPTY_ERR_MSG);
		}
		synchronized (PaladinoSessions.class) {
			PaladinoSessionModel session = this.sessions.get(sidKey);
			// Unregistering happens before removal while the lock is held. For an unknown sid the
			// session is null, unregistering is skipped and remove does nothing.
			unregisterLagoWebProcess(session);
			this.sessions.remove(sidKey);
		}
		logActiveSessions();
	}

	private void unregisterLagoWebProcess(final PaladinoSessionModel session) {
		try {
			// Only a positive process id is unregistered; 0 is the default when
			// setLagoWebProcessId was never called.
			if (session != null && session.getLagoWebProcessId() > 0) {
				ProcessRegistrationTools tools = new ProcessRegistrationTools(
						new LFCProcessRegistrationDataAccessor(PaladinoContext.getInstance().getCursorFactory()));

				Logger.APPLICATION.trace("Logout (sid: " + session.getSid() + ")");

				ProcessFieldsDescription desc = new ProcessFieldsDescription();
				desc.setMessageDescription("Logout");
				tools.unregisterProcess(session.getLagoWebProcessId(), desc);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Cannot remove process!", e);
		}
	}

	/**
	 * This method returns a session object from the PaladinoSessions HashMap.
	 * 
	 * @param sidKey
	 *            PaladinoSessionModel sid key.
	 * @return A Session object.
	 */
	public PaladinoSessionModel getSession(final String sidKey) {
		if (StringUtils.isBlank(sidKey)) {
			throw new IllegalArgumentException(SID_EMPTY_ERR_MSG);
		}
		synchronized (PaladinoSessions.class) {
			return this.sessions.get(sidKey);
		}
	}

	/**
	 * This method returns all session objects from the PaladinoSessions HashMap.
	 * 
	 * @return A Array of Session objects.
	 */
	public PaladinoSessionModel[] getSessions() {
		// Returns a snapshot array; later adds or removes do not change it.
		synchronized (PaladinoSessions.class) {
			final Collection<PaladinoSessionModel> list = this.sessions.values();
			return list.toArray(new PaladinoSessionModel[list.size()]);
		}
	}

	/**
	 * One log line per session, all with the same timestamp.
	 */
	private void logActiveSessions() {
		final LocalDateTime timeStamp = LocalDateTime.now();
		synchronized (PaladinoSessions.class) {
			this.sessions.entrySet().forEach(entry -> {
				Logger.APPLICATION
						.log("Active paladino session id:" + entry.getKey() + ", date-time-stamp:" + timeStamp);
			});
		}
	}
}
