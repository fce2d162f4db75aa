/*
 * Authenticates a login against an LDAP directory in a fixed order. A connection as a configured
 * search account, whose password is decrypted first, finds the user's DN, checks membership
 * through a configured query and collects the group DNs that AuthDbTools.isLagoGroup accepts. That
 * search connection is closed before a second bind with the user's own password proves the
 * credentials. On success the user record is written through the injected IUserUpdater, group
 * assignments are optionally refreshed through AuthDbTools, and the token carries either the
 * configured generic credentials or the user's own. Every connection goes through a failover path
 * that shares one static per-URL history map across all instances, so after a non-credential
 * connect failure the backup URL is used until the configured number of minutes has passed.
 */
package com.drasalor.lago.lfc.authenticate.ldap;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.activedirectory.JNDIDirectoryAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.authenticate.Authority;
import com.drasalor.lago.lfc.authenticate.AuthorityFactory;
import com.drasalor.lago.lfc.authenticate.AuthorityToken;
import com.drasalor.lago.model.enums.UserAuthorityType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang3.StringUtils;

/**
 * LDAP connector.
 * This connects to ActiveDirectory.
 */
public class LdapAuthority implements Authority {

	/**
	 * Persists an authenticated user; issueCredentials calls it only after the user's own bind has
	 * succeeded, so the storage step can be swapped without touching the LDAP logic.
	 */
	public interface IUserUpdater {
		void updateLagoUser(String userName, String password, UserAuthorityType authorityType) throws ComoException;
	}

	/**
	 * Builds a fresh AuthDbTools from the provider's cursor factory on every call and hands the
	 * user name, password and authority type to updateBnuEntry.
	 */
	public static class LegacyUserUpdater implements IUserUpdater {
		private final AuthorityFactory.IAuthorityProvider authorityProvider;

		public LegacyUserUpdater(AuthorityFactory.IAuthorityProvider authorityProvider) {
			this.authorityProvider = authorityProvider;
		}

		@Override
		public void updateLagoUser(String userName, String password, UserAuthorityType authorityType)
				throws ComoException {
			AuthDbTools dbTools = null;
			dbTools = new AuthDbTools(authorityProvider.getCursorFactory());
			dbTools.updateBnuEntry(userName, password, authorityType);
		}
	}

	private final AuthorityFactory.IAuthorityProvider authorityProvider;
	private final AuthConfig config;
	private final IUserUpdater userUpdater;

	public LdapAuthority(AuthorityFactory.IAuthorityProvider authorityProvider, AuthConfig config, IUserUpdater userUpdater) {
		this.authorityProvider = authorityProvider;
		this.config = config;
		this.userUpdater = userUpdater;
	}

	/**
	 * Returns null when the DN lookup finds nothing, the membership query has no hit or the bind
	 * with the user's password is rejected; a token is created only after that bind succeeds. Any
	 * ComoException from a step is logged and rethrown.
	 */
	@Override
	public AuthorityToken issueCredentials(CMLoginToken credentials) throws ComoException {

		Logger.APPLICATION.trace("Request LDAP connection");

		String userName = credentials.getPlainUsername();
		String password = credentials.getPlainPassword();
		boolean isUserCorrect = false;
		AuthorityToken retToken = null;
		try {
			boolean isLago = false;
			List<String> userGroups = null;
			{
				PwCrypt pwCrypt = authorityProvider.getPwCrypt();
				JNDIDirectoryAccess ldapSearch = newLdapConnection(
						config.getLdapGenericSearchUser(),
						pwCrypt.decrypt(config.getLdapGenericSearchPassword()));

				String userDN;
				try {
					// A null or empty DN skips the membership check, so isLago stays false and no
					// bind with the user's password is attempted.
					userDN = getUserDN(ldapSearch, userName);

					if (userDN != null && userDN.length() > 0) {
						isLago = isMemberOfLago(ldapSearch, userName, userDN);
					}

					if (isLago) {
						userGroups = getLagoUsersGroup(ldapSearch, userName, userDN);
					}
				} finally {
					// Runs in finally so the search-account connection is closed even when a query
					// throws, and before checkConnection opens its own connection.
					ldapSearch.disconnect();
				}

				if (isLago) {
					// userDN is only used for the bind when isLdapConnectWithDN is set; otherwise
					// the plain user name is the principal.
					isUserCorrect = checkConnection(userName, userDN, password);
				}
			}
			if (isUserCorrect) {
				updateLagoUser(userName, password, UserAuthorityType.LDAP);

				if (config.isLdapUpdateUserAssignments()) {
					// userGroups is non-null here: isUserCorrect can only be true when isLago was
					// true, and that path filled it from getLagoUsersGroup, which always returns a
					// list. An empty list skips the update, so stored assignments are left as they
					// are.
					if (userGroups.size() > 0) {
						updateLagoAssignments(userName, userGroups);
					}
				}
				// isUserCorrect is always true at this point, so getReturnedLoginPassword takes
				// its success branch.
				retToken = new AuthorityToken(this.getReturnedLoginPassword(isUserCorrect, userName, password));
			}

		} catch (ComoException e) {
			Logger.APPLICATION.error("Error during checking the user (LDAP)", e);
			throw e;
		}
		return retToken;
	}

	/**
	 *  escape a value for use inside an LDAP search filter (RFC 4515)
	 */
	private static String escapeLdapFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		// Each of the five filter-special characters becomes a backslash and two hex digits, and
		// all other characters are copied, e.g. "a*b(c)" becomes "a\2ab\28c\29", so user input
		// cannot add wildcards or change the filter's structure.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\5c");
					break;
				case '*':
					sb.append("\\2a");
					break;
				case '(':
					sb.append("\\28");
					break;
				case ')':
					sb.append("\\29");
					break;
				case '\0':
					sb.append("\\00");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 *  get DN of the user
	 */
	private String getUserDN(JNDIDirectoryAccess ldapSearch, String userName) throws ComoException {
		String retDN = null;
		try {
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctls.setReturningObjFlag(false);
			String query = config.getLdapQueryGetUserDN();
			// The configured filter holds a <username> placeholder; replace substitutes every
			// occurrence with the escaped name.
			query = query.replace("<username>", escapeLdapFilterValue(userName));

			Logger.APPLICATION.trace("LDAP: getUserDN started (" + query + ")");
			NamingEnumeration<SearchResult> retSearch = ldapSearch.getDirContext().search(config.getLdapBaseDN(), query,
					ctls);
			Logger.APPLICATION.trace("LDAP: getUserDN finished");
			Logger.APPLICATION.trace("LDAP: getUserDN (receive result) started");
			// Only the first search result is used; further matches are ignored, and an empty
			// result leaves retDN null.
			if (retSearch != null) {
				if (retSearch.hasMoreElements()) {
					SearchResult res = retSearch.next();
					retDN = res.getNameInNamespace();
				}
			}
			Logger.APPLICATION.trace("LDAP: getUserDN (receive result) finished");
			Logger.APPLICATION.trace("LDAP: getUserDN (" + retDN + ")");
		} catch (NamingException e) {
			throw new ComoException("Error during getting user's DN", ErrorType.ACTIVEDIR_NAMING_EXCEPTION, e);
		}
		return retDN;
	}

	/**
	 *  check the membership in the LAGO group
	 */
	private boolean isMemberOfLago(JNDIDirectoryAccess ldapSearch, String userName, String userDN) throws ComoException {
		String ret = null;
		boolean isLago = false;
		try {
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctls.setReturningObjFlag(false);
			String query = config.getLdapQueryIsMemberOfLago();

			// Both placeholders are filled from escaped values, so a configured membership filter
			// can match on either the DN or the account name.
			query = query.replace("<userid>", escapeLdapFilterValue(userDN));
			query = query.replace("<username>", escapeLdapFilterValue(userName));

			Logger.APPLICATION.trace("LDAP: isMemberOfLago started (" + query + ")");
			NamingEnumeration<SearchResult> retSearch = ldapSearch.getDirContext().search(config.getLdapBaseDN(), query,
					ctls);
			Logger.APPLICATION.trace("LDAP: isMemberOfLago finished");
			Logger.APPLICATION.trace("LDAP: isMemberOfLago (receive result) started");
			if (retSearch != null) {
				if (retSearch.hasMoreElements()) {
					SearchResult res = retSearch.next();
					ret = res.getNameInNamespace();
				}
			}
			Logger.APPLICATION.trace("LDAP: isMemberOfLago (receive result) finished");
			if (StringUtils.isNotBlank(ret)) {
				Logger.APPLICATION.trace("LDAP: isMemberOfLago (" + ret + ")");
			} else {
				Logger.APPLICATION.error(String.format("LDAP: the user '%s' does not belong to the LAGO group", userName));
			}
		} catch (NamingException e) {
			throw new ComoException("Error during checking the user's membership", ErrorType.ACTIVEDIR_NAMING_EXCEPTION, e);
		}
		// Membership depends only on whether the query returned an entry with a non-empty DN;
		// which entry it was does not matter.
		if (ret != null && ret.length() > 0) {
			isLago = true;
		}
		return isLago;
	}

	/**
	 *  get all groups beloing to LAGO
	 * @return non null
	 */
	@NonNull
	private List<String> getLagoUsersGroup(JNDIDirectoryAccess ldapSearch, String userName, String userDN)
			throws ComoException {
		List<String> retGroups = new ArrayList<>();
		String tempStr = null;
		try {
			SearchControls ctls = new SearchControls();
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctls.setReturningObjFlag(false);

			String query = config.getLdapQueryGetUserGroups();
			query = query.replace("<userid>", escapeLdapFilterValue(userDN));
			query = query.replace("<username>", escapeLdapFilterValue(userName));

			Logger.APPLICATION.trace("LDAP: getLagoUsersGroup started (" + query + ")");
			NamingEnumeration<SearchResult> retSearch = ldapSearch.getDirContext().search(config.getLdapBaseDN(), query,
					ctls);
			Logger.APPLICATION.trace("LDAP: getLagoUsersGroup finished");
			Logger.APPLICATION.trace("LDAP: getLagoUsersGroup (receive results) started");
			// Reads results until hasMoreElements is false; a null enumeration yields an empty
			// list. Only DNs accepted by isLagoGroup with the configured prefix are kept.
			while (retSearch != null) {
				if (retSearch.hasMoreElements()) {
					SearchResult res = retSearch.next();
					tempStr = res.getNameInNamespace();
					if (AuthDbTools.isLagoGroup(tempStr, config.getLdapGroupPrefix())) {
						retGroups.add(tempStr);
					}
				} else {
					break;
				}
			}
			Logger.APPLICATION.trace("LDAP: getLagoUsersGroup (receive results) finished");
			Logger.APPLICATION.trace("LDAP: getLagoUsersGroup (found entries: " + retGroups.size() + ")");
		} catch (NamingException e) {
			throw new ComoException("Error during get the user's groups", ErrorType.ACTIVEDIR_NAMING_EXCEPTION, e);
		}
		return retGroups;
	}

	/**
	 *  user name and password are correct?
	 */
	private boolean checkConnection(String userName, String userDN, String password) throws ComoException {
		Logger.APPLICATION.trace("LDAP: checkConnection started");
		boolean isUserOK = false;
		JNDIDirectoryAccess ldapCheck = null;
		// A simple bind with an empty password can be accepted by an LDAP server as an
		// unauthenticated bind, which would count here as a successful login, so it is rejected
		// before any connection.
		if (StringUtils.isEmpty(password)) {
			Logger.APPLICATION.trace("LDAP: user is wrong (empty password)");
			return isUserOK;
		}
		try {
			if (config.isLdapConnectWithDN()) {
				ldapCheck = newLdapConnection(userDN, password);
			} else {
				ldapCheck = newLdapConnection(userName, password);
			}
			// The successful connect is itself the proof of the password; no further query is made
			// on this connection.
			isUserOK = true;
			Logger.APPLICATION.trace("LDAP: user is OK");
		} catch (ComoException e) {
			// Only authentication failures turn into false; other failures, such as neither server
			// being reachable, propagate to the caller.
			if (e.hasCauseOfType(ErrorType.ACTIVEDIR_AUTHENTICATION_FAILED)) {
				Logger.APPLICATION.trace("LDAP: user is wrong (" + e.getMessage() + ")");
			} else
				throw e;
		} finally {
			if (ldapCheck != null) {
				ldapCheck.disconnect();
			}
		}
		return isUserOK;
	}

	/**
	 *  update user
	 */
	private void updateLagoUser(String userName, String password, UserAuthorityType authorityType) throws ComoException {
		Logger.APPLICATION.trace("LDAP: updateLagoUser started");
		userUpdater.updateLagoUser(userName, password, authorityType);
		Logger.APPLICATION.trace("LDAP: updateLagoUser finished");
	}

	/**
	 *  update assignments
	 */
	private void updateLagoAssignments(String userName, List<String> userGroups) throws ComoException {
		AuthDbTools dbTools = null;
		Logger.APPLICATION.trace("LDAP: updateLagoAssignments started");
		dbTools = new AuthDbTools(this.authorityProvider.getCursorFactory());
		// Category-type assignments are updated before role assignments, and both come from the
		// same list of group DNs.
		dbTools.updateCatTypeAssignments(userName, userGroups, config);
		Logger.APPLICATION.trace("LDAP: updateLagoAssignments (updateCatTypeAssignments) finished");
		dbTools.updateUserRolesAssignments(userName, userGroups, config.getLdapGroupPrefix());
		Logger.APPLICATION.trace("LDAP: updateLagoAssignments (updateUserRolesAssignments) finished");
		Logger.APPLICATION.trace("LDAP: updateLagoAssignments finished");
	}

	/**
	 *  returned certain "special" generic logon credentials
	 */
	private CMLoginToken getReturnedLoginPassword(boolean isUserOK, String initLogin, String initPassword)
			throws ComoException {
		CMLoginToken genericReturnLoginPassword = null;
		CMLoginToken returnLoginPassword = null;
		// The false branch yields a token with empty strings; issueCredentials never reaches it
		// because it only calls this method with true.
		if (!isUserOK) {
			Logger.APPLICATION.trace("LDAP: getReturnedLoginPassword (user is wrong)");
			returnLoginPassword = new CMLoginToken("", "");
		} else {
			genericReturnLoginPassword = getGenericLoginPassword();
			// Null means no generic user is configured, so the user's own name and password are
			// returned.
			if (genericReturnLoginPassword == null) {
				returnLoginPassword = new CMLoginToken(initLogin, initPassword);
			} else {
				returnLoginPassword = new CMLoginToken(
						genericReturnLoginPassword.getPlainUsername(),
						genericReturnLoginPassword.getPlainPassword());
			}

			Logger.APPLICATION.trace("LDAP: getReturnedLoginPassword (user is OK)");
		}
		return returnLoginPassword;
	}

	/**
	 *  get the generic user/password for returning to client
	 */
	private CMLoginToken getGenericLoginPassword() {
		String genericLogin;
		String genericPassword;
		CMLoginToken retLoginPassword = null;
		genericLogin = config.getReturnedGenericUser();
		genericPassword = config.getReturnedGenericPassword();
		// A null or empty generic user name yields null. Otherwise both the stored name and
		// password are decrypted with the provider's PwCrypt.
		if (genericLogin != null && genericLogin.length() > 0) {
			PwCrypt pwCrypt = authorityProvider.getPwCrypt();
			retLoginPassword = new CMLoginToken(
					CMLoginToken.decrypt(genericLogin, CMLoginToken.What.USERNAME, pwCrypt),
					CMLoginToken.decrypt(genericPassword, CMLoginToken.What.PASSWORD, pwCrypt));
		}
		return retLoginPassword;
	}

	// If, for a given ldap url, we fail to connect and backup is configured and a cutover history doesn't yet exist
	// then we update the history to assume use of the backup ldap url for the next X minutes.
	private static final Map<String, Long> history = Collections.synchronizedMap(new HashMap<String, Long>());

	/**
	 * Returns a Properties instance for specification of the master or backup server.
	 */
	private Properties getConnectionProperties(String userName, String password) {
		Properties connectProps = new Properties();
		String ldapURL = config.getLdapURL();
		// The first read is unsynchronized, so the usual case with no history entry uses the
		// primary URL without taking the lock.
		Long backupActivationTime = history.get(ldapURL);
		if (backupActivationTime != null) {
			// if an entry exists, it can be that it's only existed for a millisecond and may already have expired.

			synchronized(history) {
				// The entry is read again under the lock because another thread may have removed
				// it since the first read.
				backupActivationTime = history.get(ldapURL);
				if (backupActivationTime != null) {
					// now we know entry still exists
					long d = System.currentTimeMillis() - backupActivationTime;
					final long F_MINUTES_TO_MILLIS = 60 * 1000L;
					// The duration is configured in minutes, e.g. 5 gives 300000 ms. An entry
					// created 120000 ms ago selects the backup URL; one created 310000 ms ago is
					// removed and the primary URL is used.
					if (d < (config.getLdapFallbackDuration() * F_MINUTES_TO_MILLIS)) {
						// entry still exists let's go with the backup.
						ldapURL = config.getLdapBackupURL();
					} else {
						// entry's expired, so let's get rid of it and use the master.
						history.remove(ldapURL);
						Logger.APPLICATION.info("Reverting to primary LDAP.");
					}
				}
			}
		}

		// The same properties serve both the search-account bind and the user bind, always with
		// simple authentication over SSL.
		connectProps.put(Context.PROVIDER_URL, ldapURL);
		connectProps.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		connectProps.put(Context.SECURITY_AUTHENTICATION, "simple");
		connectProps.put(Context.SECURITY_PROTOCOL, "ssl");
		connectProps.put(Context.SECURITY_PRINCIPAL, userName);
		connectProps.put(Context.SECURITY_CREDENTIALS, password);
		if (config.getLdapTimeout() > 0) {
			// milliseconds to wait until timeout
			final long F_SECONDS_TO_MILLIS = 1000L;
			// The timeout is configured in seconds and passed to JNDI as milliseconds in a string,
			// e.g. 30 becomes "30000".
			long timeout = config.getLdapTimeout() * F_SECONDS_TO_MILLIS;
			connectProps.put("com.sun.jndi.ldap.read.timeout", Long.toString(timeout));
		}
		return connectProps;
	}

	/**
	 *  this connects on the master and with failover to backup server
	 */
	private JNDIDirectoryAccess newLdapConnection(String userName, String password) throws ComoException {
		Logger.APPLICATION.trace("LDAP: masterConnect started");
		JNDIDirectoryAccess jndiAccess;
		try {
			// If a fresh history entry already exists, this first attempt already targets the
			// backup URL, and a failure is rethrown below without a retry.
			jndiAccess = newJNDIDirectoryAccess(userName, password);
		} catch (ComoException e) {
			String ldapURL = config.getLdapURL();
			// A retry happens only when the failure is not a credential rejection, failover is
			// enabled by a positive duration and no entry exists yet for this URL.
			if (!e.hasCauseOfType(ErrorType.ACTIVEDIR_AUTHENTICATION_FAILED) 	// we only failover on non-credentials problems
					&& config.getLdapFallbackDuration() > 0  					// a non-zero fallback duration indicates failover intention
					&& !history.containsKey(ldapURL))  							// and no fallback history exists for this ldap URL.
			{
				synchronized(history) {
					// we may have waited while another thread reconnected.  don't do it again if that's the case
					if (!history.containsKey(ldapURL)) {
						history.put(ldapURL, System.currentTimeMillis());
						Logger.APPLICATION.error("Primary LDAP unavailable, switching to fallback.");
					}
				}
				// The retry calls getConnectionProperties again, finds the new entry and connects
				// to the backup URL. If that also fails, the exception propagates and the entry
				// stays, so later calls keep using the backup until the duration expires.
				jndiAccess = newJNDIDirectoryAccess(userName, password);
			} else {
				// Credential rejections are not logged here; checkConnection treats them as a
				// wrong password.
				if (!e.hasCauseOfType(ErrorType.ACTIVEDIR_AUTHENTICATION_FAILED)) {
					Logger.APPLICATION.error(e);
				}
				throw e;
			}
		}
		Logger.APPLICATION.trace("LDAP: masterConnect finished");
		return jndiAccess;
	}

	/**
	 * Properties are built anew on every call, so the history check picks the URL that is current
	 * at that moment.
	 */
	private JNDIDirectoryAccess newJNDIDirectoryAccess(String userName, String password) throws ComoException {
		Properties connectProps = getConnectionProperties(userName, password);
		JNDIDirectoryAccess jndiAccess = new JNDIDirectoryAccess();
		jndiAccess.connect(connectProps);
		return jndiAccess;
	}
}
