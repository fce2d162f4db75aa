/*
 * Completes SSO login for two entry points by turning the authenticated user into an encrypted
 * ssoToken and redirecting the browser with it. Both handlers check the user, fetch the user's
 * password and later write it back, require a uuid parameter, and encrypt a token made from name,
 * password and uuid. The root handler targets the config server's admin page or the Lago login
 * page and forwards the other request parameters. The /sp handler returns to a referer supplied by
 * the caller, but only after isAllowedReferer matches its host against the configured Lago or
 * config server URL.
 */
package com.drasalor.lago.sso.controller;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.sso.SsoApplicationId;
import com.drasalor.common.tools.sso.SsoEncryption;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.sso.configuration.SSOConfiguration;
import com.drasalor.lago.sso.tools.LagoSamlTools;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Controller for login with SSO feature.
 */
@Controller
public class IndexController
{

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    private SSOConfiguration configuration;

    private static final String PARAM_UUID = "uuid";

    private static final String PARAM_TOKEN = "token";

    private static final String PARAM_SSO_TOKEN = "ssoToken";

    private static final String PARAM_REFERER = "referer";

    private static final String PARAM_REFTYPE = "reftype";

    /**
     * Picks the redirect target from reftype and stores the uuid in a cookie. It appends the token
     * first, so it always comes before any forwarded parameters. A missing uuid throws before any
     * cookie or redirect is set.
     */
    @RequestMapping("/")
    public String index( HttpServletRequest request, HttpServletResponse response ) throws IOException
    {
        // checks if the user is properly authenticated
        BnuKeyObj userKey = LagoSamlTools.checkUser(cursors);

        String userName = userKey.getBnunamc().toUpperCase();
        String password = LagoSamlTools.getPasswordForUser(cursors, configuration.getPwCrypt(), userName);
        String uuid = request.getParameter(PARAM_UUID);
        if (uuid == null) {
            throw new ComoRuntimeException("Unauthorized. No uuid was specified.");
        }
        String token = SsoEncryption.createToken(userName, password, uuid);
        String refType = request.getParameter(PARAM_REFTYPE);

        Enumeration<String> parameterNames = request.getParameterNames();

        StringBuilder redirectUrl = new StringBuilder();

        // Max age is in seconds, so 120 keeps the uuid cookie for two minutes.
        addCookie(PARAM_UUID, uuid, 120, response);

        // Only an exact reftype match selects the config server; a missing or different value
        // falls through to Lago.
        if (SsoApplicationId.CONFIG_SERVER.getName().equals(refType)) {
            String tempUrl = configuration.getConfigServerURL();
            // Drops the last path segment: a configured URL ending in /cfg/app becomes .../cfg,
            // which gives .../cfg/admin.jsp.
            int firstIndex = tempUrl.lastIndexOf("/");
            URL hostUrl = new URL(tempUrl.substring(0, firstIndex));
            redirectUrl.append(hostUrl + "/admin.jsp");
        }
        else {
            // Use LAGO as referer
            URL hostUrl = new URL(configuration.getLagoURL());
            redirectUrl.append(hostUrl + "/login");
        }

        redirectUrl.append("?ssoToken=");
        redirectUrl.append(SsoEncryption.encryptAndEncode(token, uuid));

        // process additional parameters
        while (parameterNames.hasMoreElements()) {
            String paramName = parameterNames.nextElement();
            // uuid, token and ssoToken are left out so that the freshly built ssoToken is the only
            // one sent. Every other name, reftype included, is URL-encoded and copied with its
            // first value only.
            if (!PARAM_UUID.equals(paramName) && !PARAM_TOKEN.equals(paramName) && !PARAM_SSO_TOKEN.equals(paramName)) {
                redirectUrl.append("&");
                redirectUrl.append(URLEncoder.encode(paramName, StandardCharsets.UTF_8));
                redirectUrl.append("=");
                redirectUrl.append(URLEncoder.encode(request.getParameter(paramName), StandardCharsets.UTF_8));
            }
        }
        LagoSamlTools.updateUserPassword(cursors, userName, password);
        response.sendRedirect(redirectUrl.toString());
        return "index";
    }

    /**
     * Decodes the referer parameter and checks its host before redirecting back to it. A rejected
     * referer throws IllegalArgumentException before the password update or the redirect.
     */
    @RequestMapping("/sp")
    public void spring( HttpServletRequest request, HttpServletResponse response ) throws IOException
    {
        // checks if the user is properly authenticated
        BnuKeyObj userKey = LagoSamlTools.checkUser(cursors);

        String userName = userKey.getBnunamc().toUpperCase();
        String password = LagoSamlTools.getPasswordForUser(cursors, configuration.getPwCrypt(), userName);
        String uuid = request.getParameter(PARAM_UUID);
        if (uuid == null) {
            throw new ComoRuntimeException("Unauthorized. No uuid was specified.");
        }
        String referer = request.getParameter(PARAM_REFERER);
        String token = SsoEncryption.createToken(userName, password, uuid);
        try {
            referer = URLDecoder.decode(referer, StandardCharsets.UTF_8.toString());
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("The referer URL can't be decoded");
        }
        if (!isAllowedReferer(referer)) {
            throw new IllegalArgumentException("The referer URL is not allowed");
        }

        StringBuilder redirectUrl = new StringBuilder();
        redirectUrl.append(referer);
        // A referer that already has a query, such as a?x=1, becomes a?x=1&ssoToken=...; one
        // without a query gets ?ssoToken=....
        redirectUrl.append((referer.contains("?")) ? "&" : "?");
        redirectUrl.append("ssoToken=");
        redirectUrl.append(SsoEncryption.encryptAndEncode(token, uuid));
        LagoSamlTools.updateUserPassword(cursors, userName, password);
        response.sendRedirect(redirectUrl.toString());
    }

    /**
     * Accepts the referer only when its host equals the host of the Lago URL or the config server
     * URL, ignoring case; scheme, port and path are not compared. Allowed URLs that are not set
     * are skipped. A malformed referer or a malformed allowed URL makes the result false.
     */
    private boolean isAllowedReferer( String referer )
    {
        try {
            URL target = new URL(referer);
            for (String allowed : new String[] { configuration.getLagoURL(), configuration.getConfigServerURL() }) {
                if (allowed != null && new URL(allowed).getHost().equalsIgnoreCase(target.getHost())) {
                    return true;
                }
            }
        }
        catch (MalformedURLException e) {
            return false;
        }
        return false;
    }

    /**
     * URL-encodes the value as UTF-8 so that characters a cookie value cannot hold survive, and
     * sets the cookie's lifetime in seconds.
     */
    public static void addCookie( final String cookieId, final String value, final int maxAge, final HttpServletResponse response )
    {
        try {
            final Cookie cookie = new Cookie(cookieId, URLEncoder.encode(value, "UTF-8"));
            cookie.setMaxAge(maxAge);
            response.addCookie(cookie);
        }
        catch (final UnsupportedEncodingException e) {
            // Should never happen
            throw new ComoRuntimeException(e.getMessage(), e);
        }
    }
}
