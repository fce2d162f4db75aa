/*
 * REST endpoints under /link/v1/access to check authentication, change a password, unlock a user
 * and drop a cached user entry. The password and unlock endpoints take the user name and password
 * of the session user from LinkSession. They pass these to AccessResourceImpl, which checks them
 * again and tests the caller's rights before it touches the user table. Checked ComoExceptions,
 * and in setPassword every Throwable, are wrapped in LinkException. A false or null result from
 * AccessResourceImpl becomes a "NOT" message and is not raised as an error.
 */
package com.drasalor.lago.link.v1.api.access;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.session.LinkSession;
import com.drasalor.lago.link.v1.modelbbn.BbnUser;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.core.userdetails.User;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Access")
public class AccessResource {
	
	@Autowired
	private AccessResourceImpl users;
	
	
	/**
	 * These command names are part of the mapped paths, so changing a value changes the public
	 * URL.
	 */
	public static final String SET_PASSWORD_COMMAND = "setpassword";
	public static final String USER_UPDATED_COMMAND = "userUpdated";
	

	@Operation(description = "Validates API access is working. Raises errors if not. Note validation requires authentication, thus this method may also be used to check credentials.")
	@RequestMapping(path="/link/v1/access/validate", method = RequestMethod.GET, produces = MediaType.TEXT_PLAIN_VALUE)
	public String validate(HttpServletRequest request) {
		String retValue = null;
		LinkSession session = LinkSession.get(request);
		// The user in the LinkSession comes first; the Spring Security context in the HTTP session
		// is only a fallback.
		if (session.hasUser()) {
		    final User user = session.getUser();
		    retValue = MessageFormat.format("Hi, {0}.", user.getUsername());
		} else {
			// This reads the security context that Spring Security keeps in the HTTP session under
			// this attribute name. getSession() creates a session when none exists.
			Object sequrityContext = request.getSession().getAttribute("SPRING_SECURITY_CONTEXT");
			if (sequrityContext instanceof SecurityContextImpl) {
				if (((SecurityContextImpl)sequrityContext).getAuthentication() instanceof UsernamePasswordAuthenticationToken) {
					UsernamePasswordAuthenticationToken auth = (UsernamePasswordAuthenticationToken) ((SecurityContextImpl)sequrityContext).getAuthentication();
					Object userName = auth.getPrincipal();
					// Only a plain String principal produces a greeting; any other principal type
					// leaves retValue null.
					if (userName != null && userName instanceof String) {
					    retValue = MessageFormat.format("Hi, {0}.", userName);
					}
				}
			}
		}
		// An exception is thrown when neither source names a user, so an unauthenticated caller
		// never gets a normal reply.
		if (retValue == null) {
			throw new SecurityException("User session not authenticated.");
		}
		return retValue;
	}

	
	@Operation(description = "Sets the name of a user. Authenticated user either needs to be the same user or an administrative user.")
	@RequestMapping(path="/link/v1/access/" + SET_PASSWORD_COMMAND, method = RequestMethod.PUT, produces = MediaType.TEXT_PLAIN_VALUE)
	public String setPassword(@RequestParam(value="username") String username, @RequestParam("newpass") String newpass, HttpServletRequest request, HttpServletResponse response) {
	    // The caller's own stored credentials are passed on, so the implementation checks again
	    // who is asking before it changes anything.
	    final User su = LinkSession.get(request).getUser();
	    try {
		    // A false result covers a failed caller identification, missing rights, empty
		    // arguments or a swallowed database error. A password policy violation arrives here as
		    // an exception and is wrapped in LinkException like any other failure.
		    if (users.setPassword(username, newpass, su.getUsername(), su.getPassword())) {
		    	return MessageFormat.format("Password of user {0} has been changed.", username);
		    }
		} catch (Throwable e) {
			throw new LinkException(e);
		}
	    return MessageFormat.format("Password of user {0} has NOT been changed.", username);
	}
	
	
	@Operation(description = "Unlocks a user. Authenticated user an administrative user.")
	@RequestMapping(path="/link/v1/access/unlock", method = RequestMethod.PUT, produces = MediaType.TEXT_PLAIN_VALUE)
	public String unlock(@RequestParam(value="username") String username, HttpServletRequest request) {
	    final User su = LinkSession.get(request).getUser();
	    BbnUser user;
		try {
			// Returns null when the caller lacks the admin-user right or the named user does not
			// exist.
			user = users.unlock(username, su.getUsername(), su.getPassword());
		} catch (ComoException e) {
			throw new LinkException(e);
		}
		if (user == null) {
			return MessageFormat.format("User {0} has NOT been unlocked.", username);
		}
		// Uses the name from the stored record, so a request for "jdoe" can be reported as "User
		// JDOE has been unlocked."
		return MessageFormat.format("User {0} has been unlocked.", user.getName());
	}
	
	
	@Operation(description = "Notifies that user data has been updated")
	@RequestMapping(path="/link/v1/access/" + USER_UPDATED_COMMAND, method = RequestMethod.PUT, produces = MediaType.TEXT_PLAIN_VALUE)
	public String userUpdated(@RequestParam(value="username") String username) {
		// Only drops the cached entry, so the next identify for this user authenticates against
		// the database again.
		users.userUpdated(username);
	    return "ok";
	}

}
