/*
 * Authenticates LAGO users and changes their passwords through the link web service clients, then
 * reads the user's row from the database to build a LagoUser. The encrypted variants decrypt their
 * arguments with the application's PwCrypt and hand the plain values to the plain variants. The
 * token variant verifies the token remotely, then validates its payload locally against the user
 * name before loading the user. testConnection instead makes a direct JDBC login that is tagged
 * with program and client info, checks database version compatibility, and disconnects any
 * connection it opened.
 */
package com.drasalor.webservices.common.connection;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.InvalidVersionException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.jdbc.JdbcAdditionalProperties;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.DataSource.LagoVersionLoader;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.webservices.clients.UserWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.link.LinkAccessClient;
import com.drasalor.lago.webservices.clients.link.LinkAuthTokenClient;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;

import java.util.ArrayList;
import java.util.List;

public class ConnectionTools {
	
	public static List<CMDb> statelessConnections = new ArrayList<CMDb>();

	/**
	 * Any exception raised while decrypting or while authenticating in checkConnectionPlain is
	 * wrapped in a ComoException of type UNDEFINED, with the original exception kept as its cause.
	 */
	public LagoUser checkConnection(LWSCommonConfig config, String cryptedUserName, String cryptedPassword) throws ComoException {
		String userName;
		String password;
		try {
			PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
			userName = pwCrypt.decrypt(cryptedUserName);
			password = pwCrypt.decrypt(cryptedPassword);
			return checkConnectionPlain(config, userName, password);
		} catch (Exception e) {
			throw new ComoException("Can't decrypt username or password", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * Only config and userName are required to be non-null; password is passed on to the login
	 * token unchecked.
	 */
	public LagoUser checkConnectionPlain(LWSCommonConfig config, String userName, String password) throws ComoException {
		SafeGuard.notNull(config, "The connection config information is not specified");
		SafeGuard.notNull(userName, "The user information is not specified");

		Logger.APPLICATION.log(String.format("Connecting to LWS with user: %s)", userName));

		CMLoginToken credentials = new CMLoginToken(userName, password);
		// Authentication is done remotely before any database access, so a rejected login throws
		// DATABASE_LOGIN_FAILED without opening a cursor.
		UserWebServiceClientFactory factory = WebServiceClientFactory.newInstance(credentials);
		LinkAccessClient client = factory.newLinkAccessClient();
		if (!client.authenticate()) {
			throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
		}
		// try-with-resources closes the cursor even when selecting the row or building the user
		// fails.
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData bnuData = new BnuData();
			// The row key is the upper-cased user name, so "jdoe" and "JDoe" both look up "JDOE".
			bnuData.setBnunamc(credentials.getPlainUsername().toUpperCase());
			DataHandler.selRow(bnuData, sqlAcc);
			UserLoader loader = new UserLoader(sqlAcc);
			return loader.getLagoUser(bnuData, password, credentials);
		}
	}

	/**
	 * A token takes the place of a password here, and it must pass two checks before the user is
	 * loaded: remote verification, then local validation.
	 */
	public LagoUser checkConnectionToken(LWSCommonConfig config, String userName, String token) throws ComoException {
		SafeGuard.notNull(config, "The connection config information is not specified");
		SafeGuard.notNull(userName, "The user information is not specified");
		String password = "";
		CMLoginToken credentials = new CMLoginToken(userName, password);
		WebServiceClientFactory factory = WebServiceClientFactory.getDefault();
		LinkAuthTokenClient client = factory.newLinkAuthTokenClient();
		if (!client.verify(token)) {
			throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
		}
		LinkAuthTokenTools.StandardPayload payload = LinkAuthTokenTools.validateStandardToken(token, LWSServletInstance.getInstance().getAppContext().getPwCrypt());
		// A token that does not decode to a payload, or whose user differs from userName ignoring
		// case, is rejected with the same error as a failed verification.
		if (payload == null || !userName.equalsIgnoreCase(payload.user)) {
			throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
		}
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData bnuData = new BnuData();
			bnuData.setBnunamc(userName.toUpperCase());
			DataHandler.selRow(bnuData, sqlAcc);
			UserLoader loader = new UserLoader(sqlAcc);
			return loader.getLagoUser(bnuData, password, credentials);			
		}
	}

	/**
	 * Decryption and the password change share one try block, so a failure in either is rethrown
	 * as the UNDEFINED decryption exception.
	 */
	public void changePassword(LWSCommonConfig config, String cryptedUserName, String cryptedPassword,
			String cryptedNewPassword) throws ComoException {
		String userName;
		String password;
		String newPassword;
		try {
			PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
			userName = pwCrypt.decrypt(cryptedUserName);
			password = pwCrypt.decrypt(cryptedPassword);
			newPassword = pwCrypt.decrypt(cryptedNewPassword);
			changePasswordPlain(config, userName, password, newPassword);
		} catch (Exception e) {
			throw new ComoException("Can't decrypt username or password", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * The current credentials authorize the client, and the new token keeps the same user name
	 * with the new password. A false result from setPassword is reported as a login failure.
	 */
	public void changePasswordPlain(LWSCommonConfig config, String userName, String password, String newPassword) throws ComoException {
		CMLoginToken credentials = new CMLoginToken(userName, password);
		LinkAccessClient access = WebServiceClientFactory.newInstance(credentials).newLinkAccessClient();
		boolean ok = access.setPassword(new CMLoginToken(credentials.getPlainUsername(), newPassword));
		if (!ok) {
			throw new ComoException("Wrong username or password", ErrorType.DATABASE_LOGIN_FAILED);
		}
	}

	/**
	 * Only the user name is decrypted here, for the CLIENT_INFO tag. connectImpl receives the
	 * encrypted credentials and decrypts them itself.
	 */
	public void testConnection(LWSCommonConfig config, LagoVersion webServicesVersion, String cryptedUser,
			String cryptedPassword) throws ComoException {
		CMDb connection = null;
		String applicationName = null;
		try {
			PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
			applicationName = pwCrypt.decrypt(cryptedUser);

			connection = connectImpl(config, webServicesVersion, cryptedUser, cryptedPassword, applicationName, null);
		} finally {
			// A disconnect failure is only logged, so it cannot hide an exception thrown by
			// connectImpl.
			try {
				if (connection != null) {
					connection.disconnect();
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error("Can't disconnect from DB (operation: stateless connection test", e);
			}
		}
	}

	// For the enhanced log there are additional infos in the program entry
	// (v$session.program) and in CLIENT_INFO.
	private CMDb connectImpl(LWSCommonConfig config, LagoVersion webServicesVersion, String cryptedUserName,
			String cryptedPassword, String applicationUserName, String connectionInfo) throws ComoException {
		PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
		// Without this, string concatenation would put the literal "null" in front of the client
		// info.
		if (connectionInfo == null) {
			connectionInfo = "";
		}
		try {
			cryptedPassword = pwCrypt.decrypt(cryptedPassword);
			cryptedUserName = pwCrypt.decrypt(cryptedUserName);
		} catch (Exception e) {
			throw new ComoException("Can't decrypt username or password", ErrorType.UNDEFINED, e);
		}
		// The database login uses the upper-cased user name; a null name is passed through
		// unchanged.
		if (cryptedUserName != null) {
			cryptedUserName = cryptedUserName.toUpperCase();
		}
		JdbcDb db = new JdbcDb();

		CMProperties properties = new CMProperties();
		properties.setProperty("ConnectionURL", config.getConnectionUrl());
		properties.setProperty("v$session.program",
				JdbcAdditionalProperties.getProgram(ApplicationId.WEB_SERVICES, webServicesVersion));
		properties.setProperty("CLIENT_INFO", connectionInfo + JdbcAdditionalProperties.getClientInfo(applicationUserName));

		db.login(cryptedUserName, cryptedPassword, properties);

		// The version is checked after login. On a mismatch, checkVersion logs out before
		// throwing, so the caller never receives a connection that is still open.
		checkVersion(webServicesVersion, db);

		return db;
	}

	private void checkVersion(LagoVersion webServicesVersion, JdbcDb connection) throws ComoException {
		LagoVersion dbVersion = queryDbVersion(connection);
		Logger.APPLICATION.log("Lago database version found: " + dbVersion);

		if (!webServicesVersion.isDbCompatibleTo(dbVersion)) {
			Exception e = null;
			try {
				// A logout failure is only logged so that the version error below is still the
				// exception thrown.
				connection.logout();
			} catch (ComoException e1) {
				Logger.APPLICATION.error(e1);
			}
			// The InvalidVersionException becomes the cause, and its message is appended to the
			// ComoException text.
			e = new InvalidVersionException(dbVersion, webServicesVersion);
			throw new ComoException(
					"The first two digits of the application version do not match the db version - " + e.getMessage(),
					ErrorType.INVALID_VERSION, e);
		}
	}

	private static LagoVersion queryDbVersion(CMDb connection) throws ComoException {
		SQLAccess sqlAcc = connection.getCursor();
		try {
			return LagoVersionLoader.load(sqlAcc);
		} finally {
			// The cursor is closed even if loading the version throws.
			sqlAcc.close();
		}
	}

}
