/*
 * Per-login state of one web-services session: identity (sid, user, client IP, application id,
 * registered process id), timing counters and a closed flag that LWSSessions sets. It creates its
 * own ScriptInterpreter and ExtendableSession and fetches a master accessor from
 * LWSServletInstance lazily on first use. Only the interaction counter and the accessor getter are
 * thread-safe; all other fields are plain.
 */
package com.drasalor.webservices.common.application.session;

import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class LWSSession {
	/**
	 * Both in epoch milliseconds and equal at creation; LWSSessions.stillAlive compares
	 * lastAccessTime with the current time.
	 */
	private long lastAccessTime = 0;
	private long creationTime = 0;
	/**
	 * Net count of addLockedItem calls minus unlockItem calls.
	 */
	private int lockedItems = 0;
	private int callsCount = 0;
	/**
	 * Starts at 0, so the first generateInteractionId returns 1; being atomic, concurrent requests
	 * on one session get distinct ids.
	 */
	private final AtomicLong interactionId = new AtomicLong(0);
	private boolean closed = false;
	private final String sid;
	private final LagoUser lagoUser;
	private final String clientIPAddress;
	private String sessionToken;
	private final ApplicationId applicationId;
	/**
	 * Id from process registration; LWSSessions updates or unregisters the process only when it is
	 * above 0.
	 */
	private final int processId;
	private final ExtendableSession extendableSession;
	private int sessionTimeout;
	private IMasterAccessor masterAccessor;
	private final ScriptInterpreter scriptInterpreter;

	public LWSSession(String sid, LagoUser lagoUser, String clientIPAddress, ApplicationId applicationId,
			int processId, int sessionTimeout) {
		this.sid = sid;
		this.lagoUser = lagoUser;
		this.clientIPAddress = clientIPAddress;
		creationTime = Calendar.getInstance().getTimeInMillis();
		lastAccessTime = creationTime;
		
		extendableSession = new ExtendableSession();
		
		this.applicationId = applicationId;
		this.processId = processId;
		this.sessionTimeout = sessionTimeout;
		
		scriptInterpreter = new ScriptInterpreter();
	}

	/**
	 * increases the number of locked items
	 */
	public void addLockedItem() {
		this.lockedItems += 1;
	}

	/**
	 * decreases the number of locked items
	 */
	public void unlockItem() {
		this.lockedItems -= 1;
	}

	public int getLockedItems() {
		return this.lockedItems;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	/**
	 * Also counts the call, so callsCount equals the number of calls to this method.
	 */
	public void updateLastAccessTime() {
		this.lastAccessTime = Calendar.getInstance().getTimeInMillis();
		callsCount++;
	}

	public long getCreationTime() {
		return this.creationTime;
	}

	public LagoUser getLagoUser() {
		return lagoUser;
	}

	public long generateInteractionId() {
		return this.interactionId.incrementAndGet();
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public final int getCallsCount() {
		return this.callsCount;
	}

	/**
	 * @return the clientIPAddress
	 */
	public final String getClientIPAddress() {
		return clientIPAddress;
	}

	public String getSid() {
		return sid;
	}

	/**
	 * @param sessionToken the sessionToken to set
	 */
	public void setToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	
	/**
	 * @return the sessionToken
	 */
	public String getToken() {
		return sessionToken;
	}
	
	public ApplicationId getApplicationId() {
		return applicationId;
	}
	
	public int getProcessId() {
		return processId;
	}
	
	public ExtendableSession getExtendableSession() {
		return extendableSession;
	}
	
	public void addSessionExtends(ILWSSessionExtends sessionExtends) {
		this.extendableSession.addSessionExtends(sessionExtends);
	}
	
	public List<ILWSSessionExtends> getSessionExtends(){
		return this.extendableSession.getSessionExtends();
	}
	
	public int getSessionTimeout() {
		return sessionTimeout;
	}
	
	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/**
	 * Synchronized so concurrent first calls fetch only one accessor; the result is then reused
	 * for this session.
	 */
	public synchronized IMasterAccessor getMasterAccessor() {
		if(masterAccessor == null) {
			this.masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(this);
		}
		
		return masterAccessor;
	}
	
	public ScriptInterpreter getScriptInterpreter() {
		return scriptInterpreter;
	}
}
