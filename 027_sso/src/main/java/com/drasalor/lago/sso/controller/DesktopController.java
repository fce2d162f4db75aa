/*
 * Serves the desktop page after SSO authentication. It looks up the authenticated user's password
 * and builds an SSO token bound to the request's uuid. It then writes the password back and stores
 * the encrypted token in DesktopStatus under that uuid, where StatusController can return it.
 */
package com.drasalor.lago.sso.controller;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.sso.SsoEncryption;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.sso.configuration.SSOConfiguration;
import com.drasalor.lago.sso.tools.DesktopStatus;
import com.drasalor.lago.sso.tools.LagoSamlTools;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class DesktopController
{

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    private SSOConfiguration configuration;

    private static final String PARAM_UUID = "uuid";

    @GetMapping(path = "/desktop.html")
    public String index( HttpServletRequest request, HttpServletResponse response )
    {
        // checks if the user is properly authenticated
        BnuKeyObj userKey = LagoSamlTools.checkUser(cursors);

        String userName = userKey.getBnunamc().toUpperCase();
        String password = LagoSamlTools.getPasswordForUser(cursors, configuration.getPwCrypt(), userName);
        String uuid = request.getParameter(PARAM_UUID);
        String token = SsoEncryption.createToken(userName, password, uuid);

        LagoSamlTools.updateUserPassword(cursors, userName, password);

        // set status
        DesktopStatus.setStatus(uuid, SsoEncryption.encryptAndEncode(token, uuid));
        return "desktop";
    }
}
