/*
 * Wraps web-service calls with session checks, user switching, timeout watching and call-event
 * logging. The stateful doExecute checks the LWSSession for the session id, records a "still
 * alive" process state, copies that session's user settings into the thread's LagoSession and runs
 * the runner while the session holds a lock. The stateless doExecute runs the runner under a user
 * resolved from the given name and password, then restores the previous user. Both wrap the run in
 * beforeMethodCall/afterMethodCall, which mark the thread name, schedule a timeout log and write
 * an evl start row that gets an end time afterwards.
 */
package com.drasalor.webservices.common.base;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.registrationprocess.ProcessFieldsDescription;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.EvlData;
import com.drasalor.lago.model.enums.evl.LogEvent;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CommonBaseService implements AutoCloseable {

	/**
	 * Taken from the creating thread's current LagoSession, so a service must be built on the
	 * thread it serves; every later call writes into this object.
	 */
	private LagoSession session = LagoSession.getCurrent();

	public LagoSession getSession() {
		return session;
	}

	@Override
	public void close() {
		// After close the session is null, so close must come after the last doExecute.
		session = null;
		LagoSession.setCurrent(null);
	}

	protected <T> T doExecute(String sid, StatefulMethodRunner<T> runner) throws Exception {
		LWSSession lwsSession;
		lwsSession = LWSServletInstance.getInstance().getSessions().getSession(sid);
		try {
			Locale locale = Locale.getDefault();
			if (locale == null) {
				locale = Locale.ENGLISH;
			}
			// A missing or closed session fails at once; the user's locale is used for the message
			// only when a closed session still has a user.
			if (lwsSession == null || lwsSession.isClosed()) {
				if (lwsSession != null && lwsSession.getLagoUser() != null) {
					locale = lwsSession.getLagoUser().getLocale();
				}
				throw ErrorsFactory.createException(ErrorId.SPECIAL_WEB_SESSION_EXPIRED, locale);
			} else {
				try {
					// Records a "still alive" state for the session's process; a
					// WEBSERVICE_SESSION_CLOSED error from this update is turned into the
					// closed-session error, and any other ComoException passes through unchanged.
					ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
					ProcessFieldsDescription desc = new ProcessFieldsDescription();
					desc.setMessageDescription("still alive");
					tools.updateProcessState(lwsSession.getProcessId(), desc);
				} catch (ComoException e) {
					if (e.getErrorType() == ErrorType.WEBSERVICE_SESSION_CLOSED) {
						throw ErrorsFactory.createException(ErrorId.SPECIAL_WEB_SESSION_CLOSED, locale);
					} else {
						throw e;
					}
				}
			}
			// Copies locale, time zones, user and sid into the LagoSession before
			// beforeMethodCall, so the thread-name suffix already shows this user.
			session.setLocale(lwsSession.getLagoUser().getLocale());
			session.setTimeZone(lwsSession.getLagoUser().getDisplayTimeZone());
			session.setRealUserTimeZone(lwsSession.getLagoUser().getTimeZone());
			session.setUser(lwsSession.getLagoUser());
			session.setSid(lwsSession.getSid());
			
			lwsSession.updateLastAccessTime();
			
			// The nested finally blocks release the lock even when the runner or the timing code
			// throws.
			lwsSession.addLockedItem();
			try {
				TimeoutLogger tl = beforeMethodCall(runner);
				try {
					return runner.execute(lwsSession);
				} finally {
					afterMethodCall(tl);
				}
			} finally {
				lwsSession.unlockItem();
			}
		} finally {
			// The last access time is updated again after the call, including on failure; the null
			// check covers the path where no session was found.
			if (lwsSession != null) {
				lwsSession.updateLastAccessTime();
			}
		}
	}

	/**
	 * Blank name or password, or credentials that resolve to no user, leave the current session
	 * user in place.
	 */
	protected <T> T doExecute(String sessionUser, String sessionUserPassword, StatelessMethodRunner<T> runner) throws ComoException {
		String user = sessionUser;
		String userPassword = sessionUserPassword;

		// beforeMethodCall and afterMethodCall sit outside the user swap, so both see the same
		// user name and the thread-name suffix can be removed.
		TimeoutLogger tl = beforeMethodCall(runner);
		try {
			LagoUser oldUser = session.getUser();
			try {
				if (!StringTools.isEmpty(user) && !StringTools.isEmpty(userPassword)) {
					LagoUser lagoUser = getLagoUser(user, userPassword);
					if (lagoUser != null) {
						session.setUser(lagoUser);
					}
				}

				return runner.execute();
			} finally {
				// Restores the prior user even if the runner throws, so a temporary login does not
				// stay on the shared LagoSession.
				session.setUser(oldUser);
			}
		} finally {
			afterMethodCall(tl);
		}
	}

	/**
	 * Looks the user up by upper-cased name; returns null when no row matches, otherwise whatever
	 * UserLoader yields for the password.
	 */
	private LagoUser getLagoUser(String user, String userPassword) throws ComoException {
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			LagoUser lagoUser = null;

			// validate user name
			BnuData bnuData = new BnuData();
			bnuData.setBnunamc(user.toUpperCase());
			if (DataHandler.selRow(bnuData, sqlAcc)) {
				UserLoader loader = new UserLoader(sqlAcc);
				lagoUser = loader.getLagoUser(bnuData, userPassword);
			}

			return lagoUser;
		}
	}

	private String getThreadNameSuffix() {
		return " [" + session.getUsername() + "]";
	}

	/**
	 * Returns null when the timeout is zero or less and event logging is off; afterMethodCall then
	 * only restores the thread name.
	 */
	private TimeoutLogger beforeMethodCall(Object runner) {
		Thread th = Thread.currentThread();
		th.setName(th.getName() + getThreadNameSuffix());

		TimeoutLogger tl = null;
		int timeout = getMethodTimeout();
		if (timeout > 0 || isEventLogging()) {
			tl = new TimeoutLogger(getCallerInfo(runner));
			if (timeout > 0) {
				// After the timeout in seconds the watcher runs the TimeoutLogger, which only
				// logs; the call itself keeps going.
				tl.future = getServlet().getMethodTimeoutWatcher().schedule(tl, timeout, TimeUnit.SECONDS);
			}
			if (isEventLogging()) {
				try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
					tl.event = new EvlData();
					String user = session.getUsername();
					// Falls back to the database user, then to a fixed pool name, so the event row
					// always has a user.
					if (StringTools.isEmpty(user)) {
						user = sqlAcc.getDb().getUser();
					}
					if (StringTools.isEmpty(user)) {
						user = "CM_POOL_USER";
					}
					tl.event.setEvlusrc(user);
					tl.event.setEvlappi(ApplicationId.WEB_SERVICES.value);
					tl.event.setEvltypi(LogEvent.WEB_SERVICE_CALL.value);
					// event fields that receive the caller info, split by their lengths
					int[] fields = { 10, 11, 12, 13 };
					int i = 0;
					int length, n = tl.info.length();
					// Spreads the caller info over fields 10 to 13, each slice as long as its
					// field; with 100-character fields, a 250-character info fills 10 and 11 and
					// 50 characters of 12, and anything past field 13 is dropped.
					for (int j = 0; i < fields.length && j < n; j += length, i++) {
						length = EvlData.getEvlFieldLength(fields[i]);
						int k = Math.min(tl.info.length(), j + length);
						String partInfo = tl.info.substring(j, k);
						tl.event.setStringField(fields[i], partInfo);
					}
					// This random key is how afterMethodCall finds the same row to set its end
					// time.
					tl.event.setEvlvf5c(UUID.randomUUID().toString());
					tl.event.setEvltimd(sqlAcc.getCurrentDate());
					DataHandler.insRow(tl.event, sqlAcc, false);
				} catch (ComoException e) {
					// Event logging failures are only logged, so the service call still runs.
					Logger.APPLICATION.error("Event logging failed.", e);
				}
			}
		}

		return tl;
	}

	private void afterMethodCall(TimeoutLogger tl) {
		if (tl != null) {
			if (tl.future != null) {
				// Cancels without interrupting, since the call has already finished.
				tl.future.cancel(false);

				// t0 holds minus the start time, so this sum is the elapsed time: start 1000, now
				// 4500 gives 3500 ms, logged if the timeout is 3 seconds.
				long tD = tl.t0 + System.currentTimeMillis();
				int timeout = getMethodTimeout();
				if (tD > timeout * 1000L) {
					Logger.APPLICATION.error(String.format("Method call took %d ms: %s", tD, tl.info));
				}
			}
			if (tl.event != null) {
				try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
					tl.event.setEvletid(sqlAcc.getCurrentDate());
					sqlAcc.compile("UPDATE evl SET evletid = :1 WHERE evlvf5c = :2");
					sqlAcc.bind(0, tl.event.getEvletid());
					sqlAcc.bind(1, tl.event.getEvlvf5c());
					sqlAcc.execute();
				} catch (ComoException e) {
					Logger.APPLICATION.error("Event logging failed.", e);
				}
			}
		}

		// Restore original thread name
		Thread th = Thread.currentThread();
		String thName = th.getName();
		String thSuffix = getThreadNameSuffix();
		// Removes the suffix only if the name still ends with it.
		if (thName.endsWith(thSuffix)) {
			int endIndex = thName.length() - thSuffix.length();
			thName = thName.substring(0, endIndex);
			th.setName(thName);
		}
	}

	private LWSServletInstance getServlet() {
		return LWSServletInstance.getInstance();
	}

	private int getMethodTimeout() {
		LWSCommonConfig config = getServlet().getCommonConfig();
		return config.getMethodTimeout();
	}

	private boolean isEventLogging() {
		LWSCommonConfig config = getServlet().getCommonConfig();
		return config.isEventLogging();
	}

	/**
	 * Builds "#method{name="value", ...}" from the method name in the fifth stack frame (this
	 * method is frame zero) and the runner's own fields; arrays print as [a, b], and a field that
	 * cannot be read adds "?".
	 */
	private static String getCallerInfo(Object runner) {
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		String info = stackTrace[4].getMethodName();
		info = "#" + info + "{";
		int fieldCount = 0;
		Class<?> clazz = runner.getClass();
		for (Field field : clazz.getDeclaredFields()) {
			String name = field.getName();
			// Skips the anonymous runner's reference to its enclosing object; captured variables
			// have their "val$" prefix removed below.
			if (name.startsWith("this$")) {
				continue;
			}
			field.setAccessible(true);
			try {
				Object value = field.get(runner);
				if (fieldCount > 0) {
					info += ", ";
				}
				fieldCount++;
				if (name.startsWith("val$")) {
					name = name.substring(4);
				}
				info += name;
				info += "=";
				info += "\"";
				if (value == null) {
					info += "null";
				} else {
					if (field.getType().isArray()) {
						int n = Array.getLength(value);
						info += "[";
						for (int j = 0; j < n; j++) {
							if (j > 0) {
								info += ", ";
							}
							info += Array.get(value, j);
						}
						info += "]";
					} else {
						info += value;
					}
				}
				info += "\"";
			} catch (Exception e) {
				info += "?";
			}
		}
		info += "}";
		return info;
	}
}
