/*
 * Exposes two credential endpoints under /link/v3/auth that delegate straight to the injected auth
 * service. A POST with no body creates short-lived credentials, and a POST to /refresh takes a
 * validated refresh model and returns new ones. Both reply with an AuthResultApiModel in JSON or
 * XML.
 */
package com.drasalor.lago.link.v3.api.auth;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.auth.AuthRefreshApiModel;
import com.drasalor.lago.link.v3.model.auth.AuthResultApiModel;
import com.drasalor.lago.link.v3.service.auth.IAuthServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Auth")
public class AuthResourceV3 extends BaseResourceV3 {
    public static final String PATH_NAME = "auth";
    public static final String RELATIVE_PATH = "/link/v3/" + AuthResourceV3.PATH_NAME;

    @Autowired
    public IAuthServiceV3 authService;

    @Operation(description = "Create short-lived auth credentials")
    @PostMapping(path = AuthResourceV3.RELATIVE_PATH, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AuthResultApiModel create() {
        Logger.APPLICATION.trace("Create auth credentials");
        return this.authService.create();
    }

    @Operation(description = "Refresh short-lived auth credentials")
    @PostMapping(path = AuthResourceV3.RELATIVE_PATH + "/refresh", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AuthResultApiModel refresh(@Parameter(description = "refresh model", required = true)
                                      @Valid @RequestBody AuthRefreshApiModel model) {
        Logger.APPLICATION.trace("Refresh auth credentials");
        return this.authService.refresh(model);
    }

}
