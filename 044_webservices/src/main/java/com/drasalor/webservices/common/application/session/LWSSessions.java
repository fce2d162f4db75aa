/*
 * Registry of live LWSSession objects keyed by sid, with a reverse map from session to sid. Every
 * read and write of both maps locks on the LWSSessions class object, so all instances share one
 * lock. newSession registers a login process in the database before creating the session.
 * stillAlive refreshes that registration no more than once per 180 seconds, and closeSession
 * unregisters it. Closing marks a session closed but leaves it in the maps until deleteSession
 * runs. forceDisconnectAll turns on disconnection mode, after which new sessions are refused and
 * deletions are ignored.
 */
package com.drasalor.webservices.common.application.session;

import com.drasalor.common.CMVersion;
import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.webservices.common.application.Initializer;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.connection.GeneralConnection;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class LWSSessions {

	private Map<String, LWSSession> sessions = null;
	private Map<LWSSession, String> reverseSessions = null;
	/**
	 * Set only by forceDisconnectAll and never cleared in this class.
	 */
	private boolean disconnectionMode = false;
	/**
	 * Epoch milliseconds of the last session-count log line; starting at 0 makes the first
	 * newSession log.
	 */
	private long lastLoggedTime = 0;

	private static final int LOGGING_INTERVAL = 5; // Minutes
	private static final long heartbeatInterval = 180L; // Seconds
	
	public LWSSessions(Initializer.InternalCreator internalCreator) {
		SafeGuard.notNull(internalCreator, "Not possible to create this class with null creator");
		sessions = new HashMap<String, LWSSession>();
		reverseSessions = new HashMap<LWSSession, String>();
	}

	/**
	 * Throws ComoRuntimeException in disconnection mode; otherwise the process is registered under
	 * the class lock before the sid is chosen, and its id is stored in the new session.
	 */
	public LWSSession newSession(LagoUser lagoUser, String clientIPAddress, ApplicationId applicationId, String sidToReuse) throws ComoException {
		LWSSession session;
		
		if (disconnectionMode == false) {
			synchronized (LWSSessions.class) {
				ProcessFieldsDescription desc = new ProcessFieldsDescription();
				desc.setMessageDescription("Login");
				desc.setStringUserField2(lagoUser.getName().toUpperCase());
				ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
				int lagoWebProcessId = tools.registerProcess(ApplicationId.WEB_SERVICES,
						CMVersion.getAppVersion().toString(), lagoUser.getName(),
						ApplicationId.WEB_SERVICES.getCanonicalName(),
						lagoUser.getClientProgram() != null ? lagoUser.getClientProgram() : "",
						clientIPAddress, desc);
				LWSServletInstance app = LWSServletInstance.getInstance();
				
				// Example: an unused sidToReuse "abc" becomes the session's sid; a blank or
				// already taken value is replaced by a fresh UUID.
				if(StringUtils.isBlank(sidToReuse) || 
					(StringUtils.isNotBlank(sidToReuse) && sessions.containsKey(sidToReuse))) {
					// 1. sid empty -> generate a new one.
					// 2. sid already exists -> generate a new one.
					sidToReuse = generateNewSid();
				}
				session = new LWSSession(sidToReuse, lagoUser, clientIPAddress, applicationId, lagoWebProcessId, app.getCommonConfig().getSessionTimeout());
				sessions.put(session.getSid(), session);
				reverseSessions.put(session, session.getSid());

				// LOGGING_INTERVAL * 60 * 1000 = 300000 ms, so the count is logged at most once
				// every five minutes, and only when a session is created.
				if (Calendar.getInstance().getTimeInMillis()
						- lastLoggedTime > (LOGGING_INTERVAL * 60 * 1000)) {
					Debug.printlnTypedSynchronized(String.format("Total LWS sessions count: %s", sessions.values().size()), "APPLICATION", 1, "TRC");
					
					lastLoggedTime = Calendar.getInstance().getTimeInMillis();
				}
			}
		} else {
			String message = "The server is shutting down";
			Logger.SERVER.error(message);
			throw new ComoRuntimeException(message);
		}

		return session;
	}

	/**
	 * The caller must hold the class lock, because the loop checks sessions for a collision.
	 */
	private String generateNewSid() {
		String sid = null;
		
		do {
			sid = UUID.randomUUID().toString();
		}while(sessions.containsKey(sid));
		
		return sid;
	}
	
	/**
	 * Does nothing in disconnection mode; an unknown sid is only logged.
	 */
	public void deleteSession(String sid) {
		if (disconnectionMode == false) {
			synchronized (LWSSessions.class) {
				LWSSession session = null;

				Logger.APPLICATION.log("Removing session with ID (" + sid + ")");
				session = sessions.remove(sid);
				if (session != null) {
					reverseSessions.remove(session);
				}
			}
		}
	}

	public LWSSession getSession(String sid) {
		LWSSession session;

		synchronized (LWSSessions.class) {
			session = sessions.get(sid);
		}

		return session;
	}

	public String getSessionId(LWSSession session) {
		String s;

		synchronized (LWSSessions.class) {
			s = reverseSessions.get(session);
		}

		return s;
	}

	/**
	 * Array snapshot taken under the lock; later map changes do not affect it.
	 */
	public LWSSession[] getSessions() {
		LWSSession[] sessions;

		synchronized (LWSSessions.class) {
			Collection<LWSSession> list = this.sessions.values();

			sessions = list.toArray(new LWSSession[list.size()]);
		}

		return sessions;
	}

	/**
	 * Neither unregisters processes nor removes sessions; it only marks each session in the
	 * snapshot as closed.
	 */
	public void forceDisconnectAll() {
		LWSSession[] sessionsArr = null;

		Logger.SERVER.log("Disconnection for the sessions DB connections");
		disconnectionMode = true;
		sessionsArr = getSessions();
		for (int i = 0; sessionsArr != null && i < sessionsArr.length; i++) {
			sessionsArr[i].setClosed(true);
		}
	}
	
	/**
	 * Returns UNKNOWN_SID for no session, EXPIRED for a closed one, otherwise ALIVE. A last access
	 * 100 s ago gives a delta of 100000 ms, not above 180000, so nothing is updated; 200 s ago
	 * refreshes lastAccessTime and, when processId > 0, the registered process state. A database
	 * failure is logged and rethrown as ComoRuntimeException.
	 */
	public GeneralConnection.StillAliveResult stillAlive(String sid, Class<?> callerClass, String clientInfo, HttpServletRequest request) {
		LWSSession session = getSession(sid);
		
		if(clientInfo == null) {
			clientInfo = "";
		}
		
		// Example: caller class Foo with null clientInfo gives "Foo:".
		clientInfo = callerClass.getSimpleName() + ":" + clientInfo;
		
		if(session != null) {
			if(!session.isClosed()) {
				Logger.APPLICATION.log(String.format("StillAlive call: Session ID [%s], clientInfo [%s]", sid, clientInfo));
				Logger.APPLICATION.log(RESTUtils.getCallerDetails(request));
				long currentAccessTime = Calendar.getInstance().getTimeInMillis();
				long delta = currentAccessTime - session.getLastAccessTime();
				if(delta > heartbeatInterval*1000) {
					session.updateLastAccessTime();
					if(session.getProcessId() > 0) {
						try {
							ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
							ProcessFieldsDescription desc = new ProcessFieldsDescription();
							desc.setMessageDescription("still alive");
							tools.updateProcessState(session.getProcessId(), desc);
						}catch (ComoException e) {
							stillAliveLogError("Not able to exceute rest call.", sid, clientInfo, request);
							throw new ComoRuntimeException(e);
						}
					}
				}
				
				return GeneralConnection.StillAliveResult.ALIVE;
			} else {
				stillAliveLogError("Session expired", sid, clientInfo, request);
				
				return GeneralConnection.StillAliveResult.EXPIRED;
			}
		} else {
			stillAliveLogError("Unknown session", sid, clientInfo, request);
			
			return GeneralConnection.StillAliveResult.UNKNOWN_SID;
		}
	}
	
	private void stillAliveLogError(String message, String sid, String clientInfo, HttpServletRequest request) {
		Logger.APPLICATION.error(String.format("StillAlive call: %s, sid [%s], clientInfo [%s]",  message, sid, clientInfo != null?clientInfo:""));
		Logger.APPLICATION.error(RESTUtils.getCallerDetails(request));
	}

	/**
	 * Only the first call on an open session logs out: it sets closed before unregistering the
	 * process, and unregisters only when the id is above 0. Unknown or already closed sids are
	 * ignored, and the session stays in the maps.
	 */
	public void closeSession(String sid) throws ComoException {
		LWSSession session = getSession(sid);
		if (session != null) {
			if(!session.isClosed()) {
				session.setClosed(true);
				Logger.APPLICATION.trace("Logout (sid: " + sid + ")");
				ProcessFieldsDescription desc = new ProcessFieldsDescription();
				desc.setMessageDescription("Logout");
				ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
				
				if(0 < session.getProcessId()) {
					tools.unregisterProcess(session.getProcessId(), desc);
				}
			}
		}
	}

}
