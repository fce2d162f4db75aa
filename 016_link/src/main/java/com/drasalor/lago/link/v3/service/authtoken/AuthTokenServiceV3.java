package com.drasalor.lago.link.v3.service.authtoken;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.model.authtoken.AuthTokenPayloadApiModel;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class AuthTokenServiceV3 implements IAuthTokenServiceV3 {

	// =============================================================================================
	// Attribute
	// =============================================================================================

	@Autowired
	public TokenStorage storage;
	@Autowired
	public LinkConfigSystem configSystem;

	// =============================================================================================
	// öffentliche Methoden
	// =============================================================================================

	@Override
	public String createToken(AuthTokenPayloadApiModel model) {
		// cleanup the storage
		storage.cleanup();
		//
		// Hole die Credentials des aktuellen Benutzers.
		//

		String userName = null;
		String password = null;

		SecurityContext context = SecurityContextHolder.getContext();
		if (context != null)
		{

			Authentication auth = context.getAuthentication();

			if (auth != null)
			{
				userName = auth.getName();
				password = (String) auth.getCredentials();
			}

		}

		if (StringUtils.isBlank(userName) || StringUtils.isBlank(password))
		{
			throw new LinkException("Not possible to get credentials");
		}

		LinkAuthTokenTools.StandardPayload payload = new LinkAuthTokenTools.StandardPayload();
		payload.user = userName;
		payload.password = password;
		payload.fields = model.getPayloadFields();

		String token = LinkAuthTokenTools.generateStandardToken(payload, model.getValidSeconds(), configSystem.getPwCrypt());
		// store the token
		storage.insertToken(token, model.getValidSeconds(), model.isOneTimeToken());
		return token;
	}

	@Override
	public boolean verifyToken(String token) {
		
		synchronized (AuthTokenServiceV3.class) {

			// prüfe, ob der Token aus dem Storage ist
			boolean found = storage.checkToken(token);
			if (!found) {
				// The token is not in the storage
				return false;
			}
			// prüfe, ob der Token vom Typ onetime ist
			Boolean oneTimeToken = storage.isOneTimeToken(token);
			if (oneTimeToken) {
				// entferne den Token
				// Er ist nur Einmalig
				storage.removeToken(token);
			}
			LinkAuthTokenTools.StandardPayload payload = LinkAuthTokenTools.validateStandardToken(token, configSystem.getPwCrypt());
			if (payload == null) {
				// Wenn validate den Fehler gefunden hat, dann ist der Token nicht gut
				// entferne ihn;
				storage.removeToken(token);
				return false;
			}
			return true;
		}
	}
}
