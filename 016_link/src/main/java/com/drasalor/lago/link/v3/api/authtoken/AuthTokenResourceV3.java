/*
 * Issues and checks auth tokens under /link/v3/authtoken. A POST with a validated payload model
 * returns the token produced by the token service as the response body. A GET to /verify reads the
 * token from a request header and returns the service's verdict as plain text. The controller
 * holds nothing but the injected service, so both calls are stateless here.
 */
package com.drasalor.lago.link.v3.api.authtoken;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.authtoken.AuthTokenPayloadApiModel;
import com.drasalor.lago.link.v3.service.authtoken.IAuthTokenServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "AuthToken")
public class AuthTokenResourceV3 extends BaseResourceV3 {
    public static final String PARAM_TOKEN = "token";
    public static final String PATH_NAME = "authtoken";
    public static final String RELATIVE_PATH = "/link/v3/" + AuthTokenResourceV3.PATH_NAME;

    @Autowired
    public IAuthTokenServiceV3 authTokenService;

    @Operation(description = "Create a new token")
    @RequestMapping(path = AuthTokenResourceV3.RELATIVE_PATH, method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public String getToken(@Parameter(description = "payload model", required = true)
                           @Valid @RequestBody AuthTokenPayloadApiModel model) {
        Logger.APPLICATION.trace("Create auth token");
        return this.authTokenService.createToken(model);
    }

    @Operation(description = "Verify a token")
    @RequestMapping(path = AuthTokenResourceV3.RELATIVE_PATH + "/verify", method = RequestMethod.GET, produces = MediaType.TEXT_PLAIN_VALUE)
    public String verifyToken(@RequestHeader(value = AuthTokenResourceV3.PARAM_TOKEN, required = true) final String token) {
        Logger.APPLICATION.trace("Verify the auth token");
        // String.valueOf turns the service result into text, so the body is its printed form, such
        // as true or false for a boolean.
        return String.valueOf(this.authTokenService.verifyToken(token));
    }
}
