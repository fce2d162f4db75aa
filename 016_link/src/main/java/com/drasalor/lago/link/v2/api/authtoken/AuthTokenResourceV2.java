/*
 * Exposes two GET endpoints under the external v2 prefix that issue and check opaque tokens held
 * in the shared TokenStore singleton. getToken draws a random long and renders it as an unsigned
 * decimal string. It records that string with the current time in the store and returns it in an
 * AuthTokenApiModel. verifyToken asks the store whether the path token is present and still inside
 * its validity window, and answers 200 or 401. A token is only accepted after getToken has put it
 * in the store, and the store drops it once its window has passed.
 */
package com.drasalor.lago.link.v2.api.authtoken;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.lago.link.v2.api.base.BaseResourceV2;
import com.drasalor.lago.link.v2.model.authtoken.AuthTokenApiModel;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * The AuthToken resource. This resource can provide a general purpose simple token generation/verification 
 * mechanism for clients that need such functionality for any purpose.
 * 
 */
@Tag(name = "AuthToken")
@RestController
public class AuthTokenResourceV2 extends BaseResourceV2 {
	public static final String TOKEN = "token";
	public static final String PATH_NAME_GET = "/authtoken/get";
	public static final String PATH_NAME_VERIFY = "/authtoken/verify";
	public static final String RELATIVE_PATH = BaseResourceV2.API_EXTERNAL_RREFIX;

    public AuthTokenResourceV2() {
    	// No implementation
	}

    @Operation(description = "Get a new token")
    @GetMapping(path = RELATIVE_PATH + PATH_NAME_GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public AuthTokenApiModel getToken () {
    	// Unsigned rendering keeps a minus sign out of the token, so it works as a plain path
    	// segment for the verify endpoint; for example, a nextLong of -1 becomes
    	// "18446744073709551615".
    	String rndString = Long.toUnsignedString(CMRandom.get().nextLong());
    	// insert stamps the token with the current time and may first prune expired entries;
    	// inserting an equal string again resets its timestamp.
    	TokenStore.getInstance().insert(rndString);
    	
    	Debug.println("AuthToken (v2) generated", "APPLICATION", 3);
    	AuthTokenApiModel apiModel = new AuthTokenApiModel();
    	apiModel.setToken(rndString);
    	return apiModel;
    };

    @Operation(description = "Verify a token")
    @GetMapping(path = RELATIVE_PATH + PATH_NAME_VERIFY + "/{" + TOKEN + "}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<Void> verifyToken (@Parameter(description = TOKEN, required = true) @PathVariable (TOKEN) final String token) {
    	// isValid gives false for null, blank, unknown or expired tokens, and an expired entry is
    	// removed from the store as a side effect.
    	boolean isValid = TokenStore.getInstance().isValid(token);
    	Debug.println(String.format("AuthToken (v2) verification: %s", (isValid ? " accepted" : " refused")), "APPLICATION", 3);
    	// The result is carried only by the status code; the body is empty in both cases.
    	return isValid ? ResponseEntity.ok().build() : ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
    }
    
}
