/*
 * Static entry points for logging into web service sessions, logging out, checking whether a
 * session is alive, and changing passwords. Each login first authenticates through
 * ConnectionTools. It then uses one cursor to reject the user if the parallel session limit has
 * been reached, and to stamp the user row with a lasting UUID and the last-login date. Next it
 * fills in the LagoUser's id, locale and time zones, and registers a session whose sid it returns.
 * Every public method is static synchronized, so calls into this class, including their remote
 * authentication and database work, run one at a time on the class lock.
 */
package com.drasalor.webservices.common.connection;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.application.session.LWSSessions;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class GeneralConnection {

	/**
	 * Outcome of stillAlive, as computed by the session registry.
	 */
	public static enum StillAliveResult {
		ALIVE, EXPIRED, UNKNOWN_SID
	}

	/**
	 * Connects to LAGO with encrypted user information.
	 * 
	 * @return the sid
	 */
	public static synchronized String login(String cryptedUserName, String cryptedPassword, String clientIpAddress, String sidToReuse)
			throws ComoException {
		// The short forms pass null for applicationId and clientProgram, so the session is created
		// without an application id and the user's client program is null.
		return login(cryptedUserName, cryptedPassword, clientIpAddress, null, null, sidToReuse);
	}

	/**
	 * Connects to LAGO with plain text user information.
	 * 
	 * @param sidToReuse
	 *            if set, this sid is reused. Otherwise a new sid is
	 *            assigned
	 */
	public static synchronized String loginPlain(String userName, String password, String clientIpAddress, String sidToReuse)
			throws ComoException {
		return loginPlain(userName, password, clientIpAddress, null, null, sidToReuse);
	}

	/**
	 * Connects to LAGO with a user name and an authentication token.
	 */
	public static synchronized String loginToken(String userName, String password, String clientIpAddress, String sidToReuse)
			throws ComoException {
		// The value received as password is forwarded as the token.
		return loginToken(userName, password, clientIpAddress, null, null, sidToReuse);
	}

	/**
	 * Only decryption is inside the try block. Failures from loginPlain therefore reach the caller
	 * with their own error type, for example DATABASE_LOGIN_FAILED.
	 */
	public static synchronized String login(String cryptedUserName, String cryptedPassword, String clientIpAddress,
			ApplicationId applicationId, String clientProgram, String sidToReuse) throws ComoException {
		String userName;
		String password;
		try {
			PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
			userName = pwCrypt.decrypt(cryptedUserName);
			password = pwCrypt.decrypt(cryptedPassword);
		} catch (Exception e) {
			throw new ComoException("Can't decrypt username or password", ErrorType.UNDEFINED, e);
		}
		return loginPlain(userName, password, clientIpAddress, applicationId, clientProgram, sidToReuse);
	}

	/**
	 * Connects to LAGO with plain text user information.
	 * 
	 * @param sidToReuse
	 *            if set, this sid is reused. Otherwise a new sid is
	 *            assigned
	 */
	public static synchronized String loginPlain(String userName, String password, String clientIpAddress,
			ApplicationId applicationId, String clientProgram, String sidToReuse) throws ComoException {
		// Credentials are checked before the session limit, so wrong credentials fail without a
		// database query.
		LagoUser lagoUser = checkConnectionPlain(userName, password);
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			// The registration tools read through their own accessor built on SQLAccessGetter, not
			// through the cursor opened above.
			ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
			// The limit is checked for userName exactly as passed in, while the row below is
			// loaded by the authenticated user's name.
			boolean hasReachedMaxSessionsPerUser = tools.checkReachedMaxSessionsPerUser(userName);
			if (hasReachedMaxSessionsPerUser) {
				throw new ComoException("The limit for parallel usage of this account has been reached. Please terminate other session and try again.", ErrorType.NUMBER_OF_CONCURRENT_SESSION_OF_SAME_USER_REACHED);
			}
			UserLoader user = new UserLoader(sqlAcc);
			BnuData bnuData = user.get(lagoUser.getName());
			lagoUser.setId(bnuData.getBnukeyi());
			// A UUID is generated only when the row has none. updRow persists it, so later logins
			// reuse the same UUID.
			if (StringTools.isEmpty(bnuData.getBnuinac())) {
				bnuData.setBnuinac(UUID.randomUUID().toString());
			}
			lagoUser.setUuid(bnuData.getBnuinac());
			// The last-login date is written in the same update as a new UUID.
			bnuData.setBnullgd(new Date());
			DataHandler.updRow(bnuData, sqlAcc);
		}
		// Locale and both time zones are fixed to English and the server's default zone, whatever
		// the client is.
		lagoUser.setLocale(Locale.ENGLISH);
		lagoUser.setClientProgram(clientProgram);
		lagoUser.setTimeZone(TimeZone.getDefault());
		lagoUser.setDisplayTimeZone(TimeZone.getDefault());

		// If sidToReuse is set, the new session keeps that sid; otherwise the registry assigns
		// one. Either way the session's sid is returned.
		LWSSession session = LWSServletInstance.getInstance().getSessions().newSession(lagoUser,
				clientIpAddress, applicationId, sidToReuse);
		Logger.APPLICATION.trace("Login (sid: " + session.getSid() + ")");

		return session.getSid();
	}

	/**
	 * Connects to LAGO with a user name and an authentication token.
	 * 
	 * @param sidToReuse
	 *            if set, this sid is reused. Otherwise a new sid is
	 *            assigned
	 */
	public static synchronized String loginToken(String userName, String token, String clientIpAddress,
			ApplicationId applicationId, String clientProgram, String sidToReuse) throws ComoException {
		// Same steps as loginPlain; only the authentication differs, going through the remote and
		// local token checks.
		LagoUser lagoUser = checkConnectionToken(userName, token);
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(SQLAccessGetter.getInstance()));
			boolean hasReachedMaxSessionsPerUser = tools.checkReachedMaxSessionsPerUser(userName);
			if (hasReachedMaxSessionsPerUser) {
				throw new ComoException("The limit for parallel usage of this account has been reached. Please terminate other session and try again.", ErrorType.NUMBER_OF_CONCURRENT_SESSION_OF_SAME_USER_REACHED);
			}
			UserLoader user = new UserLoader(sqlAcc);
			BnuData bnuData = user.get(lagoUser.getName());
			lagoUser.setId(bnuData.getBnukeyi());
			if (StringTools.isEmpty(bnuData.getBnuinac())) {
				bnuData.setBnuinac(UUID.randomUUID().toString());
			}
			lagoUser.setUuid(bnuData.getBnuinac());
			bnuData.setBnullgd(new Date());
			DataHandler.updRow(bnuData, sqlAcc);
		}
		lagoUser.setLocale(Locale.ENGLISH);
		lagoUser.setClientProgram(clientProgram);
		lagoUser.setTimeZone(TimeZone.getDefault());
		lagoUser.setDisplayTimeZone(TimeZone.getDefault());

		LWSSession session = LWSServletInstance.getInstance().getSessions().newSession(lagoUser,
				clientIpAddress, applicationId, sidToReuse);
		Logger.APPLICATION.trace("Login (sid: " + session.getSid() + ")");

		return session.getSid();
	}

	/**
	 * Tests user information with encrypted user credentials.
	 */
	private static synchronized LagoUser checkConnection(String cryptedUserName, String cryptedPassword) throws ComoException {
		try {
			PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
			String userName = pwCrypt.decrypt(cryptedUserName);
			String password = pwCrypt.decrypt(cryptedPassword);
			return checkConnectionPlain(userName, password);
		} catch (Exception e) {
			throw new ComoException("Can't decrypt username or password", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * Tests user information with user credentials (plain text).
	 */
	public static synchronized LagoUser checkConnectionPlain(String userName, String password) throws ComoException {
		// A new ConnectionTools is created on each call, and the shared common config of the
		// running application is passed to it.
		ConnectionTools connectionTools = new ConnectionTools();
		LWSServletInstance application = LWSServletInstance.getInstance();
		LWSCommonConfig config = application.getCommonConfig();
		return connectionTools.checkConnectionPlain(config, userName, password);
	}

	/**
	 * Tests user information with user credentials (token).
	 */
	public static synchronized LagoUser checkConnectionToken(String userName, String token) throws ComoException {
		// Token counterpart of checkConnectionPlain, using the same config lookup.
		ConnectionTools connectionTools = new ConnectionTools();
		LWSServletInstance application = LWSServletInstance.getInstance();
		LWSCommonConfig config = application.getCommonConfig();
		return connectionTools.checkConnectionToken(config, userName, token);
	}

	/**
	 * Closes the session
	 */
	public static synchronized void logout(String sid) throws ComoException {
		LWSServletInstance application = LWSServletInstance.getInstance();
		LWSSessions sessions = application.getSessions();
		// Closing is delegated entirely to the application's session registry.
		sessions.closeSession(sid);
	}

	/**
	 * Tells whether a session is still alive, has expired or is unknown
	 */
	public static synchronized StillAliveResult stillAlive(String sid, Class<?> callerClass, String clientInfo,
			HttpServletRequest request) {
		LWSServletInstance application = LWSServletInstance.getInstance();
		LWSSessions sessions = application.getSessions();
		// Declares no checked exception; the registry decides the result from the sid together
		// with the caller class, client info and request.
		return sessions.stillAlive(sid, callerClass, clientInfo, request);
	}

	/**
	 * Changes password with encrypted user credentials.
	 */
	public static synchronized void changePassword(String cryptedUserName, String cryptedPassword,
			String cryptedNewPassword) throws ComoException {
		String userName;
		String password;
		String newPassword;
		try {
			PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
			userName = pwCrypt.decrypt(cryptedUserName);
			password = pwCrypt.decrypt(cryptedPassword);
			newPassword = pwCrypt.decrypt(cryptedNewPassword);
		} catch (Exception e) {
			throw new ComoException("Can't decrypt username or password", ErrorType.UNDEFINED, e);
		}
		// Called outside the try block, so a rejected change keeps its DATABASE_LOGIN_FAILED type
		// instead of being reported as a decryption error.
		changePasswordPlain(userName, password, newPassword);
	}

	/**
	 * Changes password with user credentials (plain text).
	 */
	public static synchronized void changePasswordPlain(String userName, String password, String newPassword)
			throws ComoException {
		ConnectionTools connectionTools = new ConnectionTools();
		LWSServletInstance application = LWSServletInstance.getInstance();
		LWSCommonConfig config = application.getCommonConfig();
		// The config is looked up here only to satisfy ConnectionTools' signature.
		connectionTools.changePasswordPlain(config, userName, password, newPassword);
	}
}
