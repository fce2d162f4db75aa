/*
 * Holds the settings of one named database alias and opens and closes JDBC connections to its URL.
 * When a non-empty link URL is configured, connect and connectWithToken first check the caller
 * against a DBSessionUserAuthenticator. On success they log in with the credentials from the
 * supplied CMLoginToken instead of the caller's own. Without that URL, connect passes the caller's
 * user and password straight through and connectWithToken refuses. connect(), close and
 * getSessionLoginToken use the session admin credentials, and every connection attempt goes
 * through connect0, which unwraps ComoException.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.client.RemoteDBException;
import com.drasalor.common.remotedb.util.RemoteDBError;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.jdbc.JdbcConnection;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.DBSessionId;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.remotedb.VersionInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.function.Supplier;

public class DBAlias {
  private static final String USER_TEXT = " user: ";

  /**
   * Supplies the message texts for the numeric error codes thrown by the connect methods.
   */
  private final RemoteDBError _errors;

  private String _aAliasName;
  private String _aDBConnectionURL;
  private boolean _bSybaseStrings;
  private String _aSessionAdminUserName;   private String _aSessionAdminPassword;
  private String _aGetSessionLoginCommand; private List<String> _aPostLoginCommands;
  /**
   * These are set only when a link URL is given. Otherwise they stay null, and getDBLoginToken
   * then wraps two nulls.
   */
  private String _aDbUserName;   private String _aDbPassword;

  /**
   * Non-null exactly when the link URL is non-empty; isAuthenticator reports this, and both
   * connect paths branch on it.
   */
  private DBSessionUserAuthenticator _aAuthenticator;
  private int _aConnectionTimeout;
  
  private final String lagoLinkUrl;

  public DBAlias(final RemoteDBError errors, final String aAliasName,
                 final String aConnectionURL, final boolean bSybaseStrings,
                 final String aSessionAdminUserName, final String aSessionAdminPassword,
                 final String aGetSessionLoginCommand, final List<String> aPostLoginCommands,
                 final String aDbUserName, final String aDbPassword, final String linkURL, final int aConnectionTimout) throws DBAliasException {
    _errors = errors;
    _bSybaseStrings = bSybaseStrings;
    _aSessionAdminUserName = aSessionAdminUserName; _aSessionAdminPassword = aSessionAdminPassword;
    _aAliasName = aAliasName;
    _aConnectionTimeout = aConnectionTimout;
    // The connection URL is the only constructor argument that is validated; a null or empty one
    // aborts construction, and the message names the alias.
    if (aConnectionURL == null || aConnectionURL.length() == 0)
      throw new DBAliasException(aAliasName+": init parameter \"ConnectionURL="+ "<value>\" is missing");
    _aDBConnectionURL = aConnectionURL;
    // An empty login command is stored as null, so getGetSessionLoginCommand never returns an
    // empty string.
    if (aGetSessionLoginCommand != null && aGetSessionLoginCommand.length() >  0) {
      _aGetSessionLoginCommand = aGetSessionLoginCommand;
    }
    _aPostLoginCommands = aPostLoginCommands;
    lagoLinkUrl = linkURL;
    if (lagoLinkUrl != null && lagoLinkUrl.length() > 0) {
    	_aDbUserName = aDbUserName; 
    	_aDbPassword = aDbPassword;
      _aAuthenticator = new DBSessionUserAuthenticator(lagoLinkUrl);
    } 
  }

  @Override
  public String toString() {
    return _aAliasName;
  }
  
  public String getAliasName() {
    return _aAliasName;
  }

  public String getConnectionURL() {
    return _aDBConnectionURL;
  }

  public boolean isSybaseStrings() {
    return _bSybaseStrings;
  }

  public String getSessionAdminUserName() {
    // Null values are reported here as empty strings, unlike the raw fields that connect() and
    // close pass on.
    if (_aSessionAdminUserName != null)
      return _aSessionAdminUserName;
    return "";
  }
  
  public String getSessionAdminPassword() {
    if (_aSessionAdminPassword != null) 
      return _aSessionAdminPassword;
    return "";
  }
  
  public String getGetSessionLoginCommand() {
    return _aGetSessionLoginCommand;
  }
  
  public List<String> getPostLoginCommands() {
    return _aPostLoginCommands;
  }
  
  public Connection connect(final String user,
                     final String password,
                     final Supplier<CMLoginToken> dbCredentials)
      throws RemoteDBException, SQLException, ClassNotFoundException {
  	// Without an authenticator, the caller's own credentials go to the database unchanged.
  	String aDBUser = user;
  	String aDBPassword = password;
    if (_aAuthenticator != null) {
      final DBSessionUserAuthenticationResult userAuthenticationResult = _aAuthenticator.isAuthorizedUser(user, password);
      if (!userAuthenticationResult.isAuthenticated()) {
        // the authenticator reports password management (550) and expired password (551) by status code
        final int httpStatusCode = userAuthenticationResult.getHttpStatuscode();
        // Status 550 becomes error 14, 551 becomes error 15, and any other failure becomes error
        // 2; each message ends with the user name.
        if(httpStatusCode == 550) {
          throw new RemoteDBException(14, _errors.getErrorText(14) + USER_TEXT + user, 0);
        } else if(httpStatusCode == 551) {
          throw new RemoteDBException(15, _errors.getErrorText(15) + USER_TEXT + user, 0);
        } else {
          throw new RemoteDBException(2, _errors.getErrorText(2) + USER_TEXT + user, 0);
        }
      }
  	  // The supplier is called only after authentication succeeds, and its user and password
  	  // replace the caller's for the database login.
  	  final CMLoginToken loginToken = dbCredentials.get();
  	  aDBUser = loginToken.getPlainUsername();
  	  aDBPassword = loginToken.getPlainPassword();
    }
    return connect0(aDBUser, aDBPassword);
  }
  
  public Connection connectWithToken(final String user,
          final String password,
          final String token,
          final Supplier<CMLoginToken> dbCredentials)
  		throws RemoteDBException, SQLException, ClassNotFoundException {
  	// Token login has no fallback: without an authenticator it fails with the generic error 2.
  	if (_aAuthenticator == null) {
  		throw new RemoteDBException(2, _errors.getErrorText(2) + USER_TEXT + user, 0);
  	}
  	final DBSessionUserAuthenticationResult tokenAuthenticationResult = _aAuthenticator.isAuthorizedToken(user, token);
  	if ( tokenAuthenticationResult.isAuthenticated() ) {
  		final CMLoginToken loginToken = dbCredentials.get();
  		final String aDBUser = loginToken.getPlainUsername();
  		final String aDBPassword = loginToken.getPlainPassword();
  		return connect0(aDBUser, aDBPassword);
  	}
  	// Uses the same mapping as connect: 550 gives 14, 551 gives 15, and anything else gives 2.
  	final int httpStatusCode = tokenAuthenticationResult.getHttpStatuscode();
  	if(httpStatusCode == 550) {
  		throw new RemoteDBException(14, _errors.getErrorText(14) + USER_TEXT + user, 0);
  	} else if(httpStatusCode == 551) {
  		throw new RemoteDBException(15, _errors.getErrorText(15) + USER_TEXT + user, 0);
  	} else {
  		throw new RemoteDBException(2, _errors.getErrorText(2) + USER_TEXT + user, 0);
  	}
  }

  public CMLoginToken getDBLoginToken() {
	  return new CMLoginToken(_aDbUserName, _aDbPassword);
  }
  
  public CMLoginToken getSessionLoginToken() {
	  return new CMLoginToken(_aSessionAdminUserName, _aSessionAdminPassword);
  }
  
  public Connection connect() throws ClassNotFoundException, SQLException {
    // Uses the raw session admin fields, so a missing name or password is passed as null, not as
    // the empty string the getters return.
    return connect0(_aSessionAdminUserName, _aSessionAdminPassword);
  }

  private Connection connect0(final String aDBUser, final String aDBPassword)
      throws SQLException, ClassNotFoundException {
    Debug.println("ConnectionURL="+_aDBConnectionURL);
    try {
      CMProperties props = new CMProperties();
      // Tags the session with the application name, a space and the implementation version, which
      // is printed as null if the manifest has none. Constructing VersionInfo throws Error if the
      // package cannot be found.
      props.setProperty("v$session.program", ApplicationId.REMOTE_DB.getName() + " " + new VersionInfo().getVersion());
      return JdbcConnection.create(this._aDBConnectionURL, aDBUser, aDBPassword, props, _aConnectionTimeout);
    } catch (ComoException e) {
      // The wrapped cause is rethrown as its own type when it is a ClassNotFoundException,
      // SQLException, RuntimeException or Error. Any other cause ends in an AssertionError that
      // carries the ComoException.
      if (e.getCause() instanceof java.lang.ClassNotFoundException) {
        Debug.println("Cannot find class");
        throw (ClassNotFoundException) e.getCause();
      } else if (e.getCause() instanceof java.sql.SQLException) {
        Debug.println("SQL Exception");
        throw (SQLException) e.getCause();
      } else if (e.getCause() instanceof java.lang.RuntimeException) {
        Debug.println("Runtime Exception");
        throw (RuntimeException) e.getCause();
      } else if (e.getCause() instanceof java.lang.Error) {
        Debug.println("Error");
        throw (Error) e.getCause();
      }
      throw new AssertionError("Fatal exception.", e);
    }
  }

  public boolean close(final Connection connection, final DBSessionId sessionId) {
    try {
      // Closing uses the alias URL and the session admin credentials. A SQLException is logged and
      // reported as false instead of being propagated.
      JdbcConnection.close(connection, sessionId, this._aDBConnectionURL, this._aSessionAdminUserName, this._aSessionAdminPassword, this._aConnectionTimeout);
      return true;
    } catch (SQLException e) {
      Logger.DATABASE.error(e);
      return false;
    }
  }

  public boolean isAuthenticator() {
    return _aAuthenticator != null;
  }

  public String getLagoLinkUrl() {
    return lagoLinkUrl;
  }

}
