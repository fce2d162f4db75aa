/*
 * Authenticates users against the local user table and changes their passwords and lock state.
 * identify first tries UserDataCache. On a miss it runs AuthorityFactory, with BbnAuthority as the
 * local authority and BbnUserUpdater as the hook that copies directory users into the table. It
 * then caches the BbnUser that BbnAuthority built, and attaches a password-policy result on every
 * successful call. setPassword and unlock first identify the caller and check the admin-user right
 * or self-service. Every change to a password or lock state is written through DataHandler on its
 * own cursor, and a password change also evicts the cache entry.
 */
package com.drasalor.lago.link.v1.api.access;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.DataSourceHolder;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.IAuthenticator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.authenticate.AuthorityFactory;
import com.drasalor.lago.lfc.authenticate.AuthorityToken;
import com.drasalor.lago.lfc.authenticate.lago.ILagoAuthority;
import com.drasalor.lago.lfc.authenticate.ldap.LdapAuthority;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.password.Passwords;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.user.UserCreator;
import com.drasalor.lago.lfc.user.UserUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkPasswordPolicyViolationException;
import com.drasalor.lago.link.common.model.PasswordPolicyCheckResult;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.security.password.Rights;
import com.drasalor.lago.link.security.password.Tarpit;
import com.drasalor.lago.link.v1.modelbbn.BbnRole;
import com.drasalor.lago.link.v1.modelbbn.BbnUser;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.enums.BnuSysEnum;
import com.drasalor.lago.model.enums.UserAuthorityType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AccessResourceImpl {

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public Tarpit tarpit;

	@Autowired
	public UserDataCache usersDataCache;

	@Autowired
	public MasterDataCache masterDataCache;

	@Autowired
	public LinkConfigSystem linkConfigSystem;

	public BbnUser identify(@RequestParam(value = "username") String username, @RequestParam("password") String password) throws ComoException {
		// A cache hit needs the same password and an entry younger than its lifetime; a mismatch
		// evicts the entry, so the full check below runs.
		BbnUser bbnUser = usersDataCache.getUserData(username, password);
		if (bbnUser == null) {

			// A new BbnAuthority is built for each call because it keeps the authenticated user in
			// a field that is read after authenticate returns.
			DataSourceHolder ds = new DataSourceHolder();
			ds.setCursorFactory(this.cursors);
			BbnAuthority bbnAuthority = new BbnAuthority(ds.getCursorFactory(), tarpit, isSSOEnabled());
			AuthorityFactory.DefaultAuthorityProvider authorityProvider = new AuthorityFactory.DefaultAuthorityProvider(ds, linkConfigSystem.getPwCrypt());
			authorityProvider.setLagoAuthority(bbnAuthority);
			CMLoginToken loginToken = new CMLoginToken(username, password);
			// The updater gets the login token so that users created from a directory login are
			// built with these credentials.
			authorityProvider.setUserUpdater(new BbnUserUpdater(loginToken, cursors));
			AuthorityFactory authorityFactory = AuthorityFactory.getInstance(ds, authorityProvider);
			authorityFactory.skipSystemUserCheck();
			// A null authenticator means no authority handles this name, so lagoUser stays null
			// and the call returns null.
			IAuthenticator authenticator = authorityFactory.getAuthenticator(username);
			LagoUser lagoUser = null;
			if (authenticator != null) {
				lagoUser = authenticator.authenticate(loginToken);
			}
			if(lagoUser != null){
				// The BbnUser filled in by BbnAuthority during authenticate is cached under the
				// plain password, which the cache stores only as a digest.
				usersDataCache.addUserData(username, password, bbnAuthority.user);
				bbnUser = bbnAuthority.user;
			}
		}

		if (bbnUser != null) {
			// The policy is checked on every successful identify, including cache hits, so the
			// result follows the current configuration.
			PasswordPolicyCheckResult checkResult = checkPasswordPolicy(
					masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor(), username, password, bbnUser);
			bbnUser.setPasswordPolicyCheckResult(checkResult);
			return bbnUser;
		}

		return null;
	}

	private boolean isSSOEnabled() {
		return !StringUtils.isBlank(linkConfigSystem.getSsoURL());
	}

	/**
	 * LDAP users always pass. Other users must first meet the password rules; only then is expiry
	 * checked, and system users skip that check. Example: a system user with a valid password
	 * whose change date is old still gets SUCCESS.
	 */
	public static PasswordPolicyCheckResult checkPasswordPolicy(final IAccessor accessor, final String username,
			final String password, final BbnUser bbnUser) throws ComoException {
		if (UserAuthorityType.LDAP.equals(bbnUser.getType())) {
			return PasswordPolicyCheckResult.SUCCESS;
		}
		if (!PasswordPolicyTools.isUserPasswordOK(username, password, accessor)) {
			return PasswordPolicyCheckResult.POLICY_NOT_MET;
		} else if (!bbnUser.isSystemUser() &&  PasswordPolicyTools.isPasswordChangeRequired(password, bbnUser.getLastPasswordChangedDate(),
				accessor)) {
			return PasswordPolicyCheckResult.PASSWORD_EXPIRED;
		}
		return PasswordPolicyCheckResult.SUCCESS;
	}
	
	/**
	 * Copies the columns of the user row into a BbnUser and turns each role's four rights columns
	 * into right names. bnullgd must be set, because it is turned into an ISO instant string.
	 */
	private BbnUser newUser(SQLAccess sqlAcc, BnuData bnuData) throws ComoException {
		BbnUser user = new BbnUser();
		user.setId(bnuData.getBnukeyi());
		user.setName(bnuData.getBnunamc());
		user.setLongName(bnuData.getBnufnac());
		user.setShortName(bnuData.getBnuinic());
		user.setPhone(bnuData.getBnuphoc());
		user.setEmail(bnuData.getBnuemac());
		user.setInfo(bnuData.getBnuinfc());
		user.setProductivity((int)bnuData.getBnupros());
		user.setLastLogin(bnuData.getBnullgd().toInstant().toString());
		user.setType(UserAuthorityType.getEnum(bnuData.getBnuexts()));
		user.setLastPasswordChangedDate(bnuData.getBnulpcd());
		// Compares the numeric values of the enum entries.
		user.setSystemUser((bnuData.getBnusyss().value == BnuSysEnum.SYSTEM.value));
		
		// add roles
		RoleLoader loader = new RoleLoader(sqlAcc);
		for (RolData rolData : loader.getRolesOfUser(bnuData.createKeyObj())) {
			BbnRole role = new BbnRole();
			role.setId(rolData.getRolkeyi());
			role.setName(rolData.getRolbezc());
			// Every RightsFlagEnum is tested against the four rights columns, and the names of all
			// set flags are added to the role.
			for (RightsFlagEnum right : RightsFlagEnum.values()) {
				if (right.isRightsFlagSet(rolData.getRolreci(), rolData.getRolrc2i(), rolData.getRolrc3i(), rolData.getRolrc4i())) {
					role.getRights().add(right.name());
				}
			}
			user.getRoles().add(role);
		}
		return user;
	}
	
	
	public boolean setPassword(@PathVariable("username") String username, @RequestParam("newpass") String newpass,
			@RequestParam("suname") String suname, @RequestParam("supassword") String supassword) throws ComoException {
		// An empty user name or new password skips all work and returns false.
		if (org.springframework.util.StringUtils.hasLength(username) && org.springframework.util.StringUtils.hasLength(newpass)) {
			// Upper-casing makes the name match stored names and the caller's name in the
			// self-service comparison below.
			username = lagofy(username);
			BbnUser su = identify(suname, supassword);
			if (su == null) {
				 return false;
			} else {
				// Callers may change their own password; changing anyone else's needs
				// CMKAT_ADMIN_USER.
				if (su.getName().equals(username) || Rights.hasRight(su, RightsFlagEnum.CMKAT_ADMIN_USER)) {
					try (final SQLAccess sqlAcc = cursors.getCursor()) {
						BnuData bnuData = new BnuData();
						bnuData.setBnunamc(username);
						DataHandler.selRow(bnuData, sqlAcc);
						// LDAP users skip the policy checks. Local users need a policy-compliant
						// password, and when a change interval is set, a new password equal to the
						// current one (checkpw true) is rejected.
						if ((UserAuthorityType.LDAP.value != bnuData.getBnuexts())) {
							IAccessor accessor = masterDataCache.masterDataAccessor().getGlobalCentralConfigAccessor();
							if (!PasswordPolicyTools.isUserPasswordOK(username, newpass, accessor) ||
									 (PasswordPolicyTools.isPasswordChangeIntervalSet(accessor) && Passwords.checkpw(newpass, bnuData))) {
								throw LinkPasswordPolicyViolationException.forPolicyViolation();
							}
						}
						Passwords.setpw(bnuData, newpass);
						bnuData.setBnulpcd(sqlAcc.getCurrentDate());
						// Only the fields in this key list are written; the rest of the row stays
						// as it is in the database.
						DataHandler.updRow(bnuData, bnuData.getKeyList(new int[]{20, 21, 22, 28}), sqlAcc); 
						// Evicting the cache entry makes sure a later identify with the old
						// password cannot be answered from the cache.
						usersDataCache.clearUserData(username);
						return true; 
					} catch (LinkPasswordPolicyViolationException e) {
						throw e;
					} catch (Exception e) {
						// any other failure is reported as "not changed"
					}
				}
			}
		}
		return false;
	}

	
	public BbnUser unlock(@PathVariable("username") String username, @RequestParam("suname") String suname, @RequestParam("supassword") String supassword) throws ComoException {
		BbnUser user = null;
		BbnUser su = identify(suname, supassword);
		// hasRight returns false for a null user, so a failed caller identification also yields
		// null.
		if (Rights.hasRight(su, RightsFlagEnum.CMKAT_ADMIN_USER)) {
			try (SQLAccess sqlAcc = cursors.getCursor()) {
				username = lagofy(username);
				BnuData bnuData = new BnuData();
				bnuData.setBnunamc(username);
				// Only an existing row is changed: the lock flag and failed-login counter are
				// reset, and the returned user is built from the same row.
				if (DataHandler.selRow(bnuData, sqlAcc)) {
					setUnlocked(bnuData);
					DataHandler.updRow(bnuData, sqlAcc);
					user = newUser(sqlAcc, bnuData);
				}
			}
		}
		return user;
	}

	/**
	 * Upper-cases with the default locale; null passes through unchanged.
	 */
	private static String lagofy(String username) {
		if (username != null) {
			username = username.toUpperCase();
		}
		return username;
	}

	private static void setUnlocked(BnuData bnuData) {
		bnuData.setBnulcks((short)0);
		bnuData.setBnuflcs((short)0);
	}
	
	
	/**
	 * Local authority that checks the password against the user table, keeps the lock and
	 * failed-login state, and leaves the resulting BbnUser in the user field for identify.
	 */
	private final class BbnAuthority implements ILagoAuthority {

		private CMDataSourceAwareCursorFactory cursors;
		private Tarpit tarpit;
		private BbnUser user = null;
		private final boolean isSSOEnabled;

		private BbnAuthority(CMDataSourceAwareCursorFactory cursor, Tarpit tarpit, boolean isSSOEnabled) {
			this.cursors = cursor;
			this.tarpit = tarpit;
			this.isSSOEnabled = isSSOEnabled;
		}

		@Override
		public AuthorityToken issueCredentials(CMLoginToken loginToken) throws ComoException {
			// A failed check becomes DATABASE_LOGIN_FAILED. The issued token carries the
			// upper-cased name with the plain password.
			BnuData bnuData = doAuthentication(loginToken);
			if (bnuData == null) {
				throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
			}
			
			return new AuthorityToken(new CMLoginToken(loginToken.getPlainUsername().toUpperCase(), loginToken.getPlainPassword()));
		}

		public BnuData doAuthentication(CMLoginToken loginToken) throws ComoException {
			// Reset so that a failed attempt never leaves a user from an earlier call in this
			// instance.
			user = null;
			String username = loginToken.getPlainUsername();
			String password = loginToken.getPlainPassword();

			try (SQLAccess sqlAcc = cursors.getCursor()) {
				BnuData bnuData = new BnuData();
				// These field indices are read and written back as one set, so changes to the
				// tarpit counters and lock flag stay in step with the row.
				int[] supportedBnuFields = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
						22, 23, 24, 25, 26, 27, 28};
				if (username != null && username.length() > 0) {
					username = lagofy(username);
					bnuData.setBnunamc(username.toUpperCase());
					if (DataHandler.selRow(bnuData, sqlAcc, supportedBnuFields)) {

						// A locked account never authenticates, even with the right password. On
						// success the counters are cleared and the last-login date is set before
						// the row is saved.
						if ((bnuData.getBnulcks() == 0) && Passwords.checkpw(password, bnuData)) { 
							user = AccessResourceImpl.this.newUser(sqlAcc, bnuData);
							AccessResourceImpl.setUnlocked(bnuData);
							bnuData.setBnullgd(sqlAcc.getCurrentDate());
							DataHandler.updRow(bnuData, supportedBnuFields, sqlAcc);
						}
						// Wrong passwords and locked accounts go to the tarpit only when SSO is
						// off. The tarpit may lock the account and sleep before the updated
						// counters are saved. A user without roles is rejected after the
						// successful-login update and is not tarpitted.
						if (user == null && !isSSOEnabled) {
							tarpit.pitchIn(bnuData);
							DataHandler.updRow(bnuData, supportedBnuFields, sqlAcc);
						} else if (user != null && user.getRoles().isEmpty()) {
							user = null;
						}
					}
				}
				// The row is returned only for an accepted login; unknown names and empty names
				// give null.
				return user != null ? bnuData : null;
			} 
		}  
	}  
	
	/**
	 * Hook used by the LDAP authority to copy a directory user into the user table with the given
	 * password and authority type. A missing row creates the user; an existing row is updated with
	 * updateUser(..., false).
	 */
	private static class BbnUserUpdater implements LdapAuthority.IUserUpdater {
		
		private final CMLoginToken loginToken;
		private final CMCursorFactory cursorFactory;
		
		BbnUserUpdater(final CMLoginToken loginToken, final CMCursorFactory cursorFactory) {
			this.loginToken = loginToken;
			this.cursorFactory = cursorFactory;
		}

		public void updateLagoUser(final String userName, final String password, UserAuthorityType authorityType) throws ComoException {

			try(SQLAccess sqlAcc = cursorFactory.getCursor()){
				final BnuData bnuData = new BnuData();
				bnuData.setBnunamc(lagofy(userName));
				if (!DataHandler.selRow(bnuData, sqlAcc)) {
					UserCreator userCreator = new UserCreator(loginToken, sqlAcc);
					Passwords.setpw(bnuData, password);
					bnuData.setBnuexts(authorityType.value);
					userCreator.createUser(bnuData);

				} else {
					final UserUpdater userUpdater = new UserUpdater(sqlAcc);
					Passwords.setpw(bnuData, password);
					bnuData.setBnuexts(authorityType.value);
					userUpdater.updateUser(bnuData, false);
				}
			}
		}
	}

	/**
	 * Only the cache is affected; the database row is not touched.
	 */
	public void userUpdated(String username) {
		usersDataCache.clearUserData(username);
	}
}
