package com.drasalor.lago.lfc.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.enums.UserAuthorityType;
import com.drasalor.lago.webservices.clients.UserWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.link.LinkAccessClient;

public class UserCreator extends AbstractUserDAO {

	public UserCreator(final CMLoginToken loginToken, final SQLAccess sqlAcc) {
		super(sqlAcc);
		this.loginToken = loginToken;
	}
	
	/**
	 * Login token used to access the web service that sets the user password.
	 */
	private final CMLoginToken loginToken;
	/**
	 * Name and password must both be non-empty. The name is stored upper case. A null authority
	 * leaves the extension field unset.
	 */
	public BnuData createUser(CMLoginToken credentials, UserAuthorityType authority) throws ComoException {
		
		SafeGuard.notEmptyString(credentials.getPlainUsername());
		SafeGuard.notEmptyString(credentials.getPlainPassword());
		
		BnuData bnuData = new BnuData();
		bnuData.setBnukeyi(getNewBnuKeyi());
		bnuData.setBnunamc(credentials.getPlainUsername().toUpperCase());
		if (authority != null) {
			bnuData.setBnuexts(authority.value);
		}
		
		return createUser(bnuData, credentials.getPlainPassword());
	}
	
	public BnuData createUser(final BnuData bnuData) throws ComoException {
		SafeGuard.notNull(bnuData, "User must not be null.");
		try {
			// Any key already on bnuData is replaced by a newly allocated one.
			bnuData.setBnukeyi(getNewBnuKeyi());
			DataHandler.insRow(bnuData, sqlAcc, false);
			// The stamp is written only after the insert succeeds. The reload afterwards fills in
			// the values the database set.
			updateStamp();
			DataHandler.selRow(bnuData, sqlAcc);
			return bnuData;
		}
		catch (ComoException e) {
			// A uniqueness violation is logged and rethrown with the user name. All other errors
			// pass through unchanged.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				Logger.APPLICATION.error(e);
				throw new ComoException(String.format("User with this name already exists: %s", bnuData.getBnunamc()), ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
			else {
				throw e;
			}
		}
	}
	
	/**
	 * Creates the user and sets its password through the link access web service.
	 *  
	 * @param bnuData the user record
	 * @param userPassword the password to set for the user
	 * @return the resulting bnu data as loaded from the database (in order to synch up with unique key and audit information field values).
	 * @throws ComoException if the user could not be created or the password could not be set
	 */
	public BnuData createUser(final BnuData bnuData, final String userPassword)
			throws ComoException {
		
		SafeGuard.notNull(bnuData, "User must not be null.");
		
		try {
			bnuData.setBnukeyi(getNewBnuKeyi());
			// The row is inserted before the password call. If that call returns false, the
			// exception is thrown before updateStamp, so no stamp is written.
			DataHandler.insRow(bnuData, this.sqlAcc, false);
			
			UserWebServiceClientFactory userWebServiceClientFactory = WebServiceClientFactory.newInstance(this.loginToken);
			LinkAccessClient linkAccess = userWebServiceClientFactory.newLinkAccessClient();
			// The password is set through the web service using this DAO's login token, for the
			// name as stored. Coming from the credentials overload, that name is upper case.
			if (!linkAccess.setPassword(new CMLoginToken(bnuData.getBnunamc(), userPassword))) {
				throw new ComoException("Password could not be changed!", ErrorType.UNDEFINED);
			}
			
			updateStamp();
			
			DataHandler.selRow(bnuData, this.sqlAcc);
			return bnuData;
		}
		catch (ComoException e) {
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
				Logger.APPLICATION.error(e);
				throw new ComoException(String.format("User with this name already exists: %s", bnuData.getBnunamc()), ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
			else {
				throw e;
			}
		}
	}
	
	private int getNewBnuKeyi() throws ComoException {
		// 19 is the field index of the user key
		return this.sqlAcc.getDb().getKeyMgr().newKey(this.sqlAcc, new BnuData().getTabName(), BnuData.getBnuFieldName(19));
	}
	
}
