/*
 * Dispatches remote database protocol requests (login, logoff, transaction control and cursor
 * commands) to per-client DBSession objects kept in a synchronized map keyed by random session
 * ids. processCommand reads the command id from an already-parsed RequestHeader and calls one
 * handler; each handler reads its own body from the input stream and writes a ResponseHeader, plus
 * extra data for login and cursor commands, to the output stream. Aliases registered through
 * addAlias pick the connection used at login. Sessions stay in the map until logoff, replacement
 * by a newer session with the same database session id, or idle cleanup. With command hashing on,
 * login hands the client an encrypted secret key and each statement must carry a matching hash.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.client.RemoteDBClient;
import com.drasalor.common.remotedb.client.RemoteDBException;
import com.drasalor.common.remotedb.communication.CursorCmdHeader;
import com.drasalor.common.remotedb.communication.LoginRequestHeader;
import com.drasalor.common.remotedb.communication.LoginResponseHeader;
import com.drasalor.common.remotedb.communication.LoginTokenRequestHeader;
import com.drasalor.common.remotedb.communication.RequestHeader;
import com.drasalor.common.remotedb.communication.ResponseHeader;
import com.drasalor.common.remotedb.communication.StmtLongRequestHeader;
import com.drasalor.common.remotedb.communication.StmtRequestHeader;
import com.drasalor.common.remotedb.util.DBInputBindings;
import com.drasalor.common.remotedb.util.DBTypes;
import com.drasalor.common.remotedb.util.RemoteDBError;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;


import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class DBSessionMgr
{
	/**
	 * Maps numeric error codes (3, 5, 7 and codes carried by DBCursorException) to the texts
	 * placed in response headers.
	 */
	private final RemoteDBError          _aErrors;
	/**
	 * Registered aliases, synchronized for concurrent addAlias and lookups; getAlias matches names
	 * case-insensitively.
	 */
	private final List<DBAlias>          _aAliases;
	/**
	 * Read-only view over _aAliases handed out by getAliases, so callers see later additions but
	 * cannot modify the list.
	 */
	private final List<DBAlias>          _aAliasesView;
	/**
	 * Live sessions keyed by session id; loops over it work on a copy of the keys from
	 * getSessionIds rather than on the map itself.
	 */
	private final Map<Integer, DBSession> _aSessions;
	/**
	 * Peak number of sessions ever held in the map; login raises it after each response, it is
	 * never lowered.
	 */
	private final AtomicInteger          _nMaxSessionCount;
	/**
	 * Source of the random session ids drawn in generateNewSid.
	 */
	private final Random				 randomSidGenerator = new SecureRandom();

	/**
	 * Bit mask for diagnostic output: 2 dumps request headers, 4 dumps responses, 8 prints
	 * exceptions, 0x40 prints bind values.
	 */
	private       int                    _nDebugFlags;

	/**
	 * Passed to LinkAuthTokenTools to validate login tokens in loginWithToken.
	 */
	private PwCrypt pwCrypt;
	/**
	 * Value echoed to the client in every successful login response.
	 */
	private byte encryption;

	/**
	 * When true, login issues a per-session secret key and cursorCmd verifies a hash on each
	 * statement. Only sessions logged in while it was true receive a key.
	 */
	private boolean useCommandHash;

	// Constructor
	public DBSessionMgr(RemoteDBError aErrors, int nDebugFlags, PwCrypt pwCrypt, byte encryption)
	{
		_aErrors = aErrors;
		_nDebugFlags = nDebugFlags;
		_nMaxSessionCount = new AtomicInteger(0);
		_aAliases = Collections.synchronizedList(new ArrayList<>());
		_aAliasesView = Collections.unmodifiableList(_aAliases);
		_aSessions = Collections.synchronizedMap(new HashMap<>());
		this.pwCrypt = pwCrypt;
		this.encryption = encryption;
	}

	/**
	 * Copies the current keys so callers can look up, close or remove sessions one by one without
	 * iterating the live map while other threads change it.
	 */
	private List<Integer> getSessionIds(){
		return new ArrayList<>(_aSessions.keySet());
	}

	// Generate a new session id
	private synchronized int generateNewSid()
	{
		int nNewSid;
		boolean bFound;
		do
		{
			// nextInt(1000000001) returns 0..1000000000, so ids fall in 1000000000..2000000000
			// inclusive, always ten digits and within int range. The loop redraws until the id is
			// not already a key in the map.
			nNewSid = 1000000000 + randomSidGenerator.nextInt(1000000001);
			bFound = _aSessions.containsKey(nNewSid);
		} while (bFound);

		return nNewSid;
	} // generateNewSid

	// Add an alias
	public boolean addAlias(DBAlias aAlias)
	{
		// Rejects a second alias whose name equals an existing one ignoring case, because getAlias
		// would only ever find the first.
		if (getAlias(aAlias.getAliasName()) != null) return false;
		_aAliases.add(aAlias);
		return true;
	} // addAlias

	// Set debug flags
	public void setDebugFlags(int nDebugFlags)
	{
		_nDebugFlags = nDebugFlags;

		// Pushes the new mask to every existing session. A session removed between taking the key
		// snapshot and the lookup yields null and is skipped.
		for (Integer sessionId: getSessionIds())
		{
			DBSession session = _aSessions.get(sessionId);
			if (session != null)
				session.setDebugFlags(nDebugFlags);
		}
	} // setDebugFlags

	// Process command
	public void processCommand(RequestHeader aRequestHeader, DataInputStream aInputStream,
			RDbDataOutputStream aResponseDataStream, boolean useSchemaUser)
	{
		ResponseHeader aResponseHeader;

		try
		{
			// Each case hands the stream to a handler that writes its own response. Any exception
			// escaping a handler, not only IOException, lands in the catch below.
			switch (aRequestHeader.getCommandId())
			{
				case 1: login(aRequestHeader, aInputStream, aResponseDataStream, useSchemaUser); break;
				case 11: loginWithToken(aRequestHeader, aInputStream, aResponseDataStream, useSchemaUser); break;
				case 2: logoff(aRequestHeader, aResponseDataStream); break;
				case 3: beginWork(aRequestHeader, aResponseDataStream); break;
				case 4: commit(aRequestHeader, aResponseDataStream); break;
				case 5: rollback(aRequestHeader, aResponseDataStream); break;
				
				case 6: cursorCmd(aRequestHeader, aInputStream, aResponseDataStream); break;
				case 7: delCursor(aRequestHeader, aInputStream, aResponseDataStream); break;

				default:
				{
					// Unknown command ids get error code 1 and a fixed text; no request body is
					// consumed.
					aResponseHeader = new ResponseHeader(aRequestHeader.getRequestId(),
							aRequestHeader.getCommandId(),
							1,
							0,
							"Command not supported");
					aResponseHeader.write(aResponseDataStream);
					if ((_nDebugFlags & 4) != 0) Debug.println(aResponseHeader.toString());
				}
			} // switch

		}
		catch (Exception e)
		{
			// Generic failure response with error code 1 and the exception text. Writing it may
			// fail too, in which case that second error is only logged, and the original exception
			// is printed afterwards.
			aResponseHeader = new ResponseHeader(aRequestHeader.getRequestId(),
					aRequestHeader.getCommandId(),
					1,
					0,
					e.toString());
			try
			{
				aResponseHeader.write(aResponseDataStream);
				// Flushed here, unlike the normal paths, so the error reaches the client even
				// though the handler did not finish.
				aResponseDataStream.flush();
			}
			catch (Exception eDummy) { if ((_nDebugFlags & 8) != 0) Debug.print(eDummy); }
			if ((_nDebugFlags & 8) != 0) Debug.print(e);
			if ((_nDebugFlags & 4) != 0) Debug.println(aResponseHeader.toString());
		}

	} // processCommand

	// Login
	public void login(RequestHeader aRequestHeader, DataInputStream aIn, DataOutputStream aOut, boolean useSchemaUser) throws IOException
	{
		LoginRequestHeader aLoginRequestHeader = new LoginRequestHeader();
		ResponseHeader aResponseHeader = new ResponseHeader();
		LoginResponseHeader aLoginResponseHeader = new LoginResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());

		try
		{
			// The login body follows the request header on the same stream, so it must be read
			// before anything else; an IOException here yields error 9.
			aLoginRequestHeader.read(aIn);
			if ((_nDebugFlags & 2) != 0) Debug.println(aLoginRequestHeader.toString());

			DBAlias aAlias = getAlias(aLoginRequestHeader.getAliasName());
			// Unknown alias name: error 7 is returned and no connection is attempted, but the
			// empty login response body is still written below.
			if (aAlias == null)
			{
				aResponseHeader.setErrorCode(7);
				aResponseHeader.setErrorText(_aErrors.getErrorText(7));
			}
			else
			{
				try
				{
					// The method reference passed depends on useSchemaUser, choosing which alias
					// token getter connect uses.
					Connection aCon = aAlias.connect(aLoginRequestHeader.getUserName(), aLoginRequestHeader.getPassword(),
							useSchemaUser ? aAlias::getSessionLoginToken : aAlias::getDBLoginToken);

					// Flag starts true so an empty command list counts as success. It is set false
					// before each statement and back to true only after the loop, so if any
					// statement throws, the finally block closes the new connection before the
					// exception reaches the catches below.
					boolean isPostLoginCommandSuccess = true;
					try {
						List<String> postLoginCommands = aAlias.getPostLoginCommands();
						for (String aPostLoginCommand : postLoginCommands) {
							isPostLoginCommandSuccess = false;
							Statement stmt = aCon.createStatement();
							stmt.execute(aPostLoginCommand);
							stmt.close();
						}
						isPostLoginCommandSuccess = true;
					} finally {
						if (!isPostLoginCommandSuccess) {
							aCon.close();
						}
					}

					// The id is drawn before the session is built because DBSession takes it as
					// its own id and the map key must match getSessionId.
					int nSessionId = generateNewSid();
					DBSession aSession = new DBSession(nSessionId, aLoginRequestHeader.getUserName(), aLoginRequestHeader.getPassword(),
							aCon, aLoginRequestHeader.getLanguage(), aLoginRequestHeader.getMaxResultBufferSize(),
                            _nDebugFlags, aAlias);
					aSession.setSchemaUserUsedForConnection(useSchemaUser);

					// The fresh secret key is stored on the session for later hash checks and sent
					// back encrypted with the client's public key, so only that client can read
					// it.
					if (useCommandHash)
					{
						aSession.setHashSecretKey(EncryptionUtils.generateSecretKey());
						aLoginResponseHeader.setSecretKey(EncryptionUtils.encryptSecretKey(aLoginRequestHeader.getPublicKey(),aSession.getHashSecretKey()));
					}

					// remove older sessions that share the same database session
					{
						// Any existing entry whose database session id equals the new one is
						// closed and dropped, so at most one entry refers to a given database
						// session. Close failures are ignored and the entry is removed anyway.
						// Entries with a null database session id are never matched.
						for (Integer rdbSessionId: getSessionIds())
						{
							DBSession dbSession = _aSessions.get(rdbSessionId);
							if (dbSession != null &&
									dbSession.getDBSessionId() != null &&
									dbSession.getDBSessionId().equals(aSession.getDBSessionId()))
							{
								Debug.println("Duplicate database session detected, removing older session. (old RDB session: " + dbSession.getSessionId()
										+ ", old RDB user: " + dbSession.getUserName()
										+ ") (new RDB session: " + aSession.getSessionId()
										+ ", new RDB user: " + aSession.getUserName() + ")");

								try
								{
									dbSession.close();
								}
								catch (Exception e)
								{
								}
								_aSessions.remove(rdbSessionId);
							}
						}
					}

					// Stored only after the duplicate sweep, so the sweep cannot remove the
					// session being added.
					_aSessions.put(nSessionId, aSession);

					aLoginResponseHeader.setSessionId(aSession.getSessionId());
					aLoginResponseHeader.setVendorName(aSession.getVendorName());
					// A null vendor name is replaced by an empty string so the response always
					// carries a string.
					if (aLoginResponseHeader.getVendorName() == null) aLoginResponseHeader.setVendorName("");
					aLoginResponseHeader.setEncryption(encryption);
				}
				catch (RemoteDBException aRemDBExc)
				{
					// Each failure kind maps to an error code: the exception's own code for
					// RemoteDBException, 8 with the SQL vendor code for SQLException, 4 for
					// ClassNotFoundException. The session id in the response is then left unset.
					fillResponseHeader(aResponseHeader, aLoginRequestHeader, aRemDBExc.getErrorCode(), aRemDBExc.getVendorCode(), aRemDBExc);
				}
				catch (SQLException aSQLExc)
				{
					fillResponseHeader(aResponseHeader, aLoginRequestHeader, 8, aSQLExc.getErrorCode(), aSQLExc);
				}
				catch (ClassNotFoundException aClassNotFoundExc)
				{
					fillResponseHeader(aResponseHeader, aLoginRequestHeader, 4, 0, aClassNotFoundExc);
				}
			}
		}
		catch (IOException aIOExc)
		{
			// Error 9 covers failures reading the login body; response headers are still written
			// afterwards.
			aResponseHeader.setErrorCode(9);
			aResponseHeader.setErrorText(aIOExc.getMessage());
			if ((_nDebugFlags & 8) != 0) Debug.print(aIOExc);
		}

		if ((_nDebugFlags & 4) != 0)
		{
			Debug.println("Response posted by login:");
			Debug.println(aResponseHeader.toString());
			Debug.println(aLoginResponseHeader.toString());
		}
		// Both headers are always written, in this order, whether login succeeded or not; on
		// failure the login header carries defaults. An IOException from these writes leaves the
		// method before the peak count is updated.
		aResponseHeader.write(aOut);
		aLoginResponseHeader.write(aOut);
		// Lock makes the size check and the set one step across concurrent logins, so a smaller
		// size cannot overwrite a larger peak between the two calls.
		synchronized (_nMaxSessionCount)
		{
			if (_aSessions.size() > _nMaxSessionCount.get()) _nMaxSessionCount.set(_aSessions.size());
		}
	} // login

	// Login with token
	public void loginWithToken(RequestHeader aRequestHeader, DataInputStream aIn, DataOutputStream aOut, boolean useSchemaUser) throws IOException
	{
		LoginTokenRequestHeader      aLoginRequestHeader = new LoginTokenRequestHeader();
		ResponseHeader aResponseHeader = new ResponseHeader();
		LoginResponseHeader aLoginResponseHeader = new LoginResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());

		try
		{
			// Same flow as login, but the body carries a token instead of a password.
			aLoginRequestHeader.read(aIn);
			if ((_nDebugFlags & 2) != 0) Debug.println(aLoginRequestHeader.toString());

			DBAlias aAlias = getAlias(aLoginRequestHeader.getAliasName());
			if (aAlias == null)
			{
				aResponseHeader.setErrorCode(7);
				aResponseHeader.setErrorText(_aErrors.getErrorText(7));
			}
			else
			{
				try
				{
					// The password used for the connection and stored in the session comes from
					// the validated token payload, not from the request. An exception other than
					// the three caught below propagates to processCommand and becomes error code
					// 1.
					LinkAuthTokenTools.StandardPayload payload = LinkAuthTokenTools.validateStandardToken(aLoginRequestHeader.getToken(), pwCrypt);

					// The raw token is passed along with the payload password, letting the alias
					// connect with both.
					Connection aCon = aAlias.connectWithToken(aLoginRequestHeader.getUserName(), payload.password, aLoginRequestHeader.getToken(),
							useSchemaUser ? aAlias::getSessionLoginToken : aAlias::getDBLoginToken);

					// Same all-or-close rule as in login: the connection is closed if any
					// post-login statement throws.
					boolean isPostLoginCommandSuccess = true;
					try {
						List<String> postLoginCommands = aAlias.getPostLoginCommands();
						for (String aPostLoginCommand : postLoginCommands) {
							isPostLoginCommandSuccess = false;
							Statement stmt = aCon.createStatement();
							stmt.execute(aPostLoginCommand);
							stmt.close();
						}
						isPostLoginCommandSuccess = true;
					} finally {
						if (!isPostLoginCommandSuccess) {
							aCon.close();
						}
					}

					int nSessionId = generateNewSid();
					DBSession aSession = new DBSession(nSessionId, aLoginRequestHeader.getUserName(), payload.password,
							aCon, aLoginRequestHeader.getLanguage(), aLoginRequestHeader.getMaxResultBufferSize(),
                            _nDebugFlags, aAlias);
					aSession.setSchemaUserUsedForConnection(useSchemaUser);

					if (useCommandHash)
					{
						aSession.setHashSecretKey(EncryptionUtils.generateSecretKey());
						aLoginResponseHeader.setSecretKey(EncryptionUtils.encryptSecretKey(aLoginRequestHeader.getPublicKey(),aSession.getHashSecretKey()));
					}

					// remove older sessions that share the same database session
					{
						// Same sweep as in login: older entries sharing the database session id
						// are closed and removed.
						for (Integer rdbSessionId: getSessionIds())
						{
							DBSession dbSession = _aSessions.get(rdbSessionId);
							if (dbSession != null &&
									dbSession.getDBSessionId() != null &&
									dbSession.getDBSessionId().equals(aSession.getDBSessionId()))
							{
								Debug.println("Duplicate database session detected, removing older session. (old RDB session: " + dbSession.getSessionId()
										+ ", old RDB user: " + dbSession.getUserName()
										+ ") (new RDB session: " + aSession.getSessionId()
										+ ", new RDB user: " + aSession.getUserName() + ")");

								try
								{
									dbSession.close();
								}
								catch (Exception e)
								{
								}
								_aSessions.remove(rdbSessionId);
							}
						}
					}

					_aSessions.put(nSessionId, aSession);

					aLoginResponseHeader.setSessionId(aSession.getSessionId());
					aLoginResponseHeader.setVendorName(aSession.getVendorName());
					if (aLoginResponseHeader.getVendorName() == null) aLoginResponseHeader.setVendorName("");
					aLoginResponseHeader.setEncryption(encryption);
				}
				catch (RemoteDBException aRemDBExc)
				{
					fillResponseHeader(aResponseHeader, aLoginRequestHeader, aRemDBExc.getErrorCode(), aRemDBExc.getVendorCode(), aRemDBExc);
				}
				catch (SQLException aSQLExc)
				{
					fillResponseHeader(aResponseHeader, aLoginRequestHeader, 8, aSQLExc.getErrorCode(), aSQLExc);
				}
				catch (ClassNotFoundException aClassNotFoundExc)
				{
					fillResponseHeader(aResponseHeader, aLoginRequestHeader, 4, 0, aClassNotFoundExc);
				}
			}
		}
		catch (IOException aIOExc)
		{
			aResponseHeader.setErrorCode(9);
			aResponseHeader.setErrorText(aIOExc.getMessage());
			if ((_nDebugFlags & 8) != 0) Debug.print(aIOExc);
		}

		if ((_nDebugFlags & 4) != 0)
		{
			Debug.println("Response posted by login:");
			Debug.println(aResponseHeader.toString());
			Debug.println(aLoginResponseHeader.toString());
		}
		// Headers are written on every path, as in login; the peak count is updated only after
		// both writes succeed.
		aResponseHeader.write(aOut);
		aLoginResponseHeader.write(aOut);
		synchronized (_nMaxSessionCount)
		{
			if (_aSessions.size() > _nMaxSessionCount.get()) _nMaxSessionCount.set(_aSessions.size());
		}
	} // loginWithToken

	/**
	 * Sets code, vendor code and message on the response, then decides whether to print the
	 * exception. Example: vendor code 17433 with an empty user name and an empty password sets the
	 * flag, and nothing is printed even with debug bit 8 on.
	 */
	private void fillResponseHeader(ResponseHeader aResponseHeader, LoginRequestHeader aLoginRequestHeader, int errorCode, int vendorCode,
									Exception aRemDBExc)
	{
		aResponseHeader.setErrorCode(errorCode);
		aResponseHeader.setVendorErrorCode(vendorCode);
		aResponseHeader.setErrorText(aRemDBExc.getMessage());
		boolean bSecondTryWithEncryptionInverted = (vendorCode == 17433) &&
				(aLoginRequestHeader.getUserName().length() == 0) &&
				(aLoginRequestHeader.getPassword().length() == 0);

		if (((_nDebugFlags & 8) != 0) && (!bSecondTryWithEncryptionInverted))
		{
			// Messages containing this text print only the message line; all other exceptions
			// print in full. getMessage must not be null here, or contains throws.
			if (aRemDBExc.getMessage().contains("ORA-01017")) {
				Debug.println(aRemDBExc.getMessage());
			} else {
				Debug.print(aRemDBExc);
			}
		}
	}

	/**
	 * Token variant of the method above; the suppression test uses an empty token instead of an
	 * empty password.
	 */
	private void fillResponseHeader(ResponseHeader aResponseHeader, LoginTokenRequestHeader aLoginRequestHeader, int errorCode, int vendorCode,
									Exception aRemDBExc)
	{
		aResponseHeader.setErrorCode(errorCode);
		aResponseHeader.setVendorErrorCode(vendorCode);
		aResponseHeader.setErrorText(aRemDBExc.getMessage());
		boolean bSecondTryWithEncryptionInverted =
				(vendorCode == 17433) &&
				(aLoginRequestHeader.getUserName().length() == 0) &&
				(aLoginRequestHeader.getToken().length() == 0);

		if (((_nDebugFlags & 8) != 0) && (!bSecondTryWithEncryptionInverted))
		{
			if (aRemDBExc.getMessage().contains("ORA-01017")) {
				Debug.println(aRemDBExc.getMessage());
			} else {
				Debug.print(aRemDBExc);
			}
		}
	}

	// Logoff
	public void logoff(RequestHeader aRequestHeader, DataOutputStream aOut) throws IOException
	{
		ResponseHeader aResponseHeader = new ResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());

		// The session id comes from the generic request header; logoff has no body of its own.
		int nSessionId = aRequestHeader.getSessionId();
		DBSession aSession = getSession(nSessionId);

		if (aSession == null)
		{
			// Error 3 is the common reply of all session commands when the id is not in the map.
			aResponseHeader.setErrorCode(3);
			aResponseHeader.setErrorText(_aErrors.getErrorText(3));
		}
		else
		{
			try
			{
				// Removal happens only after close returns, so a close that throws SQLException
				// leaves the session in the map and reports error 8.
				aSession.close();
				_aSessions.remove(aSession.getSessionId());
			}
			catch (SQLException aSQLExc)
			{
				aResponseHeader.setErrorCode(8);
				aResponseHeader.setVendorErrorCode(aSQLExc.getErrorCode());
				aResponseHeader.setErrorText(aSQLExc.getMessage());
				if ((_nDebugFlags & 8) != 0) Debug.print(aSQLExc);
			}
		}

		if ((_nDebugFlags & 4) != 0)
		{
			Debug.println("Response posted by logoff:");
			Debug.println(aResponseHeader.toString());
		}
		aResponseHeader.write(aOut);
	} // logoff

	// Begin work
	public void beginWork(RequestHeader aRequestHeader, DataOutputStream aOut) throws IOException
	{
		ResponseHeader aResponseHeader = new ResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());

		int nSessionId = aRequestHeader.getSessionId();
		// Same lookup and error 3 path as logoff; the transaction call is delegated to the
		// session.
		DBSession aSession = getSession(nSessionId);

		if (aSession == null)
		{
			aResponseHeader.setErrorCode(3);
			aResponseHeader.setErrorText(_aErrors.getErrorText(3));
		}
		else
		{
			try
			{
				aSession.beginWork();
			}
			catch (SQLException aSQLExc)
			{
				aResponseHeader.setErrorCode(8);
				aResponseHeader.setVendorErrorCode(aSQLExc.getErrorCode());
				aResponseHeader.setErrorText(aSQLExc.getMessage());
				if ((_nDebugFlags & 8) != 0) Debug.print(aSQLExc);
			}
		}

		if ((_nDebugFlags & 4) != 0)
		{
			Debug.println("Response posted by beginWork:");
			Debug.println(aResponseHeader.toString());
		}
		aResponseHeader.write(aOut);
	} // beginWork

	// Rollback
	public void rollback(RequestHeader aRequestHeader, DataOutputStream aOut) throws IOException
	{
		ResponseHeader aResponseHeader = new ResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());

		int nSessionId = aRequestHeader.getSessionId();
		// Rollback mirrors beginWork; only the session call and the debug label differ.
		DBSession aSession = getSession(nSessionId);

		if (aSession == null)
		{
			aResponseHeader.setErrorCode(3);
			aResponseHeader.setErrorText(_aErrors.getErrorText(3));
		}
		else
		{
			try
			{
				aSession.rollback();
			}
			catch (SQLException aSQLExc)
			{
				aResponseHeader.setErrorCode(8);
				aResponseHeader.setVendorErrorCode(aSQLExc.getErrorCode());
				aResponseHeader.setErrorText(aSQLExc.getMessage());
				if ((_nDebugFlags & 8) != 0) Debug.print(aSQLExc);
			}
		}

		if ((_nDebugFlags & 4) != 0)
		{
			Debug.println("Response posted by rollback:");
			Debug.println(aResponseHeader.toString());
		}
		aResponseHeader.write(aOut);
	} // rollback

	// Commit
	public void commit(RequestHeader aRequestHeader, DataOutputStream aOut) throws IOException
	{
		ResponseHeader aResponseHeader = new ResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());

		int nSessionId = aRequestHeader.getSessionId();
		// Commit mirrors beginWork; a SQL failure is reported as error 8 with the vendor code.
		DBSession aSession = getSession(nSessionId);

		if (aSession == null)
		{
			aResponseHeader.setErrorCode(3);
			aResponseHeader.setErrorText(_aErrors.getErrorText(3));
		}
		else
		{
			try
			{
				aSession.commit();
			}
			catch (SQLException aSQLExc)
			{
				aResponseHeader.setErrorCode(8);
				aResponseHeader.setVendorErrorCode(aSQLExc.getErrorCode());
				aResponseHeader.setErrorText(aSQLExc.getMessage());
				if ((_nDebugFlags & 8) != 0) Debug.print(aSQLExc);
			}
		}

		if ((_nDebugFlags & 4) != 0)
		{
			Debug.println("Response posted by commit:");
			Debug.println(aResponseHeader.toString());
		}
		aResponseHeader.write(aOut);
	} // commit

	// Delete cursor
	public void delCursor(RequestHeader aRequestHeader, DataInputStream aIn, DataOutputStream aOut) throws IOException
	{
		// The cursor id is read before the session check, so the request body is consumed even
		// when the session is unknown.
		int nCursorId = DBTypes.readRDbInteger(aIn);
		if ((_nDebugFlags & 2) != 0) Debug.println("CursorId: " + nCursorId);

		ResponseHeader aResponseHeader = new ResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());

		int nSessionId = aRequestHeader.getSessionId();
		DBSession aSession = getSession(nSessionId);

		if (aSession == null)
		{
			aResponseHeader.setErrorCode(3);
			aResponseHeader.setErrorText(_aErrors.getErrorText(3));
		}
		else
		{
			try
			{
				// Closes only the given cursor; the session and its other cursors stay open.
				aSession.close(nCursorId);
			}
			catch (SQLException aSQLExc)
			{
				aResponseHeader.setErrorCode(8);
				aResponseHeader.setVendorErrorCode(aSQLExc.getErrorCode());
				aResponseHeader.setErrorText(aSQLExc.getMessage());
				if ((_nDebugFlags & 8) != 0) Debug.print(aSQLExc);
			}
		}

		if ((_nDebugFlags & 4) != 0)
		{
			// Debug output for cursor deletion is labelled as commit.
			Debug.println("Response posted by commit:");
			Debug.println(aResponseHeader.toString());
		}
		aResponseHeader.write(aOut);
	} // delCursor

	// Verify that the command and its bind values match the hash sent by the client
	void checkCommandHash(String secretKey, String command, DBInputBindings preparedStatementBindings, String commandHash) throws DBCursorException
	{
		// Does nothing unless hashing is enabled. Both strings must be non-empty or SafeGuard
		// rejects them before any hash is built.
		if (useCommandHash)
		{
			SafeGuard.notEmptyString(command);
			SafeGuard.notEmptyString(commandHash);

			List<String> params = new ArrayList<>();

			List<DBInputBindings.BindParam> list = new ArrayList<>();
			// Copies the bindings into a list and sorts by bind index, so the hashed order does
			// not depend on how the bindings are stored.
			preparedStatementBindings.getBindParams().forEach(bind -> list.add(bind));
			list.sort(Comparator.comparingInt(DBInputBindings.BindParam::getIndex));

			for (DBInputBindings.BindParam bind : list)
			{
				String bindValue = bindParamToString(bind);
				if (bindValue != null) params.add(bindValue);
			}

			// Non-null values are joined by commas and appended directly to the command with no
			// separator. Example: command SELECT ?,? with values whose strings are 5 and x at
			// indexes 1 and 2 hashes SELECT ?,?5,x. With no usable values the command alone is
			// hashed.
			if (!params.isEmpty())
			{
				command += params.stream().collect(Collectors.joining(","));
			}
			// The server recomputes the hash with the session's secret key; any difference,
			// including one caused by a changed bind value, logs the command and throws error 13,
			// which cursorCmd turns into a response error.
			String commandHashServer = RemoteDBClient.generateCommandHash(command,secretKey);
			if (!commandHashServer.equals(commandHash))
			{
				Logger.APPLICATION.error("Suspicious activity detected: The command '" + command + "' appears to have been altered.");
				throw new DBCursorException(13);
			}
		}
	}

	public static String bindParamToString(DBInputBindings.BindParam param)
	{
		// Null params, NULL values and types outside 1 to 7 return null and are left out of the
		// command hash.
		if (param == null || param.isNULL()) return null;

		String s;
		switch (param.getType())
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: s = param.toString(); break;
			default: s = null;
		}
		return s;
	}

	// Cursor commands
	public void cursorCmd(RequestHeader aRequestHeader, DataInputStream aIn, RDbDataOutputStream aOut) throws IOException
	{
		// Remembers where the response header starts. A placeholder header is written first so
		// command output can follow it; the header is rewritten at this position once the final
		// error code is known.
		int nSeekPos = aOut.getPos();
		CursorCmdHeader aCursorCmdHeader = new CursorCmdHeader();
		ResponseHeader aResponseHeader = new ResponseHeader();

		aResponseHeader.setRequestId(aRequestHeader.getRequestId());
		aResponseHeader.setCommandId(aRequestHeader.getCommandId());
		aResponseHeader.write(aOut);

		int nSessionId = aRequestHeader.getSessionId();
		DBSession aSession = getSession(nSessionId);

		// Unknown session: error 3, and the cursor command body is left unread on the input
		// stream.
		if (aSession == null)
		{
			aResponseHeader.setErrorCode(3);
			aResponseHeader.setErrorText(_aErrors.getErrorText(3));
		}
		else
		{
			try
			{
				aCursorCmdHeader.read(aIn);
				if ((_nDebugFlags & 2) != 0) Debug.println(aCursorCmdHeader.toString());

				// Sub-command ids: 1 and 7 execute a statement, 2 a procedure, 5 a procedure with
				// in/out bindings, 3 fetches, 4 ends a select, 6 cancels; anything else is error
				// 5.
				switch (aCursorCmdHeader.getCommandId())
				{
					case 1:
					case 7:
					{
						StmtRequestHeader aStmtRequestHeader;
						// Command 7 differs from 1 only in reading a StmtLongRequestHeader; both
						// then run through executeStmt.
						if (aCursorCmdHeader.getCommandId() == 7)
							aStmtRequestHeader = new StmtLongRequestHeader();
						else
							aStmtRequestHeader = new StmtRequestHeader();

						aStmtRequestHeader.read(aIn);
						if ((_nDebugFlags & 2) != 0) Debug.println(aStmtRequestHeader.toString());

						DBInputBindings aBindings = new DBInputBindings();
						// Bindings are read only when the count is positive; with zero an empty
						// DBInputBindings is passed on and hashed as the bare command.
						if (aStmtRequestHeader.getBindCount() > 0)
						{
							aBindings.read(aIn, aStmtRequestHeader.getBindCount(), _nDebugFlags, false);
							if ((_nDebugFlags & 0x40) != 0) Debug.print(aBindings.toString());
						}

						// The hash is checked after the body is fully read and before execution,
						// so a mismatch runs nothing on the database.
						if (useCommandHash) checkCommandHash(aSession.getHashSecretKey(), aStmtRequestHeader.getSQLCmd(), aBindings, aRequestHeader.getCommandHash());

						aSession.executeStmt(aCursorCmdHeader.getCursorId(), aStmtRequestHeader.getSQLCmd(), aBindings, aOut, aStmtRequestHeader.getFlags());

						// Statement flag bit 2 asks for an immediate fetch, writing the first rows
						// in the same response.
						if ((aStmtRequestHeader.getFlags() & 2) != 0)
							aSession.fetch(aCursorCmdHeader.getCursorId(), aOut);
					} break;
                    case 2:
					{
						StmtRequestHeader aStmtRequestHeader = new StmtRequestHeader();
						aStmtRequestHeader.read(aIn);
						if ((_nDebugFlags & 2) != 0) Debug.println(aStmtRequestHeader.toString());

						DBInputBindings aBindings = new DBInputBindings();
						if (aStmtRequestHeader.getBindCount() > 0)
						{
							aBindings.read(aIn, aStmtRequestHeader.getBindCount(), _nDebugFlags, false);
							if ((_nDebugFlags & 0x40) != 0) Debug.print(aBindings.toString());
						}

						if (useCommandHash) checkCommandHash(aSession.getHashSecretKey(), aStmtRequestHeader.getSQLCmd(), aBindings, aRequestHeader.getCommandHash());

						aSession.executeProc(aCursorCmdHeader.getCursorId(), aStmtRequestHeader.getSQLCmd(), aBindings, aOut, aStmtRequestHeader.getFlags());

						if ((aStmtRequestHeader.getFlags() & 2) != 0)
							aSession.fetch(aCursorCmdHeader.getCursorId(), aOut);
					} break;
                    case 5:
					{
						StmtRequestHeader aStmtRequestHeader = new StmtRequestHeader();
						aStmtRequestHeader.read(aIn);
						if ((_nDebugFlags & 2) != 0) Debug.println(aStmtRequestHeader.toString());

						DBInputBindings aBindings = new DBInputBindings();
						if (aStmtRequestHeader.getBindCount() > 0)
						{
							// The final argument is true only for in/out procedure calls, changing
							// how DBInputBindings reads the binds.
							aBindings.read(aIn, aStmtRequestHeader.getBindCount(), _nDebugFlags, true);
							if ((_nDebugFlags & 0x40) != 0) Debug.print(aBindings.toString());
						}

						if (useCommandHash) checkCommandHash(aSession.getHashSecretKey(), aStmtRequestHeader.getSQLCmd(), aBindings, aRequestHeader.getCommandHash());

						aSession.executeProcInOut(aCursorCmdHeader.getCursorId(), aStmtRequestHeader.getSQLCmd(), aBindings, aOut, aStmtRequestHeader.getFlags());

						if ((aStmtRequestHeader.getFlags() & 2) != 0)
							aSession.fetch(aCursorCmdHeader.getCursorId(), aOut);
					} break;
                    // Fetch, end-select and cancel carry no statement header; they act only on the
                    // cursor id.
                    case 3: aSession.fetch(aCursorCmdHeader.getCursorId(), aOut); break;
                    case 4: aSession.endSelect(aCursorCmdHeader.getCursorId()); break;
                    case 6: aSession.cancel(aCursorCmdHeader.getCursorId()); break;

					default:
					{
						aResponseHeader.setErrorCode(5);
						aResponseHeader.setErrorText(_aErrors.getErrorText(5));
					} break;
				}

			}
			catch (SQLException aSQLExc)
			{
				// A SQL error is reported as error 8. If the session's connection turns out to be
				// closed, a reconnect is tried so later requests can succeed, but this request
				// still fails.
				aResponseHeader.setErrorCode(8);
				aResponseHeader.setVendorErrorCode(aSQLExc.getErrorCode());
				aResponseHeader.setErrorText(aSQLExc.getMessage());
				if ((_nDebugFlags & 8) != 0) Debug.print(aSQLExc);
				String aMessage;
				String aSessionInfo = " (RDB session: " + nSessionId + ", RDB user: " + aSession.getUserName() + ")";
				try
				{
					if (aSession.getConnection().isClosed())
					{
						aMessage = "Connection loss, trying to re-establish connection." + aSessionInfo;
						Debug.println(aMessage);
						aSession.reconnect();
						aMessage = "Connection established." + aSessionInfo;
						Debug.println(aMessage);
					}
				}
				catch (Exception t)
				{
					if ((_nDebugFlags & 8) != 0) Debug.print(t);
					aMessage = t.getMessage();
					if ((aMessage == null) || (aMessage.length() == 0)) aMessage = "Reconnect failed.";
					Debug.println(aMessage + aSessionInfo);
				}
			}
			catch (IOException aIOExc)
			{
				// Error 9 covers failures reading the cursor command or its bindings.
				aResponseHeader.setErrorCode(9);
				aResponseHeader.setErrorText(aIOExc.getMessage());
				if ((_nDebugFlags & 8) != 0) Debug.print(aIOExc);
			}
			catch (DBCursorException aCurExc)
			{
				// Cursor errors, including 13 from a failed hash check, carry only a code; the
				// text comes from the error table.
				aResponseHeader.setErrorCode(aCurExc.getErrorCode());
				aResponseHeader.setErrorText(_aErrors.getErrorText(aCurExc.getErrorCode()));
				if ((_nDebugFlags & 8) != 0) Debug.print(aCurExc);
			}
		}

		if ((_nDebugFlags & 4) != 0)
		{
			Debug.println("Response posted by cursorCmd:");
			Debug.println(aResponseHeader.toString());
		}
		// Saves the end of the command's output, rewrites the header with the final code at the
		// start, then returns to the end only on success. On error the position stays just after
		// the rewritten header instead of after the command's output.
		int nCurPos = aOut.getPos();
		aOut.seek(nSeekPos);
		aResponseHeader.write(aOut);
		if (aResponseHeader.getErrorCode() == 0) aOut.seek(nCurPos);

	} // cursorCmd

	// Get alias by name
	public DBAlias getAlias(String aAliasName)
	{
		DBAlias aAlias;

		// Linear, case-insensitive search returning the first match, or null when the name matches
		// no alias.
		for (int i = 0; i < _aAliases.size(); i++)
		{
			aAlias = _aAliases.get(i);
			if (aAlias.getAliasName().equalsIgnoreCase(aAliasName))
				return aAlias;
		}

		return null;
	} // getAlias

	// Get aliases
	public List<DBAlias> getAliases()
	{
		// The same view object every call; it reflects aliases added later.
		return _aAliasesView;
	} // getAliases

	public boolean isSession(int nSessionId, boolean bSkipClosedSessions)
	{
		// Unknown id gives false. A closed session still counts as present unless closed sessions
		// are to be skipped.
		DBSession session = getSession(nSessionId);

		if (session == null) return false;
		if (session.isClosed()) return !bSkipClosedSessions;

		return true;
	}

	// Get session
	private DBSession getSession(int nSessionId)
	{
		// Plain map lookup; returns null for unknown ids, which every handler turns into error 3.
		return _aSessions.get(nSessionId);
	} // getSession

	// Print alias configuration
	public String[] printConfig()
	{
		// Builds one text line per entry: a header, then a block per alias ended by an empty line.
		List<String> aResult = new ArrayList<>();
		int i = 0;
		DBAlias aAlias;

		aResult.add("Registered database aliases:");
		aResult.add("");
		for (i = 0; i < _aAliases.size(); i++)
		{
			aAlias = _aAliases.get(i);
			aResult.add("  Alias name: " + aAlias.getAliasName());
			// The connection URL line is printed only for aliases that are not authenticators.
			if (!aAlias.isAuthenticator())
			{
				aResult.add("  Driver connection url: " + aAlias.getConnectionURL());
			}
			String aSybaseStrings;
			if (aAlias.isSybaseStrings()) aSybaseStrings = "On";
			else aSybaseStrings = "Off";
			aResult.add("  Sybase conform strings: " + aSybaseStrings);

			// Reports yes only when both the admin user name and password are non-empty.
			if ((aAlias.getSessionAdminUserName().length() > 0) &&
					(aAlias.getSessionAdminPassword().length() > 0))
			{
				aResult.add("  Session administrator available: yes");
			}
			else aResult.add("  Session administrator available: no");

			aResult.add("");
		}

		return aResult.toArray(new String[aResult.size()]);
	} // printConfig

	// Print session state
	public String[] printState()
	{
		List<String> aResult = new ArrayList<>();
		DBSession aSession;

		// The AtomicInteger is concatenated directly; its string form is the current peak.
		aResult.add("Maximum session count: " + _nMaxSessionCount);
		if (_aSessions.size() == 0)
		{
			aResult.add("Current sessions: none");
		}
		else
		{
			aResult.add("Current session count: " + _aSessions.size());
			aResult.add("Current sessions:");
			aResult.add("");

			// Each session lists its ids, status, user, alias and last activity, then each cursor
			// with its last command when one is set.
			for (Integer sessionId: getSessionIds())
			{
				aSession = _aSessions.get(sessionId);
				aResult.add("  SessionId: " + aSession.getSessionId());
				aResult.add("  DatabaseSessionId: " + aSession.getDBSessionId());
				String aStatus;
				// Sessions still in the map but already closed are shown as closing.
				if (aSession.isClosed()) aStatus = "Closing...";
				else aStatus = "Active";
				aResult.add("  Status: " + aStatus);
				aResult.add("  Username: " + aSession.getUserName());
				aResult.add("  Database: " + aSession.getDBAliasName());
				aResult.add("  Last activity: " + aSession.getLastActivity().toString());

				aResult.add("  Cursors:");
				aResult.add("");
				for (DBCursor aCursor : aSession.getCursors())
				{
					aResult.add("    CursorId: " + aCursor.getCursorId());
					if (aCursor.getSQLCmd() != null)
						aResult.add("    Last command: " + aCursor.getSQLCmd());
					aResult.add("");
				}

			} // for sessions


		}

		return aResult.toArray(new String[aResult.size()]);
	} // printState

	// Kill sessions that have been idle for at least the given tolerance
	public void closeIdleCursors(int nIdleSessionTolerance, int nIdleCursorTolerance)
	{
		// Despite the name, whole sessions are killed: any open session whose inactivity is at
		// least the session tolerance. The debug message treats the tolerance as milliseconds,
		// dividing by 60000 for minutes.
		for (Integer sessionId: getSessionIds())
		{
			DBSession aSession = _aSessions.get(sessionId);
			if (aSession == null) continue;
			if (aSession.isClosed()) continue;
			if (aSession.getInactivity() < nIdleSessionTolerance) continue;

			try
			{
				int nSessionId = aSession.getSessionId();
				Debug.println("Killing session "+nSessionId+" due to inactivity for more than "+(nIdleSessionTolerance / 60000)+" minutes...");
				aSession.kill();
				Debug.println("Session "+nSessionId+" killed");
			}
			catch (Exception aExc)
			{
				Debug.println("Kill failed");
				if ((_nDebugFlags & 8) != 0) Debug.print(aExc);
			}
			// The session is removed even if kill throws, so a failed kill cannot keep it in the
			// map.
			_aSessions.remove(sessionId);

		}
	}

	// Activity
	public void activity(RequestHeader aRequestHeader)
	{
		// Marks the request's session as active, resetting the inactivity used by
		// closeIdleCursors; unknown ids are ignored.
		DBSession aSession = getSession(aRequestHeader.getSessionId());
		if (aSession != null) aSession.activity();
	} // activity

	// Gets the current session count
	public int getSessionCount()
	{
		// Current map size, which can include sessions already closed but not yet removed.
		return _aSessions.size();
	}

	// Gets the maximum session count
	public int getMaxSessionCount()
	{
		// Peak size recorded after logins; it never decreases.
		return _nMaxSessionCount.get();
	}


	public boolean isUseCommandHash() {
		return useCommandHash;
	}

	/**
	 * Affects only later logins and statements: sessions logged in while it was off have no secret
	 * key.
	 */
	public void setUseCommandHash(boolean useCommandHash) {
		this.useCommandHash = useCommandHash;
	}
}
