/*
 * Returns, as plain text, the encrypted SSO token that the desktop page stored in DesktopStatus
 * for a given uuid.
 */
package com.drasalor.lago.sso.controller;

import com.drasalor.lago.sso.tools.DesktopStatus;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The controller for status queries.
 */
@RestController
@RequestMapping("/api/status")
public class StatusController
{

    public static final String PATH_UUID = "uuid";

    @RequestMapping(path = "/{uuid}", method = RequestMethod.GET, produces = MediaType.TEXT_PLAIN_VALUE)
    @ResponseBody
    public String getStatus( @PathVariable(PATH_UUID) final String uuid )
    {
        String status = DesktopStatus.getStatus(uuid);
        if (status != null) {
            return status;
        }
        return "notReady";
    }
}
